/*
 * On each downward scroll, checks whether the last visible position has reached the end of the
 * layout manager's item count; if so it sets loading and calls the listener once. Later scrolls
 * are ignored until finishLoadMore or setLoadMoreFinish clears the flag. setAdapter remembers the
 * caller's adapter and, when the header is enabled and a header view exists, installs a
 * HeaderAdapter. That adapter puts the header view first and forwards everything else with
 * positions shifted by one. setHeaderEnable takes effect only at the next setAdapter or
 * addHeaderView call.
 */
package com.valvato.app.rosegal.view.RecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A list that asks its OnLoadMoreListener for the next page when it is scrolled to its last item
 * (a few items earlier with pre-loading). One request runs at a time: finishLoadMore ends it with
 * more pages to come, setLoadMoreFinish(false) ends it as the last page. With the header enabled,
 * the views of addHeaderView sit above the adapter's items.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    /**
     * How many items before the end the request fires when pre-loading is on.
     */
    private static final int PRE_LOAD_ITEMS = 4;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private boolean autoLoadMore;
    private boolean preLoading;
    /**
     * Set when a request starts; further requests are blocked until finishLoadMore or
     * setLoadMoreFinish.
     */
    private boolean loading;
    /**
     * Once false, no request is made until setLoadMoreFinish(true).
     */
    private boolean hasMore = true;
    private boolean headerEnable;
    private View headerView;
    /**
     * The caller's adapter, unwrapped, so addHeaderView can wrap it again.
     */
    private Adapter<ViewHolder> innerAdapter;

    public LoadMoreRecyclerView(@NonNull Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRecycleViewLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        this.autoLoadMore = enable;
    }

    public void setPreLoading(boolean preLoading) {
        this.preLoading = preLoading;
    }

    /**
     * Ends the running request; more pages may follow.
     */
    public void finishLoadMore() {
        loading = false;
    }

    /**
     * Ends the running request; hasMore false stops further requests.
     */
    public void setLoadMoreFinish(boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
    }

    public boolean canScrollUp() {
        return canScrollVertically(-1);
    }

    public void setHeaderEnable(boolean enable) {
        this.headerEnable = enable;
    }

    public void addHeaderView(View view) {
        headerView = view;
        if (innerAdapter != null) {
            // Sets the caller's adapter again so the new header gets wrapped in; before any
            // adapter is set, the view is only stored.
            setAdapter(innerAdapter);
        }
    }

    /**
     * The adapter arrives as a raw type and is stored as Adapter<ViewHolder>, hence the unchecked
     * suppression.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        innerAdapter = adapter;
        // Wraps only when all three hold: an adapter, the header enabled and a header view added.
        // Otherwise the adapter goes in unchanged.
        super.setAdapter(adapter != null && headerEnable && headerView != null ? new HeaderAdapter(adapter) : adapter);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only downward scrolls (dy > 0) can trigger, so a call with dy 0 or scrolling back up
        // never loads.
        if (!autoLoadMore || loading || !hasMore || loadMoreListener == null || dy <= 0) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        int last = -1;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span; the largest one counts.
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        // The count comes from the layout manager, so with a header it includes the header row.
        int count = lm == null ? 0 : lm.getItemCount();
        // With 20 items, the last visible position must be 19 without pre-loading; with
        // pre-loading, 15 or later triggers.
        if (count > 0 && last >= count - 1 - (preLoading ? PRE_LOAD_ITEMS : 0)) {
            // Set before the callback so the callback itself can clear it, for example by calling
            // finishLoadMore at once.
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    /** Puts the header view at position 0 and shifts the wrapped adapter's items by one. */
    private class HeaderAdapter extends Adapter<ViewHolder> {
        /**
         * Inner adapters must not return this view type, or their item would be built as the
         * header.
         */
        private static final int TYPE_HEADER = Integer.MIN_VALUE + 100;
        private final Adapter<ViewHolder> inner;

        HeaderAdapter(Adapter<ViewHolder> inner) {
            this.inner = inner;
            // Forwards each change of the inner adapter with positions moved one past the header.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart + 1, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Forwarded as a single item's move between the shifted positions.
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Inner position p appears at p + 1; position 0 is always the header.
            return position == 0 ? TYPE_HEADER : inner.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // The same view instance is reused whenever a header holder is created, so it is
                // first detached from any previous parent; adding a view that still has a parent
                // throws.
                if (headerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                // In a staggered grid the header must span every column, hence the full-span
                // params.
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setFullSpan(true);
                    headerView.setLayoutParams(lp);
                } else {
                    headerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // An empty anonymous subclass, because ViewHolder is abstract.
                return new ViewHolder(headerView) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The header needs no binding; other holders get their inner position.
            if (position > 0) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            // One more than the inner count, so an empty inner adapter still shows the header.
            return inner.getItemCount() + 1;
        }
    }
}
