/*
 * Sets up keyboard handling for an activity: the keyboard starts hidden, and any touch-down on the
 * content view hides it and clears focus. attach, init and register all do the same as setup.
 */
package support;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * The keyboard of a pay form: hidden when the screen opens, and put away when the user touches the
 * screen outside a text field.
 */
public class ActivityUtils {

    public static void setup(final Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View content = activity.findViewById(android.R.id.content);
        // Returning false leaves the touch unconsumed by this listener, so the content view's
        // normal touch handling still runs.
        content.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View focused = activity.getCurrentFocus();
                if (focused != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                    focused.clearFocus();
                }
            }
            return false;
        });
    }

    public static void attach(Activity activity) {
        setup(activity);
    }

    public static void init(Activity activity) {
        setup(activity);
    }

    public static void register(Activity activity) {
        setup(activity);
    }

    /**
     * Runs setup again first. When no view has focus, the decor view's window token is used, so
     * the keyboard is still asked to hide.
     */
    public static void hideKeyboard(Activity activity) {
        setup(activity);
        View focused = activity.getCurrentFocus();
        View target = focused != null ? focused : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }
}
