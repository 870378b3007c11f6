// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, not served by any registry):
// a RecyclerView adapter over a list of items that inflates one layout per item type, binds
// each item through convert, and adds header, footer and empty rows, click listeners (item and
// registered child ids) and the load-more footer of LoadMoreModule adapters.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.listener.GridSpanSizeLookup;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Lays out rows as the library adapter does: one header row, the data rows, one footer row and a
 * load-more row, with a single empty row in place of the data rows. Unlike the library, it has no
 * item load animations, and it builds only the load-more module, not the up-fetch or drag modules.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int HEADER_VIEW = 0x10000111;
    public static final int LOAD_MORE_VIEW = 0x10000222;
    public static final int FOOTER_VIEW = 0x10000333;
    public static final int EMPTY_VIEW = 0x10000555;

    /** Old-style child click listener, kept as a nested name. */
    public interface OnItemChildClickListener extends com.chad.library.adapter.base.listener.OnItemChildClickListener {
    }

    /** Old-style span lookup: position is the data index (headers left out). */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    private final int layoutResId;
    private List<T> data;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private boolean useEmpty = true;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private com.chad.library.adapter.base.listener.OnItemChildClickListener onItemChildClickListener;
    private OnItemChildLongClickListener onItemChildLongClickListener;
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();
    private final LinkedHashSet<Integer> childLongClickViewIds = new LinkedHashSet<>();

    private GridSpanSizeLookup gridSpanSizeLookup;
    private SpanSizeLookup spanSizeLookup;

    private BaseLoadMoreModule loadMoreModule;
    private RecyclerView recyclerView;
    private Context context;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
        if (this instanceof LoadMoreModule) {
            loadMoreModule = new BaseLoadMoreModule(this);
        }
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds one item to its row. */
    protected abstract void convert(VH holder, T item);

    // ---- data ----

    public List<T> getData() {
        return data;
    }

    /** Uses the given list itself as the data. */
    public void setNewInstance(List<T> list) {
        if (list == data) {
            return;
        }
        data = list == null ? new ArrayList<>() : list;
        if (loadMoreModule != null) {
            loadMoreModule.reset();
        }
        notifyDataSetChanged();
    }

    public void setNewData(List<T> list) {
        setNewInstance(list);
    }

    /** Replaces the contents of the data list with the given items. */
    public void setList(Collection<? extends T> list) {
        if (list != data) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
        }
        if (loadMoreModule != null) {
            loadMoreModule.reset();
        }
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        // Only the insertion is notified. The library adapter also calls notifyDataSetChanged when
        // the list held nothing before the add, so an empty row on screen is swapped for the data.
        notifyItemInserted(data.size() - 1 + getHeaderLayoutCount());
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        notifyItemRangeInserted(data.size() - newData.size() + getHeaderLayoutCount(), newData.size());
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public T getItemOrNull(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    protected int getDefItemCount() {
        return data.size();
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    // ---- rows ----

    @Override
    public int getItemCount() {
        // While the empty row shows, this stub always counts the header and footer rows beside it.
        // The library by default shows the empty row alone and adds the header or footer only when
        // headerWithEmptyEnable or footerWithEmptyEnable is set. With a header, a footer and an
        // empty view, that gives 3 rows here against 1 in the library.
        if (hasEmptyView()) {
            return getHeaderLayoutCount() + 1 + getFooterLayoutCount();
        }
        int loadMore = loadMoreModule != null && loadMoreModule.hasLoadMoreView() ? 1 : 0;
        return getHeaderLayoutCount() + getDefItemCount() + getFooterLayoutCount() + loadMore;
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (hasEmptyView()) {
            if (headers == 1 && position == 0) {
                return HEADER_VIEW;
            }
            return position == headers ? EMPTY_VIEW : FOOTER_VIEW;
        }
        if (position < headers) {
            return HEADER_VIEW;
        }
        int index = position - headers;
        if (index < data.size()) {
            return getDefItemViewType(index);
        }
        index -= data.size();
        return index < getFooterLayoutCount() ? FOOTER_VIEW : LOAD_MORE_VIEW;
    }

    protected boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOAD_MORE_VIEW;
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        switch (viewType) {
            case HEADER_VIEW:
                return (VH) new BaseViewHolder(detach(headerLayout));
            case FOOTER_VIEW:
                return (VH) new BaseViewHolder(detach(footerLayout));
            case EMPTY_VIEW:
                return (VH) new BaseViewHolder(detach(emptyLayout));
            case LOAD_MORE_VIEW:
                return (VH) loadMoreModule.createViewHolder(parent);
            default:
                VH holder = onCreateDefViewHolder(parent, viewType);
                bindViewClickListener(holder);
                return holder;
        }
    }

    private static View detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    protected VH onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layoutResId);
    }

    @SuppressWarnings("unchecked")
    protected VH createBaseViewHolder(ViewGroup parent, int layoutResId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // Always makes a plain BaseViewHolder and casts it to VH. The library instead instantiates
        // the adapter's declared VH subclass by reflection, so in this stub VH is in effect
        // BaseViewHolder.
        return (VH) new BaseViewHolder(view);
    }

    private void bindViewClickListener(final VH holder) {
        // Listeners are attached to every created data row, and the listener fields are read at
        // click time, so every item view becomes clickable. The library attaches each listener
        // only if it was already set when the holder was created.
        holder.itemView.setOnClickListener(v -> {
            int position = dataPosition(holder);
            if (position >= 0 && onItemClickListener != null) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = dataPosition(holder);
            return position >= 0 && onItemLongClickListener != null
                    && onItemLongClickListener.onItemLongClick(this, v, position);
        });
        for (int id : childClickViewIds) {
            View child = holder.itemView.findViewById(id);
            if (child == null) {
                continue;
            }
            if (!child.isClickable()) {
                child.setClickable(true);
            }
            child.setOnClickListener(v -> {
                int position = dataPosition(holder);
                if (position >= 0 && onItemChildClickListener != null) {
                    onItemChildClickListener.onItemChildClick(this, v, position);
                }
            });
        }
        for (int id : childLongClickViewIds) {
            View child = holder.itemView.findViewById(id);
            if (child == null) {
                continue;
            }
            if (!child.isLongClickable()) {
                child.setLongClickable(true);
            }
            child.setOnLongClickListener(v -> {
                int position = dataPosition(holder);
                return position >= 0 && onItemChildLongClickListener != null
                        && onItemChildLongClickListener.onItemChildLongClick(this, v, position);
            });
        }
    }

    private int dataPosition(VH holder) {
        int position = holder.getAdapterPosition();
        return position == RecyclerView.NO_POSITION ? -1 : position - getHeaderLayoutCount();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (loadMoreModule != null) {
            loadMoreModule.autoLoadMore(position);
        }
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOAD_MORE_VIEW:
                loadMoreModule.bind(holder, position);
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        // For data rows, the library also runs its item load animation here when animationEnable
        // is set; this stub does nothing for them.
        if (isFixedViewType(holder.getItemViewType())) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup defLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (isFixedViewType(type)) {
                        return grid.getSpanCount();
                    }
                    int index = position - getHeaderLayoutCount();
                    if (gridSpanSizeLookup != null) {
                        return gridSpanSizeLookup.getSpanSize(grid, type, index);
                    }
                    if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(grid, index);
                    }
                    return defLookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** Context of the RecyclerView that shows this adapter (set once it is attached). */
    public Context getContext() {
        return context;
    }

    public View getViewByPosition(int position, int viewId) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        return holder instanceof BaseViewHolder ? ((BaseViewHolder) holder).getViewOrNull(viewId) : null;
    }

    // ---- header / footer / empty ----

    public int addHeaderView(View view) {
        return addHeaderView(view, -1);
    }

    public int addHeaderView(View view, int index) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(view.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int childCount = headerLayout.getChildCount();
        int at = index < 0 || index > childCount ? childCount : index;
        headerLayout.addView(detach(view), at);
        if (headerLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
        return at;
    }

    /** Puts the view in the header at index 0, replacing what was there. */
    public int setHeaderView(View view) {
        if (headerLayout == null || headerLayout.getChildCount() == 0) {
            return addHeaderView(view);
        }
        headerLayout.removeViewAt(0);
        headerLayout.addView(detach(view), 0);
        return 0;
    }

    public void removeHeaderView(View header) {
        if (!hasHeaderLayout()) {
            return;
        }
        headerLayout.removeView(header);
        if (headerLayout.getChildCount() == 0) {
            notifyItemRemoved(0);
        }
    }

    public void removeAllHeaderView() {
        if (!hasHeaderLayout()) {
            return;
        }
        headerLayout.removeAllViews();
        notifyItemRemoved(0);
    }

    public boolean hasHeaderLayout() {
        return headerLayout != null && headerLayout.getChildCount() > 0;
    }

    public int getHeaderLayoutCount() {
        return hasHeaderLayout() ? 1 : 0;
    }

    public int addFooterView(View view) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(view.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerLayout.addView(detach(view));
        if (footerLayout.getChildCount() == 1) {
            notifyItemInserted(footerPosition());
        }
        return footerLayout.getChildCount() - 1;
    }

    public void removeAllFooterView() {
        if (!hasFooterLayout()) {
            return;
        }
        int position = footerPosition();
        footerLayout.removeAllViews();
        notifyItemRemoved(position);
    }

    private int footerPosition() {
        return hasEmptyView() ? getHeaderLayoutCount() + 1 : getHeaderLayoutCount() + data.size();
    }

    public boolean hasFooterLayout() {
        return footerLayout != null && footerLayout.getChildCount() > 0;
    }

    public int getFooterLayoutCount() {
        return hasFooterLayout() ? 1 : 0;
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(detach(emptyView));
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId) {
        if (recyclerView != null) {
            setEmptyView(LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false));
        }
    }

    public void setUseEmpty(boolean useEmpty) {
        this.useEmpty = useEmpty;
        notifyDataSetChanged();
    }

    /** The empty row replaces the data rows while the data list is empty. */
    public boolean hasEmptyView() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && useEmpty && data.isEmpty();
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(com.chad.library.adapter.base.listener.OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public com.chad.library.adapter.base.listener.OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        onItemChildLongClickListener = listener;
    }

    /** Child views (by id) whose clicks go to the OnItemChildClickListener. */
    public void addChildClickViewIds(int... viewIds) {
        for (int id : viewIds) {
            childClickViewIds.add(id);
        }
    }

    public void addChildLongClickViewIds(int... viewIds) {
        for (int id : viewIds) {
            childLongClickViewIds.add(id);
        }
    }

    public void setGridSpanSizeLookup(GridSpanSizeLookup lookup) {
        gridSpanSizeLookup = lookup;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        spanSizeLookup = lookup;
    }

    /** Only adapters that implement LoadMoreModule have one. */
    public BaseLoadMoreModule getLoadMoreModule() {
        if (loadMoreModule == null) {
            throw new IllegalStateException("Please first implements LoadMoreModule");
        }
        return loadMoreModule;
    }
}
