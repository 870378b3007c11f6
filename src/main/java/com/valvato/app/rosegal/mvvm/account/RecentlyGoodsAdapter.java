/*
 * Binds each goods row to a goods card. The mapper turns the row into card data, and inCart, fixed
 * at construction, is applied to every card. Each bind tags the card with the recently_viewed page
 * name and its position, gives it the shared click listener, and reports the position to the
 * exposure listener if one is set. The adapter also takes the library's load-more module, so a
 * list built on it can page.
 */
package com.valvato.app.rosegal.mvvm.account;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.view.goods.GoodsBeanMapper;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.valvato.app.rosegal.view.goods.PositionListener;
import com.rosegal.R;

import java.util.List;

/**
 * Goods cards of a plain goods list (recently viewed); inCart cards show the add-to-cart button.
 * Every bound card reports its position to the exposure listener.
 */
public class RecentlyGoodsAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {
    private final GoodsBeanMapper goodsBeanMapper = new GoodsBeanMapper();
    private GoodsItemView.GoodsItemViewListener goodsItemListener;
    private PositionListener exposureListener;

    public RecentlyGoodsAdapter(List<GoodsBean> data, boolean inCart) {
        super(R.layout.item_goods, data);
        goodsBeanMapper.setInCart(inCart);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean goods) {
        // Header rows are subtracted so the first goods card is position 0; with one header,
        // layout position 1 becomes 0.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        GoodsItemView goodsItemView = helper.getView(R.id.goodsItemView);
        goodsItemView.setPageName("recently_viewed");
        goodsItemView.setItemPosition(position);
        goodsItemView.setGoodsInfo(goodsBeanMapper.toGoodsItem(goods));
        goodsItemView.setGoodsItemViewListener(goodsItemListener);
        // Exposure is reported on every bind, so a card that scrolls back into view reports its
        // position again.
        if (exposureListener != null) {
            exposureListener.onItemPosition(position);
        }
    }

    public void setGoodsItemListener(GoodsItemView.GoodsItemViewListener goodsItemListener) {
        this.goodsItemListener = goodsItemListener;
    }

    public void setExposureListener(PositionListener exposureListener) {
        this.exposureListener = exposureListener;
    }
}
