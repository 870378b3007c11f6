/*
 * Coordinates pull-to-refresh from a SwipeRefreshLayout with the load-more module of a
 * BaseQuickAdapter so that the two do not run together. Starting load-more disables the swipe, a
 * refresh disables load-more, and finishLoad or stopRefreshing turns them back on. Callers
 * register RefreshCallback through initRefresh and LoadMoreCallback through setLoadMoreCallback,
 * then report each page to finishLoad.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.valvato.app.rosegal.view.CustomLoadMoreView;
import com.rosegal.R;

import java.util.List;

public class RefreshLoadMoreHelper<T> implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RefreshCallback refreshCallback;
    private LoadMoreCallback loadMoreCallback;

    public RefreshLoadMoreHelper(RecyclerView recyclerView, BaseQuickAdapter adapter, SwipeRefreshLayout swipeRefreshLayout) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Swipe refresh is disabled while a page loads so that a refresh cannot overlap it;
     * stopRefreshing re-enables it.
     */
    private void onLoadMoreTriggered() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
        if (loadMoreCallback != null) {
            loadMoreCallback.onLoadMore();
        }
    }

    public void setLoadMoreCallback(LoadMoreCallback loadMoreCallback) {
        this.loadMoreCallback = loadMoreCallback;
        // Load-more is wired only for a non-null callback. A null callback leaves any earlier
        // listener in place; disableLoadMore is the method that clears it.
        enableLoadMore(loadMoreCallback != null);
    }

    public void initRefresh(Context context, RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.status_bar_color));
        }
    }

    public void loadMoreComplete2() {
        if (adapter != null) {
            adapter.getLoadMoreModule().loadMoreComplete();
            // Re-enables load-more as well, since onRefresh switched it off.
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    public void loadMoreEnd2() {
        if (adapter != null) {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    public void disableLoadMore() {
        // Requires a non-null adapter, unlike the methods that check for null.
        adapter.getLoadMoreModule().setOnLoadMoreListener(null);
        adapter.getLoadMoreModule().setEnableLoadMore(false);
    }

    protected void enableLoadMore(boolean enabled) {
        // Acts only when the adapter implements LoadMoreModule and enabled is true; false changes
        // nothing.
        if (adapter instanceof BaseQuickAdapter &&
                adapter instanceof LoadMoreModule && enabled) {
            BaseLoadMoreModule module = adapter.getLoadMoreModule();
            module.setEnableLoadMore(true);
            module.setLoadMoreView(new CustomLoadMoreView());
            module.checkDisableLoadMoreIfNotFullPage();
            module.setOnLoadMoreListener(() -> onLoadMoreTriggered());
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off so it cannot run during the refresh; finishLoad turns it back
        // on.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        if (refreshCallback != null) {
            refreshCallback.onRefresh();
        }
    }

    public void setPreLoadNumber2(int num) {
        if (adapter != null) {
            adapter.getLoadMoreModule().setPreLoadNumber(num);
        }
    }

    public void finishLoad(int pageSize, List<T> list) {
        stopRefreshing();
        // Only emptiness decides the outcome. A list of 5 items and a list of 20 both call
        // loadMoreComplete2, while a null or empty list calls loadMoreEnd2.
        if (list == null || list.size() == 0) {
            loadMoreEnd2();
        } else {
            loadMoreComplete2();
        }
    }

    public void finishLoadPage(List<T> list) {
        finishLoad(20, list);
    }

    public void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
    }


    public interface RefreshCallback {
        void onRefresh();
    }

    public interface LoadMoreCallback {
        void onLoadMore();
    }
}
