package com.valvato.app.rosegal.adapters;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.entitys.CityPredictionsBean;
import com.rosegal.R;

import java.util.List;
import java.util.Locale;

/**
 * Rows of predicted cities; the typed keyword is shown bold where it occurs in a city name.
 */
public class CityPredictionsAdapter extends BaseQuickAdapter<CityPredictionsBean.DataBean, BaseViewHolder> {
    private String keyword;

    public CityPredictionsAdapter(List<CityPredictionsBean.DataBean> list) {
        super(R.layout.item_selectable, list);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, CityPredictionsBean.DataBean item) {
        TextView title = (TextView) helper.getView(R.id.tv_label);
        String city = item.getCity() == null ? "" : item.getCity();
        SpannableString text = new SpannableString(city);
        if (keyword != null && !keyword.isEmpty()) {
            int start = city.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
            if (start >= 0) {
                text.setSpan(new StyleSpan(Typeface.BOLD), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        title.setText(text);
    }
}
