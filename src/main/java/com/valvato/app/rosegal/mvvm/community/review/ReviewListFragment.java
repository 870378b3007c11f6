package com.valvato.app.rosegal.mvvm.community.review;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.mvvm.community.review.beans.ReviewListBean;
import com.valvato.app.rosegal.util.RefreshLoadMoreHelper;
import com.valvato.app.rosegal.viewmodel.ReviewViewModel;
import com.rosegal.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of reviews. As it stands it lists the reviews of the goods in the host's goods_id
 * extra (get_goods_review) with the filter and sort of the last loadReviews(isThis, type, sort);
 * a subclass lists other reviews by overriding loadReviews().
 */
public class ReviewListFragment extends RGBaseFragment {
    protected RecyclerView mRecyclerView;
    protected ReviewListAdapter adapter;
    protected ReviewViewModel viewModel;
    protected int page = 1;
    protected int pageSize = 10;
    private RefreshLoadMoreHelper<ReviewListBean> loadMoreHelper;
    private boolean isThis;
    private int type;
    private int sort;

    @Override
    protected int getLayoutId() {
        return R.layout.common_refresh_rv;
    }

    protected void initViews(View root, Bundle savedInstanceState) {
        mRecyclerView = root.findViewById(R.id.main_rv);
        SwipeRefreshLayout swipeView = root.findViewById(R.id.main_srl);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(mContext));
        adapter = new ReviewListAdapter();
        mRecyclerView.setAdapter(adapter);
        loadMoreHelper = new RefreshLoadMoreHelper<>(mRecyclerView, adapter, swipeView);
        loadMoreHelper.initRefresh(mContext, () -> {
            page = 1;
            loadReviews();
        });
        loadMoreHelper.setLoadMoreCallback(this::loadReviews);
        viewModel = new ViewModelProvider(this).get(ReviewViewModel.class);
        viewModel.getReviewListReuslt().observe(this, this::onReviewsLoaded);
    }

    @Override
    protected void initData() {
        loadReviews();
    }

    /**
     * Reloads from the first page with the given filter: isThis keeps to this very item, type is
     * the tab (all, with photos) and sort the sort order.
     */
    public void loadReviews(boolean isThis, int type, int sort) {
        this.isThis = isThis;
        this.type = type;
        this.sort = sort;
        page = 1;
        loadReviews();
    }

    protected void loadReviews() {
        String goodsId = mContext.getIntent().getStringExtra("goods_id");
        viewModel.requestReviewList(mContext, goodsId, page, pageSize, isThis, type, sort);
    }

    protected void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            showEmptyView();
        } else {
            showContentView();
        }
    }

    /**
     * The list is the review_list (or list) array of the response's data object.
     */
    private void onReviewsLoaded(String json) {
        List<ReviewListBean> reviews = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data") != null ? root.optJSONObject("data") : root;
            JSONArray list = data.optJSONArray("review_list") != null ? data.optJSONArray("review_list") : data.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                reviews.add(new ReviewListBean().parseJson(list.optJSONObject(i)));
            }
            if (getParentFragment() instanceof ProductReviewListFragment) {
                ((ProductReviewListFragment) getParentFragment()).onReviewCountLoaded(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (page == 1) {
            adapter.getData().clear();
            showEmptyState(reviews.isEmpty());
        }
        if (!reviews.isEmpty()) {
            adapter.getData().addAll(reviews);
            page++;
        }
        adapter.notifyDataSetChanged();
        loadMoreHelper.finishLoadPage(reviews);
    }
}
