package app.events;

/**
 * Posted after customised goods were added to the cart.
 */
public final class AddCustomGoodsSuccessEvent {
}
