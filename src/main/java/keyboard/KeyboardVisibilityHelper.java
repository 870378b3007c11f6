package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells whether the soft keyboard covers an activity: the visible part of its window is then more
 * than a quarter shorter than the root view.
 */
public class KeyboardVisibilityHelper {

    public static boolean isKeyboardVisible(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getHeight();
        return height > 0 && height - visible.height() > height / 4;
    }

    /**
     * Reports each change of the keyboard's visibility while the activity's views lay out.
     */
    public static void setListener(Activity activity, KeyboardVisibilityListener listener) {
        View root = activity.getWindow().getDecorView().getRootView();
        final boolean[] open = {isKeyboardVisible(activity)};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            boolean now = isKeyboardVisible(activity);
            if (now != open[0]) {
                open[0] = now;
                listener.onVisibilityChanged(now);
            }
        });
    }
}
