/*
 * Binds an OrderFailedActivity's empty view and title text from the given root view when
 * constructed, after the base binding has run. unbind clears both fields and then hands over to
 * the base binding.
 */
package com.valvato.app.rosegal.mvvm.order;

import android.view.View;
import android.widget.TextView;

import binding.ViewFinder;

import com.valvato.app.rosegal.base.RGBaseActivity_ViewBinding;
import com.valvato.app.rosegal.view.CommonEmptyView;
import com.rosegal.R;

public class OrderFailedActivity_ViewBinding extends RGBaseActivity_ViewBinding {
    private OrderFailedActivity target;

    public OrderFailedActivity_ViewBinding(OrderFailedActivity target, View source) {
        super(target, source);
        this.target = target;

        target.emptyView = ViewFinder.findViewAsType(source, R.id.empty_view, "field 'emptyView'", CommonEmptyView.class);
        target.tvTitle = ViewFinder.findViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        OrderFailedActivity target = this.target;
        // A second unbind call throws here, because the first call sets target to null before the
        // fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyView = null;
        target.tvTitle = null;

        super.unbind();
    }
}
