/*
 * Lists related products, one row per item of type 1, with the product held in MultiItem.value.
 * convert passes each item to bindItem, which fills the image, title and prices and wires a row
 * click to the OnRelatedItemClickListener set from outside.
 */
package com.valvato.app.rosegal.mvvm.community.detail.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import app.model.MultiItem;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.order.entitys.RelatedItem;
import com.valvato.app.rosegal.util.CommonUtils;
import com.rosegal.R;

import java.util.ArrayList;

public class CommunityBuyShowRelatedGoodsAdapter
        extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    /**
     * Null until setOnRelatedItemClickListener is called; clicks are dropped while it is null.
     */
    private OnRelatedItemClickListener listener;

    public CommunityBuyShowRelatedGoodsAdapter() {
        super(new ArrayList<>());

        addItemType(1, R.layout.item_community_buyshow_related_item);
    }


    private void onItemClick(ImageView imageView, int position, RelatedItem item, View view) {
        if (listener != null) {
            listener.onRelatedItemClick(imageView, position, item);
        }
    }

    public void bindItem(BaseViewHolder helper, MultiItem multiItem) {
        // The position is captured at bind time and reused by the click lambda below.
        int adapterPosition = helper.getLayoutPosition();

        ImageView iv_related_img = helper.getView(R.id.iv_related_img);
        TextView tv_goods_title = helper.getView(R.id.tv_goods_title);
        TextView tv_similar = helper.getView(R.id.tv_similar);
        TextView tv_shop_price = helper.getView(R.id.tv_shop_price);
        final TextView tv_ori_price = helper.getView(R.id.tv_ori_price);

        // A null payload skips all binding, including the click listener.
        final RelatedItem item = (RelatedItem) multiItem.value;
        if (item != null) {
            String img_url = item.getGoods_grid();
            // The grid image is preferred, and the plain goods image is used only when the grid
            // URL is empty.
            ImageLoader.loadUrlWithListener(iv_related_img, TextUtils.isEmpty(img_url) ? item.getGoods_img() : img_url, ImageLoader.bitmapConfig, null);
            tv_goods_title.setText(item.getGoods_title());
            tv_shop_price.setText(CommonUtils.formatPriceFromJson(item.getShop_price()));
            // An empty or zero market price hides the struck-through original price and colours
            // the shop price with the plain text colour instead of the brand colour.
            boolean isZero = TextUtils.isEmpty(item.getMarket_price()) || Double.valueOf(item.getMarket_price()) == 0;
            tv_ori_price.setVisibility(isZero ? View.GONE : View.VISIBLE);
            tv_shop_price.setTextColor(ContextCompat.getColor(getContext(), isZero? R.color.common_txt: R.color.color_brand));
            CommonUtils.setStrikethroughPrice(tv_ori_price,CommonUtils.formatPriceFromJson(item.getMarket_price()));
            // The similar label is hidden only on the first row.
            tv_similar.setVisibility(adapterPosition <= 0 ? View.GONE : View.VISIBLE);
            // The product image view, not the row, is reported as the clicked view.
            helper.itemView.setOnClickListener(v -> onItemClick(iv_related_img, adapterPosition, item, v));
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        switch (item.getItemType()) {
            case 1:
                bindItem(helper, item);
                break;
        }
    }

    public void setOnRelatedItemClickListener(OnRelatedItemClickListener l) {
        this.listener = l;
    }


    public interface OnRelatedItemClickListener {
        void onRelatedItemClick(View imageView, int position, RelatedItem item);
    }

}
