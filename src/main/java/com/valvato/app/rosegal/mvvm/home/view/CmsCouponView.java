/*
 * Shows one coupon from a CMS menu as a card and lets the user claim it. bind stores the menu and
 * coupon ids, the layout type, a background URL and the server attributes, then rewires the child
 * constraints for that layout and looks the coupon up in a list kept in DataCache for the menu.
 * bindCoupon fills in the name, range text and stock progress and works out the claim status, with
 * a locally saved per-user value taking priority over the server's obtained status. updateViews
 * then repaints every status-dependent part. A tap on the claim area sends a receive request; on
 * success the view updates the coupon's counts locally, saves the status and rebinds. While
 * attached to a window it reloads from the cache on each cart count change event.
 */
package com.valvato.app.rosegal.mvvm.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.currency.AppSettingsCache;
import events.CartCountChangedEvent;
import app.events.EventBusManager;
import app.network.crypto.AsyncLoadTask;
import app.support.CollectionUtils;
import app.support.ToastHelper;

import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.home.bean.CmsCoupon;
import com.valvato.app.rosegal.mvvm.home.bean.HomeBannerServerBean;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.DataCache;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.SharedPrefs;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.util.UserBusinessUtil;
import com.valvato.app.rosegal.view.CircularProgressView;
import com.valvato.app.rosegal.view.HorizontalProgressBar;
import com.rosegal.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cache.CacheManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CmsCouponView extends ConstraintLayout {
    /**
     * Coupon most recently found in the cache; it stays null until a lookup matches, and onClaim
     * ignores taps until then.
     */
    private CmsCoupon coupon;
    private Context context;
    @BindView(R.id.csl_coupon_root)
    ConstraintLayout cslRoot;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_coupon_status)
    ImageView ivCouponStatus;
    @BindView(R.id.tv_name)
    TextView tvCouponName;
    @BindView(R.id.tv_use_range)
    TextView tvUserRange;
    @BindView(R.id.cir_progress)
    CircularProgressView cirProgress;
    @BindView(R.id.hor_progress)
    HorizontalProgressBar horProgress;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.fl_claim)
    FrameLayout flClaim;
    @BindView(R.id.btn_claim)
    TextView tvClaim;
    @BindView(R.id.group_half_circle_ver)
    Group groupHalfCircleVer;
    @BindView(R.id.group_half_circle_hor)
    Group groupHalfCircleHor;
    @BindView(R.id.v_line)
    View vDashLine;

    private HomeBannerServerBean.Attributes attributes;

    private String menuId;
    private String couponId;
    /**
     * Compared against 1 to 4; 1 gives a vertical dash line with circular progress, and any other
     * value gives a horizontal line with a horizontal bar. getNameTextSize casts it to int, so 2.5
     * is sized as 2.
     */
    private double layoutType;
    private String bgImageUrl;

    /**
     * These color strings are filled by applyColors from the attributes or from fallbacks, and are
     * later parsed with Color.parseColor.
     */
    private String notClaimBtnColor;
    private String gotBtnColor;
    private String finishedBtnColor;
    private String cannotTextColor;
    private String rangeTextColor;
    private String rangeBgColor;
    /**
     * Start and end colors of the progress gradient; applyColors always gives it two entries.
     */
    private String[] rangeFgColors;
    private String cannotRangeColor;
    private String claimTextColor;

    private int claimStatus = 0;//0可领取，1已领取，2已抢空

    /**
     * Default gradient for every card whose attributes give no foreground range color; the array
     * is static and shared, so changing an entry affects all cards.
     */
    public static final String[] gradientColors = {"#F21A6B", "#FE7491"};

    public CmsCouponView(Context context) {
        this(context, null);
    }

    public CmsCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Inflating with this view as parent makes csl_coupon_root a child; ButterKnife.bind has
        // to run afterwards because its binding looks the children up by id.
        View.inflate(context, R.layout.cms_coupon_item, this);
        ButterKnife.bind(this);

        TypefaceManager.getInstance().applyTypeface(tvCouponName, Typeface.BOLD);
    }

    /**
     * The fields are set first because applyConstraints reads layoutType and the cache lookup
     * reads menuId and couponId. If the cache has no matching coupon, the content views keep
     * whatever state they had before.
     */
    public void bind(String menuId, String couponId, double couponType, String bgImageUrl, HomeBannerServerBean.Attributes attributes) {
        this.menuId = menuId;
        this.couponId = couponId;
        this.layoutType = couponType;
        this.bgImageUrl = bgImageUrl;
        this.attributes = attributes;

        applyConstraints(attributes);

        loadCouponFromCache();
    }

    private void loadCouponFromCache() {
        // For example, menu id "12" gives the key "cms_coupon_all_menu_12"; the cached value is
        // treated as a list of CmsCoupon.
        Object object = DataCache.getInstance().getCache(String.format("cms_coupon_all_menu_%s", menuId));
        if (object != null) {
            List<CmsCoupon> coupons = (List<CmsCoupon>) object;
            for (CmsCoupon coupon : coupons) {
                // The first coupon with a matching id wins and the search stops there.
                if (coupon.getCoupon_id().equals(couponId)) {
                    bindCoupon(coupon);
                    break;
                }
            }
        }
    }

    private void bindCoupon(CmsCoupon coupon) {
        this.coupon = coupon;

        String stock = context.getString(R.string.stock_left);
        // The left rate is joined into the format string and "%%" becomes a literal percent sign.
        // A rate of 35 gives "35%" plus a newline and the stock text in layout 1, and "35%"
        // followed directly by the stock text in the other layouts.
        String strProgress = String.format(coupon.getLeft_rate() + "%%%s", layoutType > 1 ? stock : "\n" + stock);

        setCouponName(coupon.getCoupon_tips());

        tvUserRange.setText(coupon.getCat_tips());
        // Layouts above 3 use 10sp range text and the rest use 12sp.
        tvUserRange.setTextSize(layoutType > 3 ? 10 : 12);

        tvProgress.setText(strProgress);
        // The bars show the claimed share, not the share left: a left rate of 35 draws 65. abs
        // keeps the value non-negative if the rate ever exceeds 100.
        cirProgress.setProgress(Math.abs(100 - coupon.getLeft_rate()));
        horProgress.setProgress(Math.abs(100 - coupon.getLeft_rate()));

        // A return of -1 means nothing is saved for this user and coupon, so the server's obtained
        // status is used instead.
        int localClaimStatus = getClaimStatus(coupon.getCoupon_id());
        if (localClaimStatus < 0) {
            claimStatus = coupon.getObtained_status();
        } else {
            claimStatus = localClaimStatus;
        }

        updateViews();

    }

    private void updateViews() {
        // Without attributes nothing is repainted, though the text and progress values were
        // already set.
        if (attributes == null) return;

        // Runs first because the later steps read the color fields it sets, and it has to come
        // after claimStatus is resolved because several fallback colors depend on that status.
        applyColors(attributes);

        updateProgress(attributes.getRemain() == 1);

        updateClaimButton();

        updateBackground();

        updateTextColors();

        updateStatusIcon();

        updateDashLine();
    }

    /**
     * Starts from the current constraints of cslRoot and clears the anchors that differ between
     * layouts. Without the clearing, connections from the XML or from an earlier bind with another
     * layout type would conflict with the new ones. It runs before any coupon is known and uses
     * attributes only for the remain flag.
     */
    private void applyConstraints(HomeBannerServerBean.Attributes attributes) {
        boolean isShowCircleProgress = attributes != null && attributes.getRemain() == 1;

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(cslRoot);


        constraintSet.clear(R.id.tv_name, ConstraintSet.END);
        constraintSet.clear(R.id.v_line, ConstraintSet.START);
        constraintSet.clear(R.id.v_line, ConstraintSet.END);
        constraintSet.clear(R.id.v_line, ConstraintSet.TOP);
        constraintSet.clear(R.id.v_line, ConstraintSet.BOTTOM);
        constraintSet.clear(R.id.fl_claim, ConstraintSet.BOTTOM);
        constraintSet.clear(R.id.tv_use_range, ConstraintSet.END);


        // Layout 1: the name and range text end at the circular progress, a full-height dash line
        // sits on the vertical guideline, the claim frame fills the space right of that line at
        // the circle's height, and the progress text is centered on the circle.
        if (layoutType == 1) {
            constraintSet.connect(R.id.tv_name, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dpToPx(14));
            constraintSet.connect(R.id.tv_name, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, dpToPx(16));

            constraintSet.connect(R.id.tv_name, ConstraintSet.END, R.id.cir_progress, ConstraintSet.START);

            constraintSet.connect(R.id.tv_use_range, ConstraintSet.END, R.id.cir_progress, ConstraintSet.START);

            constraintSet.connect(R.id.v_line, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.v_line, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.v_line, ConstraintSet.START, R.id.ver_guideline, ConstraintSet.START);
            constraintSet.constrainHeight(R.id.v_line, ConstraintSet.MATCH_CONSTRAINT);
            constraintSet.constrainWidth(R.id.v_line, CommonUtils.dip2px(10));


            constraintSet.connect(R.id.fl_claim, ConstraintSet.TOP, R.id.cir_progress, ConstraintSet.TOP);
            constraintSet.connect(R.id.fl_claim, ConstraintSet.BOTTOM, R.id.cir_progress, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.fl_claim, ConstraintSet.START, R.id.v_line, ConstraintSet.START);
            constraintSet.connect(R.id.fl_claim, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);


            constraintSet.connect(R.id.tv_progress, ConstraintSet.START, R.id.cir_progress, ConstraintSet.START);
            constraintSet.connect(R.id.tv_progress, ConstraintSet.END, R.id.cir_progress, ConstraintSet.END);
            constraintSet.connect(R.id.tv_progress, ConstraintSet.TOP, R.id.cir_progress, ConstraintSet.TOP);
            constraintSet.connect(R.id.tv_progress, ConstraintSet.BOTTOM, R.id.cir_progress, ConstraintSet.BOTTOM);


        } else {
            // In all other layouts the name spans the card width with 3dp margins and the dash
            // line runs horizontally across it.
            constraintSet.connect(R.id.tv_name, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dpToPx(9));
            constraintSet.connect(R.id.tv_name, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, dpToPx(3));
            constraintSet.connect(R.id.tv_name, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dpToPx(3));

            constraintSet.connect(R.id.tv_use_range, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

            constraintSet.constrainHeight(R.id.v_line, dpToPx(10));
            constraintSet.constrainWidth(R.id.v_line, ConstraintSet.MATCH_CONSTRAINT);
            constraintSet.connect(R.id.v_line, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(R.id.v_line, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

            // Layout 2 stacks range text, dash line and bar. With remain on, the claim frame sits
            // beside the bar; with it off, the frame is centered below the line.
            if (layoutType == 2) {
                constraintSet.connect(R.id.v_line, ConstraintSet.TOP, R.id.tv_use_range, ConstraintSet.BOTTOM, dpToPx(8));

                constraintSet.connect(R.id.hor_progress, ConstraintSet.TOP, R.id.v_line, ConstraintSet.BOTTOM, dpToPx(10));
                constraintSet.connect(R.id.hor_progress, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, dpToPx(8));
                constraintSet.connect(R.id.hor_progress, ConstraintSet.END, R.id.fl_claim, ConstraintSet.START, dpToPx(4));

                if (isShowCircleProgress) {
                    constraintSet.connect(R.id.fl_claim, ConstraintSet.TOP, R.id.hor_progress, ConstraintSet.TOP);
                    constraintSet.connect(R.id.fl_claim, ConstraintSet.BOTTOM, R.id.hor_progress, ConstraintSet.BOTTOM);
                    constraintSet.connect(R.id.fl_claim, ConstraintSet.START, R.id.hor_progress, ConstraintSet.END, dpToPx(4));
                    constraintSet.connect(R.id.fl_claim, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dpToPx(8));
                } else {
                    constraintSet.connect(R.id.fl_claim, ConstraintSet.TOP, R.id.v_line, ConstraintSet.BOTTOM, dpToPx(6));

                    constraintSet.connect(R.id.fl_claim, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                    constraintSet.connect(R.id.fl_claim, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

                }

            } else {
                // Layouts 3, 4 and any other value stack range text, bar, dash line and claim
                // frame; the bar gets 15dp side margins in layout 3 and 4dp otherwise.
                constraintSet.connect(R.id.hor_progress, ConstraintSet.TOP, R.id.tv_use_range, ConstraintSet.BOTTOM, dpToPx(8));

                constraintSet.connect(R.id.hor_progress, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, dpToPx(layoutType == 3 ? 15 : 4));
                constraintSet.connect(R.id.hor_progress, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dpToPx(layoutType == 3 ? 15 : 4));

                constraintSet.connect(R.id.v_line, ConstraintSet.TOP, R.id.hor_progress, ConstraintSet.BOTTOM, dpToPx(8));

                constraintSet.connect(R.id.fl_claim, ConstraintSet.TOP, R.id.v_line, ConstraintSet.BOTTOM, dpToPx(6));
                constraintSet.connect(R.id.fl_claim, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, dpToPx(8));
                constraintSet.connect(R.id.fl_claim, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dpToPx(8));
                constraintSet.connect(R.id.fl_claim, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

            }

            // Overlays the progress text on the horizontal bar.
            constraintSet.connect(R.id.tv_progress, ConstraintSet.START, R.id.hor_progress, ConstraintSet.START);
            constraintSet.connect(R.id.tv_progress, ConstraintSet.END, R.id.hor_progress, ConstraintSet.END);
            constraintSet.connect(R.id.tv_progress, ConstraintSet.TOP, R.id.hor_progress, ConstraintSet.TOP);
            constraintSet.connect(R.id.tv_progress, ConstraintSet.BOTTOM, R.id.hor_progress, ConstraintSet.BOTTOM);
        }


        constraintSet.applyTo(cslRoot);

        // Only one of the two half-circle groups is visible, matching the direction of the dash
        // line.
        groupHalfCircleVer.setVisibility(layoutType == 1 ? VISIBLE : GONE);
        groupHalfCircleHor.setVisibility(layoutType == 1 ? GONE : VISIBLE);
    }

    private int dpToPx(int dp) {
        return DisplayUtil.dpToPx(dp);
    }

    /**
     * An empty name leaves the previous name text as it was.
     */
    private void setCouponName(String coupon_tips) {
        if (TextUtils.isEmpty(coupon_tips)) return;

        tvCouponName.setText(coupon_tips);

        // The dimension is already in pixels, so it is set in COMPLEX_UNIT_PX to avoid scaling it
        // a second time.
        float textSize = getNameTextSize(coupon_tips);
        tvCouponName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        String highlightSign = AppSettingsCache.instance.getCurrencySign();
        List<Integer> highlightIndexs = findHighlightIndices(highlightSign, coupon_tips);
        // Example: a 48px name gives 48 × 0.7 = 33.6, which intValue truncates to a 33px sign. The
        // span size is in pixels because its second argument is false.
        if (CollectionUtils.isNotEmpty(highlightIndexs)) {
            // shrink every occurrence of the sign to 70% of the name's text size
            int signSize = new BigDecimal(String.valueOf(textSize))
                    .multiply(new BigDecimal("0.7"))
                    .intValue();
            SpannableString spannable = new SpannableString(coupon_tips);
            for (Integer index : highlightIndexs) {
                // Each span covers exactly the sign's characters, starting at that occurrence.
                spannable.setSpan(new AbsoluteSizeSpan(signSize, false), index,
                        index + highlightSign.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvCouponName.setText(spannable);
        }
    }

    private int getNameTextSize(String coupon_tips) {
        int textSizeSpId;
        // In layout 1, names of up to 13 characters get the largest size and longer names step
        // down to tx36. Unknown layout values also fall back to tx48.
        switch ((int) layoutType) {
            case 1:
                if (coupon_tips.length() <= 13) {
                    textSizeSpId = R.dimen.tx48;
                } else {
                    textSizeSpId = R.dimen.tx36;
                }
                break;
            case 2:
                textSizeSpId = R.dimen.tx36;
                break;
            case 3:
                textSizeSpId = R.dimen.tx30;
                break;
            case 4:
                textSizeSpId = R.dimen.tx26;
                break;
            default:
                textSizeSpId = R.dimen.tx48;
                break;
        }
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        return context.getResources().getDimensionPixelOffset(textSizeSpId);
    }

    private int getClaimStatus(String couponId) {
        return CacheManager.getInt("group_cms", cacheKey(couponId), -1);
    }

    private String cacheKey(String couponId) {
        // The key is scoped to the logged-in user, so user "u1" and coupon "c9" give "u1_c9" and
        // different accounts on one device keep separate statuses.
        return UserSessionHelper.getUserId() + "_" + couponId;
    }

    /**
     * Sends the receive request with the session token. Only a successful response changes state;
     * a failed one shows the server message, and a null response shows the generic failure toast.
     */
    public void claimCoupon(String couponId) {
        UserBusinessUtil.getInstance().receiveCoupon(UserSessionHelper.getApiToken(), couponId, new AsyncLoadTask<RgBaseBean>() {
            @Override
            public void onNext(RgBaseBean rgBaseBean) {
                if (rgBaseBean != null) {
                    ToastHelper.showText(rgBaseBean.isSuccess() ?
                            context.getString(R.string.claim_coupons_obtained) : rgBaseBean.getMsg());

                    if (rgBaseBean.isSuccess()) {
                        claimStatus = 1;
                        saveClaimStatus(couponId, 1);

                        // A max count of zero or less means stock is not tracked, so only the
                        // status changes and the counts are left alone.
                        if (coupon != null && coupon.getMax_count() > 0) {
                            coupon.setLeft_num(coupon.getLeft_num() - 1);

                            // Claiming the last one sets the rate to 0 and the status to 2 (saved
                            // too), replacing the 1 saved a moment earlier.
                            if (coupon.getLeft_num() <= 0) {
                                coupon.setLeft_rate(0);
                                coupon.setObtained_status(2);

                                claimStatus = 2;
                                saveClaimStatus(couponId, 2);


                            } else {
                                // The ratio is rounded half up to two decimals and then scaled.
                                // For example, 7 left of 20 gives 0.35, which becomes 35; 1 left
                                // of 3 gives 0.33, which becomes 33.
                                int leftRateInt = new BigDecimal(String.valueOf(coupon.getLeft_num()))
                                        .divide(new BigDecimal(String.valueOf(coupon.getMax_count())), 2, BigDecimal.ROUND_HALF_UP)
                                        .multiply(new BigDecimal("100"))
                                        .intValue();
                                coupon.setLeft_rate(leftRateInt);
                            }
                        }

                        // Rebinding recomputes the progress text and bars from the updated coupon
                        // and then repaints all status-dependent views.
                        bindCoupon(coupon);
                    }

                } else {
                    ToastHelper.showRes(R.string.claim_coupons_claim_fail);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Errors go only to the base task handling; no toast is shown and no state
                // changes.
                super.onError(t);
            }
        });
    }

    private void saveClaimStatus(String couponId, int claimStatus) {
        // Written under the same group and per-user key that getClaimStatus reads from.
        SharedPrefs.saveInt("group_cms", cacheKey(couponId), 3600, claimStatus);
    }

    /**
     * Returns null rather than an empty list when there is nothing to mark. The presence check
     * ignores case but the index search does not, so a match that differs only in case yields an
     * empty list. For example, "$5 off $50" with "$" gives [0, 7].
     */
    private List<Integer> findHighlightIndices(String highlightSign, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(highlightSign) || !text.toLowerCase().contains(highlightSign.toLowerCase())) {
            return null;
        }

        List<Integer> highlightIndexs = new ArrayList<>();
        int index = text.indexOf(highlightSign);
        while (index != -1) {
            highlightIndexs.add(index);
            // Advancing by one instead of by the sign's length also finds overlapping occurrences
            // of a multi-character sign.
            index = text.indexOf(highlightSign, index + 1);
        }
        return highlightIndexs;
    }

    /**
     * Every field takes the attribute value when it is non-empty and a fixed fallback otherwise.
     */
    private void applyColors(HomeBannerServerBean.Attributes attributes) {
        claimTextColor = hasText(attributes.getBtn_text_color()) ? attributes.getBtn_text_color() : "#FFFFFF";

        notClaimBtnColor = hasText(attributes.getNot_btn_color()) ? attributes.getNot_btn_color() : "#FA386A";

        gotBtnColor = hasText(attributes.getGot_btn_color()) ? attributes.getGot_btn_color() : "#E4567B";

        finishedBtnColor = hasText(attributes.getFinished_btn_color()) ? attributes.getFinished_btn_color() : "#999999";

        // The fallback range text color differs for a sold-out coupon in layout 1.
        rangeTextColor = hasText(attributes.getRange_text_color()) ? attributes.getRange_text_color() :
                (layoutType == 1 && !isActive() ? "#999999" : "#FFFFFF");

        rangeBgColor = hasText(attributes.getRange_bg_color()) ? attributes.getRange_bg_color() : "#D9727C";

        // A single configured color is repeated, which makes the gradient a flat color.
        rangeFgColors = hasText(attributes.getRange_fg_color()) ? new String[]{attributes.getRange_fg_color(), attributes.getRange_fg_color()} : gradientColors;

        // The fallback color is picked by claimStatus, so the status must be set before this runs.
        cannotTextColor = hasText(attributes.getCannot_text_color()) ? attributes.getCannot_text_color() :
                (layoutType == 1 && claimStatus == 2 ? "#999999" : "#FFFFFF");

        cannotRangeColor = hasText(attributes.getCannot_range_color()) ? attributes.getCannot_range_color() : "#999999";
    }

    private boolean isActive() {
        // Claimable and claimed count as active; sold out or any other value does not.
        return claimStatus == 0 || claimStatus == 1;
    }

    private boolean hasText(String color) {
        return !TextUtils.isEmpty(color);
    }

    /**
     * Only TextViews with flag true are colored. An unparseable color string is logged and the old
     * color stays.
     */
    private void setViewTextColor(View view, String color, boolean flag) {
        if (view == null || TextUtils.isEmpty(color)) return;
        try {
            if (view instanceof TextView && flag) {
                ((TextView) view).setTextColor(Color.parseColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateClaimButton() {
        String claimButtonColor;
        int claimTextRes;
        // Claimed and sold out share the claimed label but differ in button color.
        switch (claimStatus) {
            case 0:
                claimButtonColor = notClaimBtnColor;
                claimTextRes = R.string.coupon_banner_claim;
                break;
            case 1:
                claimButtonColor = gotBtnColor;
                claimTextRes = R.string.coupon_banner_claimed;
                break;
            default:
                claimButtonColor = finishedBtnColor;
                claimTextRes = R.string.coupon_banner_claimed;
                break;
        }

        // Any exception in this block, such as an unparseable color or a background that is not a
        // GradientDrawable, is logged and skips the remaining steps, including the padding.
        try {
            setViewTextColor(tvClaim, claimTextColor, true);
            tvClaim.setText(claimTextRes);
            ((GradientDrawable) tvClaim.getBackground()).setColor(Color.parseColor(claimButtonColor));

            // The claim frame gets 6dp of bottom padding in the horizontal layouts and none in
            // layout 1.
            int paddingBottom = DisplayUtil.dpToPx(layoutType == 1 ? 0 : 6);
            flClaim.setPadding(0, 0, 0, paddingBottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateStatusIcon() {
        if (claimStatus == 0) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            ivCouponStatus.setVisibility(INVISIBLE);
        } else {
            ivCouponStatus.setVisibility(VISIBLE);
            ivCouponStatus.setBackgroundResource(claimStatus == 1 ? R.drawable.bg_cms_conpon_claimed : R.drawable.bg_cms_conpon_used);
        }
    }

    private void updateDashLine() {
        if (layoutType == 1) {
            // The drawable direction follows the layout and turns gray when the coupon is sold
            // out.
            vDashLine.setBackgroundResource(isActive() ? R.drawable.shape_dash_line_ver : R.drawable.shape_dash_line_ver_gray);
        } else {
            vDashLine.setBackgroundResource(isActive() ? R.drawable.shape_dash_line_hor : R.drawable.shape_dash_line_hor_gray);
        }
    }

    @OnClick(R.id.fl_claim)
    public void onClaim() {
        // Acts only while the coupon is claimable and has been loaded from the cache.
        if (claimStatus == 0 && coupon != null) {
            if (checkLoggedIn()) {
                claimCoupon(couponId);
            }
        }
    }

    /**
     * When logged out, records the menu as the pending referrer, opens the login screen with a
     * claim login type, and returns false so the claim is not sent.
     */
    private boolean checkLoggedIn() {
        if (!UserSessionHelper.isLoggedIn()) {
            setTempOperatorMenuId(menuId);

            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.putExtra("loginType", "cms_coupon_claim");
            context.startActivity(loginIntent);

            return false;
        }

        return true;
    }

    private void setTempOperatorMenuId(String menuId) {
        // For any context other than MainActivity, no referrer is recorded.
        if (context instanceof MainActivity) {
            ((MainActivity) context).setPendingReferrer(menuId);
        }
    }

    /**
     * Any exception from the bar's color setters is logged, leaving the bar's colors unchanged.
     */
    private void applyProgressColors(HorizontalProgressBar progressBar, String bgColor, String fgColorStart, String fgColorEnd) {
        try {
            progressBar.setBgColor(bgColor);
            progressBar.setFgColorList(fgColorStart, fgColorEnd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag controls all of the progress UI, not only the circle: layout 1 shows the circle and
     * the other layouts show the bar. When hidden, the circle is INVISIBLE so that layout 1's
     * constraints anchored to it still hold.
     */
    private void updateProgress(boolean isShowCircleProgress) {
        if (isShowCircleProgress) {
            tvProgress.setVisibility(VISIBLE);
            cirProgress.setVisibility(layoutType > 1 ? GONE : VISIBLE);
            horProgress.setVisibility(layoutType > 1 ? VISIBLE : GONE);

            // Only a claimable coupon uses the range text color; claimed and sold out coupons use
            // the cannot color.
            if (claimStatus == 0) {
                setViewTextColor(tvProgress, rangeTextColor, true);
            } else {
                setViewTextColor(tvProgress, cannotTextColor, true);
            }

            // Claimed coupons keep the active gradient; only inactive ones are painted flat in the
            // cannot color.
            if (isActive()) {
                cirProgress.setProgressColors(rangeFgColors[0], rangeFgColors[1]);
                cirProgress.setBackColor(rangeBgColor);
                applyProgressColors(horProgress, rangeBgColor, rangeFgColors[0], rangeFgColors[1]);

            } else {
                cirProgress.setProgressColors(cannotRangeColor, cannotRangeColor);
                cirProgress.setBackColor(cannotRangeColor);

                applyProgressColors(horProgress, cannotRangeColor, cannotRangeColor, cannotRangeColor);
            }
        } else {
            tvProgress.setVisibility(GONE);
            cirProgress.setVisibility(INVISIBLE);
            horProgress.setVisibility(GONE);
        }
    }

    private void updateTextColors() {
        // These colors come from app resources and are not configurable through the attributes.
        tvCouponName.setTextColor(ContextCompat.getColor(context, isActive() ? R.color.color_5f1818 : R.color.color_999999));

        tvUserRange.setTextColor(ContextCompat.getColor(context, isActive() ? R.color.color_ca7373 : R.color.color_bbbbbb));
    }

    private void updateBackground() {
        // With no background image, the text views show over a drawable background chosen by
        // active state. With an image, the name and range text become INVISIBLE, keeping their
        // layout space, and the image is loaded instead.
        if (TextUtils.isEmpty(bgImageUrl)) {
            tvCouponName.setVisibility(VISIBLE);
            tvUserRange.setVisibility(VISIBLE);

            ivBg.setVisibility(GONE);
            cslRoot.setBackgroundResource(isActive() ? R.drawable.cms_coupon_bg : R.drawable.cms_coupon_bg_disable);

        } else {
            tvCouponName.setVisibility(INVISIBLE);
            tvUserRange.setVisibility(INVISIBLE);

            ivBg.setVisibility(VISIBLE);
            ImageLoader.loadUrlWithConfig(ivBg, bgImageUrl, ImageLoader.thumbnailConfig);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach keeps event delivery limited to views that
        // are on screen.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Delivered on the main thread because the reload touches views; it finds the coupon in the
     * current cached list again and rebinds it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCountChangedEvent(CartCountChangedEvent event) {
        loadCouponFromCache();
    }
}
