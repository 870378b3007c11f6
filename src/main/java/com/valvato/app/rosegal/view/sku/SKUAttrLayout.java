/*
 * Shows one attribute group: a title with the chosen value, a chip row, an optional size guide
 * link and a tips line. The layout is inflated into itself in the constructor, and bind fills it
 * from a GoodsSameList and wires the chip row's callback. On each tap the callback rewrites the
 * title and tips from the tapped entry and passes name and value up through OnAttrSelectListener.
 * The initial selection set in bind updates the views directly and does not reach that listener.
 */
package com.valvato.app.rosegal.view.sku;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.entitys.GoodsAttrBean;
import com.valvato.app.rosegal.entitys.GoodsSameList;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.util.EventTracker;
import com.fenvatec.library.util.EmptyCheckUtils;
import com.valvato.app.rosegal.util.StringUtils;

import java.util.List;

public class SKUAttrLayout extends ConstraintLayout {

    private SKUAttrItemLayout attrItemLayout;
    private OnAttrSelectListener listener;
    private TextView nameText, valueText, sizeGuideText, inchesText;
    private String sizeGuideUrl;
    /**
     * Opens the URL stored by the latest bind in a web view screen titled with the size guide
     * string, then sends a click event.
     */
    private final OnClickListener sizeGuideClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
            intent.putExtra("WEB_VIEW_TITLE", getResources().getString(R.string.text_size_guide));
            intent.putExtra("WEB_VIEW_URL", sizeGuideUrl);
            getContext().startActivity(intent);
            EventTracker.with(getContext())
                    .page("Goods_Details")
                    .event("GoodsDetails_SizeChart_Click")
                    .param("select_content")
                    .send();
        }
    };

    public SKUAttrLayout(Context context) {
        this(context, null);
    }

    public SKUAttrLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SKUAttrLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setOnAttrSelectListener(OnAttrSelectListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the inflated views become children of this view and the lookups
        // below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_attr, this, true);
        attrItemLayout = view.findViewById(R.id.goods_flow_layout);
        nameText = view.findViewById(R.id.tv_title_text_view);
        valueText = view.findViewById(R.id.tv_title_text_view_value);
        sizeGuideText = view.findViewById(R.id.tv_size_guide);
        inchesText = view.findViewById(R.id.tv_inches);
    }

    public void bind(GoodsSameList goodsSameList, String sizeGuideUrl, int type) {
        this.sizeGuideUrl = sizeGuideUrl;
        final List<GoodsAttrBean> items = goodsSameList.getGoodsSameList();
        // Example: a group bound with type 2, three entries and a URL shows the link; the same
        // group with an empty URL hides it.
        boolean showSizeGuide = EmptyCheckUtils.isNotEmpty(items) && type == 2 && !StringUtils.isEmpty(sizeGuideUrl);
        if (showSizeGuide) {
            sizeGuideText.setVisibility(View.VISIBLE);
            sizeGuideText.setOnClickListener(sizeGuideClickListener);
        } else {
            sizeGuideText.setVisibility(GONE);
        }

        // setData must come before setAttrType and setSelectIndex, because it replaces the chips
        // and resets the index to -1, and the later calls restyle only the chips that exist at
        // that moment.
        attrItemLayout.setData(items);
        attrItemLayout.setAttrType(type);
        attrItemLayout.setOnSKUItemSelectListener(new SKUAttrItemLayout.OnSkuItemSelectListener() {
            @Override
            public void onSkuItemSelected(int position) {
                // items is the list captured at bind time, and position indexes it the same way it
                // indexes the chips.
                GoodsAttrBean bean = items.get(position);
                nameText.setText(bean.getAttr_name());
                valueText.setText(": " + bean.getAttr_value());

                // Tips apply only to type 2; for any other type the tips line is hidden even when
                // the entry has tips.
                if (type == 2) {
                    String tips = attrItemLayout.getSelectDataTips();
                    if (!TextUtils.isEmpty(tips)) {
                        inchesText.setVisibility(VISIBLE);
                        inchesText.setText(tips);
                    } else {
                        inchesText.setVisibility(GONE);
                    }
                } else {
                    inchesText.setVisibility(GONE);
                }

                if (listener != null) {
                    listener.onAttrSelected(bean.getAttr_name(), bean.getAttr_value());
                }
            }
        });

        nameText.setText(goodsSameList.getName());
        valueText.setText(": " + goodsSameList.getSelectName());
        // The group name is kept as a tag because SKULayout.refreshViews reads it back to look up
        // this group's selection.
        nameText.setTag(goodsSameList.getName());
        // Sets the initial chip without firing the select callback, so the tips line is filled
        // below instead.
        attrItemLayout.setSelectIndex(goodsSameList.getSelected());
        if (attrItemLayout.getAttrType() == 2) {
            String dataTips = attrItemLayout.getSelectDataTips();
            if (!TextUtils.isEmpty(dataTips)) {
                inchesText.setVisibility(VISIBLE);
                inchesText.setText(dataTips);
            } else {
                inchesText.setVisibility(GONE);
            }
        } else {
            inchesText.setVisibility(GONE);
        }
    }

    public interface OnAttrSelectListener {
        void onAttrSelected(String name, String value);
    }

}
