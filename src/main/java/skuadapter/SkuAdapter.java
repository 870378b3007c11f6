/*
 * Binds one RecyclerView row per attribute key of a SkuAnalysis and turns taps on value views into
 * selection changes. Each bind rebuilds the row from the view provider and asks the analysis for
 * every value's status. A tap calls SkuAnalysis.select, then notifyDataSetChanged rebinds every
 * row so all statuses follow the new selection, and the data source hears the new id. The nested
 * WrapLayout places the value views in wrapping lines.
 */
package skuadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import skuconfig.SkuConfig;
import skudata.SkuDataSource;
import skuprovider.SkuViewProvider;
import skuutil.SkuAnalysis;

/**
 * One row per SKU attribute: the provider's header, the attribute's values wrapped in lines, and
 * the provider's footer. Tapping a value selects it and reports the SKU now selected to the data
 * source; sold-out and unavailable values can be tapped only when the config is selectable. The
 * config's sortBy is the SKU selected at start.
 */
public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.AttrHolder> {
    private final SkuConfig config;
    private final SkuAnalysis analysis;
    private SkuDataSource dataSource;

    /**
     * The analysis must already hold its items, because selectItem only searches the current list.
     * A null sortBy starts with nothing selected, and an id that matches no item also leaves the
     * selection empty.
     */
    public SkuAdapter(SkuConfig config, SkuAnalysis analysis) {
        this.config = config;
        this.analysis = analysis;
        if (config.getSortBy() != null) {
            analysis.selectItem(config.getSortBy());
        }
    }

    /**
     * Optional: while it is null, taps still change the selection but nobody is told.
     */
    public void setDataSource(SkuDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public AttrHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AttrHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull AttrHolder holder, int position) {
        final String key = (String) analysis.getKeys().get(position);
        SkuViewProvider provider = config.getViewProvider();
        LinearLayout row = (LinearLayout) holder.itemView;
        // Holders are recycled, so the views of the previously bound key are dropped before this
        // key's views are added.
        row.removeAllViews();
        View header = provider.getHeaderView(key);
        if (header != null) {
            row.addView(header);
        }
        // itemPaddingEnd becomes the horizontal gap after each value and itemPaddingTop the
        // vertical gap between lines; both are read at bind time.
        WrapLayout values = new WrapLayout(row.getContext(), config.getItemPaddingEnd(), config.getItemPaddingTop());
        List<String> texts = provider.getAttrValues(key);
        if (texts == null) {
            texts = analysis.getValues(key);
        }
        for (final String value : texts) {
            final int status = analysis.getStatus(key, value);
            View valueView = provider.getValueView(key, value, status);
            // A provider can hide a value by returning null; it then gets no view and no click
            // handling.
            if (valueView == null) {
                continue;
            }
            valueView.setOnClickListener(v -> onValueClick(key, value, status));
            values.addView(valueView);
        }
        // An attribute whose values were all hidden gets no empty wrap area, only its header and
        // footer.
        if (values.getChildCount() > 0) {
            row.addView(values);
        }
        View footer = provider.getFooterView(key);
        if (footer != null) {
            row.addView(footer);
        }
    }

    private void onValueClick(String key, String value, int status) {
        // The status was captured when the row was bound. Tapping the selected value does nothing,
        // and when the config is not selectable, sold-out and unavailable values are ignored too.
        if (status == SkuAnalysis.STATUS_SELECTED
                || (!config.isSelectable() && status != SkuAnalysis.STATUS_NORMAL)) {
            return;
        }
        // select returns null when no item has this value; the selection then stays as it was, but
        // the rows are still rebound.
        Object item = analysis.select(key, value);
        notifyDataSetChanged();
        if (item != null && dataSource != null) {
            dataSource.onSkuChanged(analysis.getId(item), analysis.getSelected());
        }
    }

    @Override
    public int getItemCount() {
        // One row per attribute key, in the order SkuAnalysis found them.
        return analysis.getKeys().size();
    }

    static class AttrHolder extends RecyclerView.ViewHolder {
        AttrHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Lays its children out left to right, starting a new line when one does not fit.
     */
    static class WrapLayout extends ViewGroup {
        private final int gapEnd;
        private final int gapTop;

        WrapLayout(Context context, int gapEnd, int gapTop) {
            super(context);
            this.gapEnd = gapEnd;
            this.gapTop = gapTop;
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // With an UNSPECIFIED width there is no limit, so no line ever breaks and the measured
            // width is the widest line.
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                maxWidth = Integer.MAX_VALUE;
            }
            int x = 0;
            int y = gapTop;
            int lineHeight = 0;
            int usedWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int w = child.getMeasuredWidth();
                // The x > 0 test keeps a child wider than the limit on a line of its own instead
                // of looping. Example: maxWidth 300, children 100 wide, gap 10: x goes 110, then
                // 220, and the third child breaks because 220 + 100 > 300.
                if (x > 0 && x + w > maxWidth) {
                    x = 0;
                    y += lineHeight + gapTop;
                    lineHeight = 0;
                }
                // usedWidth includes the trailing gap after the last child of the widest line.
                x += w + gapEnd;
                usedWidth = Math.max(usedWidth, x);
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
            int width = maxWidth == Integer.MAX_VALUE ? usedWidth : maxWidth;
            // Height is the top gap plus every line and gap; the last line adds its height but no
            // gap below it.
            setMeasuredDimension(width, y + lineHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int maxWidth = r - l;
            int x = 0;
            int y = gapTop;
            int lineHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                // Must break lines exactly as onMeasure did, or children would be placed outside
                // the measured height.
                if (x > 0 && x + w > maxWidth) {
                    x = 0;
                    y += lineHeight + gapTop;
                    lineHeight = 0;
                }
                child.layout(x, y, x + w, y + h);
                x += w + gapEnd;
                lineHeight = Math.max(lineHeight, h);
            }
        }
    }
}
