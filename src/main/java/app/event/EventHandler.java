/*
 * Base for handlers that carry a fixed code and level and process non-null events.
 */
package app.event;

import androidx.annotation.NonNull;

import event.Event;

public abstract class EventHandler {
    public final int code;
    public final int level;

    public EventHandler(int code, int level) {
        this.code = code;
        this.level = level;
    }

    public abstract void dispatch(@NonNull Event event);
}
