/*
 * Shows a product's pictures, each in its own row. A row's play button is visible only when that
 * picture has a non-empty video URL.
 */
package com.valvato.app.rosegal.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.entitys.GoodsPicture;
import com.valvato.app.rosegal.glide.ImageLoadConfig;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.rosegal.R;
import com.fenvatec.library.BaseApplication;

import java.util.List;

import com.valvato.app.rosegal.util.StringUtils;

public class GoodsDetailImageAdapter extends BaseQuickAdapter<GoodsPicture, BaseViewHolder> {
    private final ImageLoadConfig imageConfig;

    public GoodsDetailImageAdapter(List<GoodsPicture> list) {
        super(R.layout.item_image, list);
        // Built once and shared by every row: 270 dp wide, goods_detail_img_height tall, with a
        // last argument of 0.
        imageConfig = ImageLoader.createConfigWithRadius(DisplayUtil.dpToPx(270), (int) BaseApplication.getAppContext().getResources().getDimension(R.dimen.goods_detail_img_height), 0);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsPicture item) {
        ImageView iv_scroll_img = (ImageView) helper.getView(R.id.iv_scroll_img);
        ImageLoader.loadUrlWithListener(iv_scroll_img, item.getImgUrl(), imageConfig, null);
        helper.setVisible(R.id.btn_play, StringUtils.isNotEmpty(item.getVideoUrl()));
    }
}
