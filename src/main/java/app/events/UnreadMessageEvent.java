package app.events;

/**
 * Posted on the event bus when the count of unread messages changes.
 */
public class UnreadMessageEvent {
    /** Badge type: 1 a number, 2 a dot. */
    public int type;
    public int count;
}
