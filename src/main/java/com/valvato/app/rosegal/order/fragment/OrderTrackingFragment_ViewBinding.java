/*
 * Connects OrderTrackingFragment to its inflated layout through ButterKnife. The constructor finds
 * each required view by id, stores it in the fragment's fields, and sends clicks on the number
 * text and on the copy button to onBtnClick through debouncing listeners. unbind undoes this by
 * clearing the fields and both listeners.
 */
package com.valvato.app.rosegal.order.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rosegal.R;

public class OrderTrackingFragment_ViewBinding implements Unbinder {
    private OrderTrackingFragment target;

    /**
     * The two clickable views are kept so that unbind can detach their listeners.
     */
    private View tvNumberView;
    private View btnCopySnView;

    public OrderTrackingFragment_ViewBinding(final OrderTrackingFragment target, View source) {
        this.target = target;

        View view;
        target.mRvPackages = Utils.findRequiredViewAsType(source, R.id.rv_packages, "field 'mRvPackages'", RecyclerView.class);
        target.mRvTracking = Utils.findRequiredViewAsType(source, R.id.rv_tracking, "field 'mRvTracking'", RecyclerView.class);
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
        // tv_number is both a field and a click target, so it is found once, cast for the field
        // and reused for the listener.
        view = Utils.findRequiredView(source, R.id.tv_number, "field 'mTvNumber' and method 'onBtnClick'");
        target.mTvNumber = Utils.castView(view, R.id.tv_number, "field 'mTvNumber'", TextView.class);
        tvNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick(v);
            }
        });
        target.mTvShippingName = Utils.findRequiredViewAsType(source, R.id.tv_shipping_name, "field 'mTvShippingName'", TextView.class);
        target.llGoodsList = Utils.findRequiredViewAsType(source, R.id.ll_goods_list, "field 'llGoodsList'", LinearLayout.class);
        // The copy button only has a click binding and gets no fragment field.
        view = Utils.findRequiredView(source, R.id.btn_copy_sn, "method 'onBtnClick'");
        btnCopySnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        OrderTrackingFragment target = this.target;
        // The target is nulled before the views are released, so a second unbind fails fast
        // instead of touching the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvPackages = null;
        target.mRvTracking = null;
        target.mTvDate = null;
        target.mTvNumber = null;
        target.mTvShippingName = null;
        target.llGoodsList = null;

        tvNumberView.setOnClickListener(null);
        tvNumberView = null;
        btnCopySnView.setOnClickListener(null);
        btnCopySnView = null;
    }
}
