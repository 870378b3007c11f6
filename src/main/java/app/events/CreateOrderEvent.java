package app.events;

/**
 * Posted when the payment screen was left, so the cart reloads.
 */
public final class CreateOrderEvent {

    public final boolean needScroll;

    public CreateOrderEvent(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
