package com.valvato.app.rosegal.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Tells the shopper that the goods is sold out for their country: the tip text and the countries
 * it can still be shipped to.
 */
public class SpiderGoodsTipsLayout extends LinearLayout {
    private final TextView tipView;
    private final TextView countryView;

    public SpiderGoodsTipsLayout(Context context) {
        this(context, null);
    }

    public SpiderGoodsTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tipView = new TextView(context);
        tipView.setTextColor(0xFFE8356B);
        countryView = new TextView(context);
        countryView.setTextColor(0xFF666666);
        addView(tipView);
        addView(countryView);
    }

    public void setTips(String tip, List<String> countries) {
        tipView.setText(tip);
        countryView.setText(countries == null ? "" : TextUtils.join(", ", countries));
    }
}
