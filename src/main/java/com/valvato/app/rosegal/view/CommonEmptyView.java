/*
 * Inflates view_common_empty into itself and binds the fields through ButterKnife, so the setters
 * below act on views from that layout. Callers set the icon and tips together, and may add an
 * action button and change the background and top spacing.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.rosegal.R;

/**
 * Empty-state view: an icon, a tips text and an optional action button, laid out by
 * view_common_empty and bound through CommonEmptyView_ViewBinding.
 */
public class CommonEmptyView extends FrameLayout {
    /**
     * Filled by ButterKnife.bind; they stay non-private so the generated binding can assign them.
     */
    LinearLayout root;
    ImageView mIcon;
    TextView mTvTips;
    Button mBtnNext;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_common_empty, this, true);
        ButterKnife.bind(this, view);
    }

    /**
     * An icon of 0 hides the icon.
     */
    public void setEmptyContent(int iconRes, int tipsRes) {
        if (iconRes == 0) {
            mIcon.setVisibility(GONE);
        } else {
            mIcon.setVisibility(VISIBLE);
            mIcon.setImageResource(iconRes);
        }
        // Both arguments are resource ids, so tipsRes must name a string resource.
        mTvTips.setText(tipsRes);
    }

    /**
     * Same as setEmptyContent.
     */
    public void setImageAndText(int iconRes, int tipsRes) {
        setEmptyContent(iconRes, tipsRes);
    }

    public void setActionButton(int textRes, OnClickListener listener) {
        // Once shown, the button stays visible; no method here hides it again.
        mBtnNext.setVisibility(VISIBLE);
        mBtnNext.setText(textRes);
        mBtnNext.setOnClickListener(listener);
    }

    /**
     * Sets the background colour and the space above the content.
     */
    public void setBackgroundAndSize(int colorRes, int topDimenRes) {
        root.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        // Only the top padding changes: the dimension resource is read as pixels for the root,
        // while the other three sides are kept.
        root.setPadding(root.getPaddingLeft(), getResources().getDimensionPixelSize(topDimenRes), root.getPaddingRight(), root.getPaddingBottom());
    }
}
