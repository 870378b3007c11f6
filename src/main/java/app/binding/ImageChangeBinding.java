/*
 * Binds an image-change layout with a ConstraintLayout root, including a nested LoadingBinding for
 * its loading container. bind finds each child by id and stops at the first missing one, reporting
 * it as a NullPointerException; otherwise it builds the binding through the private constructor.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvato.app.rosegal.view.RatioImageView;
import com.rosegal.R;

public final class ImageChangeBinding implements ViewBinding {

	/**
	 * Backs getRoot, and the public field root refers to this same ConstraintLayout, so the two
	 * names are interchangeable.
	 */
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final RatioImageView ivBg;

	@NonNull
	public final LoadingBinding loadingContainer;

	@NonNull
	public final ConstraintLayout root;

	@NonNull
	public final TextView tvChange;

	@NonNull
	public final AppCompatTextView tvConfirm;

	private ImageChangeBinding(
		@NonNull ConstraintLayout rootView,
		@NonNull RatioImageView ivBg,
		@NonNull LoadingBinding loadingContainer,
		@NonNull ConstraintLayout root,
		@NonNull TextView tvChange,
		@NonNull AppCompatTextView tvConfirm
	) {
		this.rootView = rootView;
		this.ivBg = ivBg;
		this.loadingContainer = loadingContainer;
		this.root = root;
		this.tvChange = tvChange;
		this.tvConfirm = tvConfirm;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ImageChangeBinding bind(@NonNull View rootView) {
		// Leaves the block with the id of the first missing view.
		int id;
		missingId: {
			id = R.id.iv_bg;
			RatioImageView ivBg = (RatioImageView) ViewBindings.findChildViewById(rootView, id);

			if (ivBg == null) {
				break missingId;
			}

			id = R.id.loading_container;
			View loadingContainerView = ViewBindings.findChildViewById(rootView, id);

			if (loadingContainerView == null) {
				break missingId;
			}
			// Built right after its host view is found, so any exception from the nested bind
			// propagates before tv_change and tv_confirm are checked.
			LoadingBinding loadingContainer = LoadingBinding.bind(loadingContainerView);

			// Cast here, so a root of another type fails with ClassCastException once iv_bg and
			// loading_container have both been found.
			ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

			id = R.id.tv_change;
			TextView tvChange = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (tvChange == null) {
				break missingId;
			}

			id = R.id.tv_confirm;
			AppCompatTextView tvConfirm = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);

			if (tvConfirm == null) {
				break missingId;
			}

			return new ImageChangeBinding((ConstraintLayout) rootView, ivBg, loadingContainer,
					constraintLayout, tvChange, tvConfirm);
		}
		// Only reached through a break, with id naming the failed lookup, e.g. a name ending in
		// id/tv_change if that view is absent.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

}
