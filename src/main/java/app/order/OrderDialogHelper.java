/*
 * Singleton that drives order dialogs for a host screen: a prompt that opens the address editor,
 * an unpaid-order popup with a per-second countdown, and the buy-again flow that fetches an
 * order's goods and adds them to the cart. The fragment stored by showEditAddressDialog or
 * requestBuyAgainGoods is shared state that the loading dialog, cart callbacks and analytics
 * reports all read, so one of those two must run before showLoading, hideLoading or addAllToCart.
 * The unpaid popup is gated by tryShowUnpayOrder, which checks a once-per-day time key and the
 * cancel window before building views. Its dialog and remaining time live in fields that the
 * countdown stream polls until the dialog closes or time runs out. Buy-again shows a loading
 * dialog and calls the service, then either adds on-sale goods straight to the cart or first asks
 * through BuyAgainDialog when some goods are off sale.
 */
package app.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.ServiceLocator;
import app.network.crypto.AsyncLoadTask;
import app.support.CollectionUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import com.valvato.app.rosegal.cart.CartActivity;
import com.valvato.app.rosegal.dialogs.BuyAgainDialog;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.dialogs.LoadingDialogFragment;
import com.valvato.app.rosegal.entitys.AddCartGoodsBean;
import com.valvato.app.rosegal.entitys.OrderAddressBean;
import com.valvato.app.rosegal.entitys.UnpayOrderInfo;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.order.activity.OrderDetailActivity;
import com.valvato.app.rosegal.order.entitys.OrderBuyAgainBean;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.ui.activitys.NewAddressFragmentActivity;
import com.valvato.app.rosegal.util.CartOrderManager;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.DateUtils;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.RushBuyUtil;
import com.valvato.app.rosegal.view.RoundedBackgroundSpan;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.rosegal.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDialogHelper {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to every thread.
     */
    private static volatile OrderDialogHelper instance = null;

    public static OrderDialogHelper getInstance() {
        if (instance == null) {
            synchronized (OrderDialogHelper.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new OrderDialogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The unpaid-order popup currently shown; it is read by the click handlers and by the
     * countdown's takeWhile check, which stops ticking once this dialog is no longer showing.
     */
    private AlertDialog unpayDialog;
    /**
     * Reused across showLoadingDialog calls and cleared by hideLoading, so the cancelable flag and
     * message are applied only when a new one is created.
     */
    private LoadingDialogFragment loadingDialog;
    /**
     * Remaining time of the unpaid order in milliseconds, seeded from cancel_time seconds and
     * reduced by 1000 on each countdown tick; any popup this singleton shows uses the same field.
     */
    private long countdownMillis;
    /**
     * Host set by showEditAddressDialog and requestBuyAgainGoods; every method that shows loading,
     * opens the cart or reports goods reads it, so it must be set first.
     */
    private Fragment fragment;

    public void showEditAddressDialog(Fragment fragment, String orderId, OrderAddressBean orderAddressBean) {
        this.fragment = fragment;
        final CommonDialog builder = new CommonDialog();
        builder.setDialogCancelable(false)
                .setCanceledOnTouchOutside(true)
                .setTitle(R.string.order_edit_address_pop_title)
                .setMessage(R.string.order_edit_address_pop_content)
                .setNegativeButton(R.string.text_cancel, null)
                .setPositiveButton(R.string.text_order_address_modify,
                        view -> onEditAddressConfirmed(builder, orderId, orderAddressBean, view))
                .show(fragment.getChildFragmentManager(), "edit");
    }

    private void onEditAddressConfirmed(CommonDialog dialog, String orderId, OrderAddressBean orderAddressBean, View v) {
        dialog.dismiss();
        openEditAddress(orderId, orderAddressBean);
    }

    /**
     * Copies every address field into extras, together with tag edit and isFromOrderDetail, so the
     * address screen opens pre-filled; the result returns to the stored fragment under request
     * code 0x1001, which its onActivityResult must match.
     */
    private void openEditAddress(String order_sn, OrderAddressBean orderAddressBean) {
        Intent intent = new Intent(fragment.getContext(), NewAddressFragmentActivity.class);
        intent.putExtra("tag", "edit");
        intent.putExtra("isFromOrderDetail", true);
        intent.putExtra("order_sn", order_sn);
        intent.putExtra("firstname", orderAddressBean.getFirstname());
        intent.putExtra("lastname", orderAddressBean.getLastname());
        intent.putExtra("addressline1", orderAddressBean.getAddressline1());
        intent.putExtra("addressline2", orderAddressBean.getAddressline2());
        intent.putExtra("province", orderAddressBean.getProvince());
        intent.putExtra("city", orderAddressBean.getCity());
        intent.putExtra("zipcode", orderAddressBean.getZipcode());
        intent.putExtra("tel", orderAddressBean.getTel());
        intent.putExtra("country", orderAddressBean.getCountry());
        intent.putExtra("country_str", orderAddressBean.getCountry_str());
        intent.putExtra("operator", orderAddressBean.getOperator());
        intent.putExtra("email", orderAddressBean.getEmail());
        intent.putExtra("alt_operator", orderAddressBean.getAlt_operator());
        intent.putExtra("alt_tel", orderAddressBean.getAlt_tel());
        fragment.startActivityForResult(intent, 0x1001);
    }

    public void showLoading() {
        showLoadingDialog(true, null);
    }

    public void showLoadingDialog(boolean cancelable, String text) {
        // Does nothing when the stored fragment is not attached, since its fragment manager cannot
        // show dialogs then.
        if (!fragment.isAdded()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogFragment();
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setMessage(text);
        }
        // showSafely also runs on a reused dialog, so repeated calls without hideLoading show the
        // same instance rather than stacking new ones.
        loadingDialog.showSafely(fragment.getFragmentManager(), "dialog");
    }

    /**
     * Returns true whenever the show conditions pass, even if the dialog then returns early
     * because the activity is finishing or an exception is thrown while building it.
     */
    public boolean tryShowUnpayOrder(FragmentActivity activity, UnpayOrderInfo unpayOrderInfo, boolean suppress) {

        if (shouldShowUnpayOrder(unpayOrderInfo, suppress)) {
            try {
                showUnpayOrderDialog(activity, unpayOrderInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }

    @SuppressWarnings("deprecation")
    private void showUnpayOrderDialog(FragmentActivity activity, UnpayOrderInfo unpayOrderInfo) {
        // Skips all work, including recording the show time, for an activity that is finishing or
        // destroyed.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // Passes the current time under the key that shouldShowUnpayOrder reads for its same-day
        // check.
        GroupSettings.queryDefault("last_show_unpay_order_time", System.currentTimeMillis());
        // Dialog width is the screen width less 30dp on each side; the window is sized to it after
        // show().
        int baseWidth = DeviceUtil.getScreenWidth() - CommonUtils.dpToPx(30) * 2;
        unpayDialog = new AlertDialog.Builder(activity).create();
        unpayDialog.setCancelable(false);
        // An empty ColorDrawable is transparent, so it replaces the default dialog background and
        // the inflated layout's own background shows.
        unpayDialog.getWindow().setBackgroundDrawable(new ColorDrawable());

        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unpay_order, null);
        LinearLayout ll_items = (LinearLayout) view.findViewById(R.id.ll_items);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);

        // cancel_time is in seconds; e.g. 3600 gives 3,600,000 ms, which formatCountdown draws at
        // once so the label is filled before the first tick.
        countdownMillis = unpayOrderInfo.getData().getOrder_detail().getCancel_time() * 1000L;
        formatCountdown(tv_time, countdownMillis);
        tv_pay.setText(R.string.btn_pay_now);

        List<UnpayOrderInfo.DataBean.OrderDetailBean.GoodsListBean> goodsList = unpayOrderInfo.getData().getOrder_detail().getGoods_list();
        ll_items.removeAllViews();
        int space = CommonUtils.dpToPx(8);

        int size = unpayOrderInfo.getData().getSku_count();
        if (size == 1) { // 1个商品时
            space = 0;
        }
        int viewCount = size > 3 ? 4 : size; // 超过3个时显示4个，最后一个显示(...)
        // With more than three SKUs the row divides by 3.3, so three thumbnails leave room for the
        // trailing count label; otherwise it is split into three equal slots.
        String nums = size > 3 ? "3.3" : "3";
        // The inset is 12dp times 3 for the longer row and 28dp times 2 otherwise; the next line
        // takes 16dp more off before dividing.
        int itemsWidth = size > 3 ? baseWidth - CommonUtils.dpToPx(12) * 3 : baseWidth - CommonUtils.dpToPx(28) * 2;
        String pWidth = String.valueOf(itemsWidth - CommonUtils.dpToPx(8) * 2);
        // Rounding mode 4 is HALF_UP at two decimals, then truncated to int; e.g. 900px / 3.3 =
        // 272.73, giving 272px per thumbnail.
        int iWidth = new BigDecimal(pWidth).divide(new BigDecimal(nums), 2, 4).intValue();
        // Only indexes 0 to 2 become images, so goods_list must hold at least min(sku_count, 3)
        // entries; index 3 exists only when sku_count exceeds 3 and becomes the count label.
        for (int i = 0; i < viewCount; i++) {
            if (i < 3) {
                ImageView iv = new ImageView(activity);
                iv.setBackgroundColor(activity.getResources().getColor(R.color.gray));
                iv.setBackgroundResource(R.drawable.shape_related_bg);
                iv.setPadding(CommonUtils.dpToPx(1), CommonUtils.dpToPx(1), CommonUtils.dpToPx(1), CommonUtils.dpToPx(1));
                // Added before reading layout params: addView assigns LinearLayout default params,
                // which makes the cast below valid.
                ll_items.addView(iv);

                // Height is width times 4/3 for a 3:4 portrait thumbnail, e.g. 272px wide gives
                // 362px.
                int height = new BigDecimal(iWidth).multiply(new BigDecimal("4")).divide(new BigDecimal("3"), 2, 4).intValue();

                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) iv.getLayoutParams();
                lp2.width = iWidth;
                lp2.height = height;
                // The first image never has a leading margin; the rest use space, which is zero
                // when there is a single SKU.
                lp2.setMarginStart(i == 0 ? 0 : space);
                iv.setLayoutParams(lp2);

                ImageLoader.loadUrlWithConfig(iv, goodsList.get(i).getGoods_img(), ImageLoader.bitmapConfig);
            } else {
                TextView tv = new TextView(activity);
                // Shows the full SKU count above three bullet dots, e.g. (7) for seven SKUs.
                tv.setText("(" + size + ")" + "\n\u2022\u2022\u2022");
                tv.setGravity(Gravity.CENTER);
                tv.setPaddingRelative(CommonUtils.dpToPx(12), 0, 0, 0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.tx28));
                tv.setTextColor(activity.getResources().getColor(R.color.color_666666));
                ll_items.addView(tv);
            }
        }

        unpayDialog.setView(view);
        unpayDialog.show();
        // Sized after show(), once the dialog's window has been set up, to the precomputed
        // baseWidth with wrapped height.
        unpayDialog.getWindow().setLayout(baseWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        view.findViewById(R.id.iv_close).setOnClickListener(v -> onCloseUnpayDialog(v));
        // Tapping the thumbnail row opens the order detail without pay extras; the pay button also
        // passes order_sn and pay_url.
        ll_items.setOnClickListener(v -> onUnpayLayoutClick(activity, unpayOrderInfo, v));
        tv_pay.setOnClickListener(v -> onPayNowClick(unpayOrderInfo, activity, v));
        // Started after show(), because shouldContinueCountdown ends the stream as soon as the
        // dialog is not showing.
        startCountdown(tv_time);

        AnalyticsTracker.getInstance().trackScreen(activity, activity.getResources().getString(R.string.screen_name_home_order_pop), null);

        // Order id and show time are passed under their own keys only after the dialog is up.
        GroupSettings.queryDefault("unpaid_order_id", unpayOrderInfo.getData().getOrder_detail().getOrder_id());
        GroupSettings.queryDefault("unpaid_order_show_time", System.currentTimeMillis());
    }

    private void onCloseUnpayDialog(View v) {
        unpayDialog.dismiss();
    }

    private void onUnpayLayoutClick(FragmentActivity activity, UnpayOrderInfo unpayOrderInfo, View v) {
        openOrderDetail(activity, unpayOrderInfo.getData().getOrder_detail().getOrder_id());
        unpayDialog.dismiss();
    }

    private void onPayNowClick(UnpayOrderInfo unpayOrderInfo, FragmentActivity activity, View v) {
        String orderSn = unpayOrderInfo.getData().getOrder_detail().getOrder_sn();
        String payUrl = unpayOrderInfo.getData().getOrder_detail().getPay_url();
        openOrderDetailWithPay(activity, unpayOrderInfo.getData().getOrder_detail().getOrder_id(), orderSn, payUrl);
        unpayDialog.dismiss();
    }

    private void openOrderDetail(FragmentActivity activity, String orderId) {
        openOrderDetailWithPay(activity, orderId, null, null);
    }

    /**
     * order_sn and order_pay_url are null when reached from openOrderDetail, so the detail screen
     * then gets only the order id.
     */
    private void openOrderDetailWithPay(FragmentActivity activity, String orderId, String orderSn, String payUrl) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("order_pay_url", payUrl);
        activity.startActivity(intent);
        AnalyticsTracker.getInstance().trackEvent(activity, "HOME", "Unpaid Order", "CheckoutOrPayNowClick");

        // 标识为待付款订单页面
        GroupSettings.queryDefault("payAgainSource", 1);
    }

    @SuppressWarnings("CheckResult")
    private void startCountdown(TextView tvTime) {
        // Interval ticks run on RxJava's computation scheduler; onBackpressureDrop discards ticks
        // not yet consumed, and updates hop to the main thread because they touch the TextView.
        Flowable.interval(1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .takeWhile((i) -> shouldContinueCountdown(tvTime, i))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> updateCountdown(tvTime, i), e -> ignoreError(e));
    }

    private boolean shouldContinueCountdown(TextView tvTime, Long i) throws Exception {
        // Checked before each tick is delivered: the stream ends when the dialog is dismissed or
        // null, or when the remaining time is zero or below; the tick index is unused.
        return tvTime != null && unpayDialog != null && unpayDialog.isShowing() && countdownMillis > 0;
    }

    private void updateCountdown(TextView tvTime, Long i) throws Exception {
        if (tvTime != null) {
            // Each tick takes one second off the shared remaining time, e.g. 3,600,000 becomes
            // 3,599,000, then redraws; the last tick can reach 0 before takeWhile ends the stream.
            countdownMillis -= 1000;
            formatCountdown(tvTime, countdownMillis);
        }
    }

    /**
     * Error consumer that discards failures so the subscription has an error handler.
     */
    private static void ignoreError(Throwable e) throws Exception {
    }

    // Shown at most once per day, and only for orders that get cancelled within 24 hours
    @SuppressWarnings("deprecation")
    private boolean shouldShowUnpayOrder(UnpayOrderInfo unpayOrderInfo, boolean suppress) {
        // The default 0 is the epoch, which is never today, so an order never shown before can
        // show.
        long timeMillis = GroupSettings.getDefault("last_show_unpay_order_time", 0L);
        boolean sameDay = DateUtils.isSameDay(new Date(timeMillis), new Date(System.currentTimeMillis()));
        boolean shouldShow = !suppress && !sameDay;

        if (shouldShow && unpayOrderInfo != null && unpayOrderInfo.isSuccess() && unpayOrderInfo.getData() != null && unpayOrderInfo.getData().getOrder_detail() != null
                && unpayOrderInfo.getData().getOrder_detail().getOrder_id() != null) {
            long time = unpayOrderInfo.getData().getOrder_detail().getCancel_time();
            // cancel_time is seconds: 7200 gives 7,200,000 ms, under 86,400,000, so it shows; 0 or
            // 90,000 do not.
            if (time > 0 && time * 1000 < 24 * 60 * 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    private void formatCountdown(TextView tvTime, long millis) {
        try {
            String hms = RushBuyUtil.formatHms(millis);
            // Widens each colon to a colon plus two spaces, e.g. 01:23:45 becomes 01:  23:  45.
            String hms2 = hms.replaceAll(":", ":  ");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(hms2);
            // end is the hour length, so hours of any digit count are covered, while minutes and
            // seconds are taken to be two digits each.
            int end = hms2.split(":")[0].trim().length();

            // Highlight the hour, minute and second digits; each separator is ":  " (3 chars)
            spannableStringBuilder.setSpan(new RoundedBackgroundSpan(Color.parseColor("#FFC3C3"), Color.BLACK), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For 01:  23:  45, end is 2, giving spans [0,2), [5,7) and [10,12) over the three
            // numbers.
            spannableStringBuilder.setSpan(new RoundedBackgroundSpan(Color.parseColor("#FFC3C3"), Color.BLACK), end + 3, end + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new RoundedBackgroundSpan(Color.parseColor("#FFC3C3"), Color.BLACK), end + 3 + 5, end + 3 + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvTime.setText(spannableStringBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        if (!fragment.isAdded()) {
            return;
        }
        // Nulling the field makes the next showLoadingDialog create a fresh dialog with new
        // settings.
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    public void requestBuyAgainGoods(Fragment fragment, String order_sn) {
        // Stored first because showLoading and the response handling read the fragment.
        this.fragment = fragment;
        showLoading();
        RequestParam requestParam = new RequestParam();
        requestParam.put("m_action", "cart.buy_again.goods_list");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_sn", order_sn);
            // The order number and the session's api token form the JSON that putDes places under
            // m_param.
            jsonObject.put("api_token", UserSessionHelper.getApiToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParam.putDes("m_param", jsonObject.toString());
        ServiceLocator.getMainService().getBuyAgainGoods(requestParam.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<OrderBuyAgainBean>(fragment.getActivity()) {
                    @Override
                    public void onNext(OrderBuyAgainBean orderBuyAgainBean) {
                        // Loading is hidden on every outcome; a null body is treated like a
                        // timeout.
                        hideLoading();
                        if (orderBuyAgainBean == null) {
                            ToastHelper.showShortResource(R.string.request_timeout_str);
                        } else {
                            handleBuyAgainResponse(orderBuyAgainBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastHelper.showShortResource(R.string.request_timeout_str);
                    }
                });
        // Reported when the request is sent, not when it succeeds, so failed requests are counted
        // too.
        reportBuyAgainImpression();
    }

    private void handleBuyAgainResponse(OrderBuyAgainBean orderBuyAgainBean) {
        if (orderBuyAgainBean == null) {
            hideLoading();
            return;
        }

        // Set when addAllToCart runs, since that call shows and hides its own loading dialog.
        boolean requestCart = false;
        if (orderBuyAgainBean.isSuccess()) {
            List<OrderBuyAgainBean.DataBean.OnSaleGoodsListBean> on_sale_goods_list = orderBuyAgainBean.getData().getOn_sale_goods_list();
            List<OrderBuyAgainBean.DataBean.OffSaleGoodsListBean> off_sale_goods_list = orderBuyAgainBean.getData().getOff_sale_goods_list();
            // With nothing off sale every on-sale item goes straight to the cart; otherwise
            // BuyAgainDialog lists both sets and only the items passed to onConfirm are added.
            if (CollectionUtils.isEmpty(off_sale_goods_list)) {
                addAllToCart(on_sale_goods_list);
                requestCart = true;
            } else {
                showBuyAgainDialog(on_sale_goods_list, off_sale_goods_list);
            }
        } else {
            ToastHelper.showShort(orderBuyAgainBean.getMsg());
        }
        if (!requestCart) {
            hideLoading();
        }
    }

    private void showBuyAgainDialog(List<OrderBuyAgainBean.DataBean.OnSaleGoodsListBean> on_sale_goods_list, List<OrderBuyAgainBean.DataBean.OffSaleGoodsListBean> off_sale_goods_list) {
        final BuyAgainDialog dialog = new BuyAgainDialog();
        dialog.setData(on_sale_goods_list, off_sale_goods_list, new BuyAgainDialog.Callback2() {
            @Override
            public void onConfirm(List<OrderBuyAgainBean.DataBean.OnSaleGoodsListBean> bean) {
                addAllToCart(bean);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show(fragment.getChildFragmentManager(), "buy");
    }

    /**
     * Uses the fragment set by an earlier call; an empty or null list returns before any loading
     * dialog is shown.
     */
    public void addAllToCart(List<OrderBuyAgainBean.DataBean.OnSaleGoodsListBean> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        List<AddCartGoodsBean> list = new ArrayList<>();
        for (OrderBuyAgainBean.DataBean.OnSaleGoodsListBean item : data) {
            // Each on-sale item is sent with its goods id, quantity and suit ids; the third
            // argument is always null here.
            list.add(new AddCartGoodsBean(item.getGoods_id(), item.getNum(), null, item.getSuit_ids()));
        }
        showLoading();
        CartOrderManager.getInstance().addToCart(list, null, new AsyncLoadTask<String>() {
            @Override
            public void onNext(String s) {
                if (!StringUtils.isBlank(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Status 0 counts as success: open the cart tagged order_buy_again, show
                        // the limited message when data.is_seckill_exceed is 1, then report the
                        // goods.
                        if ("0".equals(jsonObject.optString("status"))) {
                            CartActivity.startWithSource(fragment.getActivity(), "order_buy_again");
                            boolean isLimited = jsonObject.optJSONObject("data") != null
                                    && jsonObject.optJSONObject("data").optInt("is_seckill_exceed") == 1;
                            CartOrderManager.getInstance().showAddBagMessage(isLimited);
                            reportGoodsList(data);
                        } else {
                            ToastHelper.showShort(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.showShortResource(R.string.request_timeout_str);
                }
                // Runs after both the success and failure branches, including a JSON parse error.
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastHelper.showShortResource(R.string.request_timeout_str);
                hideLoading();
            }
        });
    }

    private void reportGoodsList(List<OrderBuyAgainBean.DataBean.OnSaleGoodsListBean> data) {
        if (CollectionUtils.isNotEmpty(data)) {
            for (OrderBuyAgainBean.DataBean.OnSaleGoodsListBean item : data) {
                // Each item sends a product view, then a product click carrying its price and
                // quantity.
                reportGoodsView(item);
                reportGoodsDetail(item);
            }
        }
    }

    private void reportGoodsDetail(OrderBuyAgainBean.DataBean.OnSaleGoodsListBean item) {
        try {
            Product product = new Product();
            product.setId(item.getGoods_id())
                    .setName(item.getGoods_name())
                    .setCategory(item.getCat_name())
                    .setPrice(item.getGoods_price())
                    .setQuantity(item.getNum());
            // A failure while building or reporting is printed and skips only this item's click
            // report.
            AnalyticsTracker.getInstance().trackProductClick(fragment.getActivity(), "detail", product);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportGoodsView(OrderBuyAgainBean.DataBean.OnSaleGoodsListBean item) {
        if (item != null) {
            Product product = new Product();
            product.setId(item.getGoods_id())
                    .setName(item.getGoods_name())
                    .setCategory(item.getCat_name());
            // Reported under the goods-detail screen name with an empty list name.
            AnalyticsTracker.getInstance().trackProductView(fragment.getActivity(), fragment.getString(R.string.screen_name_goods_detail), "", product);
        }
    }

    /**
     * Sends the buy-again promotion as a view on the order screen and needs a context;
     * reportBuyAgainImpression sends the same promotion as a bare impression.
     */
    public void reportBuyAgainPromotions(Context context) {
        List<Promotion> promotionLists = new ArrayList<>();
        Promotion promotion = new Promotion()
                .setId("")
                .setName("impression_buyagain")
                .setCreative("")
                .setPosition("1");
        promotionLists.add(promotion);
        AnalyticsTracker.getInstance().trackPromotionView(context,
                context.getResources().getString(R.string.screen_name_order), promotionLists);
    }

    public void reportBuyAgainImpression() {
        Promotion promotion = new Promotion()
                .setId("")
                .setName("impression_buyagain")
                .setCreative("")
                .setPosition("1");
        AnalyticsTracker.getInstance().trackPromotionImpression(promotion);
    }
}
