package app.events;

/**
 * Posted after a promotion (gift) goods was added to the cart from the goods page.
 */
public final class GiftAddCartSuccessEvent {
}
