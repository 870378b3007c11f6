/*
 * Adapter for a single-choice list of order numbers, shown as checked text rows. setData keeps its
 * own list of the given items. A tap marks only the tapped item selected, rebinds every row and
 * passes that item's order number to the listener.
 */
package com.im.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.im.sdk.R;
import com.im.sdk.bean.ImOrderSelectedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of order numbers; a tap selects that order and reports it.
 */
public class IMOrderListAdapter extends RecyclerView.Adapter<IMOrderListAdapter.OrderHolder> {
    private final Context context;
    private final OnOrderSelectedListener listener;
    private final List<ImOrderSelectedBean> items = new ArrayList<>();

    public IMOrderListAdapter(Context context, OnOrderSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<ImOrderSelectedBean> data) {
        items.clear();
        // A null list just clears the rows.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(LayoutInflater.from(context).inflate(R.layout.im_item_order_select, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        ImOrderSelectedBean bean = items.get(position);
        holder.orderView.setText(bean.getOrderNum());
        holder.orderView.setChecked(bean.isSelected());
        // The click listener is replaced on every bind, so it always refers to the item now at
        // this row.
        holder.orderView.setOnClickListener(v -> {
            for (ImOrderSelectedBean item : items) {
                // Compared by identity, so two items with the same order number are told apart.
                // Example: tapping the second of three items gives false, true, false.
                item.setSelected(item == bean);
            }
            // Full rebind because the previous choice may be on any row.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelected(bean.getOrderNum());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class OrderHolder extends RecyclerView.ViewHolder {
        final CheckedTextView orderView;

        OrderHolder(View itemView) {
            super(itemView);
            orderView = itemView.findViewById(R.id.ctv_order);
        }
    }

    public interface OnOrderSelectedListener {
        void onSelected(String orderSn);
    }
}
