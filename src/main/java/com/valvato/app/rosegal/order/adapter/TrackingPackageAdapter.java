package com.valvato.app.rosegal.order.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rosegal.R;

import java.util.List;

/**
 * The parcels of an order on the tracking page, one cell per track number, named "Package n". The
 * selected one (the first at the start) is drawn highlighted.
 */
public class TrackingPackageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int selectedPosition;

    public TrackingPackageAdapter(List<String> data) {
        super(R.layout.item_tracking_package, data);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        boolean selected = position == selectedPosition;
        holder.setText(R.id.tv_package, getContext().getString(R.string.text_package, String.valueOf(position + 1)))
                .setTextColor(R.id.tv_package, ContextCompat.getColor(getContext(), selected ? R.color.white : R.color.common_txt))
                .setBackgroundResource(R.id.tv_package, selected ? R.drawable.btn_status_label_yellow : R.drawable.btn_status_label);
    }
}
