/*
 * Shows one group of gift goods in a two-column grid and lets the user pick a SKU and add it to
 * the cart as a gift. The group comes from the parent fragment's view model, selected by the
 * position argument, and its manzeng_id is sent with every request. A grid click either loads
 * goods info into an AddCartBottomSheet through this fragment's own view model or, when a price
 * difference is set, confirms in a dialog and hands off to a ProductCartController. Two LiveData
 * observers drive the flow: goods detail responses open or refresh the sheet, and add-gift
 * responses notify the cart and finish the activity. A gift add-cart success event on the event
 * bus also finishes the activity.
 */
package com.valvato.app.rosegal.mvvm.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.entitys.GoodsDetailResponse;
import com.valvato.app.rosegal.entitys.NetResult;
import com.valvato.app.rosegal.mvvm.goods.ProductCartController;
import com.valvato.app.rosegal.util.NetworkUtils;
import com.valvato.app.rosegal.view.AddCartBottomSheet;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.valvato.app.rosegal.view.goods.GoodsItemViewCallbacks;
import com.valvato.app.rosegal.viewmodel.ProductViewModel;
import com.rosegal.R;

import app.support.CollectionUtils;
import app.support.ToastHelper;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.recycler.decor.GridSpacingDecoration;

import app.price.GoodsPriceHelper;

import app.events.EventBusManager;
import app.events.GiftAddCartSuccessEvent;
import app.events.TrackingEvents;

import listener.SkuSelectListener;

public class GiftEntryFragment extends RGBaseFragment {
    @BindView(R.id.tv_gift_tips)
    TextView mTvTips;
    @BindView(R.id.rv_gift_entry)
    RecyclerView mRecyclerView;

    /**
     * 0 for a first load from the grid and 1 when a reload comes from a SKU selection in the
     * sheet. Tracking reads it when the sheet opens, and it is reset to 0 after each goods detail
     * response.
     */
    private int addSource;
    private int goodsNumber;
    private ProductViewModel productViewModel;
    private ProductViewModel parentViewModel;
    /**
     * Index into the parent's group list. It starts at -1 and is overwritten from the "position"
     * argument.
     */
    private int position = -1;
    private String goodsId;
    private String goodsSn;
    private String catPath;
    private String goodsName;
    private String shopPrice;
    private String priceLabel;
    private String priceTag;
    /**
     * Empty means no price difference: the tips use the plain text, the sheet hides the shop
     * price, and a click requests goods info directly instead of opening the price-difference
     * dialog.
     */
    private String priceDifference = "";
    /**
     * Stays empty until updateGiftView finds a non-empty group. While it is empty, addGoodsToCart
     * and onAddToCart return without sending a request.
     */
    private String manzengId = "";
    /**
     * Comes from "has_before". When true, adding from the sheet first asks for confirmation in a
     * dialog.
     */
    private boolean hasBefore;
    private boolean hasPriceDifference;

    /**
     * Set before a goods info request and cleared only when a goods detail response with page
     * source 0 arrives, so repeated taps in between are dropped.
     */
    private boolean requesting = false;

    /**
     * This instance field outlives view recreation, so the controller and observers are created
     * once per fragment instance. The observers are bound to the fragment's lifecycle, so adding
     * them again with each new view would deliver every response twice.
     */
    private boolean observersAdded = false;

    @Override
    protected void initData() {
        // Needs parentViewModel, position and priceDifference, which initView sets.
        updateGiftView();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            position = arguments.getInt("position");
            // Bundle.getString returns null when the key is absent; TextUtils.isEmpty later treats
            // null the same as an empty string.
            priceDifference = arguments.getString("price_difference");
            hasBefore = arguments.getBoolean("has_before", false);
        }
        // Registered each time a view is created and unregistered in onDestroyView, so
        // registrations stay balanced across view recreation.
        EventBusManager.getInstance().register(this);
        // The parent-scoped model shares the gift list with the parent fragment. The
        // fragment-scoped model carries this fragment's own requests, so its responses reach only
        // this instance's observers.
        parentViewModel = ViewModelProviders.of(getParentFragment()).get(ProductViewModel.class);
        productViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
        if (!observersAdded) {
            observersAdded = true;
            initController();
            observeViewModels();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift_entry;
    }

    public static GiftEntryFragment newInstance(int position, String priceDifference, boolean hasBefore) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("price_difference", priceDifference);
        args.putBoolean("has_before", hasBefore);
        GiftEntryFragment fragment = new GiftEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private AddCartBottomSheet cartSheet;
    private ProductCartController giftController;

    /**
     * optString returns "" for a missing key and optInt falls back to 0, so partial JSON still
     * fills every field. Only unparsable text reaches the catch, which leaves the previous values
     * in place.
     */
    private void parseGoodsInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            goodsId = jsonObject.optString("goods_id");
            goodsSn = jsonObject.optString("goods_sn");
            shopPrice = jsonObject.optString("shop_price");
            catPath = jsonObject.optString("cat_path");
            goodsName = jsonObject.optString("goods_name");
            goodsNumber = jsonObject.optInt("goods_number", 0);
            priceLabel = jsonObject.optString("price_label");
            priceTag = GoodsPriceHelper.getInstance().buildTipsText(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void addGoodsToCart(String goodsSn) {
        // Drops the request when offline, when the SN or manzengId is empty, or while an earlier
        // request is still pending.
        if (!NetworkUtils.isNetworkAvailable(getContext()) || TextUtils.isEmpty(goodsSn) || TextUtils.isEmpty(manzengId) || requesting) {
            return;
        }
        showLoading();
        requesting = true;
        // Integer.valueOf needs manzengId to be decimal integer text. The response arrives through
        // the goods detail observer, which opens the sheet.
        productViewModel.requestGoodsInfo(goodsSn, Integer.valueOf(manzengId), null, 0);
    }

    private String getPageName() {
        return "giftlist_cartpage";
    }


    private void updateGiftView() {
        // A non-empty difference also sets hasPriceDifference, which sends later clicks to the
        // dialog path and shows the shop price in the sheet.
        if (!TextUtils.isEmpty(priceDifference)) {
            hasPriceDifference = true;
            mTvTips.setText(getString(R.string.gift_entry_tips_b, priceDifference));
        } else {
            mTvTips.setText(getString(R.string.gift_entry_tips));
        }
        // Reads only the current value, so later changes to the parent's gift list do not refresh
        // this view.
        GEntry data = parentViewModel.getGiftListResponse().getValue();
        // The checks run left to right, so each get is reached only after the earlier values are
        // known to be non-null and non-empty; position must also be below the list size.
        if (data == null || data.getData() == null || data.getData().size() <= 0 || data.getData().get(position) == null || data.getData().get(position).getGoods_list() == null || data.getData().get(position).getGoods_list().size() <= 0) {
            showEmpty();
        } else {
            GEntry.Data giftData = data.getData().get(position);
            manzengId = giftData.getManzeng_id();
            setupGoodsList(giftData.getGoods_list());
            showContent();
        }
    }

    private void showCartSheet(String json) {
        if (getContext() == null) {
            return;
        }
        if (cartSheet == null) {
            // Created lazily with mode 3 and the SKU listener, and reused until it is dismissed.
            cartSheet = new AddCartBottomSheet(requireContext(), 3, addCartListener);
            // Dismissal clears the field, so the next response builds a fresh sheet.
            cartSheet.setDismissListener(this::onSheetDismiss);
        }
        try {
            // If the JSON does not parse, the sheet keeps its earlier detail but is still shown.
            cartSheet.setHideShopPrice(!hasPriceDifference);
            cartSheet.setGoodsDetail(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cartSheet.setAddToCartListener(sheetListener);
        cartSheet.show(getFragmentManager(), "cart");
        // parseGoodsInfo must run before trackCartAction(0), which reads the parsed fields and the
        // sheet's price-off text.
        parseGoodsInfo(json);
        trackCartAction(0);
    }

    private void initController() {
        // The controller uses mode 4. Its host exposes this fragment's activity, lifecycle owner,
        // loading indicator and own view model.
        giftController = new ProductCartController(4, new ProductCartController.CartHost() {
            @Override
            public FragmentActivity getActivity() {
                return GiftEntryFragment.this.getActivity();
            }

            @Override
            public LifecycleOwner getViewModelOwner() {
                return GiftEntryFragment.this;
            }

            @Override
            public void setLoading(boolean loading) {
                if (loading) {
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
    }

    /**
     * Item, buy and image clicks all go to onGoodsClick with the adapter position; the other
     * callbacks delegate to GoodsItemViewCallbacks.
     */
    private void setupGoodsList(final List<GEntry.Data.GoodsList> goodsList) {
        GEntryAdapter adapter = new GEntryAdapter(goodsList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onGoodsClick(goodsList.get(position), position);
            }
        });
        adapter.setGoodsItemViewListener(new GoodsItemView.GoodsItemViewListener() {
            @Override
            public void onGoodsSelected(String from, String keyword, String fromPage, String tjOrigin2, int position) {
                GoodsItemViewCallbacks.onTrackEvent(this, from, keyword, fromPage, tjOrigin2, position);
            }

            @Override
            public void onBuyClick(String goodsId, int position) {
                onGoodsClick(goodsList.get(position), position);
            }

            @Override
            public void onSimilarClick(Context context, String goodsId) {
                GoodsItemViewCallbacks.openSimilarGoods(this, context, goodsId);
            }

            @Override
            public void onImageClick(String goodsId, String keyword, String fromPage, int position, View imageView) {
                onGoodsClick(goodsList.get(position), position);
            }

            @Override
            public void onCheckChanged(int count) {
                GoodsItemViewCallbacks.onStateChanged(this, count);
            }

            @Override
            public void onDeleteClick(int position) {
                GoodsItemViewCallbacks.onIndexChanged(this, position);
            }
        });
        mRecyclerView.setLayoutManager(new WrapGridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new GridSpacingDecoration());
        mRecyclerView.setAdapter(adapter);
        trackGoodsExposure(goodsList);
    }

    private void onSheetDismiss(DialogInterface dialog) {
        cartSheet = null;
    }

    /**
     * Example: with priceDifference "5", clicking the third item (position 2) opens the dialog,
     * and confirming calls submitGift with position 3. With no difference, the same click requests
     * goods info instead.
     */
    private void onGoodsClick(GEntry.Data.GoodsList goods, int position) {
        if (goods.getOut_of_stock() == 1) {
            ToastHelper.showShortResource(R.string.sold_out);
            return;
        }
        trackGoodsClick(goods);
        if (hasPriceDifference) {
            GiftDialogHelper.showPriceDifferenceDialog(getFragmentManager(), getContext(), priceDifference, new GiftDialogHelper.Callback() {
                @Override
                public void onConfirm() {
                    // If the activity is already gone when the user confirms, nothing is
                    // submitted.
                    if (activity != null) {
                        submitGift(goods.getGoods_id(), position + 1);
                    }
                }
            });
        } else {
            addGoodsToCart(goods.getGoods_id());
        }
    }

    /**
     * Type 0 tracks an add-to-cart view when the sheet opens and needs cartSheet to be non-null.
     * Type 1 tracks a product click after a successful gift add. Other values track nothing.
     */
    private void trackCartAction(int type) {
        if (type == 0) {
            TrackingEvents.trackAddToCartItem(getPageName(), goodsId, goodsSn, goodsName, shopPrice, goodsNumber, addSource, catPath, priceLabel, priceTag, cartSheet.getPriceOffText());
        } else if (type == 1) {
            TrackingEvents.trackProductClickSingle(getPageName(), goodsId, goodsSn, goodsName, shopPrice, goodsNumber, addSource, catPath);
        }

    }

    private void trackGoodsClick(GEntry.Data.GoodsList goods) {
        String page = getPageName();
        if (goods != null) {
            TrackingEvents.trackProductListing(page, goods);
        }
    }

    private void observeViewModels() {
        productViewModel.getGoodsDetailResponse().observe(this, new Observer<GoodsDetailResponse>() {
            @Override
            public void onChanged(GoodsDetailResponse response) {
                hideLoading();
                // Only responses with page source 0 are handled here. For any other page source,
                // loading is still hidden but requesting stays as it was.
                if (response.getPageSource() == 0) {
                    String cartResult = response.getResult();
                    requesting = false;
                    if (!TextUtils.isEmpty(cartResult)) {
                        showCartSheet(cartResult);
                    } else {
                        ToastHelper.showShortResource(R.string.request_timeout_str);
                    }
                    // Reset after the sheet opens, so an addSource of 1 from a SKU change is
                    // tracked once.
                    addSource = 0;
                }
            }
        });
        productViewModel.getAddGiftResponse().observe(this, new Observer<NetResult<Object>>() {
            @Override
            public void onChanged(NetResult<Object> objectNetResult) {
                hideLoading();
                if (objectNetResult != null) {
                    // Status 0 means success. Any other status shows the server message as the
                    // toast.
                    if (objectNetResult.getStatus() == 0) {
                        EventBusManager.getInstance().notifyCartChanged();
                        trackCartAction(1);
                        ToastHelper.showShortResource(R.string.add_gift_success);
                        activity.finish();
                    } else {
                        ToastHelper.showShort(objectNetResult.getMsg());
                    }
                } else {
                    ToastHelper.showShortResource(R.string.request_timeout_str);
                }
            }
        });
    }

    /**
     * Uses goodsSn from the last parsed goods detail, which may be a SKU picked in the sheet,
     * rather than the grid item's id.
     */
    private AddCartBottomSheet.AddToCartListener sheetListener = new AddCartBottomSheet.AddToCartListener() {
        @Override
        public void onAddToCart(int size) {
            if (!NetworkUtils.isNetworkAvailable(getContext()) || TextUtils.isEmpty(goodsSn) || TextUtils.isEmpty(manzengId)) {
                return;
            }
            if (hasBefore) {
                GiftDialogHelper.showConfirmDialog(getFragmentManager(), getContext(), new GiftDialogHelper.Callback() {
                    @Override
                    public void onConfirm() {
                        showLoading();
                        productViewModel.requestAddGift(goodsSn, Integer.valueOf(manzengId));
                    }
                });
            } else {
                showLoading();
                productViewModel.requestAddGift(goodsSn, Integer.valueOf(manzengId));
            }

        }
    };
    /**
     * A SKU change sets addSource to 1 and requests that SKU's detail; the response then refreshes
     * the sheet with it.
     */
    private SkuSelectListener addCartListener = new SkuSelectListener() {
        @Override
        public void onSkuSelected(String goodsSn, String attrInfo) {
            if (!TextUtils.isEmpty(goodsSn)) {
                addSource = 1;
                addGoodsToCart(goodsSn);
            }
        }
    };

    /**
     * Receives the grid item's goods_id and its one-based position, and sends them to the
     * controller under this page's name.
     */
    private void submitGift(String goodsSn, int position) {
        ProductCartController.CartParams params = new ProductCartController.CartParams(getPageName(), "", position, "gift");
        giftController.loadGoods(goodsSn, params);
    }

    private void trackGoodsExposure(List<GEntry.Data.GoodsList> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        TrackingEvents.trackAddToCartList(getPageName(), dataList);
    }

    /**
     * Delivered on the main thread; any such event finishes the host activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ongiftAddCartSuccessEvent(GiftAddCartSuccessEvent event) {
        this.activity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The sheet is dismissed only while it is added, so it does not stay on screen after this
        // view is gone.
        if (cartSheet != null && cartSheet.isAdded()) {
            cartSheet.dismiss();
        }
        EventBusManager.getInstance().unregister(this);
    }

}
