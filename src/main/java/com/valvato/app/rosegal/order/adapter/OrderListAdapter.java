package com.valvato.app.rosegal.order.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.order.bean.OrderGoodsBean;
import com.valvato.app.rosegal.order.entitys.OrderListItemBean;
import com.rosegal.R;

import app.support.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One card per order: number, status, goods pictures, amount and the buttons its state allows. A
 * button is reported to the ButtonClickListener by its label, which the fragment matches against
 * the same string resources: unpaid orders can be paid (and a boleto printed, the address edited),
 * paid ones waiting for shipment reminded once, shipped ones tracked and confirmed received, received ones
 * (status 4) reviewed, and every other order bought again.
 */
public class OrderListAdapter extends BaseQuickAdapter<OrderListItemBean.DataBean.ListBean, BaseViewHolder> implements LoadMoreModule {

    public interface ButtonClickListener {
        void onButtonClick(int position, View view, String button);
    }

    private ButtonClickListener buttonClickListener;
    private long nowTime;

    public OrderListAdapter(List<OrderListItemBean.DataBean.ListBean> data) {
        super(R.layout.item_order_list, data);
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * The server time of the last page, in seconds.
     */
    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderListItemBean.DataBean.ListBean item) {
        holder.setText(R.id.tv_order_sn, item.getOrder_sn())
                .setText(R.id.tv_order_status, item.getOrder_status_str())
                .setText(R.id.tv_pay_amount, String.format(Locale.US, "%.2f", item.getOrder_amount()));

        LinearLayout goodsLayout = holder.getView(R.id.ll_goods_list);
        goodsLayout.removeAllViews();
        if (CollectionUtils.isNotEmpty(item.getOrder_goods())) {
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.x88);
            for (OrderGoodsBean goods : item.getOrder_goods()) {
                ImageView imageView = new ImageView(getContext());
                goodsLayout.addView(imageView, new LinearLayout.LayoutParams(size, size));
                ImageLoader.loadUrl(imageView, goods.getGoods_img());
            }
        }

        LinearLayout buttonLayout = holder.getView(R.id.ll_order_btn);
        buttonLayout.removeAllViews();
        for (int label : buttonsOf(item)) {
            TextView button = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_order_list_button, buttonLayout, false);
            button.setText(label);
            button.setOnClickListener(v -> {
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick(holder.getAdapterPosition() - getHeaderLayoutCount(), v, button.getText().toString());
                }
            });
            buttonLayout.addView(button);
        }
    }

    private List<Integer> buttonsOf(OrderListItemBean.DataBean.ListBean item) {
        List<Integer> buttons = new ArrayList<>();
        String status = item.getOrder_status();
        if ("0".equals(status)) {
            if (item.getIs_show_change() == 1) {
                buttons.add(R.string.order_edit_address);
            }
            if (!TextUtils.isEmpty(item.getBoleto_url())) {
                buttons.add(R.string.print_boleto);
            }
            buttons.add(R.string.btn_pay_now);
            return buttons;
        }
        // A paid order that waits for shipment can be reminded once (the fragment sets is_remind after sending).
        if ("1".equals(status) && item.getIs_remind() == 0) {
            buttons.add(R.string.order_remind);
        }
        if (CollectionUtils.isNotEmpty(item.getShip_no_arr())) {
            buttons.add(R.string.text_track_order);
        }
        // A shipped order is confirmed received by the user (OrderReceivedDialog, order_complete).
        if ("3".equals(status)) {
            buttons.add(R.string.order_confirm_received);
        }
        if ("4".equals(status)) {
            buttons.add(R.string.text_review);
        }
        buttons.add(R.string.btn_buy_again);
        return buttons;
    }
}
