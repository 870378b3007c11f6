// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, not served by any registry):
// the load-more footer of an adapter. When the footer row is bound while the last page is
// complete, the listener is asked for the next page; loadMoreComplete / loadMoreEnd report back.
package com.chad.library.adapter.base.module;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BaseLoadMoreModule {

    private final BaseQuickAdapter<?, ?> adapter;
    private OnLoadMoreListener loadMoreListener;
    private BaseLoadMoreView loadMoreView = new SimpleLoadMoreView();
    private LoadMoreStatus loadMoreStatus = LoadMoreStatus.Complete;
    private boolean enableLoadMore = false;
    private boolean loadEndMoreGone = false;
    private boolean enableLoadMoreIfNotFullPage = true;
    private boolean nextLoadEnable = true;
    private int preLoadNumber = 1;

    public BaseLoadMoreModule(BaseQuickAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }

    public BaseLoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    public void setLoadMoreView(BaseLoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public LoadMoreStatus getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public void setEnableLoadMore(boolean value) {
        boolean had = hasLoadMoreView();
        enableLoadMore = value;
        boolean has = hasLoadMoreView();
        if (had && !has) {
            adapter.notifyItemRemoved(getLoadMoreViewPosition());
        } else if (!had && has) {
            loadMoreStatus = LoadMoreStatus.Complete;
            adapter.notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    public boolean isEnableLoadMoreIfNotFullPage() {
        return enableLoadMoreIfNotFullPage;
    }

    public void setEnableLoadMoreIfNotFullPage(boolean value) {
        enableLoadMoreIfNotFullPage = value;
    }

    public void setPreLoadNumber(int preLoadNumber) {
        if (preLoadNumber > 1) {
            this.preLoadNumber = preLoadNumber;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // A listener set while load-more is on adds or removes the footer row.
        adapter.notifyDataSetChanged();
    }

    /** The footer row is shown while load-more is on, a listener is set and there is data. */
    public boolean hasLoadMoreView() {
        if (loadMoreListener == null || !enableLoadMore) {
            return false;
        }
        if (loadMoreStatus == LoadMoreStatus.End && loadEndMoreGone) {
            return false;
        }
        return !adapter.getData().isEmpty();
    }

    public int getLoadMoreViewPosition() {
        if (adapter.hasEmptyView()) {
            return -1;
        }
        return adapter.getHeaderLayoutCount() + adapter.getData().size() + adapter.getFooterLayoutCount();
    }

    public BaseViewHolder createViewHolder(ViewGroup parent) {
        View view = loadMoreView.getRootView(parent);
        final BaseViewHolder holder = new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            if (loadMoreStatus == LoadMoreStatus.Fail || loadMoreStatus == LoadMoreStatus.Complete) {
                loadMoreToLoading();
            }
        });
        return holder;
    }

    public void bind(BaseViewHolder holder, int position) {
        loadMoreView.convert(holder, position, loadMoreStatus);
    }

    /** Called for each bound row: near the end of the list the next page is asked for. */
    public void autoLoadMore(int position) {
        if (!hasLoadMoreView() || position < adapter.getItemCount() - preLoadNumber) {
            return;
        }
        if (loadMoreStatus != LoadMoreStatus.Complete || !nextLoadEnable) {
            return;
        }
        loadMoreStatus = LoadMoreStatus.Loading;
        RecyclerView recyclerView = adapter.getRecyclerView();
        if (recyclerView != null) {
            // Not during the bind pass: the listener may change the data.
            recyclerView.post(this::invokeLoadMoreListener);
        } else {
            invokeLoadMoreListener();
        }
    }

    private void invokeLoadMoreListener() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private void loadMoreToLoading() {
        if (loadMoreStatus == LoadMoreStatus.Loading) {
            return;
        }
        loadMoreStatus = LoadMoreStatus.Loading;
        adapter.notifyItemChanged(getLoadMoreViewPosition());
        invokeLoadMoreListener();
    }

    public void loadMoreComplete() {
        if (!hasLoadMoreView()) {
            return;
        }
        loadMoreStatus = LoadMoreStatus.Complete;
        adapter.notifyItemChanged(getLoadMoreViewPosition());
        checkDisableLoadMoreIfNotFullPage();
    }

    public void loadMoreFail() {
        if (!hasLoadMoreView()) {
            return;
        }
        loadMoreStatus = LoadMoreStatus.Fail;
        adapter.notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    public void loadMoreEnd(boolean gone) {
        if (!hasLoadMoreView()) {
            return;
        }
        int position = getLoadMoreViewPosition();
        loadEndMoreGone = gone;
        loadMoreStatus = LoadMoreStatus.End;
        if (gone) {
            adapter.notifyItemRemoved(position);
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Unless loading is allowed on a page that is not full, automatic loading waits until the
     * rows overflow the list (checked after the next layout); the footer can still be tapped.
     */
    public void checkDisableLoadMoreIfNotFullPage() {
        if (enableLoadMoreIfNotFullPage) {
            return;
        }
        final RecyclerView recyclerView = adapter.getRecyclerView();
        if (recyclerView == null) {
            return;
        }
        nextLoadEnable = false;
        recyclerView.post(() -> {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager linear = (LinearLayoutManager) manager;
                nextLoadEnable = linear.findLastCompletelyVisibleItemPosition() + 1 != adapter.getItemCount()
                        || linear.findFirstCompletelyVisibleItemPosition() != 0;
            } else {
                nextLoadEnable = true;
            }
        });
    }

    /** New data replaced the list: loading starts over. */
    public void reset() {
        if (loadMoreListener != null) {
            loadMoreStatus = LoadMoreStatus.Complete;
            loadEndMoreGone = false;
        }
    }
}
