/*
 * Dialog offering to add a past order's goods to the bag again when some have gone off sale.
 * setData must supply the on-sale and off-sale lists and the callback before the view is created,
 * because onCreateView computes the dialog width, binds views and fills the content at once.
 * Content is filled only when the on-sale list is non-empty, while the thumbnails show the
 * off-sale goods. Confirm passes the on-sale list to the callback and cancel notifies it, each
 * after dismissing. onActivityCreated then sizes the window to the width computed earlier.
 */
package com.valvato.app.rosegal.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.order.entitys.OrderBuyAgainBean;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.rosegal.R;

import app.support.CollectionUtils;

import java.math.BigDecimal;
import java.util.List;

public class BuyAgainDialog extends BaseDialogFragment {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_items)
    LinearLayout llGoodsItems;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_add2bag)
    TextView tvConfirm;
    @BindView(R.id.ll_btn_layout)
    LinearLayout llBtnLayout;
    private Callback2 callback;
    private List<OrderBuyAgainBean.DataBean.OnSaleGoodsListBean> onSaleGoods;
    private List<OrderBuyAgainBean.DataBean.OffSaleGoodsListBean> offSaleGoods;
    /**
     * Screen width minus 40dp on each side, set in onCreateView and reused for thumbnail sizing
     * and the window width.
     */
    private int dialogWidth;

    private void setupButtons() {
        tvCancel.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.btn_buy_again_add);
        // 设置边距
        llBtnLayout.setPadding(0, CommonUtils.dpToPx(16), 0, 0);
    }

    /**
     * Up to three 3:4 thumbnails share the dialog width. With more than three goods, a fourth cell
     * shows the total count, and the width is divided into 3.4 parts so that cell gets the
     * remaining 0.4.
     */
    private void addGoodsThumbnails() {
        if (CollectionUtils.isNotEmpty(offSaleGoods)) {

            llGoodsItems.setVisibility(View.VISIBLE);
            int intervalSize = CommonUtils.dpToPx(8);

            int goodsSize = offSaleGoods.size();
            // With 5 goods, displayCount is 4 and the divisor 3.4; with 2 goods, displayCount is 2
            // and the divisor 3, so each thumbnail is still a third wide.
            int displayCount = goodsSize > 3 ? 4 : goodsSize;
            String remainder = goodsSize > 3 ? "3.4" : "3";
            // Four gaps are subtracted. With dialogWidth 1000 px and 8dp = 24 px, subNum is 1000 -
            // 96 = 904; 904 / 3.4 is 265.88, which intValue truncates to 265.
            int subNum = (int) dialogWidth - 4 * intervalSize;
            BigDecimal subnumBd = new BigDecimal(String.valueOf(subNum));
            int itemWidth = subnumBd.divide(new BigDecimal(remainder), 2, BigDecimal.ROUND_HALF_UP).intValue();

            for (int i = 0; i < displayCount; i++) {

                if (i < 3) {
                    ImageView imageView = new ImageView(getActivity());

                    imageView.setBackgroundColor(getResources().getColor(R.color.gray));
                    imageView.setBackgroundResource(R.drawable.shape_related_bg);
                    imageView.setPadding(CommonUtils.dpToPx(1), CommonUtils.dpToPx(1), CommonUtils.dpToPx(1), CommonUtils.dpToPx(1));
                    llGoodsItems.addView(imageView);
                    // 计算3:4高度
                    int itemHeight = new BigDecimal(itemWidth).multiply(new BigDecimal("4")).divide(new BigDecimal("3"), 2, BigDecimal.ROUND_HALF_UP).intValue();
                    // These params exist only because addView on the previous lines assigned them;
                    // reading them before addView would return null.
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    ll.width = itemWidth;
                    ll.height = itemHeight;
                    // The first cell has no start margin, so the gaps fall only between cells.
                    int marginStart = i == 0 ? 0 : intervalSize;
                    ll.setMarginStart(marginStart);
                    imageView.setLayoutParams(ll);
                    ImageLoader.loadUrlWithConfig(imageView, offSaleGoods.get(i).getGoods_thumb(), ImageLoader.bitmapConfig);
                } else {
                    // Reached only at index 3, i.e. with more than three goods; it shows the full
                    // count in parentheses above three dots, e.g. "(5)".
                    TextView textView = new TextView(getActivity());

                    textView.setText(new StringBuilder().append("(").append(goodsSize).append(")\n")
                            .append("•••")
                    );
                    textView.setGravity(Gravity.CENTER);
                    textView.setPaddingRelative(intervalSize, 0, 0, 0);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.tx28));
                    textView.setTextColor(getResources().getColor(R.color.color_666666));
                    llGoodsItems.addView(textView);
                }
            }

        }
    }

    private void setupTitle() {
        tvTitle.setText(R.string.tips_buy_again_sold_out_part);
        tvTitle.setPadding(0,CommonUtils.dpToPx(16), 0, 0);
    }

    /**
     * Title, thumbnails and buttons change only when there is at least one on-sale item; otherwise
     * the layout's defaults stay.
     */
    private void populateContent() {
        if (CollectionUtils.isNotEmpty(onSaleGoods)) {
            setupTitle();
            addGoodsThumbnails();
            setupButtons();
        }
    }

    private void bindClickListeners() {
        setCancelable(false);
        tvCancel.setOnClickListener(this::onCancelClicked);
        tvConfirm.setOnClickListener(this::onConfirmClicked);
        populateContent();
    }

    /**
     * Dismisses first, then notifies; the callback is null if setData was never called, and then
     * nothing is notified.
     */
    private void onCancelClicked(View v) {
        dismiss();
        if(callback != null) {
            callback.onCancel();
        }
    }

    private void onConfirmClicked(View v) {
        dismiss();
        if(callback != null) {
            callback.onConfirm(onSaleGoods);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so dialogWidth is already computed here.
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(true);
        // Order matters: setCanceledOnTouchOutside(true) also makes a Dialog cancelable, so this
        // later call is what leaves it non-cancelable.
        getDialog().setCancelable(false);
        // A ColorDrawable with no color is transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.5f;
        lp.width = dialogWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogWidth = DeviceUtil.getScreenWidth() - CommonUtils.dpToPx(40) * 2;
        View contentView = inflater.inflate(R.layout.dialog_buy_again, container, false);
        ButterKnife.bind(this, contentView);
        bindClickListeners();
        return contentView;
    }

    public void setData(List<OrderBuyAgainBean.DataBean.OnSaleGoodsListBean> onSaleGoods, List<OrderBuyAgainBean.DataBean.OffSaleGoodsListBean> offSaleGoods, Callback2 callback) {
        this.callback = callback;
        this.onSaleGoods = onSaleGoods;
        this.offSaleGoods = offSaleGoods;
    }

    /**
     * Receives the dialog's two outcomes; onConfirm gets the on-sale list passed to setData.
     */
    public interface Callback2 {
        void onConfirm(List<OrderBuyAgainBean.DataBean.OnSaleGoodsListBean> onSaleGoods);

        void onCancel();
    }
}
