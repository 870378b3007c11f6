package com.valvato.app.rosegal.categories;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rosegal.R;
import com.valvato.app.rosegal.entitys.GoodsStyleBean;

import java.util.List;

/**
 * The horizontal row of style chips above a category's goods; the checked style is shown selected.
 */
public class KeywordsAdapter extends BaseQuickAdapter<GoodsStyleBean, BaseViewHolder> {

    public KeywordsAdapter(List<GoodsStyleBean> data) {
        super(R.layout.item_category_keyword, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsStyleBean item) {
        holder.setText(R.id.tv_keyword, item.name);
        holder.getView(R.id.tv_keyword).setSelected(item.check);
    }
}
