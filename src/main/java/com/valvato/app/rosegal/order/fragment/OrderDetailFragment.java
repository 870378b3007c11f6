/*
 * Loads one order's detail through OrderViewModel and renders its status, tracking, address,
 * goods, cash-on-delivery fees, price breakdown and bottom action buttons, then handles pay again,
 * cancel, buy again, copy, tracking, banner, help and address edits. initData reads the arguments,
 * creates the pay helper and requests the detail and adverts; observers attached in initView send
 * each response to its handler. renderOrderDetail copies the response into fields and then renders
 * in a fixed order. renderOrderStatus sets canReturn before renderGoodsList passes it to the
 * adapter. renderCodFees may negate codDiscount before renderPriceDetails subtracts it and
 * computes payAmount, which onActivityResult later hands to the pay helper.
 */
package com.valvato.app.rosegal.order.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import app.binding.OrderDetailBinding;

import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fz.common.utils.HtmlUtils;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.cart.CartActivity;
import com.valvato.app.rosegal.cms.AdvertBean;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.entitys.AddCartResponse;
import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.entitys.OrderAddressBean;
import com.valvato.app.rosegal.entitys.TrackValueBean;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.mvvm.order.bean.OrderGoodsBean;
import com.valvato.app.rosegal.order.activity.OrderTrackingActivity;
import com.valvato.app.rosegal.order.adapter.OrderDetailGoodsAdapter;
import com.valvato.app.rosegal.order.adapter.OrderTrackingListAdapter;
import com.valvato.app.rosegal.order.entitys.OrderDetailItem;
import com.valvato.app.rosegal.util.CartOrderManager;
import com.valvato.app.rosegal.util.DataCache;
import com.valvato.app.rosegal.util.DeepLinkUtil;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.GroupSettings;
import app.utils.LogUtil;
import app.utils.StringUtil;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.view.CountDownTimerView;
import com.valvato.app.rosegal.viewmodel.OrderViewModel;
import com.valvato.app.rosegal.viewmodel.ProductViewModel;
import com.rosegal.R;

import app.advert.AdvertTracker;
import app.advert.AdvertViewModel;
import app.events.EventBusManager;
import app.events.MyOrdersRefreshEvent;
import app.events.TrackingEvents;
import app.order.OrderDialogHelper;
import app.price.GoodsPriceHelper;
import app.support.CollectionUtils;
import app.support.NumberUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import payment.PayParams;

import app.recycler.decor.SpacingItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Most fields are filled from the detail response by renderOrderDetail and read later by the
 * render methods, click handlers and onActivityResult. initData fills orderId, payUrl and orderSn
 * from the arguments first, and a successful load overwrites payUrl and orderSn.
 */
public class OrderDetailFragment extends RGBaseFragment {
    public final String TAG = "OrderDetailFragment";

    private OrderDetailBinding binding;
    private String orderId;
    /**
     * payId is compared with "Cod" ignoring case to pick the cash-on-delivery paths in
     * renderCodFees, renderPriceDetails and canPayNow.
     */
    private String payId, payName, payUrl;

    /**
     * 货币单位
     */
    private String currency;

    /**
     * 货币符号
     */
    private String currencySymbol;
    /**
     * Created in initData, and recreated in onActivityResult if it is still null there; its pay
     * listener opens the goods-invalid dialog.
     */
    private OrderPayHelper payPresenter;
    private OrderViewModel orderViewModel;
    private AdvertViewModel commonViewModel;

    /**
     * Passed to every price view and to the goods adapter; currencySymbol receives the same
     * response value.
     */
    private String currencySign;

    /**
     * 订单汇率
     */
    private String orderRate;

    /**
     * 订单金额
     */
    private double orderAmount;

    /**
     * 优惠券抵扣
     */
    private double couponSave;

    /**
     * 货到付款折扣
     */
    private double codDiscount = 0;

    /**
     * 按订单汇率折算后的支付金额
     */
    BigDecimal payAmount;
    /**
     * Kept as a field because onActivityResult copies it into PayParams together with payAmount.
     */
    private double shippingFee;

    private String orderSn;
    /**
     * True only when the arguments carry both a non-empty pay URL and order number, which makes
     * initData start payment straight away.
     */
    private boolean canPayAgain;
    private String countryNum;
    /**
     * Set when is_show_buy_again is 1; the review flag below is set when is_review is 0.
     */
    private boolean showBuyAgain;
    private boolean canReview;

    /**
     * Computed in renderOrderStatus as status 11 or 4 with no custom goods, then read by
     * renderGoodsList.
     */
    private boolean canReturn;
    private double tax;
    private OrderAddressBean addressInfo;
    /**
     * Stays null until renderTrackInfo sees a non-empty ship list, and is passed unchanged as the
     * "track_list" extra.
     */
    private ArrayList<String> shipNumbers;
    private String orderTip;
    /**
     * 0, 1 and 2 select the cases in renderCodFees; any other value leaves the switch without
     * effect.
     */
    private int codType;
    private boolean showChange;
    private boolean isPayable;
    private String codPoundage;

    /**
     * Parsed from order_status; 3 picks the second reminder title and 4 picks the address layout.
     */
    private int orderStatus;
    private boolean hasCustomGoods;
    private OrderDetailGoodsAdapter goodsAdapter;

    /**
     * goodsList is the flat list of all goods used for the quantity count and the pay helper;
     * multiItems holds the group entries shown by the adapter.
     */
    private List<OrderGoodsBean> goodsList = new ArrayList<>();
    private List<MultiItemEntity> multiItems = new ArrayList<>();

    /**
     * Holds the first advert of the last non-empty load; handleBannerClick reads it.
     */
    private AdvertBean advert;
    private ProductViewModel productViewModel;

    /**
     * Each optional row is shown only when its amount is above zero, so zero and negative amounts
     * hide the row. The total and payAmount depend on codDiscount as left by renderCodFees, so
     * this must run after it. It finishes with renderTax and renderButtons.
     */
    private void renderPriceDetails(OrderDetailItem.DataBean detailItem) {
        double totalGoodsPrice = detailItem.getGoods_amount();
        double mobileDiscount = detailItem.getDiscount_app();
        couponSave = detailItem.getCoupon_save();
        shippingFee = detailItem.getShipping_fee();
        double shippingInsuranceFee = detailItem.getInsure_fee();
        double pointDeducted = detailItem.getPoint_money();
        double walletDeducted = detailItem.getUsed_wallet();
        double payDeductedAmount = detailItem.getPay_deduct_amount();
        double discount_python = detailItem.getFormated_python_discount();
        // A non-numeric status throws NumberFormatException here, which renderOrderDetail catches,
        // so none of the rows or buttons below are rendered.
        int status = Integer.parseInt(detailItem.getOrder_status());

        binding.totalSubTextView.setCurrencyPrice(currencySign, totalGoodsPrice);

        // The shipping fee row is the view named rlVat.
        if (shippingFee > 0) {
            binding.rlVat.setVisibility(View.VISIBLE);
            binding.totalShippingFeeTextView.setPrefix("+");
            binding.totalShippingFeeTextView.setCurrencyPrice(currencySign, shippingFee);
        } else {
            binding.rlVat.setVisibility(View.GONE);
        }

        if (shippingInsuranceFee > 0) {
            binding.totalShippingInsuranceLayout.setVisibility(View.VISIBLE);
            binding.totalShippingInsuranceTextView.setPrefix("+");
            binding.totalShippingInsuranceTextView.setCurrencyPrice(currencySign, shippingInsuranceFee);
        } else {
            binding.totalShippingInsuranceLayout.setVisibility(View.GONE);
        }


        if (mobileDiscount > 0) {
            binding.mobileDiscountLayout.setVisibility(View.VISIBLE);
            binding.mobileDiscountTextView.setCurrencyPrice(currencySign, mobileDiscount);
        } else {
            binding.mobileDiscountLayout.setVisibility(View.GONE);
        }

        if (walletDeducted > 0) {
            binding.parttalPay.setVisibility(View.VISIBLE);
            binding.tvPartialPay.setPrefix("-");
            binding.tvPartialPay.setCurrencyPrice(currencySign, walletDeducted);
        } else {
            binding.parttalPay.setVisibility(View.GONE);
        }

        if (couponSave > 0) {
            binding.couponLayout.setVisibility(View.VISIBLE);
            binding.couponSavedTextView.setPrefix("-");
            binding.couponSavedTextView.setCurrencyPrice(currencySign, couponSave);
        } else {
            binding.couponLayout.setVisibility(View.GONE);
        }

        if (pointDeducted > 0) {
            binding.pointsLayout.setVisibility(View.VISIBLE);
            binding.pointsSavedTextView.setPrefix("-");
            binding.pointsSavedTextView.setCurrencyPrice(currencySign, pointDeducted);
        } else {
            binding.pointsLayout.setVisibility(View.GONE);
        }


        if (discount_python > 0) {
            binding.discountLayout.setVisibility(View.VISIBLE);
            binding.discountSavedTextView.setPrefix("-");
            binding.discountSavedTextView.setCurrencyPrice(currencySign, discount_python);
        } else {
            binding.discountLayout.setVisibility(View.GONE);
        }

        //货到付款实际支付金额显示
        if ("Cod".equalsIgnoreCase(payId)) {
            // For cash on delivery the total is orderAmount minus codDiscount. With codType 1 the
            // discount keeps its sign, so 100 and 10 give 90; with codType 2 renderCodFees has
            // already negated it, so 100 and 10 give 110.
            binding.totalPriceTextView.setCurrencyPrice(currencySign, orderAmount - codDiscount);

            // payAmount = amount / orderRate, rounded half up to two decimals, so 100.0 / "6.5"
            // gives 15.38. A null rate becomes "null" and
            // throws NumberFormatException, and a zero rate throws ArithmeticException; both end
            // in renderOrderDetail's catch.
            payAmount = new BigDecimal(String.valueOf(orderAmount - codDiscount))
                    .divide(new BigDecimal(String.valueOf(orderRate)), 2, BigDecimal.ROUND_HALF_UP)
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            // Other payment methods show orderAmount as is, and payAmount divides it by the same
            // order rate.
            binding.totalPriceTextView.setCurrencyPrice(currencySign, orderAmount);

            payAmount = new BigDecimal(String.valueOf(orderAmount))
                    .divide(new BigDecimal(String.valueOf(orderRate)), 2, BigDecimal.ROUND_HALF_UP)
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
        }

        // The payment-method deduction row has no effect on the total shown above.
        if (payDeductedAmount > 0) {
            binding.payDiscountLayout.setVisibility(View.VISIBLE);
            binding.payDiscountTextView.setPrefix("-");
            binding.payDiscountTextView.setCurrencyPrice(currencySign, payDeductedAmount);
        } else {
            binding.payDiscountLayout.setVisibility(View.GONE);
        }
        // Both calls are reached only when nothing above threw.
        renderTax();
        renderButtons(status);
    }

    /**
     * The tax row is shippingAddressLayout, which renderAddress also toggles by order status. This
     * runs later, so the tax amount decides its final visibility.
     */
    private void renderTax() {
        if (tax > 0) {
            binding.shippingAddressLayout.setVisibility(View.VISIBLE);
            binding.tvVatCost.setPrefix("+");
            binding.tvVatCost.setCurrencyPrice(currencySign, tax);
        } else {
            binding.shippingAddressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Yes dismisses and then calls cancelOrder. The result comes back through
     * getCancelOrderResponse to onPayResult.
     */
    private void showCancelDialog() {
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle(R.string.cancel_order)
                .setDialogCancelable(false)
                .setCanceledOnTouchOutside(true)
                .setShowCloseButton(false)
                .setPositiveButton(R.string.dialog_yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        cancelOrder();
                    }
                })
                .setNegativeButton(R.string.dialog_no, v -> dialog.dismiss())
                .show(getChildFragmentManager(), "cancel");
    }

    /**
     * Unlike the other dialogs, this one is shown on getFragmentManager() rather than the child
     * manager; OK only dismisses.
     */
    private void showHelpDialog(String tips) {
        CommonDialog dialog = new CommonDialog();
        dialog.setDialogCancelable(false)
                .setShowCloseButton(true)
                .setMessage(tips)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .show(getFragmentManager(), "help");
    }

    /**
     * The caller chooses the title: the second variant for status 3, the first otherwise.
     */
    private void showReminderDialog(@StringRes int title) {
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle(title)
                .setShowCloseButton(true)
                .setPositiveButton(R.string.order_reminder_dialog_gotit, v -> dialog.dismiss());
        dialog.show(getChildFragmentManager(), "reminder");
    }

    /**
     * Called only for statuses 20, 3 and 4. It always shows the tracking block, rebuilds
     * shipNumbers when a ship list arrives (an empty list keeps the old value), and either lists
     * the tracking entries or shows the not-updated text.
     */
    private void renderTrackInfo(List<OrderDetailItem.DataBean.ShipNoArrBean> shipNoArr, List<TrackValueBean> trackInfoList) {
        binding.cslTrackOrder.setVisibility(View.VISIBLE);
        //获取追踪单号列表，传给订单追踪页面
        if (CollectionUtils.isNotEmpty(shipNoArr)) {
            shipNumbers = new ArrayList<>();
            for (OrderDetailItem.DataBean.ShipNoArrBean trackItem : shipNoArr) {
                shipNumbers.add(trackItem.getShipping_no());
            }
        } else {
            LogUtil.logDebug(TAG, "无需获取订单跟踪相关信息");
        }

        if (CollectionUtils.isNotEmpty(trackInfoList)) {
            binding.rvTrackingList.setVisibility(View.VISIBLE);
            binding.tvPackageNotUpdated.setVisibility(View.GONE);
            // 设置布局管理器
            binding.rvTrackingList.setLayoutManager(new WrapLinearLayoutManager(mContext));
            // 设置适配器
            binding.rvTrackingList.setAdapter(new OrderTrackingListAdapter(trackInfoList));
        } else {
            binding.rvTrackingList.setVisibility(View.GONE);
            binding.tvPackageNotUpdated.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same mode 2 as the automatic payment in initData; nothing happens while the helper
     * is null.
     */
    private void payAgain() {
        if (payPresenter != null) {
            payPresenter.startPlaceOrder(payUrl, orderSn, orderId, 2);
            GroupSettings.queryDefault("payAgainSource", 5);
        }
    }

    /**
     * Returns early when the advert has no URL, so the click is then not tracked. Deeplink adverts
     * open their URI directly; others open as a banner whose tracking name starts with
     * "impression_cms_orderDetail". The click is tracked after either route.
     */
    private void handleBannerClick() {
        if (StringUtil.isEmpty(advert.getUrl())) {
            return;
        }

        BannerBean bannerBean = AdvertTracker.toBannerBean(advert);
        if (advert.isActionEqualsDeeplink()) {
            DeepLinkUtil.openUri(mContext, Uri.parse(advert.getUrl()), null);
        } else {
            DeepLinkUtil.openBanner(mContext, "impression_cms_orderDetail" +
                    AdvertTracker.buildTrackingName(advert, false), 0, bannerBean);
        }
        TrackingEvents.trackBannerClick(advert.getMenuId(), "订单详情页面",
                advert.getName(), advert.getComponentId(), advert.getColId(), advert.getAdvertsId());
    }

    /**
     * Shows loading until onPayResult, which observes the cancel response, hides it.
     */
    private void cancelOrder() {
        showLoading();
        orderViewModel.cancelOrder(orderId);
    }

    /**
     * Returns true at the first goods entry with is_custom_goods equal to 1. Null or empty groups
     * and group lists give false.
     */
    private boolean hasCustomGoods(List<OrderDetailItem.DataBean.PythonGoods> pythonGoodsList) {
        if (CollectionUtils.isNotEmpty(pythonGoodsList)) {
            for (OrderDetailItem.DataBean.PythonGoods pythonGoods : pythonGoodsList) {
                List<OrderGoodsBean> goodsBeans = pythonGoods.getList();
                if (CollectionUtils.isNotEmpty(goodsBeans)) {
                    for (OrderGoodsBean goodsBean : goodsBeans) {
                        if (goodsBean.getIs_custom_goods() == 1) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * COD orders never offer pay or cancel buttons, whatever is_payable says.
     */
    private boolean canPayNow() {
        return !"Cod".equalsIgnoreCase(payId) && isPayable;
    }

    /**
     * The text goes to the clipboard as a URI clip built with Uri.parse, labelled "URI". The
     * success toast shows only when a clipboard manager was obtained.
     */
    private void copyToClipboard(String content) {
        if (content == null || getActivity() == null) {
            return;
        }

        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        Uri uri = Uri.parse(content);
        ClipData clipData = ClipData.newUri(getActivity().getContentResolver(), "URI", uri);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
            ToastHelper.showShortResource(R.string.copy_success);
        }
    }

    /**
     * A positive width gives a fixed-width button. Otherwise the width is 0 and the weight shares
     * out the row's free space. Style 1 gives white text on the filled selector; any other style
     * gives dark text on the white selector. Every button shares clickListener and is dispatched
     * by spec.viewId.
     */
    private View createButton(ButtonSpec spec, int width, int weight, int marginStart) {
        TextView textView = new TextView(mContext);
        textView.setId(spec.viewId);
        textView.setText(spec.textRes);
        int height = getResources().getDimensionPixelOffset(R.dimen.x88);
        LinearLayout.LayoutParams params;
        if (width > 0) {
            params = new LinearLayout.LayoutParams(width, height);
        } else {
            params = new LinearLayout.LayoutParams(0, height, weight);
        }

        params.setMarginStart(marginStart);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(mContext, spec.style == 1 ? R.color.white : R.color.color_333333));
        textView.setBackgroundResource(spec.style == 1 ? R.drawable.common_btn_selector : R.drawable.white_button_selector);
        textView.setTextSize(17);
        TypefaceManager.getInstance().applyTypeface(textView, Typeface.BOLD);
        textView.setOnClickListener(clickListener);
        textView.setAllCaps(true);

        return textView;
    }

    /**
     * A null response shows the empty state and a retry dialog that calls loadOrderDetail again.
     * An unsuccessful response shows the server message instead. Any exception while rendering is
     * caught and printed, so the screen keeps whatever had been rendered before the throw.
     */
    private void renderOrderDetail(OrderDetailItem detailItem) {
        try {
            if (detailItem == null || !detailItem.isSuccess()) {
                showEmpty(R.drawable.upg_empty_order, R.string.no_data_found);

                if (detailItem != null) {
                    ToastHelper.showShort(detailItem.getMsg());
                } else {
                    if (mContext != null) {
                        //获取数据失败时提示用户重试
                        CommonDialog dialog = new CommonDialog();
                        dialog.setTitle(R.string.get_order_detail_failed_content)
                                .setDialogCancelable(false)
                                .setPositiveButton(R.string.dialog_retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        loadOrderDetail();
                                    }
                                })
                                .setNegativeButton(R.string.text_cancel, null)
                                .show(getFragmentManager(), "fail");
                    }
                }
            } else {
                showContent();
                // Both lists are cleared before refilling, so a reload from the refresh event or
                // retry does not duplicate goods.
                multiItems.clear();
                goodsList.clear();
                OrderDetailItem.DataBean detailItemData=detailItem.getData();
                orderSn = detailItemData.getOrder_sn();

                payId = detailItemData.getPay_id();
                payName = detailItemData.getPay_name();
                payUrl = detailItemData.getPay_url();
                codDiscount = detailItemData.getCod_discount();
                codType = detailItemData.getCod_integer();
                codPoundage = detailItemData.getCod_poundage();
                orderAmount = detailItemData.getOrder_amount();
                currency = detailItemData.getOrder_currency();
                currencySign = detailItemData.getOrder_currency_Sign();
                currencySymbol = detailItemData.getOrder_currency_Sign();
                orderRate = detailItemData.getOrder_rate();

                multiItems.addAll(detailItemData.getGoods_list());

                // Computed before renderOrderStatus, because canReturn there depends on it.
                hasCustomGoods = hasCustomGoods(detailItemData.getGoods_list());

                for (OrderDetailItem.DataBean.PythonGoods pythonGoods : detailItemData.getGoods_list()) {
                    goodsList.addAll(pythonGoods.getList());
                }

                orderStatus = Integer.parseInt(detailItemData.getOrder_status());
                countryNum = detailItemData.getCountry_num();
                showBuyAgain = detailItemData.getIs_show_buy_again() == 1;
                canReview = detailItemData.getIs_review() == 0;
                showChange = detailItemData.getIs_show_change() == 1;
                isPayable = detailItemData.isIs_payable();
                orderTip = detailItemData.getOrder_tip();
                tax = detailItemData.getTax();
                addressInfo = detailItemData.getAddress_info();

                // Runs before renderGoodsList so that canReturn is set when the adapter is built.
                renderOrderStatus(Integer.parseInt(detailItemData.getOrder_status()), detailItemData.getOrder_status_str(),
                        detailItemData.getShip_no_arr(), detailItemData.getShipDateDesc(), detailItemData.getTrack_list());
                binding.tvOrderDate.setText(String.format(getString(R.string.detail_order_date), detailItemData.getOrder_time()));
                binding.tvOrderSn.setText(String.format(getString(R.string.detail_order_sn), detailItemData.getOrder_sn()));
                long cancelTime = detailItemData.getCancel_time();

                // The countdown runs only for a positive cancel time on a payable order; otherwise
                // the timer view is hidden.
                if (cancelTime > 0 && isPayable) {
                    startCountdown(cancelTime);
                } else {
                    binding.tvCancelTime.setVisibility(View.GONE);
                }
                binding.ivHelp.setVisibility(StringUtils.isBlank(orderTip) ? View.GONE : View.VISIBLE);
                // Must run before renderPriceDetails, because with codType 2 it negates
                // codDiscount, which the COD total then uses.
                renderCodFees();
                binding.tvPayMethod.setText(payName);

                renderAddress(detailItemData);
                renderGoodsList();
                renderPriceDetails(detailItemData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the bottom row from scratch on each call. Specs are added left to right: cancel,
     * reminder, buy again, pay. Cancel and pay depend on canPayNow. The layout then depends on how
     * many buttons there are; with none the row is hidden.
     */
    private void renderButtons(int status) {
        binding.llOrderBtn.removeAllViews();

        List<ButtonSpec> specs = new ArrayList<>();

        boolean payNow = canPayNow();
        if (payNow) {
            specs.add(new ButtonSpec(0, R.id.order_btn_cannel, R.string.common_txt_cancel));
        }

        if (canRemind(status)) {
            specs.add(new ButtonSpec(0, R.id.order_btn_reminder, R.string.order_reminder_btn));
        }

        if (showBuyAgain) {
            specs.add(new ButtonSpec(1, R.id.order_btn_buyagain, R.string.btn_buy_again));
        }
        if (payNow) {
            specs.add(new ButtonSpec(1, R.id.order_btn_pay, R.string.gift_card_pay));
        }

        if (CollectionUtils.isEmpty(specs)) {
            binding.llOrderBtn.setVisibility(View.GONE);
        } else {
            binding.llOrderBtn.setVisibility(View.VISIBLE);


            // Screen width less the row's left and end padding.
            int lineWidth = DeviceUtil.getScreenWidth() - binding.llOrderBtn.getPaddingLeft() - binding.llOrderBtn.getPaddingEnd();
            // A single non-pay button gets half the line: 1000px gives 500. A lone pay button gets
            // the full width.
            if (specs.size() == 1) {
                int width = specs.get(0).viewId != R.id.order_btn_pay
                        ? new BigDecimal(String.valueOf(lineWidth)).divide(new BigDecimal("2"), 2, BigDecimal.ROUND_HALF_UP).intValue()
                        : lineWidth;
                View btn = createButton(specs.get(0), width, 1, 0);
                binding.llOrderBtn.addView(btn);
            } else if (specs.size() == 2) {
                View btn;

                for (int i = 0; i < specs.size(); i++) {
                    if (specs.get(0).style == 1) {
                        btn = createButton(specs.get(i), 0, 1, i == 0 ? 0 : getResources().getDimensionPixelOffset(R.dimen.x24));
                    } else {
                        btn = createButton(specs.get(i), 0, i == 0 ? 1 : 2, i == 0 ? 0 : getResources().getDimensionPixelOffset(R.dimen.x24));
                    }
                    binding.llOrderBtn.addView(btn);
                }
            } else {
                // Three or more buttons share the width equally.
                for (int i = 0; i < specs.size(); i++) {
                    View btn = createButton(specs.get(i), 0, 1, i == 0 ? 0 : getResources().getDimensionPixelOffset(R.dimen.x24));
                    binding.llOrderBtn.addView(btn);
                }
            }
        }
    }

    /**
     * The listener reacts only when the goods are invalid. It ignores the order number it
     * receives.
     */
    private OrderPayHelper createPayPresenter() {
        OrderPayHelper presenter = new OrderPayHelper(this);
        presenter.setPayListener((orderSn, isGoodsInvalid) -> {
            if (isGoodsInvalid) {
                showGoodsInvalidDialog();

            }
        });
        return presenter;
    }

    private void onDetailLoaded(OrderDetailItem result) {
        renderOrderDetail(result);
    }

    /**
     * Handles the cancel-order response, a JSON string. A "result" of "ok" in any case sets the
     * status text and posts a refresh one second later. Any other non-blank result is shown as a
     * toast. Blank or unparsable responses only hide the loading view.
     */
    private void onPayResult(String result) {
        hideLoading();
        if (!StringUtils.isBlank(result)) {
            try {
                String msg = new JSONObject(result).optString("result");
                if (!StringUtils.isBlank(msg)) {
                    if ("ok".equals(msg.toLowerCase())) {
                        binding.tvOrderStatusDescription.setText(R.string.order_status_11);
                        Handler handler = new Handler();
                        // The runnable posts an orders-refresh event, which onRefreshMyOrdersEvent
                        // receives to reload the detail.
                        handler.postDelayed(new OrderRefreshRunnable(this), 1000);
                    } else {
                        ToastHelper.showShort(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onAdvertsLoaded(List<AdvertBean> advertBeans) {
        renderAdverts(advertBeans);
    }

    /**
     * Handles every add-to-cart response from productViewModel, including the single-goods adds
     * started by onGoodsAction. Status 0 shows the bag message and opens the cart with source
     * "order_buy_again". Other statuses toast "msg", or a generic failure text when it is empty.
     */
    private void onBuyAgainResult(AddCartResponse response) {
        hideLoading();
        if (response == null) {
            return;
        }
        try {
            String result = response.getResult();
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.optInt("status");
            if (status == 0) {
                JSONObject jsonObj = jsonObject.optJSONObject("data");
                // The seckill-exceed flag counts only when "data" is present and its flag equals
                // 1.
                boolean isSeckillExceed = jsonObj != null && jsonObj.optInt("is_seckill_exceed") == 1;
                CartOrderManager.getInstance().showAddBagMessage(isSeckillExceed);

                CartActivity.startWithSource(mContext, "order_buy_again");
            } else {
                String msg = jsonObject.optString("msg");   //错误信息
                ToastHelper.showShort(TextUtils.isEmpty(msg) ? getString(R.string.failed_tip) : msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the generated bottom buttons. The ids come from ButtonSpec.viewId, so any new spec
     * needs a case here.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_btn_reminder:
                    int title = orderStatus == 3 ? R.string.order_reminder_dialog_title2 : R.string.order_reminder_dialog_title1;
                    TrackingEvents.trackOrder(orderSn);
                    showReminderDialog(title);
                    break;
                case R.id.order_btn_buyagain:
                    OrderDialogHelper.getInstance().requestBuyAgainGoods(OrderDetailFragment.this, orderSn);
                    OrderDialogHelper.getInstance().reportBuyAgainPromotions(mContext);
                    break;
                case R.id.order_btn_pay:
                    payAgain();
                    break;
                case R.id.order_btn_cannel:
                    showCancelDialog();
                    break;
            }
        }
    };

    /**
     * Adds the tapped goods with quantity 1 and shows loading until onBuyAgainResult hides it.
     */
    private void onGoodsAction(View action, String goodsId, String attr) {
        showLoading();
        productViewModel.addGoodsToCart(goodsId, 1, attr, 0);
    }

    /**
     * The address text reads "address, zip" on one line and "city, province, country" on the next.
     * Null parts appear as the text "null" through string concatenation. Status 4 shows
     * shippingAddressLayout and hides shippingAddressLayout2; other statuses do the reverse, and
     * renderTax later sets shippingAddressLayout again.
     */
    private void renderAddress(OrderDetailItem.DataBean data) {
        String shippingTo = data.getConsignee();
        String phone = data.getTel();
        String address = data.getAddress();
        String country = data.getCountry();
        String postCode = data.getZipcode();
        String province = data.getProvince();
        String city = data.getCity();
        String detailAddress = address + ", " + postCode + "\r\n" + city + ", " + province + ", " + country;
        String shippingMethod = data.getShipping_name();

        if (orderStatus == 4) {
            binding.shippingAddressLayout2.setVisibility(View.GONE);
            binding.shippingAddressLayout.setVisibility(View.VISIBLE);
            binding.vAddressLine.setVisibility(View.GONE);
            binding.shippingAddressTextView2.setText(shippingTo + ", " + phone);
            binding.shippingDetailAddressTextView2.setText(detailAddress);
        } else {
            binding.shippingAddressLayout2.setVisibility(View.VISIBLE);
            binding.shippingAddressLayout.setVisibility(View.GONE);
            binding.vAddressLine.setVisibility(View.VISIBLE);

            binding.shippingAddressTextView.setText(shippingTo + ", " + phone);
            binding.shippingDetailAddressTextView.setText(detailAddress);
        }
        binding.tvShippingMethod.setText(StringUtils.nullToEmpty(shippingMethod));
        binding.ivEditAddress.setVisibility(showChange ? View.VISIBLE : View.GONE);

    }

    /**
     * Reports an impression for every advert, but shows only the first one.
     */
    private void renderAdverts(List<AdvertBean> advertBeans) {
        binding.ivBanner.setVisibility(CollectionUtils.isEmpty(advertBeans) ? View.GONE : View.VISIBLE);
        if (CollectionUtils.isNotEmpty(advertBeans)) {
            reportAdvertImpressions(advertBeans);

            advert = advertBeans.get(0);

            // The height keeps the advert's aspect ratio. On a 1080px screen with 96px of margins,
            // the width is 984; a 750x300 advert gives 393.6, which truncates to 393. The advert
            // width of 0 hides the banner.
            if (advert.getWidth() == 0) {
                binding.ivBanner.setVisibility(View.GONE);
                return;
            }
            int viewWidth = DeviceUtil.getScreenWidth() - DisplayUtil.dpToPx(16) * 2;
            int viewHeight = new BigDecimal(viewWidth).multiply(new BigDecimal(advert.getHeight())).divide(new BigDecimal(advert.getWidth()), 2, BigDecimal.ROUND_HALF_UP).intValue();

            // The banner is resized in place through its existing layout params before the image
            // loads.
            ViewGroup.LayoutParams params = binding.ivBanner.getLayoutParams();
            params.width = viewWidth;
            params.height = viewHeight;
            binding.ivBanner.setLayoutParams(params);

            ImageLoader.loadUrlWithConfig(binding.ivBanner, advert.getImg(), ImageLoader.thumbnailConfig);
        }

    }

    /**
     * 底部操作按钮的配置
     */
    class ButtonSpec {
        /**
         * 1.实色背景，文字白色; 0.白色背景，文字深色
         */
        public int style;
        /**
         * Used both as the created button's view id and as the key that clickListener dispatches
         * on.
         */
        public int viewId;
        public int textRes;

        /**
         * Style 1 gives a filled button; any other value gives a white one.
         */
        public ButtonSpec(int style, int viewId, int textRes) {
            this.style = style;
            this.viewId = viewId;
            this.textRes = textRes;
        }
    }

    /**
     * The switch sets the label, sign and color of the COD row for codType 1 and 2. The final
     * check overrides the switch's visibility: the row shows only for COD with a non-zero
     * codDiscount. The COD payable and poundage rows also appear only for COD, the poundage row
     * only when its text is non-empty.
     */
    private void renderCodFees() {

        switch (codType) {
            case 0:
                binding.codDiscountLayout.setVisibility(View.GONE);
                break;
            case 1:
                binding.codDiscountLayout.setVisibility(View.VISIBLE);
                binding.codCostName.setText(getResources().getString(R.string.air_cargo_insurance));//货运保障服务
                binding.codDiscountTextView.setPrefix("+");
                binding.codDiscountTextView.setCurrencyPrice(currencySign, codDiscount);
                binding.codDiscountTextView.setTextColor(ContextCompat.getColor(mContext, R.color.common_txt_tips));
                break;
            case 2:
                binding.codDiscountLayout.setVisibility(View.VISIBLE);
                binding.codCostName.setText(getResources().getString(R.string.cod_discount));//货到付款折扣
                binding.codDiscountTextView.setPrefix("-");
                binding.codDiscountTextView.setCurrencyPrice(currencySign, codDiscount);
                binding.codDiscountTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_brand));
                // Negated after display, so the row shows the positive amount while
                // renderPriceDetails later subtracts a negative value. This also keeps codDiscount
                // non-zero, so the row stays visible.
                codDiscount = -codDiscount;
                break;
        }

        //货到付款才显示
        if ("Cod".equalsIgnoreCase(payId)) {

            // Shows orderAmount, not the adjusted total that renderPriceDetails displays.
            binding.rlCodPayable.setVisibility(View.VISIBLE);
            binding.tvCodTotalPayable.setCurrencyPrice(currencySign, orderAmount);

        } else {
            binding.rlCodPayable.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(codPoundage) && "Cod".equalsIgnoreCase(payId)) {
            binding.codCostLayout.setVisibility(View.VISIBLE);
            binding.codCostTextView.setPrefix("+");
            binding.codCostTextView.setCurrencyPrice(currencySign, NumberUtils.toDouble(codPoundage));
        } else {
            binding.codCostLayout.setVisibility(View.GONE);
        }

        if (codDiscount != 0 && "Cod".equalsIgnoreCase(payId)) {
            binding.codDiscountLayout.setVisibility(View.VISIBLE);
        } else {
            binding.codDiscountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter on every load, with the rate, currency and review and return flags set
     * before attaching. The spacing decoration is added only when none exists, so reloads don't
     * stack gaps. An empty list leaves the previous title and adapter in place.
     */
    private void renderGoodsList() {
        if (CollectionUtils.isNotEmpty(multiItems)) {
            binding.tvGoodsListTitle.setVisibility(View.VISIBLE);
            binding.tvGoodsListTitle.setText(getString(R.string.product_list) + " (" + GoodsPriceHelper.getInstance().totalQuantity(goodsList) + ")");
            binding.rvGoods.setLayoutManager(new WrapLinearLayoutManager(mContext));
            if (binding.rvGoods.getItemDecorationCount() == 0) {
                binding.rvGoods.addItemDecoration(new SpacingItemDecoration((DisplayUtil.dpToPx(1))));
            }
            binding.rvGoods.setNestedScrollingEnabled(false);

            goodsAdapter = new OrderDetailGoodsAdapter(multiItems);
            goodsAdapter.setCurrencySign(currencySign);//货币符号
            goodsAdapter.setOrderRate(orderRate);//订单汇率
            goodsAdapter.setCanReview(canReview);
            goodsAdapter.setCanReturn(canReturn);
            goodsAdapter.setGoodsActionListener((view, goodsId, goodsAttr) -> onGoodsAction(view, goodsId, goodsAttr));
            binding.rvGoods.setAdapter(goodsAdapter);
            // Expands every group so its goods show without a tap.
            goodsAdapter.expandAll();
        }
    }

    /**
     * The parameter orderStatus is the status label and hides the int field of the same name. The
     * dot color is green by default, red for 0 and 8, and black for 10 to 12. Statuses 20, 3 and 4
     * render tracking, and 6 shows the pending text.
     */
    private void renderOrderStatus(int status, String orderStatus, List<OrderDetailItem.DataBean.ShipNoArrBean> shipNoArr, String shipDateDesc, List<TrackValueBean> trackInfoList) {
        binding.tvOrderStatusDescription.setText(orderStatus);
        binding.tvPendingDes.setVisibility(View.GONE);
        int color = ContextCompat.getColor(requireContext(), R.color.orders_payment_status_text_green_color);
        canReturn = (status == 11 || status == 4) && !hasCustomGoods;

        switch (status) {
            case 0:
                if (StringUtil.isNotEmpty(shipDateDesc)) {
                    binding.tvPendingDes.setVisibility(View.VISIBLE);
                    binding.tvPendingDes.setText(HtmlUtils.toSpanned(shipDateDesc));
                    binding.tvPendingDes.setTextColor(Color.parseColor("#FA386A"));
                }
                color = ContextCompat.getColor(requireContext(), R.color.orders_payment_status_text_red_color);
                break;
            case 20:
            case 3:
            case 4:
                renderTrackInfo(shipNoArr, trackInfoList);
                break;
            case 6:
                binding.tvPendingDes.setVisibility(View.VISIBLE);
                binding.tvPendingDes.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                binding.tvPendingDes.setText(R.string.pay_pending_desc);
                break;
            case 8:
                color = ContextCompat.getColor(requireContext(), R.color.orders_payment_status_text_red_color);
                break;
            case 10:
            case 11:
            case 12:
                color = ContextCompat.getColor(requireContext(), R.color.orders_payment_status_text_black_color);
                break;
        }

        // An x16 square drawable placed before the status text acts as the colored marker.
        int bottom = (int) requireContext().getResources().getDimension(R.dimen.x16);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        shapeDrawable.setIntrinsicWidth(bottom);
        shapeDrawable.setIntrinsicHeight(bottom);
        shapeDrawable.setColorFilter(color, PorterDuff.Mode.ADD);

        binding.tvOrderStatusDescription.setCompoundDrawablesRelativeWithIntrinsicBounds(shapeDrawable, null, null, null);
    }

    /**
     * 倒计时
     */
    private void startCountdown(long cancelTime) {
        // Days are dropped from the display; on finish the status text changes and the whole
        // bottom bar is hidden, not just the buttons.
        binding.tvCancelTime.setVisibility(View.VISIBLE);
        binding.tvCancelTime.setOnTimeChange(new CountDownTimerView.TimeChangeListener() {
            @Override
            public void onTimeChanged(int timeDayHigh, int timeDayLow, int timeHourHigh, int timeHourLow, int timeMinuteHigh, int timeMinuteLow, int timeSecondHigh, int timeSecondLow) {
                // Digits are joined as HH:MM:SS, so hour digits 0 and 1, minute digits 2 and 5 and
                // second digits 0 and 9 give "01:25:09".
                String time = "" + timeHourHigh + timeHourLow + ":" + timeMinuteHigh + timeMinuteLow + ":" + timeSecondHigh + timeSecondLow;
                binding.tvCancelTime.setText(getString(R.string.order_remaining_time, time));
            }
        });
        binding.tvCancelTime.setDownTimerListener(new CountDownTimerView.DownTimerListener() {
            @Override
            public void onFinish() {
                binding.tvOrderStatusDescription.setText(R.string.order_status_11);
                binding.llBottom.setVisibility(View.GONE);
            }

            @Override
            public void onTick(int progress) {
            }

            @Override
            public void onStep() {
            }
        });
        binding.tvCancelTime.setTimeWithResource(cancelTime, R.string.order_remaining_time);
        binding.tvCancelTime.resumeTicking();
    }

    /**
     * Returns false for every status, so renderButtons never adds the reminder button.
     */
    public boolean canRemind(int status) {
        return false;
    }

    /**
     * Opened by the pay listener when goods are invalid; its negative button cancels the order
     * through cancelOrder.
     */
    public void showGoodsInvalidDialog() {
        CommonDialog dialog = new CommonDialog();
        dialog.setDialogCancelable(false)
                .setCanceledOnTouchOutside(true)
                .setShowCloseButton(true)
                .setTitle(R.string.order_goods_invalid_tips)
                .setContentColor(ContextCompat.getColor(mContext, R.color.color_666666))
                .setPositiveButton(R.string.ok, v -> dialog.dismiss())
                //取消订单
                .setNegativeButton(R.string.dialog_cancel_order, v -> {
                    dialog.dismiss();
                    cancelOrder();
                })
                .show(getChildFragmentManager(), "goods");
    }

    /**
     * A banner is tracked only while the fragment is attached to a context.
     */
    public void reportAdvertImpressions(List<AdvertBean> advertBeans) {
        for (AdvertBean banner : advertBeans) {
            if (getContext() != null) {
                TrackingEvents.trackBannerExposure(banner.getMenuId(), "订单详情页面", banner.getName(),
                        banner.getComponentId(), banner.getColId(), banner.getAdvertsId());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_detail;
    }

    /**
     * Binds the views and tracks the screen. It registers for event-bus refresh events, which
     * onDetach unregisters. It then creates the three view models scoped to this fragment and
     * attaches their observers.
     */
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        binding = OrderDetailBinding.bind(rootView.findViewById(R.id.rl_root_view));

        AnalyticsTracker.getInstance().trackScreen(mContext, getResources().getString(R.string.screen_name_order_information), null);

        EventBusManager.getInstance().register(this);
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        commonViewModel = ViewModelProviders.of(this).get(AdvertViewModel.class);
        productViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
        observeViewModels();
    }

    /**
     * Each observer uses the fragment as lifecycle owner and forwards to one handler; the cancel
     * response goes to onPayResult.
     */
    private void observeViewModels() {
        orderViewModel.getOrderDetailResponse().observe(this, result -> onDetailLoaded(result));
        orderViewModel.getCancelOrderResponse().observe(this, result -> onPayResult(result));
        commonViewModel.getAdverts().observe(this, result -> onAdvertsLoaded(result));
        productViewModel.getAddCartResponse().observe(this, result -> onBuyAgainResult(result));
    }

    private void loadOrderDetail() {
        orderViewModel.requestOrderDetail(orderId);
    }

    /**
     * Without arguments, orderId stays null and the detail is requested with null. Payment starts
     * automatically only when canPayAgain is true.
     */
    @Override
    protected void initData() {
        if (getArguments() != null) {
            orderId = getArguments().getString("order_id", null);
            payUrl = getArguments().getString("order_pay_url", null);
            orderSn = getArguments().getString("order_sn",null);

            canPayAgain = !TextUtils.isEmpty(payUrl) && !TextUtils.isEmpty(orderSn);
        }
        payPresenter = createPayPresenter();
        loadOrderDetail();
        //带有支付链接和订单号时直接发起支付
        if (canPayAgain) {
            payPresenter.startPlaceOrder(payUrl, orderSn, orderId, 2);
        }

        // Requests adverts with the values 18 and the no-paid-order flag, 1 or 0.
        commonViewModel.loadAdverts(18, UserSessionHelper.hasNoPaidOrder() ? 1 : 0);
    }

    /**
     * Request 4097 with RESULT_OK only posts an orders refresh. Every other result goes to the pay
     * helper along with the current goods and a PayParams built from the fields. payAmount is
     * still null if renderPriceDetails has not finished.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4097 && resultCode == Activity.RESULT_OK) {
            EventBusManager.getInstance().postOrdersRefresh();
        } else {
            PayParams payParams = new PayParams();
            payParams.setOrderId(orderId);
            payParams.setOrderSn(orderSn);
            payParams.setShippingFee(shippingFee);
            payParams.setPayAmount(payAmount);
            if (payPresenter == null) {
                payPresenter = createPayPresenter();
            }
            payPresenter.setGoodsList(goodsList);
            payPresenter.setOrderInfo(payParams);
            payPresenter.onActivityResult(requestCode, resultCode, data, false);
        }
    }

    /**
     * Handles the fixed views bound through ButterKnife; the bottom buttons use clickListener
     * instead.
     */
    @OnClick({R.id.btn_copy_sn, R.id.iv_banner, R.id.tv_track_order, R.id.iv_help, R.id.iv_edit_address})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_copy_sn:
                copyToClipboard(orderSn);
                break;
            case R.id.iv_banner:
                //banner跳转
                handleBannerClick();
                break;
            case R.id.tv_track_order:
                Intent intent = new Intent(mContext, OrderTrackingActivity.class);
                // shipNumbers may be null here if no ship list has been rendered.
                intent.putStringArrayListExtra("track_list", shipNumbers);
                intent.putExtra("order_sn", orderSn);
                startActivity(intent);
                break;
            case R.id.iv_help:
                showHelpDialog(orderTip);
                break;
            case R.id.iv_edit_address:
                OrderDialogHelper.getInstance().showEditAddressDialog(this, orderSn, addressInfo);
                break;
        }
    }

    /**
     * Undoes the event-bus registration from initView and removes the "goods_list" cache entry.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBusManager.getInstance().unregister(this);
        DataCache.getInstance().removeCache("goods_list");
    }

    /**
     * Runs on the main thread and reloads the detail for any orders-refresh event, including those
     * this fragment posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMyOrdersEvent(MyOrdersRefreshEvent event) {
        loadOrderDetail();
    }
}
