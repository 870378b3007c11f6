/*
 * Lays out buyer-show cards and keeps their like state in step with what the signed-in user does.
 * Subclasses decide how indices into items map to adapter positions, and updateLikeState relies on
 * that mapping to refresh a single row. addThumbnailView sizes the first picture of a post to fit
 * one cell of a two-column grid. updateSelfLikes adds or removes whole items when showReward is
 * set, while updateLikeState only edits matching items in place.
 */
package com.valvato.app.rosegal.buyershow;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BuyerShowGalleryAdapter;
import app.support.CollectionUtils;

import com.valvato.app.rosegal.entitys.buyershow.ArrPicBean;
import com.valvato.app.rosegal.entitys.buyershow.BuyerShowBean;
import com.valvato.app.rosegal.entitys.buyershow.BuyerShowDetailBean;
import com.valvato.app.rosegal.entitys.buyershow.UserBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.DeviceUtil;
import app.utils.LogUtil;
import app.utils.StringUtil;
import com.rosegal.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class BuyerShowListAdapter<T extends BuyerShowBean> extends BaseRecyclerAdapter<T> {
    protected ItemListener listener;
    /**
     * When true, updateSelfLikes inserts or removes list items instead of only redrawing the list.
     */
    protected boolean showReward = false;
    /**
     * Read once when the adapter is built, so later changes to the screen width do not affect
     * thumbnail sizes.
     */
    protected int screenWidth = DeviceUtil.getScreenWidth();

    public BuyerShowListAdapter(Context context) {
        super(context);
    }

    /**
     * 给列表项添加第一张缩略图
     *
     * @param linearLayout
     * @param picBeenList
     */
    protected void addThumbnailView(LinearLayout linearLayout, List<ArrPicBean> picBeenList) {
        // Cleared first so a reused layout never keeps an old thumbnail, even when the new list is
        // empty or its URL is blank.
        linearLayout.removeAllViews();
        if (CollectionUtils.isEmpty(picBeenList)) {
            return;
        }
        ArrPicBean picBean = picBeenList.get(0);
        int tag_margin = CommonUtils.dpToPx(12.0F);
        // Two columns with three 12dp gaps (left, middle, right): at 1080 px wide and 36 px per
        // gap this gives (1080 - 108) / 2 = 486 px.
        int tag_width = (screenWidth - 3 * tag_margin) / 2;
        int tag_height;
        if (picBean.getThumbSize_w() > 0) {
            // Height keeps the thumbnail's aspect ratio: a 300 x 400 thumbnail gives 486 * 400 /
            // 300 = 648.00, and intValue drops the two kept decimals. With no known width, a fixed
            // 100 px is used.
            tag_height = new BigDecimal(tag_width).multiply(new BigDecimal(picBean.getThumbSize_h())).
                    divide(new BigDecimal(picBean.getThumbSize_w()), 2, BigDecimal.ROUND_HALF_UP).intValue();
        } else {
            tag_height = 100;
        }
        String url = picBean.getThumbSize();
        // A blank URL adds no view, so the layout stays empty after the earlier clear.
        if (!StringUtil.isEmpty(url)) {
            ImageView imageView = (ImageView) inflater.inflate(R.layout.include_image_view, null);
            loadImage(imageView, url);
            linearLayout.addView(imageView, new LinearLayout.LayoutParams(tag_width, tag_height));
        }
    }

    /**
     * Like更新
     *
     * @param buyerShowBean
     */
    public void updateSelfLikes(BuyerShowBean buyerShowBean) {
        LogUtil.logInfo("notifyDataSetChangedSelfLikes>><<<<<<<<<<>isShowReward" + this.showReward);
        // A new like is prepended as a fresh BuyerShowDetailBean, but only for a gallery adapter
        // showing rewards. An unlike with showReward removes the first item that has the same
        // review id.
        if (buyerShowBean.getIs_like()) {
            if ((this instanceof BuyerShowGalleryAdapter) && this.showReward) {
                this.items.add(0, (T) new BuyerShowDetailBean(buyerShowBean));
            }
        } else {
            LogUtil.logInfo("notifyDataSetChangedSelfLikes>>>isShowReward" + this.showReward);
            if (this.showReward) {
                BuyerShowBean item;
                for (int i = 0; i < this.items.size(); i++) {
                    item = this.getItem(i);
                    if (item != null) {
                        LogUtil.logInfo("notifyDataSetChangedSelfLikes>>>bean.getReview_id()" + buyerShowBean.getReview_id() + ",buyerShowBean.getReview_id()" + item.getReview_id());
                        if (buyerShowBean.getReview_id().equals(item.getReview_id())) {
                            this.items.remove(i);
                            break;
                        }
                    }
                }
            }
        }
        // The whole list is redrawn because an insert or removal shifts every later position.
        this.notifyDataSetChanged();
    }

    /**
     * 更新点赞状态
     *
     * @param bean
     */
    public void updateLikeState(BuyerShowBean bean) {
        LogUtil.logInfo("notifyDataSetChangedToLikes>>Like>>>" + bean);
        // Returns without any refresh when there is nothing to match.
        if (this.items == null || this.items.size() <= 0) return;
        // 点赞时为第一个匹配项，取消点赞时为最后一个匹配项
        int changedPosition = 0;
        for (int i = 0; i < this.items.size(); i++) {
            BuyerShowBean item = this.getItem(i);
            // Items are matched with BuyerShowBean's equals, and the like flag and count are
            // copied from the incoming bean.
            if (item.equals(bean)) {
                boolean isLike = bean.getIs_like();
                item.setIs_like(bean.getIs_like());
                item.setLike_count(bean.getLike_count());
                if (isLike) {
                    LogUtil.logInfo("notifyDataSetChangedToLikes>>Like>>>" + item);
                    // The current user is built from session data and appended to the item's
                    // likers; the list is created first when it is null.
                    UserBean userBean = new UserBean();
                    userBean.setAvatar(UserSessionHelper.getAvatar2());
                    userBean.setNickname(UserSessionHelper.getNickname2());
                    userBean.setUser_id(UserSessionHelper.getUserId());
                    List<UserBean> likeUser = item.getLike_users();
                    if (likeUser == null) {
                        likeUser = new ArrayList<UserBean>();
                    }
                    likeUser.add(userBean);
                    item.setLike_users(likeUser);
                    changedPosition = i;
                    break;
                } else {
                    List<UserBean> likeUser = item.getLike_users();
                    if (likeUser != null && likeUser.size() > 0) {
                        String userId = UserSessionHelper.getUserId();
                        LogUtil.logInfo("notifyDataSetChangedToLikes>>>!like>>" + likeUser + ",userId:" + userId);
                        // Walks backwards so that removing an entry does not shift the entries
                        // still to be checked; every entry with the current user's id is removed.
                        for (int j = likeUser.size() - 1; j >= 0; j--) {
                            if (userId.equals(likeUser.get(j).getUser_id())) {
                                likeUser.remove(j);
                                item.setLike_users(likeUser);
                            }
                        }
                    }
                    changedPosition = i;
                }
            }
        }
        // Only one row is redrawn, after converting through the subclass mapping; if no item
        // matched, data position 0 is the one refreshed.
        notifyItemChanged(toAdapterPosition(changedPosition));
    }

    /**
     * Subclasses map between adapter positions and indices into items; updateLikeState uses
     * toAdapterPosition.
     */
    public abstract int toDataPosition(int adapterPosition);

    public abstract int toAdapterPosition(int dataPosition);

    /**
     * MyStyleLoadListFragment uses this count to decide whether to show its empty layout.
     */
    public abstract int getDataCount();

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setShowReward(boolean showReward){
        this.showReward = showReward;
    }

    public interface ItemListener {
        void onItemClick(int dataPos);

        void onLikeClick(int dataPos);

        void onShareClick(int dataPos);
    }
}
