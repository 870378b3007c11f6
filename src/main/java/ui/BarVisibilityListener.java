package ui;

/**
 * Told when a full-screen viewer's bars should show or hide (View.VISIBLE or View.GONE).
 */
public interface BarVisibilityListener {
    void onVisibilityChanged(int visibility);
}
