// Stand-in for CrystalRangeSeekbar (com.crystal.crystalrangeseekbar, not served by any registry):
// the app only declares and casts this view (app/binding/PriceRangeBinding) and calls none of its
// members, so it is a plain view.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CrystalRangeSeekbar extends View {

    public CrystalRangeSeekbar(Context context) {
        super(context);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
