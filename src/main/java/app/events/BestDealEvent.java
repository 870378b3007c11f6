package app.events;

/**
 * The coupon title of the best deal applied in the R-bot sheet ("" for a deal without a coupon,
 * null for none).
 */
public final class BestDealEvent {

    public final String text;

    public BestDealEvent(String text) {
        this.text = text;
    }
}
