package callback;

import com.valvato.hqpay.ui.HQPayMainActivity;

/**
 * The host app's answer when the user tries to leave the cashier: it may ask, then call
 * HQPayMainActivity.cancelPay.
 */
public interface PayCallback {
    void onBackPay(HQPayMainActivity activity);
}
