package com.chad.library.adapter.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Paged list: sets up the RecyclerView and the adapter's load-more footer from the listener, asks
 * the listener for page after page (onRequest) and takes each result back in refreshData.
 * With load-more on, an adapter that implements LoadMoreModule shows the listener's load-more
 * view through its module; any other adapter gets it as a footer, and reaching the end of the list
 * (or tapping the footer) asks for the next page.
 */
public class LoadMoreHelper<T, A extends BaseQuickAdapter<T, ? extends BaseViewHolder>> {

    public static final int PAGE_SIZE = 10;

    private final RecyclerView recyclerView;
    private final A adapter;
    private final OnLoadMoreHelperListener listener;
    /** Last page shown; an adapter handed in with items counts as page 1. */
    private int page;
    private int requestPage;
    private boolean loading;
    /** Footer of an adapter without a load-more module, and its state. */
    private BaseLoadMoreView footerView;
    private BaseViewHolder footer;
    private LoadMoreStatus footerStatus = LoadMoreStatus.Complete;

    public LoadMoreHelper(RecyclerView recyclerView, A adapter, OnLoadMoreHelperListener listener) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.listener = listener;
        this.page = adapter.getData().isEmpty() ? 0 : 1;
        RecyclerView.LayoutManager layoutManager = listener.getLayoutManager();
        recyclerView.setLayoutManager(layoutManager != null ? layoutManager
                : new LinearLayoutManager(recyclerView.getContext()));
        RecyclerView.ItemDecoration decoration = listener.getItemDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        RecyclerView.ItemAnimator animator = listener.getItemAnimator();
        if (animator != null) {
            recyclerView.setItemAnimator(animator);
        }
        if (listener.isEnableLoadMore()) {
            BaseLoadMoreView loadMoreView = listener.getLoadMoreView();
            if (adapter instanceof LoadMoreModule) {
                if (loadMoreView != null) {
                    adapter.getLoadMoreModule().setLoadMoreView(loadMoreView);
                }
                adapter.getLoadMoreModule().setEnableLoadMore(true);
                adapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);
            } else {
                setupFooter(loadMoreView != null ? loadMoreView : new SimpleLoadMoreView());
            }
        }
        recyclerView.setAdapter(adapter);
    }

    private void setupFooter(BaseLoadMoreView loadMoreView) {
        footerView = loadMoreView;
        footer = new BaseViewHolder(loadMoreView.getRootView(recyclerView));
        footer.itemView.setOnClickListener(v -> {
            if (footerStatus == LoadMoreStatus.Complete || footerStatus == LoadMoreStatus.Fail) {
                onLoadMore();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (footerStatus == LoadMoreStatus.Complete && !adapter.getData().isEmpty()
                        && !view.canScrollVertically(1)) {
                    onLoadMore();
                }
            }
        });
    }

    private void showFooter(LoadMoreStatus status) {
        footerStatus = status;
        if (adapter.getData().isEmpty()) {
            return;
        }
        if (footer.itemView.getParent() == null) {
            adapter.addFooterView(footer.itemView);
        }
        footerView.convert(footer, 0, status);
    }

    /** Total pages for total items, a part page counting as one. */
    public static int calTotalPage(int total, int pageSize) {
        if (pageSize <= 0 || total <= 0) {
            return 0;
        }
        return (total + pageSize - 1) / pageSize;
    }

    /** First load: shows the loading state and asks for page 1. */
    public void onLoadingData() {
        if (listener.isInitCheckNetwork() && !isNetworkAvailable(recyclerView.getContext())) {
            listener.showNoNetworkView();
            return;
        }
        listener.showLoadingView();
        request(1);
    }

    /** Asks for the page after the last one shown. */
    public void onLoadMore() {
        request(page + 1);
    }

    /** Try again after an error: from page 1 when nothing is shown yet. */
    public void onRetry() {
        if (adapter.getData().isEmpty()) {
            onLoadingData();
        } else {
            onLoadMore();
        }
    }

    private void request(int pageToLoad) {
        if (loading) {
            return;
        }
        requestPage = pageToLoad;
        loading = listener.onRequest(pageToLoad, PAGE_SIZE);
        if (loading && footer != null && pageToLoad > 1) {
            showFooter(LoadMoreStatus.Loading);
        } else if (!loading && footer == null && pageToLoad > 1 && listener.isEnableLoadMore()) {
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    /**
     * Result of the last request: page 1 replaces the list, later pages are appended. A null
     * list or hasMore false ends paging.
     */
    public void refreshData(List<T> list, boolean hasMore) {
        loading = false;
        if (list != null) {
            if (requestPage <= 1) {
                adapter.setList(list);
            } else {
                adapter.addData(list);
            }
            page = requestPage;
        }
        if (adapter.getData().isEmpty()) {
            listener.showEmptyView();
        } else {
            listener.showContentView();
        }
        boolean more = list != null && hasMore;
        if (footer != null) {
            showFooter(more ? LoadMoreStatus.Complete : LoadMoreStatus.End);
        } else if (listener.isEnableLoadMore()) {
            if (more) {
                adapter.getLoadMoreModule().loadMoreComplete();
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }
        listener.onComplete();
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The screen that owns the list: gives its parts and states, and sends the page requests
     * (onRequest returns false when no request went out).
     */
    public interface OnLoadMoreHelperListener {

        RecyclerView.LayoutManager getLayoutManager();

        RecyclerView.ItemDecoration getItemDecoration();

        default RecyclerView.ItemAnimator getItemAnimator() {
            return null;
        }

        boolean isInitCheckNetwork();

        boolean isEnableLoadMore();

        BaseLoadMoreView getLoadMoreView();

        boolean onRequest(int curPage, int pageSize);

        void showLoadingView();

        void showContentView();

        void showEmptyView();

        void showErrorView();

        default void showNoNetworkView() {
            showErrorView();
        }

        default void onComplete() {
        }
    }
}
