package com.im.sdk.intf;

/**
 * Result of an SDK request or socket event: the event type (see com.im.sdk.EventType), the error
 * (null on success) and the event's data.
 */
public interface Callback {
    void call(int eventType, Exception e, Object... args);
}
