package app.events;

/**
 * Posted when the seasonal atmosphere (bottom bar art) was loaded.
 */
public final class AtmosphereChangeEvent {
}
