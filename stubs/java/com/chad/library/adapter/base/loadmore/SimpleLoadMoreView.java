// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library): the footer used when an adapter
// sets none; built in code (a spinner and three short texts).
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Builds the footer in code rather than inflating a layout file as the library does: a FrameLayout
 * 40dp high holding a spinner, an empty view for the complete state and two fixed English texts,
 * each found again by an integer tag instead of a view id.
 */
public class SimpleLoadMoreView extends BaseLoadMoreView {

    private static final int TAG_LOADING = 1;
    private static final int TAG_COMPLETE = 2;
    private static final int TAG_FAIL = 3;
    private static final int TAG_END = 4;

    @Override
    public View getRootView(ViewGroup parent) {
        Context context = parent.getContext();
        FrameLayout root = new FrameLayout(context);
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ProgressBar loading = new ProgressBar(context);
        loading.setTag(TAG_LOADING);
        root.addView(loading, new FrameLayout.LayoutParams(height, height, Gravity.CENTER));
        View complete = new View(context);
        complete.setTag(TAG_COMPLETE);
        root.addView(complete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        root.addView(text(context, "Load failed, tap to retry", TAG_FAIL));
        root.addView(text(context, "No more data", TAG_END));
        return root;
    }

    private static TextView text(Context context, String value, int tag) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setGravity(Gravity.CENTER);
        view.setTag(tag);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        return holder.itemView.findViewWithTag(TAG_LOADING);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return holder.itemView.findViewWithTag(TAG_COMPLETE);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return holder.itemView.findViewWithTag(TAG_END);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return holder.itemView.findViewWithTag(TAG_FAIL);
    }
}
