/*
 * Binds an order's goods in two row kinds: group rows that show only a tip, and goods rows with
 * title, attribute, converted price, quantity, picture and an add-to-bag action. The currency
 * sign, rate and listener are plain fields read at bind time, so they must be set before rows are
 * bound; setting them later needs a refresh to show. expandAll works on the adapter's own data
 * list, so the groups' sub-items become real rows of it.
 */
package com.valvato.app.rosegal.order.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.order.bean.OrderGoodsBean;
import com.valvato.app.rosegal.order.entitys.OrderDetailItem;
import com.valvato.app.rosegal.util.PriceFormatter;
import com.rosegal.R;

import app.support.NumberUtils;

import java.util.List;

/**
 * Goods of an order on its detail page. The list holds groups (PythonGoods, type 0, with a tip) whose
 * goods (OrderGoodsBean, type 1) expandAll inserts after each group. Prices are shown in the order
 * currency: the goods price times the order rate.
 */
public class OrderDetailGoodsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Receives the tapped add-to-bag view with the goods id and attribute of the row it was bound
     * to.
     */
    public interface GoodsActionListener {
        void onGoodsAction(View view, String goodsId, String goodsAttr);
    }

    private String currencySign;
    /**
     * Kept as text and parsed on every bind; null or empty counts as a rate of 1.
     */
    private String orderRate;
    private boolean canReview;
    private boolean canReturn;
    private GoodsActionListener goodsActionListener;

    /**
     * The item's type picks the layout: 0 for a group row, 1 for a goods row, so every item must
     * report one of these two types.
     */
    public OrderDetailGoodsAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_order_goods_group);
        addItemType(1, R.layout.item_order_goods);
    }

    public void setCurrencySign(String currencySign) {
        this.currencySign = currencySign;
    }

    public void setOrderRate(String orderRate) {
        this.orderRate = orderRate;
    }

    public void setCanReview(boolean canReview) {
        this.canReview = canReview;
    }

    public void setCanReturn(boolean canReturn) {
        this.canReturn = canReturn;
    }

    public void setGoodsActionListener(GoodsActionListener goodsActionListener) {
        this.goodsActionListener = goodsActionListener;
    }

    /**
     * Puts the goods of every group right after it, once.
     */
    public void expandAll() {
        List<MultiItemEntity> data = getData();
        // Walking from the end keeps every unvisited index valid, because an insert after index i
        // only shifts later rows, which are already done. Example: [G0, G1] with goods a, b under
        // G1 and c, d under G0: i = 1 gives [G0, G1, a, b], then i = 0 gives [G0, c, d, G1, a, b].
        for (int i = data.size() - 1; i >= 0; i--) {
            MultiItemEntity item = data.get(i);
            if (item instanceof OrderDetailItem.DataBean.PythonGoods) {
                OrderDetailItem.DataBean.PythonGoods group = (OrderDetailItem.DataBean.PythonGoods) item;
                // The expanded flag makes a second call insert nothing for this group; a group
                // whose sub-items list is null is left as is.
                if (!group.isExpanded() && group.getSubItems() != null) {
                    data.addAll(i + 1, group.getSubItems());
                    group.setExpanded(true);
                }
            }
        }
        // Many positions moved at once, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        if (item instanceof OrderDetailItem.DataBean.PythonGoods) {
            String tips = ((OrderDetailItem.DataBean.PythonGoods) item).getTips();
            holder.setText(R.id.tv_tips, tips)
                    .setGone(R.id.tv_tips, !TextUtils.isEmpty(tips));
            // Group rows end here; any other item is cast to OrderGoodsBean, so only goods beans
            // may carry type 1.
            return;
        }
        OrderGoodsBean goods = (OrderGoodsBean) item;
        // Example: goods price 10.0 with rate "1.25" shows 12.5 formatted with the sign; an empty
        // rate shows 10.0.
        double price = goods.getGoods_price() * (TextUtils.isEmpty(orderRate) ? 1 : NumberUtils.toDouble(orderRate));
        holder.setText(R.id.tv_goods_name, goods.getGoods_title())
                .setText(R.id.tv_goods_attribute, goods.getGoods_attr())
                .setText(R.id.tv_price, PriceFormatter.formatWithCurrency(currencySign, price))
                .setText(R.id.tv_qty, "x" + goods.getGoods_number());
        ImageLoader.loadUrl((ImageView) holder.getView(R.id.iv_pic), goods.getGoods_img());
        // Without a listener (the checkout) the goods are only listed.
        holder.setGone(R.id.tv_add2bag, goodsActionListener != null);
        // The listener is read again at click time, so one cleared after binding is never called;
        // the goods id and attribute are those captured at bind.
        holder.getView(R.id.tv_add2bag).setOnClickListener(v -> {
            if (goodsActionListener != null) {
                goodsActionListener.onGoodsAction(v, goods.getGoods_id(), goods.getGoods_attr());
            }
        });
    }
}
