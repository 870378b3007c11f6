package com.valvato.app.rosegal.view.sku2;

import android.content.Context;
import android.util.AttributeSet;

import org.json.JSONObject;

import java.util.Map;

import listener.SkuSelectListener;
import skuutil.SkuAnalysis;

/**
 * The goods pages' size/colour picker: binds a goods' SKU JSON with the goods id selected, and
 * tells the listener the SKU id a tap selects and which attribute ("color" or "size") it changed.
 */
public class SkuLayout extends RgSkuLayout {
    private static final String COLOR = "Color";
    private static final String SIZE = "Size";

    private boolean userSelectSize = true;
    private Map<String, String> selection;

    public SkuLayout(Context context) {
        super(context);
    }

    public SkuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When false, the size of the selected goods is not shown as picked until the shopper picks
     * one.
     */
    public void setUserSelectSize(boolean userSelectSize) {
        this.userSelectSize = userSelectSize;
    }

    public void setData(JSONObject skuData, String goodsId, String pageType, SkuSelectListener listener) {
        bindData(skuData, goodsId, pageType, (skuId, params) -> {
            String clickType = clickType(params);
            selection = params;
            if (listener != null) {
                listener.onSkuSelected(skuId, clickType);
            }
        });
        SkuAnalysis analysis = getAnalysis();
        if (analysis == null) {
            return;
        }
        if (!userSelectSize) {
            analysis.unselect(SIZE);
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }
        selection = analysis.getSelected();
    }

    public int getColorItemCount() {
        SkuAnalysis analysis = getAnalysis();
        return analysis == null ? 0 : analysis.getValues(COLOR).size();
    }

    public int getSizeItemCount() {
        SkuAnalysis analysis = getAnalysis();
        return analysis == null ? 0 : analysis.getValues(SIZE).size();
    }

    private SkuAnalysis getAnalysis() {
        return analysisByKey.get(cacheKey);
    }

    /**
     * A changed colour counts as a colour tap even when the size followed it.
     */
    private String clickType(Map<String, String> params) {
        String changed = null;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String before = selection == null ? null : selection.get(entry.getKey());
            if (!entry.getValue().equals(before)) {
                if (COLOR.equals(entry.getKey())) {
                    return "color";
                }
                changed = entry.getKey();
            }
        }
        return changed == null ? "" : changed.toLowerCase();
    }
}
