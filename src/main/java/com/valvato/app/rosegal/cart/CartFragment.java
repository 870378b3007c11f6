/*
 * Shopping-cart screen that loads the cart and its recommendations through CartViewModel, rebuilds
 * one list of CartEntity rows shown in a three-column grid, and handles selection, quantity,
 * deletion, wishlist, coupon, PayPal and checkout actions. Most mutating actions show a progress
 * dialog and call a view-model method, and the operation observer checks the result code and calls
 * loadCart when it succeeds. The recommend observer then clears and refills cartEntities, binds
 * the bottom bar and runs the guide logic. The isRequesting flag keeps at most one cart load in
 * flight, and EventBus events (cart count, gift, order, login) also trigger reloads. The fragment
 * registers with EventBus in initView and unregisters in onDestroyView. A one-time overlay for
 * new-user prices is placed over the first labelled item after data loads, gated by a shared
 * preference.
 */
package com.valvato.app.rosegal.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.brower.BaseActivity;
import com.valvato.app.rosegal.dialogs.CartNewUserPriceBottomDialog;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.entitys.CommunityCouponAndSkuBean;
import com.valvato.app.rosegal.entitys.DetailAddressBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.cart.FreeShipActivity;
import com.valvato.app.rosegal.mvvm.cart.GiftActivity;
import com.valvato.app.rosegal.mvvm.goods.ProductCartController;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.mvvm.login.GoogleFacebookLoginFragment;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserInfoBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.mvvm.similar.SimilarActivity;
import com.valvato.app.rosegal.order.activity.CheckoutDetailActivity;
import com.valvato.app.rosegal.soa.SoaPaymentActivity;
import com.valvato.app.rosegal.ui.activitys.CustomizedGoodsActivity;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.ui.activitys.MyFavoriteActivity;
import com.valvato.app.rosegal.ui.activitys.NewAddressFragmentActivity;
import com.valvato.app.rosegal.ui.fragments.EditNumberFragment;
import com.valvato.app.rosegal.util.AppUpdateHelper;
import com.valvato.app.rosegal.util.CartOrderManager;
import com.valvato.app.rosegal.util.DeepLinkUtil;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.FastClickUtil;
import com.valvato.app.rosegal.util.JsonUtil;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.NetworkUtils;
import com.valvato.app.rosegal.util.RecyclerScrollHelper;
import com.valvato.app.rosegal.util.RefreshLoadMoreHelper;
import com.valvato.app.rosegal.util.SharedPrefs;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.view.CurrencyTextView;
import com.valvato.app.rosegal.view.ItemPopupWindow;
import com.valvato.app.rosegal.view.NumberSelectView;
import com.valvato.app.rosegal.view.RushBuyTextView;
import com.valvato.app.rosegal.view.goods.GoodsItemData;
import com.valvato.app.rosegal.viewmodel.ProductViewModel;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.material.appbar.AppBarLayout;
import com.rosegal.R;

import app.login.LoginViewModel;
import app.login.RegisterForm;
import app.cart.CartViewModel;
import app.events.AddGiftEvent;
import app.events.CreateOrderEvent;
import app.events.EventBusManager;
import app.events.IntFlagPair;
import app.events.LoginSucceedEvent;
import app.events.TrackingEvents;
import app.recycler.decor.RecommendGridDecoration;
import app.support.CollectionUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import skeleton.SkeletonBuilder;
import skeleton.SkeletonScreen;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Extends the Google/Facebook login fragment, so registration results arrive through
 * handleLoginResult. It implements the rush-buy listener so that a change in flash-sale state can
 * reload the cart.
 */
public class CartFragment extends GoogleFacebookLoginFragment implements RushBuyTextView.OnRushBuyStateChangeListener {

    @BindView(R.id.btn_check_out)
    Button btnCheckOut;
    @BindView(R.id.tv_total_label)
    TextView tvTotalLabel;
    @BindView(R.id.tv_total_price)
    CurrencyTextView tvTotalPrice;
    @BindView(R.id.tv_coupon_tips)
    TextView tvCouponTips;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_save_price)
    CurrencyTextView tvSavePrice;
    @BindView(R.id.swipe_view)
    SwipeRefreshLayout swipeView;
    @BindView(R.id.rv_cart)
    RecyclerView recyclerView;

    @BindView(R.id.iv_top_back)
    ImageView ivTopBack;
    @BindView(R.id.tv_top_title)
    TextView tvTopTitle;
    @BindView(R.id.ib_paypal)
    ImageButton ibPaypal;
    @BindView(R.id.cb_select_all)
    CheckBox cbSelectAll;
    @BindView(R.id.tv_gift_tip)
    TextView tvGiftTip;
    @BindView(R.id.freeship_view)
    FreeShippingView freeShippingView;

    @BindView(R.id.group_save)
    Group saveGroup;

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;


    /**
     * Created in initView; it supplies every cart load and cart operation, and results come back
     * only through the LiveData observers set up in observeViewModel.
     */
    protected CartViewModel cartViewModel;
    protected ProductViewModel productViewModel;
    /**
     * Tracking string for all cart goods, taken from the last parsed CartBean and reset to null
     * before each rebuild; getSourcePage also treats an empty value as an empty cart.
     */
    private String skuBuildersAll;
    /**
     * Tracking string for the checked goods only; trackCheckoutClick sends nothing while it is
     * empty.
     */
    private String skuBuildersChecked;
    // new user
    @BindView(R.id.csl_guide)
    ConstraintLayout cslGuide;
    @BindView(R.id.tv_guide_new_user_price)
    TextView tvGuideNewUserPrice;

    /**
     * True until the new-user price guide has been shown once; the preference
     * "cart_has_show_guide" keeps it false across launches.
     */
    private boolean needShowGuide;
    /**
     * isInitialized, isViewReady and isDataLoaded gate updateBottomState; the first two are set in
     * initState, and the last is set only after the first cart result arrives.
     */
    private boolean isInitialized;
    private boolean isDataLoaded;
    private boolean isViewReady;
    /**
     * Latest parsed cart response, or null while the cart is empty or before the first load;
     * updateBottomState and the scroll helpers read it.
     */
    private CartBean cartBean;
    /**
     * Passed to loadRecommendations as 1 or 0 and to the free-shipping view; initState sets it to
     * true and nothing shown clears it.
     */
    private boolean showRecommend;
    /**
     * Backing list handed to the CartAdapter constructor; it is cleared and refilled in place,
     * never replaced, so notifyDataSetChanged refreshes the grid. Cart rows come first, then
     * recommendation rows.
     */
    private List<CartEntity> cartEntities = new ArrayList<>();
    private RefreshLoadMoreHelper refreshLoadHelper;
    private CartAdapter cartAdapter;
    private ItemPopupWindow delItemPopup;
    private ProductCartController cartHelper;
    private TextView tvAddToWishlist;
    private TextView tvDelItem;

    //  coupon
    RecyclerView couponRecyclerView;
    Group emptyDefGroup;
    private CartCouponAdapter couponAdapter;
    /**
     * Coupon code kept while the user signs in, so onActivityResult can claim it under request
     * code 100.
     */
    private String pendingCouponCode;
    private ConstraintLayout emptyHeaderView;
    private boolean isResumed;
    private Group signGroup;
    private Group loginBtnGroup;
    private CartSuperGoodsDialogFragment superGoodsDialog;
    /**
     * Static, so the super-goods pop-up rate limit holds across fragment instances in the same
     * process; 0 means not yet shown.
     */
    private static long lastSuperGoodsPopTime = 0;
    /**
     * PayPal token returned by the quick-pay screen; it is used to register the user and is then
     * passed on to checkout detail.
     */
    private String payToken;
    private SkeletonScreen skeletonScreen;
    /**
     * Set by a CreateOrderEvent and used once after the next cart result to scroll the list.
     */
    private boolean pendingGuideScroll;
    /**
     * New quantity minus old quantity from the last quantity change; the operation observer uses
     * its sign and size for add or remove tracking.
     */
    private int pendingQtyDelta;
    /**
     * Checked-goods total from the last summary, passed to GiftActivity as "checkout_price".
     */
    private double checkedGoodsPrice;
    public boolean hasGift;
    public boolean showFreeShipping;
    private String freeShippingAmount;
    private int checkedCount;
    private String addonItemPartList;
    private String freeShippingTips;
    private CartNewUserPriceBottomDialog newUserPriceDialog;
    /**
     * Rec ids reported by the last parsed cart; the clear-invalid dialog deletes them all in one
     * call.
     */
    private String disableRecIds;
    /**
     * Comma-separated rec ids touched by the last operation; trackSelectionChange splits them to
     * find the goods to report.
     */
    private String selectedRecIds;
    private String checkedGoodsPriceText;
    /**
     * True from the moment loadCart sends a request until the recommend observer receives its
     * result; loadCart drops any call made in between.
     */
    private boolean isRequesting;

    @Override
    protected void readLoginArguments() {
        // Defaults to FALSE, so on first use the guide is pending; once "cart_has_show_guide" is
        // stored as true the guide never shows again.
        needShowGuide = !SharedPrefs.get("cart_has_show_guide", Boolean.FALSE).booleanValue();
        // The first cart load starts from here, not from initView.
        initState();
    }

    /**
     * Marks the fragment as initialised and its view as ready, so after this updateBottomState
     * waits only for isDataLoaded, then starts the first load with recommendations on.
     */
    private void initState() {
        isInitialized = true;
        isViewReady = true;
        showRecommend = true;
        reloadCart();
    }

    /**
     * Only the transitions 1→2 and 2→0 reload the cart; every other pair of statuses is ignored.
     */
    @Override
    public void onRushBuyStateChanged(int currentStatus, int nextStatus) {
        if ((currentStatus == 1 && nextStatus == 2)
                || (currentStatus == 2 && nextStatus == 0)
        ) {
            loadCart();
        }
    }

    /**
     * Used in setupRefresh as the end offset of the pull-to-refresh spinner.
     */
    @BindDimen(R.dimen.cart_refresh_offset)
    int offsetTop;

    /**
     * One dispatcher, keyed by view id, for the guide overlay, select-all, free-shipping, gift,
     * wishlist, PayPal and checkout clicks.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                cslGuide.setVisibility(View.GONE);
                break;
            case R.id.cb_select_all:
                // Sends the pseudo rec id "all" with the checkbox's new state, 1 for checked and 0
                // for unchecked.
                updateSelection("all", cbSelectAll.isChecked() ? 1 : 0);
                break;
            case R.id.freeship_view:
                // Opens the free-shipping add-on list only when the last bound summary allowed it;
                // the values passed come from bindCartSummary.
                if (showFreeShipping) {
                    FreeShipActivity.start(getContext(), freeShippingAmount, addonItemPartList, freeShippingTips, checkedGoodsPriceText);
                }
                break;

            case R.id.tv_gift_tip:
                // The gift screen gets the checked price and the gift flag from the most recent
                // summary, which may be stale if a reload is still running.
                Intent intent = new Intent(getContext(), GiftActivity.class);
                intent.putExtra("checkout_price", checkedGoodsPrice);
                intent.putExtra("has_before", hasGift);
                startActivity(intent);
                break;
            case R.id.tv_top_wishlist:
                startActivity(new Intent(getContext(), MyFavoriteActivity.class));
                break;
            case R.id.ib_paypal:
                //requestPayPal
                onPayPalClick();
                break;
            case R.id.btn_check_out:
                onCheckoutClick();
                break;
            default:
                break;

        }
    }

    @Override
    protected void initViewModel() {
        // Only the login view model is made here; the cart and product view models are created in
        // initView.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

    }

    @Override
    protected void initView(View view, Bundle bundle) {
        // Order matters: the view models must exist before initCartHelper and bindViewModel use
        // them, and initAdapter must run before setupGridRecycler and setupRefreshHelper, which
        // both take cartAdapter.
        super.initView(view, bundle);

        showContent();
        AnalyticsTracker.getInstance().trackScreenView(activity, getResources().getString(R.string.screen_name_shopping), null);
        // Registration pairs with the unregister call in onDestroyView, so events are received
        // only while the view exists.
        EventBusManager.getInstance().register(this);

        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        productViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);

        setupTopBar(ivTopBack, tvTopTitle);

        // The empty-state header is built once here and then added to or removed from the adapter
        // on each cart result.
        initEmptyHeader();
        initCartHelper();
        initAdapter();
        setupGridRecycler(recyclerView, true);
        bindViewModel();

        TypefaceManager.getInstance().applyTypeface(btnCheckOut, 1);
        // The skeleton covers the recycler until the first recommend result calls hideSkeleton.
        initSkeleton(recyclerView);

        // Shows a count of 0 on the checkout button before any data arrives.
        setCheckoutButtonText(0);
    }

    /**
     * Inflates the reusable empty-cart header and caches its groups, its coupon list and its
     * sign-in link; updateLoginViews and updateCouponSection later change their visibility.
     */
    private void initEmptyHeader() {
        emptyHeaderView = (ConstraintLayout) View.inflate(getContext(), R.layout.header_cart_empty, null);
        signGroup = emptyHeaderView.findViewById(R.id.group_cart_sign);
        loginBtnGroup = emptyHeaderView.findViewById(R.id.group_cart_btn);
        emptyDefGroup = emptyHeaderView.findViewById(R.id.group_empty_def);
        couponRecyclerView = emptyHeaderView.findViewById(R.id.rv_coupon);
        TextView tv = emptyHeaderView.findViewById(R.id.tv_sign_in);
        // Replaces the layout's sign-in text with the configured anchor text only when that text
        // is not empty.
        String signInText = AppUpdateHelper.getText(1);
        if (!TextUtils.isEmpty(signInText)) {
            tv.setText(signInText);// 设置登录的锚文本
        }
        tv.setOnClickListener(this::onSignInClick);
        emptyHeaderView.findViewById(R.id.ll_facebook).setOnClickListener(this::onFacebookClick);
    }

    /**
     * Shows an animated placeholder list over the given view, with an 800 ms shimmer at a
     * 20-degree angle.
     */
    private void initSkeleton(View view) {
        //加载骨架屏
        skeletonScreen = SkeletonBuilder
                .bind(view)
                .layout(R.layout.skeleton_cart_list)
                .animate(true)
                .angle(20)
                .duration(800)
                .color(R.color.white).show();
    }

    private void hideSkeleton() {
        if (skeletonScreen != null) {
            skeletonScreen.hide();
        }
    }

    /**
     * Wires observers, app-bar-driven refresh enabling, the refresh helper and the spinner offset;
     * it must run after initAdapter because the refresh helper takes cartAdapter.
     */
    private void bindViewModel() {
        observeViewModel();
        setupAppBarListener();
        setupRefreshHelper();
        setupRefresh();
    }

    private void observeViewModel() {
        // Handles each cart-plus-recommendation load and ends every cart reload, including those
        // started by operations and events.
        cartViewModel.getRecommendLiveData().observe(this, result -> {
            hideProgress();
            // Clearing the flag here lets the next loadCart send a request again.
            isRequesting = false;
            handleCartResult(result.extraInfo, result.recommend);
            refreshLoadHelper.stopRefreshing();
            if (result.recommend != null
                    && CollectionUtils.isNotNullOrEmpty(result.recommend.getData())) {

                if (activity != null) {
                    // Tracks recommendation impressions only when the host activity exists,
                    // because trackRecommendExposure uses it for strings and analytics.
                    trackRecommendExposure(result.recommend.getData());
                    TrackingEvents.trackRecommendList(
                            getSourcePage(true),
                            result.recommend.getData());
                }

            }
            // 标记数据已加载
            isDataLoaded = true;
            updateBottomState();
            scrollToGuideIfPending();
            //判断是否需要展示新人价标签引导
            checkShowGuide();
            hideSkeleton();
        });

        // Dispatches view-model operation results by code; codes 1, 2 and 3 refresh on a JSON
        // success message, and code 4 refreshes on any non-empty message.
        cartViewModel.getOperationLiveData().observe(this, result -> {
            boolean needRefresh = false;
            switch (result.getCode()) {
                case 2:
                    // Code 2 re-enables select-all, which updateSelection disabled, then falls
                    // through to the shared success check.
                    cbSelectAll.setClickable(true);
                case 1:
                case 3:
                    needRefresh = JsonUtil.isSuccess(result.getMessage());
                    handleSeckillExceed(result.getMessage());
                    break;
                case 4:
                    needRefresh = !TextUtils.isEmpty(result.getMessage());
                    break;
                case 5:
                    // Code 5 chains straight into fetchCheckoutInfo and returns without hiding
                    // progress, because another result is on its way.
                    cartViewModel.fetchCheckoutInfo(result.getMessage());
                    return;
                case 6:
                    // After code 6 needRefresh stays false, so the progress dialog is hidden at
                    // the bottom.
                    handlePayResult(result.getMessage());
                    break;
                case 8:
                    // Code 8 returns early because handleAddressResult hides progress itself.
                    handleAddressResult(result.getMessage());
                    return;
                default:
                    break;
            }
            if (needRefresh) {
                // Code 1 is tracked as a removal with num 0, so trackSelectionChange uses each
                // matched item's own goodsNumber.
                if (result.getCode() == 1) {
                    trackSelectionChange(1, 0);
                }

                if (result.getCode() == 3) {
                    // Example: changing a quantity from 2 to 5 gives a delta of 3 and tracks an
                    // add of 3, and going from 5 to 2 gives -3 and tracks a removal of 3; a delta
                    // of 0 tracks nothing.
                    if (pendingQtyDelta > 0) {
                        trackSelectionChange(0, pendingQtyDelta);
                    } else if (pendingQtyDelta < 0) {
                        trackSelectionChange(1, Math.abs(pendingQtyDelta));
                    }

                }
                // Progress stays shown until the recommend observer hides it when the reload
                // finishes.
                loadCart();
            } else {
                hideProgress();
            }
        });
        cartViewModel.getCouponLiveData().observe(this, result -> updateCouponSection(result));
        // Updates only the first coupon row, since updateCouponSection trims the list to one item.
        // Statuses 0 and 6 mark it obtained, 3 sets its remaining count to 0, and every status
        // shows the server message.
        cartViewModel.getClaimCouponLiveData().observe(this, result -> {
            if (result != null && couponAdapter != null && !CollectionUtils.isNullOrEmpty(couponAdapter.getData())) {
                CommunityCouponAndSkuBean.Data.CouponInfoList data = couponAdapter.getData().get(0);
                boolean needNotify = false;
                switch (result.getStatus()) {
                    case 0:
                        needNotify = true;
                        data.setIs_obtained(1);
                        break;
                    case 3:
                        needNotify = true;
                        data.setLeft_num(0);
                        break;
                    case 6:
                        needNotify = true;
                        data.setIs_obtained(1);
                        break;
                    default:
                        break;
                }
                ToastHelper.showMsg(result.getMsg());
                if (needNotify) {
                    couponAdapter.notifyItemChanged(0);
                }
            }
        });
    }

    /**
     * Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0), so a
     * downward swipe with the bar collapsed expands the bar and does not trigger a reload.
     */
    private void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> {
            if (offset >= 0) {
                swipeView.setEnabled(true);
            } else {
                swipeView.setEnabled(false);
            }
        });
    }

    private void setupRefreshHelper() {
        // The helper drives the swipe spinner for the cart recycler, and onRefreshRequested
        // handles each pull.
        refreshLoadHelper = new RefreshLoadMoreHelper<>(recyclerView, cartAdapter, swipeView);
        refreshLoadHelper.initRefresh(getContext(), this::onRefreshRequested);
    }

    private void setupRefresh() {
        // Moves the refresh spinner's end position down to offsetTop pixels.
        swipeView.setProgressViewOffset(true, 0, offsetTop);

    }

    /**
     * Single entry point for reloads. The call is dropped if a request is already running or if
     * there is no network (checkNetwork shows a toast and returns true offline), and in both cases
     * any spinning swipe indicator is stopped so it does not spin forever.
     */
    private void loadCart() {
        if (!isRequesting) {
            if (checkNetwork()) {
                if (swipeView != null && swipeView.isRefreshing()) {
                    refreshLoadHelper.stopRefreshing();
                }
                return;
            }
            isRequesting = true;
            // The argument asks for recommendations when showRecommend is true (1) and not
            // otherwise (0).
            cartViewModel.loadRecommendations(showRecommend ? 1 : 0);
        } else {
            if (swipeView != null && swipeView.isRefreshing()) {
                refreshLoadHelper.stopRefreshing();
            }
        }
    }

    private void reloadCart() {
        loadCart();
    }

    private void onRefreshRequested() {
        loadCart();
    }

    /**
     * Same as loadCart, but shows the progress dialog first; the recommend observer hides it.
     */
    private void refreshCart() {
        showProgress();
        loadCart();
    }

    /**
     * Copies the summary fields that later click handlers need, then binds the gift tip, the
     * free-shipping banner, the checkout and PayPal buttons, the savings, the total and
     * select-all. It returns early once the fragment is detached from its activity.
     */
    private void bindCartSummary(CartBean.DataBean data) {
        if (activity == null) {
            return;
        }
        // A null summary is treated as an empty cart, with zero counts and prices and null
        // free-shipping values.
        boolean empty = data == null;
        checkedCount = empty ? 0 : data.checkedCount;
        checkedGoodsPrice = empty ? 0.0 : data.checkedGoodsPrice;
        hasGift = !empty && data.hasGift;
        showFreeShipping = !empty && data.showFreeShippingList;
        freeShippingAmount = empty ? null : data.freeShippingNeedAmount;
        addonItemPartList = empty ? null : data.addonItemPartList;
        freeShippingTips = empty ? null : data.freeShippingTips;
        checkedGoodsPriceText = empty ? null : String.valueOf(data.checkedGoodsPrice);
        boolean showGiftTip = !empty && data.hasGiftActivity;
        tvGiftTip.setVisibility(showGiftTip ? View.VISIBLE : View.GONE);
        tvGiftTip.setText(showGiftTip ? data.giftTip : "");
        // The free-shipping banner appears only when the server sent tips text, and its images
        // follow showRecommend.
        boolean showFreeShipView = !empty && !TextUtils.isEmpty(data.freeShippingTips);
        freeShippingView.setVisibility(showFreeShipView ? View.VISIBLE : View.GONE);
        if (showFreeShipView) {
            freeShippingView.setMode(1)
                    .setShowImages(showRecommend)
                    .setShippingText(freeShippingTips)
                    .setImageUrls(data.addonItemPartImage)
                    .setShowMore(data.showFreeShippingList)
                    .updateView();
        }


        // Checkout and PayPal are enabled only when at least one item is checked; PayPal
        // visibility follows the server flag isShowExpPp.
        boolean enableCheckout = empty ? false : data.checkedCount != 0;
        ibPaypal.setEnabled(enableCheckout);
        ibPaypal.setVisibility(data.isShowExpPp ? View.VISIBLE : View.GONE);
        btnCheckOut.setEnabled(enableCheckout);
        setCheckoutButtonText(empty ? 0 : data.checkedCount);

        // The savings row shows only for a positive saving: 0.0 hides it and 0.01 shows it, with
        // BigDecimal avoiding a raw double comparison.
        boolean discount = empty ? false : BigDecimal.valueOf(data.checkedSavePrice).compareTo(BigDecimal.ZERO) > 0;

        saveGroup.setVisibility(discount ? View.VISIBLE : View.GONE);
        tvSavePrice.setPrice(discount ? data.checkedSavePrice : 0);

        tvTotalLabel.setText(getString(R.string.text_total) + ":");
        tvTotalPrice.setPrice(empty ? 0 : data.checkedGoodsPrice);

        // Select-all is checked only when every item is checked and there is at least one: 3 of 3
        // checks it, 2 of 3 or 0 of 0 leaves it unchecked.
        cbSelectAll.setChecked(empty ? false : data.checkedCount > 0 && data.checkedCount == data.totalCount);
        saveCartCount(data);

    }

    /**
     * Puts the count into the localised checkout label.
     */
    private void setCheckoutButtonText(int count) {
        String checkoutText = getString(R.string.cart_to_checkout, String.valueOf(count));
        btnCheckOut.setText(checkoutText);
    }

    /**
     * Uses checkedCount from the last summary; with nothing checked it shows a toast and makes no
     * request, otherwise the result arrives through the operation observer.
     */
    private void onPayPalClick() {
        if (checkedCount == 0) {
            ToastHelper.showRes(R.string.select_your_items);
            return;
        }
        trackCheckoutClick(true);
        showProgress();
        cartViewModel.payWithPaypalExpress();
    }

    /**
     * Signed-out users go to LoginActivity with request 98, and a successful login only reloads
     * the cart, so they must tap checkout again. Signed-in users get the cart summary fetched,
     * with progress shown until the operation result arrives.
     */
    private void onCheckoutClick() {
        if (checkedCount == 0) {
            ToastHelper.showRes(R.string.select_your_items);
            return;
        }
        trackCheckoutClick(false);
        if (!UserSessionHelper.isLoggedIn()) {
            LogUtil.logInfo("未登录用户需要登录");
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 跳转登录界面
            startActivityForResult(intent, 98);
            return;
        } else {
            showProgress();
            cartViewModel.fetchCartSummary();
            return;
        }

    }

    /**
     * Stores the total item count in the "group_user" preferences and posts it on the event bus; a
     * null summary changes nothing.
     */
    private void saveCartCount(CartBean.DataBean data) {
        if (data == null) {
            return;
        }
        //保存购物车数量
        SharedPrefs.putInGroup("group_user", "user_cart_count", data.totalCount);
        //发开event通知
        EventBusManager.getInstance().postCartCount(data.totalCount, false);
    }

    /**
     * Builds a new adapter and layout manager on every call, then routes coupon taps to
     * onCouponClick.
     */
    private void showCouponList(List<CommunityCouponAndSkuBean.Data.CouponInfoList> list) {
        couponAdapter = new CartCouponAdapter(list);
        couponRecyclerView.setLayoutManager(new WrapLinearLayoutManager(activity));
        couponRecyclerView.setAdapter(couponAdapter);
        couponAdapter.setListener(this::onCouponClick);
    }

    /**
     * The code is saved first so it can still be claimed after the login round trip under request
     * 100.
     */
    private void onCouponClick(String couponCode) {
        this.pendingCouponCode = couponCode;
        if (!UserSessionHelper.isLoggedIn()) {
            startActivityForResult(new Intent(activity, LoginActivity.class), 100);
        } else {
            applyCoupon(couponCode);
        }
    }

    private void applyCoupon(String couponCode) {
        cartViewModel.claimLiveCoupon(couponCode);
    }

    // 更新商品模块
    private void handleCartResult(String extraInfo, CartRecommend cartRecommend) {
        // Resets all per-cart state before rebuilding, so ids and tracking strings from an earlier
        // response never carry over. Then it shows either the empty header with recommendations or
        // the cart rows followed by recommendations.
        try {
            // The header is removed here and re-added only in showEmptyCart, so it never appears
            // twice.
            cartAdapter.removeHeaderView(emptyHeaderView);
            cartBean = null;
            skuBuildersAll = null;
            skuBuildersChecked = null;
            disableRecIds = null;
            cartEntities.clear();
            boolean hasRecommend = cartRecommend != null && cartRecommend.getCartEntity() != null;
            // An empty response body goes straight to the empty page, with only recommendations
            // listed.
            if (TextUtils.isEmpty(extraInfo)) {
                // 展示缺省页
                showEmptyCart(cartRecommend, hasRecommend);
                trackSkuBuilders();
                return;
            }

            cartBean = new CartBean(extraInfo, true);
            if (cartBean.data != null) {
                // The super-goods pop-up is considered whenever data is present, even if the
                // status marks an error.
                maybeShowSuperGoods(cartBean.data.superGoodsList);
            }
            boolean error = cartBean.status != 0 || cartBean.data == null;
            // For example, status 0 with zero goods counts as empty but not as an error, so it
            // shows the empty page without a toast.
            boolean empty = error || cartBean.getDatas().size() < 1;
            if (error) {
                ToastHelper.show(cartBean.msg);
            }
            if (error || empty) {
                showEmptyCart(cartRecommend, hasRecommend);
                // The count is still saved on error or empty; saveCartCount ignores a null
                // summary.
                saveCartCount(cartBean.data);
                return;
            }


            // Cart goods go in before recommendations; findPriceLabelIndex, scrollToInvalidGoods
            // and the grid span lookup all rely on this order.
            cartEntities.addAll(cartBean.getDatas());
            disableRecIds = cartBean.getDisableRecIds();
            skuBuildersChecked = cartBean.getSkuBuildersIsChecked();
            skuBuildersAll = cartBean.getSkuBuildersAll();
            if (hasRecommend) {
                cartEntities.addAll(cartRecommend.getCartEntity());
            }

            showContent();
            cartAdapter.notifyDataSetChanged();
            bindCartSummary(cartBean.data);
            trackSkuBuilders();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the super-goods dialog at most once at a time, and only when the list has goods and
     * pop_type is 1.
     */
    private void maybeShowSuperGoods(SuperGoodsList superGoodsList) {
        if (superGoodsDialog != null && superGoodsDialog.isAdded()) {
            return;
        }
        if (superGoodsList.getHasGoodsList() && superGoodsList.getPop_type() == 1) {
            long popRate = superGoodsList.getPop_rate();
            // popRate 以分钟为单位
            if (popRate == 0 || (popRate > 0 && lastSuperGoodsPopTime == 0) || (System.currentTimeMillis() >= (lastSuperGoodsPopTime + popRate * 1000 * 60))) {
                lastSuperGoodsPopTime = System.currentTimeMillis();
                superGoodsDialog = CartSuperGoodsDialogFragment.builder(activity)
                        .setHelper(cartHelper)
                        .setSuperGoodsList(superGoodsList)
                        .show();
            }
        }

    }

    /**
     * Reports the start of checkout with the checked-goods string, flagged for PayPal or normal
     * checkout, from the "shoppingbag" source.
     */
    private void trackCheckoutClick(boolean isPayPal) {
        if (!TextUtils.isEmpty(skuBuildersChecked)) {
            TrackingEvents.trackCheckoutStart(skuBuildersChecked, isPayPal, "shoppingbag");
        }
    }

    /**
     * Reports a cart view only while the fragment is resumed and the cart has goods.
     */
    private void trackSkuBuilders() {
        if (!TextUtils.isEmpty(skuBuildersAll) && isResumed) {
            TrackingEvents.trackCartView(skuBuildersAll);
        }
    }

    /**
     * Child views in cart rows carry their item data as view tags set by the adapter; this reads
     * the goods and rec ids, then dispatches by view id.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        if (activity == null) {
            return;
        }

        String goodsId = (String) view.getTag(R.id.cart_item_goods_id);
        String recId = (String) view.getTag(R.id.cart_item_rec_id);
        switch (view.getId()) {
            case R.id.cb_select:
                onCheckBoxClick(view);
                break;
            case R.id.iv_goods_del:
                showItemPopup(view);
                break;
            case R.id.iv_del:
                onDeleteItemClick(view);
                break;
            case R.id.rl_tip:
                openTipUrl(view);
                break;
            case R.id.tv_new_user_label:
                showNewUserPriceDialog(goodsId);
                break;
            case R.id.tv_similar:
                openSimilar(view);
                break;
            case R.id.tv_tip_clear:
                showClearInvalidDialog();
                break;
            case R.id.tv_view_my_design:
                openCustomizedGoods((CartGoods) view.getTag(R.id.cart_item_goods));
                break;
            case R.id.iv_pic:
            case R.id.tv_goods_name:
                // Rows flagged invalid do not open the detail page: custom goods do nothing, and
                // other goods open the product controller with their rec id.
                Object invalid = view.getTag(R.id.cart_item_invalid);
                if (invalid != null && ((boolean) invalid)) {
                    Object isCustom = view.getTag(R.id.cart_item_is_custom);
                    if (isCustom != null && (boolean) isCustom) {
                        return;
                    }
                    requestProductDetail(goodsId, recId, getSourcePage(false));
                    return;
                }
                openGoodsDetail(view, position);
                break;
            case R.id.tv_goods_attribute:
                // Editing attributes needs both ids, and custom goods (is_custom_goods == 1) are
                // skipped; otherwise the product controller opens with the rec id.
                if (TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(recId)) {
                    return;
                }
                Object object = view.getTag(R.id.cart_item_goods);
                if (object != null) {
                    CartGoods cartGoods = (CartGoods) object;
                    if (cartGoods.is_custom_goods == 1) {
                        return;
                    }
                }
                requestProductDetail(goodsId, recId, getSourcePage(false));
                break;
        }
    }

    /**
     * Reads the checkbox state after the toggle and sends it for that rec id; any exception, such
     * as a view that is not a CheckBox, is printed and swallowed.
     */
    private void onCheckBoxClick(View view) {
        String recId = (String) view.getTag(R.id.cart_item_rec_id);
        if (TextUtils.isEmpty(recId)) {
            return;
        }
        try {
            updateSelection(recId, ((CheckBox) view).isChecked() ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The controller works through this host: it uses the activity for UI, this fragment as
     * lifecycle owner, productViewModel for requests, and the fragment's progress dialog while
     * loading.
     */
    private void initCartHelper() {
        cartHelper = new ProductCartController(1, new ProductCartController.CartHost() {
            @Override
            public FragmentActivity getActivity() {
                return activity;
            }

            @Override
            public LifecycleOwner getViewModelOwner() {
                return CartFragment.this;
            }

            @Override
            public ProductViewModel getViewModel() {
                return productViewModel;
            }

            @Override
            public void setLoading(boolean loading) {
                if (loading) {
                    showProgress();
                } else {
                    hideProgress();
                }

            }
        });
    }

    /**
     * The pop-up is inflated once and reused, but its listeners are rebound on every show so they
     * capture the tags of the row that was tapped.
     */
    private void showItemPopup(View view) {
        if (delItemPopup == null) {
            View contentView = View.inflate(getContext(), R.layout.popup_cart_item_del, null);
            delItemPopup = new ItemPopupWindow(activity, contentView);
            delItemPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            tvAddToWishlist = contentView.findViewById(R.id.tv_add_to_wishlist);
            tvDelItem = contentView.findViewById(R.id.tv_del);
        }


        // The adapter must set all of these tags on the delete icon; the two boolean tags are
        // unboxed without a null check.
        Boolean showWishlist = (Boolean) view.getTag(R.id.cart_item_show_wishlist);
        boolean isEffective = (boolean) view.getTag(R.id.cart_item_is_extra);
        String isManZeng = (String) view.getTag(R.id.cart_item_manzeng);
        String recId = (String) view.getTag(R.id.cart_item_rec_id);
        String goodsId = (String) view.getTag(R.id.cart_item_goods_id);
        String goodsSn = (String) view.getTag(R.id.cart_item_goods_sn);
        String goodPrice = (String) view.getTag(R.id.cart_item_good_price);
        String catId = (String) view.getTag(R.id.cart_item_cat_path);
        tvAddToWishlist.setVisibility(showWishlist ? View.VISIBLE : View.GONE);
        tvDelItem.setOnClickListener(v -> onDeleteFromPopup(recId, isEffective, isManZeng, v));
        tvAddToWishlist.setOnClickListener(v -> onAddToWishlistClick(goodsId, goodsSn, goodPrice, catId, recId, v));
        delItemPopup.showAsDropDown(view);
    }

    /**
     * Dismisses the pop-up first, ignores rapid repeat taps, and opens the confirm dialog only
     * when a connection is present.
     */
    private void onAddToWishlistClick(String goodsId, String goodsSn, String goodPrice, String catPath, String recId, View v) {
        delItemPopup.dismiss();
        if (FastClickUtil.isFastClick()) {
            return;
        }
        if (NetworkUtils.checkConnected(getContext())) {
            showCollectDialog(goodsId, goodsSn, goodPrice, catPath, recId);
        }
    }

    /**
     * Opens similar items by goods SN; a row without one does nothing.
     */
    private void openSimilar(View view) {
        String goodsSn = (String) view.getTag(R.id.cart_item_goods_sn);
        if (TextUtils.isEmpty(goodsSn)) {
            return;
        }
        SimilarActivity.start(getContext(), goodsSn);
    }

    /**
     * The pop-up is dismissed before the delete flow starts, so it does not stay open behind the
     * dialog.
     */
    private void onDeleteFromPopup(String recId, boolean isEffective, String isManZeng, View view) {
        delItemPopup.dismiss();
        onDeleteItem(recId, isEffective, isManZeng);
    }

    /**
     * The tag holds an intent URI string; its data Uri is passed to DeepLinkUtil as both
     * arguments, and a malformed string is caught and printed.
     */
    private void openTipUrl(View view) {
        try {
            String text = (String) view.getTag(R.id.cart_item_tip_special_url);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            Intent intent = Intent.parseUri(text, 0);
            DeepLinkUtil.openUri(activity, intent.getData(), intent.getData());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the delete confirmation only for a row that carries a rec id.
     */
    private void onDeleteItemClick(View view) {
        String recId_new = (String) view.getTag(R.id.cart_item_rec_id);
        if (TextUtils.isEmpty(recId_new)) {
            return;
        }
        showDeleteDialog(recId_new);

    }

    private void openLogin() {
        // 跳转登录界面
        Intent intent = new Intent(activity, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Configures either top bar (main or empty layout). Inside MainActivity the back icon becomes
     * a menu icon with adjusted margins and a darker title, and onBackClick then does nothing; in
     * any other host the icon finishes the activity.
     */
    private void setupTopBar(ImageView imageView, TextView textView) {
        boolean isMain = activity instanceof MainActivity;
        imageView.setOnClickListener(v -> onBackClick(isMain, v));
        if (isMain) {
            imageView.setImageResource(R.drawable.upg_ic_menu);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.setMarginStart(getResources().getDimensionPixelSize(R.dimen.x29));
            params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.x16));
            imageView.setLayoutParams(params);
            imageView.setPaddingRelative(0, 0, 0, 0);
            imageView.setBackgroundResource(0);
            RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            paramsTitle.setMarginStart(getResources().getDimensionPixelSize(R.dimen.x16));
            textView.setLayoutParams(paramsTitle);
            textView.setTextColor(ContextCompat.getColor(activity, R.color.common_txt));
        }
        TypefaceManager.getInstance().applyTypeface(textView, 1);
    }

    private void onBackClick(boolean isFromHome, View v) {
        if (!isFromHome) {
            activity.finish();
        }
    }

    private void openFavorite(View view) {
        startActivity(new Intent(getContext(), MyFavoriteActivity.class));
    }

    /**
     * Reloads only when the event's flag is enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCountChangedEvent(IntFlagPair event) {
        if (event.enabled) {
            loadCart();
        }
    }

    /**
     * A gift was added elsewhere, so the cart reloads with progress shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddGiftEvent(AddGiftEvent event) {
        showProgress();
        loadCart();
    }

    /**
     * Releases the product controller and nulls it, so requestProductDetail becomes a no-op, and
     * unregisters from the event bus to match the register call in initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cartHelper != null) {
            cartHelper.release();
            cartHelper = null;
        }
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Chooses between the coupon or empty-state section and the checkout tip line based on the
     * last parsed cart. Exceptions are printed and swallowed.
     */
    private void updateBottomState() {

        try {


            // Before initialisation only the default empty group is shown.
            if (!isInitialized) {
                // 1. 未初始化直接返回
                emptyDefGroup.setVisibility(View.VISIBLE);

                return;
            }
            // Nothing changes until the first cart result sets isDataLoaded.
            if (!isViewReady || !isDataLoaded) {
                // 2. 视图未就绪或者数据未加载
                return;
            }

            boolean error = cartBean == null || cartBean.status != 0 || cartBean.data == null;
            boolean empty = error || cartBean.getDatas().size() < 1;
            boolean noExtData = error || cartBean.data.extUserInfo == null;
            // An error or an empty cart loads cart coupons, and updateCouponSection then picks
            // coupons or the default group; a non-empty cart without extUserInfo shows the default
            // group directly.
            if (error || empty || noExtData) {
                if (error || empty) {
                    showRecommendState();
                } else {
                    emptyDefGroup.setVisibility(View.VISIBLE);
                }
            }

            // The tip line shows the server's checkoutBottom text only for a non-empty cart with
            // that text present.
            String tips = error ? null : cartBean.data.checkoutBottom;
            if (error || empty || TextUtils.isEmpty(tips)) {
                tvCouponTips.setVisibility(View.GONE);
            } else {
                tvCouponTips.setVisibility(View.VISIBLE);
                tvCouponTips.setText(tips);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only starts the coupon request; the coupon observer updates the header when the result comes
     * back.
     */
    private void showRecommendState() {
        cartViewModel.loadCartCoupons();
    }

    /**
     * Recommendation clicks report "recommend_nullcartpage" when the cart has no goods string and
     * "recommend_cartpage" otherwise; cart-row clicks always report "my_cart".
     */
    private String getSourcePage(boolean isRecommend) {
        if (isRecommend) {
            return TextUtils.isEmpty(skuBuildersAll) ? "recommend_nullcartpage" : "recommend_cartpage";
        }
        return "my_cart";
    }


    /**
     * position indexes cartEntities. Recommendations go through the product controller without a
     * rec id, and cart goods open the detail page with a shared-element view.
     */
    private void navigateToGoods(String goodsId, String goodsImage, int position, boolean isRecommend, View view) {
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        String sourcePage = getSourcePage(isRecommend);
        trackCartEntityClick(cartEntities.get(position), sourcePage);
        if (isRecommend) {
            requestProductDetail(goodsId, null, sourcePage);
        } else {
            ProductDetailActivity.Launcher.startActivityWithSource(activity, goodsId, goodsImage, sourcePage, view);
        }
    }

    /**
     * Does nothing once onDestroyView has released the controller.
     */
    private void requestProductDetail(String goodsId, String recId, String sourcePage) {
        if (cartHelper != null) {
            cartHelper.start(goodsId, recId, new ProductCartController.CartParams(sourcePage, "", 1, "myBag"));
        }
    }

    /**
     * A recommendation's reported position is its index in the combined list, so it counts the
     * cart rows before it.
     */
    private void trackCartEntityClick(CartEntity entity, String sourcePage) {
        if (entity instanceof CartGoods) {
            TrackingEvents.trackCartGoodsClick(sourcePage, (CartGoods) entity);
        } else if (entity.value instanceof GoodsItemData) {
            GoodsItemData data = (GoodsItemData) entity.value;
            TrackingEvents.trackRecommendGoodsClick(sourcePage, data.getGoodsId(), data.getGoodsTitle(), String.valueOf(data.getShopPrice()), String.valueOf(cartEntities.indexOf(entity)));
        }
    }

    private void openGoodsDetail(View view, int position) {
        String goodsId = (String) view.getTag(R.id.cart_item_goods_id);
        String goodsImg = (String) view.getTag(R.id.cart_item_goods_img);
        navigateToGoods(goodsId, goodsImg, position, false, view);
    }

    private void openCustomizedGoods(CartGoods cartGoods) {
        if (cartGoods == null) {
            return;
        }
        CustomizedGoodsActivity.launcher.startPreview(getActivity(), cartGoods.custom_thumb_img, cartGoods.goodsTitle);
    }

    /**
     * Builds one Product per recommendation, each with position 1, and sends them as impressions
     * under the recommend screen name; an empty list sends nothing.
     */
    private void trackRecommendExposure(List<CartRecommend.Data> data) {
        List<Product> productList = new ArrayList<>();
        for (CartRecommend.Data bean : data) {
            Product product = new Product();
            product.setId(bean.getGoods_id());
            product.setName(bean.getGoods_title());
            product.setCategory(bean.getCat_name());
            product.setPosition(1);

            productList.add(product);
        }

        if (productList.size() > 0) {
            AnalyticsTracker.getInstance().trackImpressions(activity, activity.getString(R.string.screen_name_shopping_recommend), productList);
        }

    }

    /**
     * Reports a recommendation click with position 1, matching the impressions.
     */
    private void trackGoodsRecommendClick(GoodsItemData wrapper) {
        Product product = new Product();
        product.setId(wrapper.getGoodsId());
        product.setName(wrapper.getGoodsTitle());
        product.setCategory(wrapper.getCatName());
        product.setPosition(1);

        String screenName = activity.getString(R.string.screen_name_shopping_recommend);
        AnalyticsTracker.getInstance().trackProductClick(activity, screenName, product);
    }

    /**
     * The grid has 3 columns: recommendation rows (type 6) take 1 span, three per line, and every
     * other row takes the full width. The header count is added so getItemViewType receives an
     * adapter position.
     */
    private int getGridSpanSize(GridLayoutManager layoutManager, int which, int position) {
        int type = cartAdapter.getItemViewType(position + cartAdapter.getHeaderLayoutCount());
        if (type == 6) {
            return 1;
        }
        return 3;
    }

    /**
     * Installs a 3-column grid using the span rules from getGridSpanSize, the recommendation
     * spacing and cartAdapter; it is used for the main list and again for the empty layout's list.
     */
    private void setupGridRecycler(RecyclerView rv, boolean isPayment) {
        // 1.设置布局管理器
        WrapGridLayoutManager layoutManager = new WrapGridLayoutManager(getContext(), 3);
        cartAdapter.setGridSpanSizeLookup(this::getGridSpanSize);
        rv.setLayoutManager(layoutManager);

        // 2.设置分割线
        rv.addItemDecoration(new RecommendGridDecoration());

        // 3.设置适配器
        rv.setAdapter(cartAdapter);

    }

    private void initAdapter() {
        cartAdapter = new CartAdapter(cartEntities, new CartAdapter.CartActionListener() {
            @Override
            public void onRemoveRequested(boolean isValid, String recId, String isManZeng) {
                onDeleteItem(recId, isValid, isManZeng);
            }

            @Override
            public void onQuantityChanged(NumberSelectView view, int number, int type, int maxNumber, int currentNumber, String recId) {
                try {
                    if (type == NumberSelectView.SOURCE_INPUT) {
                        EditNumberFragment.newInstance(maxNumber, currentNumber, recId)
                                .show(getChildFragmentManager(), "EditNumberFragment");
                        return;
                    }
                    updateQuantity(recId, number, currentNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        cartAdapter.setOnItemChildClickListener(this::onItemChildClick);
        cartAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object object = adapter.getData().get(position);
                if (object instanceof CartEntity) {
                    CartEntity item = (CartEntity) object;
                    if (6 == item.getItemType()) {
                        GoodsItemData wrapper = (GoodsItemData) item.value;
                        navigateToGoods(wrapper.getGoodsId(), wrapper.getGoodsImg(), position, true, view);
                        trackGoodsRecommendClick(wrapper);
                    }
                }
            }

        });
        cartAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                View delView = view.findViewById(R.id.iv_goods_del);
                if (delView != null) {
                    delView.performClick();
                    return true;
                }
                return false;
            }
        });
        cartAdapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                View delView = adapter.getViewByPosition(position, R.id.iv_goods_del);
                if (delView != null) {
                    delView.performClick();
                    return true;
                }
                return false;
            }
        });


    }

    /**
     * Closes the dialog and deletes the single rec id.
     */
    private void onDeleteConfirm(CommonDialog dialog, String recId, View view) {
        dialog.dismiss();
        deleteSelected(recId);
    }

    /**
     * Deletes every rec id in disableRecIds from the last parse in one call; if there are none, it
     * shows a toast and sends no request.
     */
    private void onClearInvalidConfirm(CommonDialog dialog, View view) {
        dialog.dismiss();
        if (StringUtils.isEmpty(disableRecIds)) {
            ToastHelper.showRes(R.string.no_selected_item);
            return;
        }
        deleteSelected(disableRecIds);

    }

    /**
     * Stores the rec id for tracking before the favourite request; the operation observer handles
     * the outcome.
     */
    private void confirmDeleteAndCollect(CommonDialog dialog, String recId, String goodsId, String goodsSn, String goodPrice, String catId, View view) {
        dialog.dismiss();
        showProgress();
        selectedRecIds = recId;
        cartViewModel.addFavorite(goodsId, goodsSn, goodPrice, catId, recId);
    }

    /**
     * The confirm dialog cannot be dismissed by tapping outside, and only OK continues.
     */
    private void showCollectDialog(String goodsId, String goodsSn, String goodPrice, String catId, String recId) {
        CommonDialog dialog = new CommonDialog();
        dialog.setMessage(R.string.bag_delete_with_collect)
                .setShowTitle(false)
                .setOutsideCancelable(false)
                .setPositiveButton(R.string.ok, v -> confirmDeleteAndCollect(dialog, recId, goodsId, goodsSn, goodPrice, catId, v))
                .setNegativeButton(R.string.text_cancel, null)
                .show(getFragmentManager(), "collect");
    }

    /**
     * On confirm, the rec id goes to deleteSelected.
     */
    private void showDeleteDialog(String recId_new) {
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.setMessage(R.string.cart_delete_message)
                .setShowTitle(false)
                .setOutsideCancelable(false)
                .setPositiveButton(R.string.ok, v -> onDeleteConfirm(commonDialog, recId_new, v))
                .setNegativeButton(R.string.text_cancel, null)
                .show(getFragmentManager(), "del");
    }

    /**
     * On confirm, onClearInvalidConfirm deletes every id in disableRecIds.
     */
    private void showClearInvalidDialog() {
        CommonDialog dialog = new CommonDialog();
        dialog.setMessage(R.string.cart_unvalid_delete_message)
                .setShowTitle(false)
                .setOutsideCancelable(false)
                .setPositiveButton(R.string.ok, v -> onClearInvalidConfirm(dialog, v))
                .setNegativeButton(R.string.text_cancel, null)
                .show(getFragmentManager(), "follow");
    }

    @Override
    public void onStart() {
        super.onStart();
        trackSkuBuilders();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }


    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart;
    }

    /**
     * Request 98 is the checkout login and reloads only on RESULT_OK. Request 100 claims the saved
     * coupon whatever the result code. Request 99 is quick pay: a returned token is used to
     * register with source type 3, which handleLoginResult picks out.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 98:
                if (Activity.RESULT_OK == resultCode) {
                    loadCart();
                }
                break;
            case 100:
                applyCoupon(pendingCouponCode);
                break;
            case 99:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        payToken = data.getStringExtra("token");
                        RegisterForm form = new RegisterForm();
                        form.setAccessToken(payToken);
                        form.setSourceType(3);
                        form.setCheckEmail(1);
                        showProgress();
                        loginViewModel.register(form);
                    }
                }
                break;
        }
    }

    /**
     * Parses the operation message and, when data.is_seckill_exceed is 1, shows the add-to-bag
     * notice; a missing "data" key throws, and the exception is caught and printed.
     */
    private void handleSeckillExceed(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject response = new JSONObject(message);
                JSONObject data = response.getJSONObject("data");
                if (data != null) {
                    boolean isExceed = data.optInt("is_seckill_exceed") == 1;
                    if (isExceed) {
                        CartOrderManager.getInstance().showAddBagMessage(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the base class's empty layout with its own top bar, a wishlist link and a grid wired
     * to the same cartAdapter.
     */
    @Override
    protected View createEmptyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_cart_empty, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_empty);
        ImageView ivTopBack = view.findViewById(R.id.iv_top_back_empty);
        TextView tvTopTitle = view.findViewById(R.id.tv_top_title_empty);
        View tvTopWishlist = view.findViewById(R.id.tv_top_wishlist_empty);
        tvTopWishlist.setOnClickListener(this::openFavorite);
        setupGridRecycler(recyclerView, false);
        setupTopBar(ivTopBack, tvTopTitle);


        return view;
    }

    private void onSignInClick(View view) {
        //登录
        openLogin();
    }

    private void onFacebookClick(View view) {
        //facebook 快捷登陆
        triggerFacebookLogin();
    }

    /**
     * cartEntities was already cleared by handleCartResult, so after the header is added only
     * recommendation rows remain.
     */
    private void showEmptyCart(CartRecommend cartRecommend, boolean hasRecommend) {

        showEmpty();
        cartAdapter.addHeaderView(emptyHeaderView);
        if (hasRecommend) {
            cartEntities.addAll(cartRecommend.getCartEntity());
        }
        cartAdapter.notifyDataSetChanged();

    }

    /**
     * Shows the first claimable coupon or the default empty text, and re-anchors the sign-in text
     * below whichever is visible.
     */
    private void updateCouponSection(CommunityCouponAndSkuBean result) {
        boolean hasCoupon = false;
        if (result != null && result.getData() != null && CollectionUtils.isNotNullOrEmpty(result.getData().getCoupon_info_list())) {
            hasCoupon = true;
        }
        couponRecyclerView.setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
        emptyDefGroup.setVisibility(!hasCoupon ? View.VISIBLE : View.GONE);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(emptyHeaderView);
        constraintSet.clear(R.id.tv_cart_sign, ConstraintSet.TOP);
        if (hasCoupon) {
            // The sign-in text sits x24 below the coupon list when a coupon exists, or x50 below
            // the empty message otherwise.
            constraintSet.connect(R.id.tv_cart_sign, ConstraintSet.TOP, R.id.rv_coupon, ConstraintSet.BOTTOM, getResources().getDimensionPixelSize(R.dimen.x24));
        } else {
            constraintSet.connect(R.id.tv_cart_sign, ConstraintSet.TOP, R.id.tv_cart_empty, ConstraintSet.BOTTOM, getResources().getDimensionPixelSize(R.dimen.x50));
        }
        constraintSet.applyTo(emptyHeaderView);


        if (hasCoupon) {
            // Only the first coupon is shown; subList(0, 1) is safe because hasCoupon guarantees a
            // non-empty list.
            List<CommunityCouponAndSkuBean.Data.CouponInfoList> list = result.getData().getCoupon_info_list().subList(0, 1);
            showCouponList(list);
        }

        // 设置文案背景
        emptyHeaderView.setBackgroundColor(ContextCompat.getColor(activity, hasCoupon ? R.color.common_list_view_bg : R.color.white));
        // The extra 24 dp bottom padding applies only to a logged-in user with no coupon.
        emptyHeaderView.setPadding(0, 0, 0, !hasCoupon && UserSessionHelper.isLoggedIn() ? DisplayUtil.dpToPx(24) : 0);

    }

    /**
     * Turns pull-to-refresh off entirely; the guide scrolls schedule it after their delay.
     */
    private void stopRefreshing() {
        swipeView.setEnabled(false);
    }

    /**
     * 滑动
     *
     * @param position 商品位置
     */
    private void scrollToPositionDelayed(int position) {
        // Waits 100 ms per row, with a floor of 500 ms: position 3 gives 300 → 500 ms, position 8
        // gives 800 ms.
        int delay = position * 100;
        delay = delay < 500 ? 500 : delay;
        recyclerView.postDelayed(() -> showGuideForPosition(position), delay);
        scheduleRefresh(delay);
    }

    /**
     * 延时禁用下拉刷新
     *
     * @param delay 延时（毫秒）
     */
    private void scheduleRefresh(int delay) {
        recyclerView.postDelayed(this::stopRefreshing, delay);
    }


    /**
     * The label view exists only if its row is currently bound; otherwise no guide appears.
     */
    private void showGuideForPosition(int position) {
        View view = cartAdapter.getViewByPosition(position, R.id.tv_new_user_label);
        if (view != null) {
            int[] location = new int[2];
            if (view != null) {
                view.getLocationOnScreen(location);
                showGuideAt(location[0], location[1]);
                cslGuide.setVisibility(View.VISIBLE);
                cslGuide.setClickable(true);

                NewUserLabelHelper.applyLabel(activity, tvGuideNewUserPrice);
            }
        }
    }

    private void showGuideAt(int x, int y) {
        // Converts screen coordinates into overlay coordinates: with y = 900, a 60 px status bar
        // and no bottom bar, the highlight's top margin is 840.
        int bottomBarHeight = activity instanceof MainActivity ? ((MainActivity) activity).getBottomBarHeight() : 0;
        LogUtil.logDebug("dd", "x=" + x + ",y=" + y);
        ConstraintSet cs = new ConstraintSet();
        cs.clone(cslGuide);
        cs.clear(R.id.view_price_item, ConstraintSet.TOP);
        cs.clear(R.id.view_price_item, ConstraintSet.START);
        cs.connect(R.id.view_price_item, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, y - DeviceUtil.getStatusBarHeight(activity) - bottomBarHeight);
        cs.connect(R.id.view_price_item, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, x);
        cs.applyTo(cslGuide);
    }

    private void scrollToGuideItem(int position) {

        //建立一个RecyclerView的帮助实例，把指定项进行划动
        new RecyclerScrollHelper().scrollToPosition(recyclerView, position);

        scrollToPositionDelayed(position);

    }

    /**
     * Uses the scroll request once, clearing it even when there is no cart to scroll.
     */
    private void scrollToGuideIfPending() {
        if (pendingGuideScroll) {
            if (cartBean != null) {
                recyclerView.postDelayed(this::scrollToInvalidGoods, 300);
            }
            pendingGuideScroll = false;
        }
    }

    /**
     * Scrolls to index enableGoodsSize + 1 of the list, then turns off pull-to-refresh after 300
     * ms.
     */
    private void scrollToInvalidGoods() {
        new RecyclerScrollHelper().scrollToPosition(recyclerView, cartBean.enableGoodsSize + 1);
        scheduleRefresh(300);
    }

    /**
     * Runs after each load until the guide has been shown. If no labelled item exists, the guide
     * stays pending for later loads; once one is found, the flag is cleared and stored so the
     * guide never repeats.
     */
    public void checkShowGuide() {
        try {
            if (!needShowGuide) {
                return;
            }
            //查找第一个带新人价标签的商品位置
            int position = findPriceLabelIndex();
            if (position > 0) {
                recyclerView.postDelayed(() -> scrollToGuideItem(position), 300);
                needShowGuide = false;
                SharedPrefs.put("cart_has_show_guide", Boolean.TRUE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the index of the first cart item with a new-user price label, or 0 when none
     * matches; checkShowGuide acts only on values above 0.
     */
    private int findPriceLabelIndex() {
        int res = 0;
        for (int i = 0; i < cartEntities.size(); i++) {
            CartEntity entity = cartEntities.get(i);
            if (entity instanceof CartGoods) {
                CartGoods goods = (CartGoods) entity;
                if (cartAdapter.isNewUserPriceLabel(goods.priceLabel)) {
                    res = i;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * For example, a stepper moving from 2 to 3 stores a delta of 1 and the rec id for tracking
     * before the request is sent.
     */
    public void updateQuantity(String recId, int number, int currentNumber) {
        pendingQtyDelta = number - currentNumber;
        selectedRecIds = recId;
        showProgress();
        cartViewModel.updateGoodsQuantity(recId, number);
    }

    /**
     * True while the guide overlay is visible.
     */
    public boolean isGuideShowing() {
        return cslGuide.getVisibility() == View.VISIBLE;
    }

    /**
     * Select-all stays unclickable until the operation observer receives code 2, so repeated taps
     * cannot stack requests.
     */
    public void updateSelection(String recId, int isChecked) {
        showProgress();
        cbSelectAll.setClickable(false);
        cartViewModel.updateGoodsSku(recId, isChecked);

    }

    /**
     * Returns true when offline and shows the connection toast, so callers stop on true.
     */
    private boolean checkNetwork() {
        boolean noNetwork = !NetworkUtils.isNetworkAvailable();
        if (noNetwork) {
            ToastHelper.showRes(R.string.connection_is_required);
        }
        return noNetwork;
    }


    /**
     * Also refreshes the sign-in views, because login state can change between empty states.
     */
    @Override
    public void showEmpty() {
        super.showEmpty();
        updateLoginViews();
    }


    /**
     * Shows the sign-in prompt and the login buttons only to signed-out users.
     */
    private void updateLoginViews() {
        boolean isLogin = UserSessionHelper.isLoggedIn();
        signGroup.setVisibility(!isLogin ? View.VISIBLE : View.GONE);
        loginBtnGroup.setVisibility(isLogin ? View.GONE : View.VISIBLE);
    }

    /**
     * Uses the host activity's loading dialog when it is a BaseActivity, and the fragment's own
     * otherwise; hideProgress follows the same rule.
     */
    protected void showProgress() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        } else {
            showLoadingDialog();
        }
    }

    protected void hideProgress() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoadingDialog();
        } else {
            hideLoading();
        }
    }

    // 订单生成事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrderEvent(CreateOrderEvent event) {
        // The scroll request is kept until the next cart result is handled in
        // scrollToGuideIfPending.
        pendingGuideScroll = event.needScroll;
        loadCart();
    }

    /**
     * When the event asks for a refresh, the sign-in views update and the cart reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSucceedEvent(LoginSucceedEvent event) {
        if (event.needRefresh) {
            updateLoginViews();
            loadCart();
        }
    }

    /**
     * Effective items open the gift-drop dialog, which receives the isManZeng value as its id;
     * others open the normal delete dialog with the rec id.
     */
    private void onDeleteItem(String recId, boolean isEffective, String isManZeng) {
        if (isEffective) {
            showCollectDeleteDialog(isManZeng);
        } else {
            showDeleteDialog(recId);
        }
    }

    private void showCollectDeleteDialog(String recId) {
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.setMessage(R.string.cart_delete_message)
                .setShowTitle(false)
                .setOutsideCancelable(false)
                .setPositiveButton(R.string.ok, v -> confirmDeleteItem(commonDialog, recId, v))
                .setNegativeButton(R.string.text_cancel, null)
                .show(getFragmentManager(), "del");
    }

    /**
     * Drops the gift for the given id, with progress shown until the operation result arrives.
     */
    private void confirmDeleteItem(CommonDialog dialog, String recId, View view) {
        dialog.dismiss();
        showProgress();
        cartViewModel.dropGift(recId);
    }

    /**
     * Stores the ids for removal tracking, then sends them through fetchCheckoutInfo; the
     * operation result decides whether to reload.
     */
    private void deleteSelected(String delRecIds) {
        this.selectedRecIds = delRecIds;
        showProgress();
        cartViewModel.fetchCheckoutInfo(delRecIds);
    }

    /**
     * Status 0 opens the data.pay_url payment page, any other status shows msg, and an empty
     * response shows the timeout toast; JSON errors are printed.
     */
    private void handlePayResult(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                if (json.optInt("status") == 0) {
                    String url = json.getJSONObject("data").optString("pay_url");
                    startQuickPay(url);

                } else {
                    ToastHelper.show(json.optString("msg"));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastHelper.showRes(R.string.request_timeout_str);

        }
    }

    /**
     * Opens quick payment under request 99, whose result carries the token back to
     * onActivityResult; an empty URL does nothing.
     */
    private void startQuickPay(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity, SoaPaymentActivity.class);
            intent.putExtra("soa_payment_url", url);
            intent.putExtra("is_quick_pay", true);
            startActivityForResult(intent, 99);
        }
    }

    /**
     * A response with no saved address opens the new-address screen as a new user; otherwise
     * checkout detail opens. Progress is hidden in every case, including an empty response.
     */
    private void handleAddressResult(String data) {
        if (!TextUtils.isEmpty(data)) {

            JSONObject response = JsonUtil.parse(data);
            String addressData = response.optString("consignee_list");
            List<DetailAddressBean> detailAddressBeans = DetailAddressBean.arrayDetailAddressBeanFromData(addressData, true);

            if (detailAddressBeans == null || detailAddressBeans.size() <= 0) {
                if (activity == null) return;
                Intent intent = new Intent(activity, NewAddressFragmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tag", "add");
                bundle.putString("isNewUser", "1");
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                openCheckoutDetail();
            }
        }
        hideProgress();
    }

    /**
     * Attaches the PayPal token only when quick pay produced one.
     */
    private void openCheckoutDetail() {
        Intent intent = new Intent(activity, CheckoutDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!TextUtils.isEmpty(payToken)) {
            intent.putExtra("pp_token", payToken);
        }
        startActivity(intent);
    }


    @Override
    protected void handleLoginResult(UserInfoBean response) {
        if (response != null && 3 == response.getSourceType()) {
            hideProgress();
            if (response.isSuccess()) {
                UserSessionHelper.onLoginSuccess(activity, response, null, null);
                openCheckoutDetail();
                new Handler().postDelayed(() -> syncRegistration(response), 1000);
            } else if (response.isAccountFreeze()) {
                UserSessionHelper.showAccountFreezeDialog(activity);
            } else {
                openLogin();
            }
        } else {
            super.handleLoginResult(response);
        }
    }

    /**
     * Posts the login event, with is_reg == 1 sent as the flag for a new registration.
     */
    private static void syncRegistration(UserInfoBean response) {
        EventBusManager.getInstance().postLoginEvent(response.getIs_reg() == 1, "", null, false);
    }

    /**
     * The dialog is keyed to the goods id, and its callback reloads the cart with progress shown.
     */
    private void showNewUserPriceDialog(String goodsId) {
        newUserPriceDialog = new CartNewUserPriceBottomDialog();
        newUserPriceDialog.setSource(goodsId);
        newUserPriceDialog.setCallback(this::refreshCart);
        newUserPriceDialog.show(getFragmentManager(), "price");

    }

    /**
     * Splits selectedRecIds on commas and collects the matching cart goods, setting each qty to
     * num or, when num is 0, to its own goodsNumber. For example, "12,15" with num 0 reports both
     * items' full quantities as a removal; action 0 reports only the first match as an add.
     */
    private void trackSelectionChange(int action, int num) {
        if (TextUtils.isEmpty(selectedRecIds)) {
            return;
        }
        List<String> recIds = new ArrayList<>();
        String[] to = selectedRecIds.split(",");
        for (String checkRecId : to) {
            recIds.add(checkRecId);
        }
        if (CollectionUtils.isNotNullOrEmpty(recIds)) {
            List<CartGoods> resList = new ArrayList<>();
            for (CartEntity entity : cartEntities) {
                if (entity instanceof CartGoods) {
                    CartGoods goods = (CartGoods) entity;
                    if (recIds.contains(goods.recId)) {
                        goods.qty = num > 0 ? num : Integer.parseInt(goods.goodsNumber);
                        resList.add(goods);
                    }
                }
            }

            if (action == 0) {
                CartGoods goods = resList.get(0);
                TrackingEvents.trackAddToCart(getSourcePage(false), goods, null, null, 0, 0, 1);
            } else {
                TrackingEvents.trackRemoveFromCart(getSourcePage(false), resList);
            }

        }


    }
}
