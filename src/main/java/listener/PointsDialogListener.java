package listener;

/**
 * Receives the value a dialog hands back when its positive button is pressed, with the request
 * code the dialog was shown for.
 */
public interface PointsDialogListener {
    void onPointsSelected(int requestCode, int value);
}
