/*
 * Butter Knife view binding for the result activity. The constructor looks up each annotated view
 * in the given root view, casts it into the activity's fields, and attaches debouncing click
 * listeners that forward crop-image, camera, back and cart-badge clicks to onBtnClick. The four
 * clickable views are kept in fields so that unbind can detach their listeners. unbind nulls every
 * bound field, which is why the activity's view helpers check emptyView and viewPager for null,
 * and a second call throws IllegalStateException.
 */
package com.valvato.app.rosegal.visionsearch;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.valvato.app.rosegal.base.RGBaseActivity_ViewBinding;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HwImageSearchProductResultActivity_ViewBinding extends RGBaseActivity_ViewBinding {

    /**
     * Set to null in unbind; null marks the binding as already released.
     */
    private HwImageSearchProductResultActivity target;

    /**
     * This and the next three view fields are kept only so unbind can remove their click
     * listeners.
     */
    private View viewIvCropImage;

    private View viewIvCamera;

    private View viewIvBack;

    private View viewCartBadge;

    public HwImageSearchProductResultActivity_ViewBinding(HwImageSearchProductResultActivity hwImageSearchProductResultActivity, View view) {
        super(hwImageSearchProductResultActivity, view);
        this.target = hwImageSearchProductResultActivity;
        // findRequiredView throws when the id is missing from the layout; the description names
        // the field and method for that error.
        View cropImageView = Utils.findRequiredView(view, R.id.iv_crop_image, "field 'ivCropImage' and method 'onBtnClick'");
        hwImageSearchProductResultActivity.ivCropImage = Utils.castView(cropImageView, R.id.iv_crop_image, "field 'ivCropImage'", ImageView.class);
        this.viewIvCropImage = cropImageView;
        // DebouncingOnClickListener drops rapid repeat clicks before it calls doClick, so a double
        // tap reaches onBtnClick once.
        cropImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                hwImageSearchProductResultActivity.onBtnClick(view2);
            }
        });
        hwImageSearchProductResultActivity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tl_goods_tab, "field 'tabLayout'", TabLayout.class);
        hwImageSearchProductResultActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        hwImageSearchProductResultActivity.appBarLayout = Utils.findRequiredViewAsType(view, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        // Bound as a plain View with no cast, matching the View type of the emptyView field.
        hwImageSearchProductResultActivity.emptyView = Utils.findRequiredView(view, R.id.v_search_empty_view, "field 'emptyView'");
        hwImageSearchProductResultActivity.cslHeader = Utils.findRequiredViewAsType(view, R.id.csl_header, "field 'cslHeader'", ConstraintLayout.class);
        hwImageSearchProductResultActivity.cslCrop = Utils.findRequiredViewAsType(view, R.id.csl_crop, "field 'cslCrop'", ConstraintLayout.class);
        View cameraView = Utils.findRequiredView(view, R.id.iv_camera, "field 'ivCamera' and method 'onBtnClick'");
        hwImageSearchProductResultActivity.ivCamera = Utils.castView(cameraView, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
        this.viewIvCamera = cameraView;
        cameraView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                hwImageSearchProductResultActivity.onBtnClick(view2);
            }
        });
        hwImageSearchProductResultActivity.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // Back and cart badge are bound only for clicks; the activity has no fields for these
        // views.
        View backView = Utils.findRequiredView(view, R.id.iv_back, "method 'onBtnClick'");
        this.viewIvBack = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                hwImageSearchProductResultActivity.onBtnClick(view2);
            }
        });
        View cartBadgeView = Utils.findRequiredView(view, R.id.cart_badge, "method 'onBtnClick'");
        this.viewCartBadge = cartBadgeView;
        cartBadgeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                hwImageSearchProductResultActivity.onBtnClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
        HwImageSearchProductResultActivity hwImageSearchProductResultActivity = this.target;
        if (hwImageSearchProductResultActivity != null) {
            this.target = null;
            hwImageSearchProductResultActivity.ivCropImage = null;
            hwImageSearchProductResultActivity.tabLayout = null;
            hwImageSearchProductResultActivity.viewPager = null;
            hwImageSearchProductResultActivity.appBarLayout = null;
            hwImageSearchProductResultActivity.emptyView = null;
            hwImageSearchProductResultActivity.cslHeader = null;
            hwImageSearchProductResultActivity.cslCrop = null;
            hwImageSearchProductResultActivity.ivCamera = null;
            hwImageSearchProductResultActivity.tvTitle = null;
            // Removing each listener drops the view's reference back to the activity.
            this.viewIvCropImage.setOnClickListener(null);
            this.viewIvCropImage = null;
            this.viewIvCamera.setOnClickListener(null);
            this.viewIvCamera = null;
            this.viewIvBack.setOnClickListener(null);
            this.viewIvBack = null;
            this.viewCartBadge.setOnClickListener(null);
            this.viewCartBadge = null;
            super.unbind();
            return;
        }
        // Reached only when target is already null, that is, on a second call to unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
