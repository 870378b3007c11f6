/*
 * Shows goods as item_goods cards in a HomeBannerAdapter list. Each GoodsBean is converted with
 * GoodsBeanMapper before it is handed to the card's GoodsItemView. Every bind installs a fresh
 * listener on the card. That listener forwards delete, select, buy, similar and check events to
 * the static GoodsItemViewCallbacks helpers, and it forwards image taps to the listener set
 * through setGoodsItemListener.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import app.home.banner.HomeBannerAdapter;

import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.view.goods.GoodsBeanMapper;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.valvato.app.rosegal.view.goods.GoodsItemViewCallbacks;
import com.valvato.app.rosegal.view.goods.PositionListener;
import com.rosegal.R;

public class GoodsItemAdapter extends HomeBannerAdapter<GoodsBean> {

    /**
     * A single mapper instance converts every row's bean into the card's display model.
     */
    private final GoodsBeanMapper infoConverter = new GoodsBeanMapper();
    private PositionListener bindListener;
    private GoodsItemView.GoodsItemViewListener goodsItemListener;


    public GoodsItemAdapter(Context context){
        super(context);
    }

    public void setGoodsItemListener(GoodsItemView.GoodsItemViewListener goodsItemListener) {
        this.goodsItemListener = goodsItemListener;
    }


    @Override
    protected BaseRecyclerAdapter.BaseViewHolder2 createItemViewHolder(View heroItem, int itemViewType) {
        return new GoodsViewHolder(heroItem);
    }

    @Override
    protected int getLayoutResId(int itemViewType) {
        // Only the fixed view type gets the goods card layout; any other type falls back to the
        // parent's layout.
        if (itemViewType == -2147483635){
            return R.layout.item_goods;
        }else {
            return super.getLayoutResId(itemViewType);
        }
    }

    @Override
    protected void bindItemView(BaseRecyclerAdapter.BaseViewHolder2 holder, int itemViewType, final int position) {
        final GoodsViewHolder characterViewHolder = (GoodsViewHolder) holder;
        characterViewHolder.goodsItemView.setGoodsInfo(infoConverter.toGoodsItem(getItem(position)));
        // A new listener is set on every bind, so the captured position matches the row now shown
        // in this recycled card.
        characterViewHolder.goodsItemView.setGoodsItemViewListener(new GoodsItemView.GoodsItemViewListener() {
            @Override
            public void onDeleteClick(int index) {
                // The static helpers receive this anonymous listener, not the adapter.
                GoodsItemViewCallbacks.onIndexChanged(this, index);
            }

            @Override
            public void onGoodsSelected(String pageGoodsName, String pageName, String goodId, String what, int index) {
                GoodsItemViewCallbacks.onTrackEvent(this, pageGoodsName, pageName, goodId, what, index);
            }

            @Override
            public void onBuyClick(String goodId, int index) {
                GoodsItemViewCallbacks.onClickTrack(this, goodId, index);
            }

            @Override
            public void onSimilarClick(Context context, String goodId) {
                GoodsItemViewCallbacks.openSimilarGoods(this, context, goodId);
            }

            @Override
            public void onImageClick(String goodId, String relationId, String sensorValue, int index, View shareView) {
                // Image taps go to the outer listener only if one is set. They carry the adapter
                // position captured at bind time, not the index the card reports.
                if (goodsItemListener != null){
                    goodsItemListener.onImageClick(goodId, relationId, sensorValue, position, shareView);
                }
            }

            @Override
            public void onCheckChanged(int index) {
                GoodsItemViewCallbacks.onStateChanged(this, index);
            }
        });
        if (bindListener != null){
            bindListener.onItemPosition(position);
        }
    }





    /**
     * Finds the card's GoodsItemView once, when the holder is created.
     */
    static class GoodsViewHolder extends BaseRecyclerAdapter.BaseViewHolder2 {
        final GoodsItemView goodsItemView;
        GoodsViewHolder(View rootView) {
            super(rootView);
            goodsItemView = rootView.findViewById(R.id.goodsItemView);
        }
    }

}
