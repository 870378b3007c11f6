package helper;

import android.app.Activity;
import android.view.View;

import app.support.KeyboardUtils;

/**
 * Steps a screen takes before it closes: the soft keyboard of its focused field is put away.
 */
public class ActivityHelper {

    public static void hideKeyboardIfActive(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            KeyboardUtils.hideKeyboard(activity, focused);
        }
    }

    public static void onLeave(Activity activity) {
        hideKeyboardIfActive(activity);
    }
}
