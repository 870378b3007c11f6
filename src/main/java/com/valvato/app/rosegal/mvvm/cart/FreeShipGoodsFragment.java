/*
 * Shows the goods for one price range as a two-column grid that grows page by page. newInstance
 * stores the range index and a ready flag, and initViews reads them back before it builds the
 * list, adapter and load-more helper and then the view models. Page requests go through
 * AddOnItemViewModel.loadAddOnItems(page, part). They start from lazyLoad when the page is visible
 * and ready, from setUserVisibleHint when it becomes visible with no goods, and from the load-more
 * callback for later pages. Each response arrives on the free-ship LiveData, and onGoodsLoaded
 * either shows the empty view or appends and tracks the goods. Buy and image taps open the product
 * through ProductCartController, passing the item's 1-based place in the list.
 */
package com.valvato.app.rosegal.mvvm.cart;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import app.cart.AddOnItemViewModel;
import app.support.CollectionUtils;
import app.recycler.decor.GridSpacingDecoration;
import app.events.TrackingEvents;
import com.chad.library.adapter.base.BaseQuickLoadMoreAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.entitys.PythonData;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.goods.ProductCartController;
import com.valvato.app.rosegal.util.Json.PriceParser;
import com.valvato.app.rosegal.util.RefreshLoadMoreHelper;
import com.valvato.app.rosegal.view.goods.GoodsItemData;
import com.valvato.app.rosegal.view.goods.GoodsItemListener;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.valvato.app.rosegal.view.goods.GoodsItemViewCallbacks;
import com.valvato.app.rosegal.viewmodel.ProductViewModel;
import com.google.android.gms.analytics.ecommerce.Product;
import com.rosegal.R;

import java.util.ArrayList;
import java.util.List;

public class FreeShipGoodsFragment extends RGBaseFragment {

    /**
     * Mirrors the latest setUserVisibleHint value and is reset on view destruction.
     */
    private boolean userVisible;
    /**
     * True only for the tab the pager preselected when it created this page.
     */
    private boolean readyLoad;

    @BindView(R.id.rv_free_ship)
    RecyclerView mRecyclerView;

    private GoodsListAdapter adapter;
    /**
     * Backing list shared with the adapter, which is built on this same object. It is nulled on
     * view destruction and recreated in initRecyclerView.
     */
    private List<FreeShipEntity.Data.GoodsList> goodsList;
    /**
     * Tab index used as the range number in requests; it is -1 when the argument is missing.
     */
    private int part;
    /**
     * Starts at 1. The load-more callback pre-increments it, then each response overwrites it with
     * the server's page, and view destruction resets it to 1.
     */
    private int page = 1;

    private AddOnItemViewModel goodsViewModel;
    private ProductViewModel productViewModel;
    private ProductCartController requestManager;
    private RefreshLoadMoreHelper loadMoreHelper;

    @BindString(R.string.screen_name_free_post)
    String screenName;

    private boolean isEntityEmpty(FreeShipEntity entity) {
        return entity == null || entity.data == null;
    }

    private boolean isGoodsEmpty(FreeShipEntity entity) {
        return isEntityEmpty(entity) || CollectionUtils.isEmpty(entity.data.goodsList);
    }

    /**
     * The page number is taken from any response with data, even one without goods. An empty goods
     * page passes null to the helper. A non-empty page is appended to the shared list before the
     * adapter refreshes, so the grid and the list stay in step.
     */
    private void appendGoods(FreeShipEntity entity) {
        if (!isEntityEmpty(entity))
            page = entity.data.page;

        if (isGoodsEmpty(entity)) {
            loadMoreHelper.finishLoadPage(null);
        } else {
            List<FreeShipEntity.Data.GoodsList> goodsList = entity.data.goodsList;
            this.goodsList.addAll(goodsList);
            adapter.notifyDataSetChanged();
            loadMoreHelper.finishLoadPage(goodsList);
            trackGoodsList(goodsList);
        }
    }

    /**
     * Fills GoodsItemData from one item. The Python tips are always blank, every item is marked
     * buyable, and the theme image is set only when python_data is present.
     */
    final class GoodsInfoMapper {
        public GoodsItemData toGoodsInfo(@NonNull FreeShipEntity.Data.GoodsList src) {
            GoodsItemData info = new GoodsItemData();
            info.setGoodsId(src.goodsId);
            info.setGoodsTitle(src.goodsTitle);
            info.setCatName(src.catName);
            info.setGoodsSn(src.goodsSn);
            info.setGoodsImg(src.goodsImg);
            info.setShopPrice(PriceParser.parsePrice(src.shopPrice));
            info.setMarketPrice(PriceParser.parsePrice(src.marketPrice));
            info.setGoodsNumber(PriceParser.parseInteger(src.goodsNumber));
            info.setPythonTips("");
            info.setNewGoods("1".equals(src.isNewGoods));
            info.setPriceLabel(src.priceLabel);
            info.setPromote("1".equals(src.isPromote));
            info.setCanBuy(true);
            PythonData python_data = src.python_data;
            if (python_data != null) {
                info.setThemeListImg(python_data.getThemeListImg());
            }
            return info;
        }
    }

    /**
     * Each bind installs a fresh item listener that captures that row's item.
     */
    final class GoodsListAdapter extends BaseQuickLoadMoreAdapter<FreeShipEntity.Data.GoodsList, BaseViewHolder> {

        private final GoodsInfoMapper goodsInfoMapper = new GoodsInfoMapper();

        private GoodsItemListener listener;

        public GoodsListAdapter(List<FreeShipEntity.Data.GoodsList> data) {
            super(R.layout.item_goods, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final FreeShipEntity.Data.GoodsList item) {
            GoodsItemView itemView = helper.getView(R.id.goodsItemView);
            itemView.setPageName("free_shipping_list");
            itemView.setGoodsInfo(goodsInfoMapper.toGoodsInfo(item));
            itemView.setGoodsItemViewListener(new GoodsItemView.GoodsItemViewListener() {
                @Override
                public void onDeleteClick(int flag) {
                    GoodsItemViewCallbacks.onIndexChanged(this, flag);
                }

                @Override
                public void onGoodsSelected(String event, String goodsId, String element, String url, int opattr) {
                    GoodsItemViewCallbacks.onTrackEvent(this, event, goodsId, element, url, opattr);
                }

                @Override
                public void onBuyClick(String goodsId, int batch) {
                    // Position is found with indexOf plus one, so the third item sends 3. An item
                    // that cannot be found sends 0.
                    loadGoodsAt(goodsId, getData().indexOf(item) + 1);
                }

                @Override
                public void onSimilarClick(Context context, String goodsId) {
                    GoodsItemViewCallbacks.openSimilarGoods(this, context, goodsId);
                }

                @Override
                public void onImageClick(String goodsId, String goodsSn, String element, int position, View view) {
                    loadGoodsAt(goodsId, getData().indexOf(item) + 1);

                    // Reads the fragment's own list at the position reported by the item view, not
                    // the captured item.
                    FreeShipEntity.Data.GoodsList entity = goodsList.get(position);
                    TrackingEvents.trackProductListing(FreeShipGoodsFragment.this.getPageName(), entity);
                }

                @Override
                public void onCheckChanged(int position) {
                    GoodsItemViewCallbacks.onStateChanged(this, position);
                }
            });

        }

        public void setItemListener(GoodsItemListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Keeps an existing list if one survived; otherwise it starts a new one. The load-more
     * callback pre-increments page, so after page 1 it requests page 2 for the same part.
     */
    private void initRecyclerView(Context context) {
        if (goodsList == null)
            goodsList = new ArrayList<>();

        adapter = new GoodsListAdapter(goodsList);
        mRecyclerView.setLayoutManager(new WrapGridLayoutManager(context, 2));
        mRecyclerView.addItemDecoration(new GridSpacingDecoration());
        mRecyclerView.setAdapter(adapter);

        loadMoreHelper = new RefreshLoadMoreHelper<>(mRecyclerView, adapter, null);
        loadMoreHelper.setLoadMoreCallback(new RefreshLoadMoreHelper.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                goodsViewModel.loadAddOnItems(++page, part);
            }
        });

        adapter.setItemListener(new GoodsItemListener() {
        });
    }

    /**
     * The part argument is the pager position, and readyLoad decides whether lazyLoad may fetch
     * without a visibility change.
     */
    public static FreeShipGoodsFragment newInstance(int part, boolean readyLoad) {
        Bundle args = new Bundle();
        args.putInt("part", part);
        args.putBoolean("readyload", readyLoad);
        FreeShipGoodsFragment fragment = new FreeShipGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The page number is checked before appendGoods updates it. An empty first page shows the
     * empty view. An empty later page goes through appendGoods, which closes loading while the
     * existing grid stays on screen.
     */
    private void onGoodsLoaded(FreeShipEntity goodsEntity) {
        if (page == 1 && isGoodsEmpty(goodsEntity)) {
            showEmptyView();
        } else {
            appendGoods(goodsEntity);
            showContentView();
        }
    }

    private String getPageName() {
        return "freepostlist_cartpage";
    }

    /**
     * Both view models are scoped to this fragment and outlive its view. The cart controller is
     * built once and gets its activity, lifecycle owner, loading toggle and product view model
     * from this fragment. The observer is added only when none exists, because an earlier observer
     * tied to the fragment lifecycle is still active after the view is rebuilt, and adding a
     * second one would deliver each result twice.
     */
    private void initViewModel() {
        goodsViewModel = ViewModelProviders.of(this).get(AddOnItemViewModel.class);
        productViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
        if (requestManager == null)
            requestManager = new ProductCartController(3, new ProductCartController.CartHost() {
            @Override
            public FragmentActivity getActivity() {
                return FreeShipGoodsFragment.this.getActivity();
            }

            @Override
            public LifecycleOwner getViewModelOwner() {
                return FreeShipGoodsFragment.this;
            }

            @Override
            public void setLoading(boolean show) {
                if (show) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }

            @Override
            public ProductViewModel getViewModel() {
                return productViewModel;
            }
        });

        final FreeShipGoodsFragment fragment = this;
        if (!goodsViewModel.getFreeShipLiveData().hasObservers())
            goodsViewModel.getFreeShipLiveData().observe(this, new Observer<FreeShipEntity>() {
                @Override
                public void onChanged(FreeShipEntity entity) {
                    fragment.onGoodsLoaded(entity);
                }
            });
    }

    /**
     * Opens the product through the cart controller, tagged with this page name, the "freeship"
     * source and the 1-based list position.
     */
    private void loadGoodsAt(String goodsId, int goodsListIndex) {
        requestManager.loadGoods(goodsId, new ProductCartController.CartParams(getPageName(), "", goodsListIndex, "freeship"));
    }

    /**
     * Sends one impression batch per appended page with every product at position 1, then records
     * the same page as an add-to-cart listing event.
     */
    private void trackGoodsList(List<FreeShipEntity.Data.GoodsList> goodsList) {
        if (CollectionUtils.isEmpty(goodsList))
            return;

        List<Product> productList = new ArrayList<>();
        for (FreeShipEntity.Data.GoodsList goodsData : goodsList) {
            Product product = new Product();
            product.setId(goodsData.goodsId);
            product.setName(goodsData.goodsTitle);
            product.setCategory(goodsData.catName);
            product.setPosition(1);
            productList.add(product);
        }
        if (productList.size() > 0)
            AnalyticsTracker.getInstance().trackProductImpressions(getContext(), screenName, productList);

        TrackingEvents.trackAddToCartList(getPageName(), goodsList);
    }

    /**
     * Fetches only when the page is both visible and marked ready, using the current page and
     * part.
     */
    @Override
    protected void lazyLoad() {
        if (userVisible && readyLoad) {
            goodsViewModel.loadAddOnItems(page, part);
        }
    }

    /**
     * A missing bundle leaves part at 0 and readyLoad false. The list and adapter are set up
     * before the view models, whose observer writes into them.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            part = arguments.getInt("part", -1);
            readyLoad = arguments.getBoolean("readyload");
        }

        initRecyclerView(view.getContext());
        initViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_ship_goods;
    }

    /**
     * Clears the list and resets paging, so a rebuilt view starts again from page 1 with an empty
     * grid.
     */
    @Override
    public void onDestroyView() {
        userVisible = false;
        goodsList = null;
        page = 1;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Visibility can change before initViews creates the view model, hence the null check.
        // Swiping to a tab whose list is null or empty requests its current page.
        if (isVisibleToUser && goodsViewModel != null) {
            if (CollectionUtils.isEmpty(goodsList))
                goodsViewModel.loadAddOnItems(page, part);
        }
    }
}
