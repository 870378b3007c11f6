package com.valvato.app.rosegal.order.activity;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.order.fragment.OrderTrackingFragment;
import com.rosegal.R;

/**
 * Hosts OrderTrackingFragment for the parcels of one order (extras track_list and order_sn).
 */
public class OrderTrackingActivity extends RGBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.tracking_infomation;
    }

    @Override
    protected Fragment getFragment() {
        // The fragment reads track_list and order_sn from this activity's intent.
        return new OrderTrackingFragment();
    }
}
