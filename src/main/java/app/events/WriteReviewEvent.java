package app.events;

/**
 * Posted after a review was written, so the user's review list reloads.
 */
public final class WriteReviewEvent {
}
