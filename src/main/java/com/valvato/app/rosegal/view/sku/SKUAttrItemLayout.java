/*
 * Shows one attribute's options as a wrapping row of chips built by GoodsAttrAdapter and tracks
 * the chosen one by index. setData inflates one child per entry and resets the selection. Taps
 * arrive through the adapter callback, which stores the index, restyles the children through
 * refreshSelection and then notifies OnSkuItemSelectListener. setSelectIndex and setAttrType
 * restyle the same way but never call the listener, so a selection made in code stays silent. The
 * getters turn an index back into the entry's value or tips text.
 */
package com.valvato.app.rosegal.view.sku;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.listener.AttrItemSelectListener;
import com.valvato.app.rosegal.entitys.GoodsAttrBean;
import com.valvato.app.rosegal.ui.activitys.GoodsAttrAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.fenvatec.library.util.EmptyCheckUtils;

import java.util.List;

public class SKUAttrItemLayout extends FlexboxLayout {

    private GoodsAttrAdapter adapter;
    /**
     * Only the value 2 adds extra styling, making the chosen chip's name text bold; any other
     * value only toggles the selected state.
     */
    private int attrType = 1;
    /**
     * -1 means nothing is chosen, so refreshSelection marks no child.
     */
    private int selectIndex = -1;
    private List<GoodsAttrBean> attrs;
    private OnSkuItemSelectListener listener;

    public SKUAttrItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SKUAttrItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnSKUItemSelectListener(OnSkuItemSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<GoodsAttrBean> list) {
        // A null or empty list returns early and leaves the current attrs, adapter and children
        // unchanged. A new list replaces the chips and the selection of the earlier one.
        if (EmptyCheckUtils.isEmpty(list)) {
            return;
        }
        this.attrs = list;
        selectIndex = -1;
        // Children are rebuilt from scratch with one view per adapter position, so child index k
        // matches attrs index k, which the index-based getters rely on.
        removeAllViews();
        createAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, null, null);
            addView(view);
        }
    }

    public void setAttrType(int rate) {
        this.attrType = rate;
        refreshSelection();
    }

    public int getAttrType() {
        return attrType;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        refreshSelection();
    }

    public String getSelectDataTips() {
        return getDataTips(selectIndex);
    }

    public String getDataTips(int position) {
        String tips = null;
        // A negative index or a missing list gives an empty string instead of null, so callers can
        // test the result with TextUtils.isEmpty.
        if (EmptyCheckUtils.isNotEmpty(attrs) && position >= 0) {
            GoodsAttrBean attr = attrs.get(position);
            tips = attr.getData_tips();
        }
        if (tips == null) {
            tips = "";
        }
        return tips;
    }

    public String getAttrValue(int i) {
        String value = null;
        if (EmptyCheckUtils.isNotEmpty(attrs) && i >= 0) {
            GoodsAttrBean attr = attrs.get(i);
            value = attr.getAttr_value();
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Recomputes every child from selectIndex instead of toggling only the old and new chips, so
     * it gives the right result after any change to the index or the type.
     */
    private void refreshSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childView.setSelected(i == selectIndex);
            if (attrType == 2) {
                TextView textView = childView.findViewById(R.id.color_name_textview);
                if (i == selectIndex) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }
    }

    private void createAdapter() {
        adapter = new GoodsAttrAdapter(getContext(), attrs, new AttrItemSelectListener() {
            @Override
            public void onItemSelected(View view, GoodsAttrAdapter goodsAttrAdapter, int position) {
                if (selectIndex == position) {
                    //已被选择，无需重复选择
                    return;
                }
                // The index is stored before refreshSelection and the callback, so a listener that
                // reads getSelectIndex or getSelectDataTips already sees the new choice.
                selectIndex = position;
                refreshSelection();
                if (listener != null) {
                    listener.onSkuItemSelected(position);
                }
            }
        });
    }

    public interface OnSkuItemSelectListener {
        void onSkuItemSelected(int position);
    }
}
