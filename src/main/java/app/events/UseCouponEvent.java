package app.events;

/**
 * Asks the main screen to go back to the home tab (to shop with a coupon).
 */
public final class UseCouponEvent {
}
