package com.valvato.app.rosegal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.ButterKnife;

import com.rosegal.R;

/**
 * Banner above a goods list telling that prices were cut. The tips row shows with showTips and
 * hides with hideTips or a tap on the close-up image; the view given to setCloseUp/showTips is the
 * list below, which stays where it is.
 */
public class CutPriceView extends LinearLayout {
    TextView cutString;
    ImageView closeUp;
    private View content;

    public CutPriceView(Context context) {
        this(context, null);
    }

    public CutPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_cut_price, this, true);
        ButterKnife.bind(this);
        closeUp.setOnClickListener(v -> hideTips(content));
        cutString.setVisibility(GONE);
        closeUp.setVisibility(GONE);
    }

    public void setCloseUp(View content) {
        this.content = content;
    }

    public void setCutString(@StringRes int resId) {
        cutString.setText(resId);
    }

    public void showTips(View content) {
        this.content = content;
        cutString.setVisibility(VISIBLE);
        closeUp.setVisibility(VISIBLE);
    }

    public void hideTips(View content) {
        cutString.setVisibility(GONE);
        closeUp.setVisibility(GONE);
    }
}
