/*
 * Binds the items of one CMS component as data-bound cards and reports each bind as an exposure
 * through the owning HomeAdapter. Each card's size is computed from the parent component. convert
 * first copies is_sku from the component onto the item and computes its pixel size, then binds the
 * bean to the layout and sets up the market-price line.
 */
package com.valvato.app.rosegal.mvvm.home.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.binding.BannerItemBinding;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.mvvm.home.bean.HomeBannerServerBean;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.rosegal.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class HomeBannerItemAdapter extends BaseMultiItemQuickAdapter<HomeBannerServerBean.ComponentListBean.ListBean, BaseViewHolder> {

    /**
     * Supplies the sizes, is_sku, type and component id for every item.
     */
    private HomeBannerServerBean.ComponentListBean componentBean;

    private HomeAdapter homeAdapter;

    private boolean showOriginalPrice;

    public HomeBannerItemAdapter(HomeBannerServerBean.ComponentListBean component, HomeAdapter homeAdapter, List<HomeBannerServerBean.ComponentListBean.ListBean> data) {
        super(data);
        this.componentBean = component;
        this.homeAdapter = homeAdapter;
        // As in HomeAdapter's item views, a time-buy component (111) shows the market price.
        this.showOriginalPrice = component.getItemType() == 111;
        // The item type is the bean's is_sku: goods cards and plain banners share the one layout.
        addItemType(0, R.layout.home_banner_scroll_item);
        addItemType(1, R.layout.home_banner_scroll_item);
    }

    /**
     * Same sizing as HomeAdapter's non-grid path: a gap is counted for every displayed item, the
     * width is split across the raw display_count, and the height follows prop_w:prop_h. A zero
     * count or zero prop_w throws ArithmeticException.
     */
    private void applyItemSize(HomeBannerServerBean.ComponentListBean.ListBean bean) {
        int displayCount = (int) Math.ceil(componentBean.getDisplay_count());

        int w = DeviceUtil.getScreenWidth() -
                DisplayUtil.dpToPx(componentBean.getPadding_left()) - DisplayUtil.dpToPx(componentBean.getPadding_right()) -
                DisplayUtil.dpToPx(componentBean.getItem_left()) * displayCount;

        BigDecimal word = new BigDecimal(String.valueOf(w));
        BigDecimal wdec = new BigDecimal(String.valueOf(componentBean.getDisplay_count()));
        int ww = word.divide(wdec, 2, RoundingMode.HALF_UP).intValue();

        BigDecimal wwbd = new BigDecimal(String.valueOf(ww));
        BigDecimal ahe = wwbd.multiply(new BigDecimal(String.valueOf(componentBean.getProp_h())));
        int hh = ahe.divide(new BigDecimal(String.valueOf(componentBean.getProp_w())), 2, RoundingMode.HALF_UP).intValue();

        bean.setWidth(ww);
        bean.setHeight(hh);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBannerServerBean.ComponentListBean.ListBean bean) {
        BannerItemBinding binding = (BannerItemBinding) DataBindingUtil.bind(helper.itemView);
        // Set before binding so the layout sees the component's goods-or-banner mode.
        bean.setIs_sku(componentBean.getIs_sku());

        applyItemSize(bean);

        binding.setBean(bean);
        binding.executePendingBindings();

        // Exposure goes through homeAdapter so it reaches that adapter's ItemListener, and it
        // repeats on every rebind.
        homeAdapter.dispatchItemExpose(helper.itemView, componentBean.getComponent_id(), bean);

        TextView marketPrice = helper.getView(R.id.tv_market_price);
        marketPrice.setVisibility(componentBean.getIs_sku() == 1 && showOriginalPrice ? View.VISIBLE : View.GONE);
        // OR-ing in the strike-through flag leaves the flags unchanged on a rebind, so a recycled
        // view just keeps it set.
        marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
