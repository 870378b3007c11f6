package app.events;

/**
 * Posted when the wishlist changed so it reloads.
 */
public final class GetFavoritesEvent {
}
