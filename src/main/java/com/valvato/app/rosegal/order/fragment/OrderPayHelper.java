/*
 * Runs payment for a placed order on behalf of a host fragment. startPlaceOrder either asks the
 * server for a pay URL (requestCommonPay) and passes its token to HQPayManager, or, for recall
 * orders, goes straight to checking the given URL. The host must forward its onActivityResult
 * here. Request code 4 reads HQPayManager's result and passes any returned URL to handlePayUrl,
 * which queries the payment result, updates the order status and opens the success screen through
 * onPaySuccess. Shared state lives in fields: orderInfo (filled by fillOrderInfo), goodsList for
 * analytics, the order ids and currencyConvert. When no usable pay URL, token or paid status is
 * obtained, the order detail screen opens instead, though some cancel paths do so only when
 * currencyConvert is false.
 */
package com.valvato.app.rosegal.order.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.events.DefaultEventBean;
import app.events.EventBusManager;
import app.events.TrackingEvents;
import app.api.ApiClient;
import app.api.ServiceLocator;
import app.support.CollectionUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import http.HttpHeader;

import com.valvato.app.rosegal.RosegalApplication;
import com.valvato.app.rosegal.dialogs.LoadingDialogFragment;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.mvvm.order.OrderSucceedActivity;
import com.valvato.app.rosegal.mvvm.order.bean.OrderGoodsBean;
import com.valvato.app.rosegal.order.activity.OrderDetailActivity;
import com.valvato.app.rosegal.order.entitys.PayResultBean;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.util.CartOrderManager;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.ContactUsNavigator;
import com.valvato.app.rosegal.util.GroupSettings;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.PayMonitorUtil;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.ui.HQPayMainActivity;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.rosegal.R;

import payment.PayParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.network.AppApi;
import app.network.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.crypto.AsyncLoadTask;
import app.currency.AppSettingsCache;
import app.analytics.GoodsItem;
import app.analytics.AnalyticsEvent;

import com.valvato.hqpay.config.HQPayManager;

/**
 * Keeps per-payment state in fields, so one instance follows one order at a time; each
 * startPlaceOrder call overwrites orderSn, orderId and paySource.
 */
public class OrderPayHelper {

    private static final String TAG = "p0";

    /**
     * Created lazily by showLoading and cleared by dismissLoading; message and cancelable are only
     * applied when a new dialog is built, so a second showLoading before dismissal reuses the
     * first settings.
     */
    private LoadingDialogFragment loadingDialog;
    /**
     * Order data used for analytics and the success screen; set through setOrderInfo or created on
     * demand by fillOrderInfo and onActivityResult. onPaySuccess and the analytics methods return
     * early while it is null.
     */
    private PayParams orderInfo;
    /**
     * Items reported to analytics; a null or empty list makes sendGaCheckoutStep,
     * sendGaTransaction and uploadOrderGoods send nothing.
     */
    private List<OrderGoodsBean> goodsList;
    private Fragment fragment;
    private OrderPayListener payListener;

    /**
     * A returned pay URL containing either fragment is treated by handlePayUrl as a payment to
     * verify with the server.
     */
    final   String payOkUrlPart     = "m-flow-a-payok" + ".htm";
    final   String appReturnUrlPart = "m-flow-a-app_return" + ".htm";
    /**
     * Besides switching convertPrice between dividing by the order rate and returning the raw
     * price, false makes the cancel paths open order detail and makes queryOrderPayment finish the
     * host activity after success.
     */
    private boolean currencyConvert = true;//是否开启货币转换
    /**
     * Set by startPlaceOrder and forwarded unchanged to the success screen as PAY_SOURCE.
     */
    private int     paySource;
    private boolean isRecallOrder;
    /**
     * Set by startPlaceOrder; used by the cancel feedback dialog and the pay monitor when order
     * detail is opened.
     */
    private String  orderSn;
    /**
     * Also copied into orderInfo by fillOrderInfo and reported by submitOrderData, so it must be
     * set before a payment result is processed.
     */
    private String  orderId;
    /**
     * Starts false and is only reassigned when the payment query returns status 1 or 2; forwarded
     * as PAY_IS_PENDING.
     */
    private boolean payPending;

    /**
     * The fragment hosts dialogs, starts activities and is the result target of
     * HQPayManager.startPay, so it must be attached while payment runs.
     */
    public OrderPayHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setPayListener(
            OrderPayListener payListener) {
        this.payListener = payListener;
    }

    public void setGoodsList(
            List<OrderGoodsBean> goodsList) {
        this.goodsList = goodsList;
    }

    public void setCurrencyConvert(boolean currencyConvert) {
        this.currencyConvert =
                currencyConvert;
    }

    /**
     * 绑定订单明细
     */
    public void setOrderInfo(PayParams orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * 显示进度弹框
     */
    public void showLoading(boolean cancelable, String msg) {
        // Without an attached fragment there is no usable fragment manager; in that case no dialog
        // is created or shown.
        if (fragment.isAdded()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogFragment();
                loadingDialog.setCancelable(cancelable);
                loadingDialog.setMessage(msg);
            }
            loadingDialog.showSafely(fragment.getFragmentManager(),
                    "dialog");
        }

    }

    /**
     * 启动HQPayManager进行支付
     */
    public void launchHqPay(String token, String soaRequestUrl) {
        // An empty token means the payment screen cannot start, so the user lands on order detail
        // instead.
        if (!TextUtils.isEmpty(token)) {
            HQPayConfig.Builder builder =
                    HQPayConfig.newBuilder();
            builder.setSoaRequestUrl(soaRequestUrl);
            builder.setVersionName("7.0.8");
            builder.setShowSurvey(false);
            // Test mode follows whether the app runs against a custom API environment.
            builder.setTestEnv(AppApi.getInstance().isCustomEnvironment());
            // The config callback receives the payment activity, which showBackPayDialog uses both
            // as the dialog context and as the target of cancelPay.
            builder.setCallback(this::showBackPayDialog);
            builder.setAppName("shopapp");
            // init must run before startPay; request code 4 is the value onActivityResult matches
            // to read the result.
            HQPayManager.init(fragment.getActivity(),
                    builder.build());
            HQPayManager.startPay(fragment, 4);
        } else {
            openOrderDetail();
        }
    }

    /**
     * 显示返回付款的弹框
     */
    private void showBackPayDialog(HQPayMainActivity activity) {
        // An empty status shows a plain confirm dialog, where the negative button just dismisses
        // and keeps the user on the payment screen; otherwise a feedback dialog for the current
        // orderSn is shown.
        if (TextUtils.isEmpty(RosegalApplication.getInstance2().getAfStatus())) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_back_pay_title)
                    .setMessage(R.string.dialog_back_pay_content)
                    .setNegativeButton(R.string.dialog_back_pay_continue_payment,
                            null)
                    .setPositiveButton(R.string.dialog_back_pay_sure,
                            (dialog, which) -> onBackPayConfirm(activity,
                                    dialog,
                                    which))
                    .show();
        } else {
            // Submitting the feedback cancels the payment through the same cancelPay as the plain
            // dialog's confirm button.
            CancelPayFeedbackDialog.newBuilder(activity)
                    .setOrderSn(orderSn)
                    .setOnSubmitListener(activity::cancelPay)
                    .show();
        }
    }

    /**
     * 关闭弹框
     */
    public void dismissLoading() {
        // Clearing the reference lets the next showLoading build a fresh dialog with its own
        // message and cancelable flag.
        if (fragment.isAdded() && loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }


    /**
     * 在onActivityResult回调中处理支付结果
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data, boolean finishPlaceOrderActivity) {
        // This result carries order fields in the intent extras rather than in HQPayManager's
        // stored result.
        if (requestCode ==
                3) {
            // Ensures the cancel branch below and onPaySuccess have an object to read even when no
            // order data was bound.
            if (orderInfo == null) {
                orderInfo =
                        new PayParams();
            }
            if (resultCode ==
                    Activity.RESULT_OK) {
                String showVipState = "";
                boolean showPayPopup = false;
                if (data != null) {
                    String couponCode = data.getStringExtra("couponCode");
                    showPayPopup = data.getBooleanExtra("show_popup",
                            false);
                    showVipState =
                            data.getStringExtra("return_coupon");
                    //需要支付时,data中回传的数据
                    String paymentName =
                            data.getStringExtra("paymentName");
                    String orderSn = data.getStringExtra("order_sn");
                    String orderAmount = data.getStringExtra("order_amount");
                    String orderCurrency =
                            data.getStringExtra("order_currency");
                    String orderSign = data.getStringExtra("order_sign");
                    String rate = data.getStringExtra("order_rate");
                    // A missing order_amount makes Double.parseDouble throw a
                    // NullPointerException, and a non-numeric one a NumberFormatException; no
                    // deduct amount or pay code comes with this result, hence 0 and null.
                    fillOrderInfo(paymentName, couponCode, orderSn,
                            Double.parseDouble(orderAmount), orderCurrency,
                            orderSign, rate, 0, null);
                }
                // Runs even when data is null, using whatever orderInfo already holds.
                onPaySuccess(showPayPopup,
                        showVipState,
                        finishPlaceOrderActivity);


            } else if (resultCode ==
                    Activity.RESULT_CANCELED) {
                // On cancel, order detail opens only when conversion is off, but the cancel mark
                // is always saved.
                if (!currencyConvert) {
                    openOrderDetail();
                }
                PayMonitorUtil.savePayMonitor(fragment.getActivity(),
                        orderInfo.getOrderSn(),
                        "cancel");
            }


        } else if (requestCode
                == 4) {
            // url stays null unless the result is OK and the pay code is 0; a null url sends
            // handlePayUrl into its cancel branch.
            String url = null;
            boolean fromContactUs = false;
            if (resultCode ==
                    Activity.RESULT_OK) {
                int code = HQPayManager.getPayResult().payResultCode;
                // Code 200, like any code other than 0, leaves url null, so only code 0 leads to a
                // payment-result query.
                switch (code) {
                    case 0:
                        //返回跳转url,需要检查支付结果
                        url = HQPayManager.getPayResult().payResultUrl;
                        break;
                    case 200:
                        break;
                }
                // Opening contact us also suppresses the failure toast later shown by
                // openOrderDetailAndTip.
                if (HQPayManager.getPayResult().goToContactUs) {
                    fromContactUs = true;
                    new ContactUsNavigator().openContactUs(this.fragment.getActivity());
                }
            }
            handlePayUrl(url, false, fromContactUs);//处理网址，查询支付结果或返回订单详情

        }
    }


    /**
     * 用户点击确认后回调，处理支付失败
     */
    private static void onBackPayConfirm(HQPayMainActivity activity,
                                         DialogInterface dialog, int which) {
        // Confirming in the back-pay dialog abandons the payment on the payment activity; the
        // dialog and button arguments are not needed.
        activity.cancelPay();
    }

    /**
     * 去支付成功页面
     */
    public void onPaySuccess(boolean showSendRateCoupon,
                             String showVipState,
                             boolean finishPlaceOrderActivity) {
        // Without order data there is nothing to show, so no events, analytics or navigation
        // happen.
        if (orderInfo ==
                null) {
            return;
        }
        LogUtil.logDebug(TAG,
                "支付成功后，跳转至支付成功页面");

        // The paid event fires now and again through notifyOrderPaidDelayed 1000 ms later; new
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread used by the callbacks here.
        EventBusManager.getInstance().notifyOrderPaid();
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                EventBusManager.getInstance().notifyOrderPaidDelayed();
            }
        };
        handler.postDelayed(runnable,
                1000);

        EventBusManager.getInstance().notifyOrderChanged();

        // GA 流程第三步 订单支付成功
        try {
            sendGaCheckoutStep(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendGaTransaction();

        // Unlike the two analytics calls above, this one is not wrapped, so an exception thrown
        // from its final report reaches the caller.
        uploadOrderGoods();

        // The success screen reads these extras; price, currency and rate come straight from
        // orderInfo, unconverted.
        Intent intent = new Intent(fragment.getActivity(),
                OrderSucceedActivity.class);
        intent.putExtra("ORDER_PAY_CODE",
                orderInfo.getPayCode());
        intent.putExtra("ORDER_PAY_WAY",
                orderInfo.getPayWay());
        intent.putExtra("ORDER_SN",
                orderInfo.getOrderSn());
        intent.putExtra("ORDER_ID",
                orderInfo.getOrderId());
        intent.putExtra("ORDER_TOTAL_PRICE",
                orderInfo.getTotalPrice());
        intent.putExtra("currency",
                orderInfo.getCurrency());
        intent.putExtra("currency_rate",
                orderInfo.getCurrencyRate());
        intent.putExtra("currency_symbol",
                orderInfo.getCurrencySymbol());
        intent.putExtra("SHOW_GUIDE_REVIEW",
                showSendRateCoupon);
        intent.putExtra("PAY_SOURCE",
                paySource);
        intent.putExtra("PAY_IS_PENDING",
                payPending);
        fragment.startActivity(intent);

        // queryOrderPayment passes !currencyConvert, so the host activity is finished only when
        // conversion is off on that path.
        if (finishPlaceOrderActivity) {
            fragment.getActivity().finish();
        }
    }

    /**
     * 发送步骤ga
     */
    private void sendGaCheckoutStep(int checkoutStep) {
        // Reports the checkout step with every item priced through convertPrice; any exception,
        // for example from an unusable rate, is swallowed and nothing is sent.
        if (orderInfo ==
                null) {
            return;
        }
        if (CollectionUtils.isNotEmpty(goodsList)) {
            try {
                List<Product> productList =
                        new ArrayList<>();
                for (OrderGoodsBean goodsInfo :
                        goodsList) {
                    Product product =
                            new Product();
                    product.setId(goodsInfo.getGoods_id());
                    product.setName(goodsInfo.getGoods_title());
                    product.setCategory(goodsInfo.getCat_name());
                    BigDecimal goodsPrice =
                            convertPrice(goodsInfo.getGoods_price(),
                                    orderInfo.getCurrencyRate());
                    product.setPrice(goodsPrice.doubleValue());
                    product.setQuantity(goodsInfo.getGoods_number());
                    productList.add(product);
                }
                ProductAction productAction =
                        new ProductAction(ProductAction.ACTION_CHECKOUT);
                productAction.setCheckoutStep(checkoutStep);
                String payWay = orderInfo.getPayWay();
                // The checkout option is only attached for a non-empty pay way.
                if (payWay != null && !"".equals(payWay)) {
                    productAction.setCheckoutOptions(payWay);
                }
                LogUtil.logDebug(TAG,
                        "结账流程step3 pay success");
                AnalyticsTracker.getInstance().sendCheckoutStep(fragment.getActivity(),
                        fragment.getString(R.string.screen_name_order_success),
                        productList, productAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送订单 ga
     */
    private void sendGaTransaction() {
        // Reports a purchase whose revenue is the actual paid fee as stored, while item prices and
        // shipping go through convertPrice.
        if (orderInfo ==
                null) {
            return;
        }
        if (CollectionUtils.isNotEmpty(goodsList)) {
            try {
                //创建商品
                List<Product> productList =
                        new ArrayList<>();
                for (OrderGoodsBean goodsInfo :
                        goodsList) {
                    Product product =
                            new Product();
                    product.setId(goodsInfo.getGoods_id());
                    product.setName(goodsInfo.getGoods_title());
                    product.setCategory(goodsInfo.getCat_name());
                    // With conversion on, 10.0 at rate "3" becomes 3.33; with it off, the price is
                    // sent unchanged.
                    BigDecimal price =
                            convertPrice(goodsInfo.getGoods_price(),
                                    orderInfo.getCurrencyRate());
                    product.setPrice(price.doubleValue());
                    product.setQuantity(goodsInfo.getGoods_number());
                    productList.add(product);
                }

                BigDecimal shippingPrice =
                        convertPrice(orderInfo.getShippingFee(),
                                orderInfo.getCurrencyRate());


                ProductAction productAction =
                        new ProductAction(ProductAction.ACTION_PURCHASE)
                                .setTransactionId(orderInfo.getOrderSn())
                                .setTransactionRevenue(orderInfo.getActualPayFee().doubleValue())
                                .setTransactionShipping(shippingPrice.doubleValue())
                                .setTransactionCouponCode(orderInfo.getCouponCode());
                AnalyticsTracker.getInstance()
                        .sendTransaction(fragment.getActivity(),
                                "transaction",
                                productList, productAction);
                LogUtil.logDebug(TAG,
                        "用户成功支付订单，上传订单数据至GA商务数据");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传支付完成后的订单商品列表
     */
    private void uploadOrderGoods() {
        // Needs both items and order data; either missing skips the report.
        if (CollectionUtils.isEmpty(goodsList) ||
                orderInfo ==
                        null) {
            return;
        }
        List<GoodsItem> items =
                new ArrayList<>();

        StringBuilder orderGoodsIds =
                new StringBuilder();
        StringBuilder orderGoodsCosts =
                new StringBuilder();
        StringBuilder orderGoodsCounts =
                new StringBuilder();
        StringBuilder orderGoodsGrade1IDs =
                new StringBuilder();
        // An exception part way through leaves items partly filled, and the report below is still
        // submitted with what was built.
        try {
            List<String> orderGoodsNames = new ArrayList<>();
            for (OrderGoodsBean goods :
                    goodsList) {
                orderGoodsIds.append(goods.getGoods_sn())
                        .append(",");
                // The same converted value is used for the item price and the cost string, so both
                // agree on scale.
                BigDecimal goodsPrice =
                        convertPrice(goods.getGoods_price(),
                                orderInfo.getCurrencyRate());
                orderGoodsCosts.append(goodsPrice.toString())
                        .append(",");
                orderGoodsCounts.append(goods.getGoods_number())
                        .append(",");
                orderGoodsGrade1IDs.append(goods.getCat_name())
                        .append(",");
                orderGoodsNames.add(goods.getGoods_title());
                GoodsItem goodsItemBean =
                        new GoodsItem();
                goodsItemBean.goodsSn = goods.getGoods_sn();
                goodsItemBean.price = goodsPrice.toString();
                goodsItemBean.quantity = goods.getGoods_number();
                goodsItemBean.catPath = goods.getCat_name();
                goodsItemBean.goodsName = goods.getGoods_title();
                items.add(goodsItemBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The recall type is 1 only for the recent unpaid order tracked in settings, otherwise 0.
        int dataSource = getRecallOrderType();
        String orderSn = orderInfo.getOrderSn();
        BigDecimal actualPayFee =
                orderInfo.getActualPayFee();
        String payType = orderInfo.getPayWay();
        // The order's discount price is passed through as the event's discount field.
        double order_rate = orderInfo.getDiscountPrice();
        submitOrderData(orderSn,
                items,
                actualPayFee.doubleValue(),
                payType, order_rate,
                dataSource);
    }

    /**
     * 更新订单支付状态后进入支付成功页面
     */
    private void queryOrderPayment() {
        // Marks the order as status "1" with its total price, then opens the success screen
        // whether the update succeeds, fails or throws.
        try {
            CartOrderManager.getInstance()
                    .changeOrderStatus(fragment.getActivity(),
                            orderInfo.getOrderSn(), "1",
                            String.valueOf(orderInfo.getTotalPrice()),
                            new ResponseCallback() {
                                @Override
                                public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                                    // getTag is used here because the anonymous callback logs
                                    // through the outer class's static tag.
                                    LogUtil.logDebug(OrderPayHelper.getTag(),
                                            "onSuccess=" +
                                                    responseString);
                                    onPaySuccess(false, "0",
                                            !currencyConvert);
                                }

                                @Override
                                public void onError(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable) {
                                    LogUtil.logDebug(OrderPayHelper.getTag(),
                                            "onFailure=" +
                                                    responseString);
                                    onPaySuccess(false, "0",
                                            !currencyConvert);
                                }

                            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure before the request is sent, such as a null orderInfo, still leads to
            // onPaySuccess, which then returns at its null check.
            onPaySuccess(false, "0", !currencyConvert);
        }

    }

    /**
     * 上报订单事件
     */
    private void submitOrderData(String orderSn,
                                 List<GoodsItem> goodsList,
                                 double totalPrice, String payName,
                                 double totalRate,
                                 int recallOrderType) {
        // orderId comes from the field set by startPlaceOrder, not from orderInfo; shipping is
        // converted like item prices, so a rate convertPrice cannot use makes this method throw.
        AnalyticsEvent event = new DefaultEventBean();
        event.orderId = orderId;
        event.orderSn = orderSn;
        event.productList = goodsList;
        event.usdTotalPrice = totalPrice;
        event.payName = payName;
        event.shipping = convertPrice(orderInfo.getShippingFee(),
                orderInfo.getCurrencyRate()).doubleValue();
        event.couponCode = orderInfo.getCouponCode();
        event.discountPrice = totalRate;
        event.recallOrder = recallOrderType;
        TrackingEvents.trackCustomEvent(event);
    }

    /**
     * 获取订单是否为召回订单类型
     *
     * @return 0 表示否，1 表示是
     */
    private int getRecallOrderType() {
        // Returns 1 when the stored unpaid order id equals this order's id and was shown under
        // 86,400,000 ms (24 hours) ago. For example, the same id shown 23 hours ago gives 1 and 25
        // hours ago gives 0; the default show time of 0 makes the age huge, so unset settings give
        // 0.
        int recall = 0;
        if (orderInfo != null) {
            long showTime =
                    GroupSettings.getDefault("unpaid_order_show_time",
                            0L);
            String orderId =
                    GroupSettings.getDefault("unpaid_order_id",
                            "");
            boolean isOrder =
                    orderId.equals(orderInfo.getOrderId());
            boolean isCacheValidate =
                    System.currentTimeMillis() -
                            showTime < 86400000L;
            if (isOrder && isCacheValidate) {
                recall = 1;
            }
        }

        LogUtil.logDebug(TAG, "获取订单类型:（0为非召回订单，1为A版本召回订单，2为B版本召回订单）" + recall);
        return recall;
    }

    /**
     * 转换货币
     */
    private BigDecimal convertPrice(double price, String rate) {
        // String.valueOf keeps the short decimal form, so 0.1 becomes exactly 0.1 rather than its
        // binary expansion.
        BigDecimal toConvert = new BigDecimal(String.valueOf(price));
        if (currencyConvert) {
            // The quotient is rounded half-up (mode 4) to two places. For example, 13.0 at rate
            // "6.5" gives 2.00. A null, zero or non-numeric rate throws.
            return toConvert.divide(new BigDecimal(rate),
                    2, 4)
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        // Without conversion the value keeps its own scale, such as 12.5 rather than 12.50.
        return toConvert;
    }

    /**
     * 转换货币
     */
    private BigDecimal convertDiscount(double price, String rate) {
        // Unlike convertPrice, this divides regardless of currencyConvert and falls back to the
        // raw price on any failure. For example, 10.0 at rate "4" gives 2.50, while 50.0 at rate
        // "0" throws ArithmeticException inside and returns 50.0.
        try {
            BigDecimal decimal = new BigDecimal(String.valueOf(price));
            return decimal.divide(new BigDecimal(rate),
                    2,
                    BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BigDecimal(String.valueOf(price));
    }

    /**
     * orderInfo must be non-null here, since both branches read its order number.
     */
    private void handlePayUrl(String url, boolean reorder,
                              boolean fromContactUs) {
        // A recall order (reorder true) is verified for any non-empty URL; otherwise the URL must
        // contain one of the two return fragments. A null or empty URL always takes the cancel
        // branch.
        if (!TextUtils.isEmpty(url) &&
                (url.contains(payOkUrlPart) ||
                        url.contains(appReturnUrlPart) || reorder)) {
            //分解url参数:pn,sign
            String pay_sn = CommonUtils.getUrlParamDecoded("pn", url, true);
            // The decoded pn and sign parameters are what the server needs to confirm this
            // specific payment.
            String sign = CommonUtils.getUrlParamDecoded("sign", url, true);
            //查询接口请求服务器
            queryPaymentResult(orderInfo.getOrderSn(), pay_sn, sign);
        } else {
            // Order detail opens here only when conversion is off; the cancel mark is saved either
            // way.
            if (!currencyConvert) {
                openOrderDetailAndTip(fromContactUs);
            }
            PayMonitorUtil.savePayMonitor(fragment.getActivity(),
                    orderInfo.getOrderSn(), "cancel");
        }
    }


    /**
     * 打开订单详情并展示 本地消息
     */
    private void openOrderDetail() {
        openOrderDetailAndTip(false);
    }

    /**
     * 打开订单详情
     */
    private void openOrderDetailAndTip(boolean fromContactUs) {
        // Uses the orderSn and orderId fields from startPlaceOrder, not orderInfo, so it works
        // even before any order data is filled.
        PayMonitorUtil.savePayMonitor(fragment.getContext(), orderSn,
                "cancel");
        Intent intent =
                new Intent(fragment.getContext(),
                        OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        fragment.getContext().startActivity(intent);
        // The host is finished unless it is the main activity, which must stay open.
        if (!(fragment.getActivity() instanceof MainActivity)) {
            fragment.getActivity().finish();
        }

        // The failure toast is skipped when the user was sent to contact us.
        if (!fromContactUs) {
            ToastHelper.showLongResource(R.string.order_pay_fail_tips);
        }
    }

    /**
     * 查询支付结果
     */
    private void queryPaymentResult(String orderSn, String paySn,
                                    String sign) {
        // Asks the server for the payment status of the given order and payment number, using the
        // sign from the return URL.
        RequestParam param = new RequestParam();
        JSONObject jsonObject = new JSONObject();
        String token = UserSessionHelper.getApiToken();
        try {
            jsonObject.put("api_token", token);
            jsonObject.put("order_sn", orderSn);
            jsonObject.put("pay_sn", paySn);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("m_action", "v5_2.payment.get_payment_result");
        param.putDes("m_param", jsonObject.toString());

        // The loading dialog is not cancelable while the result is pending.
        showLoading(false, null);
        ServiceLocator.getMainService()
                .getPaymentResult(param.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<PayResultBean>(fragment.getActivity()) {
                    @Override
                    public void onNext(PayResultBean bean) {
                        if (bean != null && bean.isSuccess() && bean.getData() != null) {
                            PayResultBean.DataBean data = bean.getData();
                            // Status 1 and 2 both count as paid, with 2 marked pending; any other
                            // status, a failed response or missing data opens order detail.
                            if (data.getPay_status() == 1 || data.getPay_status() == 2) {
                                payPending = data.getPay_status() != 2 ? false : true;

                                // Order data is refreshed from the server before the status
                                // update, so the success screen and analytics use the server's
                                // amount, currency and rate.
                                fillOrderInfo(data.getPay_name(),
                                        data.getCoupon_code(),
                                        data.getOrder_sn(),
                                        data.getAmount(),
                                        data.getOrder_currency(),
                                        data.getOrder_sign(),
                                        String.valueOf(data.getOrder_rate()),
                                        data.getPay_deduct_amount(),
                                        data.getPay_code()
                                );
                                queryOrderPayment();
                            } else {
                                openOrderDetail();
                            }
                        } else {
                            openOrderDetail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The dialog is closed on completion and on error; onError also opens
                        // order detail.
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        openOrderDetail();
                    }
                });


    }

    /**
     * 填充自定义需要使用的数据
     */
    private void fillOrderInfo(String payName, String couponCode,
                               String orderSn, double orderFee,
                               String currency, String orderSign,
                               String currencyRate, double deductFee,
                               String payCode) {
        // The order id always comes from the field, not the server data.
        if (orderInfo ==
                null) {
            orderInfo =
                    new PayParams();
        }
        orderInfo.setOrderId(orderId);
        orderInfo.setCouponCode(couponCode);
        orderInfo.setPayCode(payCode);
        orderInfo.setPayName(payName);
        orderInfo.setOrderSn(orderSn);
        orderInfo.setOrderAmount(orderFee);
        // The USD amount uses convertDiscount, so it is divided by the rate even when
        // currencyConvert is false, and stays unconverted if the rate cannot be used.
        orderInfo.setUsdAmount(convertDiscount(orderFee,
                currencyRate));
        orderInfo.setCurrency(currency);
        orderInfo.setOrderSign(orderSign);
        orderInfo.setDeductAmount(deductFee);
        // A blank rate leaves any earlier rate in place, so price conversion keeps using it.
        if (!StringUtils.isBlank(currencyRate)) {
            orderInfo.setCurrencyRate(currencyRate);
        }
    }

    /**
     * 请求接口下发完成订单需要的参数
     */
    public void startPlaceOrder(String payUrl, String orderSn,
                                String orderId, int paySource) {
        // Non-recall entry point; see the overload below.
        startPlaceOrder(payUrl, orderSn, orderId, paySource, false);
    }

    /**
     * 请求接口下发完成订单需要的参数
     */
    public void startPlaceOrder(String payUrl, String orderSn,
                                String orderId, int paySource,
                                boolean isRecallOrder) {
        // These fields must be stored first, since the request callbacks and later result handling
        // read them.
        this.paySource = paySource;
        this.orderSn = orderSn;
        this.orderId = orderId;
        this.isRecallOrder = isRecallOrder;
        RosegalApplication.getInstance2().setFirstLaunch(false);
        // A recall order already has a pay URL to verify, so no new payment is requested.
        if (isRecallOrder) {
            handlePayUrl(payUrl, true, false);
        } else {
            requestCommonPay(payUrl, orderSn, orderId);
        }
        // 标记支付
        PayMonitorUtil.savePayMonitor(fragment.getActivity(), orderSn, "place");
    }

    /**
     * 获取paymentCode
     */
    public void requestCommonPay(String paymentCode, String ordersn,
                                 String orderId) {
        // Only orderId, along with the session, token and currency, goes into the request; the
        // server's reply decides whether the payment screen opens.
        RequestParam param = new RequestParam();
        JSONObject jsonObject = new JSONObject();
        String apiToken = UserSessionHelper.getApiToken();
        String sessionId = UserSessionHelper.getSessionId();
        String currency =
                AppSettingsCache.instance.getCurrencyName();
        try {
            jsonObject.put("api_token", apiToken);
            jsonObject.put("session_id", sessionId);
            jsonObject.put("currency", currency);
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("m_action",
                "v5_2.payment.to_common_pay");
        param.putDes("m_param", jsonObject.toString());
        // The user may cancel this loading dialog while the pay URL is fetched.
        showLoading(true, null);
        ApiClient.getUserApi()
                .toCommonPay(param.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>() {
                    @Override
                    public void onNext(String body) {
                        String url = null;
                        String soaToken = null;
                        boolean allTicketInvalid = false;
                        boolean navigateToPay = false;
                        try {
                            JSONObject json = new JSONObject(body);
                            // Only status 0 yields a URL and ticket flag; any other status leaves
                            // both unset and leads to order detail.
                            int status = json.optInt("status");
                            if (status == 0) {
                                JSONObject dataJson =
                                        json.getJSONObject("data");
                                url = dataJson.optString("pay_url");
                                allTicketInvalid =
                                        dataJson.optInt("is_total_invalid") ==
                                                1;
                                //解析token
                                soaToken = CommonUtils.getUrlParam("token",
                                        url);
                            }
                            // When every ticket is invalid the listener decides what happens and
                            // order detail is not opened; if no listener is set, nothing further
                            // happens.
                            if (allTicketInvalid && payListener != null) {
                                // 所有Ticket非法，交给监听处理
                                payListener.onPayResult(orderId, true);
                            } else if (!TextUtils.isEmpty(url) &&
                                    !TextUtils.isEmpty(soaToken)) {
                                // 跳转到HQ页面支付
                                navigateToPay = true;
                                launchHqPay(soaToken, url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A parse error, missing data, or a URL without a token opens order detail
                        // as the only remaining path.
                        if (!navigateToPay && !allTicketInvalid) {
                            // 当前方式出现问题，只能进入订单详情页面
                            openOrderDetail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request closes the dialog and opens order detail.
                        super.onError(e);
                        dismissLoading();
                        openOrderDetail();
                    }
                });
    }

    /**
     * Called when the server reports all tickets invalid, with the order id and true for
     * showGuideReview.
     */
    public interface OrderPayListener {
        void onPayResult(String orderId, boolean showGuideReview);
    }

    /**
     * Gives the anonymous callbacks access to the log tag.
     */
    static String getTag() {
        return TAG;
    }

}
