package app.events;

/**
 * Posted after the display currency was changed.
 */
public final class CurrencyChangedEvent {
}
