/*
 * Builds a horizontal product row entirely in code, placing every child with ConstraintSet: an
 * image, a title, shop and market prices, attribute and quantity lines, and two optional tag
 * badges. The constructor creates and constrains the fixed children, then ButterKnife binds them
 * to the fields by ID, so the IDs set in the add methods must match the @BindView annotations.
 * bind reads each displayed value from an arbitrary data object through annotation lookups and
 * formats the prices. It then adds a sold-out overlay, a design button or a corner tag when the
 * data and the passed viewType call for them. The same viewType later decides whether a tap on the
 * row opens the product page and records a tracking event.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fz.common.view.utils.TextViewUtils;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.ui.activitys.CustomizedGoodsActivity;
import com.valvato.app.rosegal.util.AnnotatedFieldFinder;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.HtmlUtil;
import com.valvato.app.rosegal.util.PriceFormatter;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.rosegal.R;

import app.events.TrackingEvents;

import java.math.BigDecimal;

import app.annotations.CustomThumbImgTag;
import app.annotations.GoodsAttrTag;
import app.annotations.GoodsIdTag;
import app.annotations.GoodsImgTag;
import app.annotations.GoodsNumberTag;
import app.annotations.GoodsStockTag;
import app.annotations.GoodsTitleTag;
import app.annotations.GoodsTypeTag;
import app.annotations.IsCustomGoodsTag;
import app.annotations.IsOnSaleTag;
import app.annotations.MarketPriceTag;
import app.annotations.PriceTag;

/**
 * T is never read directly, only through AnnotatedFieldFinder, so the row can show any class whose
 * fields carry the imported tag annotations.
 */
public class HorizontalGoodsItemView<T> extends ConstraintLayout {

    /**
     * These fields are filled only by ButterKnife.bind at the end of initViews; the add methods
     * build same-named locals, so the fields stay null until that call.
     */
    @BindView(R.id.hor_goods_iv_img)
    ImageView ivGoodsPic;
    @BindView(R.id.hor_goods_tv_title)
    TextView tvTitle;
    @BindView(R.id.hor_goods_tv_shop_price)
    TextView tvShopPrice;
    @BindView(R.id.hor_goods_tv_market_price)
    TextView tvMarketPrice;
    @BindView(R.id.hor_goods_tv_attr)
    TextView tvGoodsAttr;
    @BindView(R.id.hor_goods_tv_quantity)
    TextView tvGoodsQuantity;
    @BindView(R.id.hor_goods_gift)
    TextView tvTagGift;
    @BindView(R.id.hor_goods_free)
    TextView tvTagFree;

    /**
     * Kept from the constructor to create children and to read resources and strings later,
     * including inside click handlers.
     */
    private Context context;
    /**
     * Zero until the first bind; bind overwrites it before addSoldOutView and addDesignViews read
     * it, so those methods see the current call's type.
     */
    private int viewType;

    public HorizontalGoodsItemView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end in initViews, so the whole fixed layout exists as soon as the view is
     * constructed, with or without XML.
     */
    public HorizontalGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private int dpToPx(float dp) {
        return CommonUtils.dpToPx(dp);
    }

    private void addAttrView() {
        TextView tvAttr = new TextView(context);
        tvAttr.setId(R.id.hor_goods_tv_attr);
        addView(tvAttr);
        tvAttr.setLines(1);
        tvAttr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvAttr.setTextColor(context.getResources().getColor(R.color.common_txt));
    }

    private void addImageView() {
        ImageView ivImg = new ImageView(context);
        ivImg.setId(R.id.hor_goods_iv_img);
        addView(ivImg);
        ivImg.setBackgroundResource(R.drawable.shape_goods_item_border);
        // The half-dp padding on every side keeps the loaded image inside the border drawn by the
        // background drawable.
        ivImg.setPadding(dpToPx(0.5f), dpToPx(0.5f), dpToPx(0.5f), dpToPx(0.5f));
    }

    /**
     * Only the text styles are set here; the strikethrough and the visibility of the market price
     * are decided per item in bind.
     */
    private void addPriceViews() {
        TextView tvPrice = new TextView(context);
        TextView tvMarketPrice = new TextView(context);

        tvPrice.setId(R.id.hor_goods_tv_shop_price);
        tvMarketPrice.setId(R.id.hor_goods_tv_market_price);

        addView(tvPrice);
        addView(tvMarketPrice);

        tvPrice.setLines(1);
        tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvPrice.setTextColor(context.getResources().getColor(R.color.color_brand));

        tvMarketPrice.setLines(1);
        tvMarketPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvMarketPrice.setTextColor(context.getResources().getColor(R.color.common_txt_tips));
    }

    private void addQuantityView() {
        TextView tvQuantity = new TextView(context);
        tvQuantity.setId(R.id.hor_goods_tv_quantity);
        addView(tvQuantity);
        tvQuantity.setLines(1);
        tvQuantity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvQuantity.setTextColor(context.getResources().getColor(R.color.common_txt));
    }

    private void addTitleView() {
        TextView tvTitle = new TextView(context);
        tvTitle.setId(R.id.hor_goods_tv_title);
        addView(tvTitle);
        tvTitle.setLines(1);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTitle.setTextColor(context.getResources().getColor(R.color.common_txt_tips));
    }

    private void addSoldOutView() {
        // 创建售罄遮罩 TextView，灰色透明遮罩 + 底部居中显示文字
        if (1 == viewType) return;
        TextView tvSoldOut = new TextView(context);
        tvSoldOut.setId(R.id.hor_goods_iv_soldout);
        tvSoldOut.setText(R.string.sold_n_out);
        tvSoldOut.setBackgroundColor(Color.parseColor("#66000000"));
        tvSoldOut.setTextColor(Color.WHITE);
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.sold_out_text_size);
        tvSoldOut.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvSoldOut.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        tvSoldOut.setPadding(0, 0, 0, dpToPx(8));
        
        // Added after the image, so as a later child it draws over the image it covers.
        addView(tvSoldOut);
        
        // 设置约束，让Sold Out View覆盖图片区域
        applySoldOutConstraints();
    }

    /**
     * Both tags start visible and empty; bind sets their text and hides the one whose activity
     * type does not match.
     */
    private void addTagViews() {
        TextView tvTagGift = new TextView(context);
        TextView tvTagFree = new TextView(context);
        tvTagGift.setId(R.id.hor_goods_gift);
        tvTagFree.setId(R.id.hor_goods_free);
        addView(tvTagGift);
        addView(tvTagFree);
        tvTagGift.setLines(1);
        tvTagGift.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTagGift.setTextColor(context.getResources().getColor(R.color.white));
        tvTagGift.setBackgroundResource(R.drawable.shape_tag_gift);
        tvTagGift.setPadding(dpToPx(4), dpToPx(2), dpToPx(4), dpToPx(2));

        tvTagFree.setLines(1);
        tvTagFree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTagFree.setTextColor(context.getResources().getColor(R.color.white));
        tvTagFree.setBackgroundResource(R.drawable.shape_tag_free);
        tvTagFree.setPadding(dpToPx(4), dpToPx(2), dpToPx(4), dpToPx(2));
    }

    private void initViews() {
        // Width fills the parent and height wraps the children, so the row's height comes from the
        // image, the text lines and the padding.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setId(R.id.hor_goods_item_root);
        setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(12));

        // The children must exist before applyItemConstraints, because ConstraintSet.clone and
        // applyTo act only on the layout's current children.
        addImageView();
        addTitleView();
        addPriceViews();
        addAttrView();
        addQuantityView();
        addTagViews();

        applyItemConstraints();

        // Must run last: it finds each field's view by the IDs set in the add methods above.
        ButterKnife.bind(this);
    }

    /**
     * The design button is added only for viewType 1 or 3, the corner tag for viewType 0, 1 or 3;
     * viewType 2 gets neither. The title and designId are captured by the button's listener and
     * handed to the preview launcher.
     */
    private void addDesignViews(String title, String designId) {
        if (viewType == 3 || viewType == 1) {
            // 添加 ViewDesign 按钮
            TextView tvDesignBtn = new TextView(context);
            tvDesignBtn.setId(R.id.hor_goods_view_design);
            tvDesignBtn.setText(R.string.text_view_my_design);
            tvDesignBtn.setBackgroundResource(R.drawable.bg_solid_fff3f6_radius_2dp);
            tvDesignBtn.setTextColor(ContextCompat.getColor(context, R.color.color_brand)); // 品牌色文字
            tvDesignBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.tx24));
            tvDesignBtn.setGravity(Gravity.CENTER_VERTICAL);
            tvDesignBtn.setPadding(dpToPx(10), dpToPx(3), dpToPx(10), dpToPx(3));
            tvDesignBtn.setCompoundDrawablePadding(dpToPx(3));
            TextViewUtils.setDrawableStartResource(tvDesignBtn, R.drawable.ic_eye_design);
            addView(tvDesignBtn);

            // 应用约束到 ViewDesign 按钮，放在 Shop Price 下方
            applyDesignConstraints();

            // 添加点击事件
            tvDesignBtn.setOnClickListener(view -> {
                onDesignClick(designId, title, view);
            });
        }

        if (viewType == 0 || viewType == 3 || viewType == 1) {
            ImageView ivCustomTag = new ImageView(context);
            ivCustomTag.setId(R.id.hor_goods_view_design_tag);
            addView(ivCustomTag);
            ivCustomTag.setBackgroundResource(R.drawable.layer_custom_goods_tag);

            applyDesignTagConstraints();
        }
    }

    private void onDesignClick(String designId, String title, View view) {
        CustomizedGoodsActivity.launcher.startPreview(context, designId, title);
    }

    /**
     * For viewType 0 or 3 a tap does nothing; otherwise it reads the goods id from the data, opens
     * the product detail screen with the image URL and image view, and then logs a tracking event.
     */
    private void onItemClick(int viewType, T data, String imgUrl, String title, Object shopPrice, Object wishCount, View view) {
        if (viewType == 0 || viewType == 3) {
            return;
        }
        // The cast runs at click time, outside bind's try block, so a non-String id field throws
        // here instead of being caught.
        String goodsId = (String) AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(data, GoodsIdTag.class);
        ProductDetailActivity.Launcher.startActivityWithSource(this.context, goodsId, imgUrl, null, ivGoodsPic);
        trackItemClick(goodsId, title, shopPrice, wishCount);
    }

    /**
     * A null price becomes an empty string and a null count becomes 0; a count whose text is not
     * an integer throws NumberFormatException from parseInt.
     */
    private void trackItemClick(String goodsSn, String goodsName, Object shopPrice, Object wishCount) {
        String localPrice = shopPrice == null ? "" : shopPrice.toString();
        int count = wishCount == null ? 0 : Integer.parseInt(wishCount.toString());
        TrackingEvents.trackSimpleListing("order_detail", goodsSn, goodsName, count, localPrice);
    }

    /**
     * Places an 18 dp square 4 dp in from the image's top and end edges; since the tag is added
     * after the image, it draws over the image's corner.
     */
    private void applyDesignTagConstraints() {
        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        // ViewDesign Tag放在ImageView右上角
        set.clear(R.id.hor_goods_view_design_tag, 7);
        set.clear(R.id.hor_goods_view_design_tag, 3);
        set.connect(R.id.hor_goods_view_design_tag, 7, R.id.hor_goods_iv_img, 7, dpToPx(4));
        set.connect(R.id.hor_goods_view_design_tag, 3, R.id.hor_goods_iv_img, 3, dpToPx(4));
        // 设置固定大小
        set.constrainHeight(R.id.hor_goods_view_design_tag, dpToPx(18));
        set.constrainWidth(R.id.hor_goods_view_design_tag, dpToPx(18));

        set.applyTo(this);
    }

    /**
     * Image is 66 by 88 dp at the padded top-start; the text column starts x16 to its right;
     * market price and the two tags follow the shop price on its row; attribute and quantity sit
     * on the image's bottom line.
     */
    private void applyItemConstraints() {
        // 边：3 顶部，4 底部，6 起始，7 结束；0 为父布局
        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        // IV 区域固定宽高
        set.clear(R.id.hor_goods_iv_img);
        set.connect(R.id.hor_goods_iv_img, 6, 0, 6);
        set.connect(R.id.hor_goods_iv_img, 3, 0, 3);
        set.constrainHeight(R.id.hor_goods_iv_img, dpToPx(88));
        set.constrainWidth(R.id.hor_goods_iv_img, dpToPx(66));

        // TitleView
        set.clear(R.id.hor_goods_tv_title);
        set.connect(R.id.hor_goods_tv_title, 6, R.id.hor_goods_iv_img, 7,
                getResources().getDimensionPixelSize(R.dimen.x16));
        set.connect(R.id.hor_goods_tv_title, 3, R.id.hor_goods_iv_img, 3,
                getResources().getDimensionPixelSize(R.dimen.x12));
        set.connect(R.id.hor_goods_tv_title, 7, 0, 7);
        // In ConstraintSet -2 is WRAP_CONTENT and width 0 is MATCH_CONSTRAINT, so the title spans
        // from the image end plus margin to the parent end and its single line ellipsizes at the
        // end.
        set.constrainHeight(R.id.hor_goods_tv_title, -2);
        set.constrainWidth(R.id.hor_goods_tv_title, 0);

        // ShopPrice
        set.clear(R.id.hor_goods_tv_shop_price);
        set.connect(R.id.hor_goods_tv_shop_price, 6, R.id.hor_goods_tv_title, 6);
        set.connect(R.id.hor_goods_tv_shop_price, 3, R.id.hor_goods_tv_title, 4,
                getResources().getDimensionPixelSize(R.dimen.x16));
        set.constrainHeight(R.id.hor_goods_tv_shop_price, -2);
        set.constrainWidth(R.id.hor_goods_tv_shop_price, -2);

        // MarketPrice
        set.clear(R.id.hor_goods_tv_market_price);
        set.connect(R.id.hor_goods_tv_market_price, 6, R.id.hor_goods_tv_shop_price, 7,
                getResources().getDimensionPixelSize(R.dimen.x16));
        // Top and bottom tied to the shop price's top and bottom center the smaller market price
        // vertically on the shop price.
        set.connect(R.id.hor_goods_tv_market_price, 3, R.id.hor_goods_tv_shop_price, 3);
        set.connect(R.id.hor_goods_tv_market_price, 4, R.id.hor_goods_tv_shop_price, 4);
        set.constrainHeight(R.id.hor_goods_tv_market_price, -2);
        set.constrainWidth(R.id.hor_goods_tv_market_price, -2);

        // GoodsAttr
        set.clear(R.id.hor_goods_tv_attr);
        set.connect(R.id.hor_goods_tv_attr, 6, R.id.hor_goods_tv_shop_price, 6);
        // Bottom-aligned with the image, so the attribute line stays at the image's lower edge
        // whatever the title and prices take up.
        set.connect(R.id.hor_goods_tv_attr, 4, R.id.hor_goods_iv_img, 4);
        set.constrainHeight(R.id.hor_goods_tv_attr, -2);
        set.constrainWidth(R.id.hor_goods_tv_attr, -2);

        // GoodsQuantity
        set.clear(R.id.hor_goods_tv_quantity);
        // Pinned to the parent end and the image bottom, so quantity shares the attribute's line
        // at the opposite side.
        set.connect(R.id.hor_goods_tv_quantity, 7, 0, 7);
        set.connect(R.id.hor_goods_tv_quantity, 4, R.id.hor_goods_iv_img, 4);
        set.constrainHeight(R.id.hor_goods_tv_quantity, -2);
        set.constrainWidth(R.id.hor_goods_tv_quantity, -2);

        // Gift
        set.clear(R.id.hor_goods_gift);
        // Chained after the market price; when bind sets the market price GONE, ConstraintLayout
        // collapses it to a point, so the gift tag moves toward the shop price.
        set.connect(R.id.hor_goods_gift, 6, R.id.hor_goods_tv_market_price, 7,
                getResources().getDimensionPixelSize(R.dimen.x12));
        set.connect(R.id.hor_goods_gift, 3, R.id.hor_goods_tv_shop_price, 3);
        set.connect(R.id.hor_goods_gift, 4, R.id.hor_goods_tv_shop_price, 4);
        set.constrainHeight(R.id.hor_goods_gift, -2);
        set.constrainWidth(R.id.hor_goods_gift, -2);

        // Freebies
        set.clear(R.id.hor_goods_free);
        set.connect(R.id.hor_goods_free, 6, R.id.hor_goods_gift, 7,
                getResources().getDimensionPixelSize(R.dimen.x12));
        set.connect(R.id.hor_goods_free, 3, R.id.hor_goods_tv_shop_price, 3);
        set.connect(R.id.hor_goods_free, 4, R.id.hor_goods_tv_shop_price, 4);
        set.constrainHeight(R.id.hor_goods_free, -2);
        set.constrainWidth(R.id.hor_goods_free, -2);

        set.applyTo(this);
    }

    /**
     * Same anchors and same 66 by 88 dp size as the image, so the overlay covers exactly the image
     * area.
     */
    private void applySoldOutConstraints() {
        // 让Sold Out View覆盖整个图片区域
        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        // Sold Out View覆盖图片区域
        set.clear(R.id.hor_goods_iv_soldout);
        set.connect(R.id.hor_goods_iv_soldout, 6, 0, 6);
        set.connect(R.id.hor_goods_iv_soldout, 3, 0, 3);
        set.constrainHeight(R.id.hor_goods_iv_soldout, dpToPx(88));
        set.constrainWidth(R.id.hor_goods_iv_soldout, dpToPx(66));

        set.applyTo(this);
    }

    private void applyDesignConstraints() {
        // 约束 ViewDesign 按钮和 GoodsAttr 的位置
        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        // ViewDesign 按钮放在 ShopPrice 下方
        set.clear(R.id.hor_goods_view_design, 6);
        set.clear(R.id.hor_goods_view_design, 3);
        set.connect(R.id.hor_goods_view_design, 6, R.id.hor_goods_tv_shop_price, 6);
        set.connect(R.id.hor_goods_view_design, 3, R.id.hor_goods_tv_shop_price, 4,
                dpToPx(6));

        // Both vertical links are cleared so the attribute line drops its tie to the image bottom
        // and sits 8 dp below the design button.
        set.clear(R.id.hor_goods_tv_attr, 3);
        set.clear(R.id.hor_goods_tv_attr, 4);
        set.connect(R.id.hor_goods_tv_attr, 3, R.id.hor_goods_view_design, 4, dpToPx(8));

        // Quantity keeps its end anchor but now follows the attribute line's top instead of the
        // image bottom.
        set.clear(R.id.hor_goods_tv_quantity, 3);
        set.clear(R.id.hor_goods_tv_quantity, 4);

        set.connect(R.id.hor_goods_tv_quantity, 3, R.id.hor_goods_tv_attr, 3);

        set.applyTo(this);
    }

    /**
     * Reads every value first, then fills the fixed views and adds optional children; the click
     * listener set at the end replaces any earlier one and captures this call's data.
     */
    public void bind(T data, String destCurrency, double rate, int viewType) {
        // Any exception, such as a failed String cast or a non-numeric stock or flag value, stops
        // the remaining steps and is only printed, leaving the fields set so far in place.
        try {
            this.viewType = viewType;

            String imgUrl = (String) AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(data, GoodsImgTag.class);
            String title = (String) AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(data, GoodsTitleTag.class);
            String goodsAttr = (String) AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(data, GoodsAttrTag.class);
            Object shopPrice = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(data, PriceTag.class);
            Object marketPrice = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(data, MarketPriceTag.class);
            Object goodsQuantity = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(data, GoodsNumberTag.class);
            Object activityType = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(data, GoodsTypeTag.class);
            Object stockCount = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(data, GoodsStockTag.class);
            Object remainStock = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(data, IsOnSaleTag.class);
            Object customFlag = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(data, IsCustomGoodsTag.class);
            Object designId = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(data, CustomThumbImgTag.class);

            ImageLoader.loadUrlWithConfig(ivGoodsPic, imgUrl, ImageLoader.bitmapConfig);

            tvTitle.setText(title);

            String symbol = CommonUtils.getCurrencySymbol();
            // The strikethrough range starts after the prepended symbol; with a one-character
            // symbol it starts at index 1 and runs to the end of the text.
            int startIndex = symbol.length();
            String marketPriceTxt = "";

            // 类型 1、2 的价格不按汇率换算
            if (this.viewType == 1 || this.viewType == 2) {
                // Here prices go through formatWithCurrency without the rate; a null shop price
                // gives empty text.
                tvShopPrice.setText(shopPrice == null ? "" : PriceFormatter.formatWithCurrency(destCurrency, Double.parseDouble(shopPrice.toString())));
                // A null market price formats 0 here, but that text is dropped on the next line,
                // which shows an empty string instead.
                marketPriceTxt = symbol + PriceFormatter.formatWithCurrency(destCurrency, marketPrice != null ? Double.parseDouble(marketPrice.toString()) : 0);
                tvMarketPrice.setText(marketPrice == null ? "" : CommonUtils.createStrikethroughText(marketPriceTxt, startIndex, marketPriceTxt.length()));
            } else {
                // The other view types pass the exchange rate to formatAmount for both prices.
                tvShopPrice.setText(shopPrice == null ? "" : PriceFormatter.formatAmount(destCurrency, rate, Double.parseDouble(shopPrice.toString())));
                marketPriceTxt = symbol + PriceFormatter.formatAmount(destCurrency, rate, marketPrice != null ? Double.parseDouble(marketPrice.toString()) : 0);
                tvMarketPrice.setText(marketPrice == null ? "" : CommonUtils.createStrikethroughText(marketPriceTxt, startIndex, marketPriceTxt.length()));
            }

            // The market price shows only when both prices are present and the shop price is
            // strictly lower: 9.99 against 19.99 shows it, while 19.99 against 19.99 hides it.
            if (shopPrice != null && marketPrice != null && new BigDecimal(shopPrice.toString()).compareTo(new BigDecimal(marketPrice.toString())) < 0) {
                tvMarketPrice.setVisibility(View.VISIBLE);
            } else {
                tvMarketPrice.setVisibility(View.GONE);
            }

            if (goodsAttr != null) {
                String attrTxt = CommonUtils.extractValues(goodsAttr);
                // Each comma becomes two non-breaking spaces, a bar and two more, so extracted
                // text "Red,M" displays as "Red  |  M" once HTML is parsed.
                attrTxt = attrTxt.replaceAll(",", "&#160;&#160;|&#160;&#160;");
                tvGoodsAttr.setText(HtmlUtil.fromHtmlCompat(attrTxt));
            } else {
                tvGoodsAttr.setText("");
            }

            // Only the exact strings "9" and "17" match; a non-String value such as the Integer 9
            // is not equal to "9", so both tags stay hidden.
            tvTagGift.setVisibility("9".equals(activityType) ? View.VISIBLE : View.GONE);
            tvTagFree.setVisibility("17".equals(activityType) ? View.VISIBLE : View.GONE);
            tvTagGift.setText(R.string.gift);
            tvTagFree.setText(R.string.free_label);

            TypefaceManager.getInstance().applyTypeface(tvShopPrice, Typeface.BOLD);
            // Must follow the visibility choice above: the shop price takes the brand color only
            // while the market price is visible, and common_txt otherwise.
            tvShopPrice.setTextColor(context.getResources().getColor(tvMarketPrice.getVisibility() == View.VISIBLE ? R.color.color_brand : R.color.common_txt));

            if (goodsQuantity == null) {
                tvGoodsQuantity.setText("");
            } else {
                String qtyLabel = context.getString(R.string.quantity);
                // With a label "Qty: " and quantity 2, the text is "Qty: 2" and the tips color
                // covers indices 0 to 5, leaving the number in the view's own color.
                SpannableString qtyTxt = new SpannableString(qtyLabel + goodsQuantity);
                qtyTxt.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_txt_tips)),
                        0, qtyLabel.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
                tvGoodsQuantity.setText(qtyTxt);
            }

            // 判断商品是否售罄
            boolean isSoldOut = false;
            // A stock of 0 marks the item sold out; when the stock is missing or non-zero, a
            // remainStock of 0 does the same.
            if (stockCount != null && Integer.parseInt(stockCount.toString()) == 0) {
                isSoldOut = true;
            } else if (remainStock != null && Integer.parseInt(remainStock.toString()) == 0) {
                isSoldOut = true;
            }
            if (isSoldOut) {
                addSoldOutView();
            }

            // 只在 customFlag == 1 时创建设计按钮
            if (customFlag != null && Integer.parseInt(customFlag.toString()) == 1) {
                // A missing designId is passed as an empty string so the listener never receives
                // null.
                addDesignViews(title, designId != null ? designId.toString() : "");
            }

            setOnClickListener(view -> onItemClick(viewType, data, imgUrl, title, shopPrice, stockCount, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
