/*
 * Binds each inspired-list item to its grid cell through data binding, after sizing its image to
 * half the screen width with a height that keeps the image's own aspect ratio. computeImageSize
 * writes the computed size back onto the item before the binding reads it, so each bind recomputes
 * it for the current screen width.
 */
package com.valvato.app.rosegal.mvvm.community.inspired;

import androidx.databinding.DataBindingUtil;

import app.binding.InspiredItemBaseBinding;

import com.chad.library.adapter.base.BaseQuickLoadMoreAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.rosegal.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class InspiredAdapter extends BaseQuickLoadMoreAdapter<InspiredServerBean.DataBean.ListBean, BaseViewHolder> {

    InspiredFragment fragment;

    public InspiredAdapter(List<InspiredServerBean.DataBean.ListBean> data, InspiredFragment fragment) {
        super(R.layout.item_show_inspired, data);
        this.fragment = fragment;
    }

    /**
     * Example: a 1080 px screen gives itemWidth 1080 / 2 = 540, and a 600 x 900 image then gets
     * 540 * 900 / 600 = 810 as its height. A zero ins_img_width makes the second divide throw
     * ArithmeticException.
     */
    private void computeImageSize(InspiredServerBean.DataBean.ListBean item) {
        int itemWidth = new BigDecimal(String.valueOf(DeviceUtil.getScreenWidth()))
                .divide(new BigDecimal(String.valueOf(2)), 2, RoundingMode.HALF_UP).intValue();
        BigDecimal tWidth = new BigDecimal(String.valueOf(itemWidth));
        BigDecimal tHeight = new BigDecimal(String.valueOf(item.getIns_img_height()));
        BigDecimal itemHeight = tWidth.multiply(tHeight)
                .divide(new BigDecimal(String.valueOf(item.getIns_img_width())), 2, RoundingMode.HALF_UP);
        item.setRealWidth(itemWidth);
        item.setRealHeight(itemHeight.intValue());
    }

    @Override
    protected void convert(BaseViewHolder helper, InspiredServerBean.DataBean.ListBean item) {
        // DataBindingUtil.bind returns the binding already attached to a recycled itemView, or
        // creates one for a new view.
        InspiredItemBaseBinding binding = DataBindingUtil.bind(helper.itemView);
        computeImageSize(item);
        binding.setItem(item);
        // Applies the new values now rather than on the next frame, so a recycled cell never
        // briefly shows the previous item's image or size.
        binding.executePendingBindings();
    }

}
