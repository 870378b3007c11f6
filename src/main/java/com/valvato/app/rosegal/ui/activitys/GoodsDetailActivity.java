/*
 * Shows one product's detail page and lets the user buy it, wishlist it, share it, ask for a
 * restock notice, read reviews and browse related goods. A RecyclerView holds the whole page: a
 * large header with gallery, price, promotions, SKU picker, attributes, model info and reviews,
 * followed by a 3-column grid of recommended or similar goods. Loading goes through loadGoods into
 * GoodsViewModel; its LiveData replies reach onDetailLoaded and then handleDetailResponse, which
 * parses a GoodsDetailBean and runs the bind methods in a fixed order because later ones read
 * state that earlier ones set. Adding to the cart, the checkout address check, the cart summary
 * and the notify request likewise come back through LiveData observers set up in initViewModels.
 * EventBus events keep the cart badge, coupons and gallery position in sync with other screens.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvato.app.rosegal.abtest.ABTestUtil;
import com.valvato.app.rosegal.adapters.GoodsDetailImageAdapter;
import com.valvato.app.rosegal.adapters.SimpleGoodsAdapter;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.base.bts.BtsResponse;
import com.valvato.app.rosegal.brower.BaseActivity;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.cart.CartActivity;
import com.valvato.app.rosegal.cart.CartBean;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.entitys.AddCartResponse;
import com.valvato.app.rosegal.entitys.AtmosphereBean;
import com.valvato.app.rosegal.entitys.Coupons;
import com.valvato.app.rosegal.entitys.DetailAddressBean;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.entitys.GoodsBuyerInfo;
import com.valvato.app.rosegal.entitys.GoodsDetailBean;
import com.valvato.app.rosegal.entitys.GoodsDetailResponse;
import com.valvato.app.rosegal.entitys.GoodsModelAttr;
import com.valvato.app.rosegal.entitys.GoodsPicture;
import com.valvato.app.rosegal.entitys.NetResult;
import com.valvato.app.rosegal.entitys.RushBuyBean;
import com.valvato.app.rosegal.glide.ImageLoader2;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTrackers;
import com.valvato.app.rosegal.home.GoodsAttrAdapter;
import com.valvato.app.rosegal.home.GoodsModelAttrAdapter;
import com.valvato.app.rosegal.mvvm.cart.CartViewModel;
import com.valvato.app.rosegal.mvvm.cart.FreeShipActivity;
import com.valvato.app.rosegal.mvvm.community.review.ReviewDetailActivity;
import com.valvato.app.rosegal.mvvm.community.review.ReviewItemLayout;
import com.valvato.app.rosegal.mvvm.community.review.ReviewItemListener;
import com.valvato.app.rosegal.mvvm.community.review.ReviewListActivity;
import com.valvato.app.rosegal.mvvm.community.review.beans.Pic;
import com.valvato.app.rosegal.mvvm.community.review.beans.ReviewListBean;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.LoginManager;
import com.valvato.app.rosegal.mvvm.similar.SimilarActivity;
import com.valvato.app.rosegal.order.activity.CheckoutDetailActivity;
import com.valvato.app.rosegal.push.PushManager;
import com.valvato.app.rosegal.remote.config.NetResultObserver;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.util.AccountUtil;
import com.valvato.app.rosegal.util.ActivityLauncher;
import com.valvato.app.rosegal.util.AnimationUtil;
import com.valvato.app.rosegal.util.BtsHelper;
import com.valvato.app.rosegal.util.CartHelper;
import com.valvato.app.rosegal.util.DeepLinkHelper;
import com.valvato.app.rosegal.util.DensityUtils;
import com.valvato.app.rosegal.util.DimenUtils;
import com.valvato.app.rosegal.util.EventTracker;
import com.valvato.app.rosegal.util.FontHelper;
import com.valvato.app.rosegal.util.HtmlUtil;
import com.valvato.app.rosegal.util.ImageCacheHelper;
import com.valvato.app.rosegal.util.Json.JsonUtil;
import com.valvato.app.rosegal.util.JsonParser;
import com.valvato.app.rosegal.util.LocaleUtil;
import app.utils.LogUtil;
import network.NetworkUtil;
import com.valvato.app.rosegal.util.PermissionUtils;
import com.valvato.app.rosegal.util.PictureViewer;
import com.valvato.app.rosegal.util.ScrollSpeedGridManger;
import com.valvato.app.rosegal.util.ShareManager;
import com.valvato.app.rosegal.util.SpUtil;
import app.utils.StringUtil;
import com.valvato.app.rosegal.util.ThemeHelper;
import com.valvato.app.rosegal.util.ToolbarHelper;
import com.valvato.app.rosegal.util.TrackingUtil;
import com.valvato.app.rosegal.util.WishlistApi;
import com.valvato.app.rosegal.view.ClaimCouponsBottomSheet;
import com.valvato.app.rosegal.view.ExpandAndCollapseLayout;
import com.valvato.app.rosegal.view.LooperTextView;
import com.valvato.app.rosegal.view.RotateDrawableHelper;
import com.valvato.app.rosegal.view.RushBuyTextView;
import com.valvato.app.rosegal.view.goods.GoodsItemClickListener;
import com.valvato.app.rosegal.view.listview.MyListView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.rosegal.R;
import com.fenvatec.library.BaseApplication;

import api.ApiClient;

import common.CollectionUtil;
import common.StatusBarHelper;
import commons.StringChecker;
import com.fenvatec.library.util.ToastUtil;

import config.AppConfig;

import databinding.ActivityGoodsDetailBinding;
import databinding.GoodsDetailHeaderBinding;

import decoration.GoodsImageItemDecoration;
import decoration.RelatedGoodsItemDecoration;

import events.AddSuitGoodsSuccessEvent;
import events.CartCountChangedEvent;
import events.ClaimCouponsEvent;
import events.CurrencyRefresher;
import events.EventBusHelper;
import events.ViewPicIndexChangedEvent;

import goods.GoodsViewModel;
import goods.SkuSelectorHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import promotion.PromotionHelper;

import report.ProductEvent;
import report.ProductEventReporter;

import skeleton.Skeleton;
import skeleton.SkeletonScreen;

import sku.SkuDataSource;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, RushBuyTextView.OnRushBuyStateChangeListener {
    private static final String TAG = GoodsDetailActivity.class.getSimpleName();
    /**
     * Set to true in initLoad; refreshCartIfEnabled only reloads the cart summary while it is
     * true, and the free-shipping bar also receives it.
     */
    private boolean freeShipBarEnabled;
    private ValueAnimator arrowAnimator;

    private RecyclerView recyclerView;
    private TextView footerView;
    private SimpleGoodsAdapter relatedAdapter;
    private List<GoodsBean> relatedGoods;
    private boolean isShowingSimilar;
    private ViewStub modelInfoStub;
    private View modelInfoView;
    private String goodsId;
    private GoodsDetailBean goodsDetail;
    private String specialUrl;
    private String goodsImg;
    private String addCartPolicy;
    private HashMap<String, String> goodsAttrs;
    private GoodsAttrAdapter goodsAttrAdapter;
    private GoodsModelAttrAdapter modelAttrAdapter;
    /**
     * Number of items sent by addToCart and reported by trackDetailEvent; this class never
     * reassigns it, so each add-to-cart adds 1.
     */
    private int quantity = 1;
    /**
     * Page the user came from, read from the "af_inner_mediasource" extra; it keeps this
     * placeholder when no extras are present and is passed to every tracking call.
     */
    private String mediaSource = "unknowmediasource";
    private String campaignParams;
    /**
     * Keeps the rush-buy text toast to at most one per activity instance: showRushBuyPrice sets it
     * and nothing resets it, so later goods loaded in the same page do not toast again.
     */
    private boolean rushBuyToastShown = false;
    /**
     * Set in initView; handleDetailResponse subtracts it from the current time to send the load
     * duration, skipped for refresh loads.
     */
    private long startTime;
    /**
     * Price-decrease tips from the "tips" array of python_data, refilled on each detail parse and
     * shown rotating in decreaseActivityText.
     */
    private final ArrayList<String> decreaseTips = new ArrayList<>();
    /**
     * Milliseconds-free scroll step: app-bar pixels per unit of alpha (0 to 255), computed in the
     * global layout listener and used by onAppBarOffsetChanged to fade the header background.
     */
    private BigDecimal alphaStep = BigDecimal.ZERO;
    /**
     * App bar height minus toolbar height, i.e. how far the app bar can collapse before only the
     * toolbar is left; an offset of exactly this size gives full opacity.
     */
    private int maxScrollOffset;
    /**
     * Last first-visible grid position seen by the scroll listener, so its work runs once per
     * position change instead of on every scroll event.
     */
    private int lastFirstVisiblePosition;
    /**
     * True from resetGoodsState until onDetailLoaded handles a page-1 reply; while true, loadGoods
     * ignores new load requests, so rapid SKU switches do not start overlapping loads.
     */
    private boolean isLoading = false;
    /**
     * Marks a reload of the same goods after a rush-buy state change; it keeps the gallery, view
     * tracking and timing hit from repeating and is cleared in onDetailLoaded.
     */
    private boolean isRefreshing = false;
    private TextView modelExpandableView;
    protected CartViewModel cartViewModel;
    /**
     * Claimable coupons for the current goods, filled by loadCoupons and handed to the claim
     * sheet; when empty the claim entry stays hidden.
     */
    private List<Coupons.Data> coupons = new ArrayList<>();

    /**
     * Goods ids whose impression has already been sent for each related list, so scrolling an item
     * in and out reports it once; resetGoodsState clears both when another goods loads.
     */
    private List<String> recommendExposedIds = new ArrayList<>();
    private List<String> similarExposedIds = new ArrayList<>();
    /**
     * The first load shows the skeleton instead of a loading dialog; loadGoods clears this after
     * its first request so later loads (SKU switch, rush-buy refresh) show the dialog.
     */
    private boolean isFirstLoad = true;
    private SkeletonScreen skeletonScreen;
    /**
     * Code of the spider coupon from the detail reply; non-empty means the coupon block is shown,
     * the copy button copies it and the claim-coupons entry is hidden.
     */
    private String spiderCouponCode;
    /**
     * Set when the user is sent to the system notification settings; onResume clears it and, if
     * notifications are now enabled, finishes the restock subscription.
     */
    private boolean waitingNotifyPermission;
    private GoodsBuyerInfo buyerInfo;
    /**
     * Lower and upper pixel limits for the buy-tips top margin, read from dimens in readIntentArgs
     * and used by adjustBuyTipsMargin to clamp the value.
     */
    private int minBuyTipsMargin;
    private int maxBuyTipsMargin;
    private boolean isSuitGoods;
    private SkuSelectorHelper sizeChartHelper;
    private GoodsDetailHeaderBinding headerBinding;
    private ActivityGoodsDetailBinding binding;
    private ImageView modelPicView = null;
    private RecyclerView modelAttrList = null;
    private ExpandAndCollapseLayout modelLayout;

    /**
     * Becomes true once showDecreaseActivity displays the decrease banner; afterwards
     * bindPromotion skips the mobile-only, promote and score tips and the claim-coupons entry
     * stays hidden.
     */
    private boolean hasDecreaseActivity;
    private RelativeLayout decreaseActivityLayout;
    private LooperTextView decreaseActivityText;
    private LinearLayout groupBuyLayout;
    private ClaimCouponsBottomSheet claimCouponsSheet;
    private ImageView decreaseActivityArrow;
    /**
     * Raw JSON of the latest detail reply, kept beside the parsed goodsDetail because the SKU view
     * and PromotionHelper read fields straight from it.
     */
    private JSONObject detailJson;
    private ViewStub decreaseActivityStub;
    private ExpandAndCollapseLayout detailLayout;
    private RushBuyBean rushBuyBean;
    private String afSort;
    /**
     * 0 until the user picks another SKU in the selector, then 1 for the rest of the page's life;
     * every tracking call reports it.
     */
    private int skuChanged;
    private String groupBuyUrl;
    private int afRank;
    /**
     * Set after a successful wishlist toggle; onStop posts one wishlist-changed event and clears
     * it so other screens refresh once per visit.
     */
    private boolean wishlistChanged;
    private GoodsDetailImageAdapter imageAdapter;
    /**
     * The same list instance is given to imageAdapter in initImageList, so bindPictures and
     * addDisabledImage change the gallery by editing this list and then notifying the adapter.
     */
    private ArrayList<GoodsPicture> pictures;
    private GoodsViewModel goodsViewModel;
    private boolean isCollected;
    private Map<Integer, Boolean> exposedPositions = new HashMap<>();
    /**
     * Separator put between the spider coupon's use tips and tips; the joined text is rendered
     * with HtmlUtil.fromHtml, so this becomes a real line break.
     */
    private String lineBreak = "<br>";
    /**
     * Filled in onCreate from StatusBarHelper and used both for the status-bar filler view height
     * and for the toolbar's top margin in initViews.
     */
    int statusBarHeight = 0; //状态栏的高度

    /**
     * Turns the add-to-cart button into a checkout button for policies "B" and "C" and stores the
     * policy as the button's tag; onClick reads that tag, so "B" leads to the address check and
     * checkout and "C" to the cart, while a null or other policy leaves the button unchanged.
     */
    private void updateBuyButtonByTag(String tag) {
        if (tag == null) {
            return;
        }
        switch (tag) {
            case "B":
            case "C":
                binding.addCartText.setText(R.string.goods_detail_to_checkout);
                binding.checkoutIcon.setVisibility(View.VISIBLE);
                ImageLoader2.loadResource(binding.checkoutIcon, R.drawable.ic_goods_checkout);
                binding.addCartLayout.setTag(tag);
                break;
            default:
                break;
        }
    }

    /**
     * Clears per-goods state before a new load: exposure ids so the new goods' related items are
     * reported again, the attribute map, the wishlist flag and the page dots. It also sets
     * isLoading, which blocks further loads until onDetailLoaded, and closes the detail and model
     * sections so their arrows and layouts start collapsed.
     */
    private void resetGoodsState() {
        recommendExposedIds.clear();
        similarExposedIds.clear();
        isLoading = true;
        goodsDetail = null;
        isCollected = false;
        binding.indicatorLayout.setVisibility(View.GONE);
        if (goodsAttrs != null) {
            goodsAttrs.clear();
        }
        if (goodsAttrAdapter != null) {
            goodsAttrAdapter.notifyDataSetChanged();
        }
        if (modelLayout != null && modelLayout.isExpanded()) {
            toggleModelExpand();
        }
        if (detailLayout != null && detailLayout.isExpanded()) {
            toggleDetailExpand();
        }
    }

    /**
     * Does nothing if the activity is no longer active; after opening the cart it calls
     * updateBuyButton so the button returns from checkout mode to add-to-cart.
     */
    private void goToCart() {
        if (!isActive) {
            return;
        }
        Intent intent = new Intent(context, CartActivity.class);
        startActivity(intent);
        CurrencyRefresher.trackCartOpen("goods_page");
        updateBuyButton();
    }


    /**
     * The back-to-top button appears only while the user scrolls upward (dy negative) with the
     * header no longer first visible; any scroll down or reaching position 0 hides it. Example: at
     * position 4 with dy -12 it shows; with dy 8 it hides.
     */
    private void updateTopButtonVisibility(RecyclerView recyclerView, int dy) {
        boolean showTopBtn;
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        if (dy < 0 && firstVisibleItem > 0) {
            showTopBtn = true;
        } else {
            showTopBtn = false;
        }
        animateFloatingButton(showTopBtn);
    }

    /**
     * Re-anchors the goods name 12dp below the atmosphere image when a banner is shown, otherwise
     * below the rush-buy view, by cloning the info layout's constraints, replacing only the name's
     * top link and applying them back.
     */
    private void layoutGoodsNameBelow(boolean hasIconToShow) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(headerBinding.info.infoLayout);
        constraintSet.clear(R.id.goods_name_text_view, ConstraintSet.TOP);
        if (hasIconToShow) {
            constraintSet.connect(R.id.goods_name_text_view, ConstraintSet.TOP, R.id.iv_atmosphere, ConstraintSet.BOTTOM, DensityUtils.dp2px(12.0F));
        } else {
            constraintSet.connect(R.id.goods_name_text_view, ConstraintSet.TOP, R.id.tv_rush_buy, ConstraintSet.BOTTOM, DensityUtils.dp2px(12.0F));
        }
        constraintSet.applyTo(headerBinding.info.infoLayout);
    }

    /**
     * Order matters: the add-cart policy request starts first so its answer is likely in place
     * before the first add, the cart overlay is shown, then the detail load starts if a goods id
     * is present.
     */
    private void initLoad() {
        freeShipBarEnabled = true;
        fetchAddCartPolicy();
        showOverlay();
        loadGoodsIfValid();
    }

    /**
     * CLEAR_TOP reuses an existing checkout screen in the task instead of stacking another;
     * afterwards the buy button is reset to add-to-cart.
     */
    private void goToCheckout() {
        if (!isActive) {
            return;
        }
        Intent intent = new Intent(context, CheckoutDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        updateBuyButton();
    }

    /**
     * Builds one social-proof line per buyer: buy_list when it has entries, otherwise view_list.
     * Each line is picked by a coin flip between the bought text and the viewed text; the viewed
     * text gets a random minute count from 1 to 30 (nextInt(30) gives 0–29, plus 1). Callers must
     * ensure buyerInfo is not null, as bindBuyerTips does.
     */
    private List<String> buildBuyerTipList() {
        List<String> tips = new ArrayList<>();
        List<GoodsBuyerInfo.GoodsBuyer> viewList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(buyerInfo.buy_list)) {
            viewList.addAll(buyerInfo.buy_list);
        } else {
            viewList.addAll(buyerInfo.view_list);
        }
        Random random = new Random();
        for (GoodsBuyerInfo.GoodsBuyer buyer : viewList) {
            boolean isTips1 = Math.random() > 0.5;
            if (isTips1) {
                tips.add(getString(R.string.goods_detail_buy_tips, buyer.name));
            } else {
                int minute = random.nextInt(30) + 1;
                tips.add(getString(R.string.goods_detail_view_tips, buyer.name, minute + ""));
            }
        }
        return tips;
    }

    /**
     * Stops any fling first, then posts the jump so it runs after the current layout pass, leaving
     * the first related item at the top with the related header above it.
     */
    private void scrollToTop() {
        if (recyclerView != null && relatedAdapter != null) {
            recyclerView.stopScroll();
            recyclerView.post(() -> scrollToFirstRecommend());
        }
    }

    /**
     * Opens the group-buy page in the in-app web view, titled with the group string; nothing
     * happens when the detail carried no group-buy URL.
     */
    private void openGroupBuy() {
        if (StringUtil.isNotEmpty(groupBuyUrl)) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("WEB_VIEW_TITLE", getString(R.string.goods_detail_group_str));
            intent.putExtra("WEB_VIEW_URL", groupBuyUrl);
            startActivity(intent);
        }
    }

    /**
     * Opens the new-address form in "add" mode marked as new user, used when the address check
     * finds no saved address; the buy button is then reset.
     */
    private void goToNewAddress() {
        Intent intent = new Intent(this, NewAddressFragmentActivity.class);
        Bundle args = new Bundle();
        args.putString("tag", "add");
        args.putString("isNewUser", "1");
        intent.putExtras(args);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        updateBuyButton();
    }


    /**
     * Sends an add-to-cart product action to Google Analytics with id, name, category, price and
     * quantity; any exception while building or sending is swallowed so tracking never breaks the
     * add-to-cart flow.
     */
    private void trackAddToCartGa(String goodsId, String title, String category, double shopPrice,
                                  int quantity) {
        try {
            Product product = new Product();
            product.setId(goodsId);
            product.setName(title);
            product.setCategory(category);
            LogUtil.debug(TAG, "sendAddToCartDataToGA,shopPrice-->" + shopPrice);
            product.setPrice(shopPrice);
            product.setQuantity(quantity);
            AnalyticsTracker.getInstance().sendProductAction(context, "detail", product);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Reads the state before toggling so the arrow animates toward the new state: collapsed now
     * means expand, which rotates the arrow forward.
     */
    private void toggleDetailExpand() {
        boolean shouldExpand = !detailLayout.isExpanded();
        rotateArrow(headerBinding.detailExpandText, shouldExpand);
        detailLayout.toggle();
    }

    /**
     * Reads specialUrl and the tip strings from python_data, skipping empty entries. When at least
     * one tip exists the decrease banner is shown, except in rush-buy state 2, where
     * showRushBuyPrice keeps the banner hidden; with no tips the list is just emptied.
     */
    private void parseSpecialUrlAndTips() {
        JSONObject jsonObject = getRawDetailJson();
        specialUrl = jsonObject.optString("specialUrl");
        JSONArray tips = jsonObject.optJSONArray("tips");
        decreaseTips.clear();
        if (tips != null && tips.length() != 0) {
            int sz = tips.length();
            for (int i = 0; i < sz; i++) {
                String tip = tips.optString(i);
                if (!TextUtils.isEmpty(tip)) {
                    LogUtil.log("数据2：" + tip);
                    decreaseTips.add(tip);
                }
            }
            int state = headerBinding.info.rushBuyView.getRushBuyState();
            if (state != 2) {
                showDecreaseActivity();
            }
        }
    }

    /**
     * State 0 reports a page view (called once per parsed detail in handleDetailResponse); state 1
     * reports an add-to-cart with the current quantity. Any other value sends nothing. Both need
     * goodsDetail to be non-null.
     */
    private void trackDetailEvent(int state) {
        if (state == 0) {
            CurrencyRefresher.trackGoodsDetailView(mediaSource, goodsDetail, goodsDetail.cat_path, afSort, afRank,
                    skuChanged, false, isSaleOut(), getDiscountText());
        } else if (state == 1) {
            CurrencyRefresher.trackAddToCart(mediaSource, goodsDetail, goodsDetail.cat_path, afSort, afRank,
                    skuChanged, quantity);
        }
    }

    /**
     * Same pattern as toggleDetailExpand, for the model section inflated by bindModelAttrs; only
     * reachable after that stub exists.
     */
    private void toggleModelExpand() {
        boolean shouldExpand = !modelLayout.isExpanded();
        rotateArrow(modelExpandableView, shouldExpand);
        modelLayout.toggle();
    }

    /**
     * Builds the SKU selector helper once and reuses it; the callback ties it to this activity's
     * lifecycle, its loading dialog and the shared GoodsViewModel. onDestroy releases and drops
     * it.
     */
    private SkuSelectorHelper getSizeChartHelper() {
        if (sizeChartHelper == null) {
            sizeChartHelper = new SkuSelectorHelper(5, new SkuSelectorHelper.Callback() {
                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return GoodsDetailActivity.this;
                }

                @Override
                public void onLoadingChanged(boolean show) {
                    if (show) {
                        showLoading();
                    } else {
                        dismissLoading();
                    }
                }

                @Override
                public GoodsViewModel getViewModel() {
                    return goodsViewModel;
                }

                @Override
                public FragmentActivity getActivity() {
                    return GoodsDetailActivity.this;
                }
            });
        }
        return sizeChartHelper;
    }

    /**
     * Reports the new wishlist state with the page's source, sort, rank and SKU-change flag;
     * goodsDetail must be non-null.
     */
    private void trackWishlistChange(boolean liked) {
        CurrencyRefresher.trackWishlist(liked, mediaSource, goodsDetail, goodsDetail.cat_path, afSort, afRank, skuChanged);
    }

    /**
     * Runs the three add-to-cart trackers (GA with quantity 1, the product event reporter, and the
     * detail event); returns without tracking if no detail is loaded, and swallows tracking
     * errors.
     */
    private void onAddToCartSuccess() {
        try {
            if (goodsDetail == null) {
                return;
            }
            trackAddToCartGa(goodsId, goodsDetail.goods_title, goodsDetail.cat_path, goodsDetail.shop_price, 1);
            trackGoodsInfo();
            trackDetailEvent(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the gallery from the reply. If the caller passed goodsImg and one picture has that
     * URL, it is moved to the front so the gallery opens on the image the user tapped; e.g. list
     * [a, b, c] with goodsImg b becomes [b, a, c]. This reorders the list owned by goodsDetail.
     * The first picture is also loaded blurred-in behind the header; an empty list empties the
     * gallery and leaves the background unchanged.
     */
    private void bindPictures(List<GoodsPicture> pictureList) throws JSONException {
        if (pictureList != null && pictureList.size() > 0) {
            pictures.clear();
            if (StringUtil.isNotEmpty(goodsImg)) {
                GoodsPicture selectedPicture = null;
                for (GoodsPicture pic : pictureList) {
                    if (goodsImg.equals(pic.getImgUrl())) {
                        selectedPicture = pic;
                        break;
                    }
                }
                if (selectedPicture != null) {
                    pictureList.remove(selectedPicture);
                    pictureList.add(0, selectedPicture);
                }
            }
            pictures.addAll(pictureList);
            imageAdapter.notifyDataSetChanged();
            updatePageIndicator(pictures.size(), 1);
        } else {
            if (pictures != null) {
                pictures.clear();
            }
            imageAdapter.notifyDataSetChanged();
        }
        if (pictureList != null && pictureList.size() > 0) {
            ImageLoader2.load(binding.headerBackground, pictureList.get(0).getImgUrl(), null);
        }
    }

    /**
     * Sends goods sn, price and stock as strings to ProductEventReporter's add-to-cart event.
     */
    private void trackGoodsInfo() {
        if (goodsDetail == null) {
            return;
        }
        ProductEvent event = new ProductEvent();
        event.setGoodsSn(goodsDetail.goods_sn);
        event.setPrice(String.valueOf(goodsDetail.shop_price));
        event.setStock(String.valueOf(goodsDetail.goods_number));
        ProductEventReporter.getInstance().trackAddToCart(this, event);
    }

    private void showOverlay() {
        binding.cartLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills goodsAttrs from phone_attr_table, a JSON array whose items each hold an "attr" field
     * that is itself a JSON object string. Missing, empty or the literal text "null" means no
     * attributes. The LinkedHashMap keeps the server's order, and keys with empty values are
     * skipped. The map is reused across loads and cleared in resetGoodsState.
     */
    private void parseGoodsAttributes() throws JSONException {
        if (goodsAttrs == null) {
            goodsAttrs = new LinkedHashMap<String, String>();
        }
        String phoneAttrTable = goodsDetail.phone_attr_table;
        if (phoneAttrTable == null || "".equals(phoneAttrTable) || "null".equals(phoneAttrTable)) {
            return;
        }
        JSONArray attr_array = new JSONArray(phoneAttrTable);
        if (attr_array.length() > 0) {
            // 先放入attr_array的属性
            for (int i = 0; i < attr_array.length(); i++) {
                JSONObject attrObj = attr_array.optJSONObject(i);
                String attr = attrObj.getString("attr");
                if (TextUtils.isEmpty(attr)) {
                    continue;
                }
                JSONObject attrJsonObj = new JSONObject(attr);
                // 容错下,以防后台出现多个相同key出现,取后面的值
                Iterator<String> iterator = attrJsonObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = attrJsonObj.getString(key);
                    if (!TextUtils.isEmpty(value)) {
                        goodsAttrs.put(key, value);
                    }
                }
            }
        }
    }

    /**
     * Sends the product screen view with the campaign parameters from the launching intent;
     * skipped when no detail is loaded.
     */
    private void trackGoodsDetailScreen() {
        if (goodsDetail != null) {
            Product product = new Product();
            product.setId(goodsId);
            product.setName(goodsDetail.goods_title);
            product.setCategory(goodsDetail.cat_path);
            AnalyticsTracker.getInstance().trackProductScreen(this, getString(R.string.screen_name_goods_detail),
                    campaignParams, product);
        }
    }

    /**
     * The bar is visible only when the cart summary carries free-shipping tips. Its click handler
     * is replaced on every update with the latest amounts, and it opens the add-on list only when
     * the summary allows it.
     */
    private void updateFreeShippingBar(CartBean.DataBean bean) {
        if (bean != null) {
            boolean showFreeShippingList = bean.showFreeShippingList;
            String freeShippingTips = bean.freeShippingTips;
            boolean showFreeShipping = !TextUtils.isEmpty(freeShippingTips);
            binding.freeShippingBar.setVisibility(showFreeShipping ? View.VISIBLE : View.GONE);
            if (showFreeShipping) {
                binding.freeShippingBar.setStyle(2)
                        .setFreeShipEnabled(freeShipBarEnabled)
                        .setTips(freeShippingTips)
                        .setImage(bean.addonItemPartImage)
                        .setShowList(showFreeShippingList)
                        .apply();
            }
            String freeShippingNeedAmount = bean.freeShippingNeedAmount;
            String addonItemPartList = bean.addonItemPartList;
            String retailFormatedTotalPrice = String.valueOf(bean.checkedGoodsPrice);
            binding.freeShippingBar.setOnClickListener((v) -> onFreeShipClick(showFreeShippingList, freeShippingNeedAmount,
                    addonItemPartList, freeShippingTips, retailFormatedTotalPrice, v));
        }
    }

    /**
     * The screen view is sent on every parsed reply, but view-content tracking and the recorded sn
     * and id are skipped on rush-buy refreshes so one visit counts once.
     */
    private void recordViewedGoods() {
        trackGoodsDetailScreen();
        if (goodsDetail != null && !isRefreshing) {
            ProductEventReporter.getInstance().trackViewContent(context, goodsDetail.goods_id, goodsDetail.goods_sn,
                    goodsDetail.shop_price, goodsDetail.goods_title);
            TrackingUtil.recordGoodsSn(goodsDetail.goods_sn);
            TrackingUtil.recordGoodsId(goodsDetail.goods_id);
        }
    }

    /**
     * Draws one 6dp dot per picture with 8dp gaps. When the row has fewer dots than pictures it is
     * rebuilt with the first dot selected and position is ignored; otherwise dot position − 1 is
     * selected. Example: 5 pictures and position 3 select the third dot; a longer existing row is
     * kept as is.
     */
    private void updatePageIndicator(int pageSize, int position) {
        binding.indicatorLayout.setVisibility(View.VISIBLE);
        if (binding.indicatorLayout.getChildCount() < pageSize) {
            binding.indicatorLayout.removeAllViews();
        }
        if (binding.indicatorLayout.getChildCount() == 0) {
            for (int i = 0; i < pageSize; i++) {
                View view = new View(BaseApplication.getAppContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.dp2px(6), DimenUtils.dp2px(6));
                params.setMarginStart(DimenUtils.dp2px(i == 0 ? 0 : 8));
                view.setLayoutParams(params);
                view.setBackgroundResource(i == 0 ? R.drawable.bg_indicator_point_selected
                        : R.drawable.bg_indicator_point_normal);
                binding.indicatorLayout.addView(view);
            }
        } else {
            for (int i = 0; i < binding.indicatorLayout.getChildCount(); i++) {
                binding.indicatorLayout.getChildAt(i).setBackgroundResource(i == position - 1
                        ? R.drawable.bg_indicator_point_selected
                        : R.drawable.bg_indicator_point_normal);
            }
        }
    }

    /**
     * python_data is a JSON string inside the detail; missing or malformed data yields an empty
     * object, so callers' optString reads return "" and optJSONArray returns null.
     */
    private JSONObject getRawDetailJson() {
        if (goodsDetail != null && StringUtil.isNotEmpty(goodsDetail.python_data)) {
            try {
                return new JSONObject(goodsDetail.python_data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    /**
     * isRecommend picks between the recommend and similar list names; isClick picks click versus
     * single-item impression. Nothing is sent before a detail is loaded.
     */
    private void trackRecommendClick(boolean isRecommend, boolean isClick, GoodsBean bean) {
        if (goodsDetail != null) {
            String listName = isRecommend ? "recommend_productdetail" : "recommend_productdetail_similar";
            String listRemark = isRecommend ? "商品详情页面推荐位" : "商品详情页面找相似";
            if (isClick) {
                CurrencyRefresher.trackRecommendClick(listName, listRemark, bean);
            } else {
                CurrencyRefresher.trackRecommendImpression(listName, listRemark, Arrays.asList(bean));
            }
        }
    }

    /**
     * A review count of 0 hides all review areas, including the small rating in the info block.
     * Otherwise the rating is shown rounded to one decimal with HALF_UP through its String form,
     * e.g. 4.25f gives "4.3" and 4.0f gives "4.0"; the size-fit bar is set when the reply has size
     * data, and up to three reviews are listed.
     */
    private void bindReviewSummary() throws JSONException {
        float rate = goodsDetail.avg_rate_all;
        int reviewCount = goodsDetail.review_count;
        if (reviewCount == 0) {
            headerBinding.reviewSection.setVisibility(View.GONE);
            headerBinding.reviewHeader.setVisibility(View.GONE);
            headerBinding.reviewDivider.setVisibility(View.GONE);
            headerBinding.info.ratingLayout.setVisibility(View.GONE);
        } else {
            headerBinding.reviewDivider.setVisibility(View.VISIBLE);
            headerBinding.reviewSection.setVisibility(View.VISIBLE);
            headerBinding.reviewHeader.setVisibility(View.VISIBLE);
            headerBinding.info.ratingLayout.setVisibility(View.VISIBLE);
            headerBinding.info.reviewCount.setText("(" + reviewCount + ")");
            headerBinding.info.ratingBar.setSelectedNumber(rate);
            headerBinding.ratingBarLarge.setSelectedNumber(rate);
            headerBinding.ratingText.setText(new BigDecimal(String.valueOf(rate)).setScale(1, RoundingMode.HALF_UP).toString());
            headerBinding.reviewCountText.setText("(" + reviewCount + ")");
            GoodsDetailBean.SizeOverAll sizeOverAll = goodsDetail.size_over_all;
            if (sizeOverAll != null) {
                int index = sizeOverAll.index;
                headerBinding.sizeFitView.setViewFit(index);
            }
            if (reviewCount > 0) {
                headerBinding.reviewList.setVisibility(View.VISIBLE);
                headerBinding.viewAllReviews.setVisibility(View.VISIBLE);
                bindReviewItems();
            } else {
                headerBinding.reviewList.setVisibility(View.GONE);
                headerBinding.viewAllReviews.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With false the button gets white text and the default background, used for unavailable
     * goods. With true it applies the theme from ThemeHelper only when the theme, the product
     * block and its Android settings are all present and switched on; a background picture wins
     * over a background color, and bad color strings are caught.
     */
    private void applyAtmosphereButton(boolean isEnable) {
        if (!isEnable) {
            binding.addCartText.setTextColor(Color.WHITE);
            binding.addCartLayout.setBackground(getResources().getDrawable(R.drawable.common_btn_bg_normal));
            return;
        }
        AtmosphereBean bean = ThemeHelper.getInstance().getAtmosphere();
        if (bean == null || bean.getData() == null || bean.getData().getElf() == null) {
            return;
        }
        AtmosphereBean.Elf elf = bean.getData().getElf();
        if (elf.getIs_theme_show() == 0) {
            return;
        }
        if (elf.getProduct() == null) {
            return;
        }
        if (elf.getProduct().getAndroid() == null) {
            return;
        }
        //没有开启任何设置
        if (elf.getProduct().getIs_show() == 0) {
            return;
        }
        AtmosphereBean.Elf.Product.ProductAndroid android = elf.getProduct().getAndroid();
        try {
            //设置按钮的颜色
            if (!TextUtils.isEmpty(android.getAtb_fcolor())) {
                binding.addCartText.setTextColor(Color.parseColor(android.getAtb_fcolor()));
            }
            if (!TextUtils.isEmpty(android.getAtb_pic())) {
                loadBackgroundImage(binding.addCartText, android.getAtb_pic());
            } else if (!TextUtils.isEmpty(android.getAtb_bcolor())) {
                //设置按钮的背景颜色
                binding.addCartLayout.setBackgroundColor(Color.parseColor(android.getAtb_bcolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Disabled only when the detail reply had an empty result on a non-refresh load;
     * updateBuyButton re-enables it on the next bind.
     */
    private void disableAddButton() {
        binding.addCartLayout.setEnabled(false);
    }

    /**
     * Unavailable goods show an upper-cased find-similar label with default colors; available
     * goods show buy-bundle for suit goods, otherwise add-to-cart, with theme colors. In all cases
     * the button is re-enabled, the checkout icon is hidden and the tag is cleared, which puts
     * onClick back on the add-to-cart path.
     */
    private void updateBuyButton() {
        if (goodsDetail != null) {
            if (isUnavailable()) {
                String findSimilar = context.getResources().getString(R.string.detail_find_similar);
                binding.addCartText.setText(findSimilar.toUpperCase());
                binding.addCartLayout.setClickable(true);
                applyAtmosphereButton(false);
            } else {
                binding.addCartText.setText(isSuitGoods ? R.string.text_buy_bundle : R.string.cart_add_new);
                binding.addCartLayout.setClickable(true);
                applyAtmosphereButton(true);
            }

        }
        binding.addCartLayout.setEnabled(true);
        binding.checkoutIcon.setVisibility(View.GONE);
        binding.addCartLayout.setTag(null);
    }

    private void handleDetailResponse(String result) {//商品详情信息
        try {
            // Both a typed bean and a raw JSONObject are built from the same string; a parse
            // failure jumps to the catch and then to finally.
            goodsDetail = JSON.parseObject(result, GoodsDetailBean.class);
            detailJson = new JSONObject(result);
            if (goodsDetail == null) {
                return;
            }
            // The calls below depend on order: setupRushBuy sets the rush state that
            // parseSpecialUrlAndTips and bindTopBanner read, parseGoodsAttributes fills the map
            // bindGoodsAttrList shows, and isSuitGoods is set before bindStylist and
            // updateBuyButton. A throw from any bind, e.g. malformed model_arr, skips everything
            // after it.
            goodsDetail.python_tips = PromotionHelper.getInstance().parseTips(detailJson);
            bindGoodsTitle();
            bindPicturesOrDisabled();
            updateGroupBuyVisibility();
            setupSizeGuide();
            parseGoodsAttributes();
            bindModelAttrs();
            bindGoodsAttrList();
            bindReviewSummary();
            bindRelatedGoods();
            setupRushBuy();
            parseSpecialUrlAndTips();
            bindTopBanner();

            double shopPrice = goodsDetail.shop_price;
            double marketPrice = goodsDetail.market_price;
            String priceLabel = goodsDetail.price_label;
            int review_count = goodsDetail.review_count;
            int isOnPromotion = goodsDetail.is_promote;

            isSuitGoods = goodsDetail.is_suit_goods == 1;

            bindPrice(priceLabel, String.valueOf(shopPrice));
            // Discount is the rounded percent off the market price, e.g. market 50 and shop 40
            // give (10 × 100 / 50) = 20; it is shown only for promoted goods above 10 percent.
            int discount = (int) Math.rint((marketPrice - shopPrice) * 100 / marketPrice);
            boolean showDiscount = isOnPromotion == 1 && discount > 10;
            headerBinding.info.priceOffText.setVisibility(showDiscount ? View.VISIBLE : View.GONE);
            headerBinding.info.priceOffText.setText(getString(R.string.price_off, String.valueOf(discount)));
            if (showDiscount) {
                // These two field may be large, so, if are too large,then change the textview to layout the view
                String shopPrice_str = headerBinding.info.shopPriceText.getText().toString();
                // With a discount badge, a shop price text longer than 8 characters and at least
                // one review, the market price and badge are moved to a line below the shop price.
                if (shopPrice_str.length() > 8 && review_count > 0) {
                    adjustMarketPriceLayout();
                }
            }

            trackPriceExposure(priceLabel, marketPrice);

            double newUserCouponPrice = goodsDetail.new_user_coupon_price;
            String goodsNumberTip = goodsDetail.goods_number_tip;
            // In rush-buy state 2 showRushBuyPrice manages the price and tips, so the regular
            // promotion binding is skipped.
            if (headerBinding.info.rushBuyView.getRushBuyState() != 2) {
                bindPromotion(goodsDetail.price_label, goodsDetail.save_price);
            }
            // Stock tips come as HTML and are hidden for suit goods even when present.
            headerBinding.stockTipText.setVisibility(!TextUtils.isEmpty(goodsNumberTip) && !isSuitGoods ? View.VISIBLE : View.GONE);
            headerBinding.stockTipText.setText(HtmlUtil.fromHtml(goodsNumberTip));

            bindStylist();
            bindCoupon();
            bindSpiderSoldOut();
            bindBuyerTips();
            updateSoldOutLabel();
            updateBuyButton();
            updateCollectState();
            // The notify button appears only when isSaleOut holds: on sale but out of stock.
            binding.notifyButton.setVisibility(isSaleOut() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs when parsing failed or returned early. The skeleton is
            // always hidden; the view is tracked only when a detail was parsed.
            hideSkeleton();
            dismissLoading();
            if (!isRefreshing) {
                long time = System.currentTimeMillis() - startTime;
                AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.TimingBuilder()
                        .setCategory("App_Cost_Time")
                        .setValue(time)
                        .setVariable("Details_Cost_Time")
                        .setLabel(null)
                        .build());
            }

            recordViewedGoods();
            if (goodsDetail != null) {
                trackDetailEvent(0);
            }
        }
    }

    /**
     * The count text is formatted by DensityUtils and the badge hides at zero or below.
     */
    private void updateCartBadge(int cartCount) {
        binding.cartCountText.setVisibility(cartCount > 0 ? View.VISIBLE : View.GONE);
        binding.cartCountText.setText(DensityUtils.formatCartCount(cartCount));
    }

    /**
     * Group-buy entry shows only when the detail carries a group-buy URL; openGroupBuy reads the
     * stored URL.
     */
    private void updateGroupBuyVisibility() {
        groupBuyUrl = goodsDetail.groupbuy_goodsinfo_url;
        groupBuyLayout.setVisibility(StringUtil.isNotEmpty(groupBuyUrl) ? View.VISIBLE : View.GONE);
    }

    /**
     * isCollected drives the next wishlist toggle (add when false, remove when true), so it must
     * match the icon set here.
     */
    private void updateCollectState() {
        int collected = goodsDetail.is_collect;
        // 收藏
        isCollected = collected == 1;
        headerBinding.info.collectButton.setImageResource(
                collected == 1 ? R.drawable.ic_collect_selected : R.drawable.ic_collect_normal);
    }

    /**
     * An address-check reply with at least one consignee goes straight to checkout; an empty
     * reply, or one whose list is empty or unparseable, goes to the new-address form.
     */
    private void handleAddressCheck(String response) {
        if (!TextUtils.isEmpty(response)) {
            JSONObject jobj = JsonParser.parse(response);
            String consigneeList = jobj.optString("consignee_list");
            List<DetailAddressBean> addressList = DetailAddressBean.arrayDetailAddressBeanFromData(
                    consigneeList, true);
            if (addressList != null && addressList.size() > 0) {
                goToCheckout();
            } else {
                goToNewAddress();
            }
        } else {
            goToNewAddress();
        }
    }

    private void bindGoodsTitle() {
        headerBinding.info.goodsName.setText(goodsDetail.goods_title);
    }

    /**
     * Also runs in onAddCartResult's finally after every reply, so the loading dialog always
     * closes and the button becomes clickable again.
     */
    private void onAddToCartFailed() {
        dismissLoading();
        binding.addCartLayout.setClickable(true);
    }

    /**
     * A disabled goods is forced to zero stock, so isUnavailable holds and the buy button becomes
     * find-similar, and only its disabled image is appended. On refreshes the gallery is left as
     * is.
     */
    private void bindPicturesOrDisabled() throws JSONException {
        if (goodsDetail.is_disabled == 1) {
            goodsDetail.goods_number = 0;
            addDisabledImage(goodsDetail.disabled_img);
        } else if (!isRefreshing) {
            bindPictures(goodsDetail.pictures);
        }
    }

    /**
     * Used when no rush-buy price applies: shows the regular price and brings back the decrease
     * banner and promotion lines that showRushBuyPrice hides.
     */
    private void showNormalPrice() {
        headerBinding.info.shopPriceText.setText(DensityUtils.formatPrice(goodsDetail.shop_price));
        showDecreaseActivity();
        bindPromotion(goodsDetail.price_label, goodsDetail.save_price);
    }

    /**
     * Every view here routes to onClick, which switches on view id. The layout listener runs after
     * each layout pass and recomputes maxScrollOffset and alphaStep; divide with rounding mode 0
     * (ROUND_UP) keeps scale 0, e.g. 600 px collapse range gives 600/255 = 2.35, rounded up to 3,
     * stored as 3.00.
     */
    private void setClickListeners() {
        binding.shareButton.setOnClickListener(this);
        headerBinding.info.goodsSnText.setOnClickListener(this);
        headerBinding.detailExpandText.setOnClickListener(this);
        headerBinding.promotion.claimCouponsText.setOnClickListener(this);
        binding.cartLayout.setOnClickListener(this);
        binding.addCartLayout.setOnClickListener(this);
        binding.notifyButton.setOnClickListener(this);
        headerBinding.viewAllReviews.setOnClickListener(this);
        headerBinding.info.collectButton.setOnClickListener(this);
        headerBinding.info.couponCopyButton.setOnClickListener(this);
        headerBinding.bundleSizeText.setOnClickListener(this);
        headerBinding.relatedRecText.setOnClickListener(this);
        headerBinding.relatedSimText.setOnClickListener(this);
        headerBinding.relatedRecIcon.setOnClickListener(this);
        headerBinding.relatedSimIcon.setOnClickListener(this);
        headerBinding.info.reviewCount.setOnClickListener(this);
        headerBinding.info.ratingBar.setOnClickListener(this);
        binding.topButton.setOnClickListener(this);
        groupBuyLayout.setOnClickListener(this);
        binding.appBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                maxScrollOffset = binding.appBar.getMeasuredHeight() - binding.toolbar.getMeasuredHeight();
                alphaStep = new BigDecimal(maxScrollOffset).divide(new BigDecimal(255), 0).setScale(2);
            }
        });
    }

    /**
     * The skeleton from initSkeleton covers the list until the first detail reply is handled.
     */
    private void hideSkeleton() {
        if (skeletonScreen != null) {
            skeletonScreen.hide();
        }
    }

    /**
     * PromotionHelper fills the market-price text, told whether the page is in rush-buy state 2.
     */
    private void trackPriceExposure(String priceLabel, double price) {
        PromotionHelper.getInstance().bindMarketPrice("goods_detail", headerBinding.info.marketPriceText,
                price, priceLabel, headerBinding.info.rushBuyView.getRushBuyState() == 2);
    }

    /**
     * Three cases: both lists present shows the two tabs with recommendations selected and no
     * title; only similar shows the similar title and list; only recommended shows the
     * recommendations title. With neither, the header and footer are hidden. Recommended goods are
     * reported as impressions with position 1 each.
     */
    private void bindRelatedGoods() {
        relatedGoods.clear();
        isShowingSimilar = false;
        List<GoodsBean> recommendGoodsList = null;
        String recommendGoods = goodsDetail.recommendGoods;
        if (recommendGoods != null && recommendGoods.length() > 0) {
            recommendGoodsList = parseGoodsBeans(recommendGoods);
        }
        // 修改被推荐商品统计
        if (CollectionUtil.isNotEmpty(recommendGoodsList)) {
            List<Product> packageProductList = new ArrayList<>();
            for (GoodsBean goodsBean : recommendGoodsList) {
                Product product = new Product();
                product.setId(goodsBean.getGoodsId());
                product.setName(goodsBean.getGoodsTitle());
                product.setCategory(goodsBean.getCatName());
                product.setPosition(1);
                packageProductList.add(product);
            }
            if (packageProductList.size() > 0) {
                AnalyticsTracker.getInstance().trackProductImpressions(context,
                        context.getString(R.string.screen_name_product_detail_recommend), packageProductList);
            }
        }
        List<GoodsBean> similarGoodsList = null;
        String similarGoods = goodsDetail.similarGoods;
        if (similarGoods != null && similarGoods.length() > 0) {
            similarGoodsList = parseGoodsBeans(similarGoods);
        }
        boolean bothHave = CollectionUtil.isNotEmpty(similarGoodsList)
                && CollectionUtil.isNotEmpty(recommendGoodsList);
        boolean recommendNull = CollectionUtil.isEmpty(recommendGoodsList)
                && CollectionUtil.isNotEmpty(similarGoodsList);
        boolean similarNull = CollectionUtil.isEmpty(similarGoodsList)
                && CollectionUtil.isNotEmpty(recommendGoodsList);
        headerBinding.relatedHeader.setVisibility(CollectionUtil.isNotEmpty(similarGoodsList)
                || CollectionUtil.isNotEmpty(recommendGoodsList) ? View.VISIBLE : View.GONE);
        headerBinding.relatedRecIcon.setVisibility(
                bothHave ? View.VISIBLE : View.GONE);
        headerBinding.relatedSimIcon.setVisibility(View.GONE);
        headerBinding.relatedRecText.setVisibility(bothHave ? View.VISIBLE : View.GONE);
        headerBinding.relatedSimText.setVisibility(bothHave ? View.VISIBLE : View.GONE);
        headerBinding.relatedRecText.setTextColor(ContextCompat.getColor(context, R.color.common_txt));
        headerBinding.relatedSimText.setTextColor(ContextCompat.getColor(context, R.color.common_txt_tips));
        headerBinding.relatedTitle.setVisibility(recommendNull || similarNull ? View.VISIBLE : View.GONE);

        if (bothHave || similarNull) {
            relatedGoods.addAll(recommendGoodsList);
            isShowingSimilar = false;
        }
        if (recommendNull) {
            headerBinding.relatedTitle.setText(R.string.detail_related_similar);
            relatedGoods.addAll(similarGoodsList);
            isShowingSimilar = true;
        }
        if (similarNull) {
            headerBinding.relatedTitle.setText(R.string.cart_recommendations_title_3);
        }
        relatedAdapter.notifyDataSetChanged();
        footerView.setVisibility(CollectionUtil.isNotEmpty(relatedGoods) ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the market price under the shop price, aligned to its start with an x6 gap, and
     * attaches the price-off badge to the market price's end with an x14 gap, both wrap-content.
     */
    private void adjustMarketPriceLayout() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(headerBinding.priceLayout);
        constraintSet.clear(R.id.market_price_text_view);
        constraintSet.connect(R.id.market_price_text_view, ConstraintSet.START, R.id.shop_price_text_view, ConstraintSet.START);
        constraintSet.connect(R.id.market_price_text_view, ConstraintSet.TOP, R.id.shop_price_text_view, ConstraintSet.BOTTOM, getResources().getDimensionPixelSize(R.dimen.x6));
        constraintSet.constrainWidth(R.id.market_price_text_view, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.market_price_text_view, ConstraintSet.WRAP_CONTENT);
        constraintSet.clear(R.id.tv_price_off);
        constraintSet.connect(R.id.tv_price_off, ConstraintSet.START, R.id.market_price_text_view, ConstraintSet.END, getResources().getDimensionPixelSize(R.dimen.x14));
        constraintSet.connect(R.id.tv_price_off, ConstraintSet.BOTTOM, R.id.market_price_text_view, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.tv_price_off, ConstraintSet.TOP, R.id.market_price_text_view, ConstraintSet.TOP);
        constraintSet.constrainWidth(R.id.tv_price_off, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.tv_price_off, ConstraintSet.WRAP_CONTENT);
        constraintSet.applyTo(headerBinding.priceLayout);
    }

    /**
     * Reads launch extras, then sets up in a fixed order: cart badge from the stored count,
     * gallery seeded with goodsImg, LiveData observers before any request so no reply is missed,
     * the detail load, buy-tips margins, and a second request through requestGoodsInfo. Any
     * exception is only printed, leaving the page as initialised so far.
     */
    private void readIntentArgs() {
        try {
            ImageCacheHelper.getInstance().clear();
            Bundle args = getIntent().getExtras();
            if (args != null) {
                goodsId = args.getString("goods_id");
                goodsImg = args.getString("goods_img");
                mediaSource = args.getString("af_inner_mediasource", "unknowmediasource");
                afSort = args.getString("af_sort", "");
                afRank = args.getInt("af_rank", 1);
            }
            campaignParams = getIntent().getStringExtra("campaignParamsFromUrl");
            updateCartBadge(SpUtil.get("group_user", "user_cart_count", 0).intValue());
            initImageList();
            initViewModels();
            initLoad();
            minBuyTipsMargin = getResources().getDimensionPixelOffset(R.dimen.goods_min_buytips_margin);
            maxBuyTipsMargin = getResources().getDimensionPixelOffset(R.dimen.goods_max_buytips_margin);
            requestGoodsDetail(goodsId);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Shows at most three reviews, e.g. five in the reply give three rows; a malformed review
     * string hides view-all and empties the list. Tapping a review opens its detail, and tapping a
     * picture opens the viewer over that review's large images at the tapped index.
     */
    private void bindReviewItems() {
        if (goodsDetail.review == null) {
            return;
        }
        JSONArray ja = null;
        try {
            ja = new JSONArray(goodsDetail.review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        headerBinding.viewAllReviews.setVisibility(ja != null && ja.length() > 0 ? View.VISIBLE : View.GONE);
        headerBinding.reviewList.removeAllViews();
        if (ja == null) {
            return;
        }
        int reviewLength;
        if (ja.length() <= 3) {
            reviewLength = ja.length();
        } else {
            reviewLength = 3;
        }
        for (int i = 0; i < reviewLength; i++) {
            ReviewItemLayout view = new ReviewItemLayout(this);
            JSONObject jsonObject = ja.optJSONObject(i);
            view.setData(new ReviewListBean().parseJson(jsonObject), new ReviewItemListener() {
                @Override
                public void onItemClick(ReviewListBean bean) {
                    Intent intent = new Intent(GoodsDetailActivity.this, ReviewDetailActivity.class);
                    intent.putExtra("review_bean", bean);
                    GoodsDetailActivity.this.startActivity(intent);
                }

                @Override
                public void onPictureClick(ImageView imageView, ReviewListBean bean, int position) {
                    ArrayList<GoodsPicture> items = new ArrayList<>();
                    for (Pic picProduct : bean.getPicList()) {
                        GoodsPicture picture = new GoodsPicture();
                        picture.setImgOriginal(picProduct.getBig_img());
                        items.add(picture);
                    }
                    PictureViewer.show(GoodsDetailActivity.this, items, position, imageView);
                }
            });
            headerBinding.reviewList.addView(view);
        }
    }

    /**
     * A new adapter is built on each load for the current map; the list height is then fitted to
     * its items so it can sit inside the scrolling header. An empty map shows the no-details text.
     */
    private void bindGoodsAttrList() {
        MyListView goodsAttrListView = (MyListView) detailLayout.getTargetView().findViewById(R.id.goods_info_list_view);
        TextView detailTextView = (TextView) detailLayout.getTargetView().findViewById(R.id.goods_detail_none_text_view);
        boolean isNotEmpty = goodsAttrs != null && goodsAttrs.size() > 0;
        if (isNotEmpty) {
            goodsAttrAdapter = new GoodsAttrAdapter(goodsAttrs);
            detailTextView.setVisibility(View.GONE);
            goodsAttrListView.setVisibility(View.VISIBLE);
            goodsAttrListView.setAdapter(goodsAttrAdapter);
            DensityUtils.getInstance().fitListViewHeight(goodsAttrListView);
        } else {
            goodsAttrListView.setVisibility(View.GONE);
            detailTextView.setVisibility(View.VISIBLE);
        }
    }

    /** Start the RushBuy mode */
    private void startRushBuyCountdown() {
        // Sets the rush-buy window from the parsed bean, shows the matching price for the current
        // state, and replaces the view's listener so later state changes switch between the
        // rush-buy and regular price.
        if (rushBuyBean == null) {
            return;
        }
        headerBinding.info.rushBuyView.setElfCountDown(false);
        headerBinding.info.rushBuyView.setRushBuyTime(rushBuyBean.getRushBuyStartMillis(),
                rushBuyBean.getRushBuyEndMillis(), rushBuyBean.isShow_style());
        if (headerBinding.info.rushBuyView.getRushBuyState() == 2) {
            showRushBuyPrice();
        } else {
            showNormalPrice();
        }
        headerBinding.info.rushBuyView.setOnRushBuyStateChangeListener(new RushBuyTextView.OnRushBuyStateChangeListener() {
            @Override
            public void onRushBuyStateChanged(int oldState, int newState) {
                if (newState == 2) {
                    showRushBuyPrice();
                } else {
                    showNormalPrice();
                }
            }
        });
    }

    private void bindModelAttrs() throws JSONException {
        // A goods without model_arr has no model section; a malformed one throws here and stops
        // the rest of the detail binding.
        JSONObject jsonObject = StringUtil.isNotEmpty(goodsDetail.model_arr) ? new JSONObject(goodsDetail.model_arr) : new JSONObject();
        // Every key except "pic" with a non-empty value becomes an attribute row, including
        // "title"; when a title exists the span lookup makes the first row fill both columns.
        List<GoodsModelAttr> modelAttrs = new ArrayList<>();
        String modelPic = jsonObject.optString("pic");
        String modelTitle = jsonObject.optString("title");
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = jsonObject.getString(key);
            if (key.equals("pic")) {
                continue;
            }
            if (!StringChecker.isEmpty(value)) {
                modelAttrs.add(new GoodsModelAttr(key, value));
            }
        }
        boolean hasModelPic = !StringChecker.isEmpty(modelPic);
        boolean hasModelTitle = !StringChecker.isEmpty(modelTitle);
        boolean hasModelData = CollectionUtil.isNotEmpty(modelAttrs);
        // With neither picture nor attributes the section and divider are hidden. Otherwise the
        // stub is inflated only once and its views and adapter are reused on later loads through
        // setNewData.
        if (!hasModelPic && !hasModelData) {
            headerBinding.modelDivider.setVisibility(View.GONE);
            if (modelInfoView != null) {
                modelInfoView.setVisibility(View.GONE);
            }

        } else {
            if (modelInfoView == null) {
                modelInfoView = modelInfoStub.inflate();
                modelExpandableView = modelInfoView.findViewById(R.id.goods_model_expandable);
                modelLayout = modelInfoView.findViewById(R.id.ecLayout);
                modelPicView = (ImageView) modelLayout.getTargetView().findViewById(R.id.iv_model_pic);
                modelAttrList = (RecyclerView) modelLayout.getTargetView().findViewById(R.id.rv_model_attr);
                modelExpandableView.setOnClickListener(this);
                modelAttrList.setLayoutManager(new WrapGridLayoutManager(this, 2));

                modelAttrAdapter = new GoodsModelAttrAdapter(modelAttrs);
                modelAttrAdapter.setGridSpanSizeLookup((gridLayoutManager, viewType, position) -> getModelSpanSize(hasModelTitle, gridLayoutManager, viewType, position));
                modelAttrList.setAdapter(modelAttrAdapter);
            }

            modelInfoView.setVisibility(View.VISIBLE);
            if (hasModelPic) {
                ImageLoader2.load(modelPicView, modelPic, ImageLoader2.OPTIONS_DEFAULT);
            } else {
                // Resource 0 clears a picture left from the previous goods.
                modelPicView.setImageResource(0);
            }
            modelAttrAdapter.setHasTitle(hasModelTitle);
            modelAttrAdapter.setNewData(modelAttrs);
            headerBinding.modelDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rush buy is skipped for unavailable goods, goods without sec_kill data, and new-user prices;
     * the view's times are then zeroed and the regular price shown.
     */
    private void setupRushBuy() {
        if (isUnavailable()
                || !StringUtil.isNotEmpty(goodsDetail.sec_kill) || isNewUserPrice(goodsDetail.price_label)) {
            headerBinding.info.rushBuyView.setRushBuyTime(0L, 0L, false);
            showNormalPrice();
            return;
        }
        rushBuyBean = new Gson().fromJson(goodsDetail.sec_kill, RushBuyBean.class);
        if (rushBuyBean == null) {
            return;
        }
        // Start and end times are worked out on the bean before the countdown view reads them.
        rushBuyBean.calcRushBuyTime();
        startRushBuyCountdown();
    }

    /**
     * Seeding the list with goodsImg lets the tapped image show right away, before the reply
     * arrives. The gallery scrolls horizontally with page snapping, and an empty view covers the
     * no-picture case.
     */
    private void initImageList() {
        pictures = new ArrayList<>();
        if (StringUtil.isNotEmpty(goodsImg)) {
            GoodsPicture picture = new GoodsPicture();
            picture.setImgOriginal(goodsImg);
            picture.setImgUrl(goodsImg);
            pictures.add(picture);
        }
        final WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        binding.imageList.setLayoutManager(layoutManager);
        binding.imageList.addItemDecoration(new GoodsImageItemDecoration());
        imageAdapter = new GoodsDetailImageAdapter(pictures);
        ImageView emptyView = new ImageView(BaseApplication.getAppContext());
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        emptyView.setBackgroundResource(R.color.common_list_view_bg);
        imageAdapter.setEmptyView(emptyView);
        binding.imageList.setAdapter(imageAdapter);
        new com.valvato.app.rosegal.view.RecyclerView.GalleryPageHelper().attachToRecyclerView(binding.imageList);

        imageAdapter.setOnItemClickListener((adapter, view, position) -> onImageClick(adapter, view, position));
        binding.imageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Indicator updates only when scrolling settles; -1 means no item is fully visible
                // yet, so the update is skipped. Positions are 0-based, updatePageIndicator takes
                // 1-based.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position == -1) {
                        return;
                    }
                    updatePageIndicator(pictures.size(), position + 1);
                }
            }
        });
    }

    /**
     * Plain prices use the normal text color, any labelled price the brand color.
     */
    private void bindPrice(String priceLabel, String shopPrice) {
        if (PromotionHelper.getInstance().isPlainPrice(priceLabel)) {
            headerBinding.info.shopPriceText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.common_txt));
        } else {
            headerBinding.info.shopPriceText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.color_brand));
        }
        headerBinding.info.shopPriceText.setText(DensityUtils.formatPriceText(shopPrice));
    }

    /**
     * Besides the top button, the listener replays the decrease tips when the user scrolls up back
     * to position 0; the position check keeps this to one run per position change, and nothing
     * happens before the banner exists.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTopButtonVisibility(recyclerView, dy);

                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                //防止触发多次
                if (position == lastFirstVisiblePosition) {
                    return;
                }
                lastFirstVisiblePosition = position;
                if (decreaseActivityLayout == null) {
                    return;
                }
                if (position == 0 && dy < 0) {
                    showDecreaseActivity2();

                }
            }
        });
    }

    /**
     * One animator is shared by both expand arrows: 0 to 90 degrees (−90 in right-to-left layouts)
     * over 200 ms, started forward to expand and reversed to collapse. Its update listener is
     * replaced on each call, so only the view passed last rotates.
     */
    private void rotateArrow(TextView view, boolean shouldExpand) {
        Drawable arrow = ContextCompat.getDrawable(this, R.drawable.arrow_end);
        if (arrowAnimator == null) {
            if (LocaleUtil.isRtl()) {
                arrowAnimator = ValueAnimator.ofFloat(0, -90);
            } else {
                arrowAnimator = ValueAnimator.ofFloat(0, 90);
            }

            arrowAnimator.setDuration(200);
        }
        arrowAnimator.removeAllUpdateListeners();
        arrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, RotateDrawableHelper.rotate(arrow, (Float) valueAnimator.getAnimatedValue()), null);
            }
        });
        if (shouldExpand) {
            arrowAnimator.start();
        } else {
            arrowAnimator.reverse();
        }
    }

    /**
     * The SKU view gets the raw detail JSON. Picking another SKU switches goodsId, marks
     * skuChanged, drops goodsImg so the new gallery is not reordered, and reloads; loadGoods
     * ignores it while a load is running.
     */
    private void setupSizeGuide() {
        if (goodsDetail == null) {
            return;
        }

        headerBinding.skuView.setVisibility(View.VISIBLE);
        headerBinding.skuView.setShowSizeGuide(true);
        headerBinding.skuView.setData(detailJson, goodsId,
                "product_detail", new SkuDataSource() {
                    @Override
                    public void onSkuChanged(String newGoodsId, Map<String, String> params) {
                        if (!TextUtils.isEmpty(newGoodsId)) {
                            skuChanged = 1;
                            goodsId = newGoodsId;
                            goodsImg = null;
                            // 加载相应的product条目
                            loadGoods(goodsId);
                        }
                    }
                });
    }

    /**
     * Loads the picture as a bitmap with the application context and sets it as the view's
     * background once ready; clearing does nothing, so the last picture stays.
     */
    private void loadBackgroundImage(View view, String url) {
        Glide.with(BaseApplication.getAppContext())
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> transition) {
                        Drawable drawable = new BitmapDrawable(BaseApplication.getAppContext().getResources(),
                                resource);
                        view.setBackground(drawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    /**
     * A missing detail counts as unavailable, as do is_bf 1, stock below 1, and off-sale goods.
     * isSaleOut is the narrower on-sale-but-no-stock case.
     */
    private boolean isUnavailable() {
        // 不可售状态更改，特殊展示
        boolean isOffSale = goodsDetail != null && goodsDetail.is_on_sale == 0;
        boolean isUnavailable = goodsDetail == null
                || (goodsDetail.is_bf == 1 || goodsDetail.goods_number < 1 || isOffSale);
        return isUnavailable;

    }

    /**
     * Adds the disabled picture after any pictures already in the list, such as the seeded
     * goodsImg.
     */
    private void addDisabledImage(String disabledImg) {
        if (StringChecker.isEmpty(disabledImg)) {
            return;
        }
        GoodsPicture picture = new GoodsPicture("", disabledImg, disabledImg, null, null);
        pictures.add(picture);
        imageAdapter.notifyDataSetChanged();
    }

    private boolean isNewUserPrice(String priceLabel) {
        return PromotionHelper.getInstance().isNewUserPrice(priceLabel);
    }

    /**
     * While the rush-buy view is visible the banner stays hidden. Otherwise the banner URL is
     * taken in order from python_data's themeGoodsImg, the theme's goods-detail image, then the
     * theme's product top image if enabled. A theme countdown is shown only when the server time
     * is before its end.
     */
    private void bindTopBanner() {
        headerBinding.info.atmosphereImage.setVisibility(View.GONE);
        layoutGoodsNameBelow(false);
        if (headerBinding.info.rushBuyView.getVisibility() == View.VISIBLE) {
            return;
        }
        AtmosphereBean bean = ThemeHelper.getInstance().getAtmosphere();
        String topBannerUrl = goodsDetail == null || !StringUtil.isNotEmpty(goodsDetail.python_data) ? null :
                getRawDetailJson().optString("themeGoodsImg");
        if (TextUtils.isEmpty(topBannerUrl)) {
            topBannerUrl = bean == null || bean.getData() == null ? null :
                    bean.getData().getGoods_detail_img();
            if (TextUtils.isEmpty(topBannerUrl) && bean != null && bean.getData() != null && bean.getData().getElf() != null && bean.getData().getElf().getIs_theme_show() == 1 && bean.getData().getElf().getProduct() != null && bean.getData().getElf().getProduct().getIs_show() == 1 && bean.getData().getElf().getProduct().getAndroid() != null) {
                AtmosphereBean.Elf.Product product = bean.getData().getElf().getProduct();
                AtmosphereBean.Elf.Product.ProductAndroid android = product.getAndroid();
                //是否显示顶部的banner图片
                if (product.getIs_countdown_bg_show() == 1) {
                    topBannerUrl = android.getGood_top_img();
                }
                //是否开启了倒计时的时间
                if (product.getIs_countdown_show() == 1 && CollectionUtil.isNotEmpty(android.getGood_countdown())) {
                    //获取当前的时间
                    long now = bean.getNow_time() * 1000L;
                    //如果小于倒计时的结束时间
                    if (now < android.getGood_countdown().get(1)) {
                        // Converts the end time to the elapsedRealtime clock: remaining time plus
                        // now on that clock. Example: end 10,000,000 and now 9,940,000 leave
                        // 60,000 ms, added to the current elapsedRealtime.
                        long downTime = (android.getGood_countdown().get(1) + SystemClock.elapsedRealtime()) - now;
                        headerBinding.info.rushBuyView.setElfStyle(true, android.getGood_countdown_bg_color(), android.getGood_countdown_font_color(), android.getGood_countdown_end_font_color());
                        headerBinding.info.rushBuyView.setRushBuyTime(0L, downTime, true);
                    }
                }
            }
        }
        boolean hasTopBanner = !TextUtils.isEmpty(topBannerUrl);
        headerBinding.info.atmosphereImage.setVisibility(hasTopBanner ? View.VISIBLE : View.GONE);
        if (hasTopBanner) {
            ImageLoader2.load(headerBinding.info.atmosphereImage, topBannerUrl, ImageLoader2.OPTIONS_DEFAULT);
        }
        layoutGoodsNameBelow(hasTopBanner);
    }

    /**
     * Claim coupons show only when there are coupons and neither a spider coupon nor the decrease
     * banner is present.
     */
    private boolean shouldShowClaimCoupons() {
        return !hasSpiderCoupon() && !hasDecreaseActivity && CollectionUtil.isNotEmpty(coupons);
    }

    /**
     * The rotating buyer tips stop for unavailable goods or when both lists are empty; buyerInfo
     * arrives from its own LiveData, so this runs again when either reply comes.
     */
    private void bindBuyerTips() {
        if (isUnavailable() || buyerInfo == null
                || (!CollectionUtil.isNotEmpty(buyerInfo.buy_list) && !CollectionUtil.isNotEmpty(buyerInfo.view_list))) {
            binding.buyTipsView.stop();
            return;
        }
        binding.buyTipsView.setNewData(buildBuyerTipList());
    }

    private boolean hasSpiderCoupon() {
        return !TextUtils.isEmpty(spiderCouponCode);
    }

    private void updateClaimCouponsVisibility() {
        headerBinding.promotion.claimCouponsText.setVisibility(shouldShowClaimCoupons() ? View.VISIBLE : View.GONE);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Asks whether to open notification settings; Yes goes to onLoginDialogConfirm, No just
     * closes.
     */
    private void showNotifyDialog() {
        CommonDialog dialog = new CommonDialog();
        dialog.setCancelOutside(false)
                .setMessage(R.string.notify_tips)
                .setMessageCenter(true)
                .setPositiveButton(R.string.text_yes, (v) -> onLoginDialogConfirm(dialog, v))
                .setNegativeButton(R.string.text_no, null)
                .show(getSupportFragmentManager(), "notify");
    }

    /**
     * Toolbar opacity follows the collapsed fraction, e.g. offset −300 of range 600 gives 0.5.
     * Header background alpha is offset divided by alphaStep, e.g. 300 / 3.00 = 100 → 100/255;
     * reaching maxScrollOffset gives 255. The buy tips also move with the offset.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int alpha = 0;
        float scrollValue = Math.abs((verticalOffset) * 1.0f) / appBarLayout.getTotalScrollRange();
        ToolbarHelper.updateToolbarAlpha(this, binding.toolbar, scrollValue);
        if (verticalOffset != 0) {
            if (Math.abs(verticalOffset) == maxScrollOffset) {
                alpha = 255;
            } else if (alphaStep != null && !alphaStep.equals(BigDecimal.ZERO)) {
                //alpha的值【0-255】
                //0除数不可
                alpha = new BigDecimal(Math.abs(verticalOffset))
                        .divide(alphaStep, 0)
                        .setScale(2)
                        .intValue();
            }
        }
        if (alpha <= 0) {
            alpha = 0;
        }
        //背景头部的图片才会有动画
        binding.headerBackground.setAlpha(alpha / 255f);
        adjustBuyTipsMargin(verticalOffset);
        LogUtil.debug("dd", "verticalOffset=" + verticalOffset + "_scrollValue=" + scrollValue);
    }

    /**
     * The sheet is created once and reused; it gets the current coupons and category path each
     * time it opens.
     */
    private void showClaimCoupons() {
        CurrencyRefresher.trackClaimCouponsOpen();
        if (claimCouponsSheet == null) {
            claimCouponsSheet = new ClaimCouponsBottomSheet(this);
        }
        claimCouponsSheet.setCoupons(coupons);
        claimCouponsSheet.setCatPath(goodsDetail == null ? null : goodsDetail.cat_path);
        claimCouponsSheet.show();
    }

    /**
     * Opens the tapped related goods in a new detail page, tagged as similar or recommended, and
     * tracks the click; the extra event goes out only for recommended items.
     */
    private void onRelatedItemClick(BaseQuickAdapter adapter, View view, int position) {
        GoodsBean goodsBean = (GoodsBean) adapter.getItem(position);
        LogUtil.debug(TAG, "RelatedRecommendations>onItemClick>goodsBean:" + goodsBean);
        if (goodsBean != null) {
            String pageFrom = isShowingSimilar ? "recommend_productdetail_similar" : "recommend_productdetail";
            startGoodsDetail(this, goodsBean.getGoodsId(), goodsBean.getGoodsImg(), pageFrom, view);
            LogUtil.debug(TAG, "RelatedRecommendations>onItemClick>(2):");
            // 推荐统计
            AnalyticsTracker.trackProductClick(context, goodsBean, 1,
                    context.getString(R.string.screen_name_product_detail_recommend));
            trackRecommendClick(!isShowingSimilar, true, goodsBean);
            if (!isShowingSimilar) {
                EventTracker.track("推荐相关", "recommend_productdetail");
            }
        }
    }


    /**
     * Needs at least one tip. The stub is inflated once and the banner stays afterwards; setting
     * hasDecreaseActivity hides the other promotion lines. The arrow and click handler appear only
     * with a specialUrl, which is parsed as an intent URI and its data opened as a deep link.
     */
    private void showDecreaseActivity() {
        if (CollectionUtil.isEmpty(decreaseTips)) {
            return;
        }
        if (decreaseActivityLayout == null) {
            decreaseActivityLayout = (RelativeLayout) decreaseActivityStub.inflate();
            decreaseActivityText = decreaseActivityLayout.findViewById(R.id.tv_goods_detail_decrease_activity);
            decreaseActivityArrow = decreaseActivityLayout.findViewById(R.id.iv_goods_detail_decrease_activity);
        }
        if (decreaseActivityLayout.getVisibility() != View.VISIBLE) {
            decreaseActivityLayout.setVisibility(View.VISIBLE);
        }
        //更新状态
        hasDecreaseActivity = true;

        showDecreaseActivity2();
        //空处理
        if (TextUtils.isEmpty(specialUrl)) {
            decreaseActivityArrow.setVisibility(View.GONE);
        } else {
            decreaseActivityArrow.setVisibility(View.VISIBLE);
            decreaseActivityLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                LogUtil.log("跳转url：" + specialUrl);
                                Intent intent = Intent.parseUri(specialUrl, 0);
                                Uri uri = intent.getData();
                                DeepLinkHelper.openUri(GoodsDetailActivity.this, uri, getReferrer());
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        }
    }

    @Override
    protected void onDestroy() {
        // Leave tracking needs the sn of the last loaded goods; the EventBus registration from
        // onPreInit is dropped here.
        if (goodsDetail != null) {
            CurrencyRefresher.trackGoodsLeave(goodsDetail.goods_sn);
        }
        //取消注册
        EventBusHelper.getInstance().unregister(this);
        super.onDestroy();
        // The claim sheet is cancelled if still showing so it does not outlive the activity
        // window.
        if (claimCouponsSheet != null) {
            if (claimCouponsSheet.isShowing()) {
                claimCouponsSheet.cancel();
            }
            claimCouponsSheet = null;
        }
        ImageCacheHelper.getInstance().clear();
        binding.buyTipsView.stop();
        if (sizeChartHelper != null) {
            sizeChartHelper.release();
            sizeChartHelper = null;
        }
    }

    /**
     * The label shows for any unavailable goods; its text is sold-out for off-sale goods and
     * out-of-stock otherwise.
     */
    private void updateSoldOutLabel() {
        if (goodsDetail != null) {
            boolean isOffSale = goodsDetail.is_on_sale == 0;
            if (isUnavailable()) {
                binding.soldOutText.setVisibility(View.VISIBLE);
            } else {
                binding.soldOutText.setVisibility(View.GONE);
            }
            binding.soldOutText.setText(isOffSale ? R.string.sold_out : R.string.out_of_stock);
            binding.soldOutText.setAllCaps(true);
        }
    }

    /**
     * Opens the full-screen viewer at the tapped picture; the viewer reports page changes back
     * through ViewPicIndexChangedEvent.
     */
    private void onImageClick(BaseQuickAdapter adapter, View view, int position) {
        PictureViewer.show(this, pictures, position, binding.imageList);
    }

    private void bindSpiderCoupon(String copy, String tips) {
        headerBinding.info.couponCopyTip.setText(copy);
        headerBinding.info.couponTips.setText(HtmlUtil.fromHtml(tips));
    }

    /**
     * Replies whose page source is not 1 are ignored and leave isLoading set. An empty result
     * disables the add button on first loads; otherwise the detail is bound and coupons are
     * fetched. Both loading flags are cleared and the content shown.
     */
    private void onDetailLoaded(GoodsDetailResponse result) {
        dismissLoading();
        if (result == null || result.getPageSource() != 1) {
            return;
        }
        if (TextUtils.isEmpty(result.getResult())) {
            if (!isRefreshing) {
                disableAddButton();
            }
        } else {
            handleDetailResponse(result.getResult());
            loadCoupons();
        }
        isLoading = false;
        isRefreshing = false;
        binding.mainContent.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the spider-coupon block, then shows it with copy tip and HTML description when a code
     * exists; the claim-coupons entry is updated last since it depends on that code.
     */
    private void bindCoupon() {
        headerBinding.info.spiderCouponLayout.setVisibility(View.GONE);
        GoodsDetailBean.SpiderCoupon spider_coupon = goodsDetail.spider_coupon;
        spiderCouponCode = spider_coupon == null ? null : spider_coupon.code;
        if (!hasDecreaseActivity) {
            CollectionUtil.isNotEmpty(coupons);
        }
        if (hasSpiderCoupon()) {
            headerBinding.info.spiderCouponLayout.setVisibility(View.VISIBLE);
            StringBuilder des = new StringBuilder();
            String use_tips = spider_coupon.use_tips;
            String tips = spider_coupon.tips;
            if (!TextUtils.isEmpty(use_tips)) {
                des.append(use_tips);
                des.append(lineBreak);
            }
            if (!TextUtils.isEmpty(tips)) {
                des.append(tips);
            }
            bindSpiderCoupon(spider_coupon.copy_tip, des.toString());
        }
        updateClaimCouponsVisibility();
    }


    /**
     * A null reply restores the button and stops. Status "0" with out-of-stock ids shows the stock
     * toast and stops; otherwise the header collapses, the session id and cart count are stored,
     * the count is broadcast, the cart summary reloads and the button may turn into checkout.
     * Other statuses show the server message. The finally block always runs onAddToCartFailed to
     * close the loading dialog and re-enable the button.
     */
    private void onAddCartResult(AddCartResponse result) {
        if (result == null) {
            onAddToCartFailed();
            return;
        }
        try {
            if (result.getPageSource() != 1) {
                return;
            }

            String jsonStr = result.getResult();
            if (!StringChecker.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if ("0".equals(jsonObject.optString("status"))) {
                    JSONArray array = jsonObject.optJSONObject("data").optJSONArray("out_of_stock_goods_ids");
                    if (array != null && array.length() > 0) {
                        //库存不足
                        ToastUtil.showToast(R.string.add_to_bag_out_of_stock);
                        return;
                    }
                    //库存充足
                    boolean seckill_exceed = jsonObject.optJSONObject("data") != null &&
                            jsonObject.optJSONObject("data").optInt("is_seckill_exceed") == 1;
                    collapseHeaderIfTop();
                    CartHelper.getInstance().setSeckillExceed(seckill_exceed);
                    SpUtil.putDefault("prefs_session_id", jsonObject.optJSONObject("data").optString("session_id"));
                    int cartNum = jsonObject.optJSONObject("data").optInt("cart_num", 0);
                    SpUtil.put("group_user", "user_cart_count", cartNum);
                    EventBusHelper.getInstance().postCartCount(cartNum);
                    refreshCartIfEnabled();
                    updateBuyButtonByTag(addCartPolicy);
                } else {
                    ToastUtil.showToast(jsonObject.optString("msg"));
                }
                // 统计加入购物车成功
                onAddToCartSuccess();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            onAddToCartFailed();
        }
    }


    /**
     * The new-user label and its tip icon show together; the icon opens a popup with the new-user
     * price explanation.
     */
    private void bindNewUserPrice(String priceLabel) {
        boolean isNewUser = isNewUserPrice(priceLabel);
        headerBinding.info.newUserLabel.setVisibility(isNewUser ? View.VISIBLE : View.GONE);
        headerBinding.info.newUserTipIcon.setVisibility(isNewUser ? View.VISIBLE : View.GONE);
        if (isNewUser) {
            headerBinding.info.newUserTipIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DensityUtils.showTipPopup(context, headerBinding.info.newUserTipIcon,
                            getString(R.string.new_user_price_tip));
                }
            });
        }
    }

    /**
     * Cart replies that are empty or have no data block leave the free-shipping bar as it was.
     */
    private void onCartDataChanged(String response) {
        if (!TextUtils.isEmpty(response)) {
            CartBean.DataBean data = new CartBean(response).data;
            if (data != null) {
                updateFreeShippingBar(data);
            }
        }
    }

    /**
     * Only the formatted price after the text is colored: the span starts where the tip text ends
     * and runs to the end.
     */
    private void bindMobileOnlyPrice(String promotion, double value) {
        headerBinding.promotion.mobileOnlyText.setVisibility(View.VISIBLE);
        String mobileOnlyTips = promotion +
                getResources().getString(R.string.mobile_only_save_extra_price);
        String content = mobileOnlyTips + DensityUtils.formatPrice(value);
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(
                ContextCompat.getColor(BaseApplication.getAppContext(), R.color.color_brand));
        spannableString.setSpan(span, mobileOnlyTips.length(), content.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        headerBinding.promotion.mobileOnlyText.setText(spannableString);
    }

    /**
     * Header count is the adapter position of the first related item; the offset leaves the
     * related header visible above it.
     */
    private void scrollToFirstRecommend() {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(relatedAdapter.getHeaderLayoutCount(), headerBinding.relatedHeader.getMeasuredHeight());
    }

    private boolean isSaleOut() {
        return goodsDetail != null && goodsDetail.is_on_sale == 1 && goodsDetail.goods_number < 1;
    }

    /**
     * Sets the flag first so onResume can finish the subscription when the user returns from
     * settings.
     */
    private void onLoginDialogConfirm(CommonDialog dialog, View v) {
        waitingNotifyPermission = true;
        PermissionUtils.openNotificationSettings(this);
        dialog.dismiss();
    }

    /**
     * Score tips are HTML and shown only when promote tips were absent; an empty tip is hidden and
     * its text cleared.
     */
    private void bindScoreTip() {
        if (goodsDetail != null) {
            String tip = goodsDetail.score_tip;
            if (TextUtils.isEmpty(tip)) {
                headerBinding.promotion.scoreTipText.setVisibility(View.GONE);
                headerBinding.promotion.scoreTipText.setText("");
            } else {
                headerBinding.promotion.scoreTipText.setVisibility(View.VISIBLE);
                headerBinding.promotion.scoreTipText.setText(HtmlUtil.fromHtml(tip));
            }
        }
    }

    private void trackShareChannel(String channel) {
        CurrencyRefresher.trackShare(channel, goodsDetail.goods_sn);
    }

    /**
     * The new-user label is always refreshed. With the decrease banner shown nothing else is
     * bound; otherwise mobile-only prices win, then promote tips, then score tips.
     */
    private void bindPromotion(String priceLabel, double savePrice) {
        bindNewUserPrice(priceLabel);
        if (hasDecreaseActivity) {
            return;
        }
        if (PromotionHelper.getInstance().isMobileOnlyPrice(priceLabel)) {
            bindMobileOnlyPrice(getString(R.string.mobile_only), savePrice);
        } else {
            boolean show = bindPromoteTips();
            if (!show) {
                bindScoreTip();
            }
        }
    }

    /**
     * Rapid taps and offline state are ignored. The target state is fixed before the request from
     * isCollected. A reply with status 0 flips isCollected and is_collect, toasts, tracks and
     * stores the session id on add; other statuses and errors toast failure.
     */
    private void toggleWishlist() {
        LogUtil.debug(TAG, "addOrDeleteMyFavorite>>>添加或删除收藏");
        if (AccountUtil.isFastClick()) {
            return;
        }
        if (!NetworkUtil.isConnected(this)) {
            return;
        }
        showLoading();
        try {
            final boolean isCollect = !isCollected;
            WishlistApi.getInstance().toggleCollect(goodsId, isCollect, new NetResultObserver<String>() {
                @Override
                public void onNext(String response) {
                    String sessionId = "";
                    int status = -1;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        status = jsonObject.optInt("status");
                        sessionId = jsonObject.getJSONObject("data").optString("session_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (status == 0) {
                        dismissLoading();
                        if (isCollected) {
                            isCollected = false;
                            goodsDetail.is_collect = 0;
                            ToastUtil.showToast(R.string.removed_from_wishlist);
                        } else {
                            isCollected = true;
                            goodsDetail.is_collect = 1;
                            ToastUtil.showToast(R.string.add_to_wishlist);
                        }
                        wishlistChanged = true;

                        // track
                        if (goodsDetail != null) {
                            trackWishlistChange(isCollected);
                        }

                        if (isCollected) {
                            SpUtil.putDefault("prefs_session_id", sessionId);
                        }
                    } else {
                        dismissLoading();
                        ToastUtil.showToast(R.string.failed);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dismissLoading();
                    ToastUtil.showToast(R.string.failed);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();
        }
    }

    private static void onDialogOkClick(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Returns whether the promote tip is shown, so bindPromotion falls back to the score tip only
     * when it is not.
     */
    private boolean bindPromoteTips() {
        if (goodsDetail != null) {
            String tip = goodsDetail.promote_tips;
            if (TextUtils.isEmpty(tip)) {
                headerBinding.promotion.promoteTipText.setVisibility(View.GONE);
                return false;
            }
            headerBinding.promotion.promoteTipText.setVisibility(View.VISIBLE);
            headerBinding.promotion.promoteTipText.setText(tip);
            return true;
        }
        return false;
    }

    /**
     * Opens the SKU selector for the current goods with the page's tracking parameters; used for
     * bundle goods instead of direct add-to-cart.
     */
    private void showBundleSize() {
        SkuSelectorHelper helper = getSizeChartHelper();
        SkuSelectorHelper.Params params = new SkuSelectorHelper.Params(mediaSource, afSort, afRank);
        helper.show(goodsId, params);
    }

    private void onFreeShipClick(boolean showFreeShippingList, String freeShippingNeedAmount, String addonList, String freeShippingTips,
                                 String retailFormatedTotalPrice, View view) {
        if (showFreeShippingList) {
            FreeShipActivity.start(this, freeShippingNeedAmount, addonList, freeShippingTips, retailFormatedTotalPrice);
        }
    }

    /**
     * Shows the rush-buy price when it parses above 0, otherwise the regular price; also hides the
     * decrease banner and mobile-only line while rush buy is active.
     */
    private void showRushBuyPrice() {
        // countdown is running, show the rush buy price
        if (JsonUtil.parseDouble(rushBuyBean.getSec_price()) > 0) {
            headerBinding.info.shopPriceText.setText(
                    DensityUtils.formatPriceText(rushBuyBean.getSec_price()));
        } else {
            headerBinding.info.shopPriceText.setText(DensityUtils.formatPrice(goodsDetail.shop_price));
        }

        if (decreaseActivityLayout != null) {
            decreaseActivityLayout.setVisibility(View.GONE);
        }

        headerBinding.promotion.mobileOnlyText.setVisibility(View.GONE);
        if (!rushBuyToastShown && !StringChecker.isEmpty(rushBuyBean.getSec_text())) {
            ToastUtil.showToast(rushBuyBean.getSec_text());
            rushBuyToastShown = true;
        }
    }

    /**
     * The button is made unclickable until onAddCartResult or onAddToCartFailed restores it, so
     * repeated taps do not send several adds.
     */
    private void addToCart() {
        if (goodsDetail == null) {
            return;
        }
        //预防过度点击
        binding.addCartLayout.setClickable(false);
        showLoading();
        goodsViewModel.addToCart(goodsId, quantity, null, 1);
    }

    /**
     * The drawable is set and started at once; the composition loads asynchronously from the asset
     * and the listener removes itself after the first result.
     */
    private void loadShareAnimation() {
        LottieDrawable drawable = new LottieDrawable();
        LottieTask<LottieComposition> task = LottieCompositionFactory.fromAsset(BaseApplication.getAppContext(), "share.json");
        task.addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                drawable.setComposition(result);
                task.removeListener(this);
            }
        });
        binding.shareButton.setImageDrawable(drawable);
        drawable.start();
    }

    /**
     * The affiliate link id is used only for logged-in users with affiliate status 1 and a
     * non-empty id, and is then also added as lkid. The title is URL-encoded for the share URL; if
     * encoding fails the raw title is used.
     */
    private void shareGoods() {
        String affLinkId = null;
        if (LoginManager.isLogin()) {
            affLinkId = SpUtil.get("group_user", "user_aff_linkid", "");
            int status = SpUtil.get("group_user", "user_aff_status", 0).intValue();
            if (status != 1 || StringChecker.isEmpty(affLinkId)) {
                affLinkId = null;
            }
        }
        String title;
        String source = title = goodsDetail.goods_title;
        try {
            title = URLEncoder.encode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = AppConfig.getInstance().buildShareUrl(goodsDetail.goods_id, title, affLinkId, goodsDetail.wap_link);
        if (!StringChecker.isEmpty(affLinkId)) {
            url = DensityUtils.appendParam(url, "lkid", affLinkId);
        }
        String deepLink = DeepLinkHelper.buildGoodsDeepLink(goodsDetail.goods_id, goodsDetail.goods_title);
        ShareManager.with(this).setShareTitle(goodsDetail.goods_title)
                .setShareContent(getResources().getString(R.string.share_content))
                .setShareImage(goodsDetail.goods_img)
                .setShareUrl(url)
                .setSharePageSource("ProductDetail")
                .setBranchDeeplink(deepLink)
                .setOnCustomerShareListener(channel -> {
                    trackShareChannel(channel);
                })
                .show();
    }

    /**
     * Runs after a successful add: when the first visible item is still the header, it switches
     * back to recommendations, collapses the app bar and scrolls to the first recommended item.
     */
    private void collapseHeaderIfTop() {
        if (recyclerView == null) {
            return;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        boolean isFirstRecommendItemVisible = position > 0;
        if (!isFirstRecommendItemVisible) {
            // 如果第一条推荐位置不可见，则表示主区域，收起头部
            switchRecommendMode(false);
            binding.appBar.setExpanded(false);
            scrollToTop();
        }
    }

    /**
     * Logged-out users go to login with request 101; onActivityResult then retries the permission
     * check.
     */
    private void onNotifyAction() {
        if (LoginManager.isLogin()) {
            checkNotifyPermission();
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 101);
        }
        CurrencyRefresher.trackNotifyClick(mediaSource, goodsDetail, goodsDetail.cat_path, afSort, afRank, skuChanged);
    }

    /**
     * The banner needs both a tip and a non-empty country array; a missing or malformed country
     * list hides it.
     */
    private void bindSpiderSoldOut() {
        String tip = goodsDetail.spider_sold_out_tip;
        JSONArray countries = null;
        try {
            countries = new JSONArray(goodsDetail.spider_country_list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean show = !TextUtils.isEmpty(tip) && countries != null
                && countries.length() > 0;
        binding.spiderSoldOutView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            List<String> countryList = new ArrayList<>();
            for (int i = 0; i < countries.length(); i++) {
                countryList.add(countries.optString(i));
            }
            binding.spiderSoldOutView.setData(tip, countryList);
        }
    }

    /**
     * Posted so the tips are set after the banner has been inflated and laid out.
     */
    private void showDecreaseActivity2() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                decreaseActivityText.setTipList(decreaseTips);
            }
        });
    }

    /**
     * All replies come through LiveData tied to this activity, so they are delivered only while it
     * is started. Checkout results other than type 8 just close the loading dialog; type 8 carries
     * the address-check reply.
     */
    private void initViewModels() {
        goodsViewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        goodsViewModel.getDetailData().observe(this, new Observer<GoodsDetailResponse>() {
            @Override
            public void onChanged(GoodsDetailResponse result) {
                onDetailLoaded(result);
            }
        });
        goodsViewModel.getAddCartData().observe(this, new Observer<AddCartResponse>() {

            @Override
            public void onChanged(AddCartResponse result) {
                onAddCartResult(result);
            }
        });
        cartViewModel.getCartData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String response) {
                onCartDataChanged(response);
            }
        });
        goodsViewModel.getNotifyData().observe(this, new Observer<NetResult>() {
            @Override
            public void onChanged(NetResult result) {
                dismissLoading();
                if (result == null) {
                    ToastUtil.showCenterToast(R.string.no_network_tip);
                } else {
                    if (result.isSuccess()) {
                        showNotifyResult();
                    } else {
                        ToastUtil.showCenterToast(result.getMsg());
                    }
                }
            }
        });
        goodsViewModel.getBuyerInfoData().observe(this, new Observer<GoodsBuyerInfo>() {
            @Override
            public void onChanged(GoodsBuyerInfo result) {
                buyerInfo = result;
                bindBuyerTips();
            }
        });
        cartViewModel.getCheckoutResult().observe(this, new Observer<CartViewModel.Result>() {
            @Override
            public void onChanged(CartViewModel.Result result) {
                if (result.getType() != 8) {
                    dismissLoading();
                    return;
                }
                handleAddressCheck(result.getData());
            }
        });
    }

    private void showNotifyResult() {
        CommonDialog dialog = new CommonDialog();
        dialog.setCancelOutside(false)
                .setTitle(R.string.notify_result_title)
                .setMessage(R.string.notify_result_content)
                .setMessageCenter(true)
                .setPositiveButton(R.string.ok, (v) -> onDialogOkClick(dialog, v))
                .show(getSupportFragmentManager(), "notify");
    }

    /**
     * Passes only the goods id and source, so the gallery starts empty until the reply arrives and
     * rank defaults to 1.
     */
    public static void startActivity(Context context, String goodsId,
                                     String pageFrom) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("af_inner_mediasource", pageFrom);
        context.startActivity(intent);
    }

    /**
     * Scales the back-to-top button from its center over 200 ms, only when its visibility actually
     * changes.
     */
    private void animateFloatingButton(boolean show) {
        if (binding.topButton.getVisibility() == View.GONE && show) {
            binding.topButton.setVisibility(View.VISIBLE);
            ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(200);
            binding.topButton.startAnimation(animation);
        }
        if (binding.topButton.getVisibility() == View.VISIBLE && !show) {
            ScaleAnimation animation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(200);
            binding.topButton.startAnimation(animation);
            binding.topButton.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to policy "A" when the reply has no result; ABTestUtil may still override it
     * before it is stored for updateBuyButtonByTag.
     */
    private void fetchAddCartPolicy() {
        BtsHelper.getInstance().requestAddCartBts(new NetResultObserver<BtsResponse>() {
            @Override
            public void onNext(BtsResponse response) {
                CurrencyRefresher.trackBts(1001, response);
                String policy = response != null && response.getResult() != null
                        ? response.getResult().getPolicy() : "A";
                addCartPolicy = ABTestUtil.getInstance().getPolicy("add_cart", policy);
            }
        });
    }

    /**
     * The stylist row appears only for suit goods with an avatar; INVISIBLE rather than GONE keeps
     * its space.
     */
    private void bindStylist() {
        headerBinding.bundleSizeText.setVisibility(isSuitGoods ? View.VISIBLE : View.GONE);
        String avatar = null;
        GoodsDetailBean.SuitStylist suitStylist = goodsDetail.suit_stylist;
        String nickname;
        if (suitStylist != null) {
            avatar = suitStylist.avatar;
            nickname = suitStylist.nickname;
        } else {
            nickname = "";
        }
        if (isSuitGoods && StringUtil.isNotEmpty(avatar)) {
            headerBinding.stylistIcon.setVisibility(View.VISIBLE);
            headerBinding.stylistLayout.setVisibility(View.VISIBLE);
            headerBinding.stylistName.setText(nickname);
            ImageLoader2.load(headerBinding.stylistAvatar, avatar, ImageLoader2.OPTIONS_AVATAR);
        } else {
            headerBinding.stylistIcon.setVisibility(View.GONE);
            headerBinding.stylistLayout.setVisibility(View.INVISIBLE);
        }
    }

    /** Moves the buy tips down with the app bar, kept between the min and max margins. */
    private void adjustBuyTipsMargin(int verticalOffset) {
        // The app-bar offset is 0 when expanded and negative while collapsing. Example: max 100,
        // min 40, offset −30 gives 70; offset −80 gives 20, raised to 40.
        int margin = verticalOffset + maxBuyTipsMargin;
        if (margin > maxBuyTipsMargin) {
            margin = maxBuyTipsMargin;
        }
        if (margin < minBuyTipsMargin) {
            margin = minBuyTipsMargin;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.contentLayout);
        constraintSet.clear(R.id.tv_buy_tips, ConstraintSet.TOP);
        constraintSet.connect(R.id.tv_buy_tips, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin);
        constraintSet.applyTo(binding.contentLayout);
    }

    private void requestGoodsDetail(String id) {
        goodsViewModel.requestGoodsInfo(id);
    }

    /**
     * Passes a null sort and rank 0, which readIntentArgs reads as 0.
     */
    public static void startGoodsDetail(Context context, String goodsId, String goodsImg, String pageFrom, View view) {
        startGoodsDetailWithRank(context, goodsId, goodsImg, pageFrom, null, 0, view);
    }

    /**
     * Returns null for malformed JSON and skips entries that are not objects; every bean gets
     * style type 1 for the related grid.
     */
    private List<GoodsBean> parseGoodsBeans(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<GoodsBean> list = new ArrayList<>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    GoodsBean bean = new GoodsBean(object);
                    bean.setStyleType(1);
                    list.add(bean);
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clears the previous list, then requests coupons with the stored api token and goods id.
     * Results are added in onNext; onComplete pushes them to an open sheet and updates the claim
     * entry's visibility. Errors leave the list empty.
     */
    private void loadCoupons() {
        if (coupons.size() > 0) {
            coupons.clear();
        }
        LoginManager.isLogin();
        RequestParam param = new RequestParam();
        JSONObject object = new JSONObject();
        String apiToken = SpUtil.get("group_user", "user_api_token", "");
        try {
            object.put("api_token", apiToken);
            object.put("goods_id", goodsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("m_action", "v3_2.coupon_center.goods_coupon_list");
        param.putDes("m_param", object.toString());
        ApiClient.getInstance().getGoodsCoupons(param.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultObserver<Coupons>() {
                    @Override
                    public void onNext(Coupons response) {
                        if (response != null && CollectionUtil.isNotEmpty(response.data)) {
                            if (coupons.size() == 1 && response.data.size() > 4) {
                                coupons.addAll(response.data.subList(0, 4));
                            } else {
                                coupons.addAll(response.data);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (claimCouponsSheet != null) {
                            claimCouponsSheet.setCoupons(coupons);
                        }
                        updateClaimCouponsVisibility();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Extras use the same keys readIntentArgs reads; the shared-element transition comes from the
     * tapped view.
     */
    public static void startGoodsDetailWithRank(Context context, String goodsId, String goodsImg, String pageFrom,
                                                String sort, int rank, View view) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("goods_img", goodsImg);
        intent.putExtra("af_sort", sort);
        intent.putExtra("af_rank", rank);
        intent.putExtra("af_inner_mediasource", pageFrom);
        ActivityLauncher.startWithTransition(context, intent, view);
    }

    /**
     * The header is inflated separately and added as the adapter's header, so the whole page
     * scrolls as one grid of 3 columns. The exposure listener reports each related goods once per
     * list, keyed by goods id, and catches any index errors.
     */
    private void initViews() {
        binding = ActivityGoodsDetailBinding.bind(findViewById(R.id.cl_root_view));
        FontHelper.getInstance().setTypeface(binding.addCartText, 1);
        binding.headerBackground.setAlpha(0.0F);
        binding.toolbar.getBackground().mutate().setAlpha(0);
        loadShareAnimation();
        ((ViewGroup.MarginLayoutParams) binding.toolbar.getLayoutParams()).topMargin = statusBarHeight;
        binding.toolbar.setNavigationOnClickListener(v -> onBackClick(v));
        binding.appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) ->
                onAppBarOffsetChanged(appBarLayout, verticalOffset));
        relatedGoods = new ArrayList<>();
        relatedAdapter = new SimpleGoodsAdapter(relatedGoods, "goods_detail");
        relatedAdapter.setOnItemClickListener((adapter, view, position) -> onRelatedItemClick(adapter, view, position));
        relatedAdapter.setOnExposureListener(new GoodsItemClickListener() {
            @Override
            public void onItemExposed(int position) {
                try {
                    if (!exposedPositions.containsKey(position)) {
                        exposedPositions.put(position, Boolean.FALSE);
                    }
                    GoodsBean bean = relatedGoods.get(position);
                    if (isShowingSimilar) {
                        if (!similarExposedIds.contains(bean.getGoodsId())) {
                            trackRecommendClick(false, false, bean);
                            similarExposedIds.add(bean.getGoodsId());
                        }
                    } else if (!recommendExposedIds.contains(bean.getGoodsId())) {
                        trackRecommendClick(true, false, bean);
                        recommendExposedIds.add(bean.getGoodsId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        View headerView = getLayoutInflater().inflate(R.layout.goods_detail_header, null);
        View footer = getLayoutInflater().inflate(R.layout.goods_detail_footer, null);
        headerBinding = GoodsDetailHeaderBinding.bind(headerView);
        relatedAdapter.addHeaderView(headerView);
        relatedAdapter.addFooterView(footer);
        footerView = (TextView) footer.findViewById(R.id.tv_footer);
        footerView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_goods_detail_list);
        recyclerView.setLayoutManager(new ScrollSpeedGridManger(this, 3, headerBinding.relatedTitle.getLayoutParams().height));
        recyclerView.addItemDecoration(new RelatedGoodsItemDecoration());
        recyclerView.setAdapter(relatedAdapter);
        setupScrollListener();
        initSkeleton(recyclerView);
        FontHelper.getInstance().setTypeface(headerBinding.relatedTitle, 1);
        FontHelper.getInstance().setTypeface(headerBinding.info.shopPriceText, 1);
        FontHelper.getInstance().setTypeface(headerBinding.relatedRecText, 1);
        FontHelper.getInstance().setTypeface(headerBinding.relatedSimText, 1);
        decreaseActivityStub = (ViewStub) headerView.findViewById(R.id.rl_get_off_tips);
        detailLayout = (ExpandAndCollapseLayout) headerView.findViewById(R.id.ecDetailLayout);
        modelInfoStub = (ViewStub) headerView.findViewById(R.id.fl_model_info);
        ((ViewGroup) headerView).getLayoutTransition().setDuration(100L);
        groupBuyLayout = (LinearLayout) findViewById(R.id.ll_group);
    }

    /**
     * Passes 1 to the cart view model when the free-shipping bar is enabled.
     */
    private void refreshCartIfEnabled() {
        int enabled = freeShipBarEnabled ? 1 : 0;
        if (enabled != 0) {
            cartViewModel.loadCartInfo(enabled);
        }
    }

    /**
     * Same extras as startGoodsDetailWithRank, but started for a result with the given request
     * code.
     */
    public static void startGoodsDetailForResult(Activity activity, String goodsId, String goodsImg, String pageFrom,
                                                 String sort, int rank, View view, int requestCode) {
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("goods_img", goodsImg);
        intent.putExtra("af_sort", sort);
        intent.putExtra("af_rank", rank);
        intent.putExtra("af_inner_mediasource", pageFrom);
        ActivityLauncher.startForResultWithTransition(activity, intent, view, requestCode);
    }

    /**
     * With notifications already on, subscription starts directly; otherwise the dialog offers to
     * open settings.
     */
    private void checkNotifyPermission() {
        if (PermissionUtils.isNotificationEnabled(this)) {
            enableNotifications();
        } else {
            showNotifyDialog();
        }
    }

    /**
     * The load only starts with a non-empty goods id; otherwise a toast is shown.
     */
    private void loadGoodsIfValid() {
        if (!StringUtil.isEmpty(goodsId)) {
            loadGoods(goodsId);
        } else {
            ToastUtil.showToast("goodsId is empty");
        }
    }

    /**
     * After the animation the icon is set to the state the toggle is about to reach, then
     * toggleWishlist sends the request.
     */
    private void animateCollect(ImageView view) {
        AnimationUtil.playCollectAnimation(view, new AnimationUtil.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                if (goodsDetail == null) {
                    return;
                }
                if (!isCollected) {
                    view.setImageResource(R.drawable.ic_collect_selected);
                } else {
                    view.setImageResource(R.drawable.ic_collect_normal);
                }
                toggleWishlist();
            }
        });
    }

    /**
     * Shows a shimmering placeholder over the list until hideSkeleton runs.
     */
    private void initSkeleton(View view) {
        skeletonScreen = Skeleton.bind(view)
                .load(R.layout.skeleton_goods_detail_header)
                .shimmer(true)
                .angle(20)
                .duration(800)
                .color(com.im.sdk.R.color.white)
                .show();
    }

    /**
     * Ignored while another load is running. The first call shows the skeleton only; later ones
     * show the loading dialog.
     */
    private void loadGoods(String id) {
        if (isLoading) {
            return;
        }
        resetGoodsState();
        if (!isFirstLoad) {
            showLoading();
        }
        goodsViewModel.loadGoodsDetail(context, id, 1);
        isFirstLoad = false;
    }

    /**
     * Reparses the chosen list from the detail, updates the tabs, and hides the footer in similar
     * mode with fewer than 30 goods, e.g. 12 similar items. In similar mode the footer gets an
     * arrow and opens the similar page.
     */
    private void switchRecommendMode(boolean showSimilar) {
        relatedGoods.clear();
        isShowingSimilar = showSimilar;
        List<GoodsBean> list = parseGoodsBeans(showSimilar ? goodsDetail.similarGoods : goodsDetail.recommendGoods);
        if (CollectionUtil.isNotEmpty(list)) {
            relatedGoods.addAll(list);
        }
        relatedAdapter.notifyDataSetChanged();
        updateRelatedTabs(showSimilar);
        footerView.setVisibility(showSimilar && relatedGoods.size() < 30 ? View.GONE : View.VISIBLE);
        footerView.setText(getResources()
                .getString(showSimilar ? R.string.goods_detail_footer : R.string.goods_detail_footer_));
        if (showSimilar) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.upg_ic_enter_arrow);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            footerView.setCompoundDrawablesRelative(null, null, drawable, null);
        } else {
            footerView.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    /**
     * Turns on promotion and order-message settings, subscribes to this goods' restock notice and
     * enables push; the result arrives through getNotifyData.
     */
    private void enableNotifications() {
        SpUtil.put("group_setting", "promotions", "YES");
        SpUtil.put("group_setting", "orderMessages", "YES");
        showLoading();
        goodsViewModel.subscribeNotify(goodsId);
        PushManager.getInstance().enablePush();
    }

    private void updateRelatedTabs(boolean showSimilar) {
        headerBinding.relatedRecIcon.setVisibility(showSimilar ? View.GONE : View.VISIBLE);
        headerBinding.relatedSimIcon.setVisibility(showSimilar ? View.VISIBLE : View.GONE);
        headerBinding.relatedRecText.setTextColor(ContextCompat.getColor(context,
                showSimilar ? R.color.common_txt_tips : R.color.common_txt));
        headerBinding.relatedSimText.setTextColor(ContextCompat.getColor(context,
                showSimilar ? R.color.common_txt : R.color.common_txt_tips));
    }

    /**
     * Returns the text of the price-off badge, reported with the view tracking.
     */
    public String getDiscountText() {
        if (headerBinding.info.priceOffText != null) {
            return headerBinding.info.priceOffText.getText().toString();
        }
        return null;
    }

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy.
        super.onPreInit(savedInstanceState);
        //注册事件
        EventBusHelper.getInstance().register(this);
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        //统计加载时间
        startTime = System.currentTimeMillis();
        initViews();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //加载商品详情数据
        readIntentArgs();
    }

    @Override
    public void initListener(Bundle savedInstanceState) {
        setClickListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is used by onNotifyAction and 102 by buy-now when login is needed; after a
        // successful login each resumes its action.
        if (requestCode == 100) {
            bindCoupon();
        } else if (requestCode == 101) {
            if (LoginManager.isLogin()) {
                checkNotifyPermission();
            }
        } else if (requestCode == 102) {
            if (LoginManager.isLogin()) {
                showLoading();
                cartViewModel.checkAddress();
            }
        }

    }

    //套装商品
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddSuitGoodsSuccessEvent(AddSuitGoodsSuccessEvent event) {
        // Called after bundle goods are added through the selector.
        updateBuyButtonByTag(addCartPolicy);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCountChangedEvent(CartCountChangedEvent event) {
        // Besides the badge, the cart summary is reloaded to update the free-shipping bar.
        updateCartBadge(event.count);
        refreshCartIfEnabled();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClaimCouponsEvent(ClaimCouponsEvent event) {
        // Only acts while the claim sheet exists: type 1 refreshes it, other types reload the
        // coupons.
        if (claimCouponsSheet != null) {
            if (event.type == 1) {
                claimCouponsSheet.refresh();
            } else {
                loadCoupons();
            }
        }
    }

    @Override
    public void onClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.goods_detail_size_expandable:
                if (goodsDetail == null) {
                    return;
                }
                toggleDetailExpand();
                break;
            case R.id.goods_model_expandable:
                if (goodsDetail == null) {
                    return;
                }
                toggleModelExpand();
                break;
            case R.id.iv_share:
                if (goodsDetail == null) {
                    return;
                }
                shareGoods();
                break;
            case R.id.goods_sn_text_view:
                ClipboardManager cm = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("text label", goodsDetail.goods_sn);
                cm.setPrimaryClip(mClipData);
                ToastUtil.showToast("It has copy the goods_sn to the clipboard");
                break;
            case R.id.tv_bundle_size:
                showBundleSize();
                break;
            case R.id.tv_coupon_copy:
                DensityUtils.copyToClipboard(context, spiderCouponCode);
                break;
            case R.id.ll_group:
                openGroupBuy();
                break;
            case R.id.show_bag_num_layout2:
                goToCart();
                break;
            case R.id.view_all_reviews_container:
            case R.id.ratingBar:
            case R.id.review_count: {
                Intent intent = new Intent(context, ReviewListActivity.class);
                intent.putExtra("goods_id", goodsId);
                startActivity(intent);
            }
            break;
            case R.id.tv_claim_coupons:
                showClaimCoupons();
                break;
            case R.id.fl_top:
                scrollToTop();
                break;
            case R.id.iv_related_sim:
            case R.id.tv_related_sim:
                switchRecommendMode(true);
                break;
            case R.id.iv_related_rec:
            case R.id.tv_related_rec:
                switchRecommendMode(false);
                break;
            case R.id.tv_footer:
                if (context != null && goodsDetail != null) {
                    if (isShowingSimilar) {
                        SimilarActivity.startActivity(context, goodsDetail.goods_sn, "similar_page ");
                    }
                }
                break;
            case R.id.fl_notify:
                onNotifyAction();
                break;
            case R.id.img_collect2:
                if (goodsDetail != null) {
                    animateCollect(headerBinding.info.collectButton);
                }
                break;
            case R.id.ll_add_to_cart:
                // A null tag means add-to-cart mode: unavailable goods open similar items, bundle
                // goods open the selector, others add directly. Tags "B" and "C" come from
                // updateBuyButtonByTag.
                Object tagObj = binding.addCartLayout.getTag();
                if (tagObj == null) {
                    if (isUnavailable()) {
                        if (goodsDetail != null) {
                            //去看相似
                            SimilarActivity.startActivity(context, goodsDetail.goods_sn, "similar_page ");
                            break;
                        }
                    }
                    if (isSuitGoods) {
                        //去选择款式
                        showBundleSize();
                    } else {
                        //添加到购物车
                        addToCart();
                    }
                    return;
                }
                //点击立即购买跳转结算页
                if ("B".equals(tagObj.toString())) {
                    if (!LoginManager.isLogin()) {
                        startActivityForResult(new Intent(this, LoginActivity.class), 102);
                    } else {
                        showLoading();
                        cartViewModel.checkAddress();
                    }
                    CurrencyRefresher.trackBuyNow(goodsDetail.goods_sn, false, "productdetail");
                    return;
                }
                //点击去结算
                if ("C".equals(tagObj.toString())) {
                    goToCart();
                    CurrencyRefresher.trackBuyNow(goodsDetail.goods_sn, false, "productdetail");
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewPicIndexChangedEvent(ViewPicIndexChangedEvent event) {
        // Scrolls the gallery to the viewer's page; indexes beyond the list are ignored.
        int pos = event.index;
        if (binding.imageList != null && pictures != null
                && pos < pictures.size()) {
            binding.imageList.smoothScrollToPosition(pos);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // From Android M on, the light status-bar flag is used and the filler view is hidden;
        // below M the filler view is shown.
        super.onCreate(savedInstanceState);
        //设置状态栏为全屏的样式
        getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        View statusBarView = findViewById(R.id.v_status_bar);
        statusBarView.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? View.VISIBLE : View.GONE);
        // 获取状态栏高度
        statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
        ViewGroup.LayoutParams statusBarLayoutParams = statusBarView.getLayoutParams();
        statusBarLayoutParams.height = statusBarHeight;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first, so returning without enabling notifications does nothing
        // further.
        if (waitingNotifyPermission) {
            waitingNotifyPermission = false;
            if (PermissionUtils.isNotificationEnabled(this)) {
                enableNotifications();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.debug(TAG, "onStart");
        // The stored cart count may have changed while another screen was in front.
        int cartCount = SpUtil.get("group_user", "user_cart_count", 0).intValue();
        updateCartBadge(cartCount);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissLoading();
        LogUtil.debug(TAG, "onStop");
        //判断是否收藏了,是否有修改
        if (wishlistChanged) {
            EventBusHelper.getInstance().postWishlistChanged();
            wishlistChanged = false;
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onRushBuyStateChanged(int oldState, int newState) {
        // state changed
        if (oldState == 1 && newState == 2 || oldState == 2 && newState == 0) {
            isRefreshing = true;
            loadGoods(goodsId);
        }
    }

    static private int getModelSpanSize(boolean hasModelTitle, GridLayoutManager gridLayoutManager, int viewType, int position) {
        // With a title, the first model row spans both grid columns; other rows take one.
        return hasModelTitle && position == 0 ? 2 : 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_detail_new;
    }

}
