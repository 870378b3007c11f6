/*
 * Inherits every CommonUtils static helper and adds dp2px with an explicit context.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;

/**
 * 尺寸换算与价格格式化，调用与 {@link CommonUtils} 相同。
 */
public class DensityUtils extends CommonUtils {

    public static int dp2px(Context context, float dp) {
        return dpToPxContext(context, dp);
    }
}
