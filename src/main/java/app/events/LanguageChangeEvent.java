package app.events;

/**
 * Posted after the app language was changed.
 */
public final class LanguageChangeEvent {
}
