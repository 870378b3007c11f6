/*
 * Binds the coupon dialog layout, whose root is a ConstraintLayout, to typed fields, including a
 * nested PriceSummaryBinding for an included sub-layout. bind looks up each required child by id
 * in a fixed order, builds the nested binding as soon as its host view is found, and constructs
 * the binding only after all lookups succeed. The first missing id stops the search and is
 * reported as a NullPointerException carrying that id's resource name. The result exposes final
 * fields plus getRoot for attaching the dialog content.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.rosegal.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the coupon dialog layout. cslTotal is the nested binding of the included csl_total
 * view, and container is the root itself.
 */
public final class CouponDialogBinding implements ViewBinding {
	/**
	 * Returned by getRoot, and it holds the same object as container.
	 */
	@NonNull
	private final ConstraintLayout root;

	@NonNull
    public final PriceSummaryBinding cslTotal;

	/**
	 * Group helpers, whose visibility setting applies to the views they reference.
	 */
	@NonNull
    public final Group groupBot;

	@NonNull
    public final Group groupCouponList;

	@NonNull
    public final LottieAnimationView bottomAnimation;

	@NonNull
    public final AppCompatImageView closeIcon;

	@NonNull
	public final AppCompatImageView ivGiveUpBg;

	@NonNull
	public final ConstraintLayout container;

	@NonNull
    public final RecyclerView couponList;

	@NonNull
    public final TextView bottomText;

	@NonNull
    public final TextView tvCancel;

	@NonNull
    public final TextView tvConfirm;

	@NonNull
    public final TextView tvContent;

	@NonNull
    public final TextView couponIndicator;

	/**
	 * Private, and only bind calls it, after every lookup has returned a non-null view.
	 */
	private CouponDialogBinding(
		@NonNull ConstraintLayout root,
		@NonNull PriceSummaryBinding cslTotal,
		@NonNull Group groupBot,
		@NonNull Group groupCouponList,
		@NonNull LottieAnimationView bottomAnimation,
		@NonNull AppCompatImageView closeIcon,
		@NonNull AppCompatImageView ivGiveUpBg,
		@NonNull ConstraintLayout container,
		@NonNull RecyclerView couponList,
		@NonNull TextView bottomText,
		@NonNull TextView tvCancel,
		@NonNull TextView tvConfirm,
		@NonNull TextView tvContent,
		@NonNull TextView couponIndicator
	) {
		this.root = root;
		this.cslTotal = cslTotal;
		this.groupBot = groupBot;
		this.groupCouponList = groupCouponList;
		this.bottomAnimation = bottomAnimation;
		this.closeIcon = closeIcon;
		this.ivGiveUpBg = ivGiveUpBg;
		this.container = container;
		this.couponList = couponList;
		this.bottomText = bottomText;
		this.tvCancel = tvCancel;
		this.tvConfirm = tvConfirm;
		this.tvContent = tvContent;
		this.couponIndicator = couponIndicator;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return root;
	}

	/**
	 * Requires rootView to be a ConstraintLayout. The lookups run in field order, and the root
	 * cast happens partway through rather than first.
	 */
	@NonNull
	public static CouponDialogBinding bind(@NonNull View rootView) {
		// Leaves the block with the id of the first missing view.
		int id;
		missingId: {
			id = R.id.csl_total;
			// Kept as an untyped View because only the nested binding needs its contents.
			View cslTotal = ViewBindings.findChildViewById(rootView, id);

			if (cslTotal == null) {
				break missingId;
			}
            // Runs immediately, before the later lookups, so any exception thrown by the nested
            // bind propagates out first even if other ids of this layout are also missing.
            PriceSummaryBinding cslTotalBinding = PriceSummaryBinding.bind(cslTotal);

			id = R.id.group_bot;
			Group groupBot = (Group) ViewBindings.findChildViewById(rootView, id);

			if (groupBot == null) {
				break missingId;
			}

			id = R.id.group_coupon_list;
			Group groupCouponList = (Group) ViewBindings.findChildViewById(rootView, id);

			if (groupCouponList == null) {
				break missingId;
			}

			id = R.id.iv_bot;
			LottieAnimationView bottomAnimation = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);

			if (bottomAnimation == null) {
				break missingId;
			}

			id = R.id.iv_close;
			AppCompatImageView closeIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);

			if (closeIcon == null) {
				break missingId;
			}

			id = R.id.iv_give_up_bg;
			AppCompatImageView ivGiveUpBg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
			if(ivGiveUpBg == null){
				break missingId;
			}

			// The cast sits after five lookups, so a root of another type reaches this line only
			// if those ids were found, and then fails with ClassCastException rather than the
			// missing-view exception.
			ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

			id = R.id.rv_coupons;
			RecyclerView couponList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);

			if (couponList == null) {
				break missingId;
			}

			id = R.id.tv_bot;
			TextView bottomText = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (bottomText == null) {
				break missingId;
			}

			id = R.id.tv_cancel;
			TextView tvCancel = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (tvCancel == null) {
				break missingId;
			}

			id = R.id.tv_confirm;
			TextView tvConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (tvConfirm == null) {
				break missingId;
			}

			id = R.id.tv_content;
			TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (tvContent == null) {
				break missingId;
			}

			id = R.id.tv_coupon_indicator;
			TextView couponIndicator = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (couponIndicator == null) {
				break missingId;
			}

			// rootView is passed as root and, through constraintLayout, as container, so both
			// fields name one object.
			return new CouponDialogBinding((ConstraintLayout) rootView, cslTotalBinding, groupBot,
					groupCouponList, bottomAnimation, closeIcon, ivGiveUpBg, constraintLayout, couponList, bottomText,
					tvCancel, tvConfirm, tvContent, couponIndicator);
		}
		// id still holds the last value assigned, the one whose lookup failed; e.g. a missing
		// rv_coupons gives a name ending in id/rv_coupons.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
