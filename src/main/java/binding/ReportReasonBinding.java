/*
 * View binding for the item_report_reason layout. inflate builds the view tree, and bind finds
 * cb_reason and wraps it with the FrameLayout root. bind requires the view passed in to be that
 * FrameLayout root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rosegal.R;

/**
 * View binding of item_report_reason: one report reason with its check box.
 */
public final class ReportReasonBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CheckBox cbReason;

    private ReportReasonBinding(@NonNull FrameLayout rootView, @NonNull CheckBox cbReason) {
        this.rootView = rootView;
        this.cbReason = cbReason;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReportReasonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root rather than the
        // parent, and the root is added afterwards. parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.item_report_reason, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReportReasonBinding bind(@NonNull View rootView) {
        CheckBox cbReason = rootView.findViewById(R.id.cb_reason);
        if (cbReason == null) {
            // A layout without cb_reason fails here, at bind time, rather than later when the view
            // is first used.
            throw new NullPointerException("Missing required view with ID: cb_reason");
        }
        return new ReportReasonBinding((FrameLayout) rootView, cbReason);
    }
}
