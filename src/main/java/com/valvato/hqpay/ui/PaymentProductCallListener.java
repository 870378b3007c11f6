/*
 * Runs when the payment product lookup finishes. It fills the activity's gateway request and
 * starts encryption, and PaymentRequestPreparedListener then submits the activity's request.
 */
package com.valvato.hqpay.ui;

import com.globalcollect.gateway.sdk.client.android.sdk.asynctask.PaymentProductAsyncTask;
import com.globalcollect.gateway.sdk.client.android.sdk.model.paymentproduct.PaymentProduct;

import payment.model.PaymentRequest;

import payment.api.PayApi;

class PaymentProductCallListener implements PaymentProductAsyncTask.OnPaymentProductCallCompleteListener {
    final HQPayGCActivity activity;
    final PaymentRequest request;

    PaymentProductCallListener(HQPayGCActivity activity, PaymentRequest paymentRequest) {
        this.activity = activity;
        this.request = paymentRequest;
    }

    @Override
    public void onPaymentProductCallComplete(PaymentProduct paymentProduct) {
        // With no product, encryption is skipped and the request is submitted as it stands.
        if (paymentProduct == null) {
            PayApi.submitRequest(this.activity.context, this.request);
            return;
        }
        this.activity.gcPaymentRequest.setPaymentProduct(paymentProduct);
        this.activity.gcPaymentRequest.setTokenize(Boolean.FALSE);
        // Passing this listener lets the next step reach the same activity and request.
        this.activity.encryptionHelper.preparePaymentRequest(this.activity.gcPaymentRequest, this.activity.getApplicationContext(), new PaymentRequestPreparedListener(this));
    }
}
