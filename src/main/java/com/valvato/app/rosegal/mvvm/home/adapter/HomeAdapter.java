/*
 * Binds a home feed of CMS components, one row per component, picking a layout by the component's
 * item type. Each row is filled as a horizontal list, a banner carousel, a row of sized item
 * views, or a time-limited header over a horizontal list. convert sends each type to its binder,
 * then pads and colours the row's component container. Item views are built by createItemView
 * after computeItemSize writes each item's pixel width and height onto the item bean. Each view
 * carries an ItemTag so one shared click listener can find its data, and clicks and exposures go
 * out through dispatchItemClick and dispatchItemExpose to the optional ItemListener.
 */
package com.valvato.app.rosegal.mvvm.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemLoadMoreAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.home.bean.HomeBannerServerBean;
import com.valvato.app.rosegal.mvvm.home.bean.ItemTag;
import com.valvato.app.rosegal.mvvm.home.view.CmsItemView;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.view.CmsRushBuyTextView;
import com.welneren.banner.Xbanner;
import com.rosegal.R;

import app.support.CollectionUtils;
import com.valvato.app.rosegal.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * The constructor registers layouts for the six type codes that convert handles; 105 and 114 share
 * one layout.
 */
public class HomeAdapter extends BaseMultiItemLoadMoreAdapter<HomeBannerServerBean.ComponentListBean, BaseViewHolder> {

    /**
     * Shared by every item view from createItemView; it finds the clicked item through the view's
     * ItemTag, so it only works on views tagged that way.
     */
    private View.OnClickListener itemClickListener;
    /**
     * May be null; the dispatch methods then drop click and exposure events.
     */
    private ItemListener listener;
    /**
     * Passed to every item view as its coupon name; it is null until setSource is called, and
     * views built before that call keep the value they were given.
     */
    private String source;

    public HomeAdapter(List<HomeBannerServerBean.ComponentListBean> data, ItemListener listener) {
        super(data);
        initClickListener();
        this.listener = listener;

        addItemType(102, R.layout.cms_banner_scroll);
        addItemType(103, R.layout.cms_banner_slider);
        addItemType(105, R.layout.cms_banner_items);
        addItemType(106, R.layout.cms_banner_tile);
        addItemType(111, R.layout.cms_banner_time_buy);
        addItemType(114, R.layout.cms_banner_items);
    }

    /**
     * Used for type 102 and for the list under the time-buy header; a new layout manager and
     * ComponentScrollAdapter are set on every bind, so a recycled row never keeps the previous
     * component's items.
     */
    private void bindHorizontalList(RecyclerView component, HomeBannerServerBean.ComponentListBean bean) {
        component.setLayoutManager(new WrapLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        component.setAdapter(new ComponentScrollAdapter(bean, bean.getList()));
    }

    private void bindBannerSlider(@NonNull BaseViewHolder helper, HomeBannerServerBean.ComponentListBean bean) {
        Xbanner banner = helper.getView(R.id.banner);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int screenWidth = DeviceUtil.getScreenWidth();
        // The height keeps the component's prop_w:prop_h ratio across the full screen width; for
        // example, a 1080 px screen with prop 750:300 gives 1080 * 300 / 750 = 432 px.
        params.height = computeHeight(bean.getProp_w(), bean.getProp_h(), screenWidth);
        params.setMarginStart(DisplayUtil.dpToPx(bean.getItem_left()));
        banner.setLayoutParams(params);
        banner.setData(bean.getList(), HomeBannerServerBean.ComponentListBean.ListBean.class, ImageLoader.createBannerConfig());
        banner.setCustomerImageLoader(HomeAdapter::loadBannerImage);
        banner.setOnBannerClickListener(position -> onBannerClick(banner, bean, position));
        banner.setOnBannerChangeListener(position -> onBannerChange(banner, bean, position));

        // Later pages are reported by onBannerChange, so the first item is reported here at bind
        // time; an empty list reports nothing.
        if (bean.getList().size() > 0) {
            dispatchItemExpose(banner, bean.getComponent_id(), bean.getList().get(0));
        }
    }

    /**
     * Used for type 106, which is not a grid type, so every item gets the item_left start margin,
     * the first one included.
     */
    private void bindItems(@NonNull BaseViewHolder helper, @NonNull HomeBannerServerBean.ComponentListBean bean) {
        List<HomeBannerServerBean.ComponentListBean.ListBean> items = bean.getList();

        LinearLayout component = helper.getView(R.id.component);
        // Rows are recycled, so earlier children are removed before the items are added again.
        // This also happens when the list is empty.
        component.removeAllViews();

        if (CollectionUtils.isNotEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                HomeBannerServerBean.ComponentListBean.ListBean item = items.get(i);
                CmsItemView itemView = createItemView(bean, item, i == 0);
                component.addView(itemView);

                // Exposure is reported once per bind, so each rebind of the row reports every item
                // again.
                dispatchItemExpose(itemView, bean.getComponent_id(), item);
            }
        }
    }

    /**
     * The header is filled only when the component has attributes and at least one item; otherwise
     * the header views are left untouched, while the horizontal list below is bound in every case.
     */
    private void bindTimeBuy(@NonNull BaseViewHolder helper, HomeBannerServerBean.ComponentListBean bean) {
        HomeBannerServerBean.Attributes attribute = bean.getAttributes();

        if (attribute != null) {
            try {
                if (CollectionUtils.isNotEmpty(bean.getList())) {
                    TextView descView = helper.getView(R.id.tv_desc);
                    descView.setText(attribute.getText());

                    // A size of zero or below keeps the layout's own text size.
                    if (attribute.getText_size() > 0)
                        descView.setTextSize(attribute.getText_size());

                    CmsRushBuyTextView timeView = helper.getView(R.id.tv_time);
                    timeView.setRushBuyTime(0L, bean.getEndTime(), true);

                    // A blank colour clears the header background, so a recycled row does not keep
                    // the previous component's colour.
                    if (StringUtils.isBlank(attribute.getBg_color())) {
                        helper.getView(R.id.ll_header).setBackgroundResource(0);
                    } else {
                        helper.getView(R.id.ll_header).setBackgroundColor(Color.parseColor(attribute.getBg_color()));
                    }

                    helper.getView(R.id.ll_header).setPaddingRelative(DisplayUtil.dpToPx(bean.getItem_left()), 0, 0, 0);

                    if (!StringUtils.isBlank(attribute.getText_color())) {
                        descView.setTextColor(Color.parseColor(attribute.getText_color()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        RecyclerView component = helper.getView(R.id.rv);
        bindHorizontalList(component, bean);
    }

    /**
     * Copies the attribute block's paddings and image margin onto the bean, where computeItemSize
     * and applyBackground read them. It runs on every bind for types 102, 105 and 114, and does
     * nothing when attributes are null.
     */
    private void applyAttributePadding(HomeBannerServerBean.ComponentListBean bean) {
        HomeBannerServerBean.Attributes attrs = bean.getAttributes();

        if (bean.getAttributes() != null) {
            bean.setPadding_top(attrs.getPadding_top());
            bean.setPadding_bottom(attrs.getPadding_bottom());
            bean.setPadding_left(attrs.getPadding_left());
            bean.setPadding_right(attrs.getPadding_right());
            bean.setItem_left(attrs.getImg_margin());  // 商品图片间距
        }
    }

    private CmsItemView createItemView(@NonNull HomeBannerServerBean.ComponentListBean component, HomeBannerServerBean.ComponentListBean.ListBean bean, boolean first) {
        boolean isGridItem = isGridItemType(component.getItemType());

        // Writes the width and height onto the item bean before the builder reads them.
        computeItemSize(component, bean, isGridItem);

        CmsItemView cmsItemView = new CmsItemView.CmsItemViewBuilder(getContext())
                .setImageUrl(bean.getImage())
                .setWidth(bean.getWidth())
                .setHeight(bean.getHeight())
                .setPrice(bean.getShop_price())
                .setOriginalPrice(bean.getMarket_price())
                .setLarge(component.getIs_sku() == 1)
                .setShowOriginalPrice(component.getItemType() == 111)
                .setCouponName(source)
                .setCouponCode(component.getItemType() == 114 ? bean.getCoupon_id() : null)
                .setAttributes(component.getAttributes())
                .setDiscount(component.getDisplay_count())
                .build();

        // onItemClick reads this tag to report the component id and the item.
        cmsItemView.setTag(new ItemTag(component.getComponent_id(), bean));
        cmsItemView.setOnClickListener(this.itemClickListener);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // For grid items the first view has no start margin, because computeItemSize counts only
        // displayCount - 1 gaps for them; other lists count a gap before every item. Margins are
        // set as left and top, not start.
        param.setMargins(
                isGridItem && first ? 0 : DisplayUtil.dpToPx(component.getItem_left()),
                DisplayUtil.dpToPx(component.getItem_top()),
                0,
                0
        );
        cmsItemView.setLayoutParams(param);
        return cmsItemView;
    }

    /**
     * Returns screenWidth * hh / ww, rounded half-up to two decimals and then truncated to an int
     * by intValue. A ww of zero throws ArithmeticException, which the catch in convert absorbs.
     */
    private int computeHeight(int ww, int hh, int screenWidth) {
        BigDecimal ww2sh = new BigDecimal(String.valueOf(screenWidth));
        BigDecimal hh2 = new BigDecimal(String.valueOf(hh));
        BigDecimal ww2 = new BigDecimal(String.valueOf(ww));

        return ww2sh.multiply(hh2).divide(ww2, 2, RoundingMode.HALF_UP).intValue();
    }

    private void initClickListener() {
        this.itemClickListener = this::onItemClick;
    }

    private boolean isGridItemType(int itemType) {
        return itemType == 105 ||
                itemType == 114;
    }

    /**
     * Assumes the view carries an ItemTag, as views from createItemView do.
     */
    private void onItemClick(View v) {
        ItemTag tag = (ItemTag) v.getTag();

        dispatchItemClick(v, tag.componentId, tag.listBean);
    }

    /**
     * Banner image loader: the banner's data item is turned into a URL with toString and loaded
     * with the thumbnail config and no listener; context is not used.
     */
    private static void loadBannerImage(Context context, ImageView imageView, Object url) {
        ImageLoader.loadUrlWithListener(imageView, url.toString(), ImageLoader.thumbnailConfig, null);
    }

    /**
     * position indexes the component's item list directly, so it must be a valid index into
     * bean.getList().
     */
    private void onBannerClick(Xbanner xbanner, HomeBannerServerBean.ComponentListBean bean, int position) {
        dispatchItemClick(xbanner, bean.getComponent_id(), bean.getList().get(position));
    }

    private void onBannerChange(Xbanner xbanner, HomeBannerServerBean.ComponentListBean bean, int position) {
        dispatchItemExpose(xbanner, bean.getComponent_id(), bean.getList().get(position));
    }

    /**
     * Loads the URL as a bitmap and sets it as the view's background when ready. Failure and
     * clearing do nothing, so the background stays as applyBackground cleared it.
     */
    private void loadBackgroundImage(ViewGroup view, String url) {
        Glide.with(getContext())
                .asBitmap()
                .load(url)
                .into(new CustomViewTarget<ViewGroup, Bitmap>(view) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), resource);

                        view.setBackground(drawable);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                    }

                    @Override
                    protected void onResourceCleared(Drawable placeholder) {

                    }
                });
    }

    /**
     * Pads the component container from the bean's paddings, then gives it an image or colour
     * background; it returns at once when the view is null.
     */
    private void applyBackground(ViewGroup view, @NonNull HomeBannerServerBean.ComponentListBean bean) {
        if (view == null) return;

        view.setPaddingRelative(DisplayUtil.dpToPx(bean.getPadding_left()),
                DisplayUtil.dpToPx(bean.getPadding_top()),
                DisplayUtil.dpToPx(bean.getPadding_right()),
                DisplayUtil.dpToPx(bean.getPadding_bottom())
        );
        // Cancels any image load still aimed at this recycled view and drops its old background,
        // so a late bitmap or another component's colour does not show up.
        Glide.with(getContext()).clear(view);
        view.setBackgroundResource(0);

        // 背景色或背景图
        if (!TextUtils.isEmpty(bean.getBg_img())) {
            loadBackgroundImage(view, bean.getBg_img());
        } else if (!TextUtils.isEmpty(bean.getBg_color()) && !bean.getBg_color().equalsIgnoreCase("#ffffff")) {
            try {
                view.setBackgroundColor(Color.parseColor(bean.getBg_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used for grid types 105 and 114; it rebuilds the container's children on each bind and
     * reports each item as exposed.
     */
    private void bindChildItems(@NonNull BaseViewHolder helper, @NonNull HomeBannerServerBean.ComponentListBean bean) {
        String componentId = bean.getComponent_id();
        List<HomeBannerServerBean.ComponentListBean.ListBean> items = bean.getList();

        LinearLayout component = helper.getView(R.id.component);
        component.removeAllViews();

        if (CollectionUtils.isNotEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                HomeBannerServerBean.ComponentListBean.ListBean item = items.get(i);
                CmsItemView itemView = createItemView(bean, item, i == 0);
                component.addView(itemView);

                dispatchItemExpose(itemView, componentId, item);
            }
        }
    }

    /**
     * Works in pixels: the screen width, minus the side paddings and the gaps between items, is
     * split among the displayed items, and the height follows prop_w:prop_h. For example, a
     * non-grid list on a 1080 px screen with no padding, 30 px gaps and display_count 2.5 counts 3
     * gaps: 1080 - 90 = 990, 990 / 2.5 = 396 px wide, and prop 1:1 gives 396 px high.
     */
    private void computeItemSize(HomeBannerServerBean.ComponentListBean component, HomeBannerServerBean.ComponentListBean.ListBean bean, boolean isGridItem) {
        // A fractional display_count such as 2.5 shows a partly visible item, and ceil counts a
        // gap for it.
        int displayCount = (int) Math.ceil(component.getDisplay_count());

        int w = DeviceUtil.getScreenWidth() -
                DisplayUtil.dpToPx(component.getPadding_left()) - DisplayUtil.dpToPx(component.getPadding_right()) -
                DisplayUtil.dpToPx(component.getItem_left()) * (isGridItem ? (displayCount - 1) : displayCount);

        BigDecimal word = new BigDecimal(String.valueOf(w));
        // Grid types divide by the whole count, so items fill the row exactly; scroll lists divide
        // by the raw, possibly fractional count. Grid example: display_count 3 with 30 px gaps
        // gives 1080 - 60 = 1020, so 340 px each.
        BigDecimal wdec = new BigDecimal(String.valueOf(isGridItem ? displayCount : component.getDisplay_count()));
        int ww = word.divide(wdec, 2, RoundingMode.HALF_UP).intValue();

        BigDecimal wwbd = new BigDecimal(String.valueOf(ww));
        BigDecimal ahe = wwbd.multiply(new BigDecimal(String.valueOf(component.getProp_h())));
        // Both divisions round half-up to two decimals, then intValue truncates; a prop_w or
        // display count of zero throws ArithmeticException.
        int hh = ahe.divide(new BigDecimal(String.valueOf(component.getProp_w())), 2, RoundingMode.HALF_UP).intValue();

        bean.setWidth(ww);
        bean.setHeight(hh);
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBannerServerBean.ComponentListBean bean) {
        try {
            // Types 102, 105 and 114 share the attribute padding step, then split into a
            // horizontal list (102) or a child grid (105, 114). A type with no case here only gets
            // the background step.
            switch (bean.getItemType()) {
                case 102:
                case 105:
                case 114:
                    applyAttributePadding(bean);
                    if (bean.getItemType() == 102) {
                        RecyclerView component = helper.getView(R.id.component);
                        bindHorizontalList(component, bean);
                    } else {
                        bindChildItems(helper, bean);
                    }
                    break;
                case 103:
                    bindBannerSlider(helper, bean);
                    break;
                case 106:
                    bindItems(helper, bean);
                    break;
                case 111:
                    bindTimeBuy(helper, bean);
                    break;
            }

            // R.id.component is a RecyclerView for 102 and a LinearLayout for the grid and tile
            // types; applyBackground takes either as a ViewGroup.
            applyBackground(helper.getView(R.id.component), bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so HomeBannerItemAdapter can report through the same listener.
     */
    public void dispatchItemClick(View view, String componentId, HomeBannerServerBean.ComponentListBean.ListBean bean) {
        if (listener != null)
            listener.onItemClicked(view, componentId, bean);
    }

    /**
     * Called on every bind of an item, so the listener gets repeats when rows or banner pages are
     * shown again.
     */
    public void dispatchItemExpose(View view, String componentId, HomeBannerServerBean.ComponentListBean.ListBean bean) {
        if (listener != null)
            listener.onItemExposed(view, componentId, bean);
    }

    //region CmsItem 水平滚动适配器
    private class ComponentScrollAdapter extends BaseQuickAdapter<HomeBannerServerBean.ComponentListBean.ListBean, BaseViewHolder> {

        /**
         * The parent component whose sizes, type and attributes every item view is built from.
         */
        private HomeBannerServerBean.ComponentListBean componentBean;

        public ComponentScrollAdapter(HomeBannerServerBean.ComponentListBean component, List<HomeBannerServerBean.ComponentListBean.ListBean> data) {
            super(R.layout.cms_banner_scroll_item, data);
            this.componentBean = component;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, HomeBannerServerBean.ComponentListBean.ListBean bean) {
            FrameLayout flContainer = helper.getView(R.id.fl_container);
            flContainer.removeAllViews();
            // Types 102 and 111 are not grid types, so the position check has no effect on the
            // margin here.
            CmsItemView itemView = createItemView(componentBean, bean, helper.getBindingAdapterPosition() == 0);
            flContainer.addView(itemView);

            String componentId = componentBean.getComponent_id();
            dispatchItemExpose(itemView, componentId, bean);
        }
    }
    //endregion

    public interface ItemListener {
        void onItemClicked(View view, String componentId, HomeBannerServerBean.ComponentListBean.ListBean bean);

        void onItemExposed(View view, String componentId, HomeBannerServerBean.ComponentListBean.ListBean bean);
    }
}
