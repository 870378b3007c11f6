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
import o2.a_2;
import o2.b_2;

/**
 * Binding for the coupon dialog layout. totalBar is the nested binding of the included csl_total
 * view, and container is the root itself.
 */
public final class CouponDialogBinding implements a_2 {
	@NonNull
	private final ConstraintLayout root;

	@NonNull
    public final PriceSummaryBinding totalBar;

	@NonNull
    public final Group bottomGroup;

	@NonNull
    public final Group couponGroup;

	@NonNull
    public final LottieAnimationView bottomAnimation;

	@NonNull
    public final AppCompatImageView closeIcon;

	@NonNull
	public final AppCompatImageView giveUpBg;

	/**
	 * This is the same instance as root.
	 */
	@NonNull
	public final ConstraintLayout container;

	@NonNull
    public final RecyclerView couponList;

	@NonNull
    public final TextView bottomText;

	@NonNull
    public final TextView cancelText;

	@NonNull
    public final TextView confirmText;

	@NonNull
    public final TextView contentText;

	@NonNull
    public final TextView couponIndicator;

	private CouponDialogBinding(
		@NonNull ConstraintLayout root,
		@NonNull PriceSummaryBinding totalBar,
		@NonNull Group bottomGroup,
		@NonNull Group couponGroup,
		@NonNull LottieAnimationView bottomAnimation,
		@NonNull AppCompatImageView closeIcon,
		@NonNull AppCompatImageView giveUpBg,
		@NonNull ConstraintLayout container,
		@NonNull RecyclerView couponList,
		@NonNull TextView bottomText,
		@NonNull TextView cancelText,
		@NonNull TextView confirmText,
		@NonNull TextView contentText,
		@NonNull TextView couponIndicator
	) {
		this.root = root;
		this.totalBar = totalBar;
		this.bottomGroup = bottomGroup;
		this.couponGroup = couponGroup;
		this.bottomAnimation = bottomAnimation;
		this.closeIcon = closeIcon;
		this.giveUpBg = giveUpBg;
		this.container = container;
		this.couponList = couponList;
		this.bottomText = bottomText;
		this.cancelText = cancelText;
		this.confirmText = confirmText;
		this.contentText = contentText;
		this.couponIndicator = couponIndicator;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return root;
	}

	/**
	 * Lookups run in a fixed order and stop at the first null result. The reported id is the first
	 * missing one in that order. A view with a matching id but the wrong class fails its cast with
	 * ClassCastException instead.
	 */
	@NonNull
	public static CouponDialogBinding bind(@NonNull View rootView) {
		// Leaves the block with the id of the first missing view.
		int id;
		missingId: {
			id = R.id.csl_total;
			View totalBar = b_2.a(rootView, id);

			if (totalBar == null) {
				break missingId;
			}
            // The included view is bound before any other lookup. A failure inside its own bind
            // therefore surfaces ahead of missing siblings such as group_bot.
            PriceSummaryBinding totalBarBinding = PriceSummaryBinding.bind(totalBar);

			id = R.id.group_bot;
			Group bottomGroup = (Group) b_2.a(rootView, id);

			if (bottomGroup == null) {
				break missingId;
			}

			id = R.id.group_coupon_list;
			Group couponGroup = (Group) b_2.a(rootView, id);

			if (couponGroup == null) {
				break missingId;
			}

			id = R.id.iv_bot;
			LottieAnimationView bottomAnimation = (LottieAnimationView) b_2.a(rootView, id);

			if (bottomAnimation == null) {
				break missingId;
			}

			id = R.id.iv_close;
			AppCompatImageView closeIcon = (AppCompatImageView) b_2.a(rootView, id);

			if (closeIcon == null) {
				break missingId;
			}

			id = R.id.iv_give_up_bg;
			AppCompatImageView giveUpBg = (AppCompatImageView) b_2.a(rootView, id);
			if(giveUpBg == null){
				break missingId;
			}

			// The root is cast after six lookups have succeeded. A root that is not a
			// ConstraintLayout fails only once those six views are present.
			ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

			id = R.id.rv_coupons;
			RecyclerView couponList = (RecyclerView) b_2.a(rootView, id);

			if (couponList == null) {
				break missingId;
			}

			id = R.id.tv_bot;
			TextView bottomText = (TextView) b_2.a(rootView, id);

			if (bottomText == null) {
				break missingId;
			}

			id = R.id.tv_cancel;
			TextView cancelText = (TextView) b_2.a(rootView, id);

			if (cancelText == null) {
				break missingId;
			}

			id = R.id.tv_confirm;
			TextView confirmText = (TextView) b_2.a(rootView, id);

			if (confirmText == null) {
				break missingId;
			}

			id = R.id.tv_content;
			TextView contentText = (TextView) b_2.a(rootView, id);

			if (contentText == null) {
				break missingId;
			}

			id = R.id.tv_coupon_indicator;
			TextView couponIndicator = (TextView) b_2.a(rootView, id);

			if (couponIndicator == null) {
				break missingId;
			}

			// root and container receive the same view, one through the earlier cast and one
			// through this cast.
			return new CouponDialogBinding((ConstraintLayout) rootView, totalBarBinding, bottomGroup,
					couponGroup, bottomAnimation, closeIcon, giveUpBg, constraintLayout, couponList, bottomText,
					cancelText, confirmText, contentText, couponIndicator);
		}
		// getResourceName gives the package:type/name form of the failing id. It throws
		// Resources.NotFoundException if the id has no resource entry.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
