/*
 * Converts dp to whole pixels, rounding halves up for positive values.
 */
package skuutil;

import android.content.Context;

public final class DpUtils {
    private DpUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
