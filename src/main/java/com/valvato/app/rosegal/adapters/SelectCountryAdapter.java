/*
 * Adapter for country rows showing region_name. The row whose name equals selectedRegion gets a
 * check icon, and setSelectedRegion moves the check.
 */
package com.valvato.app.rosegal.adapters;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.entitys.AddressBean;
import com.rosegal.R;

import java.util.List;

/**
 * Country rows with a check mark on the selected region name.
 */
public class SelectCountryAdapter extends BaseQuickAdapter<AddressBean.CountryBean, BaseViewHolder> {
    private String selectedRegion;

    public SelectCountryAdapter(List<AddressBean.CountryBean> list, String selectedRegion) {
        super(R.layout.item_selectable, list);
        this.selectedRegion = selectedRegion;
    }

    /**
     * Every row is rebound, so the old check disappears and the new one appears in the same pass.
     */
    public void setSelectedRegion(String selectedRegion) {
        this.selectedRegion = selectedRegion;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean.CountryBean item) {
        TextView title = (TextView) helper.getView(R.id.tv_label);
        title.setText(item.getRegion_name());
        // The match is an exact, case-sensitive string comparison on region_name. A null selection
        // marks no row, unless a row's own name is null too.
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, TextUtils.equals(selectedRegion, item.getRegion_name()) ? R.drawable.icon_selected : 0, 0);
    }
}
