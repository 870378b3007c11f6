/*
 * Adapter for city rows with a check icon at the end of the row whose name equals the city given
 * at construction.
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
 * City rows with a check mark on the selected city.
 */
public class SelectCityAdapter extends BaseQuickAdapter<AddressBean.CityBean, BaseViewHolder> {
    private final String selectedCity;

    public SelectCityAdapter(List<AddressBean.CityBean> list, String selectedCity) {
        super(R.layout.item_selectable, list);
        // The selection is fixed for the adapter's life. There is no setter.
        this.selectedCity = selectedCity;
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean.CityBean item) {
        TextView title = (TextView) helper.getView(R.id.tv_label);
        title.setText(item.getCity());
        // TextUtils.equals accepts nulls. Passing 0 as the end drawable leaves unselected rows
        // without an icon.
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, TextUtils.equals(selectedCity, item.getCity()) ? R.drawable.icon_selected : 0, 0);
    }
}
