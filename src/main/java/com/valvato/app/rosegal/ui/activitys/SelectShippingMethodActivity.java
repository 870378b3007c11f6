package com.valvato.app.rosegal.ui.activitys;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.ui.fragments.SelectShippingMethodFragment;

/**
 * Hosts SelectShippingMethodFragment for the checkout: extras select_shipping_method_list, shipping_id,
 * cod_force_currency, force_currency_rate, force_currency_symbol and dhlPopTips; result code 11 with
 * shipping_id, SHIP_DATE and shipping_name.
 */
public class SelectShippingMethodActivity extends FragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new SelectShippingMethodFragment();
    }

    @Override
    protected String getFragmentTag() {
        return SelectShippingMethodFragment.class.getSimpleName();
    }

    @Override
    protected String getFragmentName() {
        return SelectShippingMethodFragment.class.getName();
    }

    @Override
    protected boolean isAddToBackStack() {
        return false;
    }
}
