package com.valvato.app.rosegal.order.activity;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.order.fragment.OrderHomeFragment;
import com.rosegal.R;

/**
 * Hosts OrderHomeFragment, the order list with its status tabs (DeepLinkHelper type 9, UserSessionHelper, the account page).
 */
public class OrderListActivity extends RGBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.my_orders;
    }

    @Override
    protected Fragment getFragment() {
        return OrderHomeFragment.newInstance();
    }
}
