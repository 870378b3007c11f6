/*
 * Binds coupon rows. convert picks the title, date range, HTML usage text and coupon-code area
 * from each CouponBean's status, tips and free-shipping flag. toggleExpand rotates a row's arrow
 * and swaps in a longer text joined with "<br>". The selection, shadow and default status are
 * fields set from outside; only setSelectedCode refreshes the list. hideNoticeDelayed toggles a
 * notice twice, 1.5 seconds apart.
 */
package com.valvato.app.rosegal.adapters;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.entitys.CouponBean;
import com.valvato.app.rosegal.util.DateUtils;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.HtmlUtil;
import com.valvato.app.rosegal.view.ViewShadowHelper;
import com.rosegal.R;

import com.valvato.app.rosegal.util.StringUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.network.crypto.AsyncLoadTask;

import collection.ListUtils;

public class CouponListAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    private boolean showShadow;
    private int shadowSize;
    private String selectedCode;
    /**
     * An HTML line break, used both to split tips and to join the expanded text.
     */
    private String tipSeparator = "<br>";
    // 优惠券状态为 0 时使用的状态
    private int defaultStatus = -1;

    public CouponListAdapter(List<CouponBean> list) {
        super(R.layout.item_goods_detail_coupons, list);
        // Taps on these child views reach the host's child-click listener.
        addChildClickViewIds(R.id.iv_notice, R.id.tv_click, R.id.const_coupon, R.id.iv_shrink,
                R.id.bg_coupons_bot, R.id.iv_coupon_copy);
    }

    /**
     * A gone view fades in over 200 ms. When hiding, the fade-out starts and the view is set GONE
     * right after.
     */
    private void toggleVisibility(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
            alpha.setDuration(200);
            view.startAnimation(alpha);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
            alpha.setDuration(200);
            view.startAnimation(alpha);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Text over 44 characters keeps its first 44 plus "...", so a 50-character tip becomes 47
     * characters.
     */
    private static String truncateTips(String text, boolean s) {
        if (!TextUtils.isEmpty(text) && text.length() > 44) {
            return text.substring(0, 44) + "...";
        }
        return text;
    }

    /**
     * Cuts the text to 44 characters, then underlines everything after the first colon: "Use: over
     * $50" becomes "Use:<u> over $50</u>". Math.min keeps the split inside the cut text when the
     * colon lies past the cut. Text without a colon comes back unchanged.
     */
    private String underlineAfterColon(String text, boolean a) {
        String colon = ":";
        if (text.contains(colon)) {
            int index = text.indexOf(colon);
            String shown = truncateTips(text, a);
            int start = Math.min(index + 1, shown.length());
            text = shown.substring(0, start) + "<u>" + shown.substring(start) + "</u>";
        }
        return text;
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        String code = item.getCode();
        int status = item.getCoupon_status();
        // Status 0 becomes defaultStatus, which is -1 unless setDefaultStatus changed it.
        if (status == 0) {
            status = defaultStatus;
        }
        String startTime;
        String endTime;
        // For status -1, the raw times are read as seconds, multiplied by 1000 to get
        // milliseconds, and formatted as MM/dd/yyyy.
        if (status == -1) {
            startTime = DateUtils.formatDate(Long.parseLong(item.getCreate_time()) * 1000, "MM/dd/yyyy");
            endTime = DateUtils.formatDate(Long.parseLong(item.getExp_time()) * 1000, "MM/dd/yyyy");
        } else {
            startTime = item.getFormat_create_time();
            endTime = item.getFormat_exp_time();
        }
        String originTips;
        if (TextUtils.isEmpty(item.getMatch_tip())) {
            originTips = item.getTips();
        } else {
            originTips = item.getMatch_tip();
        }

        boolean isFreeShipping = "1".equals(item.getIs_free_post());

        boolean showArrow = false;

        // A tip with several "<br>" parts keeps only the last part and flags the arrow. Free
        // shipping flags it too, but only when some tip text exists.
        if (!TextUtils.isEmpty(originTips)) {
            if (originTips.contains(tipSeparator)) {
                String[] tips = originTips.split(tipSeparator);
                originTips = tips[tips.length - 1];
                showArrow = true;
            } else if (isFreeShipping) {
                showArrow = true;
            }
        }

        if (ListUtils.isNotEmpty(item.getTip_ext_list())) {
            showArrow = true;
        }

        String useTips = item.getUse_tips();
        useTips = underlineAfterColon(useTips, showArrow);

        // This flag also picks the red or grey background and the 90 or 75 dp height below.
        boolean showCouponCode = (status == -1 || status == 1) && !StringUtils.isBlank(item.getCode());

        // The title taken from the tips is replaced: free shipping wins, then a non-empty coupon
        // title.
        if (isFreeShipping) {
            originTips = getContext().getResources().getString(R.string.free_shipping);
        } else if (!TextUtils.isEmpty(item.getTitle())) {
            originTips = item.getTitle();
        }

        helper.setText(R.id.tv_title, originTips)
                .setText(R.id.tv_des, startTime + "-" + endTime)
                .setText(R.id.tv_click, R.string.coupons_item_use_it)
                .setGone(R.id.tv_click, status == 1)
                .setGone(R.id.iv_notice, isFreeShipping)
                .setImageResource(R.id.bg_coupons_up, showCouponCode ? R.drawable.claim_coupons_red : R.drawable.claim_coupons_grey)
                .setGone(R.id.tv_obtained, !showCouponCode)
                .setText(R.id.tv_obtained, status == 2 ? R.string.coupons_item_used : R.string.text_expired)
                .setText(R.id.bg_coupons_bot, HtmlUtil.fromHtmlCompat(useTips))
                .setText(R.id.tv_coupon_code, getContext().getString(R.string.text_code) + ": " +
                        item.getCode())
                .setGone(R.id.iv_shrink, showArrow)
                .setGone(R.id.iv_checked, code.equals(selectedCode))
                .setGone(R.id.v_shadow, showShadow)
                .setGone(R.id.tv_coupon_code, showCouponCode)
                .setGone(R.id.iv_coupon_copy, showCouponCode);

        if (showShadow) {
            // The shadow size is read from resources once, then reused for later rows.
            if (shadowSize == 0) {
                shadowSize = getContext().getResources().getDimensionPixelOffset(R.dimen.coupon_item_shadow_size);
            }

            ViewShadowHelper.applyShadow(helper.getView(R.id.v_shadow),
                    0, 0, ContextCompat.getColor(getContext(), R.color.coupon_item_shadow_bg), shadowSize, 0, 20);
        }

        ImageView imageView = helper.getView(R.id.bg_coupons_up);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = DisplayUtil.dpToPx(showCouponCode ? 90 : 75);
        imageView.setLayoutParams(lp);
    }

    /**
     * Does nothing when the arrow is gone. The target rotation is 180 minus the current one. A
     * target of 0 shows only the underlined usage text; 180 appends the tips and each extra tip,
     * each after "<br>".
     */
    public void toggleExpand(final BaseQuickAdapter adapter, int position) {
        ImageView shrink = (ImageView) adapter.getViewByPosition(position, R.id.iv_shrink);
        if (shrink.getVisibility() == View.GONE) return;
        float rotate = 180 - shrink.getRotation();
        shrink.animate().rotation(rotate).setDuration(150).start();
        CouponBean couponBean = (CouponBean) adapter.getItem(position);

        TextView tips = (TextView) adapter.getViewByPosition(position, R.id.bg_coupons_bot);
        String useTips = couponBean.getUse_tips();

        if (rotate == 0) {
            useTips = underlineAfterColon(useTips, false);
            tips.setText(HtmlUtil.fromHtmlCompat(useTips));
        } else {
            String detailTips = underlineAfterColon(useTips, false) + tipSeparator + couponBean.getTips();
            if (ListUtils.isNotEmpty(couponBean.getTip_ext_list())) {
                for (String s : couponBean.getTip_ext_list()) {
                    detailTips += tipSeparator + s;
                }
            }

            tips.setText(HtmlUtil.fromHtmlCompat(detailTips));
        }
    }

    public void setDefaultStatus(int defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

    /**
     * Rebinds every row so the check mark follows the new code; the other setters only store their
     * values for the next bind.
     */
    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
        notifyDataSetChanged();
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public void hideNoticeDelayed(BaseQuickAdapter adapter, int position) {
        ImageView noticeTriangle = (ImageView) adapter.getViewByPosition(position, R.id.iv_triangle);
        TextView noticeTips = (TextView) adapter.getViewByPosition(position, R.id.tv_notice_tips);

        // Emits 0 at once and 1 after 1500 ms, observed on the main thread. Each emission toggles
        // both views, so a notice that starts hidden fades in, then fades out.
        Flowable.intervalRange(0, 2, 0, 1500, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        toggleVisibility(noticeTriangle);
                        toggleVisibility(noticeTips);
                    }
                });
    }
}
