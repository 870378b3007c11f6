package hub;

/**
 * Listener registered with {@link Hub} by the application.
 */
public class HubListener {
}
