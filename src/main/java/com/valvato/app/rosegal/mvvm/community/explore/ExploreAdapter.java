/*
 * Binds the explore feed's image posts into list rows through data binding. For each row it sizes
 * the first picture from the screen width and the picture's thumbnail ratio, then wires a
 * throttled like button. A like requires a logged-in session; otherwise LoginActivity opens. After
 * an animation, the like state is flipped locally and the owning ExploreFragment is told.
 * updateLike lets outside code push a changed like state back into the list.
 */
package com.valvato.app.rosegal.mvvm.community.explore;

import android.content.Intent;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.binding.ExploreItemBaseBinding;

import com.chad.library.adapter.base.BaseQuickLoadMoreAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.AnimUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.rosegal.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.support.CollectionUtils;

import widget.CircleImageView;

public class ExploreAdapter extends BaseQuickLoadMoreAdapter<ExploreServerBean.DataBean.ImgInfoBean, BaseViewHolder> {
    private ExploreFragment fragment;

    public ExploreAdapter(List<ExploreServerBean.DataBean.ImgInfoBean> data, ExploreFragment fragment) {
        super(R.layout.item_show_explore, data);
        this.fragment = fragment;
    }

    public static void loadAvatar(CircleImageView roundedImageView, String url) {
        ImageLoader.loadUrlWithConfig(roundedImageView, url, ImageLoader.avatarConfig);
    }

    /**
     * Receives clicks that already passed the one-second throttle.
     */
    private void onLikeClick(TextView likeTextView, ExploreServerBean.DataBean.ImgInfoBean bean, Object o) throws Exception {
        if (UserSessionHelper.isLoggedIn()) {
            toggleLike(likeTextView, bean);
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(intent);
        }
    }

    // Click stream errors are ignored
    private static void handleError(Throwable throwable) throws Exception {

    }

    /**
     * throttleFirst lets only the first click in each second through, so a fast double tap cannot
     * toggle the like twice. The error handler keeps an error from going to the global Rx handler.
     */
    private void bindLikeClick(TextView likeTextView, ExploreServerBean.DataBean.ImgInfoBean bean) {
        RxView.clicks(likeTextView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> onLikeClick(likeTextView, bean,o), e -> {
                    handleError(e);
                });
    }

    /**
     * Width is half the screen width left after three x24 gaps, and height keeps the thumbnail's
     * aspect ratio. For example, with a 1080 px screen and x24 = 24 px: 1080 - 72 = 1008, width =
     * 504. A 300 x 400 thumbnail then gives 504 * 400 / 300 = 672. The results are written back
     * into the bean for the binding to read.
     */
    private void computeRealSize(ExploreServerBean.DataBean.ImgInfoBean.ArrPicBean arrPicBean) {
        int maxWidth = DeviceUtil.getScreenWidth() - (int) getContext().getResources().getDimension(R.dimen.x24) * 3;
        int realWidth = (new BigDecimal(String.valueOf(maxWidth)).divide(new BigDecimal(String.valueOf(2)), 2, BigDecimal.ROUND_HALF_UP)).intValue();
        int realHeight = (new BigDecimal(String.valueOf(realWidth)).multiply(
                new BigDecimal(String.valueOf(arrPicBean.getThumbSize_h())))).
                divide(new BigDecimal(String.valueOf(arrPicBean.getThumbSize_w())), 2, BigDecimal.ROUND_HALF_UP).intValue();

        arrPicBean.setRealWidth(realWidth);
        arrPicBean.setRealHeight(realHeight);
    }

    /**
     * Selected state mirrors isLike == 1. A count of 0 or less shows empty text, 523 shows "523",
     * and any count of 10000 or more shows "9.9k+".
     */
    public static void setLikeCount(TextView likeTextView, int isLike, long review_like_num) {
        likeTextView.setSelected(isLike == 1);
        String likeText = "";
        if (review_like_num > 0) {
            likeText = review_like_num + "";
            if (review_like_num >= 10000) {
                likeText = "9.9k+";
            }
        }
        likeTextView.setText(likeText);
    }

    /**
     * The fragment is told first, while the bean still holds the pre-click state. The view and
     * bean are flipped only after that. For example, is_like 1 with 5 likes becomes unselected
     * with 4 likes, and is_like 0 with 5 becomes selected with 6.
     */
    private void toggleLike(final TextView likeTextView, ExploreServerBean.DataBean.ImgInfoBean bean) {
        AnimUtil.playAnimation(likeTextView, new AnimUtil.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                fragment.onLikeClicked(bean);
                int isLike = bean.isIs_like();
                long reviewLikeNum = bean.getReview_like_num();
                long afterClickLikeNum = isLike == 1 ? reviewLikeNum - 1 : reviewLikeNum + 1;
                setLikeCount(likeTextView, isLike == 1 ? 0 : 1, afterClickLikeNum);
                bean.setReview_like_num(afterClickLikeNum);
                bean.setIs_like(isLike == 1 ? 0 : 1);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, ExploreServerBean.DataBean.ImgInfoBean item) {
        ExploreItemBaseBinding binding = DataBindingUtil.bind(helper.itemView);
        binding.setImgInfo(item);
        // Only the first picture is sized and bound. computeRealSize runs before setArrPic so the
        // binding reads the new real width and height.
        if (CollectionUtils.isNotEmpty(item.getArr_pic())) {
            computeRealSize(item.getArr_pic().get(0));
            ExploreServerBean.DataBean.ImgInfoBean.ArrPicBean arrPicBean = item.getArr_pic().get(0);
            binding.setArrPic(arrPicBean);
        }

        if (item.getUser() != null) {
            binding.setUser(item.getUser());
        }

        // Applies the bound values now rather than on the next frame, before the row's like view
        // is wired up.
        binding.executePendingBindings();
        TextView likeTextView = helper.getView(R.id.like_text_view);
        bindLikeClick(likeTextView, item);
    }

    /**
     * Only the first post with a matching review_id is updated. The whole list is redrawn even
     * when nothing matched, but a null id or null data returns without redrawing.
     */
    public void updateLike(String review_id, int is_like, int review_like_num) {
        if (review_id == null || getData() == null) {
            return;
        }
        for (ExploreServerBean.DataBean.ImgInfoBean infoBean : getData()) {
            if (infoBean != null &&  review_id.equals(infoBean.getReview_id())) {
                infoBean.setIs_like(is_like);
                infoBean.setReview_like_num(review_like_num);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
