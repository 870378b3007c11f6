/*
 * A bottom sheet for picking a listed coupon or typing a code. The host must call setCouponData
 * before the views are built. A tapped coupon, a typed new code on apply, and any initial code all
 * go through selectCoupon, which stores pendingCode and calls CouponCallback.onCouponApplied. The
 * host then passes the server's JSON reply to handleApplyResponse, which either shows the savings
 * or reports a clear. The applied and initialApplied flags decide whether closing the sheet or a
 * reply triggers onCouponCleared.
 */
package com.valvato.app.rosegal.dialogs;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valvato.app.rosegal.adapters.CouponListAdapter;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.entitys.CouponBean;
import com.valvato.app.rosegal.util.HtmlUtil;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.valvato.app.rosegal.util.PriceFormatter;
import com.valvato.app.rosegal.view.BaseBottomSheetDialogFragment;
import com.valvato.app.rosegal.view.CommonEmptyView;
import com.rosegal.R;

import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import formatting.OrderTextFormatter;

import java.util.List;

import org.json.JSONObject;

import app.recycler.decor.EdgeSpacingDecoration;

public class CouponListBottomDialog extends BaseBottomSheetDialogFragment {

    @BindView(R.id.coupon_code_edit_text_delete)
    ImageView ivDelete;
    @BindView(R.id.coupon_code_edit_text)
    EditText etCoupon;
    @BindView(R.id.r_bot_coupon)
    TextView tvRBotCoupon;
    @BindView(R.id.tv_coupon_save)
    TextView tvCouponsSave;
    @BindView(R.id.recyclerview)
    RecyclerView rvCouponList;
    @BindView(R.id.csl_root)
    ConstraintLayout cslRoot;
    @BindView(R.id.use_coupon_button)
    Button btnApply;

    private String lineBreak = "<br>";

    private CouponListAdapter couponAdapter;
    private String initialCode;
    private List<CouponBean> coupons;
    /**
     * This is the last code sent to onCouponApplied, and handleApplyResponse reads it, so each
     * reply is matched to the most recent selection.
     */
    private String pendingCode;
    private CouponCallback callback;
    /**
     * Guards the one-time constraint change in showSavingsText.
     */
    private boolean savingsShown;
    /**
     * Set when the sheet closes through the apply button, so onDismiss skips its clear notice.
     */
    private boolean applied;
    /**
     * True only from the automatic selection of initialCode until the next handleApplyResponse,
     * which resets it.
     */
    private boolean initialApplied;

    private void setupFindDiscountTitle() {
        String target = getString(R.string.text_best_discount);
        String text = getString(R.string.r_boot_find_discount, target);

        OrderTextFormatter.setHtmlText(tvRBotCoupon, text);
    }

    private void applyBottomSheetConstraints() {
        ConstraintSet set = new ConstraintSet();
        // Cloning copies the current constraints so that only tv_coupon_save's anchors change. The
        // delayed transition must begin before applyTo for the move to animate.
        set.clone(cslRoot);
        set.clear(R.id.tv_coupon_save, 4);
        // attach the savings text below rl_top, animated
        set.connect(R.id.tv_coupon_save, ConstraintSet.TOP, R.id.rl_top, ConstraintSet.BOTTOM);
        TransitionManager.beginDelayedTransition(cslRoot);
        set.applyTo(cslRoot);
    }

    private void selectCoupon(String code) {
        this.pendingCode = code;
        if (this.callback != null) {
            this.callback.onCouponApplied(code);
        }
    }

    /**
     * A code counts as new when no listed coupon matches it exactly, or when no list was given.
     * With codes A and B, B returns false and C returns true.
     */
    private boolean isCouponNew(String code) {
        if (this.coupons == null) {
            return true;
        }

        for (CouponBean coupon : this.coupons) {
            if (coupon.getCode().equals(code)) {
                return false;
            }
        }

        return true;
    }

    private void notifyCodeCleared(String code) {
        if (this.callback != null) {
            this.callback.onCouponCleared(code);
        }
    }

    /**
     * Reads coupons, initialCode and callback, so setCouponData must have been called first.
     */
    private void setupCouponList() {
        rvCouponList.setLayoutManager(new WrapLinearLayoutManager(getContext()));
        couponAdapter = new CouponListAdapter(coupons);
        rvCouponList.addItemDecoration(new EdgeSpacingDecoration(getContext()));
        rvCouponList.setAdapter(couponAdapter);

        couponAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.const_coupon:
                        final CouponBean bean = coupons.get(position);
                        // A valid coupon reaches the host only if it differs from the field's
                        // current text, so tapping the selected coupon does nothing. An invalid
                        // one shows its server message and closes the sheet.
                        if (bean.getIs_valid() == 1) {
                            String selectCoupon = etCoupon.getText().toString();
                            if (!bean.getCode().equals(selectCoupon)) {
                                selectCoupon(bean.getCode());
                            }
                        } else {
                            ToastHelper.showShort(bean.getError_msg());
                            dismiss();
                        }

                        break;
                    case R.id.bg_coupons_bot:
                    case R.id.iv_shrink:
                        couponAdapter.toggleExpand(adapter, position);
                        break;
                    case R.id.iv_notice:
                        couponAdapter.hideNoticeDelayed(adapter, position);
                        break;
                    default:
                        break;
                }
            }
        });

        if (!StringUtils.isBlank(initialCode)) {
            etCoupon.setText(initialCode);
            etCoupon.setSelection(initialCode.length());
            couponAdapter.setSelectedCode(initialCode);
        }

        // Any non-empty initial code is sent to the host right away. initialApplied lets that
        // code's reply show savings even when the code is not in the list.
        if (!TextUtils.isEmpty(initialCode)) {
            this.initialApplied = true;
            this.selectCoupon(initialCode);
        }

        CommonEmptyView emptyView = new CommonEmptyView(getContext());
        emptyView.setImageAndText(R.drawable.upg_empty_coupon, R.string.text_coupon_notuse);
        emptyView.setBackgroundAndSize(R.color.transparent, R.dimen.x1);
        couponAdapter.setEmptyView(emptyView);
    }

    public void setCouponData(String couponCode, List<CouponBean> coupons, CouponCallback callback) {
        this.initialCode = couponCode;
        this.coupons = coupons;
        this.callback = callback;
        this.applied = false;
    }

    /**
     * Needs bound views and a non-null code. handleApplyResponse calls it after a successful
     * reply.
     */
    public void fillCouponCode(String code) {
        etCoupon.setText(code);
        etCoupon.setSelection(code.length());
        couponAdapter.setSelectedCode(code);
    }

    /**
     * The formatted amount appears in bold after the saving tip. When promotion is true, a line
     * break and a detail line follow.
     */
    public void showSavingsText(double amount, boolean promotion) {
        String money = PriceFormatter.formatDefault(amount);

        String savings = getString(R.string.checkout_coupon_used_save_tips) + "<b>" + money + "</b>";
        if (promotion) {
            savings += lineBreak + getString(R.string.checkout_coupon_used_save_tips_detail);
        }

        tvCouponsSave.setText(HtmlUtil.fromHtmlCompat(savings));

        // The layout moves only the first time savings appear; later calls just replace the text.
        if (!this.savingsShown) {
            this.applyBottomSheetConstraints();
            this.savingsShown = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_detail_coupon_select;
    }

    @OnClick({R.id.iv_close, R.id.csl_rbot, R.id.coupon_code_edit_text_delete, R.id.use_coupon_button})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;

            // Unlike iv_close, this path notifies the host before closing.
            case R.id.csl_rbot:
                if (this.callback != null) {
                    this.callback.onCloseClicked();
                }
                dismiss();
                break;

            case R.id.coupon_code_edit_text_delete:
                etCoupon.setText("");
                break;

            // check coupon
            case R.id.use_coupon_button:
                final String code = etCoupon.getText().toString();
                // If nothing changed (both blank, or the field equals initialCode), the sheet
                // closes as applied with no callback. Otherwise, a non-blank code missing from the
                // list goes to selectCoupon and the sheet stays open for the reply. A blank field
                // or an already listed code is reported to onCouponCleared with the field's text,
                // and the sheet closes as applied.
                if ((StringUtils.isBlank(code) && StringUtils.isBlank(initialCode)) || (!TextUtils.isEmpty(code) && code.equals(initialCode))) {
                    applied = true;
                    dismiss();
                } else {
                    boolean isNew = this.isCouponNew(code);

                    if (!StringUtils.isBlank(code) && isNew) {
                        this.selectCoupon(code);
                    } else {
                        this.notifyCodeCleared(code);
                        this.applied = true;
                        dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        final String code = etCoupon.getText().toString();
        // If the user closes the sheet any other way after emptying a field that held a non-blank
        // initial code, the host is told the code was cleared.
        if (StringUtils.isBlank(code) && !StringUtils.isBlank(initialCode) && !applied) {
            this.notifyCodeCleared(code);
        }
    }

    @Override
    protected void initViews(View layout) {
        // Binding must come first, because the text size and setupCouponList both use the bound
        // views.
        ButterKnife.bind(this, layout);
        if (LocaleUtil.isFrench()) {
            btnApply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        } else {
            btnApply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        this.setupCouponList();
        this.setupFindDiscountTitle();
    }

    @OnTextChanged({R.id.coupon_code_edit_text})
    public void textChanged() {
        String s = etCoupon.getText().toString();
        // The delete icon shows only while the field holds text.
        ivDelete.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    public void handleApplyResponse(String json) {
        // A reply that arrives after the fragment is detached is ignored, because the code below
        // needs resources and bound views.
        if (!isAdded()) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // optInt returns 0 when status is absent, so a reply with data but no status is
            // treated as success.
            int status = object.optInt("status");
            String strMsg = object.optString("msg");
            JSONObject dataObject = object.optJSONObject("data");
            if (status == 0 && dataObject != null) {
                boolean isUsePcodeSuccess = dataObject.optBoolean("is_use_pcode_success", false);
                int isFullReduction = dataObject.optInt("is_full_reduction", 0);
                String pcodeMsg = dataObject.optString("pcode_msg");
                JSONObject totalJson = dataObject.optJSONObject("total");
                if (isUsePcodeSuccess && totalJson != null) {

                    double total_coupon_amount = totalJson.optDouble("coupon_amount");

                    // When the reply is not for the initial auto-apply and the code is not in the
                    // list, the host is told the code was cleared and the sheet closes. Otherwise
                    // the savings are shown, with the promotion line when is_full_reduction is 0,
                    // and the code is placed in the field.
                    if (!initialApplied && this.isCouponNew(pendingCode)) {
                        this.notifyCodeCleared(pendingCode);
                        this.dismiss();
                    } else {
                        this.showSavingsText(total_coupon_amount, isFullReduction == 0);
                        this.fillCouponCode(pendingCode);
                    }
                } else {
                    ToastHelper.showShort(pcodeMsg);
                }

            } else {
                ToastHelper.showShort(strMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showShortResource(R.string.no_network_tip);
        } finally {
            // Resetting here, on every path, means only the first reply after the initial
            // auto-apply is exempt.
            initialApplied = false;
        }
    }

    /**
     * Host-side events: a code to apply, a code cleared (its text may be empty), and a tap on the
     * csl_rbot row.
     */
    public interface CouponCallback {
        void onCouponApplied(final String code);

        void onCouponCleared(final String code);

        void onCloseClicked();
    }
}
