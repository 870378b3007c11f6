/*
 * Card pay screen of the cashier. It finds its channel in the shared config, then checks either
 * the typed card fields or, for a saved card, only the security code. It builds a PaymentRequest
 * from the order and starts a PaymentProductAsyncTask for the card's brand. selectedTokenisation
 * picks between the two modes: null means a typed card, whose brand comes from brandOf; otherwise
 * the token travels as the request's extraInfo. The config is saved with the instance state and
 * put back in onCreate before findChannel reads it. A RESULT_OK for request 1 ends this screen
 * with RESULT_OK as well, which the cashier takes as done.
 */
package com.valvato.hqpay.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.globalcollect.gateway.sdk.client.android.sdk.asynctask.PaymentProductAsyncTask;
import com.globalcollect.gateway.sdk.client.android.sdk.session.GcSessionEncryptionHelper;
import com.valvato.hqpay.HQPayBaseActivity;
import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.config.HQPayManager;
import com.valvato.hqpay.model.NullSafeEquality;
import com.valvato.hqpay.model.OrderInfoBean;
import com.valvato.hqpay.model.PayChannelBean;
import com.valvato.hqpay.model.UserCardInfo;
import com.valvato.hqpay.utils.PayNavigator;
import com.valvato.hqpay.utils.ResourceUtils;
import com.valvato.hqpay.utils.ViewUtils;
import com.valvato.hqpay.view.PageStateView;
import com.valvato.hqpay.widget.HQPayInputView;

import java.util.Collections;

import org.json.JSONArray;

import payment.model.PaymentRequest;
import support.ActivityUtils;

/**
 * Card payment through GlobalCollect: the card is typed, photographed (HQPayPhotographActivity) or
 * picked from the saved cards; pay looks up the card's payment product, has the card fields
 * encrypted (PaymentProductCallListener, PaymentRequestPreparedListener) and submits the request.
 */
public class HQPayGCActivity extends HQPayBaseActivity {
    /**
     * Request code passed when the card photo screen is started.
     */
    private static final int REQUEST_PHOTO = 2;

    /**
     * The channel this screen pays with. It is never null after onCreate, since findChannel builds
     * one when the code is unknown.
     */
    PayChannelBean.PayChannelDtoBean payChannel;
    HQPayInputView cardNumberView;
    HQPayInputView expiryView;
    HQPayInputView cvvView;
    HQPayInputView holderView;
    TextView savedCardsView;
    Button payButton;
    /**
     * Handed to the config on each pay, so the later steps of the payment read this same object.
     */
    UserCardInfo cardInfo = new UserCardInfo();
    /**
     * Brand code sent to the product lookup. pay fills it from the typed number, and leaves it as
     * it is when a saved card's token is used.
     */
    String selectedCardType;
    /**
     * Token of the chosen saved card. When non-null, validate checks only the security code, and
     * pay sends the token as the request's extraInfo.
     */
    String selectedTokenisation;
    /**
     * Newest saved-card dialog, kept so onCardListChanged can close it.
     */
    Dialog cardListDialog;
    /**
     * Replaced by a new, empty GlobalCollect request on every pay.
     */
    com.globalcollect.gateway.sdk.client.android.sdk.model.PaymentRequest gcPaymentRequest;
    GcSessionEncryptionHelper encryptionHelper = new GcSessionEncryptionHelper();
    String encryptedFields;

    /** The screen of a card channel of the cashier. */
    public static Intent createIntent(Context context, String channelCode) {
        return new Intent(context, HQPayGCActivity.class).putExtra("channel_code", channelCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        pageStateView.setContentLayoutId(R.layout.hqpay_gc_activity).attachViews();
        pageStateView.setState(PageStateView.PageState.DATA);
        titleView.setText(ResourceUtils.getString(context, "soa_orderpayment"));
        // Puts back a config kept by onSaveInstanceState after the process was recreated. This
        // must happen before findChannel and refreshPayAmount read the config.
        if (savedInstanceState != null) {
            HQPayConfig config = (HQPayConfig) savedInstanceState.getSerializable("config");
            if (config != null) HQPayManager.setConfig(context, config);
        }
        // The code comes from the extra set by createIntent.
        payChannel = findChannel(getExtras().getString("channel_code"));
        cardNumberView = findViewById(R.id.hqpay_input_card_number);
        expiryView = findViewById(R.id.hqpay_input_expiry);
        cvvView = findViewById(R.id.hqpay_input_cvv);
        holderView = findViewById(R.id.hqpay_input_card_holder);
        savedCardsView = findViewById(R.id.tv_saved_cards);
        payButton = findViewById(R.id.btn_pay_now);
        cardNumberView.setLabelKey("soa_cardnumber", true);
        // Card number pattern: 12 to 19 digits.
        cardNumberView.setExpressionList(Collections.singletonList(
                new NullSafeEquality("[0-9]{12,19}", "numberonly", ResourceUtils.getString(context, "soa_cardnumnumonly"))));
        expiryView.setLabelKey("soa_expiry", true);
        // Expiry pattern MM/YY with month 01 to 12: "07/27" fits, "13/27" does not.
        expiryView.setExpressionList(Collections.singletonList(
                new NullSafeEquality("(0[1-9]|1[0-2])/[0-9]{2}", "expiry", ResourceUtils.getString(context, "soa_expiryerror"))));
        cvvView.setLabelKey("soa_cvv", true);
        // Security code pattern: 3 or 4 digits.
        cvvView.setExpressionList(Collections.singletonList(
                new NullSafeEquality("[0-9]{3,4}", "cvv", ResourceUtils.getString(context, "soa_cvverror"))));
        holderView.setLabelKey("soa_cardholder", true);
        findViewById(R.id.iv_scan_card).setOnClickListener(v ->
                startActivityForResult(new Intent(this, HQPayPhotographActivity.class), REQUEST_PHOTO));
        savedCardsView.setOnClickListener(v -> showCardList());
        payButton.setOnClickListener(v -> pay());
        ActivityUtils.setup(this);
        // Sets whether the saved-card entry shows before the user can tap it, then puts the order
        // total on the pay button.
        onCardListChanged();
        refreshPayAmount();
    }

    /**
     * Looks the code up among the channels the cashier stored in the config. A match without its
     * own saved cards gets the order-wide list written onto it, which changes the shared channel
     * object itself.
     */
    private PayChannelBean.PayChannelDtoBean findChannel(String code) {
        HQPayConfig config = HQPayManager.getConfig();
        if (config != null && config.payChannelDtoBean != null) {
            for (PayChannelBean.PayChannelDtoBean channel : config.payChannelDtoBean) {
                if (channel.channelCode != null && channel.channelCode.equals(code)) {
                    if (channel.userCardDtoList == null) channel.userCardDtoList = config.userCardDtoList;
                    return channel;
                }
            }
        }
        // An unknown code, or no config at all, yields a new channel holding only the code and the
        // order-wide cards, so the rest of the screen still has a channel to read.
        PayChannelBean.PayChannelDtoBean channel = new PayChannelBean.PayChannelDtoBean();
        channel.channelCode = code;
        channel.userCardDtoList = config == null ? null : config.userCardDtoList;
        return channel;
    }

    /**
     * Puts the order total into the pay button text. AmountUtils.format rounds half up to the
     * order's decimals, so 12.345 with 2 decimals shows as 12.35. With no order loaded, the button
     * keeps its layout text.
     */
    private void refreshPayAmount() {
        OrderInfoBean order = HQPayManager.getOrderInfo();
        if (order != null) {
            payButton.setText(String.format(ResourceUtils.getString(context, "soa_paynow_an"),
                    ViewUtils.formatPrice(com.valvato.hqpay.utils.AmountUtils.format(order.payCurrencyAmount))));
        }
    }

    /** A brand the channel takes; a channel that names none takes every brand. */
    boolean isCardTypeSupported(String cardType) {
        return payChannel.cardTypes == null || payChannel.cardTypes.isEmpty() || payChannel.cardTypes.contains(cardType);
    }

    /** A saved card is paid with its token: only the security code is asked for. */
    void onCardSelected() {
        // Expiry and holder are hidden because a token payment checks only the security code. The
        // old CVV is cleared so a code typed for another card is not reused.
        cardNumberView.setErrorMsg("");
        expiryView.setVisibility(View.GONE);
        holderView.setVisibility(View.GONE);
        cvvView.setInputText("");
    }

    /** The saved-card entry shows only while there are saved cards. */
    void onCardListChanged() {
        boolean any = payChannel.userCardDtoList != null && !payChannel.userCardDtoList.isEmpty();
        savedCardsView.setVisibility(any ? View.VISIBLE : View.GONE);
        // An open saved-card dialog is closed once the list empties, so no stale choice stays on
        // screen.
        if (!any && cardListDialog != null) cardListDialog.dismiss();
    }

    /**
     * Each tap builds a new list and dialog, and only the newest dialog is kept in cardListDialog.
     */
    private void showCardList() {
        ListView list = new ListView(this);
        list.setAdapter(new CardListAdapter(this));
        cardListDialog = new Dialog(this);
        cardListDialog.setContentView(list);
        cardListDialog.show();
    }

    /**
     * Checks every field of the current mode without stopping at the first failure, so errors gets
     * one entry per failing field. For example, a bad expiry and an empty CVV on a typed card give
     * two entries and false.
     */
    private boolean validate(JSONArray errors) {
        boolean valid = true;
        HQPayInputView[] inputs = selectedTokenisation != null
                ? new HQPayInputView[]{cvvView}
                : new HQPayInputView[]{cardNumberView, expiryView, cvvView, holderView};
        for (HQPayInputView input : inputs) {
            if (!input.validate()) {
                errors.put(input.getValidateObj());
                valid = false;
            }
        }
        return valid;
    }

    private void pay() {
        String channelCode = payChannel.channelCode;
        JSONArray errors = new JSONArray();
        // Nothing is sent while any field fails; the gathered errors are reported for this channel
        // instead.
        if (!validate(errors)) {
            PayNavigator.reportInputErrors(context, channelCode, errors);
            return;
        }
        PayNavigator.navigate(context, 2, channelCode, null);
        showLoading();
        OrderInfoBean order = HQPayManager.getOrderInfo();
        PaymentRequest request = new PaymentRequest();
        request.token = HQPayManager.getToken();
        request.channelCode = channelCode;
        // Order fields are copied only when an order is loaded. Without one, the request carries
        // just the token and the channel.
        if (order != null) {
            request.currencyCode = order.currencyCode;
            request.currencyRate = order.currencyRate;
            request.sessionId = order.cybersourceAccount.sessionId;
            request.is3D2 = order.is3D2;
        }
        HQPayConfig config = HQPayManager.getConfig();
        if (config != null) config.userCardInfo = cardInfo;
        request.extraInfo = selectedTokenisation;
        // A typed card gets its brand from the number at this point. A saved card keeps the brand
        // already held in selectedCardType.
        if (selectedTokenisation == null) selectedCardType = brandOf(cardNumberView.getInputText());
        gcPaymentRequest = new com.globalcollect.gateway.sdk.client.android.sdk.model.PaymentRequest();
        // The product lookup for the brand runs in the background, and PaymentProductCallListener
        // carries the request on from its result.
        new PaymentProductAsyncTask(this, selectedCardType, new PaymentProductCallListener(this, request)).execute();
    }

    /** The brand code of a typed card number, by its first digit (Visa 4, MasterCard 5, Amex 3). */
    private static String brandOf(String number) {
        // For example, "5555..." gives "3", and a number starting with 6 gives null.
        if (number.startsWith("4")) return "1";
        if (number.startsWith("5")) return "3";
        if (number.startsWith("3")) return "2";
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the loading shown by pay on any return. Only request 1 ending with RESULT_OK
        // closes this screen, and the cashier's onActivityResult then closes too.
        hideLoading();
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super closes the screen first, then PayNavigator is told the user went back.
        super.onBackPressed();
        PayNavigator.onBack(context);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the shared config so onCreate can restore it after the process is recreated.
        outState.putSerializable("config", HQPayManager.getConfig());
    }
}
