/*
 * Shows inspired items in a two-column staggered grid, paged through InspiredViewModel, with
 * pull-to-refresh and load-more. requestPage asks the view model for the current page. The
 * observer set up in observeInspired passes each response to handleResponse. handleResponse either
 * replaces (first page) or extends itemList, the list the adapter displays, and advances page
 * after each non-empty page. Tapping an item opens InspiredDetailActivity and sends a product
 * click, and every added page sends product impressions.
 */
package com.valvato.app.rosegal.mvvm.community.inspired;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapStaggeredGridLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.buyershow.InspiredDetailActivity;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.util.RefreshLoadMoreHelper;
import com.google.android.gms.analytics.ecommerce.Product;
import com.rosegal.R;

import app.recycler.decor.UniformSpacingDecoration;
import app.support.CollectionUtils;
import app.support.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class InspiredFragment extends RGBaseFragment {

    @BindView(R.id.main_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.main_srl)
    SwipeRefreshLayout mSwipeView;

    private RefreshLoadMoreHelper loadMoreHelper;
    private InspiredAdapter adapter;
    private InspiredViewModel viewModel;

    /**
     * Holds the next page to request. It starts at 1, the refresh callback sets it back to 1, and
     * it only increases after a non-empty page has been added.
     */
    private int page = 1;

    /**
     * This is the same list instance given to the adapter, so it is changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private List<InspiredServerBean.DataBean.ListBean> itemList = new ArrayList<>();

    /**
     * Builds one analytics Product (id and title) per item and sends them as one batch under the
     * inspired screen name. A null or empty list sends nothing, and any exception while building
     * or sending is printed and swallowed.
     */
    private void reportProductImpressions(List<InspiredServerBean.DataBean.ListBean> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        List<Product> products = new ArrayList<>();
        try {
            for (InspiredServerBean.DataBean.ListBean item : data) {
                Product product = new Product();
                product.setId(item.getGoods_id());
                product.setName(item.getGoods_title());
                products.add(product);
            }
            if (products.size() > 0) {
                AnalyticsTracker.getInstance().sendProductImpressions(mContext, mContext.getString(R.string.screen_name_inspired), products);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRecyclerView() {
        final int column = 2;
        RecyclerView.LayoutManager layoutManager = new WrapStaggeredGridLayoutManager(column, OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new UniformSpacingDecoration());
        adapter = new InspiredAdapter(itemList, this);
        mRecyclerView.setAdapter(adapter);

        // Refresh resets page to 1, so the reply is handled as a first page and replaces the list.
        // Load-more requests the current page without a reset, so the reply is appended.
        loadMoreHelper = new RefreshLoadMoreHelper(mRecyclerView, adapter, mSwipeView);
        loadMoreHelper.initRefresh(mContext, new RefreshLoadMoreHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                page = 1;
                requestPage();
            }
        });
        loadMoreHelper.setLoadMoreCallback(new RefreshLoadMoreHelper.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                requestPage();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position can index itemList directly because the adapter displays that same
                // list.
                openDetail(itemList.get(position));
                trackProductClick(itemList.get(position));
            }
        });
    }

    private void observeInspired() {
        viewModel.getInspiredList().observe(this, new Observer<InspiredServerBean>() {
            @Override
            public void onChanged(InspiredServerBean response) {
                // A null response is treated as a connection failure. On the first page the error
                // view replaces the grid; on later pages finishLoadPage(null) ends the load-more
                // state.
                if (response != null) {
                    handleResponse(response);
                } else {
                    ToastHelper.showLongResource(R.string.connection_is_required);
                    loadMoreHelper.stopRefreshing();
                    if (page == 1) {
                        showErrorView();
                    } else {
                        loadMoreHelper.finishLoadPage(null);
                    }
                }
            }
        });
    }

    private void openDetail(InspiredServerBean.DataBean.ListBean data) {
        if (data == null) {
            return;
        }
        Intent i = new Intent(mContext, InspiredDetailActivity.class);
        //商品id
        i.putExtra("goods_id", data.getGoods_id());
        i.putExtra("goods_sn", data.getGoods_sn());
        i.putExtra("image", data.getIns_img());
        i.putExtra("small_image", data.getGoods_img());
        i.putExtra("text_title", data.getGoods_title());
        i.putExtra("text_price", data.getShop_price());
        i.putExtra("text_no_discount", data.getMarket_price());
        i.putExtra("width", data.getIns_img_width());
        i.putExtra("height", data.getIns_img_height());
        i.putExtra("cat_name", data.getCat_name());

        mContext.startActivity(i);
    }

    private void trackProductClick(InspiredServerBean.DataBean.ListBean bean) {
        Product product = new Product();
        product.setId(bean.getGoods_id());
        product.setName(bean.getGoods_title());
        // Position is always reported as 1, whatever cell was tapped.
        product.setPosition(1);
        String screenName = mContext.getString(R.string.screen_name_inspired);
        AnalyticsTracker.getInstance().sendProductClick(mContext, screenName, product);
    }

    /**
     * The error view appears only for a first page without data; any other response shows the
     * content view, even a failed one. A failure on page 1 returns without calling finishLoadPage.
     * An empty success clears the list on page 1 or ends load-more on later pages. A non-empty
     * page is added and page advances.
     */
    private void handleResponse(InspiredServerBean response) {
        loadMoreHelper.stopRefreshing();
        if (page == 1 && response.getData() == null) {
            showErrorView();
        } else {
            showContentView();
        }
        if (!response.isSuccess()) {
            ToastHelper.showShort(response.getMsg());
            if (page != 1) {
                loadMoreHelper.finishLoadPage(null);
            }
            return;
        }
        InspiredServerBean.DataBean data = response.getData();
        // This local shadows the itemList field; it stays null if an exception occurs before
        // assignment, and finishLoadPage then receives null.
        List<InspiredServerBean.DataBean.ListBean> itemList = null;
        if (data == null || CollectionUtils.isEmpty(response.getData().getList())) {
            //直接reset
            if (page == 1) {
                this.itemList.clear();
                adapter.notifyDataSetChanged();
            } else {
                loadMoreHelper.finishLoadPage(null);
            }
        } else {
            try {
                itemList = response.getData().getList();
                if (CollectionUtils.isNotEmpty(itemList)) {
                    if (page == 1) {
                        this.itemList.clear();
                    }
                    this.itemList.addAll(itemList);
                    adapter.notifyDataSetChanged();
                    // Example: after page 1 is shown, page becomes 2, so the next load-more
                    // requests page 2.
                    page++;

                    reportProductImpressions(itemList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Receives only this page's items, not the accumulated list.
            loadMoreHelper.finishLoadPage(itemList);
        }
    }

    @Override
    protected void lazyLoad() {
        requestPage();
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(this).get(InspiredViewModel.class);
        setupRecyclerView();
        observeInspired();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_refresh_rv;
    }

    /**
     * Unlike the refresh callback in setupRecyclerView, this listener does not reset page, so it
     * requests whatever page is next.
     */
    protected SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPage();
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Guards on mContext so nothing is sent while the fragment has no context. Each time the
        // fragment becomes visible it sends a screen view and two impression events.
        if (isVisibleToUser && mContext != null) {
            AnalyticsTracker.getInstance().sendScreenView(mContext, getResources().getString(R.string.screen_name_inspired), null);
            AnalyticsTracker.getInstance().trackImpressionWithTitle(getActivity(), "BuyerShow_Inspired", "impression_BuyerShow_Inspired",
                    "BuyerShow_Inspired", getActivity().getString(R.string.screen_name_inspired));
            AnalyticsTracker.getInstance().trackImpression(getActivity(), "BuyerShow_Inspired", "impression_BuyerShow_Inspired",
                    "BuyerShow_Inspired");
        }
    }

    /**
     * The result is not returned here; it arrives later through the observer registered in
     * observeInspired. viewModel must already be set by initView.
     */
    protected void requestPage() {
        viewModel.loadInspired(page);
    }
}
