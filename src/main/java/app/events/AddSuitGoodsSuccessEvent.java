package app.events;

/**
 * Posted after a suit (set of goods) was added to the cart.
 */
public final class AddSuitGoodsSuccessEvent {
}
