/*
 * Styles a `TextView` as a badge. Type 1 shows a count, type 2 shows a small dot, and any other
 * type hides the view. A visible badge is resized to a square from dimension resources, and its
 * text and text size are set. The view must already have layout params.
 */
package app.badge;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rosegal.R;

public class BadgeHelper {

    /**
     * Caps the number at "99+", so 150 gives "99+" and 7 gives "7"; zero or a negative count gives
     * an empty string.
     */
    private static String formatBadgeCount(int count) {
        if (count > 99) {
            return "99+";
        }
        if (count > 0) {
            return "" + count;
        }
        return "";
    }

    // type 1: 数字角标，type 2: 圆点角标，其他类型不显示
    public static void setBadge(TextView view, int type, int count) {
        boolean isSupported = true;
        String text = "";
        int sizeRes = R.dimen.x28;
        int textSizeRes = R.dimen.tx18;
        switch (type) {
            case 1:
                // A count badge with a count of 0 or less is hidden.
                isSupported = count > 0;
                text = formatBadgeCount(count);
                // A smaller text size is used for counts over 99 so that "99+" fits the same
                // square.
                textSizeRes = count > 99 ? R.dimen.tx14 : R.dimen.tx18;
                break;
            case 2:
                // A dot badge keeps empty text and uses a smaller square.
                sizeRes = R.dimen.x12;
                break;
            default:
                isSupported = false;
                break;
        }
        view.setVisibility(isSupported ? View.VISIBLE : View.GONE);
        if (isSupported) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Width and height get the same pixel value, so every visible badge is square.
            layoutParams.width = layoutParams.height = view.getContext().getResources().getDimensionPixelOffset(sizeRes);
            view.setLayoutParams(layoutParams);
            view.setText(text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getContext().getResources().getDimensionPixelSize(textSizeRes));
        }
    }
}
