/*
 * Shows the shopping bag: cart rows, a two-column grid of recommended goods, and a summary bar
 * with total, savings, gift and free-shipping tips, select-all and checkout. loadCart fires the
 * cart list and recommendation requests in parallel and joins them in onCartLoaded. parseCart then
 * resets and refills the shared lists and counters, and updateCartUi redraws the summary from
 * them. User actions (select, delete, quantity change, drop gift) each show the loading indicator,
 * send a request and, on success, call loadCart(true), which hides the indicator when it finishes.
 * Checkout runs checkout, then either login or an address check, then submitCoupon, and finally
 * the checkout detail screen. When the cart is empty, a header offers sign-in or Facebook login,
 * whose result goes through LoginViewModel.register.
 */
package com.valvato.app.rosegal.cart;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.RosegalApplication;
import com.valvato.app.rosegal.abtest.ABTestUtil;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.base.bean.AfBtsParamsBean;
import com.valvato.app.rosegal.network.ApiClient;
import com.valvato.app.rosegal.network.ApiClient2;
import com.valvato.app.rosegal.network.base.ApiObserver;
import com.valvato.app.rosegal.network.base.RequestParams;
import com.valvato.app.rosegal.entitys.DetailAddressBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.cart.FreeShipActivity;
import com.valvato.app.rosegal.mvvm.cart.GiftActivity;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.LoginHelper;
import com.valvato.app.rosegal.mvvm.login.LoginUser;
import com.valvato.app.rosegal.mvvm.login.LoginViewModel;
import com.valvato.app.rosegal.mvvm.login.RegisterForm;
import com.valvato.app.rosegal.order.activity.CheckoutDetailActivity;
import com.valvato.app.rosegal.ui.activitys.NewAddressFragmentActivity;
import com.valvato.app.rosegal.util.AfTracker;
import com.valvato.app.rosegal.util.DpUtil;
import com.valvato.app.rosegal.util.EventTracker;
import com.valvato.app.rosegal.util.ImageFileHelper;
import com.valvato.app.rosegal.util.JsonUtil;
import com.valvato.app.rosegal.util.LoadMoreHelper;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.NetworkUtil2;
import com.valvato.app.rosegal.util.PriceUtil;
import com.valvato.app.rosegal.util.SharedPrefsUtil;
import com.valvato.app.rosegal.util.event.UploadTracker;
import com.valvato.app.rosegal.util.event.UserEvents;
import com.valvato.app.rosegal.view.RushBuyTextView;
import com.google.android.gms.analytics.ecommerce.Product;
import com.fenvatec.library.util.EmptyCheckUtils;
import com.valvato.app.rosegal.util.StringUtils;
import com.fenvatec.library.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRushBuyChangeListener so that rush-buy state changes reported to this fragment can
 * trigger a cart reload in onRushBuyChanged.
 */
public class ShoppingCartFragment extends RGBaseFragment implements RushBuyTextView.OnRushBuyChangeListener {

    /**
     * ButterKnife fills the annotated view fields below from fragment_shoppingcar. The summary bar
     * methods write to them directly.
     */
    @BindView(R.id.swipe_view)
    SwipeRefreshLayout mSwipeView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.cb_select_all)
    CheckBox mCbSelectAll;
    @BindView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    @BindView(R.id.tv_check_out)
    TextView mTvCheckOut;
    @BindView(R.id.tv_coupon_tips)
    TextView mTvCouponTips;
    @BindView(R.id.tv_gift_tip)
    TextView tvGiftTip;
    @BindView(R.id.tv_free_ship)
    TextView tvFreeShip;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_save_price)
    TextView tvSavePrice;

    /**
     * Scoped to this fragment in initViews. Its register LiveData is observed in observeLoginState
     * to finish the Facebook login flow.
     */
    protected LoginViewModel loginViewModel;
    private TextView signHintText;
    private TextView signInText;
    private LoginButton facebookLoginButton;
    private ImageView facebookIcon;
    /**
     * Created in initEmptyHeader and registered with the Facebook login button. onActivityResult
     * forwards every result here so the button's callback can fire.
     */
    private CallbackManager callbackManager;
    /**
     * Added as an adapter header only when a load yields no cart rows. parseCart removes it at the
     * start of every parse so it is never added twice.
     */
    private View emptyHeaderView;

    /**
     * Used by the item decoration to fill the area behind each recommended-goods cell with white.
     */
    private Paint whitePaint;
    private CartAdapter cartAdapter;
    private LoadMoreHelper refreshHelper;
    /**
     * The adapter's backing list. It holds cart rows followed by recommended rows and is cleared
     * and refilled in place, so the adapter keeps the same list reference.
     */
    private List<CartItem> cartItems = new ArrayList<>();
    /**
     * Rows that delete type 1 removes in full. deleteSelected casts every entry's data to
     * GoodsItem.
     */
    private List<CartItem> invalidItems = new ArrayList<>();
    /**
     * Rows used for selection counting, the total, goods-id reporting and selected-item deletion.
     * This list is not the one handed to the adapter.
     */
    private List<CartItem> allItems = new ArrayList<>();
    /**
     * Read only in initViews. lineTotal and updatePriceViews use them to convert and format
     * prices.
     */
    String currencyCode;
    double exchangeRate;

    /**
     * Number of checked type 2 and type 7 rows in allItems, recomputed by updateCartUi. checkout
     * refuses to proceed while it is zero.
     */
    private int checkedCount;
    /**
     * Shown in the bag title, stored in preferences and posted to UploadTracker. goodsNumber
     * instead drives the checkout button label and its enabled state.
     */
    private int cartCount;

    private int goodsNumber;
    /**
     * A value of exactly 0 hides the save label and amount in updatePriceViews.
     */
    private double savedAmount;
    /**
     * Passed unchanged to GiftActivity as checkout_price.
     */
    private double checkoutPrice;
    /**
     * Shown as a toast after a load that returned cart rows, when not empty.
     */
    private String promptMessage;

    private String giftTipText;
    private Drawable freeShipIcon;
    private Drawable freeArrowIcon;

    /**
     * These three flags are reset to false at the start of each parseCart. hasFreeShip also gates
     * the free-ship arrow and its click.
     */
    public boolean hasGift;
    public boolean hasBefore;
    public boolean hasFreeShip;
    private String freeShipText;
    /**
     * Guards against overlapping loads. It is set true before the two requests start and cleared
     * by onCartLoaded or onCartLoadFailed.
     */
    private boolean isLoading;

    /**
     * Tracks whether the fragment is between onResume and onPause. sendCartSummary reports only
     * while it is true.
     */
    private boolean isResumed;

    /**
     * A/B value "cart_style" (default 0). updateCouponTips uses it to pick the coupon tip's
     * visibility rule.
     */
    private int cartStyle;

    public static ShoppingCartFragment newInstance() {
        return new ShoppingCartFragment();
    }

    /**
     * When the A/B value bag_checkout_n is 1, a successful login continues straight into checkout
     * using the selection from the last load. Any other value clears the user cache and reloads
     * the cart instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSucceedEvent(UserEvents.LoginSucceedEvent event) {
        ABTestUtil abTestUtil = ABTestUtil.getInstance();
        int checkoutEnabled = abTestUtil.getInt("bag_checkout_n", 0);
        if(checkoutEnabled == 1){
            checkout();
        }else {
            clearUserCache();
            refreshCart();
        }
    }

    /**
     * Reloads after an order is created so that purchased items drop out of the bag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrderEvent(UserEvents.CreateOrderEvent event) {
        refreshCart();
    }

    /**
     * Reloads only when the event reports an actual change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCountChangedEvent(UserEvents.CartCountChangedEvent event) {
        if (event.changed) {
            refreshCart();
        }
    }

    /**
     * Sticky, so an event posted before this subscriber registered is still delivered. It shows
     * the indicator and passes true so loadCart hides it on every exit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAddGiftEvent(UserEvents.AddGiftEvent event) {
        showLoading();
        loadCart(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shoppingcar;
    }

    /**
     * Order matters here: the adapter must exist before setupRecyclerView sets its span lookup,
     * and refreshHelper wraps the already-configured RecyclerView and adapter.
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        UploadTracker.getInstance().register(this);
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        initEmptyHeader();

        currencyCode = RosegalApplication.getInstance().getCurrencyCode();
        exchangeRate = RosegalApplication.getInstance().getExchangeRate();

        // Read once per view creation. Later A/B changes take effect only when the views are built
        // again.
        cartStyle = ABTestUtil.getInstance().getInt("cart_style", 0);
        cartAdapter = new CartAdapter(cartItems, this);
        setupRecyclerView(mRecyclerView);
        refreshHelper = new LoadMoreHelper<>(mRecyclerView, cartAdapter, mSwipeView);
        refreshHelper.init(mContext, new LoadMoreHelper.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCart();
            }
        });

        // setCompoundDrawablesRelative draws with each drawable's own bounds, so both icons get
        // explicit square bounds: 19dp for the ship icon and 24dp for the arrow.
        freeShipIcon = AppCompatResources.getDrawable(rootView.getContext(), R.drawable.icon_free_ship);
        freeShipIcon.setBounds(0, 0, DpUtil.dp2px(19), DpUtil.dp2px(19));
        freeArrowIcon = AppCompatResources.getDrawable(rootView.getContext(), R.drawable.free_arrow);
        freeArrowIcon.setBounds(0, 0, DpUtil.dp2px(24), DpUtil.dp2px(24));

        trackPageView();
        observeLoginState();
    }

    /**
     * Completes the Facebook flow. A successful register result saves the login and posts to
     * UploadTracker; a null or unsuccessful result hides the indicator and opens the regular login
     * screen.
     */
    private void observeLoginState() {
        // Registered with the fragment as lifecycle owner, so updates are delivered only while it
        // is active. The raw Observer casts each value to LoginUser.
        loginViewModel.getRegisterData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleLoginResult((LoginUser) o);
            }

            public void handleLoginResult(@Nullable LoginUser user) {
                hideLoading();
                if (user != null && user.isSuccess()) {
                    LoginHelper.saveLogin(mContext, user);
                    UploadTracker.getInstance().post("", null);
                } else {
                    openLogin();
                }
            }
        });
    }

    /**
     * Base-class data hook. It loads without the indicator, relying on the swipe refresh state.
     */
    @Override
    protected void loadData() {
        refreshCart();
    }

    /**
     * The empty layout's RecyclerView is set up through setupRecyclerView, so the same cartAdapter
     * and decoration are attached to it as well.
     */
    @Override
    protected View createEmptyView() {
        View emptyView = View.inflate(mContext, R.layout.fragment_cart_empty, null);
        setupRecyclerView((RecyclerView) emptyView.findViewById(R.id.rv_cart_empty));
        return emptyView;
    }

    /**
     * Builds the header shown when the cart is empty, holding the sign-in prompt, the sign-in link
     * and the Facebook login button. updateLoginViews toggles them.
     */
    private void initEmptyHeader() {
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);
        emptyHeaderView = View.inflate(mContext, R.layout.header_cart_empty, null);
        signHintText = (TextView) emptyHeaderView.findViewById(R.id.tv_cart_sign);
        signInText = (TextView) emptyHeaderView.findViewById(R.id.tv_sign_in);
        // Opens login on tab 0. checkout opens tab 1 and waits for a result, while this path does
        // not.
        signInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("tabIndex", 0);
                startActivity(intent);
            }
        });
        facebookLoginButton = (LoginButton) emptyHeaderView.findViewById(R.id.btn_facebook);
        facebookIcon = (ImageView) emptyHeaderView.findViewById(R.id.img_facebook);
        callbackManager = CallbackManager.Factory.create();
        // Requests email, user_photos and public_profile read permissions for the Facebook login.
        facebookLoginButton.setReadPermissions(Arrays.asList("email", "user_photos", "public_profile"));
        // Binding the button to this fragment makes the login activity result arrive in this
        // fragment's onActivityResult, which passes it on to callbackManager.
        facebookLoginButton.setFragment(this);
        // Callback registration
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginSuccess(loginResult);
            }

            // Shows the indicator, then asks the Graph API "me" endpoint for the listed profile
            // fields. On success it registers with the access token and the name through the view
            // model.
            public void handleLoginSuccess(LoginResult loginResult) {
                showLoading();
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,gender,email,picture,first_name,last_name");
                //获取facebook token
                final String token = loginResult.getAccessToken().getToken();
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // A null context means the fragment is no longer attached, so only
                                // the indicator is hidden and nothing else runs.
                                Context context = mContext;
                                if (context == null) {
                                    hideLoading();
                                    return;
                                }
                                // Set once register has been started. The indicator then stays
                                // visible until handleLoginResult hides it; every other path hides
                                // it here.
                                boolean loginFinished = false;
                                FacebookRequestError error = response.getError();
                                if (error != null) {
                                    ToastUtil.showMessage(R.string.facebook_login_error);
                                } else {
                                    try {
                                        // Logs out of the Facebook SDK session once the profile
                                        // has arrived; the app's own session comes from the
                                        // register call.
                                        LoginManager.getInstance().logOut();
                                        String facebookId = object.optString("id");
                                        String username = object.optString("name");
                                        RegisterForm form = new RegisterForm();
                                        form.setToken(token);
                                        form.setUserName(username);
                                        // Login type and account type are both sent as 1.
                                        form.setLoginType(1);
                                        form.setAccountType(1);
                                        loginViewModel.register(form);
                                        loginFinished = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        openLogin();
                                    }
                                }
                                if (!loginFinished) {
                                    hideLoading();
                                }
                            }
                        });
                request.setParameters(parameters);
                request.executeAsync();
                // Tracked as soon as the Graph request is sent, before its outcome is known.
                AfTracker.getInstance().trackLogin(mContext, "Facebook");
            }

            @Override
            public void onCancel() {
                ToastUtil.showText("onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                ToastUtil.showText(getString(R.string.facebook_login_error) + " :" + e.getMessage());
            }
        });
    }


    /**
     * Logged-out users see all four sign-in controls. When logged in, the hint becomes INVISIBLE
     * and keeps its space, while the other three become GONE.
     */
    @Override
    public void updateLoginViews() {
        super.updateLoginViews();
        if (!LoginHelper.isLoggedIn()) {
            signHintText.setVisibility(View.VISIBLE);
            signInText.setVisibility(View.VISIBLE);
            facebookLoginButton.setVisibility(View.VISIBLE);
            facebookIcon.setVisibility(View.VISIBLE);
        } else {
            signHintText.setVisibility(View.INVISIBLE);
            signInText.setVisibility(View.GONE);
            facebookLoginButton.setVisibility(View.GONE);
            facebookIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Counts a page view each time the fragment is shown again after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            trackPageView();
        }
    }

    /**
     * Uses a two-column grid where view type 6 (recommended goods) takes one column and every
     * other type spans both. For example, two recommended items sit side by side under full-width
     * cart rows.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        cartAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Shifts the index given to the lookup by the header count before asking the
                // adapter for the view type.
                int pos = i + cartAdapter.getHeaderLayoutCount();
                int type = cartAdapter.getItemViewType(pos);
                // recommended goods take one of the two grid columns
                if (type == 6) {
                    return 1;
                }
                return 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 12dp is the grid spacing. Outer edges get the full spacing and inner edges half,
                // so with 36px the outer margins are 36 and the gap between the two columns is
                // 18+18=36.
                int spacing = ImageFileHelper.dp2px(12.0F);
                int position = parent.getChildAdapterPosition(view);
                int type = cartAdapter.getItemViewType(position);
                if (type == 6) {
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing / 2;
                    // Column side is chosen from the parity of the adapter position: even
                    // positions get the wide left margin, odd ones the wide right margin.
                    if (position % 2 == 0) {
                        outRect.left = spacing;
                        outRect.right = spacing / 2;
                    } else {
                        outRect.left = spacing / 2;
                        outRect.right = spacing;
                    }
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(child);
                    int type = cartAdapter.getItemViewType(position);
                    if (type == 6) {
                        Rect rect = new Rect();
                        parent.getDecoratedBoundsWithMargins(child, rect);
                        // Sets the colour again on every pass before drawing.
                        whitePaint.setColor(Color.WHITE);
                        c.drawRect(rect, whitePaint);
                    }
                }
            }
        });
        recyclerView.setAdapter(cartAdapter);
    }

    private void trackPageView() {
        EventTracker.with(getActivity())
                .screenName("Bag")
                .pageName("Bag")
                .trackScreen();
    }

    /**
     * Loads without taking ownership of the loading indicator. Pull-to-refresh and EventBus
     * handlers use it.
     */
    public void refreshCart() {
        loadCart(false);
    }

    /**
     * When cartAction is true, the caller has already shown the loading indicator, and every exit
     * path here hides it: a skip while loading, no network, a failure, or the end of parsing.
     */
    public void loadCart(final boolean cartAction) {
        // A load is already running, so this call is dropped and the running load's result is what
        // gets shown. The indicator is hidden so it cannot stay on screen.
        if (isLoading) {
            if (cartAction) {
                hideLoading();
            }
            return;
        }

        // Offline: stops the pull-to-refresh animation, hides the indicator if this call owns it,
        // and shows a connection toast without sending anything.
        if (!NetworkUtil2.isConnected()) {
            if (refreshHelper != null) {
                refreshHelper.finishRefresh();
            }
            if (cartAction) {
                hideLoading();
            }
            ToastUtil.showMessage(R.string.connection_is_required);
            return;
        }

        isLoading = true;

        // One-element arrays let the two anonymous observers share results and completion flags.
        // Both observe on the main thread, so they never run at the same time.
        final String[] cartJson = new String[1];
        final CartInfoBean[] cartInfo = new CartInfoBean[1];

        final boolean[] jsonDone = new boolean[1];
        final boolean[] infoDone = new boolean[1];

        // cart list and recommendations load in parallel; the cart is parsed once both complete
        ApiClient.getInstance().request(CartParams.cartList()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        setCartJson((String) o);
                    }

                    public void setCartJson(String cartJson1) {
                        cartJson[0] = cartJson1;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The connection toast appears only if the recommendation request has
                        // already completed. onCartLoadFailed runs in either case.
                        if (infoDone[0]) {
                            ToastUtil.showMessage(R.string.connection_is_required);
                        }
                        onCartLoadFailed(cartAction);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Whichever request completes second does the join. For example, if
                        // recommendations finish first, infoDone is set, and the later cart
                        // completion sees both flags and calls onCartLoaded.
                        jsonDone[0] = true;
                        if (jsonDone[0] && infoDone[0]) {
                            onCartLoaded(cartJson[0], cartInfo[0], cartAction);
                        }
                    }
                });


        ApiClient2.getInstance().getCartRecommend(CartParams.cartRecommend()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        setCartInfo((CartInfoBean) o);
                    }

                    public void setCartInfo(CartInfoBean bean) {
                        cartInfo[0] = bean;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Mirror of the cart observer: the toast appears only if the cart list
                        // already completed, and the failure handler always runs.
                        if (jsonDone[0]) {
                            ToastUtil.showMessage(R.string.connection_is_required);
                        }
                        onCartLoadFailed(cartAction);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Completion of the recommendation request; the join happens here if the
                        // cart list has already completed.
                        infoDone[0] = true;
                        if (jsonDone[0] && infoDone[0]) {
                            onCartLoaded(cartJson[0], cartInfo[0], cartAction);
                        }
                    }
                });

    }

    /**
     * Clears the loading flag so the next loadCart can proceed, and stops the refresh animation.
     * It can run once per failing request.
     */
    private void onCartLoadFailed(boolean cartAction) {
        isLoading = false;
        if (refreshHelper != null) {
            refreshHelper.finishRefresh();
        }
        if (cartAction) {
            hideLoading();
        }
    }

    /**
     * Clears the loading flag before parsing and stops the refresh animation, hiding the indicator
     * when this load owns it. Recommendations are then reported only if some exist and the
     * fragment is still attached.
     */
    private void onCartLoaded(String json, CartInfoBean recommend, boolean cartAction) {
        isLoading = false;
        parseCart(json, recommend);
        if (refreshHelper != null) {
            refreshHelper.finishRefresh();
        }

        if (cartAction) {
            hideLoading();
        }

        if (recommend != null && EmptyCheckUtils.isNotEmpty(recommend.getRecommendList()) && mContext != null) {
            trackRecommendProducts(recommend.getRecommendList());
            reportRecommendItems(recommend.getRecommendList());
        }
    }

    /**
     * Builds one analytics Product per recommended item, every one with position 1, and sends them
     * as impressions under the shopping-recommend screen name.
     */
    private void trackRecommendProducts(List<CartInfoBean.CartRecommendItem> items) {
        List<Product> products = new ArrayList<>();
        for (CartInfoBean.CartRecommendItem item : items) {
            Product product = new Product();
            product.setId(item.getId());
            product.setName(item.getName());
            product.setCategory(item.getCategory());
            product.setPosition(1);
            products.add(product);
        }
        if (products.size() > 0) {
            AnalyticsTracker.getInstance().trackProductImpressions(mContext, mContext.getString(R.string.screen_name_shopping_recommend), products);
        }
    }

    /**
     * Joins recommendation ids and goods ids into comma-separated strings and drops the trailing
     * comma, so ids 11 and 12 become "11,12". Any exception is only logged.
     */
    private void reportRecommendItems(List<CartInfoBean.CartRecommendItem> items) {
        try {
            StringBuilder rec_id = new StringBuilder();
            StringBuilder goodsId = new StringBuilder();
            for (CartInfoBean.CartRecommendItem recommendItem : items) {
                rec_id.append(recommendItem.getRecId() + ",");
                goodsId.append(recommendItem.getGoodsId() + ",");
            }
            if (rec_id.length() > 0) {
                String rec_id_str = rec_id.substring(0, rec_id.toString().length() - 1);
                String goodsId_str = goodsId.substring(0, goodsId.toString().length() - 1);
                AfTracker.getInstance().trackRecommend(mContext, "recommend_cartpage", rec_id_str, goodsId_str, (AfBtsParamsBean) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets every list and summary field, then refills them from the cart JSON. A nonzero
     * response code or a missing data block returns early after notifying the adapter, leaving
     * empty lists, no empty header and an unchanged summary bar.
     */
    private void parseCart(String json, CartInfoBean recommend) {
        if (mContext == null) {
            return;
        }
        try {
            // Removing the header first lets the empty path add it again without duplicates.
            cartAdapter.removeHeaderView(emptyHeaderView);
            cartItems.clear();
            invalidItems.clear();
            allItems.clear();
            cartCount = 0;
            goodsNumber = 0;
            savedAmount = 0;
            checkoutPrice = 0;
            promptMessage = "";
            giftTipText = "";
            hasGift = false;
            hasBefore = false;
            hasFreeShip = false;
            freeShipText = "";
            boolean hasData = false;
            // A null or empty cart response skips parsing and falls through to the empty-cart path
            // below.
            if (!TextUtils.isEmpty(json)) {
                CartResponse response = new CartResponse(json);
                if (response.code != 0) {
                    ToastUtil.showText(response.msg);
                    cartAdapter.notifyDataSetChanged();
                    return;
                }
                if (response.data == null) {
                    cartAdapter.notifyDataSetChanged();
                    return;
                }
                cartCount = response.data.cartCount;
                goodsNumber = response.data.goodsNumber;
                savedAmount = response.data.savedAmount;
                checkoutPrice = response.data.checkoutPrice;
                promptMessage = response.data.prompt;
                giftTipText = response.data.giftTip;
                hasGift = response.data.hasGift;
                hasBefore = response.data.hasBefore;
                hasFreeShip = response.data.hasFreeShip;
                freeShipText = response.data.freeShipText;
                // Only a non-empty cart row list counts as data. Invalid and all-item lists are
                // copied alongside, and recommended rows are appended after the cart rows.
                if (response.getCartItems() != null && response.getCartItems().size() > 0) {
                    hasData = true;
                    hideEmptyView();
                    cartItems.addAll(response.getCartItems());
                    if (response.getInvalidItems() != null && response.getInvalidItems().size() > 0) {
                        invalidItems.addAll(response.getInvalidItems());
                    }
                    if (response.getAllItems() != null && response.getAllItems().size() > 0) {
                        allItems.addAll(response.getAllItems());
                    }
                    if (recommend != null) {
                        if (recommend.getCartItems() != null) {
                            cartItems.addAll(recommend.getCartItems());
                        }
                    }
                    if (cartItems != null && cartItems.size() > 0) {
                        if (!TextUtils.isEmpty(promptMessage)) {
                            ToastUtil.showText(promptMessage);
                        }
                    }

                }
            }
            // With no cart rows, the sign-in header is shown and refreshed for the login state,
            // and the recommendations still fill the grid.
            if (!hasData) {
                cartAdapter.addHeaderView(emptyHeaderView);
                updateLoginViews();
                if (recommend != null) {
                    if (recommend.getCartItems() != null) {
                        cartItems.addAll(recommend.getCartItems());
                    }
                }
            }
            // The summary is recomputed before the adapter is notified. sendCartSummary then
            // reports the goods ids if the fragment is resumed.
            updateCartUi();
            cartAdapter.notifyDataSetChanged();
            sendCartSummary();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void showLoading() {
        super.showLoading();
    }

    @Override
    protected void hideLoading() {
        super.hideLoading();
    }

    /**
     * Redraws the summary bar from the fields parseCart set: gift tip, free-ship line, bag title,
     * price and savings, selection count, coupon tip, select-all and checkout button. It also
     * stores and posts cartCount.
     */
    private void updateCartUi() {
        if (mContext == null) {
            return;
        }

        if (hasGift) {
            tvGiftTip.setVisibility(View.VISIBLE);
        } else {
            tvGiftTip.setVisibility(View.GONE);
        }

        tvGiftTip.setText(giftTipText + "");

        tvFreeShip.setText(freeShipText + "");
        // The free-ship line is hidden when its text is empty. The trailing arrow appears only
        // when hasFreeShip is true, which is also the condition for its click to open
        // FreeShipActivity.
        tvFreeShip.setVisibility(TextUtils.isEmpty(freeShipText) ? View.GONE : View.VISIBLE);
        tvFreeShip.setCompoundDrawablesRelative(freeShipIcon, null, hasFreeShip ? freeArrowIcon : null, null);

        int count = getCartCount(false);
        // The bag title is set only when the host is CartActivity. A count of 0 uses the title
        // without a number.
        if (mContext != null && mContext instanceof CartActivity) {
            String title = count > 0 ? getString(R.string.cart_bag_count_new, count + "") : getString(R.string.cart_bag_new);
            ((CartActivity) mContext).setBagTitle(title);
        }
        updatePriceViews();
        checkedCount = 0;
        // type 2 is a regular goods item, type 7 a gift item; "1" marks a selected item
        for (CartItem item : allItems) {
            if (item.type == 2) {
                GoodsItem goodsItem = (GoodsItem) item.data;
                if ("1".equals(goodsItem.checked)) {
                    checkedCount++;
                }
            } else if (item.type == 7) {
                GiftItem giftItem = (GiftItem) item.data;
                if ("1".equals(giftItem.checked)) {
                    checkedCount++;
                }
            }
        }

        updateCouponTips();

        // Checked only when every row in allItems is checked and there is at least one, so an
        // empty cart leaves it unchecked.
        mCbSelectAll.setChecked(checkedCount == allItems.size() && checkedCount > 0);
        // Enabled state and label come from goodsNumber, not from checkedCount.
        mTvCheckOut.setEnabled(getCartCount(true) != 0);
        mTvCheckOut.setText(getString(R.string.cart_to_checkout, String.valueOf(getCartCount(true))));

        // Persists the bag count under group_user/user_cart_count and posts it through
        // UploadTracker.
        SharedPrefsUtil.put("group_user", "user_cart_count", count);
        UploadTracker.getInstance().postCartCount(count, false);
    }

    /**
     * Style 1 always hides the coupon tip. Styles 2, 0 and any unknown value show it only when at
     * least one item is checked, and style 3 leaves its visibility unchanged.
     */
    private void updateCouponTips() {
        switch (cartStyle) {
            case 1:
                mTvCouponTips.setVisibility(View.GONE);
                break;
            case 2:
                int visible = checkedCount > 0 ? View.VISIBLE : View.GONE;
                mTvCouponTips.setVisibility(visible);
                break;
            case 3:

                break;
            case 0:
            default:
                int v = checkedCount > 0 ? View.VISIBLE : View.GONE;
                mTvCouponTips.setVisibility(v);
                break;
        }
    }

    /**
     * Formats the checked-item total and shrinks the font by string length: up to 9 characters
     * uses 18sp, 10–11 uses 14sp, and more uses 12sp. Once the total passes 9 characters the
     * savings labels are hidden.
     */
    public void updatePriceViews() {
        String totalPrice = PriceUtil.formatPrice(currencyCode, calculateTotal().doubleValue());
        boolean todo = false;
        if (totalPrice.length() > 9) {
            mTvTotalPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            todo = true;
            if (totalPrice.length() > 11) {
                mTvTotalPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            }
        } else {
            mTvTotalPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        }
        mTvTotalPrice.setText(totalPrice);
        // The savings label and amount are hidden when nothing is saved or the total string is
        // long, and shown otherwise.
        if (savedAmount == 0 || todo) {
            tvSave.setVisibility(View.GONE);
            tvSavePrice.setVisibility(View.GONE);
        } else {
            tvSave.setVisibility(View.VISIBLE);
            tvSavePrice.setVisibility(View.VISIBLE);
        }
        // The savings amount uses the same length thresholds with smaller sizes: 13sp, then 10sp,
        // then 8sp.
        String savePrice = ImageFileHelper.formatSaving(savedAmount);
        tvSavePrice.setText(savePrice);
        if (savePrice.length() > 9) {
            tvSavePrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            if (savePrice.length() > 11) {
                tvSavePrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
            }
        } else {
            tvSavePrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        }
    }

    /**
     * Sums converted unit price times quantity over checked type 2 and type 7 rows. A price or
     * quantity that fails to parse stops the loop, and the sum so far is returned. An empty list
     * returns zero.
     */
    private BigDecimal calculateTotal() {
        BigDecimal total = BigDecimal.ZERO;
        if (EmptyCheckUtils.isNotEmpty(allItems)) {
            try {
                for (CartItem item : allItems) {
                    if (item.type == 2) {
                        GoodsItem goodsItem = (GoodsItem) item.data;
                        if ("1".equals(goodsItem.checked)) {
                            total = total.add(lineTotal(Double.parseDouble(goodsItem.price), Integer.parseInt(goodsItem.quantity)));
                        }
                    } else if (item.type == 7) {
                        GiftItem giftItem = (GiftItem) item.data;
                        if ("1".equals(giftItem.checked)) {
                            total = total.add(lineTotal(Double.parseDouble(giftItem.price), Integer.parseInt(giftItem.quantity)));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return total;
    }

    /**
     * Converts one unit price with the stored currency code and rate via PriceUtil, then
     * multiplies by the quantity. At a rate of 2, a price of 10 and quantity 3 become about 60,
     * subject to PriceUtil's conversion.
     */
    private BigDecimal lineTotal(double p, int q) {
        return PriceUtil.convertPrice(currencyCode, exchangeRate, p).multiply(new BigDecimal(q));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UploadTracker.getInstance().unregister(this);
    }

    /**
     * The CheckBox has already toggled when the click arrives, so isChecked is the new state, sent
     * as 1 or 0 for all items.
     */
    @OnClick({R.id.cb_select_all, R.id.tv_check_out, R.id.tv_gift_tip, R.id.tv_free_ship})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.cb_select_all:
                selectGoods("all", mCbSelectAll.isChecked() ? 1 : 0);
                break;
            case R.id.tv_check_out:
                checkout();
                break;
            case R.id.tv_gift_tip:
                Intent intent = new Intent(getContext(), GiftActivity.class);
                // Opens the gift page with the server's checkout price and hasBefore flag.
                intent.putExtra("checkout_price", checkoutPrice);
                intent.putExtra("has_before", hasBefore);
                startActivity(intent);
                break;
            case R.id.tv_free_ship:
                // The free-ship page opens only when the server marked free shipping as available.
                if (hasFreeShip) {
                    Intent intent2 = new Intent(getContext(), FreeShipActivity.class);
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * Type 0 asks to delete the selected items; any other value asks to delete every invalid item.
     * Confirming calls deleteSelected with the same type.
     */
    public void showDeleteConfirm(final int type) {
        new AlertDialog.Builder(mContext)
                .setMessage(type == 0 ? R.string.cart_delete_message : R.string.cart_unvalid_delete_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteSelected(type);
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .create()
                .show();
    }

    /**
     * Collects rec ids and goods ids as comma lists, e.g. "5,9," trimmed to "5,9". If nothing was
     * collected it shows a toast and sends no request.
     */
    private void deleteSelected(int type) {
        StringBuilder recIds = new StringBuilder();
        StringBuilder goodsCodes = new StringBuilder();
        if (type == 0) {
            for (CartItem item : allItems) {
                if (item.type == 2) {
                    GoodsItem goodsItem = (GoodsItem) item.data;
                    if ("1".equals(goodsItem.checked)) {
                        recIds.append(goodsItem.recId).append(",");
                        goodsCodes.append(goodsItem.goodsId).append(",");
                    }
                } else if (item.type == 7) {
                    GiftItem giftItem = (GiftItem) item.data;
                    if ("1".equals(giftItem.checked)) {
                        recIds.append(giftItem.recId).append(",");
                        goodsCodes.append(giftItem.goodsId).append(",");
                    }
                }
            }
        } else {
            // Every invalid row is included, checked or not.
            for (CartItem item : invalidItems) {
                GoodsItem goodsItem = (GoodsItem) item.data;
                recIds.append(goodsItem.recId).append(",");
                goodsCodes.append(goodsItem.goodsId).append(",");
            }
        }

        String recIdStr = recIds.toString();
        if (StringUtils.isEmpty(recIdStr)) {
            ToastUtil.showMessage(R.string.no_selected_item);
            return;
        }

        String goodsCodeStr = goodsCodes.toString();
        if (!StringUtils.isEmpty(goodsCodeStr)) {
            goodsCodeStr = goodsCodeStr.substring(0, goodsCodeStr.length() - 1);
        }
        deleteGoods(recIdStr.substring(0, recIdStr.length() - 1), goodsCodeStr, false);
    }


    /**
     * Only recIds go to the server; goodsCodes appear only in the tracking action label. The
     * logout flag only decides whether a success toast is shown.
     */
    public void deleteGoods(final String recIds, final String goodsCodes, final boolean logout) {
        LogUtil.log("delGoods   rec_id: " + recIds + "    goodsIds: " + goodsCodes);
        showLoading();
        ApiClient.getInstance().request(CartParams.deleteGoods(recIds)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleDeleteResult((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                    }

                    public void handleDeleteResult(String json) {
                        boolean handled = JsonUtil.isSuccess(json);
                        if (handled) {
                            // On success the reload takes over the indicator. On a failed response
                            // or an error it is hidden here.
                            loadCart(true);
                            if (logout) {
                                ToastUtil.showMessage(R.string.delete_success);
                            }
                            try {
                                EventTracker.with(mContext)
                                        .category((Object) "Goods_Delete")
                                        .action("Bag_" + goodsCodes + "_Delete")
                                        .contentType("select_content")
                                        .trackEvent();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            hideLoading();
                        }
                    }
                });
    }

    /**
     * Tracks the click first, then requires at least one checked item and reports the selected
     * goods ids. A logged-out user is sent to login for a result; a logged-in user goes on to the
     * address check.
     */
    private void checkout() {
        EventTracker.with(getActivity())
                .category((Object) "CheckOut")
                .action("Bag_CheckOut_Click")
                .contentType("select_content")
                .trackEvent();

        if (checkedCount == 0) {
            ToastUtil.showMessage(R.string.select_your_items);
            return;
        }

        reportCheckoutItems();

        if (!LoginHelper.isLoggedIn()) {
            LogUtil.log("未登录用户需要登录");
            Intent intent = new Intent(mContext, LoginActivity.class);
            // Opens the login screen on tab 1 with request code 1. onActivityResult reloads the
            // cart when it returns RESULT_OK.
            intent.putExtra("tabIndex", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1);
        } else {
            checkAddressAndCheckout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the fragment resumed so that sendCartSummary may report.
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause so that sendCartSummary reports nothing while the fragment is not
        // resumed.
        isResumed = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        sendCartSummary();
    }

    /**
     * Reports every goods serial in allItems when the list is non-empty and the fragment is
     * resumed.
     */
    private void sendCartSummary() {
        if (EmptyCheckUtils.isNotEmpty(allItems) && isResumed) {
            AfTracker.getInstance().trackCartView(mContext, buildGoodsIds(false));
        }
    }

    /**
     * Joins goodsSn values of type 2 and type 7 rows, only the checked ones when selected is true.
     * The trailing comma is dropped, and no matching rows gives "".
     */
    private String buildGoodsIds(boolean selected) {
        String ids = "";
        StringBuilder builder = new StringBuilder();
        for (CartItem item : allItems) {
            if (item.type == 2) {
                GoodsItem goodsItem = (GoodsItem) item.data;
                if (selected) {
                    if ("1".equals(goodsItem.checked)) {
                        builder.append(goodsItem.goodsSn + ",");
                    }
                } else {
                    builder.append(goodsItem.goodsSn + ",");
                }

            } else if (item.type == 7) {
                GiftItem giftItem = (GiftItem) item.data;
                if (selected) {
                    if ("1".equals(giftItem.checked)) {
                        builder.append(giftItem.goodsSn + ",");
                    }
                } else {
                    builder.append(giftItem.goodsSn + ",");
                }
            }
        }
        if (builder.length() > 0) {
            ids = builder.substring(0, builder.toString().length() - 1);
        }
        return ids;
    }

    /**
     * Reports only checked goods serials, and only when allItems is non-empty.
     */
    private void reportCheckoutItems() {
        if (EmptyCheckUtils.isNotEmpty(allItems)) {
            AfTracker.getInstance().trackCheckout(mContext, buildGoodsIds(true));
        }
    }

    /**
     * Keeps the indicator up while fetching the address list. With at least one address it hands
     * off to submitCoupon with empty coupon values; with none it opens the new-address screen.
     */
    private void checkAddressAndCheckout() {
        showLoading();
        ApiClient.getInstance().requestAddressList(CartParams.addressList()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleAddressResult((String) o);
                    }

                    public void handleAddressResult(String json) {
                        // True while this handler still owns hiding the indicator. It becomes
                        // false once submitCoupon takes over, since that request hides it on
                        // completion or error.
                        boolean todo = true;
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject jsonObject = JsonUtil.parse(json);
                            String consigneeJson = jsonObject.optString("consignee_list");
                            List<DetailAddressBean> list = DetailAddressBean.arrayDetailAddressBeanFromData(consigneeJson, true);
                            if (list != null && list.size() > 0) {
                                todo = false;
                                submitCoupon("", "", "");
                            } else {
                                Context context = mContext;
                                // A detached fragment returns here without opening the address
                                // screen.
                                if (context == null) {
                                    return;
                                }
                                Intent addressIntent = new Intent(context, NewAddressFragmentActivity.class);
                                Bundle bundle = new Bundle();
                                // The address screen is opened in add mode with isNewUser set to
                                // "1".
                                bundle.putString("tag", "add");
                                bundle.putString("isNewUser", "1");
                                addressIntent.putExtras(bundle);
                                addressIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(addressIntent);
                            }
                        }
                        if (todo) {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                    }
                });
    }

    /**
     * Sends the checkout request with the coupon values and the saved currency (default "USD"). A
     * positive code shows its message and reloads the cart; zero or below opens checkout detail.
     * The indicator is hidden on completion or error.
     */
    private void submitCoupon(final String couponCode, final String couponId, final String couponTitle) {
        String currency = (String) SharedPrefsUtil.get("group_setting", "prefs_ratename", "USD");
        ApiClient.getInstance().request(CartParams.checkout(couponCode, couponId, couponTitle, currency)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleCouponResult((String) o);
                    }

                    public void handleCouponResult(String json) {
                        if (TextUtils.isEmpty(json)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = JsonUtil.parse(json);
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("msg");
                            if (code > 0) {
                                ToastUtil.showText(msg);
                                refreshCart();
                            } else {
                                openCheckoutDetail();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                        ToastUtil.showMessage(R.string.connection_is_required);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideLoading();
                    }
                });
    }

    /**
     * goodsIds is either "all" or specific ids, and isSelect is 1 or 0. Success tracks the
     * selection and reloads with the indicator; a failed response hides it instead.
     */
    public void selectGoods(final String goodsIds, final int isSelect) {
        // Select-all stays unclickable until the request completes; it is re-enabled in
        // onComplete or onError.
        mCbSelectAll.setClickable(false);
        showLoading();
        ApiClient.getInstance().request(CartParams.selectGoods(goodsIds, isSelect)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleSelectResult((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mCbSelectAll.setClickable(true);
                        hideLoading();
                    }

                    public void handleSelectResult(String json) {
                        boolean handled = JsonUtil.isSuccess(json);
                        if (handled) {
                            EventTracker.with(mContext)
                                    .category((Object) "Goods_Select")
                                    .action("all".equals(goodsIds) ? "Bag_GoodsAll_Select" : "Bag_Goods_Select")
                                    .contentType("select_content")
                                    .trackEvent();
                            loadCart(true);
                        } else {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mCbSelectAll.setClickable(true);
                    }
                });
    }

    /**
     * true returns goodsNumber, the count used for checkout; false returns cartCount, the bag
     * count.
     */
    private int getCartCount(boolean checkedOut) {
        return checkedOut ? goodsNumber : cartCount;
    }

    /**
     * Cleared to the top so an existing checkout detail screen on the back stack is reused rather
     * than stacked again.
     */
    private void openCheckoutDetail() {
        Intent intent = new Intent(mContext, CheckoutDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Request code 1 with RESULT_OK (login from checkout) reloads the cart. Every result is also
     * passed to callbackManager so the Facebook button can finish.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            refreshCart();
        }
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Any response, whatever its content, triggers a reload that hides the indicator. Only a
     * request error hides it directly.
     */
    public void updateGoodsQuantity(String proId, int quantity) {
        showLoading();
        ApiClient.getInstance().request(CartParams.changeQuantity(proId, quantity)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleQuantityResult((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                    }

                    public void handleQuantityResult(String json) {
                        loadCart(true);
                    }
                });
    }

    /**
     * Reloads only for the pairs code 1 with type 2 and code 2 with type 0; every other pair is
     * ignored.
     */
    @Override
    public void onRushBuyChanged(int code, int type) {
        if ((code == 1 && type == 2) ||
                (code == 2 && type == 0)) {
            refreshCart();
        }
    }

    /**
     * Builds the m_param JSON from the saved session id, currency, API token and the gift id, and
     * sends it with action v3_8.cart.drop_gift. Status 0 reloads the cart; any other status hides
     * the indicator after the server message is shown.
     */
    public void dropGift(String giftId) {
        showLoading();
        RequestParams param = new RequestParams();
        JSONObject params = new JSONObject();
        final String api_token = (String) SharedPrefsUtil.get("group_user", "user_api_token", "");
        final String sessionId = (String) SharedPrefsUtil.getDefault("prefs_session_id", "");
        final String currency = (String) SharedPrefsUtil.get("group_setting", "prefs_ratename", "USD");
        try {
            params.put("session_id", sessionId);
            params.put("currency", currency);
            params.put("api_token", api_token);
            params.put("manzeng_id", giftId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("m_action", "v3_8.cart.drop_gift");
        param.putJson("m_param", params.toString());
        ApiClient2.getInstance().dropCartGift(param.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleDropGiftResult((RgBaseBean) o);
                    }

                    public void handleDropGiftResult(RgBaseBean bean) {
                        if (bean != null) {
                            ToastUtil.showText(bean.getMsg());
                            if (bean.getStatus() == 0) {
                                loadCart(true);
                            } else {
                                hideLoading();
                            }
                        } else {
                            // No response body is treated like a timeout: the indicator is hidden
                            // and the timeout message is shown.
                            hideLoading();
                            ToastUtil.showMessage(R.string.request_timeout_str);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                        ToastUtil.showMessage(R.string.request_timeout_str);
                    }
                });
    }

    /**
     * Opens the login screen on tab 0 without waiting for a result; the Facebook flow uses it when
     * register fails or throws.
     */
    private void openLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("tabIndex", 0);
        startActivity(intent);
    }

}
