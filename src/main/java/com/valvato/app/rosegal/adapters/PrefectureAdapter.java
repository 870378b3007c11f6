/*
 * Binds each GoodsBean to the item_goods card. The bean is mapped through GoodsBeanMapper, tagged
 * with the page name "prefecture" and given its position among the goods. LoadMoreModule supplies
 * the paging footer.
 */
package com.valvato.app.rosegal.adapters;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rosegal.R;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.view.goods.GoodsBeanMapper;
import com.valvato.app.rosegal.view.goods.GoodsItemView;

import java.util.List;

/**
 * The goods cards of the zone (prefecture) grid, paged through the load-more footer.
 */
public class PrefectureAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * A single mapper instance is reused for every row this adapter binds.
     */
    private final GoodsBeanMapper goodsBeanMapper = new GoodsBeanMapper();

    public PrefectureAdapter(List<GoodsBean> data) {
        super(R.layout.item_goods, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GoodsBean goods) {
        GoodsItemView goodsItemView = helper.getView(R.id.goodsItemView);
        goodsItemView.setPageName("prefecture");
        // Header rows are subtracted so that the first goods card is position 0. With one header,
        // layout position 1 becomes 0.
        goodsItemView.setItemPosition(helper.getLayoutPosition() - getHeaderLayoutCount());
        goodsItemView.setGoodsInfo(goodsBeanMapper.toGoodsItem(goods));
    }
}
