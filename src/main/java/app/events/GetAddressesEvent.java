package app.events;

/**
 * Posted when the address book changed, so address lists reload.
 */
public final class GetAddressesEvent {
}
