// Stand-in for the GlobalCollect client SDK (com.globalcollect.gateway.sdk, not served by any
// registry); the payment provider is not rebuilt: a payment request whose card fields were
// encrypted for the gateway.
package com.globalcollect.gateway.sdk.client.android.sdk.model;

public class PreparedPaymentRequest {

    private final String encryptedFields;

    public PreparedPaymentRequest(String encryptedFields) {
        this.encryptedFields = encryptedFields;
    }

    public String getEncryptedFields() {
        return encryptedFields;
    }
}
