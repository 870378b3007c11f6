package app.events;

/**
 * Posted when a flash-sale countdown ends. When no screen takes it, MainActivity stops the shared
 * rush-buy timer.
 */
public class RushBuyStopEvent {
}
