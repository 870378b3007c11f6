/*
 * Opens the payment library's authentication screen with the four AuthInfo values and waits for
 * its result.
 */
package app.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valvato.hqpay.model.AuthInfo;
import com.valvato.hqpay.ui.HQPayRunActivity;

public class PaymentLauncher {

    public void launchAuth(Context context, AuthInfo authInfo) {
        String acsUrl = authInfo.issuerUrl;
        String merId = authInfo.termUrl;
        String md = authInfo.md;
        String paReq = authInfo.paRequest;

        Intent intent = HQPayRunActivity.createIntent(context, acsUrl, merId, md, paReq);
        ((Activity) context).startActivityForResult(intent, 1);
    }
}
