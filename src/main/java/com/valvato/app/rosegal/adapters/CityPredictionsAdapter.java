/*
 * Adapter for rows of predicted cities. Each row's label is the city name run through
 * PlacePredictionAdapter.boldKeyword with the current keyword.
 */
package com.valvato.app.rosegal.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.entitys.CityPredictionsBean;
import com.rosegal.R;

import java.util.List;

/**
 * Rows of predicted cities; the typed keyword is shown bold where it occurs in a city name.
 */
public class CityPredictionsAdapter extends BaseQuickAdapter<CityPredictionsBean.DataBean, BaseViewHolder> {
    private String keyword;

    public CityPredictionsAdapter(List<CityPredictionsBean.DataBean> list) {
        super(R.layout.item_selectable, list);
    }

    /**
     * This only stores the keyword. Rows already on screen change only when they are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * A null city name is shown as empty text, and a null or empty keyword leaves the name plain.
     */
    @Override
    protected void convert(BaseViewHolder helper, CityPredictionsBean.DataBean item) {
        ((TextView) helper.getView(R.id.tv_label)).setText(PlacePredictionAdapter.boldKeyword(item.getCity(), keyword));
    }
}
