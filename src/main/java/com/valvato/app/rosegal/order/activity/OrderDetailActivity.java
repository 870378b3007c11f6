package com.valvato.app.rosegal.order.activity;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.order.fragment.OrderDetailFragment;
import com.rosegal.R;

/**
 * Hosts OrderDetailFragment for the order in the extras order_id, order_sn and order_pay_url.
 */
public class OrderDetailActivity extends RGBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.order_details;
    }

    @Override
    protected Fragment getFragment() {
        Fragment fragment = new OrderDetailFragment();
        // order_id, order_sn and order_pay_url reach the fragment as its arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
