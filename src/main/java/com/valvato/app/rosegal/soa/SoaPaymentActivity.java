package com.valvato.app.rosegal.soa;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.rosegal.R;

/**
 * Hosts SoaPaymentFragment, the web cashier for the extras soa_payment_url, order_sn and
 * is_quick_pay. The security notice covers the page until the fragment reports it ready.
 */
public class SoaPaymentActivity extends RGBaseActivity {
    private SoaPaymentFragment fragment;
    private boolean pageReady;

    @Override
    protected int getTitleRes() {
        return R.string.text_payment;
    }

    @Override
    protected Fragment getFragment() {
        fragment = new SoaPaymentFragment();
        // soa_payment_url, order_sn and is_quick_pay reach the fragment as its arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated with a saved state, the restored fragment is kept and getFragment is not called.
        if (savedInstanceState != null) fragment = (SoaPaymentFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content);
    }

    public boolean isShowingSecurity() {
        return !pageReady;
    }

    public void setPageReady(boolean pageReady) {
        this.pageReady = pageReady;
    }

    /**
     * The page's html from the JS bridge.
     */
    public void onPageSource(String html) {
        if (fragment != null) {
            fragment.parsePageSource(html);
        }
    }
}
