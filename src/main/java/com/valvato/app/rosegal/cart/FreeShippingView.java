/*
 * Custom ConstraintLayout showing a free-shipping banner: text, an optional leading icon, a row of
 * up to three product thumbnails and a trailing more/close button. Callers set the state through
 * the chainable setters and then call updateView, which is the only place the child views are
 * touched, so setters alone change nothing on screen. Child views come from view_shipping_free
 * through ButterKnife, bound in initView and again on each attach and cleared on detach, so
 * updateView needs the view to be bound.
 */
package com.valvato.app.rosegal.cart;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.support.CollectionUtils;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.HtmlUtil;
import com.valvato.app.rosegal.view.RoundImageView;
import com.rosegal.R;

import java.util.List;

public class FreeShippingView extends ConstraintLayout {
    /**
     * Mode 2 gives the closable style; 1 and every other value use the arrow style, with 1 showing
     * the button only when showMore is set.
     */
    private int mode = 0;
    private List<String> imageUrls;
    private String shippingText;
    private boolean showImages = false;
    private boolean showMore = false;

    @BindView(R.id.tv_free_ship)
    TextView tvFreeShip;
    @BindView(R.id.ll_image)
    LinearLayout llImage;
    @BindView(R.id.iv_more)
    AppCompatImageView ivMore;
    private Unbinder unbinder;

    public FreeShippingView(Context context) {
        this(context, null);
    }

    public FreeShippingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void renderImages(List<String> urls) {
        llImage.removeAllViews();
        if (CollectionUtils.isEmpty(urls)) {
            return;
        }
        // More than three URLs are cut to the first three; for five URLs, three slots are added.
        if (urls.size() > 3) {
            urls = urls.subList(0, 3);
        }
        for (int i = 0; i < urls.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    DisplayUtil.dpToPx(28),
                    DisplayUtil.dpToPx(28));
            // Each slot is 28dp square, with a 6dp gap before every slot except the first.
            lp.leftMargin = i == 0 ? 0 : DisplayUtil.dpToPx(6);
            // The first two slots are plain thumbnails; the third stacks the image in a
            // FrameLayout under a full-size text with the shipping_more string.
            if (i < 2) {
                ImageView ivGoods = new ImageView(getContext());
                ImageLoader.loadUrlWithConfig(ivGoods, urls.get(i), ImageLoader.thumbnailConfig);
                llImage.addView(ivGoods, lp);
            } else {
                ViewGroup viewGroup = new FrameLayout(getContext());
                RoundImageView forCount = new RoundImageView(getContext(), 1, DisplayUtil.dpToPx(2));
                ImageLoader.loadUrlWithConfig(forCount, urls.get(i), ImageLoader.thumbnailConfig);
                TextView tvForCount = new TextView(getContext());
                tvForCount.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                tvForCount.setText(R.string.shipping_more);
                tvForCount.setTextSize(10f);
                tvForCount.setTextColor(Color.WHITE);
                tvForCount.setGravity(Gravity.CENTER);
                tvForCount.setBackgroundResource(R.drawable.shape_free_shipping_bg);
                viewGroup.addView(forCount);
                viewGroup.addView(tvForCount);
                llImage.addView(viewGroup, lp);
            }
        }
    }

    public void updateView() {
        // Empty or null text clears the label; otherwise the text is rendered as HTML.
        tvFreeShip.setText(TextUtils.isEmpty(shippingText) ? ""
                : HtmlUtil.fromHtmlCompat(shippingText));
        // The leading free icon appears in every mode except 2.
        tvFreeShip.setCompoundDrawablesRelativeWithIntrinsicBounds(
                this.mode == 2 ? null : ContextCompat.getDrawable(getContext(), R.drawable.upg_ic_free),
                null,
                null,
                null);
        ivMore.setImageResource(this.mode == 2
                ? R.drawable.upg_ic_free_close
                : R.drawable.upg_ic_free_arrow);
        // Reads as mode 2 or (mode 1 and showMore): mode 2 shows the close button even when
        // showMore is false, and mode 0 never shows it.
        ivMore.setVisibility(this.mode == 2
                || this.mode == 1 && showMore
                ? VISIBLE
                : GONE);

        // Thumbnails need all of showImages, non-empty URLs and showMore; when hidden, the earlier
        // thumbnails stay in llImage until the next render.
        boolean showImageView = showImages && CollectionUtils.isNotEmpty(imageUrls) && showMore;
        llImage.setVisibility(showImageView ? VISIBLE : GONE);
        if (showImageView) {
            renderImages(imageUrls);
        }
    }

    public void initView(Context context) {
        inflate(context, R.layout.view_shipping_free, this);
        unbinder = ButterKnife.bind(this);
    }

    public FreeShippingView setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        return this;
    }

    public FreeShippingView setShippingText(String shippingText) {
        this.shippingText = shippingText;
        return this;
    }

    public FreeShippingView setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public FreeShippingView setShowImages(boolean showImages) {
        this.showImages = showImages;
        return this;
    }

    public FreeShippingView setShowMore(boolean showMore) {
        this.showMore = showMore;
        return this;
    }

    @OnClick(R.id.iv_more)
    public void onBtnClick(View view) {
        // Only mode 2 treats the button as close and hides the whole banner; in other modes the
        // click does nothing here.
        if (view.getId() == R.id.iv_more && this.mode == 2) {
            setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinding restores the view fields that onDetachedFromWindow cleared, so a banner that
        // is detached and reattached can be updated again; the unbinder from initView is replaced
        // without being unbound.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unbind throws IllegalStateException on a second call, so any such failure is
        // caught here instead of crashing.
        try {
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
