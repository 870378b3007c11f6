/*
 * Binds each ReviewListBean to the ReviewItemLayout inside item_review_list, applying the shared
 * showDivider flag and one shared listener. A row tap starts ReviewDetailActivity with the bean in
 * the review_bean extra. A picture tap wraps every picture's big image in a GoodsPicture and opens
 * the preview at the tapped index, anchored on the tapped view.
 */
package com.valvato.app.rosegal.mvvm.community.review;

import android.content.Intent;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickLoadMoreAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.entitys.GoodsPicture;
import com.valvato.app.rosegal.mvvm.community.review.beans.Pic;
import com.valvato.app.rosegal.mvvm.community.review.beans.ReviewListBean;
import com.valvato.app.rosegal.util.ImageUtils;
import com.rosegal.R;

import java.util.ArrayList;

/**
 * Rows of ReviewListFragment, each a ReviewItemLayout; picture taps open the picture preview.
 */
public class ReviewListAdapter extends BaseQuickLoadMoreAdapter<ReviewListBean, BaseViewHolder> {
    /**
     * Read on each bind, so a change reaches only rows bound afterwards.
     */
    private boolean showDivider;

    public ReviewListAdapter() {
        super(R.layout.item_review_list, new ArrayList<>());
    }

    public void setLoadMoreEnabled(boolean enabled) {
        getLoadMoreModule().setEnableLoadMore(enabled);
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    /**
     * Shows the empty layout when the list has no review.
     */
    public void setEnableEmptyView(boolean enabled) {
        setUseEmpty(enabled);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReviewListBean item) {
        ReviewItemLayout layout = helper.getView(R.id.review_item);
        layout.setDivideLineVisiable(showDivider);
        layout.setReviewData(item, listener);
    }

    private final ReviewItemListener listener = new ReviewItemListener() {
        @Override
        public void onItemClick(ReviewListBean bean) {
            Intent intent = new Intent(getContext(), ReviewDetailActivity.class);
            intent.putExtra("review_bean", bean);
            getContext().startActivity(intent);
        }

        @Override
        public void onImageClick(ImageView imageView, ReviewListBean bean, int position) {
            ArrayList<GoodsPicture> pictures = new ArrayList<>();
            // ReviewItemLayout builds picture views only from a non-empty list, so a picture tap
            // always comes with pictures, and keeping the list order keeps position pointing at
            // the tapped one.
            for (Pic pic : bean.getPicList()) {
                GoodsPicture picture = new GoodsPicture();
                picture.setImgOriginal(pic.getBig_img());
                pictures.add(picture);
            }
            ImageUtils.openImagePreview(getContext(), pictures, position, imageView);
        }
    };
}
