// Stand-in for the GlobalCollect client SDK (com.globalcollect.gateway.sdk, not served by any
// registry); the payment provider is not rebuilt: a payment product (card scheme, bank transfer...).
package com.globalcollect.gateway.sdk.client.android.sdk.model.paymentproduct;

import java.io.Serializable;

public class PaymentProduct implements Serializable {

    private final String id;

    public PaymentProduct(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
