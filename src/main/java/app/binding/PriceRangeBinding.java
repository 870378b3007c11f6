/*
 * Binds the pop_price_range layout: a ConstraintLayout root with a range seek bar and text views
 * for its bounds and actions. inflate creates the layout from resources and hands its root to
 * bind, which looks up each child by id. bind either returns a complete binding or throws a
 * NullPointerException naming the first missing id. Callers may also call bind directly on a view
 * that is already inflated.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.valvato.app.rosegal.view.CurrencyTextView;
import com.rosegal.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PriceRangeBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout root;

	@NonNull
    public final CrystalRangeSeekbar priceSeekBar;

	@NonNull
    public final TextView allPricesText;

	@NonNull
    public final TextView applyText;

	@NonNull
    public final CurrencyTextView leftValue;

	@NonNull
    public final CurrencyTextView rightValue;

	private PriceRangeBinding(
		@NonNull ConstraintLayout root,
		@NonNull CrystalRangeSeekbar priceSeekBar,
		@NonNull TextView allPricesText,
		@NonNull TextView applyText,
		@NonNull CurrencyTextView leftValue,
		@NonNull CurrencyTextView rightValue
	) {
		this.root = root;
		this.priceSeekBar = priceSeekBar;
		this.allPricesText = allPricesText;
		this.applyText = applyText;
		this.leftValue = leftValue;
		this.rightValue = rightValue;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return root;
	}

	/**
	 * The root is cast only in the final constructor call, so a root that is not a
	 * ConstraintLayout passes every id check and then fails with ClassCastException.
	 */
	@NonNull
	public static PriceRangeBinding bind(@NonNull View rootView) {
		// Leaves the block with the id of the first missing view.
		int id;
		missingId: {
			id = R.id.sb_price_range;
			CrystalRangeSeekbar priceSeekBar = (CrystalRangeSeekbar) ViewBindings.findChildViewById(rootView, id);

			if (priceSeekBar == null) {
				break missingId;
			}

			id = R.id.tv_all_prices;
			TextView allPricesText = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (allPricesText == null) {
				break missingId;
			}

			id = R.id.tv_apply;
			TextView applyText = (TextView) ViewBindings.findChildViewById(rootView, id);

			if (applyText == null) {
				break missingId;
			}

			id = R.id.tv_left_value;
			CurrencyTextView leftValue = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);

			if (leftValue == null) {
				break missingId;
			}

			id = R.id.tv_right_value;
			CurrencyTextView rightValue = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);

			if (rightValue == null) {
				break missingId;
			}

			return new PriceRangeBinding((ConstraintLayout) rootView, priceSeekBar, allPricesText,
					applyText, leftValue, rightValue);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static PriceRangeBinding inflate(@NonNull LayoutInflater inflater) {
		// Passes a null parent and no attach, so the inflated root gets no layout params from a
		// parent.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static PriceRangeBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		// Inflates with attach false even when attachToParent is true, so the returned view is the
		// layout root and not the parent, which is what bind needs; a parent, when given, still
		// supplies the layout params.
		View root = inflater.inflate(R.layout.pop_price_range, parent, false);
		if (attachToParent) {
			// Attaching by hand keeps this step optional, and attachToParent true requires a
			// non-null parent because addView is called on it.
			parent.addView(root);
		}
		return bind(root);
	}
}
