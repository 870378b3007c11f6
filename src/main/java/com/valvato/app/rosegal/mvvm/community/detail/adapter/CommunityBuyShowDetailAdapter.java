/*
 * Renders a buy-show detail screen as a list of two item kinds: type 1 is the review with its
 * pictures, author and first related product, and type 2 is a nested three-column grid of further
 * products. convert dispatches each MultiItem to bindReview or bindGoodsList, which read the
 * payload from MultiItem.value. Picture taps and related product taps, from either the review's
 * product row or the grid, go to the single OnPictureActionListener set from outside. Taps on the
 * follow button, user header and goods list title go through the adapter's child click callback
 * instead.
 */
package com.valvato.app.rosegal.mvvm.community.detail.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import app.model.MultiItem;
import app.support.CollectionUtils;
import app.recycler.decor.RecommendGridDecoration;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.community.detail.bean.BuyShowDetailRespond;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.order.entitys.RelatedItem;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.DateUtils;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.ResourceUtils;
import app.utils.StringUtil;
import com.rosegal.R;

import java.util.ArrayList;
import java.util.List;

import widget.CircleImageView;

public class CommunityBuyShowDetailAdapter
        extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    /**
     * Null until setOnPictureActionListener is called; every click path checks it and does nothing
     * without it.
     */
    private OnPictureActionListener listener;

    public CommunityBuyShowDetailAdapter() {
        super(new ArrayList<>());

//        view type: 详情1
        addItemType(1, R.layout.item_community_detail_type_detail);
//        view type: 商品list
        addItemType(2, R.layout.item_community_detail_type_goods);


        // These ids are reported through the library's child click listener, not through
        // OnPictureActionListener.
        addChildClickViewIds(R.id.follow_button, R.id.style_gallery_user_layout, R.id.rl_goods_list_title);
    }

    /**
     * position is relative to the grid's own data, which is the sublist chosen in bindGoodsList,
     * not the full goods list.
     */
    private void onProductItemClick(List datas, BaseQuickAdapter adapter, View view, int position) {
        RelatedItem item = (RelatedItem) datas.get(position);
        if (item != null && listener != null) {
            listener.onRelatedItemClick(view, position, item);
        }
    }

    /**
     * The position passed is always 0, because the review row shows only the first related
     * product.
     */
    private void onRelatedImageClick(ImageView imageView, RelatedItem item, View view) {
        if (listener != null) {
            listener.onRelatedItemClick(imageView, 0, item);
        }
    }

    /**
     * The index comes from the tag that bindPictures stores on each ImageView, so it matches the
     * picture's place in datas.
     */
    private void onPictureClick(List datas, View view) {
        if (listener != null) {
            int position = (int) view.getTag(R.id.recycler_view_item_id);
            listener.onPicturesClick(view, position, datas);
        }
    }

    /**
     * Decodes the bitmap at exactly the size computed in bindPictures, and shows the same
     * placeholder while loading and on error.
     */
    private void loadImage(int screenWidth, int height, @NonNull String url, @NonNull ImageView imageView) {

        Glide.with(getContext())
                .asBitmap()
                .load(url)
                .override(screenWidth, height)
                .placeholder(R.drawable.common_place_holder)
                .error(R.drawable.common_place_holder)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(imageView);
    }

    private void loadAvatar(ImageView imageView, String url) {
        ImageLoader.loadUrlWithConfig(imageView, url, ImageLoader.avatarConfig);
    }

    /**
     * Shows only the first related product; with no related products it returns before touching
     * any of the row's views.
     */
    private void bindRelatedProduct(final BaseViewHolder helper, BuyShowDetailRespond.ReviewArrBean data) {
        if (CollectionUtils.isEmpty(data.related_products)) {
            return;
        }

        ImageView imageView = helper.getView(R.id.iv_related_img);
        final RelatedItem relatedItem = data.related_products.get(0);
        TextView tvOriPrice = helper.getView(R.id.tv_ori_price);

        // An empty market price, or one equal to zero, counts as no original price, which switches
        // the shop price from the brand colour to the plain text colour.
        boolean isZero = TextUtils.isEmpty(relatedItem.getMarket_price()) || Double.valueOf(relatedItem.getMarket_price()) == 0;
        String img_url = relatedItem.getGoods_grid();
        // The grid image is preferred, and the plain goods image is used only when the grid URL is
        // empty.
        ImageLoader.loadUrlWithListener(imageView, TextUtils.isEmpty(img_url) ? relatedItem.getGoods_img() : img_url, ImageLoader.bitmapConfig, null);
        helper.setGone(R.id.tv_similar, false)
                .setText(R.id.tv_goods_title, relatedItem.getGoods_title())
                .setText(R.id.tv_shop_price, CommonUtils.formatPriceFromJson(relatedItem.getShop_price()))
                .setTextColor(R.id.tv_shop_price, ContextCompat.getColor(
                        getContext(),
                        isZero ? R.color.common_txt : R.color.color_brand));
        CommonUtils.setStrikethroughPrice(tvOriPrice, CommonUtils.formatPriceFromJson(relatedItem.getMarket_price()));
        // The whole row is clickable, and the product image view is reported as the clicked view
        // instead of the row.
        helper.itemView.setOnClickListener(v -> onRelatedImageClick(imageView, relatedItem, v));
    }

    /**
     * Each picture gets its own ImageView as wide as the screen, with a height taken from the
     * thumbnail's aspect ratio.
     */
    private void bindPictures(LinearLayout pictureContainer, List<BuyShowDetailRespond.ReviewPicBean> images) {

        if (pictureContainer == null || images == null || images.size() <= 0) {
            return;
        }
        int screenWidth = DeviceUtil.getScreenWidth();

        ViewGroup.LayoutParams inflater = pictureContainer.getLayoutParams();
        inflater.width = screenWidth;
        pictureContainer.setLayoutParams(inflater);

        // Holders are recycled, so pictures from an earlier bind are removed before the new ones
        // are added.
        pictureContainer.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            BuyShowDetailRespond.ReviewPicBean imageBean = images.get(i);
            String url = imageBean.fullImage;
            float thumbWidth = Float.parseFloat(StringUtil.isNotEmpty(imageBean.thumbSize_w) ? imageBean.thumbSize_w : "0");
            float thumbHeight = Float.parseFloat(StringUtil.isNotEmpty(imageBean.thumbSize_h) ? imageBean.thumbSize_h : "0");
            float pictureRatio;
            // A zero width or height falls back to ratio 1, which gives a square picture as wide as the
            // screen.
            if (thumbHeight != 0 && thumbWidth != 0) {
                pictureRatio = (thumbWidth / (thumbHeight * 1.0f));
            } else {
                pictureRatio = 1;
            }

            // Height is the screen width divided by width over height; an 800 by 1200 thumbnail on
            // a 1080 pixel wide screen gives ratio 0.667 and height 1620.
            int height = (int) Math.ceil(screenWidth / pictureRatio);

            ImageView imageView = new ImageView(getContext());

            // The tag carries the picture index that onPictureClick reads back.
            imageView.setTag(R.id.recycler_view_item_id, i);
            imageView.setOnClickListener(v -> onPictureClick(images, v));
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(screenWidth, height);
            imageParams.bottomMargin = ResourceUtils.getDimensionPixels(R.dimen.x8);
            imageView.setLayoutParams(imageParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            loadImage(screenWidth, height, url, imageView);
            pictureContainer.addView(imageView);
        }
    }

    /**
     * The follow button styling is reset on every bind; the other views are filled only when the
     * payload is a ReviewArrBean.
     */
    public void bindReview(BaseViewHolder helper, MultiItem multiItem) {
        LinearLayout pictureContainer = helper.getView(R.id.ll_pic_contain);
        TextView tvContent = helper.getView(R.id.tv_content);
        CircleImageView imgAvatar = helper.getView(R.id.style_gallery_head_image_view);
        TextView tvNickname = helper.getView(R.id.review_nickname_text_view);
        TextView tvDate = helper.getView(R.id.review_date_text_view);
        Button tvAttention = helper.getView(R.id.follow_button);

        tvAttention.setBackgroundResource(R.drawable.follow_button_yellow_selector);
        tvAttention.setTextColor(ResourceUtils.getResources2().getColorStateList(R.color.follow_button_text_color_yellow_selector));

        if (multiItem.value instanceof BuyShowDetailRespond.ReviewArrBean) {
            BuyShowDetailRespond.ReviewArrBean itemBean = (BuyShowDetailRespond.ReviewArrBean) multiItem.value;

            bindRelatedProduct(helper, itemBean);

            bindPictures(pictureContainer, itemBean.arr_pic);

            BuyShowDetailRespond.UserBean user = itemBean.user;
            if (user != null) {
                loadAvatar(imgAvatar, user.avatar);
                String nickname = user.nickname;
                tvNickname.setText(StringUtil.isNotEmpty(nickname) ? nickname : "");
                // The follow button is hidden on the signed-in user's own review, found by
                // comparing that user's id with the author's id.
                tvAttention.setVisibility(UserSessionHelper.getUserId().equals(user.user_id) ? View.GONE : View.VISIBLE);
            }

            tvContent.setText(itemBean.content);
            tvDate.setText(DateUtils.formatDate(itemBean.date));
            tvDate.setVisibility(View.GONE);
            // An is_attention of 1 means the author is already followed; any other value shows the
            // add-follow text.
            boolean isFollow = 1 == itemBean.is_attention;
            tvAttention.setSelected(isFollow);
            tvAttention.setText(isFollow ? R.string.following : R.string.add_follow);
        }
    }

    /**
     * Skips the first product and shows at most six more: 10 products show indices 1 to 6, 5 show
     * indices 1 to 4, and a list of zero or one is shown whole.
     */
    public void bindGoodsList(BaseViewHolder helper, MultiItem multiItem) {
        RecyclerView goodsRecyclerView = helper.getView(R.id.rv_goods_list);

        final List goodList = (List) multiItem.value;

        BaseQuickAdapter adapter;
        if (goodList.size() > 7) {
            adapter = new CommunityDetailProductAdapter(goodList.subList(1, 7));
        } else {
            adapter = new CommunityDetailProductAdapter(
                    goodList.size() <= 1 ? goodList : goodList.subList(1, goodList.size()));
        }
        goodsRecyclerView.setLayoutManager(new WrapGridLayoutManager(getContext(), 3));
        goodsRecyclerView.setNestedScrollingEnabled(false);
        // The nested RecyclerView is reused with the holder, so the decoration is added only on
        // the first bind, which keeps the spacing from stacking.
        if (goodsRecyclerView.getItemDecorationCount() == 0) {
            goodsRecyclerView.addItemDecoration(new RecommendGridDecoration());
        }
        goodsRecyclerView.setAdapter(adapter);
        // The listener reads the grid adapter's own data, so click positions map into the sublist.
        adapter.setOnItemClickListener((adapter1, view, position) ->
                onProductItemClick(adapter1.getData(), adapter1, view, position));
    }


    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        // Item types other than 1 and 2 bind nothing.
        switch (item.getItemType()) {
            case 1:
//                详情内容
                bindReview(helper, item);
                break;
            case 2:
//                商品列表
                bindGoodsList(helper, item);
                break;
        }

    }

    public void setOnPictureActionListener(OnPictureActionListener l) {
        this.listener = l;
    }


    /**
     * onRelatedItemClick receives the clicked product view and the product; onPicturesClick
     * receives the tapped picture, its index and the whole picture list.
     */
    public interface OnPictureActionListener {
        void onRelatedItemClick(View imageView, int position, RelatedItem item);

        void onPicturesClick(View view, int position, List<BuyShowDetailRespond.ReviewPicBean> pictures);
    }

}
