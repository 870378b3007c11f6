/*
 * Keeps the checkout's choices in fields (address, shipping method, ship date, coupon code,
 * currency, PayPal token) and resends them with every checkout request, so each reload starts from
 * the last answer. showCheckout is the sole observer of the checkout reply: it refreshes those
 * fields, rebuilds the goods list and price rows, and switches which pane is visible. The payment
 * method, goods ids, goods and shipping fee it stores are what placeOrder and onOrderCreated send
 * on, so an order is always placed with the last checkout shown. applyingCode routes a coupon
 * attempt's answer back to the coupon sheet.
 */
package com.valvato.app.rosegal.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.dialogs.CouponListBottomDialog;
import com.valvato.app.rosegal.entitys.CouponBean;
import com.valvato.app.rosegal.entitys.ShippingList;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.mvvm.order.bean.OrderGoodsBean;
import com.valvato.app.rosegal.ui.activitys.AddressSelectionActivity;
import com.valvato.app.rosegal.ui.activitys.SelectShippingMethodActivity;
import com.valvato.app.rosegal.ui.fragments.SendMsgFragment;
import com.valvato.app.rosegal.order.adapter.OrderDetailGoodsAdapter;
import com.valvato.app.rosegal.order.dialog.RBotCouponBottomSheet;
import com.valvato.app.rosegal.util.CartOrderManager;
import com.valvato.app.rosegal.util.PriceFormatter;
import com.valvato.app.rosegal.viewmodel.AccountViewModel;
import com.valvato.app.rosegal.viewmodel.OrderViewModel;
import com.rosegal.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.currency.AppSettingsCache;
import app.events.BestDealEvent;
import app.events.CreateOrderEvent;
import app.events.EventBusManager;
import app.network.ResponseCallback;
import app.support.ToastHelper;
import http.HttpHeader;
import payment.PayParams;

/**
 * Checkout: shows the address, the checked goods of the bag, the price summary and the order total that
 * checkout_info returns for the default or chosen address and shipping method, and places the order
 * (v3_3.order.create_order) with them and the first payment method offered. The address opens the address
 * book (AddressSelectionActivity) and the shipping row SelectShippingMethodActivity; the address or method
 * they return reloads the checkout; cash on delivery first takes the code sent to the
 * address's phone (SendMsgFragment). The new order is then paid through
 * OrderPayHelper; an order that is not paid stays in the order list as unpaid. The coupon row opens
 * CouponListBottomDialog over the user's usable coupons; a code it applies reloads the checkout with it,
 * and its best-discount row opens RBotCouponBottomSheet, whose applied best deal reloads the checkout with its code.
 */
public class CheckoutDetailFragment extends RGBaseFragment implements CouponListBottomDialog.CouponCallback {

    /**
     * onActivityResult tells the address book's result from the shipping list's by these codes.
     */
    private static final int REQUEST_ADDRESS = 1;
    private static final int REQUEST_SHIPPING = 2;

    RecyclerView mRecycleView;
    LinearLayout orderPriceView;
    TextView totalPriceTextView;
    Button placeOrderButton;
    View orderDetailEmptyView;
    LinearLayout loadingDataLayout;
    LinearLayout llNetworkError;
    TextView tvReload;
    private TextView addressView;

    private OrderViewModel orderViewModel;
    private OrderPayHelper payHelper;
    /**
     * Read once from the host's intent; null without the extra, and sent with every checkout and
     * with create_order.
     */
    private String ppToken;
    /**
     * Null at first, so the first checkout lets the server pick the address; afterwards it is the
     * reply's address_id or a chosen one.
     */
    private String addressId;
    /**
     * Null at first; after each reply it is the kept or first offered method's id, or "" when none
     * is offered.
     */
    private String shippingId;
    /**
     * Stays "" until the shipping screen returns a SHIP_DATE; only create_order sends it.
     */
    private String shipDate = "";
    private ArrayList<ShippingList> shippingMethods = new ArrayList<>();
    /**
     * The first payment method's pay_id from the last reply; "Cod" sends the place-order tap to
     * the code dialog.
     */
    private String payId;
    /** The address's phone, where cash on delivery sends its code. */
    private String phone;
    /**
     * Null means no coupon; it changes only when the server confirms an applied code or when
     * onCouponCleared sets it.
     */
    private String couponCode;
    private String currency;
    /**
     * The rec_id of each goods of the last reply joined by commas, for example "11,12,15".
     */
    private String checkoutGoodsIds;
    private List<OrderGoodsBean> checkoutGoods;
    /**
     * From the last reply's total; NaN when the total has no shipping_fee, and handed to the pay
     * helper with the new order.
     */
    private double shippingFee;
    /**
     * Starts empty, so the sheet opens with no coupons when the list has not arrived or could not
     * be read.
     */
    private List<CouponBean> coupons = new ArrayList<>();
    /**
     * Set only in openCoupons; applyingCode becomes non-null only through this sheet's callback,
     * so the sheet exists whenever an answer is routed to it.
     */
    private CouponListBottomDialog couponDialog;
    /** The code the coupon sheet is applying: its checkout answer goes back to the sheet. */
    private String applyingCode;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_checkout_detail;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ppToken = getActivity() != null ? getActivity().getIntent().getStringExtra("pp_token") : null;
        // Read once; every reload sends the same currency.
        currency = AppSettingsCache.INSTANCE.getCurrencyName();
        mRecycleView.setLayoutManager(new WrapLinearLayoutManager(getContext()));
        addressView = view.findViewById(R.id.shipping_address_text_view);
        addressView.setOnClickListener(v -> startActivityForResult(new Intent(getContext(), AddressSelectionActivity.class)
                .putExtra("address_id", addressId), REQUEST_ADDRESS));
        payHelper = new OrderPayHelper(this);
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        // Every checkout request, whatever started it, ends in showCheckout.
        orderViewModel.getCheckoutResponse().observe(this, this::showCheckout);
        AccountViewModel accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        accountViewModel.getCouponList().observe(this, this::onCoupons);
        // Fetched once at start; the sheet shows whatever list is there when it opens.
        accountViewModel.requestMyCoupons(1, 20, 1, false);
        // Needed for onBestDealApplied to receive BestDealEvent.
        registerEventBus();
        // The first request carries no address, method or coupon.
        loadCheckout();
    }

    private void onCoupons(String body) {
        try {
            // A null body or unreadable JSON throws and is caught below, leaving an empty list.
            coupons = CouponBean.arrayCouponBeanFromData(new JSONObject(body).optJSONArray("promotion_list"), true);
        } catch (Exception e) {
            coupons = new ArrayList<>();
        }
    }

    private void openCoupons() {
        // A new sheet on every open; its reference is where applying answers go.
        couponDialog = new CouponListBottomDialog();
        couponDialog.setCouponData(couponCode, coupons, this);
        couponDialog.show(getChildFragmentManager(), "coupons");
    }

    @Override
    public void onCouponApplied(String code) {
        // couponCode is not changed yet: showCheckout adopts this code only if the reply confirms
        // it. No loading pane is shown, so the page stays visible behind the sheet.
        applyingCode = code;
        orderViewModel.checkout(code, addressId, shippingId, 0, currency, ppToken);
    }

    @Override
    public void onCouponCleared(String code) {
        couponCode = code;
        showState(loadingDataLayout);
        // Unlike onCouponApplied, the code is adopted at once and the loading pane shown; an empty
        // code sends 1 as the fourth argument, a non-empty one 0.
        orderViewModel.checkout(code, addressId, shippingId, TextUtils.isEmpty(code) ? 1 : 0, currency, ppToken);
    }

    @Override
    public void onCloseClicked() {
        new RBotCouponBottomSheet().show(getChildFragmentManager(), "best_deals");
    }

    /**
     * The best deal that RBotCouponBottomSheet applies (EventBusManager.setCouponTitle): its coupon
     * code, "" for a deal without a coupon; null (no best deal) changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBestDealApplied(BestDealEvent bestDeal) {
        if (bestDeal.text != null) {
            onCouponCleared(bestDeal.text);
        }
    }

    private void loadCheckout() {
        showState(loadingDataLayout);
        // Resends the current code, address and method; the loading pane also disables the
        // place-order button until the reply comes.
        orderViewModel.checkout(couponCode, addressId, shippingId, 0, currency, ppToken);
    }

    public void onClick(View view) {
        // A payId of "" (no payment method offered) still places the order directly, with an empty
        // code.
        if (view.getId() == R.id.place_order_button && !"Cod".equals(payId)) {
            placeOrder("");
        } else if (view.getId() == R.id.place_order_button) {
            // Cash on delivery: the order is placed with the code sent to the address's phone (onSmsCodeEntered).
            SendMsgFragment.newInstance(totalPriceTextView.getText().toString(), addressId, phone)
                    .show(getChildFragmentManager(), "SendMsgFragment");
        } else if (view.getId() == R.id.tv_reload) {
            loadCheckout();
        }
    }

    /**
     * The COD code the user typed in SendMsgFragment, passed on by the host.
     */
    public void onSmsCodeEntered(String smsCode) {
        // Uses the address, method, coupon and goods of the last checkout shown.
        placeOrder(smsCode);
    }

    private void showState(View shown) {
        // Exactly one of loading, error, empty and list panes is visible; the price panel and the
        // enabled button go with the list only, so an order cannot be placed while loading or
        // after a failure.
        loadingDataLayout.setVisibility(shown == loadingDataLayout ? View.VISIBLE : View.GONE);
        llNetworkError.setVisibility(shown == llNetworkError ? View.VISIBLE : View.GONE);
        orderDetailEmptyView.setVisibility(shown == orderDetailEmptyView ? View.VISIBLE : View.GONE);
        mRecycleView.setVisibility(shown == mRecycleView ? View.VISIBLE : View.GONE);
        orderPriceView.setVisibility(shown == mRecycleView ? View.VISIBLE : View.GONE);
        placeOrderButton.setEnabled(shown == mRecycleView);
    }

    private void showCheckout(String response) {
        if (TextUtils.isEmpty(response)) {
            // A null or empty reply means the request failed; a pending coupon attempt is still
            // answered so the sheet does not keep waiting.
            answerPendingApply(response);
            showState(llNetworkError);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            // Handled before the status check so the sheet hears of failing replies too. Example:
            // applying a code whose reply has is_use_pcode_success false leaves couponCode as it
            // was, yet the sheet gets the reply and the page still redraws if status is 0.
            if (applyingCode != null) {
                if (data != null && data.optBoolean("is_use_pcode_success")) {
                    couponCode = applyingCode;
                }
                applyingCode = null;
                couponDialog.handleApplyResponse(response);
            }
            // A reply without status counts as -1, so it fails like any non-zero status.
            if (json.optInt("status", -1) != 0 || data == null) {
                ToastHelper.showMsg(json.optString("msg"));
                showState(orderDetailEmptyView);
                return;
            }
            JSONObject address = data.optJSONObject("address_info");
            // With no address_id the field goes back to null, so the next checkout again lets the
            // server choose.
            addressId = address != null ? address.optString("address_id", null) : null;
            payId = firstId(data.optJSONArray("payment_list"), "pay_id");
            phone = address != null ? address.optString("tel") : "";
            addressView.setText(addressText(address));
            JSONArray shippingJson = data.optJSONArray("shipping_list");
            shippingMethods = shippingJson == null ? new ArrayList<>()
                    : new Gson().fromJson(shippingJson.toString(), new TypeToken<ArrayList<ShippingList>>() { }.getType());
            // The chosen method while the checkout still offers it, else the first.
            ShippingList shipping = shippingMethods.isEmpty() ? null : shippingMethods.get(0);
            // Ids are compared as text, so shippingId "3" matches a method with id 3; with null or
            // an id no longer offered the first method stays.
            for (ShippingList method : shippingMethods) {
                if (String.valueOf(method.getId()).equals(shippingId)) {
                    shipping = method;
                }
            }
            // When no method is offered this is "", which openShippingMethods turns into 0.
            shippingId = shipping != null ? String.valueOf(shipping.getId()) : "";

            JSONArray goodsJson = data.optJSONArray("goods_list");
            List<OrderGoodsBean> goods = goodsJson == null ? new ArrayList<>()
                    : new Gson().fromJson(goodsJson.toString(), new TypeToken<List<OrderGoodsBean>>() { }.getType());
            StringBuilder ids = new StringBuilder();
            for (OrderGoodsBean bean : goods) {
                // No comma before the first id; an empty goods list gives "".
                ids.append(ids.length() == 0 ? "" : ",").append(bean.getRec_id());
            }
            checkoutGoodsIds = ids.toString();
            checkoutGoods = goods;
            String sign = AppSettingsCache.INSTANCE.getCurrencySign();
            // A new adapter on each reply; no rate is set, so each goods price is shown times 1,
            // and plain goods need no expandAll.
            OrderDetailGoodsAdapter adapter = new OrderDetailGoodsAdapter(new ArrayList<MultiItemEntity>(goods));
            adapter.setCurrencySign(sign);
            mRecycleView.setAdapter(adapter);

            JSONObject total = data.optJSONObject("total");
            // Rows are rebuilt on every reply so they do not pile up.
            orderPriceView.removeAllViews();
            if (total != null) {
                shippingFee = total.optDouble("shipping_fee");
                addPriceRow(R.string.text_subtotal, PriceFormatter.formatWithCurrency(sign, total.optDouble("goods_price")));
                TextView shippingRow = addPriceRow(R.string.shipping_method, (shipping != null ? shipping.getShip_name() + " " : "")
                        + PriceFormatter.formatWithCurrency(sign, total.optDouble("shipping_fee")));
                shippingRow.setId(R.id.tv_shipping_method);
                shippingRow.setOnClickListener(v -> openShippingMethods());
                // optDouble gives NaN for a missing key, and NaN > 0 is false, so a missing saving
                // adds no row.
                if (total.optDouble("coupon_save") > 0) {
                    addPriceRow(R.string.order_coupon_save, "-" + PriceFormatter.formatWithCurrency(sign, total.optDouble("coupon_save")));
                }
                // Shows the code in use or the hint; tapping it opens the coupon sheet.
                TextView couponRow = addPriceRow(R.string.order_coupon_save, TextUtils.isEmpty(couponCode) ? getString(R.string.coupon_code_hint) : couponCode);
                couponRow.setId(R.id.price_view_coupon);
                couponRow.setOnClickListener(v -> openCoupons());
                // This text is also what the COD code dialog receives as the amount.
                totalPriceTextView.setText(PriceFormatter.formatWithCurrency(sign, total.optDouble("order_amount")));
            }
            showState(mRecycleView);
        } catch (JSONException e) {
            // A malformed reply shows the error pane with its reload link, and a pending coupon
            // attempt still gets its answer.
            answerPendingApply(response);
            showState(llNetworkError);
        }
    }

    /** Hands a checkout answer that could not be read back to the coupon sheet that is applying a code. */
    private void answerPendingApply(String response) {
        if (applyingCode != null) {
            // Cleared before the call, so no later reply is routed to the sheet for the same
            // attempt.
            applyingCode = null;
            couponDialog.handleApplyResponse(response);
        }
    }

    private void openShippingMethods() {
        Intent intent = new Intent(getContext(), SelectShippingMethodActivity.class)
                .putParcelableArrayListExtra("select_shipping_method_list", shippingMethods)
                .putExtra("shipping_id", TextUtils.isEmpty(shippingId) ? 0 : Integer.parseInt(shippingId));
        startActivityForResult(intent, REQUEST_SHIPPING);
    }

    /** Name, street, city, province, zip code, country and phone of the checkout's address. */
    private static String addressText(JSONObject address) {
        StringBuilder text = new StringBuilder();
        // A null or empty address object gives "".
        if (address != null && address.length() > 0) {
            text.append(address.optString("firstname")).append(' ').append(address.optString("lastname"));
            for (String key : new String[]{"addressline1", "addressline2", "city", "province", "zipcode", "country_str", "tel"}) {
                // Empty values are skipped, so no double commas appear.
                if (!TextUtils.isEmpty(address.optString(key))) {
                    text.append(", ").append(address.optString(key));
                }
            }
        }
        return text.toString();
    }

    private static String firstId(JSONArray list, String key) {
        // The first entry's value for key; a null or empty list gives "".
        return list != null && list.length() > 0 ? list.optJSONObject(0).optString(key) : "";
    }

    private TextView addPriceRow(int labelRes, String price) {
        TextView row = new TextView(getContext());
        row.setText(getString(labelRes) + ": " + price);
        // Rows appear in the order of the calls, which fixes the order of the price summary; the
        // row is returned so the caller can give it an id and a click.
        orderPriceView.addView(row);
        return row;
    }

    private void placeOrder(String smsCode) {
        // Every path below hides the loading again: success, transport error and a JSONException
        // thrown by createOrder.
        showLoading();
        try {
            // Sends payId, addressId, couponCode, shippingId, the code, currency, ppToken, the
            // goods ids and shipDate from the last checkout; the other arguments are fixed here.
            CartOrderManager.getInstance().createOrder(getContext(), payId, "", UserSessionHelper.getUserId(), addressId, "0", "0",
                    couponCode, "0", shippingId, smsCode, 0, "0", 0, currency, "", "", ppToken, checkoutGoodsIds, shipDate,
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                            hideLoading();
                            onOrderCreated(response);
                        }

                        @Override
                        public void onError(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable) {
                            hideLoading();
                            // Every transport error gives the same toast, and the checkout stays
                            // as it was.
                            ToastHelper.showShortResource(R.string.connection_is_required);
                        }
                    });
        } catch (JSONException e) {
            hideLoading();
        }
    }

    private void onOrderCreated(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            // A refused order only shows the server's message; the user stays on the checkout.
            if (json.optInt("status", -1) != 0 || data == null) {
                ToastHelper.showMsg(json.optString("msg"));
                return;
            }
            // The bag lost the ordered goods, so it reloads.
            EventBusManager.getInstance().post(new CreateOrderEvent(false));
            // The pay helper's result paths read the order and its goods (as the order screens hand them on).
            PayParams payInfo = new PayParams();
            payInfo.setOrderId(data.optString("order_id"));
            payInfo.setOrderSn(data.optString("order_sn"));
            payInfo.setShippingFee(shippingFee);
            payHelper.setOrderInfo(payInfo);
            payHelper.setGoodsList(checkoutGoods);
            // The pay helper takes over from here with the order's pay_url, number and id.
            payHelper.startPlaceOrder(data.optString("pay_url"), data.optString("order_sn"), data.optString("order_id"), 0);
        } catch (JSONException e) {
            // An unreadable reply gives the connection toast.
            ToastHelper.showShortResource(R.string.connection_is_required);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Both branches below need a data intent, so a return without one leaves the checkout
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        // The address book and the new-address form return the chosen address as choosed_new_addressid.
        if (requestCode == REQUEST_ADDRESS && data != null && data.hasExtra("choosed_new_addressid")) {
            addressId = data.getStringExtra("choosed_new_addressid");
            loadCheckout();
        } else if (requestCode == REQUEST_SHIPPING && resultCode == 11 && data != null) {
            // Stored as text, so 3 becomes "3"; a missing extra gives "0".
            shippingId = String.valueOf(data.getIntExtra("shipping_id", 0));
            shipDate = data.getStringExtra("SHIP_DATE");
            loadCheckout();
        }
        // Every result also reaches the pay helper after this fragment's own handling, including
        // address and shipping returns.
        payHelper.onActivityResult(requestCode, resultCode, data, true);
    }
}
