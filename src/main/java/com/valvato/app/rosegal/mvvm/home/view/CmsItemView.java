/*
 * Builds a vertical, horizontally centred product or coupon tile entirely in code. A caller fills
 * CmsItemViewBuilder with chained setters and calls build(), which hands the builder to the
 * constructor. The constructor copies every setting into the view's own fields and then runs
 * initLayout once, which picks the child views from those fields. With a non-empty coupon code the
 * tile holds only a CmsCouponView; otherwise it holds an image loaded through ImageLoader and, for
 * large tiles, price text below it. The fields are read only while the view is being built, and
 * the view has no setters, so a built tile never changes.
 */
package com.valvato.app.rosegal.mvvm.home.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.app.rosegal.glide.ImageLoadConfig;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.home.bean.HomeBannerServerBean;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.rosegal.R;

/**
 * 这是页面卡片下面的子的每个item视图
 * 分为带优惠券的和不带优惠券的两种情况
 * 不带优惠券的情况，又可分为大图和缩略图，根据large参数来区分
 */
public class CmsItemView extends LinearLayout {

    private Context context;
    private boolean large;
    private boolean showOriginalPrice;
    private double price;
    private double originalPrice;
    private int width;
    private int height;
    private String imageUrl;
    private String couponCode;
    private HomeBannerServerBean.Attributes attributes;
    private String couponName;
    private double discount;

    /**
     * Orientation must be set before any child is added, because the children take their default
     * layout params from it. A null or "" couponCode both count as empty and choose the image
     * branch. In the coupon branch, large, price, originalPrice, showOriginalPrice and height are
     * never read.
     */
    private void initLayout() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (TextUtils.isEmpty(couponCode)) {
            addImageView();
            addPriceViews();
        } else {
            addCouponView();
        }
    }

    private void addCouponView() {
        CmsCouponView cmsCouponView = new CmsCouponView(context);
        addView(cmsCouponView);
        // addView must come first: a view created in code has no layout params until a parent
        // attaches them, so reading them earlier would give null. Only the width is overridden;
        // the height keeps the wrap_content default that a vertical LinearLayout gives its
        // children.
        ViewGroup.LayoutParams params = cmsCouponView.getLayoutParams();
        params.width = width;
        cmsCouponView.setLayoutParams(params);
        cmsCouponView.bind(couponName, couponCode, discount, imageUrl, attributes);
    }

    private void addImageView() {
        ImageView imageView = new ImageView(context);
        addView(imageView);
        // Same add-then-read order as the coupon view; here both width and height are replaced
        // with the builder's pixel sizes.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);

        ImageLoadConfig imageLoadConfig = large ? ImageLoader.bitmapConfig : ImageLoader.thumbnailConfig;
        ImageLoader.loadUrlWithConfig(imageView, imageUrl, imageLoadConfig);
    }

    private void addPriceViews() {

        // Thumbnails end at the image. Large tiles get a 13sp dark-grey price line and,
        // optionally, a 12sp lighter-grey original price beneath it.
        if (!large)
            return;
        TextView priceTv = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        priceTv.setLayoutParams(params);
        // The text view spans the full column width, so this gravity centres the text under the
        // image.
        priceTv.setGravity(Gravity.CENTER_HORIZONTAL);
        priceTv.setText(CommonUtils.formatPrice(price));
        priceTv.setTextSize(13);
        priceTv.setTextColor(context.getResources().getColor(R.color.color_333333));
        // DisplayUtil converts the 6dp top gap to pixels, so the spacing stays the same across
        // screen densities.
        priceTv.setPadding(0, DisplayUtil.dpToPx(6), 0, 0);
        addView(priceTv);

        // showOriginalPrice only takes effect on large tiles; for thumbnails, the earlier return
        // skips this step.
        if (!showOriginalPrice)
            return;
        TextView originalPriceTv = new TextView(context);
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        originalPriceTv.setLayoutParams(params2);
        originalPriceTv.setGravity(Gravity.CENTER_HORIZONTAL);
        originalPriceTv.setText(CommonUtils.formatPrice(originalPrice));
        originalPriceTv.setTextSize(12);
        originalPriceTv.setTextColor(context.getResources().getColor(R.color.color_999999));
        // The strike-through flag is added to the paint's existing flags.
        originalPriceTv.getPaint().setFlags(originalPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceTv.setPadding(0, DisplayUtil.dpToPx(3), 0, 0);
        addView(originalPriceTv);
    }


    public CmsItemView(Context context) {
        // A default builder gives no coupon and large=false, so this creates a 100×100 pixel
        // thumbnail image with no URL and no price text.
        this(context, new CmsItemViewBuilder(context));
    }

    public CmsItemView(Context context, CmsItemViewBuilder builder) {
        super(context);
        // Every field is assigned before initLayout runs, because the add* helpers read them. The
        // context parameter is used here, not the builder's own context; build() passes the same
        // one.
        this.context = context;
        this.large = builder.large;
        this. showOriginalPrice = builder.showOriginalPrice;
        this.price = builder.price;
        this. originalPrice = builder.originalPrice;
        this.width = builder.width;
        this.height = builder.height;
        this.imageUrl = builder.imageUrl;
        this.couponCode = builder.couponCode;
        this.attributes = builder.attributes;
        this.discount = builder.discount;
        this.couponName = builder.couponName;
        initLayout();
    }

    /**
     * Values start at Java defaults (false, 0.0, null), except width and height. Each setter
     * returns this for chaining. build() may be called repeatedly, and each call creates a new
     * view from the current values.
     */
    public static class CmsItemViewBuilder {
        private Context context;
        private boolean large;
        private boolean showOriginalPrice;
        private double price;
        private double originalPrice;
        /**
         * These go straight into LayoutParams, so they are pixels, not dp.
         */
        private int width = 100;
        private int height = 100;
        private String imageUrl;
        private String couponCode;
        private HomeBannerServerBean.Attributes attributes;

        private String couponName;
        private double discount;

        public CmsItemViewBuilder(Context context) {
            this.context = context;
        }


        public CmsItemViewBuilder setLarge(boolean large) {
            this.large = large;
            return this;
        }

        public CmsItemViewBuilder setShowOriginalPrice(boolean showOriginalPrice) {
            this.showOriginalPrice = showOriginalPrice;
            return this;
        }

        public CmsItemViewBuilder setPrice(double price) {
            this.price = price;
            return this;
        }

        public CmsItemViewBuilder setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
            return this;
        }


        public CmsItemViewBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public CmsItemViewBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public CmsItemViewBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public CmsItemViewBuilder setCouponCode(String couponCode) {
            this.couponCode = couponCode;
            return this;
        }

        public CmsItemViewBuilder setAttributes(HomeBannerServerBean.Attributes attributes) {
            this.attributes = attributes;
            return this;
        }

        public CmsItemViewBuilder setCouponName(String couponName) {
            this.couponName = couponName;
            return this;
        }

        public CmsItemViewBuilder setDiscount(double discount) {
            this.discount = discount;
            return this;
        }

        public CmsItemView build() {
            return new CmsItemView(context, this);
        }
    }
}
