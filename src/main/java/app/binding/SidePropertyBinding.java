/*
 * Holds typed references to six children of the side property layout, whose root is a
 * ConstraintLayout. Besides binding an existing tree, it can inflate the layout itself. Both
 * inflate methods create the view tree, optionally attach it, and pass the root to bind, which
 * checks each child id in order and throws naming the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rosegal.R;

/**
 * {@link com.rosegal.R.layout#layout_side_property}.
 */
public final class SidePropertyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnApply;

    @NonNull
    public final Button btnReset;

    @NonNull
    public final ImageView ivFilterClose;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View vBotLine;

    private SidePropertyBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnApply,
            @NonNull Button btnReset, @NonNull ImageView ivFilterClose,
            @NonNull RecyclerView recyclerView, @NonNull TextView tvTitle,
            @NonNull View vBotLine) {
        this.rootView = rootView;
        this.btnApply = btnApply;
        this.btnReset = btnReset;
        this.ivFilterClose = ivFilterClose;
        this.recyclerView = recyclerView;
        this.tvTitle = tvTitle;
        this.vBotLine = vBotLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add getRoot to a view
     * hierarchy itself.
     */
    @NonNull
    public static SidePropertyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SidePropertyBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // With attachToRoot true, LayoutInflater.inflate would return the parent instead of the
        // inflated root, which bind could not use. So inflation never attaches here, and attaching
        // is done separately below.
        View root = inflater.inflate(R.layout.layout_side_property, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so if a child is missing, the root has already been added to
        // parent when the exception is thrown.
        return bind(root);
    }

    /**
     * Requires a ConstraintLayout root holding views with the ids btn_apply, btn_reset,
     * iv_filter_close, recycler_view, tv_title and v_bot_line. vBotLine is typed View, so any view
     * class with that id passes.
     */
    @NonNull
    public static SidePropertyBinding bind(@NonNull View rootView) {
        // On the first missing child view, break out with its id for the error below.
        int id;
        missingId: {
            id = R.id.btn_apply;
            Button btnApply = ViewBindings.findChildViewById(rootView, id);
            if (btnApply == null) {
                break missingId;
            }

            id = R.id.btn_reset;
            Button btnReset = ViewBindings.findChildViewById(rootView, id);
            if (btnReset == null) {
                break missingId;
            }

            id = R.id.iv_filter_close;
            ImageView ivFilterClose = ViewBindings.findChildViewById(rootView, id);
            if (ivFilterClose == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.v_bot_line;
            View vBotLine = ViewBindings.findChildViewById(rootView, id);
            if (vBotLine == null) {
                break missingId;
            }

            return new SidePropertyBinding((ConstraintLayout) rootView, btnApply, btnReset,
                    ivFilterClose, recyclerView, tvTitle, vBotLine);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
