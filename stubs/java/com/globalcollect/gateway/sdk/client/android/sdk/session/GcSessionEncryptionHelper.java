// Stand-in for the GlobalCollect client SDK (com.globalcollect.gateway.sdk, not served by any
// registry); the payment provider is not rebuilt: encrypting a request needs the gateway's
// session key, which cannot be had, so preparing always answers null (not prepared) and the app
// submits the request without encrypted fields; it stays unpaid.
package com.globalcollect.gateway.sdk.client.android.sdk.session;

import android.content.Context;

import com.globalcollect.gateway.sdk.client.android.sdk.model.PaymentRequest;
import com.globalcollect.gateway.sdk.client.android.sdk.model.PreparedPaymentRequest;

public class GcSessionEncryptionHelper {

    public interface OnPaymentRequestPreparedListener {
        void onPaymentRequestPrepared(PreparedPaymentRequest preparedPaymentRequest);
    }

    public void preparePaymentRequest(PaymentRequest paymentRequest, Context context,
                                      OnPaymentRequestPreparedListener listener) {
        listener.onPaymentRequestPrepared(null);
    }
}
