package app.events;

/**
 * One tick of the shared rush-buy timer; when nothing subscribes the timer is stopped.
 */
public final class TimeTickEvent {
}
