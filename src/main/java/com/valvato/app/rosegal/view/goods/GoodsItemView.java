/*
 * Renders one goods card in a list, showing the main image, the current and market prices, the
 * stock state, one promotional label, a rush-buy countdown and up to four colour thumbnails.
 * setGoodsInfo keeps the bound goods id as originGoodsId, marks the colour matching that id, then
 * refreshViews redraws every part in a fixed order. Tapping a colour thumbnail changes goodsId,
 * goodsSn and selectedPosition. isSelectedGoods then compares goodsId with originGoodsId to choose
 * between a full redraw and a partial one that shows only the image, the price and that colour's
 * atmosphere. Page name and showThemeListImg are read during the redraw, so set them before
 * setGoodsInfo for them to affect that bind.
 */
package com.valvato.app.rosegal.view.goods;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvato.app.rosegal.entitys.AtmosphereBean;
import com.valvato.app.rosegal.entitys.ColorGoodsList;
import com.valvato.app.rosegal.glide.ImageLoadConfig;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.glide.RoundedCornersTransformation;
import com.valvato.app.rosegal.util.AtmosphereManager;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.view.CurrencyTextView;
import com.valvato.app.rosegal.view.RushBuyTextView;
import com.rosegal.R;

import app.support.CollectionUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.price.GoodsPriceHelper;

import java.math.BigDecimal;
import java.util.List;

public class GoodsItemView extends ConstraintLayout {


    @BindView(R.id.iv_img)
    ImageView img;
    @BindView(R.id.iv_buy)
    ImageView ivBuy;
    @BindView(R.id.tv_similar)
    TextView tvSimilar;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    @BindView(R.id.tv_price)
    CurrencyTextView tvPrice;
    @BindView(R.id.tv_market)
    CurrencyTextView tvMarket;
    @BindView(R.id.tv_sale)
    TextView tvSale;
    @BindView(R.id.iv_atomsphere)
    ImageView ivAtomsphere;
    @BindView(R.id.tv_left_num)
    TextView tvLeftNum;
    @BindView(R.id.csl_rush)
    ConstraintLayout cslRush;
    @BindView(R.id.tv_rush)
    GoodsItemRushBuyTextView tvRush;
    @BindView(R.id.csl)
    ConstraintLayout csl;
    @BindView(R.id.tv_disable)
    TextView tvDisable;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.ll_new_user_price_label)
    View cslNewUserPrice;
    @BindView(R.id.tv_new_user_price)
    TextView tvNewUserPrice;
    /**
     * Slot order matches the colour list: slots 0 to 2 select colours 0 to 2, and the fourth slot
     * either selects colour 3 or shows the "more" icon when there are more than four colours.
     */
    @BindViews({R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four})
    List<BorderImageView> imageViewList;
    /**
     * Horizontal spacing used by updatePriceLayout: x14 offsets the price from the image start,
     * and x12 is the gap between price and market price when they sit side by side.
     */
    @BindDimen(R.dimen.x12)
    int x12;
    @BindDimen(R.dimen.x14)
    int x14;
    @BindView(R.id.iv_my_design_tag)
    View ivDesignTag;

    /**
     * setSelect clears this view's selected flag before selecting another thumbnail, so at most
     * one thumbnail looks selected after a tap.
     */
    private BorderImageView selectedImageView;//被选中的
    private String goodsId;
    private String goodsSn;
    /**
     * Fixed at bind time, while goodsId follows the tapped colour; isSelectedGoods compares the
     * two.
     */
    private String originGoodsId;
    private GoodsItemData goodsInfo;
    private ImageLoadConfig imageLoadConfig;
    private ColorGoodsList selectedColorGoods;
    private GoodsItemViewListener goodsItemViewListener;

    /**
     * itemPosition is handed to listener callbacks, while selectedPosition indexes the colour list
     * and is read by applyAtmosphere and, for a non-original colour, by updatePriceLayout.
     */
    private int itemPosition;
    private int selectedPosition;
    private String pageName;
    private boolean showThemeListImg = true;
    /**
     * Background the label has in the inflated layout. applyAtmosphere may replace it with a
     * ColorDrawable, so hideLabels puts this one back before the next label decision.
     */
    private Drawable labelBackground;

    /**
     * goodsId must be non-null, because isSelectedGoods calls equals on it. It equals
     * originGoodsId here, so refreshViews always takes the full path on bind.
     */
    public void setGoodsInfo(GoodsItemData item) {
        this.goodsInfo = item;
        this.goodsId = goodsInfo.getGoodsId();
        this.goodsSn = goodsInfo.getGoodsSn();
        this.originGoodsId = goodsId;
        // 定位当前选中的颜色
        locateSelectedColor();
        // 初始化数据和UI
        refreshViews();
    }


    public void setGoodsItemViewListener(GoodsItemViewListener l) {
        this.goodsItemViewListener = l;
    }


    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setShowThemeListImg(boolean showThemeListImg) {
        this.showThemeListImg = showThemeListImg;
    }

    public GoodsItemView(Context context) {
        this(context, null);
    }

    public GoodsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor: inflating with attachToRoot true adds the layout to this view,
     * and ButterKnife must bind before any field is used, including the label background captured
     * just after.
     */
    void init(Context context) {
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.layout_goods_view, this, true));
        TypefaceManager.getInstance().applyTypeface(tvSale, Typeface.BOLD);
        TypefaceManager.getInstance().applyTypeface(tvSimilar, Typeface.BOLD);
        labelBackground = tvLabel.getBackground();
        // 图片加载配置
        imageLoadConfig = ImageLoader.createConfig(DisplayUtil.dpToPx(162), DisplayUtil.dpToPx(216));
    }

    // 商品信息改变，刷新UI
    private void refreshViews() {
        // Order matters: hideLabels clears old labels before setupRushBuy draws new ones, and
        // updatePriceLayout runs after setupRushBuy because isMarketPriceHidden reads the rush-buy
        // state that setRushBuyTime sets. updateStockState inside setupRushBuy reads
        // selectedColorGoods, which setGoodsInfo fills before calling this.
        loadMainImage(goodsInfo.getGoodsImg());
        updateCheckBox();
        updateBuyButton();
        hideLabels();
        setupRushBuy();
        updatePriceLayout();
        updateColorImages();
        ivDesignTag.setVisibility(goodsInfo.isCustomGoods ? VISIBLE : GONE);
    }

    private void setupRushBuy() {
        // Out-of-stock goods take only their rush-buy time, so the price layout reads their own
        // state; they skip the labels and the state listener.
        if (updateStockState()) {
            // Clearing the listener stops a listener set by an earlier bind of this reused view
            // from redrawing labels over an out-of-stock item.
            tvRush.setOnRushBuyStateChangeListener(null);
            tvRush.setRushBuyTime(goodsInfo.getRushBuyStartMillis(), goodsInfo.getRushBuyEndMillis(), goodsInfo.isShowStyle());
            return;
        }

        tvRush.setRushBuyTime(goodsInfo.getRushBuyStartMillis(), goodsInfo.getRushBuyEndMillis(), goodsInfo.isShowStyle());
        // The state read right after setRushBuyTime picks the first layout; the listener below
        // redraws from a clean state, via hideLabels, whenever the countdown moves to another
        // state.
        if (tvRush.getRushBuyState() == 2)
            updateRushBuy();
        else
            updateLabels();
        tvRush.setOnRushBuyStateChangeListener(new RushBuyTextView.OnRushBuyStateChangeListener() {
            @Override
            public void onRushBuyStateChanged(int rushbuyState, int targetState) {
                hideLabels();
                if (targetState == 2)
                    updateRushBuy();
                else
                    updateLabels();
            }
        });

    }

    /**
     * Returns true when the item cannot be bought. For example, a goods number of 0, or any number
     * while off sale, gives true. The disable text is set even when hidden, and the left-number
     * view shows the selected colour's size tips only for in-stock goods with a located colour and
     * non-empty tips.
     */
    private boolean updateStockState() {
        int goodsNumber = goodsInfo.getGoodsNumber();
        boolean noStock = goodsNumber < 1 || goodsInfo.isOffSale();
        tvDisable.setVisibility(noStock ? VISIBLE : GONE);
        tvDisable.setText(goodsInfo.isOffSale() ? R.string.sold_out : R.string.out_of_stock);
        tvSimilar.setVisibility(goodsInfo.isVisible() && noStock ? VISIBLE : GONE);
        tvLeftNum.setVisibility(GONE);
        ivDel.setVisibility(goodsInfo.isEditable() && noStock ? VISIBLE : GONE);
        if (!noStock && selectedColorGoods != null) {
            String sizeTips = selectedColorGoods.getSize_tips();
            if (!TextUtils.isEmpty(sizeTips)) {
                tvLeftNum.setVisibility(VISIBLE);
                tvLeftNum.setText(sizeTips);
            }
        }
        return noStock;
    }

    /**
     * Uses the same stock test as updateStockState. INVISIBLE instead of GONE keeps the button's
     * size, which matters because updatePriceLayout centres the prices vertically against iv_buy.
     */
    private void updateBuyButton() {
        int goodsNumber = goodsInfo.getGoodsNumber();
        boolean b1 = goodsNumber < 1 || goodsInfo.isOffSale();
        int i = goodsInfo.canBuy() && !b1 ? VISIBLE : INVISIBLE;
        ivBuy.setVisibility(i);
    }

    private void updateCheckBox() {
        ivCheck.setVisibility(goodsInfo.isSelectable() ? VISIBLE : GONE);
        if (goodsInfo.isSelectable())
            ivCheck.setSelected(goodsInfo.isSelected());
    }

    /**
     * Example with four slots: 0 or 1 colour hides every slot, GONE when enabled and INVISIBLE
     * otherwise to keep the row's space. 3 colours shows slots 0 to 2 and hides slot 3. Exactly 4
     * shows four thumbnails. 6 colours shows three thumbnails plus the "more" icon in slot 3.
     */
    private void updateColorImages() {
        // 根据颜色数量动态显示颜色图
        int colorGoodsNum = CollectionUtils.isEmpty(goodsInfo.getColorGoodsList()) ? 0 : goodsInfo.getColorGoodsList().size();
        int imageViewCount = imageViewList.size();
        for (int i = 0; i < imageViewCount; i++) {
            BorderImageView imageView = imageViewList.get(i);
            if (colorGoodsNum == 0 || colorGoodsNum == 1) {
                imageView.setVisibility(goodsInfo.isEnabled() ? GONE : INVISIBLE);
            } else {
                imageView.setVisibility(i < colorGoodsNum ? VISIBLE : GONE);
                if (i < colorGoodsNum) {
                    if (i == imageViewCount - 1 && colorGoodsNum > 4) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        imageView.setImageResource(R.drawable.upg_ic_color_more);
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // A null colour entry loads an empty URL rather than failing.
                        ImageLoader.loadUrlWithTransformation(imageView, goodsInfo.getColorGoodsList().get(i) != null ?
                                        goodsInfo.getColorGoodsList().get(i).getGoods_thumb() : "",
                                ImageLoader.bitmapConfig, null, null);
                    }
                }
            }
        }
    }

    private void hideLabels() {
        tvSale.setVisibility(GONE);
        tvLabel.setVisibility(GONE);
        tvLabel.setBackground(labelBackground);
        cslRush.setVisibility(GONE);
        ivAtomsphere.setVisibility(GONE);
        cslNewUserPrice.setVisibility(GONE);
    }

    /**
     * Width is (screen width - 36dp) / 2, rounded half-up to two decimals and then truncated by
     * intValue; height is width * 4 / 3. For example, a 1080 px screen at density 3 gives (1080 -
     * 108) / 2 = 486 and a height of 648.
     */
    private void loadMainImage(String goodsImg) {
        int x28 = DisplayUtil.dpToPx(36);
        int parentImageViewW = new BigDecimal(String.valueOf(DeviceUtil.getScreenWidth() - x28))
                .divide(new BigDecimal("2"), 2, BigDecimal.ROUND_HALF_UP).intValue();
        int parentImageViewH = new BigDecimal(parentImageViewW).multiply((new BigDecimal("4"))).divide(new BigDecimal("3"), 2, BigDecimal.ROUND_HALF_UP).intValue();
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.width = parentImageViewW;
        layoutParams.height = parentImageViewH;
        img.setLayoutParams(layoutParams);
        ImageLoader.loadUrlWithTransformation(img, goodsImg,
                imageLoadConfig, null, new RoundedCornersTransformation());
    }

    // region click
    @OnClick({R.id.iv_buy, R.id.iv_check, R.id.iv_del, R.id.iv_one, R.id.iv_two,
            R.id.iv_three, R.id.iv_four, R.id.iv_img, R.id.tv_similar})
    void click(View v) {
        // Thumbnails one to three select a colour directly, while the fourth goes through
        // showMoreColors because it may be the "more" slot.
        switch (v.getId()) {
            case R.id.iv_one:
                selectColor(0);
                break;
            case R.id.iv_two:
                selectColor(1);
                break;
            case R.id.iv_three:
                selectColor(2);
                break;
            case R.id.iv_four:
                showMoreColors();
                break;
            case R.id.iv_img:
                if (goodsItemViewListener != null)
                    goodsItemViewListener.onImageClick(goodsId, goodsInfo.getGoodsTitle(), goodsInfo.getCatName(), itemPosition, img);
                break;
            case R.id.iv_check:
                // The check view flips its own selected state before notifying; goodsInfo's
                // selected flag is not changed here, only read on the next bind.
                v.setSelected(!v.isSelected());
                if (goodsItemViewListener != null)
                    goodsItemViewListener.onCheckChanged(itemPosition);
                break;
            case R.id.iv_del:
                if (goodsItemViewListener != null)
                    goodsItemViewListener.onDeleteClick(itemPosition);
                break;
            case R.id.iv_buy:
                if (goodsItemViewListener != null)
                    goodsItemViewListener.onBuyClick(goodsId, itemPosition);
                break;
            case R.id.tv_similar:
                // Similar goods is reported only for non-selectable items, and it uses goodsSn,
                // which follows the last selected colour.
                if (goodsItemViewListener != null && !goodsInfo.isSelectable())
                    goodsItemViewListener.onSimilarClick(getContext(), goodsSn);
                break;
        }
    }



    // endregion

    // region private func
    private void showMoreColors() {
        // With more than four colours the fourth slot is the "more" icon, so the tap is reported
        // as an image click with position 0 instead of itemPosition.
        if (goodsInfo.getColorGoodsList().size() > 4) {
            if (goodsItemViewListener != null)
                goodsItemViewListener.onImageClick(goodsId, goodsInfo.getGoodsTitle(), goodsInfo.getCatName(), 0, img);
        } else {
            selectColor(3);
        }
    }

    /**
     * Indexes past the list end are ignored. Otherwise goodsId and goodsSn switch to the tapped
     * colour, so later buy and similar taps use it, and the listener gets the shop price as
     * String.valueOf(double), for example 12.5 becomes "12.5".
     */
    private void selectColor(int position) {
        if (goodsInfo.getColorGoodsList().size() <= position) return;
        selectedPosition = position;
        goodsId = goodsInfo.getColorGoodsList().get(position).getGoods_id();
        goodsSn = goodsInfo.getColorGoodsList().get(position).getGoods_sn();
        String goodsTitle = goodsInfo.getColorGoodsList().get(position).getGoods_title();
        String goodsSn = goodsInfo.getColorGoodsList().get(position).getGoods_sn();
        String goodsImg = goodsInfo.getColorGoodsList().get(position).getGoods_img();
        double shopPrice = goodsInfo.getColorGoodsList().get(position).getShop_price();

        setSelect(position);
        if (goodsItemViewListener != null)
            goodsItemViewListener.onGoodsSelected(goodsId, goodsTitle, goodsSn, String.valueOf(shopPrice), position);
        // Going back to the bound colour does a full redraw. Any other colour gets a partial one
        // in which every label and the disable text are hidden and only that colour's atmosphere
        // may show; the buy, delete and similar views keep their state from the last full redraw.
        if (isSelectedGoods())
            refreshViews();
        else {
            loadMainImage(goodsImg);
            updatePriceLayout();
            tvSale.setVisibility(GONE);
            tvLeftNum.setVisibility(GONE);
            cslNewUserPrice.setVisibility(GONE);
            tvLabel.setVisibility(GONE);
            ivAtomsphere.setVisibility(GONE);
            cslRush.setVisibility(GONE);
            tvDisable.setVisibility(GONE);
            applyAtmosphere();
        }
    }

    /**
     * position must be 0 to 3, because it indexes the four thumbnails.
     */
    private void setSelect(int position) {
        if (selectedImageView != null) {
            selectedImageView.setSelected(false);
        }
        BorderImageView borderImageView = imageViewList.get(position);
        selectedImageView = borderImageView;
        selectedImageView.setSelected(true);
    }

    /**
     * Position defaults to 0 when no colour id matches the bound id. Each colour entry and its
     * goods_id must be non-null, because equals is called on goods_id.
     */
    private void locateSelectedColor() {
        List<ColorGoodsList> colorGoodsList = goodsInfo.getColorGoodsList();
        selectedColorGoods = null;
        if (CollectionUtils.isEmpty(colorGoodsList)) return;
        int size = colorGoodsList.size();
        int position = 0;
        for (int i = 0; i < size; i++) {
            ColorGoodsList c = colorGoodsList.get(i);
            if (c.getGoods_id().equals(goodsInfo.getGoodsId())) {
                position = i;
                break;
            }
        }
        // Example with four slots: a match at index 2 selects slot 2. A match at index 3 selects
        // slot 3 only when there are exactly four colours; with six colours, it or a match at
        // index 5 leaves every slot unselected.
        selectedPosition = position;
        // With more than 4 colours the last slot shows the "more" icon, so a colour at or beyond
        // it gets no selected thumbnail. selectedColorGoods then stays null.
        if (position > imageViewList.size() - 1 || (position == imageViewList.size() - 1 && colorGoodsList.size() > 4)) {
            // 是更多样式的颜色
            for (int i = 0; i < imageViewList.size(); i++) {
                BorderImageView borderImageView = imageViewList.get(i);
                borderImageView.setSelected(false);
            }
            return;
        }
        selectedColorGoods = colorGoodsList.get(position);
        selectedImageView = imageViewList.get(position);
        selectedImageView.setSelected(true);
        // Resetting every slot clears a selection left on this reused view by an earlier bind.
        for (int i = 0; i < imageViewList.size(); i++) {
            BorderImageView borderImageView = imageViewList.get(i);
            borderImageView.setSelected(position == i);
        }
    }

    /**
     * Labels are tried in priority order and only the first match shows in tvLabel or the
     * atmosphere image. The sale percentage in tvSale is decided separately and is skipped only
     * when the new-user price shows.
     */
    private void updateLabels() {
        String priceLabel = goodsInfo.getPriceLabel();
        boolean b = isNewUserPriceEligible(priceLabel);
        if (!b)
            updateSaleLabel();
        if (b)
            showNewUserPrice();
        else if (applyAtmosphere()) {

        } else if (showThemeListImg && !StringUtils.isBlank(goodsInfo.getThemeListImg()))
            showAtmosphereImage();
        else if (!StringUtils.isBlank(goodsInfo.getReducePrice()))
            showReducePrice();
        else if (!StringUtils.isBlank(goodsInfo.getPythonTips()))
            getOff();
        else {
            // This also hides a sale percentage that updateSaleLabel showed above, whenever the
            // price label is empty.
            if (TextUtils.isEmpty(priceLabel)) {
                tvSale.setVisibility(GONE);
                tvLabel.setVisibility(GONE);
            }
            if (GoodsPriceHelper.getInstance().isAppOnlyPrice(priceLabel))
                showAppOnlyLabel();
            else if (goodsInfo.isNewGoods())
                showNewUpperLabel();
        }
    }

    /**
     * Uses the selected colour's atmosphere. Type 1 needs non-blank text and shows a text label,
     * type 2 needs a non-blank image and shows the image, and any other case returns false without
     * changing views.
     */
    private boolean applyAtmosphere() {
        List<ColorGoodsList> colorGoodsList = goodsInfo.getColorGoodsList();
        if (CollectionUtils.isEmpty(colorGoodsList) || colorGoodsList.size() <= selectedPosition) return false;
        ColorGoodsList.AtmosBean atmos = colorGoodsList.get(selectedPosition).getAtmos();
        boolean b = atmos != null && ((atmos.getType() == 1 && !StringUtils.isBlank(atmos.getText())) || (atmos.getType() == 2 && !StringUtils.isBlank(atmos.getImg())));
        if (b) {
            if (atmos.getType() == 1) {
                tvLabel.setVisibility(VISIBLE);
                tvLabel.setText(atmos.getText());
                // Color.parseColor throws on a malformed string. The label still shows its text,
                // but a bad text colour also skips the background colour, because both share this
                // try block.
                try {
                    if (!StringUtils.isBlank(atmos.getText_color()))
                        tvLabel.setTextColor(Color.parseColor(atmos.getText_color()));
                    if (!StringUtils.isBlank(atmos.getBg_color()))
                        tvLabel.setBackground(new ColorDrawable(Color.parseColor(atmos.getBg_color())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ivAtomsphere.setVisibility(VISIBLE);
                ImageLoader.loadUrlWithConfig(ivAtomsphere, atmos.getImg(), ImageLoader.thumbnailConfig);
            }
        }
        return b;
    }

    /**
     * Requires both a price label that the helper marks as a user-exclusive price and an exclusive
     * price above 0.
     */
    private boolean isNewUserPriceEligible(String priceLabel) {
        return GoodsPriceHelper.getInstance().isUserExclusivePrice(priceLabel) && goodsInfo.getUserExclusivePrice() > 0;
    }

    private void showNewUserPrice() {
        cslNewUserPrice.setVisibility(VISIBLE);
        tvNewUserPrice.setText(CommonUtils.formatPrice(goodsInfo.getUserExclusivePrice()));
    }

    /**
     * A non-original colour always hides the market price, and the short-circuit then skips the
     * helper. For the bound goods the helper receives tvMarket, and updatePriceLayout reads
     * tvMarket's text only after this call.
     */
    private boolean isMarketPriceHidden() {
        return !isSelectedGoods()||!GoodsPriceHelper.getInstance().bindPriceVisibility(pageName, tvMarket, goodsInfo.getMarketPrice(), goodsInfo.getPriceLabel(),
                tvRush.getRushBuyState() == 2);
    }

    /**
     * Styles the sale percentage from the global atmosphere theme, only when both the theme flag
     * and the category flag are non-zero. A discount picture takes precedence over a background
     * colour.
     */
    private void updateDiscountStyle() {
        AtmosphereBean atmosphereBean = AtmosphereManager.getInstance().getAtmosphere();
        if (atmosphereBean == null
                || atmosphereBean.getData() == null
                || atmosphereBean.getData().getElf() == null) return;
        AtmosphereBean.Elf elf = atmosphereBean.getData().getElf();
        if (elf.getIs_theme_show() != 0 && elf.getCategory() != null
                && elf.getCategory().getAndroid() != null && elf.getCategory().getIs_show() != 0) {
            AtmosphereBean.Elf.Category.CategoryAndroid categoryAndroid = elf.getCategory().getAndroid();

            try {
                if (!TextUtils.isEmpty(categoryAndroid.getDiscount_fcolor())) {
                    tvSale.setTextColor(Color.parseColor(categoryAndroid.getDiscount_fcolor()));
                }
                if (!TextUtils.isEmpty(categoryAndroid.getDiscount_pic())) {
                    loadDiscountBackground(tvSale, categoryAndroid.getDiscount_pic());
                } else if (!TextUtils.isEmpty(categoryAndroid.getDiscount_bcolor())) {
                    tvSale.setBackgroundColor(Color.parseColor(categoryAndroid.getDiscount_bcolor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bitmap arrives asynchronously and is set as the background when ready. onLoadCleared
     * does nothing, so the last background stays.
     */
    private void loadDiscountBackground(View view, String pic) {
        com.bumptech.glide.Glide.with(getContext())
                .asBitmap()
                .load(pic)
                .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), resource);
                        view.setBackground(bitmapDrawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {

                    }
                });
    }

    private void getOff() {
        tvLabel.setVisibility(VISIBLE);
        tvLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.color_222222));
        tvLabel.setText(goodsInfo.getPythonTips());
    }

    private boolean isSelectedGoods() {
        return goodsId.equals(originGoodsId);
    }

    /**
     * The original goods shows its second price when that is above 0, else its shop price; another
     * colour shows its own shop price from the colour list at selectedPosition.
     */
    private void updatePriceLayout() {
        if (isSelectedGoods()) {
            // Only the originally bound goods may show secPrice when it is above 0; other colours
            // show the selected colour's shop price.
            tvPrice.setPrice(goodsInfo.getSecPrice() > 0 ? goodsInfo.getSecPrice() : goodsInfo.getShopPrice());
        } else {
            tvPrice.setPrice(goodsInfo.getColorGoodsList().get(selectedPosition).getShop_price());

        }
        // Lengths are read after setPrice so they count the formatted text. Example: "$12.99" plus
        // "$25.00" is 12 characters, not above 12, so the market price sits beside the price on
        // its baseline; "$129.99" plus "$259.00" is 14, so the two stack against iv_buy with
        // biases 0.2 and 0.8.
        String tvPriceStr = tvPrice.getText().toString();
        boolean marketPriceHidden = isMarketPriceHidden();
        String tvMarketStr = tvMarket.getText().toString();
        // constraint sides: 3 top, 4 bottom, 5 baseline, 6 start, 7 end; -2 wrap content
        ConstraintSet set = new ConstraintSet();
        set.clone(csl);
        // clear drops every constraint of both views, including their size, which is why
        // wrap-content width and height are set again before applyTo.
        set.clear(R.id.tv_price);
        set.clear(R.id.tv_market);
        if (!TextUtils.isEmpty(tvPriceStr)&&(tvPriceStr.length() + tvMarketStr.length()) > 12) {
            set.connect(R.id.tv_price, 6, R.id.fl_img, 6, x14);
            set.connect(R.id.tv_price, 3, R.id.iv_buy, 3);
            set.connect(R.id.tv_price, 4, R.id.iv_buy, 4);
            // With the market price hidden, the price keeps the default bias and stays centred on
            // the buy button.
            if(!marketPriceHidden)
                set.setVerticalBias(R.id.tv_price, 0.2f);
            set.connect(R.id.tv_market, 6, R.id.tv_price, 6);
            set.connect(R.id.tv_market, 3, R.id.iv_buy, 3);
            set.connect(R.id.tv_market, 4, R.id.iv_buy, 4);
            set.setVerticalBias(R.id.tv_market, 0.8f);
        } else {
            set.connect(R.id.tv_price, 6, R.id.fl_img, 6, x14);
            set.connect(R.id.tv_price, 3, R.id.iv_buy, 3);
            set.connect(R.id.tv_price, 4, R.id.iv_buy, 4);
            set.connect(R.id.tv_market, 6, R.id.tv_price, 7, x12);
            set.connect(R.id.tv_market, 5, R.id.tv_price, 5);
        }
        set.constrainWidth(R.id.tv_price, -2);
        set.constrainHeight(R.id.tv_price, -2);
        set.constrainWidth(R.id.tv_market, -2);
        set.constrainHeight(R.id.tv_market, -2);
        set.applyTo(csl);
        // The brand colour marks the price only when a market price is shown beside it.
        tvMarket.setVisibility(marketPriceHidden? GONE:VISIBLE);
        if(marketPriceHidden)
            tvPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.common_txt));
        else
            tvPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.color_brand));
    }

    private void showNewUpperLabel() {
        tvLabel.setVisibility(VISIBLE);
        tvLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_orange));
        tvLabel.setText(R.string.new_upper);
    }

    private void showReducePrice() {
        tvLabel.setVisibility(VISIBLE);
        tvLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fe9024));
        tvLabel.setText(getContext().getResources().getString(R.string.reduce_price, CommonUtils.formatPriceFromJson(goodsInfo.getReducePrice())));
    }

    /**
     * With the show-style flag unset, the rush layout is hidden and the normal labels are drawn
     * instead, so the card never ends up with no label decision.
     */
    private void updateRushBuy() {
        if (goodsInfo.isShowStyle()) {
            cslRush.setVisibility(VISIBLE);
        } else {
            // 隐藏限购布局
            cslRush.setVisibility(GONE);
            // 刷新其余布局
            updateLabels();
        }
    }

    /**
     * percentOff is (market - shop) * 100 / market, rounded by Math.rint (half to even, so 12.5
     * becomes 12) and capped at 100. Example: market 50, shop 35 gives 30 and shows the label;
     * market 100, shop 95 gives 5, which is below 10 and hides it. Only promoted goods priced
     * below market are considered.
     */
    private void updateSaleLabel() {
        // 当商品价格小于市场价格
        double shopPrice = goodsInfo.getShopPrice();
        double marketPrice = goodsInfo.getMarketPrice();
        boolean b = shopPrice < marketPrice;
        if (goodsInfo.isPromote() && b) {
            int percentOff = Math.min((int) (Math.rint((marketPrice - shopPrice) * 100 / marketPrice)), 100);
            if (percentOff >= 10) {
                tvSale.setVisibility(VISIBLE);
                String saleText = getContext().getString(R.string.price_off, String.valueOf(percentOff));
                tvSale.setText(saleText);
                updateDiscountStyle();
            } else
                tvSale.setVisibility(GONE);
        } else
            tvSale.setVisibility(GONE);

    }

    protected void showAtmosphereImage() {
        ivAtomsphere.setVisibility(VISIBLE);
        ImageLoader.loadUrlWithConfig(ivAtomsphere, goodsInfo.getThemeListImg(), ImageLoader.thumbnailConfig);
    }

    private void showAppOnlyLabel() {
        tvLabel.setVisibility(VISIBLE);
        tvLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.color_222222));
        tvLabel.setText(R.string.app_only);
    }


    // endregion

    public interface GoodsItemViewListener {
        /**
         * onImageClick is the only method that must be implemented; it is called for an image tap
         * with itemPosition and for the "more" thumbnail with 0.
         */
        default void onGoodsSelected(String goodsId, String goodsTitle, String goodsSn, String shopPrice, int position) {}

        void onImageClick(String goodsId, String goodsTitle, String category, int position, View view);

        default void onCheckChanged(int position) {}

        default void onDeleteClick(int position) {}

        default void onBuyClick(String goodsId, int position) {}
        default void onSimilarClick(Context context, String goodsSn) {}
    }

    /**
     * Events of the category goods list.
     */
    public interface Listener {
        void onGoodsClick(String goodsId, String goodsTitle, String styleId, int position, View view);

        void onGoodsExposed(String goodsId, String goodsTitle, String styleId, String catName, int position);

        void onWishClick(String goodsId, int position);
    }

    /**
     * A tap on a goods of a home goods list.
     */
    public interface OnGoodsItemListener {
        void onGoodsClick(String goodsId, String goodsImg, String goodsName, int position, View view);
    }

    /**
     * Actions on a goods of an editable or searched list; lists without an action leave it empty.
     */
    public interface OnItemActionListener {
        /**
         * Only onItemClick must be implemented; the other four methods default to doing nothing.
         */
        void onItemClick(String goodsId, String imageUrl, String title, int position, View view);

        default void onItemLongClick(int position) {
        }

        default void onItemCheck(int position) {
        }

        default void onAddToCart(String goodsId, int position) {
        }

        default void onActionClick(String goodsId, int position) {
        }
    }


}
