/*
 * Shows search suggestions for what the user has typed and highlights the typed text inside each
 * suggestion. updateKeywords stores the typed prefix together with its suggestion list and
 * refreshes; clearKeywords empties both. getView styles the first match of the prefix in each
 * keyword with a 14dp size, a theme color and bold. A tapped keyword is passed to the selection
 * listener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.utils.LogUtil;
import app.utils.StringUtil;
import com.rosegal.R;

import java.util.ArrayList;
import java.util.List;

import app.search.OnKeywordClickListener;

public class SearchKeywordAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<String> keywords;
    private String userInput;
    private final Context context;
    private OnKeywordClickListener selectionListener;

    public SearchKeywordAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void clearKeywords(){
        // Resets the prefix to empty and empties the stored list in place; that list is the same
        // object last passed to updateKeywords. If no list was set, an empty one is created.
        this.userInput = "";
        if (keywords != null){
            keywords.clear();
        }else {
            keywords = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int i) {
        if (keywords != null){
            return keywords.get(i);
        }else {
            return null;
        }
    }

    public void setSelectionListener(OnKeywordClickListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void updateKeywords(String prefix, ArrayList<String> keywords){
        // A null list is ignored and the prefix is left unchanged too, so the prefix and the list
        // are always updated together.
        if (keywords == null){
            return;
        }
            this.userInput = prefix;
            this.keywords = keywords;
            notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popwindow_search_item_by_key, parent, false);
            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        final String keyword = getItem(position);
        // Only the first occurrence is styled. For the keyword "red dress" and the input "dress",
        // indexOf gives 4 and the spans cover 4 to 9. An empty input, as after clearKeywords,
        // matches at 0 and gives zero-length spans.
        if (!StringUtil.isEmpty(keyword) && keyword.contains(userInput)) {
            LogUtil.logInfo("userInputKeywords:"+userInput);
            int startIndex = keyword.indexOf(userInput);
            int endIndex = startIndex + userInput.length();
            SpannableString spannableString = new SpannableString(keyword);
            //改变大小
            AbsoluteSizeSpan fontSizeSpan = new AbsoluteSizeSpan(14, true);
            // The true argument makes 14 a dip value rather than pixels.
            spannableString.setSpan(fontSizeSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //改变颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.search_input_tips_text_color));
            spannableString.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            //改变字体
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The background is made fully transparent and the typeface reset to the default, so
            // the bold comes only from the span over the matched part.
            viewHolder.keywordView.setBackgroundColor(Color.parseColor("#00000000"));
            viewHolder.keywordView.setText(spannableString);
            viewHolder.keywordView.setTypeface(Typeface.DEFAULT);
        } else {
            // A keyword with no match, or an empty one, is shown as plain text, which also drops
            // any spans left on a recycled row.
            viewHolder.keywordView.setText(keyword);
        }
            // The listener is replaced in each getView call so it reports this row's keyword.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionListener != null){
                        selectionListener.onKeywordClick(keyword);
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
