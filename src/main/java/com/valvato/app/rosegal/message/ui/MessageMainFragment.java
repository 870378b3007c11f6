/*
 * Shows the message center's top-level menu list. On every onStart and pull-to-refresh it asks the
 * activity-scoped MessageViewModel for the main messages. onResult then either shows the empty
 * view with a toast or replaces the adapter data. Tapping a row opens MessageListActivity with
 * that menu's id and title as extras, and MessageListFragment reads the menu_id extra. initData is
 * empty because loading starts in onStart.
 */
package com.valvato.app.rosegal.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.entitys.MessageNetResult;
import com.valvato.app.rosegal.message.adapter.MessageMainAdapter;
import com.valvato.app.rosegal.message.bean.MessageMainBean;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.RefreshLoadMoreHelper;
import com.rosegal.R;

import app.recycler.decor.SpacingItemDecoration;
import app.support.ToastHelper;
import collection.ListUtils;
import app.message.MessageViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MessageMainFragment extends RGBaseFragment {

    @BindView(R.id.rv_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeView;
    /**
     * setData replaces this with the list from each result, so onItemClick reads the same list the
     * adapter shows.
     */
    private List<MessageMainBean> messages = new ArrayList<>();
    private MessageMainAdapter adapter;
    private RefreshLoadMoreHelper refreshHelper;
    private MessageViewModel viewModel;

    private void setData(List<MessageMainBean> list) {
        this.messages = list;
        adapter.setNewData(messages);
        refreshHelper.stopRefreshing();
    }

    private void initView() {
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(mActivity));
        adapter = new MessageMainAdapter(messages);
        recyclerView.setAdapter(adapter);
        // Adds 1 dp of spacing between rows.
        recyclerView.addItemDecoration(new SpacingItemDecoration(DisplayUtil.dpToPx(1)));

        refreshHelper = new RefreshLoadMoreHelper<>(recyclerView, adapter, mSwipeView);
        refreshHelper.initRefresh(mActivity, () -> onRefresh());

        adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(adapter1, view, position));
    }


    protected void onRefresh() {
        refreshData();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mActivity, MessageListActivity.class);
        // The key must match the menu_id extra that MessageListFragment reads.
        intent.putExtra("menu_id", messages.get(position).getMenu_id());
        intent.putExtra("menu_title", messages.get(position).getMenu_name());
        mActivity.startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(mActivity).get(MessageViewModel.class);
        initView();
        observeData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }


    /**
     * 主菜单
     */
    private void onResult(MessageNetResult result) {
        // A null, failed or empty result shows the empty view; setData is not called on this path.
        if (result == null || !result.isSuccess() || ListUtils.isEmpty((Collection) result.getData())) {
            showEmpty(R.drawable.icon_msg_empty, R.string.msg_empty);
            refreshHelper.stopRefreshing();
            // result为空，提示网络异常
            ToastHelper.showLong(result == null ? getString(R.string.no_network_tip) : result.getMsg());
        } else {
            showContent();
            // The raw cast relies on the data being a list of MessageMainBean.
            setData((List) result.getData());
        }
    }

    private void observeData() {
        viewModel.getMainMessagesLiveData().observe(this, result -> onResult(result));
    }

    /**
     * Public so that MessageMainActivity can reload the menu after a successful clear.
     */
    public void refreshData() {
        viewModel.loadMainMessages();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, including a return from MessageListActivity.
        refreshData();
    }
}
