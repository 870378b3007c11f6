/*
 * The interface a payment platform implements: it supplies its pay parameters, starts and submits
 * authorization with an AuthInfo, and releases.
 */
package platform;

import android.content.Context;

import com.valvato.hqpay.model.AuthInfo;

/**
 * A payment platform registered with PaymentPlatformManager.
 */
public interface PaymentPlatform {
    Object getPayParams();

    void start(Context context, AuthInfo authInfo);

    void submitAuth(AuthInfo authInfo);

    void release();
}
