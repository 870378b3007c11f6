/*
 * Final step after encryption: it stores the encrypted fields on the activity and on the pending
 * request, then submits the request through PayApi.
 */
package com.valvato.hqpay.ui;

import com.globalcollect.gateway.sdk.client.android.sdk.model.PreparedPaymentRequest;
import com.globalcollect.gateway.sdk.client.android.sdk.session.GcSessionEncryptionHelper;

import payment.model.PaymentRequest;

import logging.Logger;

import payment.api.PayApi;

class PaymentRequestPreparedListener implements GcSessionEncryptionHelper.OnPaymentRequestPreparedListener {
    final PaymentProductCallListener listener;

    PaymentRequestPreparedListener(PaymentProductCallListener productListener) {
        this.listener = productListener;
    }

    @Override
    public void onPaymentRequestPrepared(PreparedPaymentRequest preparedPaymentRequest) {
        // On a null result neither field is touched, so encryptedData keeps whatever it held
        // before.
        if (preparedPaymentRequest != null) {
            this.listener.activity.encryptedFields = preparedPaymentRequest.getEncryptedFields();
            PaymentRequest paymentRequest = this.listener.request;
            paymentRequest.encryptedData = this.listener.activity.encryptedFields;
            // Concatenating with "" makes a null value log as the text "null" instead of failing.
            Logger.debug("encryptedData:", "" + this.listener.activity.encryptedFields);
        }
        // Submit even when preparation failed
        PayApi.submitRequest(this.listener.activity.context, this.listener.request);
    }
}
