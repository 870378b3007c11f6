package styling;

import android.view.View;
import android.view.ViewGroup;

/**
 * Small view adjustments done in code.
 */
public class ViewStyler {

    /** Gives the view a fixed height in pixels, keeping its width. */
    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
