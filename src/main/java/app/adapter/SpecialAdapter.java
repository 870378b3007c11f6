/*
 * Feeds a staggered-grid list that mixes two row kinds, chosen per item by its view type: type 1
 * is a full-width banner image, and type 2 or any other type is a goods card. The holder factory
 * and the layout choice both branch on that type. bindOtherView sizes a banner image to the screen
 * width once it loads. It binds a goods card by converting the item with a shared GoodsBeanMapper,
 * which the setters configure. Goods card events go to the static GoodsItemViewCallbacks helpers
 * and image taps go to the listener from setGoodsItemListener. Each bound goods row also reports
 * its position to boundListener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.home.banner.HomeBannerAdapter;

import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.entitys.SpecialBean;
import com.valvato.app.rosegal.glide.ImageLoadListener;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.util.DeviceUtil;
import app.utils.LogUtil;
import com.valvato.app.rosegal.view.goods.GoodsBeanMapper;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.valvato.app.rosegal.view.goods.GoodsItemViewCallbacks;
import com.valvato.app.rosegal.view.goods.PositionListener;
import com.rosegal.R;

/**
 * 瀑布流 - 混合两种布局
 */

public class SpecialAdapter extends HomeBannerAdapter<SpecialBean> {

    private final GoodsBeanMapper goodsInfoConverter = new GoodsBeanMapper();
    private PositionListener boundListener;
    private GoodsItemView.GoodsItemViewListener goodsItemListener;

    public SpecialAdapter(Context context){
        super(context);
        // The mapper's visible setting is turned off once here and applies to every item it
        // converts afterwards.
        goodsInfoConverter.setVisible(false);
    }

    public void setBoundListener(PositionListener listener) {
        boundListener = listener;
    }

    public void setTrackingKey(String trackingKey) {
        // The tracking key becomes the mapper's source, so it applies to cards bound after this
        // call.
        goodsInfoConverter.setSource(trackingKey);
    }

    public void setGoodsItemListener(GoodsItemView.GoodsItemViewListener goodsItemListener) {
        this.goodsItemListener = goodsItemListener;
    }

    public void setFlagValue(String flag){
        // Only the exact string "1" turns read-only on; null or any other value turns it off.
        goodsInfoConverter.setReadOnly("1".equals(flag));
    }


    @Override
    public int getItemViewType(int position) {
        // Each position's item decides its row kind, so an item must exist at every position asked
        // for.
        return getItem(position).getViewType();
    }

    @Override
    protected BaseViewHolder2 createItemViewHolder(View heroItem, int itemViewType) {
        return null;
    }

    @Override
    protected BaseViewHolder2 createOtherViewHolder(View view, int viewType) {
        LogUtil.logError("viewType:",viewType+"");
        // Type 1 gets a banner holder; type 2 and every other type get a goods holder.
        switch (viewType){
            case 1:
                return new BannerViewHolder(view);
            case 2:
                return new GoodsViewHolder(view);
            default:
                return new GoodsViewHolder(view);
        }
    }

    @Override
    protected int getLayoutResId(int itemViewType) {
        // Type 2 uses the goods card layout and type 1 the banner layout; any other type uses the
        // parent's layout.
        if (itemViewType == 2){
            return R.layout.item_goods;
        }else if(itemViewType == 1){
            return R.layout.item_native_banner;
        }else {
            return super.getLayoutResId(itemViewType);
        }
    }

    @Override
    protected void bindOtherView(BaseViewHolder2 holder, int itemViewType, final int dataPosition) {
        if (itemViewType == 1) {
            final BannerViewHolder bannerHolder = (BannerViewHolder) holder;
            final ViewGroup.LayoutParams params = bannerHolder.getItemView().getLayoutParams();
            // The banner spans every column of the staggered grid. Full span is set here and set
            // again after the image loads.
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
            //图片
            SpecialBean specialBean = getItem(getRealPosition(dataPosition));
            ImageLoader.loadUrlWithListener(bannerHolder.bannerView, specialBean.getBanner_pic(), null, new ImageLoadListener() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    ViewGroup.LayoutParams params =bannerHolder.bannerView.getLayoutParams();
                    params.width = DeviceUtil.getScreenWidth();
                    // The height keeps the bitmap's aspect ratio at full screen width. With a
                    // 1080-pixel screen and a 750×300 bitmap, the height is 1080 × 300 / 750 =
                    // 432. Multiplying before dividing keeps integer precision.
                    params.height = params.width * bitmap.getHeight()/bitmap.getWidth();
                    LogUtil.logError("params.width:",DeviceUtil.getScreenWidth()+"");
                    LogUtil.logError("params.height:",params.height+"");
                    if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                        ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                    }
                    bannerHolder.bannerView.setLayoutParams(params);
                }

                @Override
                public void onError() {

                }
            });

        } else {
            // Any exception while binding a goods card is printed and not rethrown.
            try {
                //商品
                final GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
                final int index = getRealPosition(dataPosition);
                final GoodsBean bean = getItem(index);
                goodsViewHolder.goodsItemView.setGoodsInfo(goodsInfoConverter.toGoodsItem(bean));
                // A new listener on each bind keeps the captured index in step with the row now
                // shown.
                goodsViewHolder.goodsItemView.setGoodsItemViewListener(new GoodsItemView.GoodsItemViewListener() {
                    @Override
                    public void onDeleteClick(int index) {
                        GoodsItemViewCallbacks.onIndexChanged(this, index);
                    }

                    @Override
                    public void onGoodsSelected(String pageGoodsName, String pageName, String goodId, String what, int index) {
                        GoodsItemViewCallbacks.onTrackEvent(this, pageGoodsName, pageName, goodId, what, index);

                    }

                    @Override
                    public void onBuyClick(String goodId, int index) {
                        GoodsItemViewCallbacks.onClickTrack(this, goodId, index);

                    }

                    @Override
                    public void onSimilarClick(Context context, String goodId) {
                        GoodsItemViewCallbacks.openSimilarGoods(this, context, goodId);

                    }

                    @Override
                    public void onImageClick(String pageGoodsName, String pageName, String goodId, int itemIndex, View shareView) {
                        // Image taps report the item index computed at bind time rather than the
                        // itemIndex the card passes.
                        if (goodsItemListener != null){
                            goodsItemListener.onImageClick(pageGoodsName, pageName, goodId, index, shareView);
                        }
                    }

                    @Override
                    public void onCheckChanged(int index) {
                        GoodsItemViewCallbacks.onStateChanged(this, index);

                    }
                });

                // boundListener receives the bound position, not the mapped item index.
                if (boundListener != null) {
                    boundListener.onItemPosition(dataPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The banner holder treats its root view as the ImageView itself, so the banner layout's root
     * must be an ImageView.
     */
    static class BannerViewHolder extends BaseViewHolder2 {
        final ImageView bannerView;

        BannerViewHolder(View rootView) {
            super(rootView);
            bannerView = (ImageView) rootView;
        }
    }






    /**
     * Finds the card's GoodsItemView once, when the holder is created.
     */
    static class GoodsViewHolder extends BaseViewHolder2 {
        final GoodsItemView goodsItemView;
        GoodsViewHolder(View rootView) {
            super(rootView);
            goodsItemView = rootView.findViewById(R.id.goodsItemView);
        }
    }

}
