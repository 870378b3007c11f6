package com.valvato.app.rosegal.adapters;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.entitys.PlacePredictionBean;
import com.rosegal.R;

import java.util.List;
import java.util.Locale;

/**
 * Rows of place predictions, each showing the prediction's description.
 */
public class PlacePredictionAdapter extends BaseQuickAdapter<PlacePredictionBean.DataBean, BaseViewHolder> {
    private String keyword;

    public PlacePredictionAdapter(List<PlacePredictionBean.DataBean> list) {
        super(R.layout.item_selectable, list);
    }

    /**
     * The typed text; rows show its first match in bold.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, PlacePredictionBean.DataBean item) {
        ((TextView) helper.getView(R.id.tv_label)).setText(boldKeyword(item.getDescription(), keyword));
    }

    /**
     * The text (null as empty) with the keyword's first match, in any case, in bold.
     */
    static SpannableString boldKeyword(String label, String keyword) {
        String shown = label == null ? "" : label;
        SpannableString text = new SpannableString(shown);
        if (keyword != null && !keyword.isEmpty()) {
            int start = shown.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
            if (start >= 0) {
                text.setSpan(new StyleSpan(Typeface.BOLD), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
