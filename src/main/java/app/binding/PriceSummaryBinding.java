/*
 * Binds the children of a layout with a LinearLayout root for typed access. bind looks up seven
 * children by ID in a fixed order, casts the root once for the totalRoot field and again for
 * rootView, and passes everything to the private constructor. If any lookup returns null, the
 * resource name of that first missing ID goes into the thrown exception instead. getRoot returns
 * the same root.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvato.app.rosegal.view.CurrencyTextView;
import com.rosegal.R;

/**
 * Views of the price summary layout. bind guarantees each field is non-null. rootView and
 * totalRoot both refer to the root LinearLayout.
 */
public final class PriceSummaryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as plain View, so whatever view type carries the line ID satisfies the lookup.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatImageView helpIcon;

    @NonNull
    public final LinearLayout saveLayout;

    @NonNull
    public final CurrencyTextView originalPriceText;

    @NonNull
    public final LinearLayout totalRoot;

    @NonNull
    public final TextView tvTotalTitle;

    @NonNull
    public final TextView grandDescText;

    @NonNull
    public final TextView originalDescText;

    @NonNull
    public final CurrencyTextView grandPriceText;

    /**
     * Parameter order differs from the field order, and two CurrencyTextViews and three TextViews
     * sit side by side, so bind's argument list must keep this exact sequence; a swapped pair
     * would still compile.
     */
    private PriceSummaryBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView helpIcon,
            @NonNull View divider, @NonNull LinearLayout saveLayout,
            @NonNull LinearLayout totalRoot, @NonNull TextView grandDescText,
            @NonNull CurrencyTextView grandPriceText, @NonNull TextView originalDescText,
            @NonNull CurrencyTextView originalPriceText, @NonNull TextView tvTotalTitle) {
        this.rootView = rootView;
        this.helpIcon = helpIcon;
        this.divider = divider;
        this.saveLayout = saveLayout;
        this.totalRoot = totalRoot;
        this.grandDescText = grandDescText;
        this.grandPriceText = grandPriceText;
        this.originalDescText = originalDescText;
        this.originalPriceText = originalPriceText;
        this.tvTotalTitle = tvTotalTitle;
    }

    @NonNull
    public static PriceSummaryBinding bind(@NonNull View view) {
        int id;
        // A null lookup breaks out of this block with id set to the failing ID; success returns
        // from inside, so the throw runs only when a view is missing.
        missingId: {
            id = R.id.iv_help;
            AppCompatImageView helpIcon = ViewBindings.findChildViewById(view, id);
            if (helpIcon == null) {
                break missingId;
            }

            id = R.id.line;
            View divider = ViewBindings.findChildViewById(view, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.ll_save;
            LinearLayout saveLayout = ViewBindings.findChildViewById(view, id);
            if (saveLayout == null) {
                break missingId;
            }

            // The root is cast after the first three lookups, so a root that is not a LinearLayout
            // raises ClassCastException only when iv_help, line and ll_save are all present.
            LinearLayout totalRoot = (LinearLayout) view;

            id = R.id.tv_grand_des;
            TextView grandDescText = ViewBindings.findChildViewById(view, id);
            if (grandDescText == null) {
                break missingId;
            }

            id = R.id.tv_grand_price;
            CurrencyTextView grandPriceText = ViewBindings.findChildViewById(view, id);
            if (grandPriceText == null) {
                break missingId;
            }

            id = R.id.tv_ori_des;
            TextView originalDescText = ViewBindings.findChildViewById(view, id);
            if (originalDescText == null) {
                break missingId;
            }

            id = R.id.tv_ori_price;
            CurrencyTextView originalPriceText = ViewBindings.findChildViewById(view, id);
            if (originalPriceText == null) {
                break missingId;
            }

            id = R.id.tv_total_title;
            TextView tvTotalTitle = ViewBindings.findChildViewById(view, id);
            if (tvTotalTitle == null) {
                break missingId;
            }

            // The second cast of the same view fills rootView, matching totalRoot.
            return new PriceSummaryBinding((LinearLayout) view, helpIcon, divider, saveLayout, totalRoot,
                    grandDescText, grandPriceText, originalDescText, originalPriceText, tvTotalTitle);
        }
        // Names the first absent view in lookup order; for example, if tv_grand_des and
        // tv_total_title are both missing, the message names tv_grand_des.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
