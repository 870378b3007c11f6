// Stand-in for the GlobalCollect client SDK (com.globalcollect.gateway.sdk, not served by any
// registry); the payment provider is not rebuilt: the lookup of a payment product, answered
// through its listener.
package com.globalcollect.gateway.sdk.client.android.sdk.asynctask;

import android.content.Context;

import com.globalcollect.gateway.sdk.client.android.sdk.model.paymentproduct.PaymentProduct;

public class PaymentProductAsyncTask {

    private final String productId;
    private final OnPaymentProductCallCompleteListener listener;

    public PaymentProductAsyncTask(Context context, String productId, OnPaymentProductCallCompleteListener listener) {
        this.productId = productId;
        this.listener = listener;
    }

    /**
     * Answers the product of the given id; with no id there is no product (null).
     */
    public void execute() {
        listener.onPaymentProductCallComplete(productId == null ? null : new PaymentProduct(productId));
    }

    public interface OnPaymentProductCallCompleteListener {
        void onPaymentProductCallComplete(PaymentProduct paymentProduct);
    }
}
