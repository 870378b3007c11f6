package com.valvato.app.rosegal.mvvm.order;

import android.widget.TextView;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.view.CommonEmptyView;
import com.rosegal.R;

/**
 * Failed-payment page: a title and an empty-state view, bound by OrderFailedActivity_ViewBinding.
 */
public class OrderFailedActivity extends RGBaseActivity {
    CommonEmptyView emptyView;
    TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_failed;
    }
}
