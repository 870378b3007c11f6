/*
 * Shows the sidebar filter list, one row per group, and each row can expand into a nested list of
 * child options. Rows 0 and 1 are type 2 toggles with no children. childFilters is indexed by row
 * minus 2, so it must be built in step with the group list, as GoodsGroupFilter.loadFilters does.
 * toggleGroup, called with a row position, keeps at most one non-type-2 group expanded through
 * SelectionHolder. Tapping a child calls ChildFilterAdapter.toggleChild, which rebuilds the joined
 * name and code strings; applySelection then copies them into the group, and the row's condition
 * text is refreshed.
 */
package com.valvato.app.rosegal.categories;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.R;

import java.util.List;

public class FilterGroupAdapter extends BaseQuickAdapter {

    private List<List<GoodsChildFilter>> childFilters;

    /**
     * Remembers the last toggled group and its row, so the next toggle can collapse it.
     */
    private final SelectionHolder selection = new SelectionHolder();
    private Context context;


    public FilterGroupAdapter(@Nullable List<GoodsGroupFilter> data, List<List<GoodsChildFilter>> list, Context context) {
        super(R.layout.filter_item, data);
        this.childFilters = list;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertGroup(helper, (GoodsGroupFilter) item);
    }

    /**
     * Example: with the group at row 3 expanded, toggling row 5 collapses row 3, expands row 5 and
     * records row 5. Toggling row 5 again skips the collapse step and just flips it. A recorded
     * type 2 group is never cleared here, so the two toggle rows act on their own.
     */
    public void toggleGroup(int position) {
        GoodsGroupFilter g = (GoodsGroupFilter) getItem(position);

        if (selection.selectedGroup != null) {
            GoodsGroupFilter sg = selection.selectedGroup;

            if (sg.getType() != 2 && sg != g) {
                sg.setSelected(false);
                notifyItemChanged(selection.position);
            }
        }

        // Flips instead of setting, so a second tap on the same row collapses it, or unticks a
        // type 2 row.
        g.setSelected(!g.isSelected());   //  反选
        notifyItemChanged(position);
        selection.selectedGroup = g;
        selection.position = position;
    }


    protected void convertGroup(BaseViewHolder helper, final GoodsGroupFilter group) {

        // Captured for the child click handler below, which uses it to refresh this row and,
        // through it, to pick the child list.
        final int position = helper.getAdapterPosition();

        helper.setText(R.id.tv_name, group.getName());

        helper.setText(R.id.tv_cnd, group.getSelectedValues());
        final TextView tvCnd = helper.getView(R.id.tv_cnd);
        // type 2: 单选项（清除过滤、优先发货），无子项
        if (group.getType() == 2) {
            helper.setBackgroundRes(R.id.iv_icon, group.isSelected() ? R.drawable.icon_radiobox_seleceted : R.drawable.icon_radiobox);
            helper.setVisible(R.id.rv_child, false);
        } else {
            helper.setBackgroundRes(R.id.iv_icon, group.isSelected() ? R.drawable.icon_arrow_grey_up : R.drawable.icon_arrow_grey_down);

            final RecyclerView rvChild = helper.getView(R.id.rv_child);

            // 前两项为单选项，子项列表从第三项开始对应
            if (position - 2 > -1) {
                List<GoodsChildFilter> childFilteres = childFilters.get(position - 2);
                boolean hasChild = false;
                if (childFilteres != null && childFilteres.size() > 0) {
                    hasChild = true;
                }
                // The child list is shown only when it is non-empty and the group is expanded. A
                // null or empty list leaves the row with just its arrow.
                helper.setVisible(R.id.rv_child, hasChild && group.isSelected());
                if (hasChild) {
                    // A new layout manager and adapter are made on every bind, so selection lives
                    // in the GoodsChildFilter objects, not in the adapter.
                    rvChild.setLayoutManager(new LinearLayoutManager(context));
                    final ChildFilterAdapter childAdapter = new ChildFilterAdapter(childFilteres, context);
                    childAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, final int p) {
                            childAdapter.toggleChild(p);
                            // Order matters: toggleChild rebuilds the joined strings first, and
                            // applySelection copies them into the group before the text view reads
                            // them.
                            childAdapter.applySelection(group);
                            tvCnd.setText(group.getSelectedValues());
                            // Applies only to the group named like text_price. Selecting a range
                            // stores its filterValue on the group and collapses the row;
                            // unselecting sets it to an empty string.
                            if (context.getResources().getString(R.string.text_price).equalsIgnoreCase(group.getName())) {
                                GoodsChildFilter filter = (GoodsChildFilter) childAdapter.getItem(p);
                                if (filter.isSelected()) {
                                    group.setFilterValue(filter.getFilterValue());
                                    group.setSelected(false);
                                    notifyItemChanged(position);
                                } else {
                                    group.setFilterValue("");
                                }
                            }
                        }
                    });
                    rvChild.setAdapter(childAdapter);
                }
            }
        }

    }

    /**
     * 保存当前选中的
     */
    static final class SelectionHolder {
        public GoodsGroupFilter selectedGroup;
        public int position;
    }

    class ChildFilterAdapter extends BaseQuickAdapter {

        private StringBuilder valueNames = new StringBuilder();
        private StringBuilder valueCodes = new StringBuilder();

        private Context context;

        public ChildFilterAdapter(@Nullable List<GoodsChildFilter> data, Context context1) {
            super(R.layout.filter_child_item, data);
            this.context = context1;
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertChild(helper, (GoodsChildFilter) item);
        }

        /**
         * Example with exclusive options A and B, A selected: tapping B clears A, selects B, and
         * sets names to B's name and codes to B's value. Tapping B again leaves nothing selected
         * and both strings empty.
         */
        public void toggleChild(int p) {
            GoodsChildFilter f = (GoodsChildFilter) getItem(p);

            // 排它处理  exclusive true
            // 删除其他兄弟节点的选择, bool false
            if (f.isExclusive()) {
                for (GoodsChildFilter of : (List<GoodsChildFilter>) getData()) {
                    if (of != f) {
                        of.setSelected(false);
                    }
                }
            }

            f.setSelected(!f.isSelected());
            // Refreshes the whole list because an exclusive tap can change sibling rows too.
            notifyDataSetChanged();

            // 是否多选控制
            if (f.isExclusive()) {
                valueNames.setLength(0);
                valueCodes.setLength(0);

                if (f.isSelected()) {
                    valueNames.append(f.getName());
                    valueCodes.append(f.getValue());
                }
            } else {
                valueNames.setLength(0);
                valueCodes.setLength(0);

                // Non-exclusive: names are joined with "," and codes with "_". Example: with Red
                // and Blue selected, names is "Red,Blue" and codes is their values joined by "_".
                for (GoodsChildFilter of : (List<GoodsChildFilter>) getData()) {
                    if (of.isSelected()) {
                        if (valueNames.length() > 0) {
                            valueNames.append("," + of.getName());
                            valueCodes.append("_" + of.getValue());
                        } else {
                            valueNames.append(of.getName());
                            valueCodes.append(of.getValue());
                        }
                    }
                }
            }
        }

        public void applySelection(GoodsGroupFilter grp) {
            grp.setSelectedValues(valueNames.toString());
            grp.setSelectedCodes(valueCodes.toString());
        }

        /**
         * Selected children get the brand colour and a visible icon; the others are grey with the
         * icon hidden.
         */
        protected void convertChild(BaseViewHolder helper, GoodsChildFilter child) {
            boolean selected = child.isSelected();

            helper.setText(R.id.tv_name, child.getName()).setTextColor(R.id.tv_name, selected ? ContextCompat.getColor(context, R.color.color_brand) : ContextCompat.getColor(context, R.color.color_999999));
            helper.setVisible(R.id.iv_icon, selected);
        }

    }
}
