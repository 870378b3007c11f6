package com.valvato.app.rosegal.order.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.entitys.TrackValueBean;
import com.rosegal.R;

import java.util.List;

/**
 * The latest tracking steps of an order on its detail page: status, place and time of each step.
 */
public class OrderTrackingListAdapter extends BaseQuickAdapter<TrackValueBean, BaseViewHolder> {

    public OrderTrackingListAdapter(List<TrackValueBean> data) {
        super(R.layout.item_order_track, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TrackValueBean item) {
        holder.setText(R.id.tv_track_text, item.getStatus())
                .setText(R.id.tv_track_reference, item.getArea())
                .setText(R.id.tv_track_time, item.getOndate());
    }
}
