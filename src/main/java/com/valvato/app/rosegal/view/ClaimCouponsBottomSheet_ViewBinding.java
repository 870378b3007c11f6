/*
 * Connects a ClaimCouponsBottomSheet to its layout. The constructor finds the coupon list and
 * toast views by id, assigns them to the sheet's fields, and makes the close icon call click().
 * unbind reverses this once and throws if it is called again.
 */
package com.valvato.app.rosegal.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class ClaimCouponsBottomSheet_ViewBinding implements Unbinder {
    private ClaimCouponsBottomSheet target;

    /**
     * Kept so that unbind can remove the close icon's click listener.
     */
    private View closeView;

    public ClaimCouponsBottomSheet_ViewBinding(final ClaimCouponsBottomSheet target, View source) {
        this.target = target;

        View view;
        target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rv_coupons, "field 'recyclerView'", RecyclerView.class);
        target.toast = ViewFinder.findRequiredViewAsType(source, R.id.tv_toast, "field 'toast'", TextView.class);
        view = ViewFinder.findRequiredView(source, R.id.iv_close, "method 'click'");
        closeView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click();
            }
        });
    }

    @Override
    public void unbind() {
        ClaimCouponsBottomSheet target = this.target;
        // target doubles as the bound flag: it is nulled first, so a second unbind fails here
        // instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.toast = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
