/*
 * Binds the ten views of OrderSucceedActivity to its fields from the given root view when
 * constructed, after the base binding has run, and clears them again in unbind. The target
 * reference is dropped before the fields are nulled, so the binding can be cleared only once.
 * unbind then hands over to the base binding.
 */
package com.valvato.app.rosegal.mvvm.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import binding.ViewFinder;

import com.valvato.app.rosegal.base.RGBaseActivity_ViewBinding;
import com.rosegal.R;

public class OrderSucceedActivity_ViewBinding extends RGBaseActivity_ViewBinding {
    private OrderSucceedActivity target;

    /**
     * Each lookup passes the view id from the matching BindView annotation, a field description
     * and the expected view type to ViewFinder.
     */
    public OrderSucceedActivity_ViewBinding(OrderSucceedActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mTopBarLeftImageView = ViewFinder.findViewAsType(source, R.id.top_bar_left_image_view, "field 'mTopBarLeftImageView'", ImageView.class);
        target.mTopBarModuleNameTextView = ViewFinder.findViewAsType(source, R.id.top_bar_module_name_text_view, "field 'mTopBarModuleNameTextView'", TextView.class);
        target.tvTopFlag = ViewFinder.findViewAsType(source, R.id.tv_success_top_flag, "field 'tvTopFlag'", TextView.class);
        target.tvToMybay = ViewFinder.findViewAsType(source, R.id.tv_my_bag, "field 'tvToMybay'", TextView.class);
        target.tvPayStatueDes = ViewFinder.findViewAsType(source, R.id.tv_pay_statue_des, "field 'tvPayStatueDes'", TextView.class);
        target.tvPayMethod = ViewFinder.findViewAsType(source, R.id.tv_pay_method, "field 'tvPayMethod'", TextView.class);
        target.tvPayAmount = ViewFinder.findViewAsType(source, R.id.tv_pay_amount, "field 'tvPayAmount'", TextView.class);
        target.tvCheckOrder = ViewFinder.findViewAsType(source, R.id.tv_check_order, "field 'tvCheckOrder'", TextView.class);
        target.llContainerBanner = ViewFinder.findViewAsType(source, R.id.ll_container_banner, "field 'llContainerBanner'", LinearLayout.class);
        target.tvThanksShopping = ViewFinder.findViewAsType(source, R.id.tv_thanks, "field 'tvThanksShopping'", TextView.class);
    }

    @Override
    public void unbind() {
        OrderSucceedActivity target = this.target;
        // Throws on a second call, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBarLeftImageView = null;
        target.mTopBarModuleNameTextView = null;
        target.tvTopFlag = null;
        target.tvToMybay = null;
        target.tvPayStatueDes = null;
        target.tvPayMethod = null;
        target.tvPayAmount = null;
        target.tvCheckOrder = null;
        target.llContainerBanner = null;
        target.tvThanksShopping = null;

        // The base binding's fields are cleared last, after this class's own fields.
        super.unbind();
    }
}
