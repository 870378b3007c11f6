/*
 * Shows a bottom-sheet dialog that lists coupons and lets the user claim them. setCoupons fills
 * the single list that the inner CouponAdapter renders. Each row's child clicks go through
 * onChildClick to one of three actions: a timed notice tip, expanding or collapsing the coupon
 * rules, or a claim. A claim records the row in selectedCoupon and sends a user who is not logged
 * in to LoginActivity; otherwise it calls receiveCoupon, and the response drives a toast, the
 * row's obtained state and a tracking event tagged with the value given to setSource. Model
 * objects are changed in place (isObtained, rule, rules), so rebinding a row shows the result of
 * earlier actions.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.entitys.Coupons;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.HtmlUtil;
import com.valvato.app.rosegal.util.UserBusinessUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rosegal.R;

import app.support.CollectionUtils;

import app.recycler.decor.EdgeSpacingDecoration;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.network.crypto.AsyncLoadTask;

import app.events.TrackingEvents;

public class ClaimCouponsBottomSheet extends BottomSheetDialog {
    @BindView(R.id.rv_coupons)
    RecyclerView recyclerView;
    @BindView(R.id.tv_toast)
    TextView toast;
    /**
     * Created in initViews and bound to couponList.
     */
    private CouponAdapter couponAdapter;
    /**
     * The same list instance is handed to the adapter, so setCoupons changes it in place and then
     * only needs to notify.
     */
    private List<Coupons.Data> couponList;
    /**
     * Pairs the adapter position with the coupon. onClaimClick sets it before the login check, so
     * the public claimCoupon still targets that row when it is called later.
     */
    private Pair<Integer, Coupons.Data> selectedCoupon;
    /**
     * Sent with every claim tracking event; it is null until setSource is called.
     */
    private String source;
    private BottomSheetBehavior behavior;

    /**
     * Cuts a rule longer than 44 characters to its first 44 plus "...", so a 60-character rule
     * becomes 47 characters. Empty, null or short rules come back unchanged. Applying it again to
     * its own output returns the same string, which lets convert run it on every bind.
     */
    private static String truncateRule(String rule, boolean isShortenRules) {
        if (!TextUtils.isEmpty(rule) && rule.length() > 44) {
            return rule.substring(0, 44) + "...";
        }
        return rule;
    }

    public ClaimCouponsBottomSheet(@NonNull Context context) {
        super(context);
        // Inflated without a parent, then set as the content so the dialog wraps it in its
        // bottom-sheet container.
        View contentView = getLayoutInflater().inflate(R.layout.pop_goods_details_coupons, null);
        setContentView(contentView);
        // Binding must come before initViews, because initViews uses recyclerView.
        ButterKnife.bind(this);
        // The behavior belongs to the container around the content view, which is why the parent
        // is used. Setting hideable to false stops the sheet from being dragged away.
        behavior = BottomSheetBehavior.from((View) contentView.getParent());
        behavior.setHideable(false);
        // Runs once after the first layout: the listener removes itself, then sets the peek height
        // to the measured content height so the sheet opens showing all of its content instead of
        // a partial peek.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = contentView.getMeasuredHeight();
                ClaimCouponsBottomSheet.this.behavior.setPeekHeight(height);
            }
        });
        initViews();
    }

    /**
     * Alternates a view between shown and GONE with a 200 ms alpha animation. The direction comes
     * from the current visibility, so two calls in a row show and then hide a view that started
     * out GONE.
     */
    private void fadeToggle(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(200);
            view.startAnimation(fadeIn);
        } else {
            AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(200);
            view.startAnimation(fadeOut);
            view.setVisibility(View.GONE);
        }
    }

    private void onClaimClick(BaseQuickAdapter adapter, int item) {
        Coupons.Data coupon = (Coupons.Data) adapter.getItem(item);
        // Stored before the login check, so the choice stays recorded while the user is sent to
        // LoginActivity.
        selectedCoupon = Pair.create(item, coupon);
        if (!UserSessionHelper.isLoggedIn()) {
            Intent loginIntent = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(loginIntent);
        } else {
            claimCoupon();
        }
    }

    /**
     * Flips the arrow between 0 and 180 degrees and shows either the short rule or the full rule
     * list in the row's bottom text. The target is 180 minus the current rotation: 0 gives 180
     * (full rules) and 180 gives 0 (short rule).
     */
    private void toggleRuleExpand(BaseQuickAdapter adapter, int item) {
        ImageView shrinker = (ImageView) adapter.getViewByPosition(item, R.id.iv_shrink);
        float rotationTarget = 180 - shrinker.getRotation();
        shrinker.animate().rotation(rotationTarget).setDuration(150).start();
        Coupons.Data coupon = (Coupons.Data) adapter.getItem(item);
        // The arrow animation has already started at this point, so for new-user coupons and rows
        // whose arrow is GONE only the text change is skipped.
        if (coupon.isNewUserCoupon || shrinker.getVisibility() == View.GONE) {
            return;
        }
        TextView bottomTips = (TextView) adapter.getViewByPosition(item, R.id.bg_coupons_bot);
        // The full text is built only while rules equals the empty string, and later toggles reuse
        // it. With catTips "Shoes" and rules A and B, rules becomes "Shoes<br/>A<br/>B": each rule
        // is first cut by truncateRule, and no break follows the last one.
        if (CollectionUtils.isNotEmpty(coupon.couponRules) && "".equals(coupon.rules)) {
            coupon.rules += coupon.catTips + "<br/>";
            int size = coupon.couponRules.size();
            for (int i = 0; i < size; i++) {
                String rule = truncateRule(coupon.couponRules.get(i), false);
                coupon.rules += rule + ((size - i == 1) ? "" : "<br/>");
            }
        }

        // Tests the target rather than the current rotation, so the text matches the position the
        // arrow is turning to.
        if (rotationTarget == 0f) {
            bottomTips.setText(HtmlUtil.fromHtmlCompat(coupon.rule));
        } else {
            bottomTips.setText(HtmlUtil.fromHtmlCompat(coupon.rules));
        }
    }

    /**
     * The layout manager, spacing decoration and adapter all go on the bound recyclerView. The
     * clickable child ids are registered in the CouponAdapter constructor.
     */
    private void initViews() {
        couponList = new ArrayList<>();
        couponAdapter = new CouponAdapter(couponList);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new EdgeSpacingDecoration(getContext()));
        recyclerView.setAdapter(couponAdapter);
        couponAdapter.setOnItemChildClickListener((adapter, view, position) -> onChildClick(adapter,
                view, position));
    }

    /**
     * Routes by the id of the clicked child view. The bottom text and the arrow both toggle the
     * rules, and any other id does nothing.
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_notice:
                showNoticeTips(adapter, position);
                break;
            case R.id.tv_click:
                onClaimClick(adapter, position);
                break;
            case R.id.bg_coupons_bot:
            case R.id.iv_shrink:
                toggleRuleExpand(adapter, position);
                break;
        }
    }

    /**
     * Callers pass 0 for success and 1 for failure.
     */
    private void reportClaimResult(Coupons.Data coupon, int succeeded) {
        TrackingEvents.trackCouponClaim(coupon.couponId, succeeded, source);
    }

    /**
     * intervalRange emits 0 at once and 1 after 1500 ms, and each emission toggles the row's
     * triangle and tip. A hidden tip therefore appears and then fades out 1.5 seconds later. The
     * row's views are found by position through getViewByPosition, and observeOn keeps the toggles
     * on the main thread.
     */
    private void showNoticeTips(BaseQuickAdapter adapter, int position) {
        ImageView triangle = (ImageView) adapter.getViewByPosition(position, R.id.iv_triangle);
        TextView tips = (TextView) adapter.getViewByPosition(position, R.id.tv_notice_tips);
        Flowable.intervalRange(0, 2, 0, 1500, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        fadeToggle(triangle);
                        fadeToggle(tips);
                    }
                });
    }

    /**
     * Sets the text first, then uses the same two-emission timer to show the toast and hide it 1.5
     * seconds later.
     */
    private void showClaimToast(boolean result) {
        toast.setText(result ? R.string.claim_coupons_obtained : R.string.claim_coupons_claim_fail);
        Flowable.intervalRange(0, 2, 0, 1500, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        fadeToggle(toast);
                    }
                });
    }

    @OnClick(R.id.iv_close)
    void click() {
        // Called by the generated binding when the close icon is clicked.
        dismiss();
    }

    /**
     * Marks the first row obtained only when it is a new-user coupon, then redraws that row so
     * convert shows the obtained state. An empty or null list leaves everything untouched.
     */
    public void markFirstCouponObtained() {
        if (CollectionUtils.isNotEmpty(couponList)) {
            if (couponList.size() > 0) {
                Coupons.Data coupon = couponList.get(0);
                if (coupon.isNewUserCoupon) {
                    coupon.isObtained = 1;
                    couponAdapter.notifyItemChanged(0);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Widens the dialog window to match its parent in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * selectedCoupon must be non-null. A null response produces no toast and no tracking event. On
     * success the coupon selected for this call is marked obtained and its row is redrawn.
     */
    public void claimCoupon() {
        String token = UserSessionHelper.getApiToken();
        // Copied into a local so the callback updates the row that was claimed, even if another
        // click replaces selectedCoupon before the response arrives.
        final Pair<Integer, Coupons.Data> claimed = this.selectedCoupon;
        UserBusinessUtil.getInstance().receiveCoupon(token, claimed.second.couponId, new AsyncLoadTask<RgBaseBean>() {
            @Override
            public void onNext(RgBaseBean data) {
                if (data != null) {
                    showClaimToast(data.isSuccess());
                    if (data.isSuccess()) {
                        // 1 is the value that convert reads as obtained; notifyItemChanged with
                        // the stored position then redraws that row.
                        claimed.second.isObtained = 1;
                        couponAdapter.notifyItemChanged(claimed.first);
                        reportClaimResult(claimed.second, 0);
                    } else {
                        reportClaimResult(claimed.second, 1);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request counts as a failed claim, giving a failure toast and a tracking
                // value of 1.
                super.onError(e);
                showClaimToast(false);
                reportClaimResult(claimed.second, 1);
            }
        });

    }

    /**
     * Renders one coupon row per item, with the model fields deciding how the row looks.
     * isObtained switches the claim button and the obtained label, leftNum 0 greys the row, and
     * couponRules decides whether the rule text and the arrow apply.
     */
    static final class CouponAdapter extends BaseQuickAdapter<Coupons.Data, BaseViewHolder> {

        public CouponAdapter(List<Coupons.Data> coupons) {
            super(R.layout.item_goods_detail_coupons, coupons);
            // Registers the four child views whose clicks reach the listener set in initViews.
            addChildClickViewIds(R.id.iv_notice, R.id.tv_click, R.id.bg_coupons_bot, R.id.iv_shrink);
        }

        @Override
        protected void convert(BaseViewHolder helper, Coupons.Data coupon) {
            Context context = helper.itemView.getContext();
            // These are pixel sizes, applied later with COMPLEX_UNIT_PX so they are not scaled a
            // second time.
            int noneLeftTextSize = context.getResources()
                    .getDimensionPixelSize(R.dimen.tx24);
            int defaultTextSize = context.getResources()
                    .getDimensionPixelSize(R.dimen.tx28);
            helper.setText(R.id.tv_title, coupon.couponTips);
            helper.setText(R.id.tv_des, coupon.dayTips);
            helper.setGone(R.id.iv_notice, "1".equals(coupon.isFreePost));
            // Only the case that is unclaimed with leftNum 0 changes the button: it gets the
            // smaller text size, the grey color, the zero-left text and background, and is
            // disabled. Every other case gets the default look and stays enabled.
            boolean isObtained = coupon.isObtained == 1;
            boolean noneLeft = coupon.leftNum == 0;
            helper.setGone(R.id.tv_click, !isObtained);
            helper.setGone(R.id.tv_obtained, isObtained);
            TextView btnClaim = (TextView) helper.getView(R.id.tv_click);
            btnClaim.setTextSize(TypedValue.COMPLEX_UNIT_PX, (!isObtained && noneLeft) ? noneLeftTextSize :
                    defaultTextSize);
            helper.setTextColor(R.id.tv_click, ContextCompat.getColor(context,
                    (!isObtained && noneLeft) ? R.color.color_aaaaaa : R.color.color_f64860));
            helper.setText(R.id.tv_click, (!isObtained && noneLeft) ? R.string.claim_coupons_0_left
                    : R.string.claim_coupons_click);
            helper.setBackgroundResource(R.id.tv_click,
                    (!isObtained && noneLeft) ? R.drawable.claim_coupons_0_left_bg :
                            R.drawable.claim_coupons_click_bg);
            btnClaim.setEnabled(isObtained || !noneLeft);
            // Unlike the button, the top image turns grey whenever leftNum is 0, whether or not
            // the coupon is obtained.
            helper.setImageResource(R.id.bg_coupons_up,
                    noneLeft ? R.drawable.claim_coupons_grey : R.drawable.claim_coupons_red);
            // New-user coupons never get the expandable rule, even when they carry rules.
            boolean canShowRule = CollectionUtils.isNotEmpty(coupon.couponRules) && !coupon.isNewUserCoupon;
            helper.setGone(R.id.iv_shrink, canShowRule);

            // The short rule is fixed on the model itself: an empty rule takes catTips, and an
            // expandable one is cut by truncateRule. Because truncation returns the same string
            // when reapplied, repeated binds leave it unchanged.
            if (CollectionUtils.isNotEmpty(coupon.couponRules)) {
                if ("".equals(coupon.rule)) {
                    coupon.rule = coupon.catTips;
                }
                if (canShowRule) {
                    coupon.rule = truncateRule(coupon.rule, canShowRule);
                }
                helper.setText(R.id.bg_coupons_bot, HtmlUtil.fromHtmlCompat(coupon.rule));
            }
        }
    }

    /**
     * Stored for the tracking events sent after each claim, so it has to be set before claims
     * happen for them to carry it.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Clears and refills the list the adapter already holds, then redraws every row. coupons must
     * be non-null, because ArrayList.addAll throws on null.
     */
    public void setCoupons(List<Coupons.Data> coupons) {
        if (couponList.size() > 0) {
            couponList.clear();
        }
        couponList.addAll(coupons);
        couponAdapter.notifyDataSetChanged();
    }
}
