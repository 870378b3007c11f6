/*
 * Wires a click on the optional header title of HorizontalGoodsItemLayout to onBtnClick, and
 * removes that listener in unbind.
 */
package com.valvato.app.rosegal.view;

import android.view.View;

import binding.ViewClickListener;

import butterknife.Unbinder;

import com.rosegal.R;

public class HorizontalGoodsItemLayout_ViewBinding implements Unbinder {
    private HorizontalGoodsItemLayout target;
    private View headerTitleView;

    public HorizontalGoodsItemLayout_ViewBinding(final HorizontalGoodsItemLayout target, View source) {
        this.target = target;

        View view = source.findViewById(R.id.hor_goods_header_title);
        // A missing title view is tolerated: no listener is set, and unbind has nothing to clear.
        if (view != null) {
            headerTitleView = view;
            view.setOnClickListener(new ViewClickListener() {
                @Override
                public void doClick(View v) {
                    target.onBtnClick(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        // A second unbind throws, since the first sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        if (headerTitleView != null) {
            headerTitleView.setOnClickListener(null);
            headerTitleView = null;
        }
    }
}
