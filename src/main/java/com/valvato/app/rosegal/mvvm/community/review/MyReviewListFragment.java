/*
 * Turns ReviewListFragment into the current user's own review list. It loads through
 * requestMyReviewList, shows an empty-review illustration when there is nothing to show, and
 * reloads from page 1 whenever a WriteReviewEvent is posted. The event-bus registration made in
 * initViews is undone in onDestroyView.
 */
package com.valvato.app.rosegal.mvvm.community.review;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvato.app.rosegal.util.DisplayUtil;
import com.rosegal.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.EventBusManager;
import app.events.WriteReviewEvent;

public class MyReviewListFragment extends ReviewListFragment {
    @Override
    protected void loadReviews() {
        viewModel.requestMyReviewList(page, pageSize);
    }

    @Override
    protected void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            showEmptyView(R.drawable.upg_empty_review, R.string.my_review_empty_tips);
        } else {
            showContentView();
        }
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        super.initViews(root, savedInstanceState);
        EventBusManager.getInstance().register(this);
        // Gives the first item a 12dp top gap and every later item 8dp, with no side or bottom
        // offset.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int top = DisplayUtil.dpToPx(pos == 0 ? 12 : 8);
                outRect.set(0, top, 0, 0);
            }
        });
        // Load-more is turned off, so scrolling to the end never asks for further pages.
        adapter.setLoadMoreEnabled(false);
        adapter.setShowDivider(true);
        adapter.setEnableEmptyView(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Delivered on the main thread. page is reset to 1 so the list reloads from the start after
     * the user writes a review.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteReviewEvent(WriteReviewEvent event) {
        page = 1;
        loadReviews();
    }
}
