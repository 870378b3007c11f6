/*
 * Attaches the three text views of the order-received layout to OrderReceivedDialog's fields,
 * failing at bind time if a required id is missing. unbind nulls those fields and works only once.
 */
package com.valvato.app.rosegal.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rosegal.R;

public class OrderReceivedDialog_ViewBinding implements Unbinder {

    private OrderReceivedDialog target;

    public OrderReceivedDialog_ViewBinding(OrderReceivedDialog target, View source) {
        this.target = target;

        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, com.im.sdk.R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    }

    @Override
    public void unbind() {
        OrderReceivedDialog target = this.target;
        // The target is nulled right after this check, so a second unbind throws here instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDate = null;
        target.tvCancel = null;
        target.tvConfirm = null;
    }
}
