/*
 * Holds the form values a channel screen collects and turns them into the body of the pay/submit
 * call. Several groups of fields stand for one wire key. For each group, toJson keeps the first
 * non-null field in a fixed order and leaves the key out when all of them are null.
 */
package payment.model;

import android.content.Context;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pay request of a channel screen. The screens fill the fields under the names they use;
 * toJson sends each value once, under the cashier API's key.
 */
public class PaymentRequest {
    /**
     * PayApi.pay sets this to the paying screen's context, and toJson does not send it.
     */
    public Context context;

    public String token;
    public String payToken;
    public String accessToken;
    public String appId;
    public String clientId;
    public String sessionId;
    public String parentOrderSn;

    public String channelCode;
    public String payChannel;
    public String payChannelCode;

    public String currencyCode;
    public String currencyRate;
    public boolean is3D2;

    public String bankCode;
    public String bankIssuer;
    public String selectedBankCode;
    public String documentType;
    public String selectedDocType;
    public String documentNumber;
    public String cardNumber;
    public String securityCode;
    public String encryptedData;
    public String phoneNumber;
    public String payerEmail;
    public String payerPhone;
    public String payerFirstName;
    public String payerLastName;
    public String deliveryCountryCode;
    public String traceMessage;
    public String returnUrl;
    public String cancelUrl;
    public String extra1;
    public String extra2;
    public String extraData;
    public Object extraInfo;
    public JSONObject addressInfo;
    public JSONObject orderAddress;
    public JSONObject orderAddressInfo;

    public boolean useWallet;
    public boolean useWalletCash;
    public BigDecimal walletAmount;
    public BigDecimal walletCashAmount;
    public String walletPassword;
    public String walletPw;
    public String payPassword;

    /**
     * Returns the first non-null argument, or null if there is none. An empty string counts as a
     * value, so a token of "" wins over a non-null payToken.
     */
    private static Object first(Object... values) {
        for (Object value : values) {
            if (value != null) return value;
        }
        return null;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The order of precedence is token, payToken, accessToken, appId, and putOpt drops the key
        // when all four are null.
        json.putOpt("token", first(token, payToken, accessToken, appId));
        json.putOpt("clientId", clientId);
        json.putOpt("sessionId", sessionId);
        json.putOpt("parentOrderSn", parentOrderSn);
        json.putOpt("channelCode", first(channelCode, payChannel, payChannelCode));
        json.putOpt("currencyCode", currencyCode);
        json.putOpt("currencyRate", currencyRate);
        // is3D2 is written even when false, unlike the optional keys.
        json.put("is3D2", is3D2);
        json.putOpt("bankCode", first(bankCode, bankIssuer, selectedBankCode));
        json.putOpt("documentType", first(documentType, selectedDocType));
        json.putOpt("documentNumber", documentNumber);
        json.putOpt("cardNumber", cardNumber);
        json.putOpt("securityCode", securityCode);
        json.putOpt("encryptedData", encryptedData);
        // payerPhone is used only when phoneNumber is null. payerEmail, payerFirstName and
        // payerLastName go out as email, firstName and lastName.
        json.putOpt("phoneNumber", first(phoneNumber, payerPhone));
        json.putOpt("email", payerEmail);
        json.putOpt("firstName", payerFirstName);
        json.putOpt("lastName", payerLastName);
        json.putOpt("deliveryCountryCode", deliveryCountryCode);
        json.putOpt("traceMessage", traceMessage);
        json.putOpt("returnUrl", returnUrl);
        json.putOpt("cancelUrl", cancelUrl);
        // extra1 fills extraData, and extra2 fills extraInfo, only when the primary field is null.
        json.putOpt("extraData", first(extraData, extra1));
        json.putOpt("extraInfo", first(extraInfo, extra2));
        json.putOpt("addressInfo", first(addressInfo, orderAddress, orderAddressInfo));
        // Wallet keys are sent only when either flag is set, and useWallet is then always true.
        // For example, useWalletCash alone, with walletCashAmount 5 and walletPw set, sends
        // useWallet true, walletAmount 5 and walletPassword taken from walletPw.
        if (useWallet || useWalletCash) {
            json.put("useWallet", true);
            json.putOpt("walletAmount", first(walletAmount, walletCashAmount));
            json.putOpt("walletPassword", first(walletPassword, walletPw, payPassword));
        }
        return json;
    }
}
