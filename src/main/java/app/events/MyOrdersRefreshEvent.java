package app.events;

/**
 * Posted when orders changed (paid, cancelled, created) so order lists reload.
 */
public final class MyOrdersRefreshEvent {
}
