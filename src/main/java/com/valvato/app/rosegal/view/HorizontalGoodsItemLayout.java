/*
 * Builds a goods section: a bold title showing a product-list label with a count from
 * GoodsPriceHelper, an optional arrow, and below it either a single HorizontalGoodsItemView or,
 * for two or more goods, a HorizontalGoodsListView. setGoodsWithSpan stores the data, rebuilds
 * every child and its constraints, then binds the title click. A title click opens the goods page
 * only when showMoreLink is true.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.support.CollectionUtils;

import app.price.GoodsPriceHelper;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.rosegal.R;

import java.util.List;

/**
 * @desc 横向列表商品展示
 */
public class HorizontalGoodsItemLayout<T> extends ConstraintLayout {

    /**
     * Kept from the constructor and used to create child views and read resources.
     */
    private Context context;
    private List<T> goods;
    private String title;
    private double price;
    private int sourceId;
    /**
     * Passed only to the list view; setGoods uses -1.
     */
    private int spanCount;
    private boolean showMore;

    public HorizontalGoodsItemLayout(Context context) {
        this(context, null);
    }

    public HorizontalGoodsItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private int dpToPx(float dpValue) {
        return CommonUtils.dpToPx(dpValue);
    }

    /**
     * 添加商品列表
     */
    private void addItemView() {
        // This size check must match the one in applyConstraints, since each branch there
        // constrains only the id added here.
        if (goods.size() == 1) {
            HorizontalGoodsItemView<T> mHorizontalItemView = new HorizontalGoodsItemView<>(context);
            mHorizontalItemView.setId(R.id.hor_goods_item_root);
            mHorizontalItemView.bind(goods.get(0), title, price, sourceId);
            addView(mHorizontalItemView);
        } else {
            HorizontalGoodsListView<T> mHorizontalGoodsListView = new HorizontalGoodsListView<>(context);
            mHorizontalGoodsListView.setId(R.id.hor_goods_list_root);
            mHorizontalGoodsListView.setGoodsList(goods, title, price, sourceId, spanCount);
            addView(mHorizontalGoodsListView);
        }
    }

    /**
     * 添加标题栏
     */
    private void addHeaderTitle() {
        TextView headerTitleView = new TextView(context);
        headerTitleView.setId(R.id.hor_goods_header_title);
        TypefaceManager.getInstance().applyTypeface(headerTitleView, Typeface.BOLD);
        headerTitleView.setText(context.getString(R.string.product_list) +
                " (" + GoodsPriceHelper.getInstance().totalQuantity(goods) + ")");
        addView(headerTitleView);
        headerTitleView.setLines(1);
        headerTitleView.setEllipsize(TextUtils.TruncateAt.END);
        headerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headerTitleView.setTextColor(context.getResources().getColor(R.color.common_txt));
        // The arrow is added only when showMoreLink holds, so setShowMore must be called before
        // setGoods for the flag to affect the header.
        if (showMoreLink()) {
            ImageView headerTitleArrow = new ImageView(context);
            headerTitleArrow.setId(R.id.hor_goods_header_arrow);
            addView(headerTitleArrow);
            headerTitleArrow.setBackgroundResource(R.drawable.arrow_end);
        }
    }

    /**
     * 初始化标题栏及布局
     */
    private void buildHeader() {
        // Order matters: all children must be added before applyConstraints, because the
        // constraints refer to their ids. The views of an earlier call are removed first.
        setId(R.id.hor_goods_header);
        setPadding(0, dpToPx(12), 0, 0);
        removeAllViews();
        addHeaderTitle();
        addItemView();
        applyConstraints();
    }

    private void applyConstraints() {
        final ConstraintSet mConstraintSet = new ConstraintSet();
        // clone copies the current children's layout params into the set, so each view's old
        // constraints are cleared before new ones are connected.
        mConstraintSet.clone(this);
        mConstraintSet.clear(R.id.hor_goods_header_title);
        // Tying START and END to the parent with MATCH_CONSTRAINT width makes the title fill the
        // width minus 16 dp on each side.
        mConstraintSet.connect(R.id.hor_goods_header_title, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, dpToPx(16));
        mConstraintSet.connect(R.id.hor_goods_header_title, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dpToPx(16));
        mConstraintSet.connect(R.id.hor_goods_header_title, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        mConstraintSet.constrainHeight(R.id.hor_goods_header_title, ConstraintSet.WRAP_CONTENT);
        mConstraintSet.constrainWidth(R.id.hor_goods_header_title, ConstraintSet.MATCH_CONSTRAINT);
        if (showMoreLink()) {
            mConstraintSet.clear(R.id.hor_goods_header_arrow);
            // Tying the arrow's top and bottom to the title's top and bottom centers it vertically
            // on the title line, 10 dp from the end.
            mConstraintSet.connect(R.id.hor_goods_header_arrow, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dpToPx(10));
            mConstraintSet.connect(R.id.hor_goods_header_arrow, ConstraintSet.TOP, R.id.hor_goods_header_title, ConstraintSet.TOP);
            mConstraintSet.connect(R.id.hor_goods_header_arrow, ConstraintSet.BOTTOM, R.id.hor_goods_header_title, ConstraintSet.BOTTOM);
            mConstraintSet.constrainHeight(R.id.hor_goods_header_arrow, ConstraintSet.WRAP_CONTENT);
            mConstraintSet.constrainWidth(R.id.hor_goods_header_arrow, ConstraintSet.WRAP_CONTENT);
        }
        if (goods.size() == 1) {
            mConstraintSet.clear(R.id.hor_goods_item_root);
            // The goods view sits directly under the title and spans the full width.
            mConstraintSet.connect(R.id.hor_goods_item_root, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            mConstraintSet.connect(R.id.hor_goods_item_root, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            mConstraintSet.connect(R.id.hor_goods_item_root, ConstraintSet.TOP, R.id.hor_goods_header_title, ConstraintSet.BOTTOM);
            mConstraintSet.constrainHeight(R.id.hor_goods_item_root, ConstraintSet.WRAP_CONTENT);
            mConstraintSet.constrainWidth(R.id.hor_goods_item_root, ConstraintSet.MATCH_CONSTRAINT);
        } else {
            mConstraintSet.clear(R.id.hor_goods_list_root);
            mConstraintSet.connect(R.id.hor_goods_list_root, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            mConstraintSet.connect(R.id.hor_goods_list_root, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            mConstraintSet.connect(R.id.hor_goods_list_root, ConstraintSet.TOP, R.id.hor_goods_header_title, ConstraintSet.BOTTOM);
            mConstraintSet.constrainHeight(R.id.hor_goods_list_root, ConstraintSet.WRAP_CONTENT);
            mConstraintSet.constrainWidth(R.id.hor_goods_list_root, ConstraintSet.MATCH_CONSTRAINT);
        }
        // applyTo writes the set back onto the children of this layout.
        mConstraintSet.applyTo(this);
    }

    private boolean showMoreLink() {
        // True for two or more goods, or when setShowMore(true) was called; a single item shows
        // the arrow only through that flag.
        return (CollectionUtils.isNotEmpty(goods) && goods.size() > 1) || showMore;
    }

    /**
     * 设置展示商品
     *
     * @param goods    商品列表
     * @param title    标题
     * @param price    价格
     * @param sourceId 来源id
     */
    public void setGoods(List<T> goods, String title, double price, int sourceId) {
        // spanCount -1 is handed to the list view as is.
        setGoodsWithSpan(goods, title, price, sourceId, -1);
    }

    public void setGoodsWithSpan(List<T> goods, String title, double price, int sourceId, int spanCount) {
        // A null or empty list returns at once and leaves the current children and fields
        // untouched.
        if (CollectionUtils.isEmpty(goods)) return;
        this.goods = goods;
        this.title = title;
        this.price = price;
        this.sourceId = sourceId;
        this.spanCount = spanCount;
        buildHeader();
        // Binding runs after buildHeader, because the generated binding looks up the title view by
        // id and needs it to exist.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.hor_goods_header_title})
    @Optional
    public void onBtnClick(View v) {
        // Reads showMoreLink at click time, so a later setShowMore call changes whether the click
        // opens the page, even though the arrow stays as it was built.
        if (v.getId() == R.id.hor_goods_header_title && showMoreLink()) {
            // 点击更多商品
            GoodsPriceHelper.getInstance().showBuyingGoodsPage(context, goods, title, price, sourceId);
        }
    }

    public void setShowMore(boolean showMore) {
        // Only stored; nothing is rebuilt until the next setGoods call.
        this.showMore = showMore;
    }
}
