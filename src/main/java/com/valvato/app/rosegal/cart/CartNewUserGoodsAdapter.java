/*
 * Lists the goods that can take the new-user price, each with a checkbox. The click listener set
 * in the constructor makes the tapped row the only selected one by rewriting every item's
 * is_selected and redrawing the whole list.
 */
package com.valvato.app.rosegal.cart;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.util.CommonUtils;
import com.rosegal.R;

import java.util.List;

/**
 * The goods that may take the new-user price in the cart; one of them is selected (is_selected 1).
 * Tapping a row moves the selection to it.
 */
public class CartNewUserGoodsAdapter extends BaseQuickAdapter<CartNewUserGoodsBean, BaseViewHolder> {

    public CartNewUserGoodsAdapter(List<CartNewUserGoodsBean> data) {
        super(R.layout.item_cart_new_user_goods, data);
        // For example, with three items and a tap on position 1, the flags become 0, 1, 0 whatever
        // they were before. Tapping the row that is already selected leaves it selected.
        setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setIs_selected(i == position ? 1 : 0);
            }
            notifyDataSetChanged();
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, CartNewUserGoodsBean item) {
        // The checkbox only mirrors is_selected. The price text is shop_price formatted by
        // CommonUtils.formatPriceFromJson.
        holder.setText(R.id.tv_goods_name, item.getGoods_title())
                .setText(R.id.tv_price, CommonUtils.formatPriceFromJson(item.getShop_price()))
                .setChecked(R.id.cb_select, item.getIs_selected() == 1);
        ImageLoader.loadUrl((ImageView) holder.getView(R.id.iv_pic), item.getGoods_img());
    }
}
