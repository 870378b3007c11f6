package app.events;

/**
 * Posted after the shipping country was changed.
 */
public final class CountryChangeEvent {
}
