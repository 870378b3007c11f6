/*
 * Countdown text view for a goods card's rush-buy sale. It reuses RushBuyTextView and changes only
 * how each update is styled.
 */
package com.valvato.app.rosegal.view.goods;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.valvato.app.rosegal.util.RushBuyUtil;
import com.valvato.app.rosegal.view.RushBuyTextView;
import com.rosegal.R;

public class GoodsItemRushBuyTextView extends RushBuyTextView {

    public GoodsItemRushBuyTextView(Context context) {
        this(context, null);
    }

    public GoodsItemRushBuyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsItemRushBuyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Given a seconds value, removes the background (resource 0) and shows the start drawable with
     * x14 dimension padding. It then shows the seconds formatted by RushBuyUtil.formatHms.
     */
    @Override
    protected void setCustomViewStyle(long secs) {
        Resources resources = getResources();

        setBackgroundResource(0);
        setDrawableStartShow(true);
        setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.x14));
        setText(RushBuyUtil.formatHms(secs));
    }

}
