/*
 * Finds the views of a rating block under a ConstraintLayout root and keeps them in final fields:
 * three ProgressBars, nine TextViews and an XRatingBar. bind looks each one up by id in a fixed
 * order and builds the binding only when all are found; the first missing view stops the search
 * and is reported by resource name in a NullPointerException. The constructor is private, so bind
 * is the only way to get an instance.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvato.app.rosegal.view.XRatingBar;
import com.rosegal.R;

public final class ReviewRatingBinding implements androidx.viewbinding.ViewBinding {
    /**
     * rootView and root are the same ConstraintLayout; getRoot returns rootView.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ProgressBar pbLarge;

    @NonNull
    public final ProgressBar pbOk;

    @NonNull
    public final ProgressBar pbSmall;

    @NonNull
    public final TextView tvLarge;

    @NonNull
    public final TextView tvOk;

    @NonNull
    public final TextView tvPercentLarge;

    @NonNull
    public final TextView tvPercentOk;

    @NonNull
    public final TextView tvPercentSmall;

    @NonNull
    public final TextView tvRateNum;

    @NonNull
    public final TextView tvReviewFit;

    @NonNull
    public final TextView tvReviewTitle;

    @NonNull
    public final TextView tvSmall;

    @NonNull
    public final XRatingBar xRatingbar;

    private ReviewRatingBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout root,
            @NonNull ProgressBar pbLarge, @NonNull ProgressBar pbOk, @NonNull ProgressBar pbSmall,
            @NonNull TextView tvLarge, @NonNull TextView tvOk, @NonNull TextView tvPercentLarge,
            @NonNull TextView tvPercentOk, @NonNull TextView tvPercentSmall,
            @NonNull TextView tvRateNum, @NonNull TextView tvReviewFit,
            @NonNull TextView tvReviewTitle, @NonNull TextView tvSmall,
            @NonNull XRatingBar xRatingbar) {
        this.rootView = rootView;
        this.root = root;
        this.pbLarge = pbLarge;
        this.pbOk = pbOk;
        this.pbSmall = pbSmall;
        this.tvLarge = tvLarge;
        this.tvOk = tvOk;
        this.tvPercentLarge = tvPercentLarge;
        this.tvPercentOk = tvPercentOk;
        this.tvPercentSmall = tvPercentSmall;
        this.tvRateNum = tvRateNum;
        this.tvReviewFit = tvReviewFit;
        this.tvReviewTitle = tvReviewTitle;
        this.tvSmall = tvSmall;
        this.xRatingbar = xRatingbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Either returns a binding with every field set or throws, so callers never receive one with
     * empty fields.
     */
    @NonNull
    public static ReviewRatingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root is cast first, so a root that is not a ConstraintLayout throws
            // ClassCastException before any lookup.
            ConstraintLayout root = (ConstraintLayout) rootView;
            // id is set before each lookup so that, when a lookup returns null and breaks out, id
            // still holds the id that failed.
            id = R.id.pb_large;
            ProgressBar pbLarge = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (pbLarge == null) {
                // break missingId jumps past the return to the error code after the block,
                // skipping the remaining lookups.
                break missingId;
            }

            id = R.id.pb_ok;
            ProgressBar pbOk = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (pbOk == null) {
                break missingId;
            }

            id = R.id.pb_small;
            ProgressBar pbSmall = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (pbSmall == null) {
                break missingId;
            }

            id = R.id.tv_large;
            TextView tvLarge = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvLarge == null) {
                break missingId;
            }

            id = R.id.tv_ok;
            TextView tvOk = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvOk == null) {
                break missingId;
            }

            id = R.id.tv_percent_large;
            TextView tvPercentLarge = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvPercentLarge == null) {
                break missingId;
            }

            id = R.id.tv_percent_ok;
            TextView tvPercentOk = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvPercentOk == null) {
                break missingId;
            }

            id = R.id.tv_percent_small;
            TextView tvPercentSmall = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvPercentSmall == null) {
                break missingId;
            }

            id = R.id.tv_rate_num;
            TextView tvRateNum = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvRateNum == null) {
                break missingId;
            }

            id = R.id.tv_review_fit;
            TextView tvReviewFit = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvReviewFit == null) {
                break missingId;
            }

            id = R.id.tv_review_title;
            TextView tvReviewTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvReviewTitle == null) {
                break missingId;
            }

            id = R.id.tv_small;
            TextView tvSmall = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvSmall == null) {
                break missingId;
            }

            id = R.id.x_ratingbar;
            XRatingBar xRatingbar = (XRatingBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (xRatingbar == null) {
                break missingId;
            }

            // Reached only when every lookup returned a view; the casts above already checked each
            // type, so a view of the wrong type fails there with ClassCastException rather than
            // here.
            return new ReviewRatingBinding((ConstraintLayout) rootView, root, pbLarge, pbOk, pbSmall, tvLarge, tvOk, tvPercentLarge, tvPercentOk, tvPercentSmall, tvRateNum, tvReviewFit, tvReviewTitle, tvSmall, xRatingbar);
        }
        // getResourceName turns the numeric id into its resource name, so if pb_ok is absent the
        // message carries that name instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown rather than returning null, so a missing view surfaces at bind time instead of at
        // a later field access.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
