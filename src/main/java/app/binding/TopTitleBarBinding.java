/*
 * Binds a title bar made of a back ImageView and a title TextView inside a ConstraintLayout root,
 * throwing a NullPointerException that names the first id not found.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.rosegal.R;

public final class TopTitleBarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView topBack;

    @NonNull
    public final TextView topTitle;

    /**
     * The constructor takes root last, unlike the field order, so the call in bind passes
     * rootView, topBack, topTitle and root in that order.
     */
    private TopTitleBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView topBack,
            @NonNull TextView topTitle, @NonNull ConstraintLayout root) {
        this.rootView = rootView;
        this.topBack = topBack;
        this.topTitle = topTitle;
        this.root = root;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TopTitleBarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_top_back;
            ImageView topBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (topBack == null) {
                break missingId;
            }

            id = R.id.iv_top_title;
            // The view under iv_top_title is cast to TextView, so a view of another type there
            // throws ClassCastException.
            TextView topTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (topTitle == null) {
                break missingId;
            }

            // The cast comes after both lookups, so a missing child is reported before a wrong
            // root type.
            ConstraintLayout root = (ConstraintLayout) rootView;

            return new TopTitleBarBinding((ConstraintLayout) rootView, topBack, topTitle, root);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
