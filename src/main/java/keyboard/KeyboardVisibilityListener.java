package keyboard;

/**
 * Told when the soft keyboard opens or closes over an activity.
 */
public interface KeyboardVisibilityListener {
    void onVisibilityChanged(boolean isOpen);
}
