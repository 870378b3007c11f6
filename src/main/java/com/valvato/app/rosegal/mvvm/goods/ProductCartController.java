/*
 * Runs add-to-cart for a product page: start loads the goods detail, then shows either a size
 * bottom sheet or, for suit goods, a fit-size dialog. The user's pick leads to an add-to-cart or
 * edit-attribute request. All requests go through the host's ProductViewModel. Results arrive
 * through four LiveData observers set up in the constructor, and each observer hides the loading
 * state the request turned on. A login-required confirm can open a login screen and finish the add
 * after a LoginSucceedEvent from the event bus. A successful add of that kind continues to the
 * address list and then to checkout or a new-address screen. Dialog instances, the current sku and
 * the pending-login flags are shared state between these steps.
 */
package com.valvato.app.rosegal.mvvm.goods;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.valvato.app.rosegal.entitys.AddCartResponse;
import com.valvato.app.rosegal.entitys.DetailAddressBean;
import com.valvato.app.rosegal.entitys.GoodsDetailBean;
import com.valvato.app.rosegal.entitys.GoodsDetailResponse;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.order.activity.CheckoutDetailActivity;
import com.valvato.app.rosegal.ui.activitys.NewAddressFragmentActivity;
import com.valvato.app.rosegal.util.CartOrderManager;
import com.valvato.app.rosegal.util.DataCache;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.JsonUtil;
import com.valvato.app.rosegal.util.RecentlyViewedUtil;
import com.valvato.app.rosegal.view.AddCartBottomSheet;
import com.valvato.app.rosegal.view.FitSizeDialog;
import com.valvato.app.rosegal.viewmodel.ProductViewModel;
import com.google.android.gms.analytics.ecommerce.Product;
import com.rosegal.R;
import com.fenvatec.library.BaseApplication;

import app.support.ToastHelper;
import app.price.GoodsPriceHelper;
import app.events.EventBusManager;
import app.events.LoginSucceedEvent;
import app.events.TrackingEvents;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;

import listener.SkuSelectListener;

import kotlin.jvm.functions.Function3;

/**
 * Shared cart/checkout helper for detail-based pages.
 */
public class ProductCartController {

    /**
     * Tracking context for one flow. The three-argument constructor and the no-argument
     * constructor keep screenName at "detail".
     */
    public static final class CartParams {
        private String source;
        private String location;
        private int position;
        private String screenName = "detail";

        public CartParams(String source, String location, int position, String screenName) {
            this.source = source;
            this.location = location;
            this.position = position;
            this.screenName = screenName;
        }

        public CartParams(String source, String location, int position) {
            this.source = source;
            this.location = location;
            this.position = position;
        }

        /**
         * start uses this when no params are given, which leaves source and location null and
         * position 0.
         */
        CartParams() {}
    }

    /**
     * The host supplies the view model, the lifecycle owner that bounds the observers, the
     * activity used for dialogs and navigation, and a loading toggle.
     */
    public interface CartHost {
        ProductViewModel getViewModel();

        void setLoading(boolean loading);

        LifecycleOwner getViewModelOwner();

        FragmentActivity getActivity();
    }

    /**
     * entryType 1 is attribute-edit mode when attrCode is set, and it also tags the detail request
     * with "cart". Types 2, 3 and 4 choose which bus event is posted after a successful add. 1 and
     * 4 also change the sheet type.
     */
    private int entryType;
    private CartHost cartHost;
    private CartParams cartParams;
    private String attrCode;
    private String goodsId;
    private String pendingAttr;
    private String catPath;
    /**
     * Reset to 1 on every detail load and replaced only by the quantity picked in the bottom
     * sheet.
     */
    private int quantity = 1;
    /**
     * Set from the fit-size dialog's login flag. While true, a successful add continues to
     * checkout, and a login event replays the add. handleAddressList clears it.
     */
    private boolean pendingAdd;
    private boolean customGoods;
    private boolean suitGoods;
    /**
     * Starts at 0 and becomes 1 once the user picks a sku in the sheet; it is only passed on to
     * tracking.
     */
    private int cartSource;
    private AddCartBottomSheet bottomSheet;
    private FitSizeDialog sizeDialog;
    private GoodsDetailBean goodsDetail;
    /**
     * Picking a different sku in the sheet reloads the detail for that sku. The response reaches
     * handleDetailJson, which reuses the open sheet and rebinds it with the new data.
     */
    private SkuSelectListener selectListener = new SkuSelectListener() {
        @Override
        public void onSkuSelected(String sku, String tips) {
            cartSource = 1;
            if (!TextUtils.equals(sku, goodsId)) {
                goodsId = sku;
                showLoading();
                loadCartPreview(goodsId);
            }
        }
    };

    public ProductCartController(CartHost cartHost) {
        this(0, cartHost);
    }

    /**
     * Observers are attached only when the host has a view model and owner at construction; a host
     * that gets these later is never observed.
     */
    public ProductCartController(int entryType, CartHost cartHost) {
        this.cartHost = cartHost;
        this.entryType = entryType;
        if (cartHost != null) {
            observeViewModel(cartHost.getViewModel(), cartHost.getViewModelOwner());
        }
        // Registration lasts until release is called, so a controller that is never released keeps
        // receiving login events.
        EventBusManager.getInstance().register(this);
    }

    /**
     * Edit mode needs both entryType 1 and a non-empty attrCode, so loadGoods, which passes a null
     * attr, always adds instead of editing.
     */
    private boolean hasAttrCode() {
        return entryType == 1 && !TextUtils.isEmpty(attrCode);
    }

    private boolean hasHost() {
        return cartHost != null && cartHost.getViewModel() != null;
    }

    private boolean isInvalidArgs(ProductViewModel viewModel, LifecycleOwner owner) {
        return viewModel == null || owner == null;
    }

    public void loadGoods(String skuCode, CartParams params) {
        start(skuCode, null, params);
    }

    /**
     * Sets the params, attribute and sku before requesting so the response handlers see this
     * item's state. A null params becomes an empty CartParams, which avoids null checks in
     * tracking.
     */
    public void start(String skuCode, String attr, CartParams params) {
        showLoading();
        this.cartParams = (params == null ? new CartParams() : params);
        attrCode = attr;
        goodsId = skuCode;
        DataCache.getInstance().clearGoodsJson();
        loadCartPreview(skuCode);
    }

    /**
     * Edit mode replaces the attribute of an existing cart line with attrCode; otherwise the
     * picked quantity is added as a new item.
     */
    private void onQuantityPicked(int quantity) {
        this.quantity = quantity;
        showLoading();
        if (hasAttrCode()) {
            addToCartWithAttr(goodsId, attrCode);
        } else {
            addToCart(goodsId, this.quantity);
        }
    }

    /**
     * Dropping the host makes the loading toggles and navigation no-ops. Unregistering stops login
     * events; the LiveData observers end with the host's lifecycle owner.
     */
    public void release() {
        if (cartHost != null) {
            cartHost = null;
        }
        EventBusManager.getInstance().unregister(this);
    }

    public void dismissDialogs() {
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet = null;
        }
        if (sizeDialog != null) {
            sizeDialog.dismiss();
            sizeDialog = null;
        }
    }

    /**
     * Maps the entry type to the sheet's type code, for example entryType 1 gives 4, 4 gives 3,
     * and 0, 2 or 3 give 2.
     */
    private int mapSheetType(int entryType) {
        switch (entryType) {
            case 1: return 4;
            case 4: return 3;
            default: return 2;
        }
    }

    private void createSheet() {
        bottomSheet = new AddCartBottomSheet(cartHost.getActivity(), mapSheetType(entryType), selectListener);
        bottomSheet.setAddToCartListener(quantity -> onQuantityPicked(quantity));
        bottomSheet.setDismissListener(dialog -> onSheetDismissed(dialog));
    }

    private void onSheetDismissed(DialogInterface dialog) {
        bottomSheet = null;
    }

    /**
     * The four streams are shared by the view model, so each handler below filters by page source
     * or relies on the matching request coming from this controller.
     */
    private void observeViewModel(ProductViewModel viewModel, LifecycleOwner owner) {
        if (isInvalidArgs(viewModel, owner)) {
            return;
        }
        viewModel.getGoodsDetailResponse().observe(owner, response -> onDetailResponse(response));
        viewModel.getAddCartResponse().observe(owner, response -> onAddCartResponse(response));
        viewModel.getEditCartAttrResponse().observe(owner, json -> onAddCartResult(json));
        viewModel.getAddressListResponse().observe(owner, json -> onAddressResult(json));
    }

    private void onDetailResponse(GoodsDetailResponse response) {
        hideLoading();
        // Only responses with page source 2 are handled, the same 2 this controller passes as the
        // last argument of its requests, so detail loads started elsewhere on the shared view
        // model are ignored.
        if (response != null && response.getPageSource() == 2) {
            if (TextUtils.isEmpty(response.getResult())) {
                ToastHelper.showShortResource(R.string.request_timeout_str);
            } else {
                handleDetailJson(response.getResult());
            }
        }
    }

    private void onAddCartResponse(AddCartResponse response) {
        hideLoading();
        if (response != null && response.getPageSource() == 2) {
            String json = response.getResult();
            if (TextUtils.isEmpty(json)) {
                ToastHelper.showShortResource(R.string.request_timeout_str);
            } else {
                boolean result = handleAddCartJson(json);
                if (result) {
                    // Only a successful add continues to checkout; a failure leaves pendingAdd
                    // set, so a later login event can still retry the add.
                    if (pendingAdd) {
                        goToCheckout();
                    }
                }
                if (suitGoods && result) {
                    EventBusManager.getInstance().postSuitGoodsAdded();
                }
            }
            // Both dialogs close after any page-source-2 add response, success or failure.
            dismissDialogs();
        }
    }

    /**
     * Handles the edit-attribute result; unlike a plain add it never continues to checkout or
     * posts the suit-goods event.
     */
    private void onAddCartResult(String json) {
        hideLoading();
        if (TextUtils.isEmpty(json)) {
            ToastHelper.showShortResource(R.string.request_timeout_str);
        } else {
            handleAddCartJson(json);
        }
        dismissDialogs();
    }

    private void onAddressResult(String json) {
        hideLoading();
        handleAddressList(json);
    }

    private void handleDetailJson(String json) {
        // A new detail, including one reloaded after a sku change, starts again at quantity 1.
        quantity = 1;
        try {
            JSONObject jsonObject = new JSONObject(json);

            // Parsed twice: fastjson builds the typed bean, while the org.json object is what the
            // dialogs and the tips builder read. A null bean ends handling with no dialog shown.
            goodsDetail = JSON.parseObject(json, GoodsDetailBean.class);
            if (goodsDetail == null) {
                return;
            }

            customGoods = (goodsDetail.is_custom_goods == 1);
            suitGoods = goodsDetail.isSuitGoods();

            catPath = goodsDetail.cat_path;
            // Suit goods open the fit-size dialog, where confirming adds directly. All other goods
            // open the bottom sheet, where the quantity pick triggers the add.
            if (suitGoods) {
                showFitSizeDialog(jsonObject);
            } else {
                showSizeSheet(jsonObject);
            }
            goodsDetail.python_tips = GoodsPriceHelper.getInstance().buildTipsText(jsonObject);
            trackDetailView();
            RecentlyViewedUtil.saveRecentlyViewed(goodsDetail.goods_sn);
            RecentlyViewedUtil.saveRecentlyViewedGoodsId(goodsDetail.goods_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addToCart(String goodsId, int goodsNumber) {
        addToCartWithSku(goodsId, goodsNumber, null);
    }

    /**
     * Without a host or view model the request is silently skipped, and the loading state stays
     * on.
     */
    private void addToCartWithSku(String goodsId, int goodsNumber, String attr) {
        if (hasHost()) {
            cartHost.getViewModel().addGoodsToCart(goodsId, goodsNumber, attr, 2);
        }
    }

    private void addToCartWithAttr(String goodsId, String attrCode) {
        addToCartWithAttrAndExtra(goodsId, attrCode, null);
    }

    private void addToCartWithAttrAndExtra(String goodsId, String attrCode, String extra) {
        if (hasHost()) {
            // Attribute edits always send a quantity of 1.
            cartHost.getViewModel().editCartAttr(goodsId, 1, attrCode, extra);
        }
    }

    private void loadCartPreview(String goodsId) {
        if (hasHost()) {
            cartHost.getViewModel().requestGoodsInfo(goodsId, 0, entryType == 1 ? "cart" : null, 2);
        }
    }

    /**
     * Replays the add for a login that a fit-size confirm waited for, using the stored attribute.
     * The add response then continues to checkout because pendingAdd is still true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSucceedEvent(LoginSucceedEvent event) {
        if (pendingAdd) {
            addToCartWithSku(goodsId, quantity, pendingAttr);
        }
    }

    private void trackAddToCart() {
        if (goodsDetail != null) {
            Product product = new Product();
            product.setId(goodsDetail.goods_id);
            product.setName(goodsDetail.goods_title);
            product.setCategory(goodsDetail.cat_path);
            product.setPrice(goodsDetail.shop_price);
            product.setQuantity(1);
            // Analytics records quantity 1, whatever quantity was picked.
            AnalyticsTracker.getInstance().trackAddToCart(getContext(), cartParams.screenName, product);

            trackAddToCartEvent(1);
        }
    }

    private void trackDetailView() {
        if (goodsDetail != null) {
            Product product = new Product();
            product.setId(goodsDetail.goods_id);
            product.setName(goodsDetail.goods_title);
            product.setCategory(goodsDetail.cat_path);
            AnalyticsTracker.getInstance()
                    .trackProductDetail(getContext(), getContext().getString(R.string.screen_name_goods_detail), null, product);

            trackAddToCartEvent(0);
        }
    }

    /**
     * actionType 0, sent from trackDetailView, goes to trackSuitAddToCart with the sheet's
     * selected text. actionType 1, sent after a successful add, goes to trackProductClickWithRank
     * with the current quantity.
     */
    private void trackAddToCartEvent(int actionType) {
        if (actionType == 0) {
            TrackingEvents.trackSuitAddToCart(cartParams.source, goodsDetail, catPath,
                    cartParams.location, cartParams.position,
                    cartSource, true, false, getSelectedAttr(), null);
        } else if (actionType == 1) {
            TrackingEvents.trackProductClickWithRank(cartParams.source, goodsDetail, catPath,
                    cartParams.location, cartParams.position,
                    cartSource, quantity);
        }
    }

    private void showSizeSheet(JSONObject jsonObject) {
        if (bottomSheet == null) {
            createSheet();
        }
        bottomSheet.setGoodsDetail(jsonObject);

        if (!bottomSheet.isAdded()) {
            bottomSheet.show(cartHost.getActivity().getSupportFragmentManager(), "");
        }
    }

    /**
     * Returns true only for status "0" with no out-of-stock ids. On success it stores the session
     * id and cart count, posts the count and entry-type events, shows the add message and tracks
     * the add. Any other status shows the server's "msg".
     */
    private boolean handleAddCartJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.optString("status");
            boolean isSeckillProduct = false;
            if ("0".equals(status)) {
                JSONArray outOfStock =
                        jsonObject.optJSONObject("data").optJSONArray("out_of_stock_goods_ids");
                if (outOfStock != null && outOfStock.length() > 0) {// 商品库存不足
                    ToastHelper.showShortResource(R.string.add_to_bag_out_of_stock);
                    return false;
                }
                String session = jsonObject.optJSONObject("data").optString("session_id");
                int cartNumber = jsonObject.optJSONObject("data").optInt("cart_num", 0);
                isSeckillProduct = jsonObject.optJSONObject("data").optInt("is_seckill_exceed") == 1;

                UserSessionHelper.setSessionId(session);
                GroupSettings.queryInGroup("group_user", "user_cart_count", cartNumber);
                EventBusManager.getInstance().postCartCount(cartNumber);

                if (2 == entryType) {
                    // Posts the position shifted down by one, for example position 3 gives 2.
                    EventBusManager.getInstance().postCartItemAdded(cartParams.position - 1);
                } else if (3 == entryType) {
                    EventBusManager.getInstance().postPromotionCartAdded();
                } else if (4 == entryType) {
                    EventBusManager.getInstance().postPdpPromotionCartAdded();
                }

                // The "is_seckill_exceed" flag of 1 is passed on so the bag message can differ for
                // that case.
                CartOrderManager.getInstance().showAddBagMessage(isSeckillProduct);
                trackAddToCart();
                return true;
            } else {
                ToastHelper.showShort(jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void showFitSizeDialog(JSONObject jsonObject) {
        if (sizeDialog == null) {
            sizeDialog = new FitSizeDialog(cartHost.getActivity(),cartParams.source);
        }
        sizeDialog.setEditAttrMode(hasAttrCode());
        sizeDialog.bindData(jsonObject, cartHost.getActivity());
        // Edit mode changes the existing line with the dialog's extra value. Otherwise the login
        // flag becomes pendingAdd and the extra is kept in pendingAttr, so a login started here
        // can replay the same add.
        sizeDialog.setOnConfirmListener(new Function3<String, String, Boolean, Unit>() {
            @Override
            public Unit invoke(String attr, String extra, Boolean isLogin) {
                showLoading();
                if (hasAttrCode()) {
                    addToCartWithAttrAndExtra(goodsId, attrCode, extra);
                } else {
                    pendingAdd = isLogin;
                    pendingAttr = extra;
                    if (isLogin) {
                        if (UserSessionHelper.isLoggedIn()) {
                            addToCartWithSku(goodsId, quantity, extra);
                        } else {
                            // Loading is turned off before the login screen opens because no
                            // response will arrive until the login event replays the add.
                            hideLoading();
                            cartHost.getActivity().startActivity(new Intent(cartHost.getActivity(), LoginActivity.class));
                        }
                    } else {
                        addToCartWithSku(goodsId, quantity, extra);
                    }
                }
                return null;
            }
        });
        if (!sizeDialog.isShowing()) {
            sizeDialog.show();
        }
    }

    private void showLoading() {
        if (cartHost != null) {
            cartHost.setLoading(true);
        }
    }

    private void hideLoading() {
        if (cartHost != null) {
            cartHost.setLoading(false);
        }
    }

    private Context getContext() {
        return BaseApplication.getAppContext();
    }

    /**
     * An address list with at least one entry opens checkout; empty, missing or unparseable data
     * opens the new-address screen. Either way the pending-login state is cleared and the dialogs
     * close.
     */
    private void handleAddressList(String json) {
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = JsonUtil.parse(json);
            List<DetailAddressBean> list = DetailAddressBean.arrayDetailAddressBeanFromData(jsonObject.optString("consignee_list"), true);
            if (list != null && list.size() > 0) {
                openCheckout();
            } else {
                openNewAddress();
            }
        } else {
            openNewAddress();
        }
        pendingAdd = false;
        pendingAttr = null;
        dismissDialogs();
    }

    /**
     * Logged-in users fetch addresses first, and the result reaches handleAddressList through the
     * observer. Otherwise the login screen opens, and the later login event repeats the add.
     */
    private void goToCheckout() {
        if (cartHost == null) return;

        if (UserSessionHelper.isLoggedIn()) {
            showLoading();
            cartHost.getViewModel().requestAddressList();
        } else {
            cartHost.getActivity().startActivity(new Intent(cartHost.getActivity(), LoginActivity.class));
        }
    }

    private void openCheckout() {
        if (cartHost == null) return;
        cartHost.getActivity().startActivity(new Intent(cartHost.getActivity(), CheckoutDetailActivity.class));
    }

    private void openNewAddress() {
        if (cartHost == null) return;
        Intent intent = new Intent(cartHost.getActivity(), NewAddressFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", "add");
        bundle.putString("isNewUser", "1");
        bundle.putBoolean("isBackToCart", true);
        intent.putExtras(bundle);
        // CLEAR_TOP reuses an existing new-address activity in the task instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        cartHost.getActivity().startActivity(intent);
    }

    /**
     * Returns "" when no bottom sheet exists, as in the suit-goods path, which uses the fit-size
     * dialog.
     */
    private String getSelectedAttr(){
        return bottomSheet != null ? bottomSheet.getPriceOffText() : "";
    }
}
