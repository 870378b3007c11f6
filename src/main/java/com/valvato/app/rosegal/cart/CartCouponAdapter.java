/*
 * Binds coupon rows, styling each row's claim button from its claimed state and remaining count,
 * and showing an expandable rules text. Child clicks are routed by view id. The notice icon
 * briefly flashes a tip, and the claim button reports the coupon id to the registered
 * CouponClickListener. The rules area or arrow flips the arrow and swaps between a short rule and
 * the full rule list. Both rule strings are stored on the coupon item itself, and the full list is
 * built only once per item.
 */
package com.valvato.app.rosegal.cart;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.network.crypto.AsyncLoadTask;
import app.support.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.entitys.CommunityCouponAndSkuBean;
import com.valvato.app.rosegal.util.HtmlUtil;
import com.rosegal.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CartCouponAdapter extends BaseQuickAdapter<CommunityCouponAndSkuBean.Data.CouponInfoList, BaseViewHolder> {
    private CouponClickListener listener;
    public CartCouponAdapter(List<CommunityCouponAndSkuBean.Data.CouponInfoList> data) {
        super(R.layout.item_goods_detail_coupons, data);
        setupChildClickListener();
        // Only views registered here deliver child clicks to the switch above.
        addChildClickViewIds(R.id.iv_notice, R.id.tv_click, R.id.bg_coupons_bot, R.id.iv_shrink);
    }

    private void setupChildClickListener() {
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_notice:
                    case R.id.button:
                        flashNoticeTips(adapter,position);
                        break;
                    case R.id.tv_click:
                        CommunityCouponAndSkuBean.Data.CouponInfoList couponInfoList =
                                (CommunityCouponAndSkuBean.Data.CouponInfoList)adapter.getData().get(position);
                        // Claim clicks are ignored until setListener is called.
                        if (listener != null) {
                            listener.onCouponClick(couponInfoList.getCoupon_id());
                        }
                        break;
                    case R.id.bg_coupons_bot:
                    case R.id.iv_shrink:
                        toggleRules(adapter, position);
                        break;
                }
            }
        });
    }

    /**
     * Fades a view over 200 ms: a gone view is made visible first so the fade-in shows, while a
     * visible one starts the fade-out and is then set to gone.
     */
    private void toggleVisibility(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            Animation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            view.startAnimation(alphaAnimation);
        } else {
            Animation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(200);
            view.startAnimation(alphaAnimation);
            view.setVisibility(View.GONE);
        }
    }

    private void bindCouponView(BaseViewHolder item, CommunityCouponAndSkuBean.Data.CouponInfoList data) {
        Context context = item.itemView.getContext();
        int textSizeTx24 = context.getResources().getDimensionPixelSize(R.dimen.tx24);
        int textSizeTx28 = context.getResources().getDimensionPixelSize(R.dimen.tx28);
        int px24 = context.getResources().getDimensionPixelSize(R.dimen.x24);
        View csl_coupon = item.getView(R.id.const_coupon);
        item.setBackgroundColor(R.id.const_coupon, ContextCompat.getColor(context, R.color.common_list_view_bg));
        // indexOf finds the row position of the bound item; only the first row gets top padding,
        // so later rows are spaced by bottom padding alone.
        int index = getData().indexOf(data);
        csl_coupon.setPaddingRelative(0, index == 0 ? px24 : 0, 0, px24);
        item.setText(R.id.tv_title, data.getCoupon_tips());
        item.setText(R.id.tv_des, data.getDay_tips());
        // The notice icon is hidden when is_free_post is "1".
        item.setGone(R.id.iv_notice, "1".equals(data.getIs_free_post()));
        //0：未领取，1：已领取
        boolean claimed = 1 == data.getIs_obtained();
        boolean isCouponLeftNum0 = 0 == data.getLeft_num();
        item.setGone(R.id.tv_click, !claimed);
        item.setGone(R.id.tv_obtained, claimed);
        TextView tv_click = item.getView(R.id.tv_click);
        // In these ternaries claimed wins. The button gets the grey 0-left text, smaller size and
        // disabled state only when the coupon is unclaimed and left_num is 0. Every other case
        // gets the red claim look.
        tv_click.setTextSize(TypedValue.COMPLEX_UNIT_PX, claimed ? textSizeTx28 : isCouponLeftNum0 ? textSizeTx24 : textSizeTx28);
        item.setTextColor(R.id.tv_click, ContextCompat.getColor(context,
                claimed ? R.color.color_f64860 : isCouponLeftNum0 ? R.color.color_aaaaaa : R.color.color_f64860));
        item.setText(R.id.tv_click, claimed ? R.string.claim_coupons_click : isCouponLeftNum0 ? R.string.claim_coupons_0_left : R.string.claim_coupons_click);
        item.setBackgroundResource(R.id.tv_click, claimed ? R.drawable.claim_coupons_click_bg : isCouponLeftNum0 ? R.drawable.claim_coupons_0_left_bg : R.drawable.claim_coupons_click_bg);
        tv_click.setEnabled(claimed || !isCouponLeftNum0);
        // The top background depends only on the remaining count, so a claimed coupon with 0 left
        // still shows grey.
        item.setImageResource(R.id.bg_coupons_up, isCouponLeftNum0 ? R.drawable.claim_coupons_grey : R.drawable.claim_coupons_red);
        //显示详情，
        boolean show = CollectionUtils.isNotEmpty(data.getCoupon_rules());
        // The arrow and rule text are set up only when coupon_rules has entries.
        item.setGone(R.id.iv_shrink, show);
        if (show) {
            // An empty rule falls back to the category tips, and the result is clipped before
            // display.
            if ("".equals(data.rule)) {
                data.rule = data.getCat_tips();
            }
            data.rule = CommunityCouponAndSkuBean.Data.CouponInfoList.clip(data.rule);
            item.setText(R.id.bg_coupons_bot, HtmlUtil.fromHtmlCompat(data.rule));
        }
    }

    /**
     * intervalRange emits two ticks, at 0 ms and 1500 ms, and each toggles both views, so a hidden
     * tip appears and fades out again 1.5 s later.
     */
    private void flashNoticeTips(BaseQuickAdapter adapter, int pos) {
        final ImageView triangleView = (ImageView) adapter.getViewByPosition(pos,R.id.iv_triangle);
        final TextView tipsView = (TextView)adapter.getViewByPosition(pos,R.id.tv_notice_tips);
        Flowable.intervalRange(0, 2,0,1500, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<Long>() {
                    @Override
                    public void onNext(Long time) {
                        toggleVisibility(triangleView);
                        toggleVisibility(tipsView);
                    }
                });
    }

    /**
     * The target rotation is 180 minus the current one, so the arrow alternates between 0 and 180
     * degrees. Because it is computed before the animation runs, 180 means expanding and 0 means
     * collapsing.
     */
    private void toggleRules(BaseQuickAdapter baseQuickAdapter,int pos) {

        final ImageView shrinkView = (ImageView) baseQuickAdapter.getViewByPosition(pos, R.id.iv_shrink);
        float rotation = 180f - shrinkView.getRotation();
        shrinkView.animate().rotation(rotation).setDuration(150).start();

        CommunityCouponAndSkuBean.Data.CouponInfoList couponInfoList =
                (CommunityCouponAndSkuBean.Data.CouponInfoList)baseQuickAdapter.getItem(pos);
        if (couponInfoList != null &&
                shrinkView.getVisibility() != View.GONE) {
            TextView textView = (TextView) baseQuickAdapter.getViewByPosition(pos,R.id.bg_coupons_bot);
            if (CollectionUtils.isNotEmpty(couponInfoList.getCoupon_rules())) {
                // Built once and kept in rules: category tips, then each clipped rule, separated
                // by <br/> with none after the last. Rules a and b give tips<br/>a<br/>b.
                if ("".equals(couponInfoList.rules)) {
                    couponInfoList.rules = couponInfoList.getCat_tips() + "<br/>";
                    int size = couponInfoList.getCoupon_rules().size();
                    for (int j = 0; j < size; j++) {
                        String item = couponInfoList.getCoupon_rules().get(j);
                        item = CommunityCouponAndSkuBean.Data.CouponInfoList.clip(item);
                        couponInfoList.rules = couponInfoList.rules + item + (size - j == 1 ? "" : "<br/>");
                    }
                }
            }
            // Collapsing shows the short rule prepared in bindCouponView; expanding shows the full
            // list.
            if (rotation == 0) {
                textView.setText(HtmlUtil.fromHtmlCompat(couponInfoList.rule));
            } else {
                textView.setText(HtmlUtil.fromHtmlCompat(couponInfoList.rules));
            }
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, CommunityCouponAndSkuBean.Data.CouponInfoList item) {
        bindCouponView(viewHolder, item);
    }

    public interface CouponClickListener {
        void onCouponClick(String couponId);
    }
    public void setListener(CouponClickListener listener) {
        this.listener = listener;
    }

}
