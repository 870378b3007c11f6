package app.events;

/**
 * The wishlist item at position was moved to the cart and leaves the list.
 */
public final class DelFavoriteEvent {

    public final int position;

    public DelFavoriteEvent(int position) {
        this.position = position;
    }
}
