/*
 * Shows a two-column, paged grid of goods that match the products from an image search, loading
 * goods details for one page of product ids at a time. newInstance puts the page source into the
 * arguments and passes the product list to setProducts. initView then builds the list, pager and
 * observers, and initData reads the source, computes the page count and requests the first page.
 * Each request joins one page's product ids into a comma list for GoodsViewModel. The JSON result
 * returns through the LiveData observer into appendGoods, which replaces the list on page 1,
 * appends otherwise and advances the inherited page counter.
 */
package com.valvato.app.rosegal.visionsearch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.mvvm.account.GoodsViewModel;
import com.valvato.app.rosegal.mvvm.account.RecentlyGoodsAdapter;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.util.EventTracker;
import com.valvato.app.rosegal.util.RecyclerPager;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.huawei.hms.mlsdk.productvisionsearch.MLVisionSearchProduct;
import com.rosegal.R;

import decoration.GoodsItemDecoration;

import goodsaction.GoodsActionPresenter;
import goodsaction.GoodsActionViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.CollectionUtil;
import commons.StringChecker;
import com.fenvatec.library.util.ToastUtil;

import analytics.CurrencyRefresher;

public class HwImageSearchProductsResultFragment extends RGBaseFragment {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeView;
    private RecentlyGoodsAdapter adapter;
    private GoodsViewModel viewModel;
    private GoodsActionViewModel imageViewModel;
    private GoodsActionPresenter presenter;
    private List<GoodsBean> goodsList = new ArrayList<>();
    /**
     * Goods ids whose exposure has already been logged, so each item is reported at most once
     * however often it scrolls into view.
     */
    private List<String> clickedGoodsIds = new ArrayList<>();
    private String pageFrom;
    private RecyclerPager pager;
    /**
     * The full search result, paged locally; its order decides which ids go into each request.
     */
    private ArrayList<MLVisionSearchProduct> products;

    //总共加载的页面数量
    private int pageCount;

    private String getPageFrom() {
        return pageFrom;
    }

    /**
     * Rounds up: calcPageCount(45, 20) is 2 + 1 = 3, calcPageCount(40, 20) is exactly 2, and 0
     * items gives 0 pages.
     */
    public static int calcPageCount(int total, int pageSize) {
        return (total / pageSize + (total % pageSize > 0 ? 1 : 0));
    }

    /**
     * Page 1 replaces the backing list and resets the adapter, and later pages are appended. The
     * counter moves only on a non-empty result, so after an empty page the same page is requested
     * again. Once the counter passes pageCount, the pager is told no more data exists. Exceptions
     * are printed and swallowed.
     */
    private void appendGoods(List<GoodsBean> list) {
        try {
            if (page == 1) {
                goodsList.clear();
                goodsList.addAll(list);
                adapter.setNewData(goodsList);
            } else {
                adapter.addData(list);
            }

            if (CollectionUtil.isNotEmpty(list)) {
                page++;
            }
            pager.onLoadSuccess(list);

            if (page > pageCount) {
                pager.loadMoreEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView() {
        // Both view models are created here, before observeViewModels subscribes and before
        // requestPage uses viewModel.
        viewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);
        imageViewModel = ViewModelProviders.of(this).get(GoodsActionViewModel.class);
        mRecyclerView.setLayoutManager(new WrapGridLayoutManager(getActivity(), 2));//设置呈现方式为网格两列
        mRecyclerView.addItemDecoration(new GoodsItemDecoration());//item间的距离
        adapter = new RecentlyGoodsAdapter(goodsList, true);
        adapter.setShowQuickAdd(true);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemActionListener(new GoodsItemView.OnItemActionListener() {
            @Override
            public void onActionClick(String goodsId, int realPosition) {
                if (presenter != null) {
                    // The position is passed one-based, together with the page source; presenter
                    // stays null until observeViewModels runs, and clicks before then are ignored.
                    presenter.performAction(goodsId, new GoodsActionPresenter.SourceInfo(getPageFrom(), "", realPosition + 1, "search_image"));
                }
            }

            @Override
            public void onItemClick(String goodsImg, String goodsId, String filterId, int realPosition, View view) {
                openGoodsDetail(realPosition, view);
            }
        });

        // Exposure callbacks go through trackItemShown, which logs each goods id once.
        adapter.setOnItemExposureListener(position -> trackItemShown(position));
        // The pager connects swipe refresh and load-more on this list to onRefresh and onLoadMore.
        pager = new RecyclerPager<>(mRecyclerView, adapter, mSwipeView);
        pager.setOnRefreshListener(getActivity(), () -> onRefresh());
        pager.setOnLoadMoreListener(() -> onLoadMore());
    }

    private void trackItemShown(int position) {
        try {
            GoodsBean goodsBean = adapter.getItem(position);
            // Ids are recorded after logging, so a repeat exposure of the same goods is skipped; a
            // failing lookup is printed and ignored.
            if (!clickedGoodsIds.contains(goodsBean.getGoodsId())) {
                trackGoodsClick(false, goodsBean);
                clickedGoodsIds.add(goodsBean.getGoodsId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRefresh() {
        // Resetting to page 1 makes appendGoods replace the list instead of appending to it.
        page = 1;
        requestPage();
    }

    private void onLoadMore() {
        // Requests the page the counter already points to, because appendGoods advanced it after
        // the previous success.
        requestPage();
    }


    public static HwImageSearchProductsResultFragment newInstance(String pageFrom, ArrayList<MLVisionSearchProduct> products) {

        HwImageSearchProductsResultFragment fragment = new HwImageSearchProductsResultFragment();
        Bundle bundle = new Bundle();
        // The page source travels in the arguments and is read back in initData, while the product
        // list is set directly on the field.
        bundle.putString("openProductDetailFlag", pageFrom);
        fragment.setArguments(bundle);
        fragment.setProducts(products);
        return fragment;
    }

    private void observeViewModels() {
        viewModel.getGoodsLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String json) {
                // Empty JSON counts as a failed request: a connection toast is shown, and the
                // empty view appears only when nothing has loaded yet, that is, on page 1.
                if (!StringChecker.isEmpty(json)) {
                    showContentView();
                    List<GoodsBean> list = GoodsBean.arrayGoodsBeanFromData(json, true);
                    appendGoods(list);
                } else {
                    ToastUtil.show(R.string.connection_is_required);
                    if (page == 1) {
                        showEmptyView();
                    }
                }
            }
        });

        // The host callbacks give the presenter this fragment's activity, lifecycle and
        // GoodsActionViewModel, and let it show or hide the loading dialog.
        presenter = new GoodsActionPresenter(2, new GoodsActionPresenter.Host() {
            @Override
            public Activity getHostActivity() {
                return getActivity();
            }

            @Override
            public LifecycleOwner getLifecycleOwner() {
                return HwImageSearchProductsResultFragment.this;
            }

            @Override
            public void showLoading(boolean collected) {
                if (collected) {
                    showLoadingDialog();
                } else {
                    hideLoadingDialog();
                }
            }

            @Override
            public GoodsActionViewModel getViewModel() {
                return imageViewModel;
            }
        });
    }


    private void openGoodsDetail(int position, View view) {
        GoodsBean goodsBean = adapter.getItem(position);
        if (goodsBean != null) {
            // Opens details with the clicked view, then logs the click and a search event under
            // the page source.
            ProductDetailActivity.Launcher.startActivityWithSource(getActivity(), goodsBean.getGoodsId(), goodsBean.getGoodsImg(), getPageFrom(), view);
            trackGoodsClick(true, goodsBean);
            EventTracker.trackEvent("搜索相关", getPageFrom());

        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hw_search_goods;
    }


    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        pageFrom = bundle.getString("openProductDetailFlag");
        showLoadingView();
        // With no products there is nothing to page through, so the empty view replaces the
        // loading view and no request is made.
        if(CollectionUtil.isEmpty(products)){
            showEmptyView();
        }else{
            pageCount = calcPageCount(products.size(), pageSize);
            requestPage();
        }
    }

    /**
     * Builds the id list for the current page. For example, with pageSize 20 and 45 products on
     * page 3, start is 40 and end is 59, clamped to 44. That gives five ids joined by commas with
     * no trailing comma. Past the last page it returns without a request.
     */
    private void requestPage() {
        if(page>pageCount){
           return;
        }
        //start是当前页面在列表中的开始索引（包含此索引）
        int start = (page-1) * pageSize;
        //end是当前页面在列表中的结束索引（包含此索引）
        int end = (page-1) * pageSize + pageSize -1;
        if(end>= products.size()){
            end = products.size()-1;
        }

        StringBuilder builder = new StringBuilder();

        for(int i= start;i<=end;i++){
            if(i<end){
                builder.append( products.get(i).getProductId()).append(",");
            }else{
                builder.append( products.get(i).getProductId());
            }
        }
        viewModel.loadGoodsByIds(builder.toString(),1,null);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The counter starts at 1 before initData requests, so the first result replaces the list.
        page = 1;
        initRecyclerView();
        observeViewModels();
    }


    /**
     * true logs a click and false logs an exposure of this single goods; null goods are ignored.
     */
    private void trackGoodsClick(boolean clickAction, GoodsBean goodsBean) {
        if (goodsBean != null) {
            if (clickAction) {
                CurrencyRefresher.logGoodsClick(getPageFrom(), "搜索-华为拍照购页面", goodsBean);
            } else {
                CurrencyRefresher.logGoodsExposure(getPageFrom(), "搜索-华为拍照购页面", Arrays.asList(goodsBean));
            }
        }
    }


    public void setProducts(ArrayList<MLVisionSearchProduct> products) {
        this.products = products;
    }
}
