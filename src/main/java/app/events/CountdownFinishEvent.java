package app.events;

/**
 * Posted when a campaign countdown reached zero.
 */
public final class CountdownFinishEvent {
}
