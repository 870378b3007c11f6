/*
 * Shows a horizontally scrolling row of product thumbnails for any bean type, reading the image,
 * quantity, flag and stock values from annotation-tagged fields instead of a fixed interface.
 * setGoodsList stores the list and display options, clears old children and builds one horizontal
 * LinearLayout by calling addItemView once per item. Item width and height come from
 * computeItemSize, which runs only in the constructor, so later changes to the static
 * visibleItemCount or itemSpacing do not resize an existing view. Taps go to onItemClick, where
 * listType chooses between one product's detail page and a page for the whole list.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.util.AnnotatedFieldFinder;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.rosegal.R;

import app.price.GoodsPriceHelper;
import app.support.CollectionUtils;

import java.math.BigDecimal;
import java.util.List;

import app.annotations.ListGoodsIdTag;
import app.annotations.ListGoodsImgTag;
import app.annotations.ListIsBfTag;
import app.annotations.ListIsMyDesignTag;
import app.annotations.ListPointsStockStatusTag;
import app.annotations.ListGoodsNumberTag;
import app.annotations.ListStockStatusTag;

/**
 * 横向列表
 */
public class HorizontalGoodsListView<T> extends HorizontalScrollView {

    /**
     * item可见数
     */
    public static float visibleItemCount = 4.5F;

    /**
     * item间隔
     */
    public static int itemSpacing = 12;

    /**
     * 商品数据列表
     */
    private List<T> items;

    private String source;

    private double trackingValue;

    private int listType;

    private int badgeMode;

    private int itemWidth;

    private int itemHeight;

    private Context context;

    public HorizontalGoodsListView(Context context) {
        this(context, null);
    }

    public HorizontalGoodsListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    private void init() {
        setId(R.id.hor_goods_list_root);
        setHorizontalScrollBarEnabled(false);
        setPadding(dpToPx(16), dpToPx(12), 0, dpToPx(12));
        computeItemSize();
    }

    /**
     * Fits visibleItemCount items across the screen after one spacing per rounded-up item, then
     * derives a 3:4 height. Example at 3x density with a 1080px screen: spacing 36px times
     * ceil(4.5)=5 gives 180, (1080-180)/4.5 = 200.00, so width is 200, and 200*4/3 = 266.67
     * truncates to 266 through intValue.
     */
    private void computeItemSize() {
        // 屏幕宽度减去item间隔
        int totalWidth = DeviceUtil.getScreenWidth() - DisplayUtil.dpToPx(itemSpacing) * (int) Math.ceil(visibleItemCount);
        itemWidth = new BigDecimal(String.valueOf(totalWidth)).divide(new BigDecimal(String.valueOf(visibleItemCount)), 2, BigDecimal.ROUND_HALF_UP).intValue();
        // width:height = 3:4
        itemHeight = new BigDecimal(String.valueOf(itemWidth)).multiply(new BigDecimal(String.valueOf(4))).divide(new BigDecimal(String.valueOf(3)), 2, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Inflates one item, attaches it to the row, sizes it to the precomputed itemWidth and
     * itemHeight, loads its image and sets the badges and mask from the bean's tagged fields. The
     * returned view is already a child of linearLayout.
     */
    private View addItemView(LinearLayout linearLayout, T bean, boolean isFirstChild){

        View goodsView = View.inflate(context, R.layout.item_new_order_product, null);
        ImageView goodsImg = (ImageView) goodsView.findViewById(R.id.img_product);//商品图片
        TextView numTextView = (TextView) goodsView.findViewById(R.id.tv_qty);//商品数量
        TextView maskImg = (TextView) goodsView.findViewById(R.id.tv_mask_goods_image);// 商品遮罩
        View myDesignIcon = goodsView.findViewById(R.id.iv_my_design_tag);//个人定制icon

        linearLayout.addView(goodsView);

        Object goodsimage = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(bean, ListGoodsImgTag.class);

        String imag = (String) goodsimage;
        //myDesignIcon
        Object isMyDesign = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(bean, ListIsMyDesignTag.class);
        // The value is parsed through toString, so an Integer or a numeric String both work, while
        // a non-numeric value throws NumberFormatException.
        if (isMyDesign != null && Integer.parseInt(isMyDesign.toString()) == 1) {
            myDesignIcon.setVisibility(VISIBLE);
        } else {
            myDesignIcon.setVisibility(GONE);
        }

        // The lambda captures this bean and its image URL, so each item opens its own product.
        goodsView.setOnClickListener(v -> onItemClick(bean, imag, goodsImg, v));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.width = itemWidth;
        params.height = itemHeight;
        // Only items after the first get a 12dp left margin, so the gaps fall between items and
        // the first item lines up with the 16dp left padding.
        params.setMargins(isFirstChild ? 0 : dpToPx(12), 0, 0, 0);
        goodsView.setLayoutParams(params);
        ImageLoader.loadUrlWithConfig(goodsImg, imag, ImageLoader.bitmapConfig);

        //商品数量
        Object goodsNum = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(bean, ListGoodsNumberTag.class);
        // The quantity badge appears only for counts above 1; this method makes it visible but
        // never hides it.
        if (goodsNum != null) {
            int goodsNumInt = Integer.parseInt(goodsNum.toString());
            if (goodsNumInt > 1) {
                numTextView.setVisibility(VISIBLE);
                numTextView.setText("x" + goodsNumInt);
            }
        }

        // listType 1 never shows the mask and skips the stock checks below.
        if (1 == listType) { // 此类型无遮罩
            maskImg.setVisibility(GONE);
            return goodsView;
        }

        Object goodsFlag = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(bean, ListIsBfTag.class);
        boolean isLastGoods = goodsFlag != null && (Integer.parseInt(goodsFlag.toString()) == 1);

        Object stockStatus = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(bean, ListStockStatusTag.class);
        Object pointsStockStatus = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(bean, ListPointsStockStatusTag.class);

        // The mask shows when badgeMode is 0 and the tagged flag is 1, or when either stock status
        // is 0; a null status never shows it.
        if ((0 == badgeMode && isLastGoods)
                || (stockStatus != null && Integer.parseInt(stockStatus.toString()) == 0)
                || (pointsStockStatus != null && Integer.parseInt(pointsStockStatus.toString()) == 0)) {
            maskImg.setVisibility(VISIBLE);
        } else {
            maskImg.setVisibility(GONE);
        }

        return goodsView;
    }

    /**
     * listType 0 or 3 opens a page for the whole stored list with source, trackingValue and
     * listType; any other type reads the id-tagged field as a String and opens that product's
     * detail page with the image URL and the thumbnail view.
     */
    private void onItemClick(T bean, String imag, ImageView goodsImg, View v) {
        if (0 != listType && 3 != listType) {
            String sku = (String) AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(bean, ListGoodsIdTag.class);
            ProductDetailActivity.Launcher.startActivityWithSource(context, sku, imag, null, goodsImg);
        } else {
            GoodsPriceHelper.getInstance().showBuyingGoodsPage(context, items, source, trackingValue, listType);
        }
    }

    /**
     * The options are stored before the items are built because addItemView and onItemClick read
     * listType and badgeMode. Each call replaces all children, and a null or empty list leaves the
     * view empty.
     */
    public void setGoodsList(List<T> list, String source, double trackingValue, int listType, int badgeMode) {
        items = list;
        this.source = source;
        this.trackingValue = trackingValue;
        this.listType = listType;
        this.badgeMode = badgeMode;
        removeAllViews();
        if (CollectionUtils.isNotEmpty(list)) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < list.size(); i++) {
                T bean = list.get(i);
                addItemView(linearLayout, bean, i == 0);
            }
            addView(linearLayout);
        }
    }

    private int dpToPx(float value) {
        return CommonUtils.dpToPx(value);
    }

}
