/*
 * Shows a navigation tree as a three-column grid. CategoryViewModel loads the data, and
 * onNavigationLoaded copies nav_childs into the list that the adapter shares. Rows of item type 2
 * span the full width and other rows take one cell. Tapping a type 1 row starts
 * GoodsByCategoryActivity, and taps on other rows are ignored. The state view shows loading until
 * a result arrives, then empty or content.
 */
package com.valvato.app.rosegal.categories;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fz.multistateview.MultiStateView;
import com.rosegal.R;
import com.valvato.app.rosegal.adapters.CategorySubAdapter;
import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.entitys.CategoryBean;
import com.valvato.app.rosegal.ui.activitys.GoodsByCategoryActivity;
import com.valvato.app.rosegal.util.Json.PriceParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The category tree from v4_5.navigation.get_navigation: each top category as a header row over
 * its sub-categories, three a row. A sub-category opens its goods in GoodsByCategoryActivity.
 */
public class CategoryActivity extends RGBaseActivity implements NavChildListener {
    private static final int SPAN_COUNT = 3;

    /**
     * The adapter and the span lookup share this list by reference, so it is cleared and refilled
     * in place rather than replaced.
     */
    private final List<CategoryBean.Data.NavChilds> navChilds = new ArrayList<>();
    private CategorySubAdapter adapter;
    private MultiStateView stateView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toolbar_recycler_view;
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateView = findViewById(R.id.multi_state_view);
        // The refresh gesture is turned off. The list loads only through the single loadNavigation
        // call in onCreate.
        findViewById(R.id.swipe_refresh_layout).setEnabled(false);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        // Header rows (item type 2) take the whole width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the list's end take one cell. For example, a header followed by
                // four children gives position 0 a full row, positions 1 to 3 one row, and
                // position 4 one cell of the next row.
                return position < navChilds.size() && navChilds.get(position).getItemType() == 2 ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategorySubAdapter(navChilds, 0);
        adapter.setOnItemClickListener((a, view, position) -> {
            CategoryBean.Data.NavChilds item = navChilds.get(position);
            if (item.getItemType() == 1) {
                onNavChildSelected(item);
            }
        });
        recyclerView.setAdapter(adapter);

        CategoryViewModel viewModel = new ViewModelProvider(this).get(CategoryViewModel.class);
        // Observing with this activity ties delivery to its lifecycle. Every bean emitted replaces
        // the whole list.
        viewModel.getCategoryData().observe(this, this::onNavigationLoaded);
        // Loading is shown before the request, so the first result switches the view to content or
        // empty.
        stateView.showLoading();
        viewModel.loadNavigation();
    }

    private void onNavigationLoaded(CategoryBean bean) {
        navChilds.clear();
        // A null bean, an unsuccessful result, or a missing data object or list all end in an
        // empty list and the empty state.
        if (bean != null && bean.isSuccess() && bean.getData() != null && bean.getData().getNav_childs() != null) {
            navChilds.addAll(bean.getData().getNav_childs());
        }
        adapter.notifyDataSetChanged();
        if (navChilds.isEmpty()) {
            stateView.showEmpty();
        } else {
            stateView.showContent();
        }
    }

    @Override
    public void onNavChildSelected(CategoryBean.Data.NavChilds navChilds) {
        Intent intent = new Intent(this, GoodsByCategoryActivity.class);
        // The nav id goes through PriceParser.parseId before it is put in the extras. The name and
        // node type are passed as they are.
        intent.putExtra("key_category_cat_id", PriceParser.parseId(navChilds.getNavId()));
        intent.putExtra("key_category_cat_name", navChilds.getNavName());
        intent.putExtra("key_category_node_type", navChilds.getNodeType());
        startActivity(intent);
    }
}
