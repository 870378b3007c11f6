/*
 * Shows a list of image URLs, giving each image view the same fixed pixel size before loading it
 * with the bitmap config.
 */
package com.valvato.app.rosegal.adapters;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.rosegal.R;

import java.util.List;

public class ImageItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int width = 100;
    private int height = 100;

    public ImageItemAdapter(List<String> data, int width, int height) {
        super(R.layout.image_item, data);
        // A zero or negative size keeps the 100-pixel default, so arguments (0, 300) give 100x300
        // images.
        if (width > 0) this.width = width;
        if (height > 0) this.height = height;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView image = (ImageView) helper.getView(R.id.image);
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        lp.width = width;
        lp.height = height;
        image.setLayoutParams(lp);
        ImageLoader.loadUrlWithConfig(image, item, ImageLoader.bitmapConfig);
    }
}
