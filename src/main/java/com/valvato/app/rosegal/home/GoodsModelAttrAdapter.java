package com.valvato.app.rosegal.home;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rosegal.R;
import com.valvato.app.rosegal.entitys.GoodsModelAttr;

import java.util.List;

/**
 * Grid of the model's measurements on the goods detail page. With a title, the first item is the
 * title (its key is empty) and shows its value alone.
 */
public class GoodsModelAttrAdapter extends BaseQuickAdapter<GoodsModelAttr, BaseViewHolder> {
    private boolean showTitle;

    public GoodsModelAttrAdapter(List<GoodsModelAttr> data) {
        super(R.layout.item_goods_model_attr, data);
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsModelAttr item) {
        boolean isTitle = showTitle && TextUtils.isEmpty(item.getKey());
        holder.setText(R.id.tv_model_attr_key, isTitle ? "" : item.getKey() + ":")
                .setGone(R.id.tv_model_attr_key, !isTitle)
                .setText(R.id.tv_model_attr_value, item.getValue());
    }
}
