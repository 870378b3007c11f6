package hub;

/**
 * Holds the application-wide hub listener set at start.
 */
public final class Hub {
    private static HubListener listener;

    private Hub() {
    }

    public static void setListener(HubListener hubListener) {
        listener = hubListener;
    }

    public static HubListener getListener() {
        return listener;
    }
}
