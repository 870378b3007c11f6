package sharing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import sharecallback.ShareActionListener;

/**
 * Builds the view the share sheet shows in place of the app grid while the installed apps are
 * read: a full-width space with a progress spinner.
 */
public class ShareViewFactory {

    public static View createHeaderView(ShareActionListener listener, Context context) {
        FrameLayout space = new FrameLayout(context);
        space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progress = new ProgressBar(context);
        space.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        return space;
    }
}
