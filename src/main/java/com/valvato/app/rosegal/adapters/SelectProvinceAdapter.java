/*
 * Lists provinces by name, marking the row whose name equals the one given at construction with a
 * check icon.
 */
package com.valvato.app.rosegal.adapters;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.entitys.AddressBean;
import com.rosegal.R;

import java.util.List;

public class SelectProvinceAdapter extends BaseQuickAdapter<AddressBean.ProvinceBean, BaseViewHolder> {
    private final String selectedProvince;

    public SelectProvinceAdapter(List<AddressBean.ProvinceBean> list, String selectedProvince) {
        super(R.layout.item_selectable, list);
        this.selectedProvince = selectedProvince;
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean.ProvinceBean item) {
        TextView title = (TextView) helper.getView(R.id.tv_label);
        title.setText(item.getProvince());
        // TextUtils.equals tolerates null names. Resource id 0 clears the icon, so a recycled row
        // loses an old mark. The end side follows the layout direction.
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, TextUtils.equals(selectedProvince, item.getProvince()) ? R.drawable.icon_selected : 0, 0);
    }

}
