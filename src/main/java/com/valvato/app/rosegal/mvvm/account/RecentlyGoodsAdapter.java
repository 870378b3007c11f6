package com.valvato.app.rosegal.mvvm.account;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.view.goods.GoodsBeanMapper;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.valvato.app.rosegal.view.goods.PositionListener;
import com.rosegal.R;

import java.util.List;

/**
 * Goods cards of a plain goods list (recently viewed, image search results); inCart cards show
 * the add-to-cart button. Every bound card reports its position to the exposure listener.
 */
public class RecentlyGoodsAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {
    private final GoodsBeanMapper goodsBeanMapper = new GoodsBeanMapper();
    private GoodsItemView.GoodsItemViewListener goodsItemListener;
    private PositionListener exposureListener;

    public RecentlyGoodsAdapter(List<GoodsBean> data, boolean inCart) {
        super(R.layout.item_goods, data);
        goodsBeanMapper.setInCart(inCart);
    }

    public void setShowQuickAdd(boolean show) {
        goodsBeanMapper.setInCart(show);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean goods) {
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        GoodsItemView goodsItemView = helper.getView(R.id.goodsItemView);
        goodsItemView.setPageName("recently_viewed");
        goodsItemView.setItemPosition(position);
        goodsItemView.setGoodsInfo(goodsBeanMapper.toGoodsItem(goods));
        goodsItemView.setGoodsItemViewListener(goodsItemListener);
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

    public void setOnItemExposureListener(PositionListener exposureListener) {
        setExposureListener(exposureListener);
    }

    /**
     * A tap on a card's image opens the goods; its cart button is the card's action.
     */
    public void setOnItemActionListener(GoodsItemView.OnItemActionListener listener) {
        setGoodsItemListener(new GoodsItemView.GoodsItemViewListener() {
            @Override
            public void onGoodsSelected(String goodsId, String goodsTitle, String goodsSn, String shopPrice, int position) {
            }

            @Override
            public void onImageClick(String goodsId, String goodsTitle, String category, int position, View view) {
                listener.onItemClick(goodsId, null, goodsTitle, position, view);
            }

            @Override
            public void onCheckChanged(int position) {
                listener.onItemCheck(position);
            }

            @Override
            public void onDeleteClick(int position) {
                listener.onItemLongClick(position);
            }

            @Override
            public void onBuyClick(String goodsId, int position) {
                listener.onActionClick(goodsId, position);
            }

            @Override
            public void onSimilarClick(Context context, String goodsSn) {
            }
        });
    }
}
