package events;

/**
 * Posted when the number of goods in the cart changes; subscribers reread what depends on it.
 */
public class CartCountChangedEvent {
    public int count;
}
