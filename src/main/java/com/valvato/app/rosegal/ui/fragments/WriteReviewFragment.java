/*
 * Sends a star rating and optional text for one goods id through ReviewViewModel and reacts to the
 * result. initView reads the id and the picture URL from the host activity's intent and subscribes
 * to the review result. initData then requests the page info for that id. The upload button runs
 * submit(), which checks the rating, shows the loading view and calls writeReview; onReviewSent
 * hides the loading view and either posts WriteReviewEvent and finishes the activity or shows the
 * failure message.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.entitys.NetResult;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.community.review.beans.ReviewResultBean;
import com.valvato.app.rosegal.view.BubbleLayout;
import com.valvato.app.rosegal.view.XRatingBar;
import com.valvato.app.rosegal.viewmodel.ReviewViewModel;
import com.rosegal.R;

import app.events.EventBusManager;
import app.events.WriteReviewEvent;
import app.support.ToastHelper;

/**
 * Write-review page for the goods in the host's goods_id extra (its picture in goods_img_url): the
 * user rates it and writes the text, and the upload button sends the review. A review sent posts
 * WriteReviewEvent so the review lists reload, and closes the page.
 */
public class WriteReviewFragment extends RGBaseFragment {
    TextView mTvTitle;
    TextView mTvUpload;
    ImageView mIvGoods;
    XRatingBar ratingBar;
    EditText mEtContent;
    TextView mTvContentTips;
    RecyclerView mRecyclerView;
    Group mMyinfoGroup;
    LinearLayout llFit;
    TextView tvHight;
    TextView tvWaist;
    TextView tvHips;
    TextView tvBust;
    AppCompatCheckBox cbSave;
    FlexboxLayout flexPreContentTips;
    TextView tvRewardPointTips;
    TextView tvRewardPhotoTips;
    TextView tvRewardFirstSaveInfoTips;
    TextView tvMyInfo;
    View vMyinfoDivide;
    View vBottomDivide;
    AppCompatImageView ivEditInfo;
    NestedScrollView scrollView;
    TextView tvImageErrorTips;
    TextView tvScoreTips;
    ImageView ivScoreTips;
    Group groupScoreTips;
    TextView tvComfortTips;
    FlexboxLayout flexRatingReason;
    TextView tvRateTitle;
    TextView tvOverfitTitle;
    TextView tvContentTitle;
    BubbleLayout inputRewardBubble;
    BubbleLayout photoRewardBubble;
    BubbleLayout firstRewardBubble;

    private ReviewViewModel viewModel;
    private String goodsId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_write_review;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The id is read from the activity's intent, not from fragment arguments, so the host
        // activity must carry goods_id.
        goodsId = mContext.getIntent().getStringExtra("goods_id");
        mTvTitle.setText(R.string.community_write_review);
        ImageLoader.loadUrlWithConfig(mIvGoods, mContext.getIntent().getStringExtra("goods_img_url"), ImageLoader.defaultConfig);
        viewModel = new ViewModelProvider(this).get(ReviewViewModel.class);
        // The observer is tied to the view lifecycle and registered here, before initData sends
        // any request.
        viewModel.getReviewResultBean().observe(getViewLifecycleOwner(), this::onReviewSent);
    }

    @Override
    protected void initData() {
        // Uses viewModel and goodsId, so initView must have run first.
        viewModel.requestWriteReviewPageInfo(goodsId);
    }

    void onBtnClick(View view) {
        int id = view.getId();
        if (id == R.id.top_bar_left_image_view) {
            mContext.finish();
        } else if (id == R.id.top_bar_right_button) {
            submit();
        }
    }

    /**
     * A rating is required; the text may be empty.
     */
    private void submit() {
        // Fractional ratings are rounded half up: 0.4 gives 0 and is refused, 0.5 gives 1.
        int rating = Math.round(ratingBar.getSelectedNumber());
        if (rating <= 0) {
            ToastHelper.showShortResource(R.string.community_review_rate_first);
            return;
        }
        String content = mEtContent.getText().toString().trim();
        showLoading();
        // Text that is blank after trimming is sent as null. All other optional arguments are
        // fixed here as nulls, false and zeros.
        viewModel.writeReview(goodsId, TextUtils.isEmpty(content) ? null : content, null, null, null, null, null, null,
                rating, false, 0, 0, 0, 0, 0, 0, null);
    }

    private void onReviewSent(NetResult<ReviewResultBean> result) {
        hideLoading();
        if (result != null && result.isSuccess()) {
            ToastHelper.showShortResource(R.string.community_review_sent);
            EventBusManager.getInstance().post(new WriteReviewEvent());
            mContext.finish();
        } else {
            // A null result falls back to the get_data_fail string; a failed result shows its own
            // message.
            ToastHelper.showShort(result != null ? result.getMsg() : getString(R.string.get_data_fail));
        }
    }
}
