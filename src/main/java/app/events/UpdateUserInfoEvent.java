package app.events;

/**
 * Posted when the user's profile or points changed and should be fetched again.
 */
public final class UpdateUserInfoEvent {
}
