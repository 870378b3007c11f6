package com.im.sdk.socket

/**
 * Outcome of a socket event or acknowledgement: event type, error, the event's arguments.
 */
interface ISocketCallback {
    fun callback(eventType: Int, e: Exception?, vararg response: Any?)
}
