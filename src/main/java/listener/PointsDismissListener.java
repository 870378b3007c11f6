package listener;

/**
 * Receives the value a points dialog holds when it is cancelled, with the request code the dialog
 * was shown for.
 */
public interface PointsDismissListener {
    void onPointsDismissed(int requestCode, int value);
}
