/*
 * Binds a mixed wishlist grid in which each MultiItem's type picks its layout: 10 for favourite
 * goods, 11 for the empty state, 12 for the recommendation heading and 13 for recommended goods.
 * Goods rows are drawn by GoodsItemView from models built by two mappers, and card actions go to
 * the listener set through either setGoodsItemListener overload. Edit mode is held as the
 * favourite mapper's read-only flag, and setEditMode applies it by rebinding every row.
 */
package com.valvato.app.rosegal.mvvm.account;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemLoadMoreAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.entitys.FavoriteGoods;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.view.goods.FavoriteGoodsMapper;
import com.valvato.app.rosegal.view.goods.GoodsBeanMapper;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.valvato.app.rosegal.view.goods.PositionListener;
import com.rosegal.R;

import java.util.List;

import app.model.MultiItem;

public class WishListAdapter extends BaseMultiItemLoadMoreAdapter<MultiItem, BaseViewHolder> {
    private GoodsItemView.GoodsItemViewListener goodsItemListener;
    private final FavoriteGoodsMapper favoriteGoodsMapper;
    private PositionListener exposureListener;
    private GoodsBeanMapper goodsBeanMapper;
    private boolean editMode = false;

    public WishListAdapter(List<MultiItem> data) {
        super(data);
        this.addItemType(10, R.layout.item_goods);
        this.addItemType(11, R.layout.wishlist_empty_view);
        this.addItemType(12, R.layout.item_cart_recommend_tip);
        this.addItemType(13, R.layout.item_goods);
        favoriteGoodsMapper = new FavoriteGoodsMapper();
        goodsBeanMapper = new GoodsBeanMapper();
        favoriteGoodsMapper.setInCart(true);
        goodsBeanMapper.setInCart(true);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        // The position excludes header rows, so the first data item is 0 however many headers
        // exist.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        if (item.type == 10) {
            FavoriteGoods goods = (FavoriteGoods) item.value;
            GoodsItemView goodsItemView = ((GoodsItemView) helper.getView(R.id.goodsItemView));
            goodsItemView.setPageName("wishlist_list");
            goodsItemView.setItemPosition(position);
            goodsItemView.setGoodsInfo(favoriteGoodsMapper.toGoodsItem(goods));
            goodsItemView.setGoodsItemViewListener(goodsItemListener);
            // Only favourite rows report exposure, and they do so each time they are bound.
            if (exposureListener != null) {
                exposureListener.onItemPosition(position);
            }
        } else if (item.type == 11) {
            // 去看看
            helper.setGone(R.id.btn_find_styles_now, false);
        } else if (item.type == 12) {
            ((TextView) helper.getView(R.id.tv_content)).setText(R.string.home_recommend_title);
        } else if (item.type == 13) {
            // Recommended goods use goodsBeanMapper, which edit mode does not change, and they
            // report no exposure.
            GoodsBean goods = (GoodsBean) item.value;
            GoodsItemView goodsItemView = ((GoodsItemView) helper.getView(R.id.goodsItemView));
            goodsItemView.setPageName("wishlist_recommend");
            goodsItemView.setGoodsInfo(goodsBeanMapper.toGoodsItem(goods));
            goodsItemView.setItemPosition(position);
            goodsItemView.setGoodsItemViewListener(goodsItemListener);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setExposureListener(PositionListener exposureListener) {
        this.exposureListener = exposureListener;
    }

    public void setGoodsItemListener(GoodsItemView.GoodsItemViewListener goodsItemListener) {
        this.goodsItemListener = goodsItemListener;
    }

    /**
     * The wishlist page's actions on its cards: tapping the image opens the goods, delete asks to
     * remove it, the check box selects it in edit mode and buy adds it to the cart.
     */
    public void setGoodsItemListener(GoodsItemView.OnItemActionListener listener) {
        // Adapts the card callbacks to the action listener. onGoodsSelected and onSimilarClick do
        // nothing, the image click passes null as the second argument, and delete is reported as
        // onItemLongClick.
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
                listener.onAddToCart(goodsId, position);
            }

            @Override
            public void onSimilarClick(Context context, String goodsSn) {
            }
        });
    }

    public void setEditMode(boolean editMode) {
        // The mapper flag is set before notifyDataSetChanged, so the rebind builds favourite items
        // with the new read-only state.
        this.editMode = editMode;
        favoriteGoodsMapper.setReadOnly(editMode);
        notifyDataSetChanged();
    }
}
