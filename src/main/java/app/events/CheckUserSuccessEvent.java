package app.events;

/**
 * Posted when user-dependent data (coupons) changed, so home reloads.
 */
public final class CheckUserSuccessEvent {
}
