/*
 * Adds an optional pull-to-refresh header row and a load-more footer row around a caller's
 * RecyclerView adapter. setAdapter wraps the given adapter in WrapperAdapter, which puts the
 * header at position 0 and the footer last, and shifts every other position by one when a header
 * exists. DataObserver passes the wrapped adapter's change notifications to RecyclerView's own
 * observer with that same shift, then reapplies footer visibility. Touch moves feed halved drag
 * distances to an OverScrollHeader, and on release the header either starts onRefresh or springs
 * back; finishRefresh and setLoadMoreFinish end that state. Header and footer views given before
 * an adapter exists are kept and attached later in setAdapter.
 */
package com.fz.xrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.header.OverScrollHeader;

import java.lang.reflect.Field;

public class XRecyclerView extends SlopeRecyclerView {
    /**
     * Created in setAdapter and null until then or after setAdapter(null); most header and footer
     * operations do nothing or stash their view while it is null.
     */
    private WrapperAdapter wrapperAdapter;


    private boolean loadMoreEnabled = true;//上拉加载开关
    private boolean refreshEnabled = true;//下拉刷新开关
    private boolean finishGoneLoadMore = true;//无更多内容时结束加载更多是否隐藏

    private int preLoadNumber;//预加载数量
    private boolean loadingMore;//加载更多
    private boolean loadMoreFinished = false;//没有更多数据

    /**
     * Layout ids read from XML attributes; 0 means none. They are kept so setAdapter can inflate
     * them once a wrapper exists.
     */
    private int refreshViewResId;
    private int loadMoreViewResId;


    /**
     * Holds a refresh view supplied before any adapter was set, so setAdapter can attach it to the
     * new wrapper.
     */
    private View refreshView;//头部刷新视图
    private View loadMoreView;//底部加载更多视图

    /**
     * Set whenever a header or footer view given to this list is an OverScrollHeader; touch
     * handling and finishRefresh work only when it is non-null.
     */
    private OverScrollHeader refreshHeader;//头部刷新视图 header
    private OnRefreshListener onRefreshListener;


    /**
     * -1 marks "no touch tracked yet", so the first event of a gesture seeds it before a delta is
     * computed.
     */
    private float lastTouchY = -1;//记录上次触摸位置
    /**
     * Sum of halved drag distances since the last ACTION_DOWN, passed to the header as its total
     * pull.
     */
    private float offsetY;//偏移位置

    private boolean refreshing = false;//正在刷新
    DataObserver dataObserver = null;
    int lastLoadPosition = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * Returns the largest entry, or Integer.MIN_VALUE for an empty array; e.g. {7, 9, 8} gives 9.
     */
    private int findMax(@NonNull int[] lastPositions) {
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            max = Math.max(max, value);
        }
        return max;
    }

    /**
     * Reads both view ids and tries to attach them, then creates the observer. The observer must
     * be created here, after super's constructor, because it reads RecyclerView's internal
     * observer field by reflection.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XRecyclerView);
        refreshViewResId = ta.getResourceId(R.styleable.XRecyclerView_xrv_refresh_view, 0);
        loadMoreViewResId = ta.getResourceId(R.styleable.XRecyclerView_xrv_load_more_view, 0);

        ta.recycle();
        // No adapter exists yet during construction. The refresh view is therefore inflated and
        // stored in refreshView, while the load-more id inflates nothing until setAdapter runs.
        addRefreshViewById(refreshViewResId);
        addLoadMoreViewById(loadMoreViewResId);
        dataObserver = new DataObserver();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    private void setLoadingMore(boolean loading) {
        loadingMore = loading;
    }


    @Override
    public Adapter getAdapter() {
        // Returns the caller's own adapter, not the wrapper, so callers see positions without the
        // header and footer rows.
        return wrapperAdapter != null ? wrapperAdapter.wrappedAdapter : null;
    }

    private boolean isRefreshHeaderAttached() {
        // The header counts as attached only while its view has a parent, meaning the list
        // currently holds the header row.
        return refreshHeader.getHeaderView().getParent() != null;
    }

    /**
     * Returns the wrapper, whose positions and item count include the header and footer rows.
     */
    public Adapter getAutoLoadAdapter() {
        return wrapperAdapter;
    }

    /**
     * For linear and grid managers this uses findLastVisibleItemPosition. For staggered grids it
     * takes the maximum over the per-span results, so spans ending at 7, 9 and 8 give 9. Any other
     * manager reports its last item index, itemCount - 1.
     */
    public int getLastVisiblePosition() {
        int position;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] lastPositions = manager.findLastVisibleItemPositions(new int[manager.getSpanCount()]);
            position = findMax(lastPositions);
        } else {
            position = getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    public boolean isFinishGoneLoadMore() {
        return finishGoneLoadMore;
    }

    public void addLoadMoreViewById(int res) {
        if (res != 0) {
            addLoadMoreViewById(res, true);
        }
    }

    /**
     * Inflates only when a wrapper exists; otherwise it does nothing, and setAdapter later retries
     * with loadMoreViewResId.
     */
    public void addLoadMoreViewById(int res, boolean fullSpan) {
        if (res != 0 && wrapperAdapter != null) {
            View view = LayoutInflater.from(getContext()).inflate(res, this, false);
            addLoadMoreView(view, fullSpan);
        }
    }

    public void addLoadMoreView(View view) {
        addLoadMoreView(view, true);
    }

    /**
     * The second argument becomes the footer holder's full-span flag. An OverScrollHeader given
     * here also becomes the pull header, and it is placed in the footer without the FrameLayout
     * wrap.
     */
    public void addLoadMoreView(View view, boolean needWrap) {
        if (view instanceof OverScrollHeader) {
            refreshHeader = (OverScrollHeader) view;
        }
        if (wrapperAdapter != null) {
            wrapperAdapter.setFooterView(view, !(view instanceof OverScrollHeader), needWrap);
        } else {
            // Without a wrapper, the view is kept until setAdapter attaches it.
            loadMoreView = view;
        }
    }

    public void addRefreshViewById(int refresh) {
        if (refresh != 0) {
            addRefreshViewById(refresh, true);
        }
    }

    /**
     * Unlike the load-more variant, this inflates even without a wrapper, and addRefreshView then
     * stores the result for later.
     */
    public void addRefreshViewById(int refresh, boolean fullSpan) {
        if (refresh != 0) {
            View view = LayoutInflater.from(getContext()).inflate(refresh, this, false);
            addRefreshView(view, fullSpan);
        }
    }


    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops receiving the wrapped adapter's changes while off screen; onAttachedToWindow
        // registers the observer again.
        unregisterDataObserver();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (wrapperAdapter != null) {
            // Registering an observer that is already registered throws, so it is removed first.
            unregisterDataObserver();
            wrapperAdapter.wrappedAdapter.registerAdapterDataObserver(dataObserver);
            // Refreshes every row, since changes made while detached were not forwarded.
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    private void unregisterDataObserver() {
        if (wrapperAdapter != null) {
            // Unregistering an observer that is not registered throws IllegalStateException, which
            // is swallowed here.
            try {
                wrapperAdapter.wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Pull handling runs only when refresh is enabled and an OverScrollHeader exists; every
        // event still reaches super unless the early return fires.
        if (refreshEnabled && null != refreshHeader) {
            if (lastTouchY == -1) {
                lastTouchY = e.getRawY();
            }
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = e.getRawY();
                    offsetY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaY = e.getRawY() - lastTouchY;
                    lastTouchY = e.getRawY();
                    // The finger's travel is halved before it reaches the header: a 40 px drag
                    // moves offsetY by 20.
                    deltaY = deltaY / 2.0f;
                    offsetY += deltaY;
                    if (isRefreshHeaderAttached() && !refreshing) {
                        refreshHeader.onOverScroll(deltaY, offsetY);
                        if (refreshHeader.getVisibleHeight() > 0) {
                            // While the header shows any height, the move is consumed here, so
                            // RecyclerView does not scroll the list for it.
                            return false;
                        }
                    }
                    break;
                default:
                    // Any action other than down or move ends tracking. lastTouchY becomes -1 so
                    // the next gesture starts fresh.
                    lastTouchY = -1;
                    if (isRefreshHeaderAttached() && !refreshing) {
                        // A header pulled far enough starts the refresh; otherwise it springs back.
                        if (refreshHeader.isActive() && onRefreshListener != null) {
                            // Set before calling the listener, so further pulls are ignored until
                            // finishRefresh clears it.
                            refreshing = true;
                            onRefreshListener.onRefresh();
                        } else {
                            refreshHeader.reset();
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    public void addRefreshView(View view) {
        addRefreshView(view, true);
    }

    public void addRefreshView(View view, boolean isFullSpan) {
        if (wrapperAdapter != null) {
            wrapperAdapter.setHeaderView(view, isFullSpan);
        } else {
            refreshView = view;
        }
        if (view instanceof OverScrollHeader) {
            refreshHeader = (OverScrollHeader) view;
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches the observer from the previous wrapped adapter before the wrapper is replaced.
        unregisterDataObserver();
        if (adapter != null) {
            wrapperAdapter = new WrapperAdapter(adapter);
            // Header and footer come from views stored before an adapter existed, or else from the
            // XML layout ids.
            if (refreshView != null) {
                addRefreshView(refreshView);
            } else {
                addRefreshViewById(refreshViewResId);
            }
            if (loadMoreView != null) {
                addLoadMoreView(loadMoreView);
            } else {
                addLoadMoreViewById(loadMoreViewResId);
            }
            try {
                // Removing first prevents a duplicate registration, which would throw, when the
                // same adapter is set twice.
                adapter.unregisterAdapterDataObserver(dataObserver);
            } catch (Exception e) {
            }
            adapter.registerAdapterDataObserver(dataObserver);
            // Called by hand because RecyclerView notifies only the wrapper that it was attached,
            // not the wrapped adapter.
            adapter.onAttachedToRecyclerView(this);
        } else {
            wrapperAdapter = null;
        }
        // Installs the wrapper. RecyclerView registers its own observer on the wrapper, while
        // changes to the wrapped adapter reach it through DataObserver.
        super.swapAdapter(wrapperAdapter, true);
    }

    public void setEnabledLoadMore(boolean enabledLoadMore) {
        this.loadMoreEnabled = enabledLoadMore;
    }

    public void setEnabledRefresh(boolean enabledRefresh) {
        this.refreshEnabled = enabledRefresh;
    }

    public void setFinishGoneLoadMore(boolean finishGoneLoadMore) {
        this.finishGoneLoadMore = finishGoneLoadMore;
    }

    @Override
    public void setLayoutManager(LayoutManager layoutManager) {
        // Grid managers get a span lookup that gives the header and footer a full row and passes
        // item positions, shifted by the header, to the original lookup.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup original = gridLayoutManager.getSpanSizeLookup();
            HeaderFooterSpanSizeLookup lookup = new HeaderFooterSpanSizeLookup();
            lookup.init(this, original, gridLayoutManager.getSpanCount());
            gridLayoutManager.setSpanSizeLookup(lookup);
            super.setLayoutManager(gridLayoutManager);
        } else {
            super.setLayoutManager(layoutManager);
        }
    }

    /**
     * Stops any fling, clears the loading flag, updates footer visibility and ends a running
     * refresh. DataObserver calls it after every data change with the stored flag.
     */
    public void setLoadMoreFinish(boolean haveMore) {
        stopScroll();
        loadingMore = false;
        // The argument is stored as loadMoreFinished as given. The footer is hidden only when
        // finishGoneLoadMore is set and no more data exists; otherwise it is shown.
        loadMoreFinished = haveMore;
        if (wrapperAdapter != null && isFinishGoneLoadMore() && !haveMore) {
            wrapperAdapter.hideFooter();
        } else if (wrapperAdapter != null && wrapperAdapter.footerHolder != null) {
            wrapperAdapter.footerHolder.setVisible(true);
        }
        // So any data change also ends a refresh started by a pull.
        finishRefresh();
    }

    public void setOnLoadMoreListener(@NonNull OnLoadMoreListener onLoadMoreListener) {
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setPreLoadNumber(int preLoadNumber) {
        // Values of 0 or 1 and negatives are ignored, keeping the previous number.
        if (preLoadNumber > 1) {
            this.preLoadNumber = preLoadNumber;
        }
    }

    public void finishRefresh() {
        // refreshing only becomes true when refreshHeader is non-null, so the reset here has a
        // header to act on.
        if (refreshing) {
            refreshing = false;
            refreshHeader.reset();
        }
    }

    public interface OnLoadMoreListener {
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Keeps the header and footer one full row wide in a grid and asks the caller's lookup only
     * about real items, using item positions without the header.
     */
    static final class HeaderFooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private GridLayoutManager.SpanSizeLookup originalSpanSizeLookup;
        private int spanCount;
        private XRecyclerView recyclerView;

        void init(@NonNull XRecyclerView recyclerView, GridLayoutManager.SpanSizeLookup originalSpanSizeLookup, int spanCount) {
            this.spanCount = spanCount;
            this.recyclerView = recyclerView;
            this.originalSpanSizeLookup = originalSpanSizeLookup;
        }

        @Override
        public int getSpanSize(int position) {
            if (null != recyclerView && null != originalSpanSizeLookup) {
                // Asks the wrapper, not the caller's adapter, because the position includes the
                // header and footer rows.
                int viewType = recyclerView.getAutoLoadAdapter().getItemViewType(position);
                // header view type
                if (viewType == -2147483647) {
                    return spanCount;
                }
                // footer view type
                if (viewType == -2147483646 && recyclerView.loadMoreEnabled) {
                    return spanCount;
                }
                if (null != originalSpanSizeLookup) {
                    // Removes the header row from the position; with a header and 3 columns,
                    // wrapper position 4 is asked of the original lookup as 3.
                    int size = null != recyclerView && null != recyclerView.wrapperAdapter.headerHolder ? position - 1 : position;
                    return originalSpanSizeLookup.getSpanSize(size);
                }
            }
            // Reached only when init has not supplied a list and lookup, giving every cell one
            // span.
            return 1;
        }

        @Override
        public void invalidateSpanIndexCache() {
            super.invalidateSpanIndexCache();
            if (null != originalSpanSizeLookup) {
                // The original lookup caches span indices by item position too, so its cache is
                // cleared along with this one.
                originalSpanSizeLookup.invalidateSpanIndexCache();
            }
        }

        @Override
        public void setSpanIndexCacheEnabled(boolean cacheSpanIndices) {
            super.setSpanIndexCacheEnabled(cacheSpanIndices);
        }
    }

    /**
     * Stands between the wrapped adapter and RecyclerView's own observer, adding the header offset
     * to every position. Position changes inside the caller's adapter therefore land on the right
     * rows of the wrapper.
     */
    private class DataObserver extends RecyclerView.AdapterDataObserver {
        RecyclerView.AdapterDataObserver originalObserver;

        public DataObserver() {
            Field mObserver = null;
            try {
                // Reads RecyclerView's private observer by reflection; if the field cannot be
                // found, originalObserver stays null and notifications are not forwarded.
                mObserver = findField(RecyclerView.class, "mObserver");
                if (mObserver != null) {
                    originalObserver = (RecyclerView.AdapterDataObserver) mObserver.get(XRecyclerView.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Walks up the class chain until Object, returning the first matching declared field made
         * accessible, or null if no class declares it.
         */
        public Field findField(Class<?> objClass, String fieldName) {
            while (objClass != Object.class) {
                try {
                    Field field = objClass.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    return field;
                } catch (Exception exception) {
                    objClass = objClass.getSuperclass();
                }
            }
            return null;
        }

        /** The wrapper shows the header row first, so wrapped positions are one lower. */
        private int headerOffset() {
            return wrapperAdapter != null && wrapperAdapter.headerHolder != null ? 1 : 0;
        }

        @Override
        public void onChanged() {
            if (originalObserver != null) {
                // A full change carries no positions, so no offset is added.
                originalObserver.onChanged();
            }
            setLoadMoreFinish(loadMoreFinished);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (originalObserver != null) {
                originalObserver.onItemRangeChanged(positionStart + headerOffset(), itemCount);
            }
            setLoadMoreFinish(loadMoreFinished);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (originalObserver != null) {
                // With a header present, an insert at wrapped position 0 is reported to
                // RecyclerView as position 1.
                originalObserver.onItemRangeInserted(positionStart + headerOffset(), itemCount);
            }
            setLoadMoreFinish(loadMoreFinished);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (originalObserver != null) {
                originalObserver.onItemRangeMoved(fromPosition + headerOffset(), toPosition + headerOffset(), itemCount);
            }
            setLoadMoreFinish(loadMoreFinished);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (originalObserver != null) {
                originalObserver.onItemRangeRemoved(positionStart + headerOffset(), itemCount);
            }
            setLoadMoreFinish(loadMoreFinished);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (originalObserver != null) {
                originalObserver.onItemRangeChanged(positionStart + headerOffset(), itemCount, payload);
            }
            setLoadMoreFinish(loadMoreFinished);
        }

    }


    /**
     * Exposes the caller's adapter with an optional header at index 0 and an optional footer at
     * the end. Both use fixed view types just above Integer.MIN_VALUE, and each has a single
     * holder instance.
     */
    public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private RecyclerView.Adapter wrappedAdapter;
        private HeaderHolder headerHolder;
        private FooterHolder footerHolder;

        public WrapperAdapter(RecyclerView.Adapter adapter) {
            this.wrappedAdapter = adapter;
        }

        /**
         * Only StaggeredGridLayoutManager params are changed; other layout managers are left as
         * they are. Binding calls this again so header and footer stay full width.
         */
        private void setFullSpan(RecyclerView.ViewHolder holder) {
            if (null == holder) {
                return;
            }
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
                holder.itemView.setLayoutParams(lp);
            }
        }

        public void setFooterView(View footerView, boolean forceWrap, boolean fullSpan) {
            View target = footerView;
            // Wrapping puts the view in a new FrameLayout. The view must first leave any previous
            // parent, because addView throws for a child that already has one.
            if (forceWrap) {
                FrameLayout wrapLayout = new FrameLayout(footerView.getContext());
                if (footerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footerView.getParent()).removeView(footerView);
                }
                wrapLayout.addView(footerView);
                target = wrapLayout;
            }
            // The holder keeps the original view as contentView, so hiding the footer sets only
            // that inner view to GONE.
            footerHolder = new FooterHolder(target, footerView, fullSpan);
        }

        public void setHeaderView(View headerView, boolean fullSpan) {
            headerHolder = new HeaderHolder(headerView, fullSpan);
        }

        @Override
        public int getItemCount() {
            // Adds one row for the header and one for the footer when present and enabled; 10
            // items with both give 12.
            int itemCount = wrappedAdapter.getItemCount();
            if (loadMoreEnabled && footerHolder != null) {
                itemCount += 1;
            }
            if (headerHolder != null) {
                itemCount += 1;
            }
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            // With 10 items, a header and a footer, position 0 is the header, 11 the footer, and 1
            // to 10 map to items 0 to 9.
            int footerPosition = getItemCount() - 1;
            // header view type
            if (position == 0 && null != headerHolder) {
                return -2147483647;
            }
            // footer view type
            if (footerPosition == position && loadMoreEnabled && footerHolder != null) {
                return -2147483646;
            }
            return wrappedAdapter.getItemViewType(null != headerHolder ? position - 1 : position);
        }

        public void hideFooter() {
            if (footerHolder != null) {
                footerHolder.hide();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header and footer rows need no binding beyond the full-span setting; other rows bind
            // with the header offset removed.
            switch (getItemViewType(position)) {
                case -2147483646:
                    setFullSpan(footerHolder);
                    break;
                case -2147483647:
                    setFullSpan(headerHolder);
                    break;
                default:
                    int pos = null != headerHolder ? position - 1 : position;
                    wrappedAdapter.onBindViewHolder(holder, pos);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header and footer each return their one prebuilt holder rather than creating a
            // new one.
            switch (viewType) {
                case -2147483646:
                    return footerHolder;
                case -2147483647:
                    return headerHolder;
            }
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        public class HeaderHolder extends RecyclerView.ViewHolder {

            public HeaderHolder(View itemView, boolean needFullSpan) {
                super(itemView);
                if (needFullSpan) {
                    setFullSpan(this);
                }
            }
        }

        public class FooterHolder extends RecyclerView.ViewHolder {
            View contentView;

            public FooterHolder(View itemView, View contentView, boolean needFullSpan) {
                super(itemView);
                this.contentView = contentView;
                if (needFullSpan) {
                    setFullSpan(this);
                }
            }

            void hide() {
                setVisible(false);
            }

            /**
             * Uses GONE rather than INVISIBLE, so a hidden footer takes no space inside its row.
             */
            void setVisible(boolean visible) {
                if (contentView != null) {
                    contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        }
    }
}
