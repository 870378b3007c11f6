// Stand-in for the GlobalCollect client SDK (com.globalcollect.gateway.sdk, not served by any
// registry); the payment provider is not rebuilt: the lookup of a payment product, answered
// through its listener.
package com.globalcollect.gateway.sdk.client.android.sdk.asynctask;

import com.globalcollect.gateway.sdk.client.android.sdk.model.paymentproduct.PaymentProduct;

public class PaymentProductAsyncTask {

    public interface OnPaymentProductCallCompleteListener {
        void onPaymentProductCallComplete(PaymentProduct paymentProduct);
    }
}
