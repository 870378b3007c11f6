/*
 * Shows a list of goods passed in by another screen. initView takes the list from the shared
 * DataCache under "goods_list" and the total price, currency, rate and source from the host
 * activity's intent, then gives all of them to a GoodsListAdapter on a RecyclerView. setListeners
 * reads titleView and backButton, which initView looks up, so initView must run first.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GoodsListAdapter;

import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.DataCache;
import com.rosegal.R;

import java.util.List;

import app.recycler.decor.SpacingItemDecoration;

public class ShowBuyingGoodsFragment<T> extends BackHandleFragment {

    private TextView titleView;
    private ImageView backButton;
    private GoodsListAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Finishing the host activity closes the whole screen rather than only this fragment.
     */
    private void onBackClick(View view) {
        hostActivity.finish();
    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        backButton = view.findViewById(R.id.iv_top_back);
        titleView = view.findViewById(R.id.iv_top_title);

        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new GoodsListAdapter<>(hostContext);

        List list = (List) DataCache.getInstance().getCache("goods_list");
        // When these extras are missing, the total falls back to 0, the rate to 1 and the currency
        // to null.
        double totalValue = hostActivity.getIntent().getDoubleExtra("total_price", 0);
        String currency = hostActivity.getIntent().getStringExtra("currency");
        double rateValue = hostActivity.getIntent().getDoubleExtra("ratevalue", 1);
        int source = hostActivity.getIntent().getIntExtra("source", 0);
        // fall back to the default source type when none was passed
        source = source == 0 ? 3 : source;

        adapter.setItems(list);
        adapter.setGoodsParams(currency, rateValue, totalValue, source);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(hostContext));

        // dpToPx(1.0F) converts 1dp into pixels for the spacing between rows.
        recyclerView.addItemDecoration(new SpacingItemDecoration(CommonUtils.dpToPx(1.0F)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setListeners() {
        titleView.setText(R.string.product_list);
        backButton.setOnClickListener(view1 -> onBackClick(view1));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_show_buying_goods;
    }
}
