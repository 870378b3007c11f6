// Stand-in for the GlobalCollect client SDK (com.globalcollect.gateway.sdk, not served by any
// registry); the payment provider is not rebuilt: the card payment that the app fills in.
package com.globalcollect.gateway.sdk.client.android.sdk.model;

import com.globalcollect.gateway.sdk.client.android.sdk.model.paymentproduct.PaymentProduct;

public class PaymentRequest {

    private PaymentProduct paymentProduct;
    private Boolean tokenize = Boolean.FALSE;

    public void setPaymentProduct(PaymentProduct paymentProduct) {
        this.paymentProduct = paymentProduct;
    }

    public void setTokenize(Boolean tokenize) {
        this.tokenize = tokenize;
    }
}
