/*
 * Lists popular search keywords in an AdapterView, reusing rows through a holder kept in the
 * view's tag. setKeywords replaces the list and refreshes. getView fills a new or recycled row
 * with the trimmed keyword and marks the first three rows with a hot icon and different start
 * padding. When a row is tapped, the untrimmed keyword goes to the selection listener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.app.rosegal.entitys.PopularSearchesBean;
import com.rosegal.R;

import java.util.List;

import app.search.OnKeywordClickListener;
import androidx.appcompat.content.res.AppCompatResources;

public class PopularSearchAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<PopularSearchesBean.Data.Keywords> keywords;
    private final Context context;
    private OnKeywordClickListener selectionListener;

    public PopularSearchAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public PopularSearchesBean.Data.Keywords getItem(int i) {
        // With no list set, getItem returns null and getCount returns 0. With a list set, the
        // index goes straight to List.get.
        if (keywords != null){
            return keywords.get(i);
        }else {
            return null;
        }
    }

    public void setKeywords(List<PopularSearchesBean.Data.Keywords> keywords) {
        // A null list is ignored, so the keywords already shown stay in place.
        if (keywords == null) {
            return;
        }
        this.keywords = keywords;
        notifyDataSetChanged();
    }

    public void setSelectionListener(OnKeywordClickListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        if (keywords != null){
            return keywords.size();
        }else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        // A row is inflated only when there is none to recycle. The holder is stored on the view's
        // tag, so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popwindow_search_hot_item, parent, false);
            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        final PopularSearchesBean.Data.Keywords keyword = getItem(position);
        if (keyword != null) {
            // The displayed text is trimmed, but the click below reports the untrimmed keyword.
            viewHolder.keywordView.setText(keyword.getKeywords().trim());
            int paddingEnd = context.getResources().getDimensionPixelSize(R.dimen.x18);
            // Positions 0, 1 and 2 get the hot icon, x8 padding between icon and text, and x14
            // start padding. From position 3 on, the icon is removed and the start padding is x18.
            // Both branches set every one of these properties because a recycled row may come from
            // the other group.
            if (position < 3) {
                Drawable offerImageDrawable = AppCompatResources.getDrawable(context, R.drawable.icon_search_hot);
                // setCompoundDrawablesRelative uses the bounds already on the drawable, so they
                // are set here to the drawable's intrinsic size.
                offerImageDrawable.setBounds(0, 0, offerImageDrawable.getIntrinsicWidth(), offerImageDrawable.getIntrinsicHeight());
                viewHolder.keywordView.setCompoundDrawablesRelative(offerImageDrawable, null, null, null);
                viewHolder.keywordView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.x8));
                int paddingStart = context.getResources().getDimensionPixelSize(R.dimen.x14);
                viewHolder.keywordView.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
            } else {
                viewHolder.keywordView.setCompoundDrawablesRelative(null, null, null, null);
                viewHolder.keywordView.setCompoundDrawablePadding(0);
                int paddingStart = context.getResources().getDimensionPixelSize(R.dimen.x18);
                viewHolder.keywordView.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
            }
        }
        // A new listener is set in each getView call so the tap reports this row's keyword. A null
        // keyword is reported as an empty string.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null){
                    selectionListener.onKeywordClick(keyword != null ? keyword.getKeywords() : "");
                }
            }
        });
        return convertView;
    }


    /**
     * Finds the row layout and its keyword text view once per inflated row.
     */
    static class ItemViewHolder {
        final LinearLayout itemLayout;
        final TextView keywordView;
        ItemViewHolder(View convertView){
            itemLayout = convertView.findViewById(R.id.popup_key_word_layout);
            keywordView = convertView.findViewById(R.id.popup_key_word);
        }
    }

}
