/*
 * Builds its two children in code. The icon fills the frame, and the badge text sits at the top
 * end corner; it is added second so it draws above the icon. setCartCount is the only way the
 * badge changes after construction.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rosegal.R;

/**
 * The cart button of the top bars: a cart icon with the number of goods in the cart in a small
 * badge at its corner. The badge is hidden while the cart is empty and shows "99+" above 99.
 */
public class CartBadgeView extends FrameLayout {

    private final TextView badge;

    public CartBadgeView(Context context) {
        this(context, null);
    }

    public CartBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.ic_cart);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        badge = new TextView(context);
        badge.setTextColor(ContextCompat.getColor(context, R.color.white));
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badge.setGravity(Gravity.CENTER);
        // 3dp converted to pixels for the current screen density; it is reused for the corner
        // radius.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        badge.setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        // Three times the padding, so 9dp of rounding at any density.
        background.setCornerRadius(padding * 3);
        background.setColor(ContextCompat.getColor(context, R.color.cart_badge_bg));
        badge.setBackground(background);
        // Starts hidden until a positive count arrives.
        badge.setVisibility(GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setCartCount(int count) {
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
        // The text is set even when hidden; for example 150 shows "99+" and 42 shows "42", while 0
        // or a negative count hides the badge.
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
