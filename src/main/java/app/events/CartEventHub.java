package app.events;

/**
 * Posted when the recently viewed list changed.
 */
public final class CartEventHub {
}
