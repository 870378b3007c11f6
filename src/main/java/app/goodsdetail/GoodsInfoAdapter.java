/*
 * ListView adapter that shows each entry of a String map as a key/value row, inflating
 * item_goods_detail and caching a view holder in each row's tag. The entries are copied once in
 * the constructor, so the row count is fixed and the rows follow the map's iteration order at that
 * moment. A LinkedHashMap, for example, keeps its insertion order.
 */
package app.goodsdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rosegal.R;

import java.util.ArrayList;
import java.util.Map;

public class GoodsInfoAdapter extends BaseAdapter {
    /**
     * A raw list of Map.Entry objects, which getItem casts back to String entries.
     */
    private final ArrayList items = new ArrayList();
    public GoodsInfoAdapter(Map<String, String> map){
        items.addAll(map.entrySet());
    }
    @Override
    public Map.Entry<String, String> getItem(int position) {
        return (Map.Entry<String, String>) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Rows never change after construction, so the position is a stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_detail,parent,false);
            viewHolder.keyText = convertView.findViewById(R.id.goods_info_item_key);
            viewHolder.valueText = convertView.findViewById(R.id.goods_info_item_value);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map.Entry<String, String> entry = getItem(position);
        // A key of exactly "title" hides its label, leaving only the value. Visibility is set on
        // every bind because recycled rows keep whatever state they were last given.
        viewHolder.keyText.setVisibility(entry.getKey().equals("title")?View.GONE : View.VISIBLE);
        // The label always gets a colon, so key "Color" shows "Color:". It is set even while
        // hidden.
        viewHolder.keyText.setText(entry.getKey() + ":");
        viewHolder.valueText.setText(entry.getValue());
        return convertView;
    }

    class ViewHolder{
        TextView keyText;
        TextView valueText;
    }
}
