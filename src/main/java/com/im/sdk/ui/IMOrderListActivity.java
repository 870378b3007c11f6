/*
 * Lists the order numbers stored in IMSdk so the user can pick one and send it back to the screen
 * that started this one. onCreate fills orderItems before the RecyclerView is built. The adapter
 * reports each selection into selectedOrderSn. The toolbar send action returns that number as the
 * ORDER_SN extra with RESULT_OK.
 */
package com.im.sdk.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.im.sdk.IMSdk;
import com.im.sdk.R;
import com.im.sdk.adapter.IMOrderListAdapter;
import com.im.sdk.bean.ImOrderSelectedBean;
import com.im.sdk.utils.IMUtilsKt;
import com.im.sdk.utils.SimplePaddingDecoration;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class IMOrderListActivity extends IMToolbarActivity {
    private IMOrderListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds one unselected item per stored order number; stays empty when the SDK returns null or
     * no orders.
     */
    List<ImOrderSelectedBean> orderItems = new ArrayList<>();
    private String selectedOrderSn;

    @Override
    public String getToolbarTitle() {
        return getString(R.string.im_title_order_list);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_im_orderlist;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initRecyclerView so the list is already filled when the adapter receives it
        // in setData.
        loadOrderList();
        initRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载本地订单列表
     */
    private void loadOrderList() {
        List<String> orderList = IMSdk.instance().getOrderList();
        if (null != orderList && orderList.size() > 0) {
            for (String orderNum : orderList) {
                orderItems.add(new ImOrderSelectedBean(orderNum, false));
            }
        }
    }

    /**
     * 初始化recyclerView
     */
    private void initRecyclerView() {
        adapter = new IMOrderListAdapter(this, new IMOrderListAdapter.OnOrderSelectedListener() {
            @Override
            public void onSelected(String orderSn) {
                // Keeps only the most recent selection; nothing here clears it.
                selectedOrderSn = orderSn;
            }
        });
        adapter.setData(orderItems);
        recyclerView = findViewById(R.id.rcvOrderList);
        recyclerView.addItemDecoration(new SimplePaddingDecoration(0, 0, 0,
                ScreenUtils.dip2px(this, 1)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_im_toolbar_orderlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            // A null or empty selection shows a toast and keeps the screen open. Otherwise the
            // number is put on the launching intent as ORDER_SN, returned with RESULT_OK, and the
            // activity finishes.
            if (null == selectedOrderSn || selectedOrderSn.equals("")) {
                IMUtilsKt.showToast(this, R.string.im_order_num_empt);
            } else {
                setResult(RESULT_OK, getIntent().putExtra("ORDER_SN", selectedOrderSn));
                finish();
            }
        }
        // Every item, send included, also goes through the base class handling.
        return super.onOptionsItemSelected(item);
    }
}
