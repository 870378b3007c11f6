/*
 * Inflates layout_review_item_view into itself once, keeps references to its child views, and
 * refills them on every setReviewData call, so one instance can be rebound to many reviews. Each
 * bind sets or clears every review-dependent view, including the avatar, nickname, optional rows
 * and pictures. The goods title row also depends on reviewRelationGoods, which must be set before
 * setReviewData to take effect. Taps go to the ReviewItemListener passed in with the data.
 */
package com.valvato.app.rosegal.mvvm.community.review;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.community.review.beans.FitSizeInfo;
import com.valvato.app.rosegal.mvvm.community.review.beans.Pic;
import com.valvato.app.rosegal.mvvm.community.review.beans.ReviewListBean;
import com.valvato.app.rosegal.mvvm.community.review.beans.UserInfo;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.view.XRatingBar;
import com.rosegal.R;

import java.util.List;

/**
 * One review: the reviewer, the rating, date, colour and size, the text, the fit sizes when the
 * review asks for them, and a row of its pictures. Reviews of a related goods also show that
 * goods' title.
 */
public class ReviewItemLayout extends LinearLayout {
    private final ImageView avatarView;
    private final TextView nicknameView;
    private final XRatingBar ratingBar;
    private final TextView dateView;
    private final TextView goodsTitleView;
    private final TextView colorSizeView;
    private final TextView contentView;
    private final TextView fitSizeView;
    private final LinearLayout picturesLayout;
    private final View divideLine;
    /**
     * Read only inside setReviewData; changing it later does not update a review that is already
     * bound.
     */
    private boolean reviewRelationGoods;

    public ReviewItemLayout(Context context) {
        this(context, null);
    }

    public ReviewItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_review_item_view, this, true);
        avatarView = findViewById(R.id.iv_review_avatar);
        nicknameView = findViewById(R.id.tv_review_nickname);
        ratingBar = findViewById(R.id.rating_review);
        dateView = findViewById(R.id.tv_review_date);
        goodsTitleView = findViewById(R.id.tv_review_goods_title);
        colorSizeView = findViewById(R.id.tv_review_color_size);
        contentView = findViewById(R.id.tv_review_content);
        fitSizeView = findViewById(R.id.tv_review_fit_size);
        picturesLayout = findViewById(R.id.ll_review_pics);
        divideLine = findViewById(R.id.v_review_divide);
    }

    public void setReviewRelationGoods(boolean reviewRelationGoods) {
        this.reviewRelationGoods = reviewRelationGoods;
    }

    public void setDivideLineVisiable(boolean visible) {
        divideLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setReviewData(final ReviewListBean bean, final ReviewItemListener listener) {
        if (bean == null) {
            return;
        }
        UserInfo user = bean.getUser();
        if (user != null) {
            ImageLoader.loadUrlWithConfig(avatarView, user.getAvatar(), ImageLoader.avatarConfig);
            nicknameView.setText(user.getNickname());
        } else {
            avatarView.setImageDrawable(null);
            nicknameView.setText(null);
        }
        // A NaN rating is passed to the bar as 0; any other value is narrowed to float.
        ratingBar.setSelectedNumber(Double.isNaN(bean.getRate_overall()) ? 0f : (float) bean.getRate_overall());
        dateView.setText(bean.getDate());
        // Shown only when this layout was told the reviews belong to a related goods and the bean
        // has a title; the text is set even while hidden.
        goodsTitleView.setVisibility(reviewRelationGoods && !TextUtils.isEmpty(bean.getGoods_title()) ? VISIBLE : GONE);
        goodsTitleView.setText(bean.getGoods_title());
        // For example color Red and size M give Red / M, size M alone gives M, and both empty give
        // an empty string, which hides the row.
        String colorSize = join(bean.getColor(), bean.getSize());
        colorSizeView.setVisibility(TextUtils.isEmpty(colorSize) ? GONE : VISIBLE);
        colorSizeView.setText(colorSize);
        contentView.setText(bean.getContent());
        FitSizeInfo fit = bean.getFitSizeInfo();
        // All three must hold: the bean asks for the fit line, it carries fit data, and is_save
        // equals 1; any other is_save value hides the row.
        if (bean.isShowFitSizeInfo() && fit != null && fit.getIs_save() == 1) {
            fitSizeView.setVisibility(VISIBLE);
            fitSizeView.setText(getContext().getString(R.string.review_fit_size_info,
                    fit.getHeight(), fit.getBust(), fit.getWaist(), fit.getHips()));
        } else {
            fitSizeView.setVisibility(GONE);
        }
        bindPictures(bean, listener);
        // Replaces the previous click listener, so a rebound view reports the latest bean; the
        // null check lets callers pass no listener.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(bean);
            }
        });
    }

    private void bindPictures(final ReviewListBean bean, final ReviewItemListener listener) {
        // Pictures of the previous review are removed first, since the same layout can be rebound.
        picturesLayout.removeAllViews();
        List<Pic> pics = bean.getPicList();
        if (pics == null || pics.isEmpty()) {
            picturesLayout.setVisibility(GONE);
            return;
        }
        picturesLayout.setVisibility(VISIBLE);
        // Each thumbnail is a 72 dp square with an 8 dp end margin, converted to pixels once for
        // the whole loop.
        int size = DisplayUtil.dpToPx(72);
        for (int i = 0; i < pics.size(); i++) {
            // Copied into a final local so each click lambda keeps its own index; a tap on the
            // third thumbnail reports position 2.
            final int position = i;
            final ImageView imageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMarginEnd(DisplayUtil.dpToPx(8));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            picturesLayout.addView(imageView, params);
            ImageLoader.loadUrlWithConfig(imageView, pics.get(i).getSmall_img(), ImageLoader.defaultConfig);
            imageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onImageClick(imageView, bean, position);
                }
            });
        }
    }

    private static String join(String color, String size) {
        if (TextUtils.isEmpty(color)) {
            return TextUtils.isEmpty(size) ? "" : size;
        }
        return TextUtils.isEmpty(size) ? color : color + " / " + size;
    }
}
