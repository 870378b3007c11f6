/*
 * Shows the order-confirmation screen after checkout. onCreate reads the order and payment details
 * from the launching intent and fills in the title, amount and payment method, switching to a
 * pending layout when the payment is flagged as pending. It then starts two independent requests,
 * one for coupon banners and one for adverts. Each LiveData observer stores its result and sets a
 * flag, and renderIfReady draws adverts and then coupons into one container only when both flags
 * are set. The added views report impressions, open their links on click, and the bottom buttons
 * go to order details or the cart, or close the screen.
 */
package com.valvato.app.rosegal.mvvm.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.advert.AdvertTracker;
import app.advert.AdvertViewModel;
import app.events.EventBusManager;
import app.events.TrackingEvents;
import app.network.ResponseCallback;
import app.support.CollectionUtils;
import app.support.ToastHelper;

import http.HttpHeader;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvato.app.rosegal.about.NotificationGuideActivity;
import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.cart.CartActivity;
import com.valvato.app.rosegal.cms.AdvertBean;
import com.valvato.app.rosegal.dialogs.GuideReviewDialogNew;
import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.order.bean.OrderSuccessBannerResponse;
import com.valvato.app.rosegal.order.activity.OrderDetailActivity;
import com.valvato.app.rosegal.util.CartOrderManager;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.DeepLinkUtil;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.FastClickUtil;
import com.valvato.app.rosegal.util.HtmlUtil;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.PayMonitorUtil;
import com.valvato.app.rosegal.util.PriceFormatter;
import com.valvato.app.rosegal.util.StringUtils;
import com.valvato.app.rosegal.viewmodel.OrderViewModel;
import com.rosegal.R;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;

/**
 * Implements the click listener itself, so the back button, check-order and my-bag views share one
 * onClick dispatch keyed by view id.
 */
public class OrderSucceedActivity extends RGBaseActivity implements View.OnClickListener {
    public static final String TAG = OrderSucceedActivity.class.getSimpleName();

	@BindView(R.id.top_bar_left_image_view)
	ImageView mTopBarLeftImageView;
	@BindView(R.id.top_bar_module_name_text_view)
	TextView mTopBarModuleNameTextView;

	@BindView(R.id.tv_success_top_flag)
	TextView tvTopFlag;

	@BindView(R.id.tv_my_bag)
	TextView tvToMybay;
	@BindView(R.id.tv_pay_statue_des)
	TextView tvPayStatueDes;
	@BindView(R.id.tv_pay_method)
	TextView tvPayMethod;
	@BindView(R.id.tv_pay_amount)
	TextView tvPayAmount;
	@BindView(R.id.tv_check_order)
	TextView tvCheckOrder;
	@BindView(R.id.ll_container_banner)
	LinearLayout llContainerBanner;
	@BindView(R.id.tv_thanks)
	TextView tvThanksShopping;


    /**
     * Where the payment was started from, 0 when the extra is absent; 2 makes check-order only
     * close the screen, and any non-zero value makes my-bag open the cart.
     */
    private int paySource;
    private String orderId;
    private String orderSn;
    /**
     * Order total shown together with currencySymbol; it defaults to 0.00 when the intent carries
     * no total.
     */
    private double totalPrice;
    private boolean showGuideReview;
    /**
     * Checked for exact matches in isKlarnaPayment, while payWay is the value the user sees.
     */
    private String payCode;

    /**
     * Displayed as the payment method, except that "ADN_CC" in any letter case is replaced by a
     * string resource.
     */
    private String payWay;

    /**
     * When set, showPaymentPending overrides the success title and top flag after the success
     * texts have been applied.
     */
    private boolean payIsPending;

    private OrderViewModel orderViewModel;
    private AdvertViewModel advertViewModel;
    /**
     * bannerLoaded and advertsLoaded record which of the two requests has delivered; rendering
     * waits until both are true, and renderIfReady clears them again.
     */
    private boolean bannerLoaded;
    private boolean advertsLoaded;
    /**
     * These results are held only between arrival and rendering; renderIfReady sets both back to
     * null once it has drawn them.
     */
    private OrderSuccessBannerResponse bannerResponse;
    private List<AdvertBean> adverts;

    /**
     * readIntentExtras replaces this with the intent extra before the amount text is built from
     * it.
     */
    private String currencySymbol = "";

    /**
     * Placed before every coupon tip, so the HTML tip text always begins with a line break.
     */
    private String lineBreakTag = "<br>";

	@Override
	public int getLayoutId() {
		return R.layout.activity_order_succeed;
	}

    /**
     * Must run before showSuccessInfo and initViewModels, which read the fields set here. orderSn
     * is also sent off for push parameters and recorded in the pay monitor as completed.
     */
    public void readIntentExtras() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("ORDER_ID");
        orderSn = intent.getStringExtra("ORDER_SN");
        currencySymbol = intent.getStringExtra("currency_symbol");
        totalPrice = intent.getDoubleExtra("ORDER_TOTAL_PRICE", 0.00);
        payCode = intent.getStringExtra("ORDER_PAY_CODE");
        payWay = intent.getStringExtra("ORDER_PAY_WAY");
        showGuideReview = intent.getBooleanExtra("SHOW_GUIDE_REVIEW", false);
        paySource = intent.getIntExtra("PAY_SOURCE", 0);
        payIsPending = intent.getBooleanExtra("PAY_IS_PENDING", false);

        LogUtil.logDebug(TAG, "orderSn = " + orderSn + ",payMethod=" + payWay);
        try {
            // Both callbacks only log the response, so a failed save does not change the screen.
            CartOrderManager.getInstance().savePushParams(this, orderSn, new ResponseCallback() {
                @Override public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                    LogUtil.logDebug("orderSuccess", StringUtils.isBlank(response) ? "" : response);
                }

                @Override
                public void onError(
                        int statusCode,
                        HttpHeader[] headers,
                        String response,
                        Throwable throwable
                ) {
                    LogUtil.logDebug("orderFailure", StringUtils.isBlank(response) ? "" : response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when savePushParams throws a JSONException, because that exception is printed
        // and swallowed above.
        PayMonitorUtil.savePayMonitor(this, orderSn, "completed");
    }

    @Override
    protected Fragment getFragment() {
        return null;
    }

    /**
     * Wires the three click targets and attaches both observers before starting the two requests.
     * The results can arrive in either order, and each one goes through renderIfReady.
     */
    public void initViewModels() {
        mTopBarLeftImageView.setOnClickListener(this);
        tvCheckOrder.setOnClickListener(this);
        tvToMybay.setOnClickListener(this);

        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        advertViewModel = ViewModelProviders.of(this).get(AdvertViewModel.class);

        orderViewModel.getPayDoneBanner().observe(this, new Observer<OrderSuccessBannerResponse>() {
            @Override public void onChanged(OrderSuccessBannerResponse orderSuccessBannerResponse) {
                // The banner side counts as delivered even when the response is null;
                // renderCoupons then skips a null response.
                bannerLoaded = true;
                bannerResponse = orderSuccessBannerResponse;

                renderIfReady();
            }
        });


        advertViewModel.getAdverts().observe(this, new Observer<List<AdvertBean>>() {
            @Override public void onChanged(List<AdvertBean> adverts) {

                // Set even for a null or empty list, so a lack of adverts never holds back the
                // coupons.
                advertsLoaded = true;
                OrderSucceedActivity.this.adverts = adverts;
                renderIfReady();
            }
        });

        advertViewModel.loadAdverts(
                11, 0);
        // The banner request depends only on orderId, which comes from the intent.
        orderViewModel.requestPayDoneBanner(orderId);
    }

    // Klarna payment codes
    private boolean isKlarnaPayment() {
        // The literal comes first, so a null payCode gives false instead of throwing.
        return "ADN_KLN".equals(payCode) || "ADN_PIT".equals(payCode);
    }

    /**
     * Later steps overwrite earlier ones: a pending payment replaces both the title and the top
     * flag text, including the flag text set for the two payment codes.
     * NotificationGuideActivity.Launcher.launch is called on every call, whatever the payment
     * state.
     */
    public void showSuccessInfo() {
        mTopBarModuleNameTextView.setText(R.string.order_success_title_str);
        tvPayAmount.setText(PriceFormatter.formatWithCurrency(currencySymbol, totalPrice));
        tvPayMethod.setText(payWay);

        if ("ADN_CC".equalsIgnoreCase(payWay)) {
            tvPayMethod.setText(getResources().getString(R.string.adyen_str));
        }
        if (showGuideReview) {
            // Shown only when the launching intent set SHOW_GUIDE_REVIEW.
            new GuideReviewDialogNew().show(getSupportFragmentManager(), "guide");
        }

        if (isKlarnaPayment()) {
            tvTopFlag.setText(R.string.klarna_pay_success_tips);
        }

        if (payIsPending) {
            showPaymentPending();
        }

        NotificationGuideActivity.Launcher.launch(this, "paysucess_guide");
    }

    private void showPaymentPending() {
        mTopBarModuleNameTextView.setText(R.string.order_status_6);
        // The status description and the my-bag button are made visible only on this pending path.
        tvPayStatueDes.setVisibility(View.VISIBLE);
        tvPayStatueDes.setText(R.string.pay_pending_desc);
        tvToMybay.setVisibility(View.VISIBLE);
        tvTopFlag.setText(R.string.pay_pending_title);

        Drawable drawable = getResources().getDrawable(R.drawable.upg_empty_wishlist);
        // setCompoundDrawables draws with the bounds as given, so they are set to the drawable's
        // minimum size first; without bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvTopFlag.setCompoundDrawables(null, drawable, null, null);
        tvTopFlag.setCompoundDrawablePadding(DisplayUtil.dpToPx(16));
    }

	@Override
	public void onClick(View v) {
        // Repeated taps inside the fast-click window are dropped before any branch runs.
        if(FastClickUtil.isFastClick()){
            return;
        }
		switch (v.getId()) {
            case R.id.top_bar_left_image_view:
                EventBusManager.getInstance().trackWishlistView();
                finish();
                break;

            case R.id.order_sn_text_view:
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text label", orderSn);
                cm.setPrimaryClip(clipData);
                ToastHelper.showShort("It has copy the goods_sn to the clipboard");
                break;

            case R.id.tv_check_order:
                // Pay source 2 only closes the screen and does not open order details.
                if(paySource==2){
                    finish();
                    break;
                }
                // With an empty orderId nothing happens and the screen stays open.
                if (StringUtils.isNotEmpty(orderId)) {
                    Intent intent = new Intent(OrderSucceedActivity.this, OrderDetailActivity.class);
                    intent.putExtra("order_id", orderId);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.tv_my_bag:
                // The cart opens only for a non-zero pay source, but the screen closes in every
                // case.
                if(paySource!=0){
                    CartActivity.startWithSource(OrderSucceedActivity.this, "order_pay_success");
                }

                finish();
                break;

            default:
                break;
		}
	}

    /**
     * The coupon's link_url supplies both the banner URL and, when it is non-null, the actiontype
     * query parameter. The coupon code becomes the banner name used in tracking.
     */
    private BannerBean toBannerBean(OrderSuccessBannerResponse.OrderCoupon coupon) {
        BannerBean bean = new BannerBean();
        String url = coupon.getLink_url();
        if (url != null) {
            bean.setActionType(CommonUtils.getQueryParam(Uri.parse(url), "actiontype"));
        }
        bean.setName(coupon.getCode());
        bean.setUrl(coupon.getLink_url());
        return bean;
    }

    /**
     * Leaves the view without a listener if either argument is null. Clicks on a banner with an
     * empty URL do nothing; otherwise the banner opens through DeepLinkUtil with position 0, and
     * the click is tracked.
     */
    private void bindBannerClick(View root, final BannerBean banner) {
        if (root != null && banner != null) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (StringUtils.isEmpty(banner.getUrl())) {
                        return;
                    }

                    DeepLinkUtil.openBanner(OrderSucceedActivity.this, "impression_order_success_banner", 0, banner);

                    TrackingEvents.trackBannerClick("order_success",
                            "order_success",
                            banner.getName(),
                            null,
                            null,
                            null);
                }
            });
        }
    }

    /**
     * position is the advert's index in the full list and goes to navigation and tracking.
     * Deeplink adverts open their URI directly and record a promotion. The rest open as banners
     * under a tracking name built with false, while renderAdverts builds the impression name with
     * true.
     */
    private void bindAdvertClick(View root, final AdvertBean advert, final int position) {
        if (root != null && advert != null) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if (StringUtils.isEmpty(advert.getUrl())) {
                        return;
                    }

                    BannerBean banner = AdvertTracker.toBannerBean(advert);
                    if (advert.isActionEqualsDeeplink()) {
                        DeepLinkUtil.openUri(OrderSucceedActivity.this, Uri.parse(advert.getUrl()), getReferrer());
                        AdvertTracker.trackPromotion("impression_cms_orderSuccess", advert, position);
                    } else {
                        DeepLinkUtil.openBanner(OrderSucceedActivity.this,
                                "impression_cms_orderSuccess"
                                        + AdvertTracker.buildTrackingName(advert, false),
                                position,
                                banner);
                    }

                    // Reached on both branches, so every click on a non-empty URL is tracked once.
                    TrackingEvents.trackBannerClick(advert.getMenuId(),
                            "\u652f\u4ed8\u6210\u529f\u9875\u9762",
                            advert.getName(),
                            advert.getComponentId(),
                            advert.getColId(),
                            advert.getAdvertsId());
                }
            });
        }
    }

    /**
     * A null or unsuccessful response, or an empty coupon list, renders nothing and leaves the
     * thanks text as it was.
     */
    private void renderCoupons(OrderSuccessBannerResponse list) {
        if (list == null || !list.isSuccess()) {
            return;
        }

        List<OrderSuccessBannerResponse.OrderCoupon> coupons = list.getData();
        if (CollectionUtils.isNotEmpty(coupons)) {
            tvThanksShopping.setVisibility(View.VISIBLE);

            for (OrderSuccessBannerResponse.OrderCoupon c : coupons) {
                View itemView = View.inflate(mContext, R.layout.order_success_coupon_item, null);
                View btnShop = itemView.findViewById(R.id.iv_shop_now);
                TextView txtValidity = itemView.findViewById(R.id.tv_validity);
                TextView txtTips = itemView.findViewById(R.id.tv_tips);
                if (CollectionUtils.isNotEmpty(c.getYouhuilv())) {
                    // Caps the tips at three: a list of A, B, C, D yields "<br>A<br>B<br>C", which
                    // is then parsed as HTML.
                    int count = c.getYouhuilv().size() > 3 ? 3 : c.getYouhuilv().size();
                    String tips = "";
                    for (int j = 0; j < count; j++) {
                        String t = c.getYouhuilv().get(j);
                        tips += (lineBreakTag + t);
                    }
                    txtTips.setText(HtmlUtil.fromHtmlCompat(tips));
                }

                // The validity text is formatted from exp_day through a string resource.
                txtValidity.setText(getString(R.string.order_coupon_validity, c.getExp_day()));
                llContainerBanner.addView(itemView);

                // Each coupon's impression is tracked as soon as its view is added, once with the
                // analytics tracker and once with the event tracker.
                BannerBean banner = toBannerBean(c);
                bindBannerClick(btnShop, banner);

                AnalyticsTracker.getInstance().trackBannerImpression(this, banner.getActionType(),
                        "impression_order_success_banner_" + banner.getName(), banner.getUrl(),
                        getString(R.string.screen_name_order_success));
                TrackingEvents.trackBannerExposure("order_success",
                        "order_success",
                        banner.getName(),
                        null,
                        null,
                        null);
            }
        }
    }

    /**
     * Adds one full-width image per advert, loaded at a size derived from the screen width and the
     * advert's own dimensions.
     */
    private void renderAdverts(List<AdvertBean> adverts) {
        if (CollectionUtils.isEmpty(adverts)) {
            return;
        }

        int screenWidth = DeviceUtil.getScreenWidth();
        for (int i = 0; i < adverts.size(); i++) {
            AdvertBean banner = adverts.get(i);

            // Scales the advert's height to the screen width, keeping its aspect ratio. For
            // example, width 1080 with a 750x333 image gives 479.52, and intValue truncates it to
            // 479. An advert with a width of 0 is skipped.
            BigDecimal bannerWidth = new BigDecimal(banner.getWidth());
            if (bannerWidth.signum() == 0) {
                // continue still lets i advance, so a skipped advert does not shift the positions
                // of the adverts after it.
                continue;
            }
            int screenHeight = new BigDecimal(screenWidth)
                    .multiply(new BigDecimal(banner.getHeight()))
                    .divide(bannerWidth, 2, BigDecimal.ROUND_HALF_UP)
                    .intValue();

            ImageView imageView = new ImageView(mContext);
            // The view height follows its content; the computed height only sizes the loaded
            // bitmap.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            llContainerBanner.addView(imageView, params);
            loadImage(screenWidth, screenHeight, banner.getImg(), imageView);
            bindAdvertClick(imageView, banner, i);

            String actionType = banner.getActionType();
            // Impressions are tracked for each advert as its view is added, before any click.
            AnalyticsTracker.getInstance().trackBannerImpression(mContext, actionType, "impression_cms_orderSuccess"
                    + AdvertTracker.buildTrackingName(banner, true), banner.getUrl(), getString(R.string.screen_name_order_success));
            TrackingEvents.trackBannerExposure(banner.getMenuId(),
                    "\u652f\u4ed8\u6210\u529f\u9875\u9762",
                    banner.getName(),
                    banner.getComponentId(), banner.getColId(), banner.getAdvertsId());
        }
    }

    /**
     * Requests a bitmap decoded at the given size, uses the same placeholder while loading and on
     * error, and skips the crossfade animation.
     */
    private void loadImage(int screenWidth, int screenHeight, @NonNull String url,
            @NonNull ImageView imageView) {
        Glide.with(this)
                .asBitmap()
                .load(url)
                .override(screenWidth, screenHeight)
                .placeholder(R.drawable.common_place_holder)
                .error(R.drawable.common_place_holder)
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(imageView);
    }

    // Renders once both the adverts and the coupon banners have arrived, then resets the state.
    private void renderIfReady() {
        // The finally block clears the flags and data even when rendering throws. A new render
        // therefore needs both sources to deliver again, and a single later emission draws
        // nothing.
        if(bannerLoaded && advertsLoaded) {
            try {
                renderAdverts(adverts);
                renderCoupons(bannerResponse);
            } finally {
                advertsLoaded = false;
                bannerLoaded = false;
                adverts = null;
                bannerResponse = null;
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // readIntentExtras must come first, because the two following steps read the fields it
        // sets.
        readIntentExtras();
        showSuccessInfo();
        initViewModels();
	}
}
