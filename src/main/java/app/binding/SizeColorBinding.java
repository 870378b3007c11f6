/*
 * Groups typed references to the children of a ConstraintLayout root: two FlexboxLayouts and five
 * TextViews. bind resolves them by ID in a fixed order and throws with the resource name of the
 * first one missing. It treats the root itself as contentLayout and passes everything to the
 * private constructor. getRoot returns the root given to bind.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.rosegal.R;

public final class SizeColorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FlexboxLayout colorContainer;

    @NonNull
    public final FlexboxLayout sizeContainer;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView colorTitleText;

    @NonNull
    public final TextView sizeGuideText;

    @NonNull
    public final TextView sizeGuideTipsText;

    @NonNull
    public final TextView sizeTipsText;

    @NonNull
    public final TextView sizeTitleText;

    /**
     * Five consecutive TextView parameters and two FlexboxLayouts share types, so bind must pass
     * them in exactly this order; a swap would compile but mix up the size and color views.
     */
    private SizeColorBinding(@NonNull ConstraintLayout rootView,
            @NonNull FlexboxLayout colorContainer, @NonNull FlexboxLayout sizeContainer,
            @NonNull ConstraintLayout contentLayout, @NonNull TextView colorTitleText,
            @NonNull TextView sizeGuideText, @NonNull TextView sizeGuideTipsText,
            @NonNull TextView sizeTipsText, @NonNull TextView sizeTitleText) {
        this.rootView = rootView;
        this.colorContainer = colorContainer;
        this.sizeContainer = sizeContainer;
        this.contentLayout = contentLayout;
        this.colorTitleText = colorTitleText;
        this.sizeGuideText = sizeGuideText;
        this.sizeGuideTipsText = sizeGuideTipsText;
        this.sizeTipsText = sizeTipsText;
        this.sizeTitleText = sizeTitleText;
    }

    @NonNull
    public static SizeColorBinding bind(@NonNull View view) {
        int id;
        // A failed lookup leaves id set to its ID and breaks to the throw after the block; a full
        // set of views returns from inside it.
        missingId: {
            id = R.id.flex_color_container;
            FlexboxLayout colorContainer = ViewBindings.findChildViewById(view, id);
            if (colorContainer == null) {
                break missingId;
            }

            id = R.id.flex_size_container;
            FlexboxLayout sizeContainer = ViewBindings.findChildViewById(view, id);
            if (sizeContainer == null) {
                break missingId;
            }

            // The cast follows the two FlexboxLayout lookups, so a root of another type raises
            // ClassCastException only if both containers are present, before any TextView is
            // checked.
            ConstraintLayout contentLayout = (ConstraintLayout) view;

            id = R.id.tv_color_title;
            TextView colorTitleText = ViewBindings.findChildViewById(view, id);
            if (colorTitleText == null) {
                break missingId;
            }

            id = R.id.tv_size_guide;
            TextView sizeGuideText = ViewBindings.findChildViewById(view, id);
            if (sizeGuideText == null) {
                break missingId;
            }

            id = R.id.tv_size_guide_tips;
            TextView sizeGuideTipsText = ViewBindings.findChildViewById(view, id);
            if (sizeGuideTipsText == null) {
                break missingId;
            }

            id = R.id.tv_size_tips;
            TextView sizeTipsText = ViewBindings.findChildViewById(view, id);
            if (sizeTipsText == null) {
                break missingId;
            }

            id = R.id.tv_size_title;
            TextView sizeTitleText = ViewBindings.findChildViewById(view, id);
            if (sizeTitleText == null) {
                break missingId;
            }

            // The cast root fills both rootView and contentLayout, so the two fields always refer
            // to the same view.
            return new SizeColorBinding((ConstraintLayout) view, colorContainer, sizeContainer, contentLayout,
                    colorTitleText, sizeGuideText, sizeGuideTipsText, sizeTipsText, sizeTitleText);
        }
        // Reports only the first ID in lookup order that was absent, e.g. tv_size_guide when
        // tv_size_guide and tv_size_title are both missing.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
