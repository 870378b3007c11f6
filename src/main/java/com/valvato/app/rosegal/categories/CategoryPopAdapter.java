package com.valvato.app.rosegal.categories;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rosegal.R;
import com.valvato.app.rosegal.entitys.CategoryViewBean;

import java.util.List;

/**
 * The rows of a category, sort or price drop-down: plain texts or categories, the current one
 * checked. A tap on a row is reported as a child click of its text.
 */
public class CategoryPopAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    private String selectedName;
    private int selectedIndex = -1;

    public CategoryPopAdapter(List<T> data, String selectedName) {
        super(R.layout.item_category_pop, data);
        this.selectedName = selectedName;
        addChildClickViewIds(R.id.tv_name);
    }

    public CategoryPopAdapter(List<T> data, int selectedIndex) {
        super(R.layout.item_category_pop, data);
        this.selectedIndex = selectedIndex;
        addChildClickViewIds(R.id.tv_name);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, T item) {
        String name = item instanceof CategoryViewBean ? ((CategoryViewBean) item).getCat_name() : String.valueOf(item);
        boolean selected = selectedIndex >= 0 ? helper.getAdapterPosition() == selectedIndex : name.equalsIgnoreCase(selectedName);
        helper.setText(R.id.tv_name, name);
        helper.getView(R.id.tv_name).setSelected(selected);
        helper.setVisible(R.id.iv_check, selected);
    }
}
