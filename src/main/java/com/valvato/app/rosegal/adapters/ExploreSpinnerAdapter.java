/*
 * A single-text-row adapter for sort options. Every row is drawn in grey except the row at
 * selectedPosition, which uses selectedColor.
 */
package com.valvato.app.rosegal.adapters;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rosegal.R;

/**
 * Rows of the explore sort popup; the selected row is drawn in the selected colour.
 */
public class ExploreSpinnerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final int normalColor;
    private int selectedColor;
    private int selectedPosition;

    public ExploreSpinnerAdapter(Context context) {
        super(R.layout.item_explore_spinner);
        normalColor = ContextCompat.getColor(context, R.color.color_999999);
        // selectedColor starts equal to the grey, so the selection is invisible until
        // setSelectedColor is called.
        selectedColor = normalColor;
    }

    /**
     * This does not redraw anything. The new colour shows on the next bind, or after
     * setSelectedPosition.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * selectedPosition defaults to 0, so the first row counts as selected until this is called.
     * Every row is redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        TextView textView = holder.getView(R.id.tv_sort_name);
        textView.setText(item);
        // The row's adapter position is compared directly, so selectedPosition is counted the same
        // way the adapter counts its rows.
        textView.setTextColor(holder.getBindingAdapterPosition() == selectedPosition ? selectedColor : normalColor);
    }
}
