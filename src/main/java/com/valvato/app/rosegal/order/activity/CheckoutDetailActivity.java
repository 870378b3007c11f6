package com.valvato.app.rosegal.order.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.order.fragment.CheckoutDetailFragment;
import com.rosegal.R;

/**
 * Hosts CheckoutDetailFragment (from the bag, goods detail, the new-address form); the extra
 * pp_token carries a PayPal express token. SendMsgFragment hands the COD code back here.
 */
public class CheckoutDetailActivity extends RGBaseActivity {
    private CheckoutDetailFragment fragment;

    @Override
    protected int getTitleRes() {
        return R.string.cart_to_checkout;
    }

    @Override
    protected Fragment getFragment() {
        fragment = new CheckoutDetailFragment();
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated with a saved state, the restored fragment is kept and getFragment is not called.
        if (savedInstanceState != null) fragment = (CheckoutDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content);
    }

    public void onSmsCodeEntered(String smsCode) {
        if (fragment != null) {
            fragment.onSmsCodeEntered(smsCode);
        }
    }
}
