package app.events;

/**
 * Posted when the cart content changed elsewhere (gift added, coupon applied): the cart reloads.
 */
public final class AddGiftEvent {
}
