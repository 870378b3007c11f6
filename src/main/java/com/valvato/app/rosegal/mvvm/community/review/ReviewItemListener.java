package com.valvato.app.rosegal.mvvm.community.review;

import android.widget.ImageView;

import com.valvato.app.rosegal.mvvm.community.review.beans.ReviewListBean;

/**
 * Taps on a review shown by ReviewItemLayout: the review itself, or one of its pictures (with the
 * picture's index).
 */
public interface ReviewItemListener {
    void onItemClick(ReviewListBean bean);

    void onImageClick(ImageView imageView, ReviewListBean bean, int position);
}
