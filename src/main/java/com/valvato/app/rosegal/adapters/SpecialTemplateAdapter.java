/*
 * Renders the floors of a special template page as rows of a multi-type list, one row per floor,
 * choosing a layout and a bind routine from each floor's item type code. The constructor registers
 * type codes against layouts, and convert sends each floor to the matching bind helper. The
 * helpers share the currency rate and sign read at construction, a server time set through
 * setCurrentTime, per-floor slot selections, and a map of countdown presenters supplied by the
 * host. Taps and time-slot changes go out through OnFloorActionListener. Tab floors build one
 * goods fragment per tab and show them in a ViewPager hosted by the host fragment's child fragment
 * manager. Call setCountdownTimers, setPageInfo and setCurrentTime before countdown, tab or
 * time-based floors bind.
 */
package com.valvato.app.rosegal.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseMultiItemLoadMoreAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.SpecialTemplateBean;
import com.valvato.app.rosegal.glide.ImageLoadConfig;
import com.valvato.app.rosegal.glide.ImageLoadListener;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.home.SpecialTemplateGoodsFragment;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.CountDownPresenter;
import com.valvato.app.rosegal.util.DateUtils;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.DisplayUtil;
import app.utils.LogUtil;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

import app.currency.AppSettingsCache;
import app.events.EventBusManager;
import app.support.CollectionUtils;
import app.support.NumberUtils;
import com.valvato.app.rosegal.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Multi-item list adapter whose rows are floors; nested adapters render the horizontal strips
 * inside category floors, and a pager adapter serves the tab pages.
 */
public class SpecialTemplateAdapter extends BaseMultiItemLoadMoreAdapter<SpecialTemplateBean.DataBean.FloorListBean, BaseViewHolder> {

    /**
     * The pager, pager adapter and fragment list belong to the most recently bound tab floor and
     * are replaced on each bind; getCurrentPageView reads them.
     */
    private ViewPager viewPager;
    private FloorPagerAdapter pagerAdapter;
    private List<SpecialTemplateGoodsFragment> fragments;

    /**
     * May be null; every callback site checks it before calling.
     */
    private final OnFloorActionListener listener;

    /**
     * The rate and the sign below are read once, in initCurrency, and every price label passes
     * both to CommonUtils.formatCurrency.
     */
    private double exchangeRate;
    private String currencyCode;
    /**
     * Host fragment whose child fragment manager owns the tab-floor pages.
     */
    private Fragment fragment;

    // 菜单楼层 集合
    private final HashMap<String, String> selectedPositions = new HashMap<>();
    /**
     * Supplied by the host and never created here. Time-buy floors look up their presenter by the
     * parsed selected position id, and single-banner countdowns by the parsed floor id.
     */
    private HashMap<Integer, CountDownPresenter> countdownTimers;

    //页面信息
    private String pageSource;
    /**
     * pageSource and activityName are copied into each tab fragment's arguments, so they stay null
     * there unless setPageInfo runs before the tab floor binds.
     */
    private String activityName;
    //当前时间
    private long currentTime;


    /**
     * The floor list goes to the base adapter, then currency settings are loaded and each type
     * code is mapped to its row layout.
     */
    public SpecialTemplateAdapter(Fragment fragment,List<SpecialTemplateBean.DataBean.FloorListBean> list, OnFloorActionListener onFloorActionListener) {
        super(list);
        listener = onFloorActionListener;

        this.fragment = fragment;

        // Besides loading the currency, this clears any stored slot selections and requests a full
        // rebind.
        initCurrency();

        // Types 1–4 and 8 share one image-row layout and are told apart later in bindBannerImages;
        // 17 and 18 share the countdown-goods layout.
        addItemType(1, R.layout.special_baner_1);
        addItemType(2, R.layout.special_baner_1);
        addItemType(3, R.layout.special_baner_1);
        addItemType(4, R.layout.special_baner_1);
        addItemType(8, R.layout.special_baner_1);
        addItemType(9, R.layout.special_baner_scroll);
        addItemType(5, R.layout.special_baner_category);

        addItemType(7, R.layout.special_baner_countdown);
        addItemType(17, R.layout.special_baner_countdown_sku);

        addItemType(10, R.layout.special_baner_timebuy);
        addItemType(18, R.layout.special_baner_countdown_sku);

        addItemType(6, R.layout.special_baner_category_goods);

    }

    /**
     * Builds the slot header of a time-buy floor, one inflated cell per slot, and then attaches
     * the countdown for the selected slot.
     */
    private void bindTimeBuyFloor(final BaseViewHolder holder, SpecialTemplateBean.DataBean.FloorListBean data) {
        LinearLayout container = holder.getView(R.id.ll_time_buy_header);
        // The holder may be recycled from another floor, so cells from an earlier bind are removed
        // before new ones are added.
        container.removeAllViews();
        List<SpecialTemplateBean.DataBean.FloorListBean.ListBean> timebuys = data.getList();
        final String floorId = data.getFloor_id();
        // The stored selection for this floor wins; with none stored, the first slot's position id
        // becomes the selection.
        String positionId = selectedPositions.get(floorId);
        boolean isTimeout = false;
        if (timebuys != null && timebuys.size() > 0) {
            if (StringUtils.isBlank(positionId)) {
                positionId = timebuys.get(0).getPosition_id();
            }
            final String finalPositionId = positionId;
            for (int i = 0; i < timebuys.size(); i++) {
                final SpecialTemplateBean.DataBean.FloorListBean.ListBean bean = timebuys.get(i);
                View view = View.inflate(getContext(), R.layout.special_baner_timebuy_header_item, null);
                // With fewer than three slots, each cell gets an equal share of the screen width,
                // e.g. 1080 px and 2 slots gives 540 px per cell; with three or more, the layout's
                // own width applies.
                if (timebuys.size() < 3) {
                    LinearLayout rootItem = view.findViewById(R.id.ll_root);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth()/timebuys.size(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    rootItem.setLayoutParams(layoutParams);
                }
                bindTimeBuyItem(view,bean,finalPositionId);
                container.addView(view);
                // isTimeout turns true only when the selected slot's start time has already
                // passed, and it chooses the tip text below.
                if (bean.getPosition_id().equals(finalPositionId) && currentTime > bean.getStart_time()) {
                    isTimeout = true;
                }

                // The index is captured so the listener gets the tapped slot's position in the
                // list.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the slot that is already selected does nothing.
                        if (bean.getPosition_id().equals(finalPositionId)) {
                            return;
                        }
                        // The new choice is stored per floor and the listener is told. The
                        // highlight comes from finalPositionId captured at bind time, so it
                        // changes only after this row is bound again.
                        selectedPositions.put(floorId, bean.getPosition_id());
                        if (listener != null) {
                            listener.onItemSelected(floorId, finalI);
                        }
                    }
                });

            }
        }


        // After the selected slot has started, the tip reads as an "ends in" label; before that,
        // as a "starts in" label.
        holder.setText(R.id.tv_countdown_tips, isTimeout ? R.string.timebuy_endsin : R.string.timebuy_startsin);

        // The countdown is keyed by the selected position id parsed as an int. An empty slot list
        // with no stored selection leaves it null, so parsing throws, and convert catches it.
        bindCountdown(Integer.parseInt(positionId),holder);

    }

    /**
     * Styles one slot cell: the selected slot gets the brand background with white text, and the
     * others get white with dark text.
     */
    private void bindTimeBuyItem(View bgView, SpecialTemplateBean.DataBean.FloorListBean.ListBean bean, String finalPositionId) {
        // Start times are multiplied by 1000 only for formatting; comparisons with currentTime use
        // the raw values.
        String time = DateUtils.formatDate(bean.getStart_time()*1000,"HH:mm");
        String simpleTime = DateUtils.formatDate(bean.getStart_time()*1000,"MM/dd");
        TextView tvTime = bgView.findViewById(R.id.tv_time);
        TextView tvTips = bgView.findViewById(R.id.tv_tips);
        bgView.setBackgroundColor(
                ContextCompat.getColor(getContext(),bean.getPosition_id().equals(finalPositionId) ? R.color.color_brand : R.color.white));
        tvTime.setTextColor(ContextCompat.getColor(getContext(),bean.getPosition_id().equals(finalPositionId) ? R.color.white : R.color.color_333333));
        tvTips.setTextColor(ContextCompat.getColor(getContext(),bean.getPosition_id().equals(finalPositionId) ? R.color.white : R.color.color_333333));
        tvTime.setText(time);
        // Only a slot whose start and end strictly bracket the current time shows the "going" tip;
        // any other slot shows its start date.
        if (currentTime > bean.getStart_time() && currentTime < bean.getEnd_time()) {
            tvTips.setText(R.string.timebuy_tips_going);
        } else {
            tvTips.setText(simpleTime);
        }
    }

    /**
     * Every tappable element sends its bean and the floor type code through this, so the listener
     * can choose a target per type.
     */
    private void setItemClick(View view,Object object,int type) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicked(object,type);
                }
            }
        });
    }


    /**
     * Snapshot of the cached currency rate and sign; prices bound later use these values until
     * this runs again.
     */
    private void initCurrency() {
        AppSettingsCache cache = AppSettingsCache.INSTANCE;
        exchangeRate = cache.getCurrencyRate();
        currencyCode = cache.getCurrencySign();
        selectedPositions.clear();
        notifyDataSetChanged();

    }

    /**
     * Lays out up to N equal-width images in one row, where N depends on the type: 1 for type 1,
     * at most 2, 3 or 4 for types 2–4, and at most 3 for type 8. Type 8 cells can carry a rotated
     * coupon status mark.
     */
    private void bindBannerImages(BaseViewHolder holder, SpecialTemplateBean.DataBean.FloorListBean bean) {
        LinearLayout parent = holder.getView(R.id.ll_root_container);
        parent.setGravity(Gravity.CENTER_VERTICAL);
        parent.removeAllViews();
        List<SpecialTemplateBean.DataBean.FloorListBean.ListBean> list = bean.getList();
        if (list != null && list.size() > 0) {
            // num stays 0 for any other type, so the loop adds nothing; for the capped types it is
            // the smaller of the list size and the cap.
            int num = 0;
            if (bean.getItemType() == 1) {
                num = 1;
            } else if(bean.getItemType() == 2){
                if (list.size() < 2){
                    num = list.size();
                }else {
                    num = 2;
                }
            }else if(bean.getItemType() == 3){
                if (list.size() < 3){
                    num = list.size();
                }else {
                    num = 3;
                }
            }else if(bean.getItemType() == 4){
                if (list.size() < 4){
                    num = list.size();
                }else {
                    num = 4;
                }
            }else if(bean.getItemType() == 8) {
                if (list.size() < 3){
                    num = list.size();
                }else {
                    num = 3;
                }
            }

            for (int i = 0; i < num; i++) {
                final SpecialTemplateBean.DataBean.FloorListBean.ListBean listBean = list.get(i);
                int screenWidth = DeviceUtil.getScreenWidth();
                // Width splits the screen evenly and height keeps the image's aspect ratio, e.g.
                // 1080 px over 3 images gives 360 px, and a 750×500 image gives 360×500/750 = 240
                // px.
                int width = screenWidth/num;
                // A zero image width makes the BigDecimal division throw ArithmeticException,
                // which convert catches.
                int height = new BigDecimal(width).multiply(new BigDecimal(listBean.getHeight())).divide(new BigDecimal(listBean.getWidth()),2, RoundingMode.HALF_UP).intValue();
                ImageView imageView = new ImageView(getContext());
                // CENTER is used until a bitmap arrives; the load listener then switches to
                // CENTER_CROP.
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                // Plain images share the row by weight 1; type 8 overrides this with the fixed
                // width and height computed above.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1);
                if (bean.getItemType() == 8) { // 轮播图要加优惠券遮罩层
                    params.width = width;
                    params.height = height;

                    RelativeLayout bannerLayout = new RelativeLayout(getContext());
                    bannerLayout.addView(imageView);

                    RelativeLayout.LayoutParams params1 = null;
                    // is_got 0 shows no mark, 1 shows the "claimed" text, and any other value
                    // shows the "none left" text.
                    boolean isNeedCodeMark = listBean.getIs_got() != 0;
                    if (isNeedCodeMark) {
                        boolean mIsHasCode = listBean.getIs_got() == 1;
                        // 优惠券 遮罩层
                        AppCompatTextView mTvCouponMark = new AppCompatTextView(getContext());
                        mTvCouponMark.setBackgroundResource(R.drawable.coupon_used_up);
                        mTvCouponMark.setTextColor(Color.WHITE);
                        mTvCouponMark.setTextDirection(View.TEXT_DIRECTION_LTR);
                        mTvCouponMark.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        mTvCouponMark.setGravity(Gravity.CENTER);
                        mTvCouponMark.setRotation(-30);
                        mTvCouponMark.setShadowLayer(1, -1, 1, Color.DKGRAY);
                        int mHorizontalPadding = (int) getContext().getResources().getDimension(R.dimen.x20);
                        mTvCouponMark.setPaddingRelative(mHorizontalPadding, 0, mHorizontalPadding, 0);

                        String mCouponMarkText = getContext().getString(mIsHasCode ? R.string.coupon_banner_claimed : R.string.coupon_banner_none_left);
                        // Text of nine characters or fewer stays on one line and auto-sizes
                        // between the tx10 and tx30 dimensions in 1 px steps; longer text uses a
                        // fixed size with 0.8 line spacing so it fits on wrapped lines.
                        final boolean mIsShortText = mCouponMarkText.length() <= 9;
                        if (mIsShortText) {
                            mTvCouponMark.setMaxLines(1);
                            TextViewCompat.setAutoSizeTextTypeWithDefaults(mTvCouponMark, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mTvCouponMark,
                                    getContext().getResources().getDimensionPixelSize(R.dimen.tx10),
                                    getContext().getResources().getDimensionPixelSize(R.dimen.tx30),
                                    1,
                                    TypedValue.COMPLEX_UNIT_PX);
                        } else {
                            mTvCouponMark.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_size_coupon_banner_status));
                            mTvCouponMark.setLineSpacing(0.0f, 0.8f);
                        }

                        mTvCouponMark.setText(mCouponMarkText);

                        params1 = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        params1.rightMargin = DisplayUtil.dpToPx(12);
                        // The mark is square: 70 dp when the banner is at least that tall,
                        // otherwise the banner height minus 24 dp. At density 3, a 150 px banner
                        // gives 150 − 72 = 78 px.
                        if (height < DisplayUtil.dpToPx(70)){
                            params1.width = height - DisplayUtil.dpToPx(24);
                            params1.height = height - DisplayUtil.dpToPx(24);
                        } else {
                            params1.width = DisplayUtil.dpToPx(70);
                            params1.height = DisplayUtil.dpToPx(70);
                        }
                        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        bannerLayout.addView(mTvCouponMark, params1);
                    }

                    parent.addView(bannerLayout,params);
                } else {
                    parent.addView(imageView,params);
                }

                // This runs after the image is added because loadImageWithConfig edits the view's
                // existing layout params, which exist only once the view is attached.
                loadImage(imageView, listBean.getBanner_pic(),width,height);
                // The click stays on the image even when it is wrapped with a coupon mark.
                setItemClick(imageView,listBean,bean.getItemType());
            }
        }
    }

    /**
     * A null config selects ImageLoader.bitmapConfig in loadImageWithConfig.
     */
    private void loadImage(ImageView view, final String url, int width, int height) {
        loadImageWithConfig(view, url, width, height, null);
    }

    /**
     * Sizes the view in place, then loads the URL; a successful load switches the scale type to
     * CENTER_CROP, and errors are ignored, leaving CENTER.
     */
    private void loadImageWithConfig(final ImageView view, final String url, int width, int height, final ImageLoadConfig config) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The view's current params object is changed and set back, so whatever params type the
        // parent gave it is kept.
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
        ImageLoader.loadUrlWithListener(view, url, config == null ? ImageLoader.bitmapConfig : config, new ImageLoadListener() {
            @Override
            public void onLoaded(Bitmap resource) {
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Type 5 shows the first entry's banner above a horizontal strip of that entry's goods; type 9
     * shows a horizontal strip of the floor's own entries.
     */
    private void bindCategoryFloor(BaseViewHolder holder, SpecialTemplateBean.DataBean.FloorListBean data) {
        if (data.getItemType() == 5) {
            ImageView bannerImage = holder.getView(R.id.iv_banner);
            List<SpecialTemplateBean.DataBean.FloorListBean.ListBean> list = data.getList();
            if (list != null && list.size() > 0) {
                String url = list.get(0).getBanner_pic();
                int width = DeviceUtil.getScreenWidth();
                int height = new BigDecimal(width).multiply(new BigDecimal(list.get(0).getHeight())).divide(new BigDecimal(list.get(0).getWidth()),2, RoundingMode.HALF_UP).intValue();
                loadImage(bannerImage, url,width,height);
                setItemClick(bannerImage,list.get(0),data.getItemType());
            }
        }
        RecyclerView bannerView = holder.getView(R.id.rv_banner_list);
        // A new layout manager and a new inner adapter are set on every bind, so a recycled holder
        // never keeps another floor's strip.
        LinearLayoutManager linearLayoutManager = new WrapLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bannerView.setLayoutManager(linearLayoutManager);
        if (data.getItemType() == 5) {
            // Only the first entry supplies the goods strip for type 5; other entries are not read
            // here.
            SpecialTemplateBean.DataBean.FloorListBean.ListBean listBean = data.getList().get(0);
            List<SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean> goodsList = null;
            if (listBean != null) {
                goodsList = listBean.getGoods_list();
                if (CollectionUtils.isNotEmpty(goodsList)) {
                    for (SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean item : goodsList) {
                        // Each goods item carries the floor type and the first banner's page type,
                        // name and page id, so a click on it opens the banner target.
                        item.setItemType(data.getItemType()); //item 类型
                        item.setBannerActionType(listBean.getApp_page_type());
                        item.setBannerName(listBean.getName());
                        item.setBannerUrl(listBean.getApp_page_id());
                    }
                }
            }
            bannerView.setAdapter(new GoodsBannerAdapter(goodsList));
        } else if (data.getItemType() == 9) {
            // Type 9 feeds the floor's entries straight into the strip, and each cell is bound as
            // a banner image.
            bannerView.setAdapter(new CategoryBannerAdapter(data.getList()));
        }
    }

    /**
     * Sizes and fills one strip cell; banner entries and goods entries get different sizes, and
     * only goods show a price.
     */
    private void bindBannerItem(BaseViewHolder holder, final BaseBean baseBean, int index,int type) {
        ImageView goodsPic = holder.getView(R.id.iv_banner);
        TextView goodsPrice = holder.getView(R.id.tv_goodsname);
        LinearLayout itemLayout = holder.getView(R.id.ll_banner_container);
        int pxPadding;
        String url = "";
        // The 100 px defaults and empty URL apply only when the bean is neither a banner entry nor
        // a goods entry.
        int width = 100;
        int height = 100;
        if (baseBean instanceof SpecialTemplateBean.DataBean.FloorListBean.ListBean){
            SpecialTemplateBean.DataBean.FloorListBean.ListBean listBean = ((SpecialTemplateBean.DataBean.FloorListBean.ListBean) baseBean);
            /**
             * 将屏幕分为1.8份，view的宽度占一份
             */
            width = (int) ((DeviceUtil.getScreenWidth() - DisplayUtil.dpToPx(8) * 2 - ((ViewGroup) goodsPic.getParent()).getPaddingLeft() * 2)/1.8);
            // Banner width is the screen minus 16 dp and twice the parent's left padding, divided
            // by 1.8; at 1080 px, density 3 and zero padding that is (1080 − 48)/1.8 = 573 px, and
            // height follows the image ratio.
            height = new BigDecimal(width).multiply(new BigDecimal(listBean.getHeight())).divide(new BigDecimal(listBean.getWidth()),2, RoundingMode.HALF_UP).intValue();
            url = listBean.getBanner_pic();
            goodsPrice.setVisibility(View.GONE);
        } else  if (baseBean instanceof SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean) {
            SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean goodsItem = ((SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean) baseBean);

            // Four goods fit per screen width, with a 4:3 height from the ratio rounded to 1.33;
            // at 1080 px and density 3 the width is (1080 − 144)/4 = 234 px and the height is 234
            // × 1.33 = 311 px.
            width = (DeviceUtil.getScreenWidth() - DisplayUtil.dpToPx(12) * 4) / 4;
            BigDecimal number = new BigDecimal(4);
            BigDecimal number2 = new BigDecimal(3);
            height = new BigDecimal(width).multiply(number.divide(number2,2, RoundingMode.HALF_UP)).intValue();

            url = goodsItem.getGoods_img();
            goodsPrice.setVisibility(View.VISIBLE);
            // The shop price string is parsed and then converted and formatted with the cached
            // rate and sign.
            goodsPrice.setText(CommonUtils.formatCurrency(currencyCode, exchangeRate, Double.parseDouble(goodsItem.getShop_price())));
        }
        // Only the first cell gets a 12 dp start padding; every cell has 12 dp end padding, so
        // neighbouring cells are 12 dp apart.
        if (index == 0) {
            pxPadding = 12;
        } else  {
            pxPadding = 0;
        }

        itemLayout.setPaddingRelative(DisplayUtil.dpToPx(pxPadding),DisplayUtil.dpToPx(12),DisplayUtil.dpToPx(12),DisplayUtil.dpToPx(12));
        // Goods cells pass the bitmap config explicitly; banner cells pass null, which
        // loadImageWithConfig replaces with the same default.
        loadImageWithConfig(goodsPic, url,width,height,baseBean instanceof SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean ? ImageLoader.bitmapConfig : null);
        setItemClick(goodsPic,baseBean,type);
    }

    /**
     * Binds a single-goods countdown card: price, struck-through market price, discount percent
     * and stock bar. Type 18 also controls which extras show, based on time and stock.
     */
    private void bindGoodsCountdown(BaseViewHolder holder, SpecialTemplateBean.DataBean.FloorListBean data) {
        SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean goodsListBean = data.getGoodsListBean();
        if (goodsListBean == null) {
            return;
        }
        // Despite the names, marketPriceDouble holds the shop price and originPriceDouble holds
        // the market price.
        Double marketPriceDouble = NumberUtils.toDouble(goodsListBean.getShop_price());
        Double originPriceDouble = NumberUtils.toDouble(goodsListBean.getMarket_price());
        // Discount percent is rounded to the nearest integer, e.g. shop 30 against market 40 gives
        // (40 − 30) × 100 / 40 = 25.
        int off = (int) Math.rint((originPriceDouble - marketPriceDouble)*100/ originPriceDouble);
        String offText = String.valueOf(off); // 自动四舍五入

        // The value is the percent of inventory still unsold, e.g. inventory 200 and sold 50 gives
        // 150 × 100 / 200 = 75. Zero inventory, or sales at or above inventory, gives 0.
        int sold = goodsListBean.getSale_inventory() == 0 ? 0 :(int) Math.rint((goodsListBean.getSale_inventory() - goodsListBean.getSale_num())*100/goodsListBean.getSale_inventory());
        if (goodsListBean.getSale_num() >= goodsListBean.getSale_inventory()) {
            sold = 0;
        }

        // Type 18 gets the time- and stock-dependent extras; for type 17 every flag below is
        // false.
        boolean isManualBindTime = data.getItemType() == 18;
        ImageLoader.loadUrlWithListener((ImageView) holder.getView(R.id.iv_goods_pic), goodsListBean.getGoods_img(),ImageLoader.bitmapConfig, null);
        // For type 18, the discount label depends on the shop price being below the market price,
        // the sold-out label on zero stock after the start time, and the stock text and bar on
        // positive inventory. The cart icon flag equals the type-18 test.
        holder.setGone(R.id.tv_off, isManualBindTime && marketPriceDouble.compareTo(originPriceDouble) < 0)
                .setText(R.id.tv_price, CommonUtils.formatCurrency(currencyCode, exchangeRate, marketPriceDouble))
                .setText(R.id.tv_market_price, CommonUtils.formatCurrency(currencyCode, exchangeRate, originPriceDouble))
                .setText(R.id.tv_off, getContext().getString(R.string.price_off, offText))
                .setText(R.id.tv_stock, sold + "% " + getContext().getString(R.string.stock_left))
                .setGone(R.id.tv_sold_out,isManualBindTime && sold == 0 && currentTime > goodsListBean.getStart_time())
                .setGone(R.id.iv_add_to_cart,isManualBindTime)
                .setGone(R.id.tv_stock,isManualBindTime && goodsListBean.getSale_inventory()>0)
                .setGone(R.id.pb_stock,isManualBindTime && goodsListBean.getSale_inventory()>0)

        ;

        ((ProgressBar) holder.getView(R.id.pb_stock)).setProgress(sold);
        ((TextView) holder.getView(R.id.tv_market_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The whole card is tappable and reports the goods bean with the floor type.
        setItemClick(holder.itemView,goodsListBean,data.getItemType());

        // Before a type-18 item starts, the stock text and bar are reset to 100 regardless of the
        // computed value.
        if (isManualBindTime && currentTime < goodsListBean.getStart_time()) {
            holder.setText(R.id.tv_stock,"100% " + getContext().getString(R.string.stock_left));
            ((ProgressBar) holder.getView(R.id.pb_stock)).setProgress(100);
        }

    }

    @Override
    protected void convert(BaseViewHolder holder, SpecialTemplateBean.DataBean.FloorListBean data) {
        try {
            switch (data.getItemType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 8:
                    bindBannerImages(holder, data);
                    break;

                case 5:
                case 9:
                    bindCategoryFloor(holder, data);
                    break;

                case 6://品类
                    bindTabFloor(holder, data);
                    break;
                case 7://倒计时
                    bindSingleBanner(holder, data);

                    break;
                case 17://商品
                case 18:
                    bindGoodsCountdown(holder, data);
                    break;
                case 10:
                    bindTimeBuyFloor(holder, data);
                    break;
                default:

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description 品类楼层 或 最新上新
     */
    private void bindTabFloor(BaseViewHolder holder, SpecialTemplateBean.DataBean.FloorListBean data) {
        // Creates one tab and one goods fragment per entry and connects them through a fresh pager
        // adapter; an empty or null entry list leaves the row untouched.
        final List<SpecialTemplateBean.DataBean.FloorListBean.ListBean> tabList = data.getList();
        if (tabList == null||tabList.size() ==0 ) {
            return;
        }
        TabLayout tabLayout = holder.getView(R.id.tabs);
        viewPager = holder.getView(R.id.viewpager);

        tabLayout.removeAllTabs();
        // Up to three tabs are fixed and centered; more tabs scroll.
        if (tabList.size() <= 3) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        // A new list replaces the previous tab floor's fragments, and FloorPagerAdapter reads this
        // field, so its count follows the new list.
        fragments = new ArrayList<>();
        // The adapter is attached while the list is still empty, so it reports zero pages until
        // the notify call at the end.
        pagerAdapter = new FloorPagerAdapter(fragment.getChildFragmentManager(), tabList);
        viewPager.setAdapter(pagerAdapter);
        for (SpecialTemplateBean.DataBean.FloorListBean.ListBean listBean:tabList) {
            tabLayout.addTab(tabLayout.newTab().setText(listBean.getName()));
            // This local shadows the host fragment field, which is used only above to get the
            // child fragment manager.
            Fragment fragment = new SpecialTemplateGoodsFragment();
            Bundle bundle = new Bundle();
            // Each page receives its position id, name, node type and the page info as string
            // arguments.
            bundle.putString("position_id", listBean.getPosition_id());
            bundle.putString("position_name", listBean.getName());
            bundle.putString("catNodeType", listBean.getApp_node_type());
            bundle.putString(SpecialTemplateGoodsFragment.PAGE_SOURCE, pageSource);
            bundle.putString("activity_name", activityName);
            fragment.setArguments(bundle);
            fragments.add((SpecialTemplateGoodsFragment) fragment);
        }
        // Linking the tabs to the pager makes the tab set follow the adapter's page titles, which
        // come from the same entry names.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        pagerAdapter.notifyDataSetChanged();

    }

    /**
     * @description 限时闪购
     */
    private void bindSingleBanner(BaseViewHolder holder, SpecialTemplateBean.DataBean.FloorListBean data) {
        ImageView bannerImage = holder.getView(R.id.iv_banner);
        List<SpecialTemplateBean.DataBean.FloorListBean.ListBean> list = data.getList();
        String url = list.get(0).getBanner_pic();
        // Any positive end time counts as a timed banner.
        boolean isBindTime = list.get(0).getEnd_time() > 0;
        if (CollectionUtils.isNotEmpty(list)) {
            long startTime = list.get(0).getStart_time();
            // At or before the start time the normal picture is used; after it, the banner_pic_ing
            // picture.
            if (currentTime <= startTime) {
                //倒计时尚未开始
                url = list.get(0).getBanner_pic();
            } else {
                //倒计时开始
                url = list.get(0).getBanner_pic_ing();
            }
        }
        int width = DeviceUtil.getScreenWidth();
        int height = new BigDecimal(width).multiply(new BigDecimal(list.get(0).getHeight())).divide(new BigDecimal(list.get(0).getWidth()),2, RoundingMode.HALF_UP).intValue();

        loadImage(bannerImage, url,width,height);

        if (isBindTime) {
            // This countdown is keyed by the floor id parsed as an int, not by a position id.
            bindCountdown(Integer.parseInt(data.getFloor_id()),holder);

        }
        setItemClick(bannerImage,list.get(0),data.getItemType());

    }

    /**
     * Puts fresh hour, minute and second views into the countdown frame and routes the presenter's
     * updates for this key into them.
     */
    private void bindCountdown(int type,BaseViewHolder holder){
        FrameLayout flCountdown = holder.getView(R.id.fl_countdown);
        flCountdown.removeAllViews();
        View view = View.inflate(getContext(), R.layout.count_down_item, null);
        flCountdown.addView(view);

        final TextView hour = view.findViewById(R.id.tv_hour);
        final TextView min = view.findViewById(R.id.tv_min);
        final TextView second = view.findViewById(R.id.tv_second);

        // With no presenter under this key, the digits keep their layout defaults. Each bind
        // replaces the presenter's listener, so only the latest bound views receive ticks.
        CountDownPresenter countdownTimer = this.countdownTimers.get(type);
        if (countdownTimer != null) {
            countdownTimer.setListener(new CountDownPresenter.CountDownListener() {
                @Override
                public void onTick() {

                }

                @Override
                public void onDisplayUpdate(String dayStr, String hourStr, String minuteStr, String secondStr) {
                    LogUtil.logDebug("dd","type="+type+"onTick_"+secondStr);
                    int day = Integer.parseInt(dayStr);
                    if(day > 0){
                        // Whole days are folded into the hour field, e.g. 2 days and 5 hours shows
                        // 53.
                        int allDayHour = Integer.parseInt(dayStr) * 24 + Integer.parseInt(hourStr);
                        hour.setText(String.valueOf(allDayHour));
                    }else {
                        hour.setText(hourStr);
                    }

                    min.setText(minuteStr);
                    second.setText(secondStr);
                }

                @Override
                public void onFinished() {
                    LogUtil.logDebug("dd","timerStop");
                    // On finish, EventBusManager's stop is invoked; nothing else here reacts to
                    // the end.
                    EventBusManager.getInstance().stop();
                }

                @Override
                public void onDigitsChanged(int digits) {
                }
            });
        }
    }

    /**
     * Strip adapter for type 9 floors; each cell is bound as a banner entry and its click reports
     * type 9.
     */
    private class CategoryBannerAdapter extends BaseQuickAdapter<SpecialTemplateBean.DataBean.FloorListBean.ListBean, BaseViewHolder> {
        CategoryBannerAdapter(List<SpecialTemplateBean.DataBean.FloorListBean.ListBean> dataList) {
            super(R.layout.home_baner_category_item, dataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, SpecialTemplateBean.DataBean.FloorListBean.ListBean item) {
            // The position comes from indexOf, so equal duplicates all get the first match's index
            // and its leading padding.
            bindBannerItem(helper, item, getData().indexOf(item),9);
        }
    }

    /**
     * Strip adapter for type 5 goods; each cell shows an image and a price, and its click reports
     * type 5.
     */
    private class GoodsBannerAdapter extends BaseQuickAdapter<SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean, BaseViewHolder> {

        GoodsBannerAdapter(List<SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean> dataList) {
            super(R.layout.home_baner_category_item, dataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean item) {
            bindBannerItem(helper, item, getData().indexOf(item),5);
        }
    }

    /**
     * @description 品类楼层适配器
     */

    public class FloorPagerAdapter extends FragmentPagerAdapter {
        /**
         * Entries are used only for page titles; the page count comes from the shared fragments
         * list.
         */
        private List<SpecialTemplateBean.DataBean.FloorListBean.ListBean> items;

        public FloorPagerAdapter(FragmentManager fragmentManager, List<SpecialTemplateBean.DataBean.FloorListBean.ListBean> items) {
            super(fragmentManager);
            this.items = items;
        }

        @Override
        public int getCount() {
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by the same index as the fragments, so both lists are assumed
            // to line up.
            return items.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment at this index instead of creating one.
            return fragments.get(position);
        }
    }

    /**
     * Returns the page view of the tab currently shown in the most recently bound tab floor, or
     * null if no tab floor has bound.
     */
    public View getCurrentPageView() {
        if (viewPager == null || pagerAdapter == null) {
            return null;
        }
        return fragments.get(viewPager.getCurrentItem()).getPageView();
    }

    /**
     * Host callbacks for floor interaction.
     */
    public interface OnFloorActionListener{
        /**
         * Sent when a different time-buy slot is tapped, with the floor id and the slot's index in
         * that floor.
         */
        void onItemSelected(String floorId,int pos);

        /**
         * Sent for taps on banners, strip cells and goods cards, with the bound bean and the floor
         * type code (5 or 9 for strip cells).
         */
        void onItemClicked(Object data,int type);
    }

    /**
     * Must be set before any countdown floor binds; bindCountdown reads this map directly.
     */
    public void setCountdownTimers(HashMap<Integer, CountDownPresenter> countdownTimers){
        this.countdownTimers = countdownTimers;
    }

    /**
     * The values are read when a tab floor builds its fragments, so a later call affects only tab
     * floors bound afterwards.
     */
    public void setPageInfo(String pageSource, String activityName){
        this.pageSource = pageSource;
        this.activityName = activityName;
    }

    /**
     * Server time used by every start and end comparison in the bind helpers; rows already bound
     * keep their old state until they bind again.
     */
    public void setCurrentTime(long serverCurrentTime) {
        currentTime = serverCurrentTime;
    }
}
