package app.events;

/**
 * Posted when the user signs out; MainActivity clears the session on it.
 */
public final class LogoutEvent {
}
