/*
 * Holds typed references to the children of a layout whose root is a LinearLayout, so callers
 * reach each view through a final field instead of looking ids up themselves. The static bind
 * method is the only way to get an instance. It looks up every required child id under the given
 * root in a fixed order. If all are found, it passes them to the private constructor; otherwise it
 * stops at the first id that finds nothing and throws with that id's resource name. The fields are
 * final, and getRoot returns the same root view that was bound.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rosegal.R;

public final class AccountBinding implements ViewBinding {
    /**
     * The view passed to bind, kept with its LinearLayout type so getRoot can return it without
     * callers casting. Unlike the other fields, it is not looked up by id.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Filled from the id account_head_image_view, so the field name and the layout id differ;
     * search the layout for that id, not for the field name.
     */
    @NonNull
    public final ImageView ivAccountHead;

    @NonNull
    public final ConstraintLayout cslHeader;

    @NonNull
    public final ConstraintLayout cslName;

    @NonNull
    public final ConstraintLayout cslVip;

    @NonNull
    public final Group groupReward;

    @NonNull
    public final ProgressBar horProgress;

    @NonNull
    public final AppCompatImageView ivReviewTriangle;

    @NonNull
    public final LinearLayout llAddressBook;

    @NonNull
    public final LinearLayout llCouponNum;

    /**
     * Declared as RelativeLayout despite its prefix. The view under ll_order_num must really be a
     * RelativeLayout, or the assignment in bind fails with a ClassCastException rather than the
     * missing-view error.
     */
    @NonNull
    public final RelativeLayout llOrderNum;

    @NonNull
    public final LinearLayout llWriteReview;

    @NonNull
    public final AppCompatTextView nicknameTextView;

    @NonNull
    public final RecyclerView rvBanners;

    @NonNull
    public final Space space;

    @NonNull
    public final TextView tvAddressNum;

    @NonNull
    public final TextView tvBenefits;

    @NonNull
    public final TextView tvCouponNum;

    @NonNull
    public final TextView tvCurrentVip;

    @NonNull
    public final TextView tvGetPoints;

    @NonNull
    public final TextView tvNextVip;

    @NonNull
    public final TextView tvOrderNum;

    @NonNull
    public final TextView tvPointNum;

    @NonNull
    public final TextView tvReviewNum;

    @NonNull
    public final TextView tvReviewReward;

    @NonNull
    public final TextView tvVip;

    @NonNull
    public final View vOrderPoint;

    /**
     * Private, so bind is the only caller, and each reference is stored as given with no checks.
     * Many parameters share the type TextView, so the argument order in bind must match this
     * parameter order exactly. A swap would still compile and silently attach a field to the wrong
     * view.
     */
    private AccountBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAccountHead,
            @NonNull ConstraintLayout cslHeader, @NonNull ConstraintLayout cslName,
            @NonNull ConstraintLayout cslVip, @NonNull Group groupReward,
            @NonNull ProgressBar horProgress, @NonNull AppCompatImageView ivReviewTriangle,
            @NonNull LinearLayout llAddressBook, @NonNull LinearLayout llCouponNum,
            @NonNull RelativeLayout llOrderNum, @NonNull LinearLayout llWriteReview,
            @NonNull AppCompatTextView nicknameTextView, @NonNull RecyclerView rvBanners,
            @NonNull Space space, @NonNull TextView tvAddressNum, @NonNull TextView tvBenefits,
            @NonNull TextView tvCouponNum, @NonNull TextView tvCurrentVip,
            @NonNull TextView tvGetPoints, @NonNull TextView tvNextVip,
            @NonNull TextView tvOrderNum, @NonNull TextView tvPointNum,
            @NonNull TextView tvReviewNum, @NonNull TextView tvReviewReward,
            @NonNull TextView tvVip, @NonNull View vOrderPoint) {
        this.rootView = rootView;
        this.ivAccountHead = ivAccountHead;
        this.cslHeader = cslHeader;
        this.cslName = cslName;
        this.cslVip = cslVip;
        this.groupReward = groupReward;
        this.horProgress = horProgress;
        this.ivReviewTriangle = ivReviewTriangle;
        this.llAddressBook = llAddressBook;
        this.llCouponNum = llCouponNum;
        this.llOrderNum = llOrderNum;
        this.llWriteReview = llWriteReview;
        this.nicknameTextView = nicknameTextView;
        this.rvBanners = rvBanners;
        this.space = space;
        this.tvAddressNum = tvAddressNum;
        this.tvBenefits = tvBenefits;
        this.tvCouponNum = tvCouponNum;
        this.tvCurrentVip = tvCurrentVip;
        this.tvGetPoints = tvGetPoints;
        this.tvNextVip = tvNextVip;
        this.tvOrderNum = tvOrderNum;
        this.tvPointNum = tvPointNum;
        this.tvReviewNum = tvReviewNum;
        this.tvReviewReward = tvReviewReward;
        this.tvVip = tvVip;
        this.vOrderPoint = vOrderPoint;
    }

    /**
     * Satisfies ViewBinding with the narrower LinearLayout return type, so callers needing
     * LinearLayout methods can use the result directly.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Builds a binding for a view tree that is already inflated. Each child is found with
     * ViewBindings.findChildViewById, which searches below rootView and returns null when no view
     * carries the id; a null ends the lookups at once. Success requires all 26 child ids to be
     * present and rootView itself to be a LinearLayout.
     */
    @NonNull
    public static AccountBinding bind(@NonNull View rootView) {
        // On the first missing child view, break out with its id for the error below.
        int id;
        // The checks run in this order, so when several ids are missing only the first one in this
        // sequence is reported. A later missing view shows up only after the earlier one is fixed.
        missingId: {
            id = R.id.account_head_image_view;
            ImageView ivAccountHead = ViewBindings.findChildViewById(rootView, id);
            if (ivAccountHead == null) {
                break missingId;
            }

            id = R.id.csl_header;
            ConstraintLayout cslHeader = ViewBindings.findChildViewById(rootView, id);
            if (cslHeader == null) {
                break missingId;
            }

            id = R.id.csl_name;
            ConstraintLayout cslName = ViewBindings.findChildViewById(rootView, id);
            if (cslName == null) {
                break missingId;
            }

            id = R.id.csl_vip;
            ConstraintLayout cslVip = ViewBindings.findChildViewById(rootView, id);
            if (cslVip == null) {
                break missingId;
            }

            id = R.id.group_reward;
            Group groupReward = ViewBindings.findChildViewById(rootView, id);
            if (groupReward == null) {
                break missingId;
            }

            id = R.id.hor_progress;
            ProgressBar horProgress = ViewBindings.findChildViewById(rootView, id);
            if (horProgress == null) {
                break missingId;
            }

            id = R.id.iv_review_triangle;
            AppCompatImageView ivReviewTriangle = ViewBindings.findChildViewById(rootView, id);
            if (ivReviewTriangle == null) {
                break missingId;
            }

            id = R.id.ll_address_book;
            LinearLayout llAddressBook = ViewBindings.findChildViewById(rootView, id);
            if (llAddressBook == null) {
                break missingId;
            }

            id = R.id.ll_coupon_num;
            LinearLayout llCouponNum = ViewBindings.findChildViewById(rootView, id);
            if (llCouponNum == null) {
                break missingId;
            }

            id = R.id.ll_order_num;
            RelativeLayout llOrderNum = ViewBindings.findChildViewById(rootView, id);
            if (llOrderNum == null) {
                break missingId;
            }

            id = R.id.ll_write_review;
            LinearLayout llWriteReview = ViewBindings.findChildViewById(rootView, id);
            if (llWriteReview == null) {
                break missingId;
            }

            // Typed AppCompatTextView, unlike the plain TextView fields below. The view under
            // nickname_text_view must be of that class or a subclass for the assignment to
            // succeed.
            id = R.id.nickname_text_view;
            AppCompatTextView nicknameTextView = ViewBindings.findChildViewById(rootView, id);
            if (nicknameTextView == null) {
                break missingId;
            }

            id = R.id.rv_banners;
            RecyclerView rvBanners = ViewBindings.findChildViewById(rootView, id);
            if (rvBanners == null) {
                break missingId;
            }

            id = R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = R.id.tv_address_num;
            TextView tvAddressNum = ViewBindings.findChildViewById(rootView, id);
            if (tvAddressNum == null) {
                break missingId;
            }

            id = R.id.tv_benefits;
            TextView tvBenefits = ViewBindings.findChildViewById(rootView, id);
            if (tvBenefits == null) {
                break missingId;
            }

            id = R.id.tv_coupon_num;
            TextView tvCouponNum = ViewBindings.findChildViewById(rootView, id);
            if (tvCouponNum == null) {
                break missingId;
            }

            id = R.id.tv_current_vip;
            TextView tvCurrentVip = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentVip == null) {
                break missingId;
            }

            id = R.id.tv_get_points;
            TextView tvGetPoints = ViewBindings.findChildViewById(rootView, id);
            if (tvGetPoints == null) {
                break missingId;
            }

            id = R.id.tv_next_vip;
            TextView tvNextVip = ViewBindings.findChildViewById(rootView, id);
            if (tvNextVip == null) {
                break missingId;
            }

            id = R.id.tv_order_num;
            TextView tvOrderNum = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderNum == null) {
                break missingId;
            }

            id = R.id.tv_point_num;
            TextView tvPointNum = ViewBindings.findChildViewById(rootView, id);
            if (tvPointNum == null) {
                break missingId;
            }

            id = R.id.tv_review_num;
            TextView tvReviewNum = ViewBindings.findChildViewById(rootView, id);
            if (tvReviewNum == null) {
                break missingId;
            }

            id = R.id.tv_review_reward;
            TextView tvReviewReward = ViewBindings.findChildViewById(rootView, id);
            if (tvReviewReward == null) {
                break missingId;
            }

            id = R.id.tv_vip;
            TextView tvVip = ViewBindings.findChildViewById(rootView, id);
            if (tvVip == null) {
                break missingId;
            }

            // vOrderPoint is typed only as View, so any view class with this id is accepted.
            id = R.id.v_order_point;
            View vOrderPoint = ViewBindings.findChildViewById(rootView, id);
            if (vOrderPoint == null) {
                break missingId;
            }

            // Reached only when all 26 lookups returned non-null. The cast of rootView throws
            // ClassCastException if the root is not a LinearLayout, and that check comes only
            // after every child lookup has passed.
            return new AccountBinding((LinearLayout) rootView, ivAccountHead, cslHeader, cslName,
                    cslVip, groupReward, horProgress, ivReviewTriangle, llAddressBook, llCouponNum,
                    llOrderNum, llWriteReview, nicknameTextView, rvBanners, space, tvAddressNum,
                    tvBenefits, tvCouponNum, tvCurrentVip, tvGetPoints, tvNextVip, tvOrderNum,
                    tvPointNum, tvReviewNum, tvReviewReward, tvVip, vOrderPoint);
        }
        // id still holds the value set just before the failing lookup, since each break leaves the
        // block right after its assignment. getResourceName gives the full package:type/entry
        // form; for example, a missing csl_vip yields a name ending in id/csl_vip.
        String missingId = rootView.getResources().getResourceName(id);
        // This is an unchecked exception, so callers of bind are not forced to handle it. A layout
        // missing a required child fails at bind time rather than later, on first use of the
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
