/*
 * Binds sub-category rows of two kinds, chosen by each NavChilds item's type. Type 1 shows a name
 * and an image. Type 2 shows a header image that is as wide as the row, with a height from the
 * picture's aspect ratio. The itemWidth field holds the header width; when the constructor got 0,
 * it is computed from the screen on first use and then kept. URLs containing ".gif" load with a
 * crop config.
 */
package com.valvato.app.rosegal.adapters;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.entitys.CategoryBean;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.rosegal.R;

import java.math.BigDecimal;
import java.util.List;

public class CategorySubAdapter extends BaseMultiItemQuickAdapter<CategoryBean.Data.NavChilds, BaseViewHolder> {
    /**
     * Header image width in pixels; 0 means it is not known yet.
     */
    private int itemWidth;

    public CategorySubAdapter(List<CategoryBean.Data.NavChilds> data, int itemWidth) {
        super(data);
        this.itemWidth = itemWidth;
        // These numbers must match NavChilds.getItemType; convert binds nothing for any other
        // type.
        addItemType(1, R.layout.item_sub_category);
        addItemType(2, R.layout.recycler_header_sub_category);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryBean.Data.NavChilds item) {
        if (item.getItemType() == 1) {
            convertItem(helper, item);
        } else if (item.getItemType() == 2){
            convertHeader(helper, item);
        }
    }

    private void resizeImage(ImageView imageView, CategoryBean.Data.NavChilds item) {
        // Screen width minus the x244 dimension, computed once and cached in itemWidth.
        if (itemWidth == 0) {
            itemWidth = DeviceUtil.getScreenWidthFor(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.x244);
        }
        int maxWidth = itemWidth;

        BigDecimal maxWidth_bg = new BigDecimal(String.valueOf(maxWidth));
        int picWidth = item.getImgWidth();
        int picHeight = item.getImgHeight();

        int finalHeight;

        // Keeps the picture's ratio: width 500 with a 1000x400 picture gives 500*400/1000 = 200.
        // The division rounds half up to two decimals, and intValue then drops the fraction.
        if (picWidth != 0 && picHeight != 0) {
            BigDecimal picWidth_bg = new BigDecimal(String.valueOf(picWidth));
            BigDecimal picHeight_bg = new BigDecimal(String.valueOf(picHeight));

            BigDecimal height_bg = maxWidth_bg.multiply(picHeight_bg);
            height_bg = height_bg.divide(picWidth_bg, 2, BigDecimal.ROUND_HALF_UP);

            finalHeight = height_bg.intValue();
        } else {
            // Without both dimensions, a 49:22 ratio is assumed: width 500 gives 224.49, so the
            // height is 224.
            BigDecimal targetWidth = new BigDecimal("49");
            BigDecimal targetHeight = new BigDecimal("22");

            BigDecimal height_bg = maxWidth_bg.multiply(targetHeight);
            height_bg = height_bg.divide(targetWidth, 2, BigDecimal.ROUND_HALF_UP);
            finalHeight = height_bg.intValue();
        }
        ViewGroup.LayoutParams imgLp = imageView.getLayoutParams();
        imgLp.width = maxWidth;
        imgLp.height = finalHeight;
        imageView.setLayoutParams(imgLp);
    }

    public void convertHeader(BaseViewHolder helper, CategoryBean.Data.NavChilds item) {
        ImageView img = helper.getView(R.id.iv_header_sub_category);
        resizeImage(img, item);

        String imgRes = item.getNavImage();
        boolean isGif = imgRes.contains(".gif");
        ImageLoader.loadUrlWithConfig(img, imgRes, isGif ? ImageLoader.thumbnailCropConfig : ImageLoader.thumbnailConfig);
    }

    public void convertItem(BaseViewHolder helper, CategoryBean.Data.NavChilds item) {
        helper.setText(R.id.tv_sub_category, item.getNavName());
        ImageView imageView = helper.getView(R.id.iv_sub_category);
        String imageSrc = item.getNavImage();
        boolean isGif = imageSrc.contains(".gif");
        // Item images use the bitmap configs, while header images use the thumbnail configs.
        ImageLoader.loadUrlWithConfig(imageView, imageSrc, isGif ? ImageLoader.bitmapCropConfig : ImageLoader.bitmapConfig);
    }
}
