package com.valvato.app.rosegal.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.entitys.PlacePredictionBean;
import com.rosegal.R;

import java.util.List;

/**
 * Rows of place predictions, each showing the prediction's description.
 */
public class PlacePredictionAdapter extends BaseQuickAdapter<PlacePredictionBean.DataBean, BaseViewHolder> {

    public PlacePredictionAdapter(List<PlacePredictionBean.DataBean> list) {
        super(R.layout.item_selectable, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlacePredictionBean.DataBean item) {
        TextView title = (TextView) helper.getView(R.id.tv_label);
        title.setText(item.getDescription());
    }
}
