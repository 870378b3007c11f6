/*
 * Binds a list of buyer-show posts into gallery cards in a recycler list built on
 * BuyerShowListAdapter. Every row uses one view type and one layout. GalleryViewHolder looks up
 * the card's views once, and bindItemView fills them from the post at that position: the user's
 * nickname and avatar, the like state and count, the post text and a thumbnail strip. Taps on the
 * user area and the detail area both report onShareClick, and taps on the like area report
 * onLikeClick, each with the row position read back from a view tag. Adapter and data positions
 * are the same because no header or footer shifts them.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.app.rosegal.buyershow.BuyerShowListAdapter;
import com.valvato.app.rosegal.entitys.buyershow.ArrPicBean;
import com.valvato.app.rosegal.entitys.buyershow.BuyerShowBean;
import com.valvato.app.rosegal.entitys.buyershow.BuyerShowDetailBean;
import com.valvato.app.rosegal.entitys.buyershow.UserBean;
import com.valvato.app.rosegal.glide.ImageLoader;
import app.utils.LogUtil;
import com.rosegal.R;

import java.util.List;

import com.valvato.app.rosegal.util.StringUtils;

public class BuyerShowGalleryAdapter extends BuyerShowListAdapter<BuyerShowDetailBean> {

    public BuyerShowGalleryAdapter(Context context){
        super(context);
    }

    @Override
    public int getItemCount(){
       // A null list counts as empty, so the list shows no rows until data is set.
       return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same fixed constant for every position, so all rows share one view type and
        // the holder and layout choices below need no branch.
        return -2147483635;
    }

    @Override
    protected BaseViewHolder2 createItemViewHolder(View heroItem, int itemViewType) {
        return new GalleryViewHolder(heroItem);
    }

    @Override
    protected int getLayoutResId(int itemViewType) {
        return R.layout.item_style_gallery_layout_new;
    }

    @Override
    protected void bindItemView(BaseViewHolder2 holder, int itemViewType, final int position) {
        final GalleryViewHolder hvh = (GalleryViewHolder) holder;
        // Click handlers are attached only when a listener is set at bind time. Each handler
        // checks listener again when tapped, because it may have been cleared after binding.
        if (listener != null){
            // The bound position is stored on the view and read back on tap, so the reported index
            // comes from this holder's latest bind.
            hvh.userLayout.setTag(R.id.grid_view_item_click_tag_key,position);
            hvh.userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        int invoke_pos = (int)v.getTag(R.id.grid_view_item_click_tag_key);
                        listener.onShareClick(invoke_pos);
                    }
                }
            });

            // The detail area reports the same share callback as the user area.
            hvh.detailLayout.setTag(R.id.grid_view_item_click_tag_key,position);
            hvh.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        int invoke_pos = (int)v.getTag(R.id.grid_view_item_click_tag_key);
                        listener.onShareClick(invoke_pos);
                    }
                }
            });

            hvh.likeLayout.setTag(R.id.grid_view_item_click_tag_key,position);
            hvh.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        int invoke_pos = (int)v.getTag(R.id.grid_view_item_click_tag_key);
                        listener.onLikeClick(invoke_pos);
                    }
                }
            });
        }

        // With no bean, binding stops after the listeners and leaves the holder's other views
        // unchanged.
        final BuyerShowBean buyerShowBean = getItem(position);
        if (null == buyerShowBean) {
            return;
        }
        UserBean user = buyerShowBean.getUser();
        if (user != null) {
            String nickname = user.getNickname();
            // A nickname that StringUtils rejects as invalid is shown as empty text.
            if (StringUtils.isInvalid(nickname)) {
                nickname = "";
            }
            hvh.nicknameView.setText(nickname);
            ImageLoader.loadUrlWithConfig(hvh.avatarView, user.getAvatar(), ImageLoader.avatarConfig);
        } else {
            hvh.nicknameView.setText("");
            ImageLoader.loadUrlWithConfig(hvh.avatarView, null, ImageLoader.avatarConfig);
        }

        LogUtil.logInfo("onBindItemView>>>buyerShowBean.getIs_like()>>>" + buyerShowBean.getIs_like());
        // The post's is_like flag drives the like area's selected state, and so its drawable
        // state.
        hvh.likeLayout.setSelected(buyerShowBean.getIs_like());

        hvh.contentView.setText(buyerShowBean.getContent());
        final List<ArrPicBean> imageList = buyerShowBean.getArr_pic();
        // The thumbnail strip is hidden for a null or empty picture list. Otherwise it is shown
        // and filled by the inherited addThumbnailView.
        if (imageList == null || imageList.size() <= 0) {
            hvh.imageListLayout.setVisibility(View.GONE);
        } else {
            hvh.imageListLayout.setVisibility(View.VISIBLE);
            addThumbnailView(hvh.imageListLayout, imageList);
        }
        int like_count = buyerShowBean.getLike_count();
        setLikeCountText(hvh.likeCountView, like_count);

    }

    /**
     * Formats the like count. Zero or a negative count gives empty text, 1 to 9999 gives the
     * number itself (42 gives "42"), and 10000 or more gives the fixed text "9.9k+" (12000 gives
     * "9.9k+").
     */
    private void setLikeCountText(TextView likeCountView, int like_count) {
        String result = "";
        if (like_count > 0) {
            result += like_count;
            if (like_count >= 10000) {
                result = "9.9k+";
            }
        }
        likeCountView.setText(result);
    }

    /**
     * Finds each child view of the card once, when the holder is created, so binding does no view
     * lookups.
     */
    static class GalleryViewHolder extends BaseViewHolder2 {
        private final LinearLayout userLayout;
        private final ImageView avatarView;
        private final TextView nicknameView;
        private final LinearLayout detailLayout;
        private final TextView contentView;
        private final LinearLayout imageListLayout;
        private final RelativeLayout likeLayout;
        private final TextView likeCountView;

        GalleryViewHolder(View rootView) {
            super(rootView);
            userLayout = rootView.findViewById(R.id.style_gallery_user_layout);
            avatarView = rootView.findViewById(R.id.style_gallery_head_image_view);
            nicknameView = rootView.findViewById(R.id.review_nickname_text_view);
            detailLayout = rootView.findViewById(R.id.review_detail_layout);
            contentView = rootView.findViewById(R.id.review_content_text_view);
            imageListLayout = rootView.findViewById(R.id.review_image_list_layout);
            likeLayout = rootView.findViewById(R.id.like_linear_layout);
            likeCountView = rootView.findViewById(R.id.like_text_view);
        }
    }

    /**
     * The data count equals the item count because every row is a data row.
     */
    @Override
    public int getDataCount() {
        return getItemCount();
    }

    @Override
    public int toDataPosition(int adapterPosition) {
        return adapterPosition;
    }

    @Override
    public int toAdapterPosition(int dataPosition) {
        return dataPosition;
    }

}
