package app.events;

/**
 * Posted when the stored user changed (login, fresh user info): user screens reload.
 */
public final class GetUserInfoSuccessEvent {
}
