/*
 * Shows one message category as a paged list. initView reads the menu_id extra and observes the
 * activity-scoped MessageViewModel. initData and pull-to-refresh reset to page 1 and request,
 * load-more requests the current page, and every result arrives through onResult. onListLoaded
 * replaces the rows on page 1, appends them on later pages, and advances page only when rows
 * arrive, so page holds the next page to fetch. Tapping an unexpired message reports the click,
 * opens its URI as a deep link and marks it read.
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
import com.valvato.app.rosegal.message.adapter.MessageListAdapter;
import com.valvato.app.rosegal.message.bean.MessageListBean;
import com.valvato.app.rosegal.util.DeepLinkHelper;
import com.valvato.app.rosegal.util.DeepLinkUtil;
import com.valvato.app.rosegal.util.RefreshLoadMoreHelper;
import com.rosegal.R;

import app.support.CollectionUtils;
import app.support.ToastHelper;
import app.message.MessageViewModel;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends RGBaseFragment {

    @BindView(R.id.rv_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeView;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<MessageListBean.MessageBean> messages = new ArrayList<>();
    private MessageListAdapter adapter;
    private RefreshLoadMoreHelper refreshHelper;
    private MessageViewModel viewModel;
    private String menuId;
    private int page = 1;
    private int pageSize;


    private void onListLoaded(MessageListBean data) {
        // 结束刷新
        refreshHelper.stopRefreshing();

        if (CollectionUtils.isEmpty(data.getList())) {
            if (this.page == 1) {
                messages.clear();
                adapter.notifyDataSetChanged();
            } else {
                refreshHelper.finishLoadPage(null);
            }
            return;
        }

        // If getList throws, list stays null and finishLoadPage receives null.
        List<MessageListBean.MessageBean> list = null;
        try {
            list = data.getList();
            if (CollectionUtils.isNotEmpty(list)) {
                if (this.page == 1) {
                    this.messages.clear();
                }
                this.messages.addAll(list);
                adapter.notifyDataSetChanged();
                // Example: page 1 arrives with 10 rows, page becomes 2, and the next load-more
                // asks for page 2.
                page++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshHelper.finishLoadPage(list);
    }

    private void initView() {
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(mActivity));
        adapter = new MessageListAdapter(messages);
        recyclerView.setAdapter(adapter);
        refreshHelper = new RefreshLoadMoreHelper<>(recyclerView, adapter, mSwipeView);
        refreshHelper.initRefresh(mActivity, () -> onRefresh());

        refreshHelper.setLoadMoreCallback(() -> onLoadMore());

        adapter.setOnItemClickListener((adapter1, view, position) -> onMessageClick(adapter1, view, position));
    }

    protected void onRefresh() {
        initData();
    }

    private void onLoadMore() {
        requestList();
    }


    private void onMessageClick(BaseQuickAdapter adapter, View view, int position) {
        MessageListBean.MessageBean bean = messages.get(position);
        // Expired messages ignore taps: nothing is reported, opened or marked.
        if (bean.getIs_expire() == 1) {
            return;
        }
        // The click is reported before parsing, so it is still reported when the URI below is
        // malformed.
        viewModel.reportMessageClick(menuId, bean.getMsg_id(), bean.getMedia_source(), bean.getCampaign());
        try {
            // A malformed URL throws URISyntaxException, which skips navigation, tracking and the
            // read mark.
            Intent intent = Intent.parseUri(bean.getUrl(), 0);
            DeepLinkUtil.openUri(getActivity(), intent.getData(), intent.getData());
            DeepLinkHelper.trackPushNotification(mActivity, bean.getMedia_source(), bean.getCampaign(), false);
            // Only the local bean is updated, and just that row is redrawn.
            bean.setIs_read(1);
            this.adapter.notifyItemChanged(position);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initData() {
        this.page = 1;
        requestList();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Scoped to the activity, so any fragment that asks the same activity for this ViewModel
        // gets the same instance.
        viewModel = ViewModelProviders.of(mActivity).get(MessageViewModel.class);

        menuId = mActivity.getIntent().getStringExtra("menu_id");
        // Ten rows per request.
        pageSize = 10;
        initView();
        // Observing comes after initView because onResult uses the adapter and refreshHelper set
        // up there.
        observeData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }


    private void onResult(MessageNetResult result) {
        if (result == null) {
            ToastHelper.showLongResource(R.string.no_network_tip);
        } else if (result.isSuccess()) {
            onListLoaded((MessageListBean) result.getData());
        } else {
            ToastHelper.showShort(result.getMsg());
        }
        // Every null or failed result also stops refreshing and finishes the load with null,
        // whatever page was asked for.
        if (result == null || !result.isSuccess()) {
            refreshHelper.stopRefreshing();
            refreshHelper.finishLoadPage(null);
        }
        showEmptyIfNeeded(result);
    }

    private void observeData() {
        viewModel.getMessageListLiveData()
                .observe(this, result -> onResult(result));
    }

    private void requestList() {
        viewModel.loadMessageList(menuId, page, pageSize);
    }


    /**
     * Decides the empty view after onListLoaded has run. Example: page 1 with rows has already
     * advanced page to 2, so content shows. An empty or failed page 1 leaves page at 1 and shows
     * the empty view. A failed load-more on page 3 keeps the content.
     */
    private void showEmptyIfNeeded(MessageNetResult<MessageListBean> result) {
        if (this.page == 1 && (result == null || !result.isSuccess()
                || result.getData() == null || CollectionUtils.isEmpty(result.getData().getList()))) {
            showEmpty(R.drawable.icon_msg_empty, R.string.msg_empty);
        } else {
            showContent();
        }
    }

}
