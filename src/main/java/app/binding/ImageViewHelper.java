/*
 * Static helpers for views: price text is delegated to CommonUtils, and image loading first
 * resizes the view and then hands the URL to ImageLoader with a chosen config.
 */
package app.binding;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvato.app.rosegal.glide.ImageLoadConfig;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.glide.RoundedCornersTransformation;
import com.valvato.app.rosegal.util.CommonUtils;

public class ImageViewHelper {

    public static String formatPrice(double price) {
        return CommonUtils.formatPrice(price);
    }

    // 设置Imageview图片
    public static void loadImage(ImageView imageView, String imageUrl, int width, int height, int type, int round) {
        // Only a positive width or height replaces the current layout size; zero or negative keeps
        // the existing value.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (width > 0)
            layoutParams.width = width;
        if (height > 0)
            layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);

        ImageLoadConfig cfg = type == 1 ? ImageLoader.bitmapConfig : ImageLoader.thumbnailConfig;
        // When round is 1, bitmapConfig plus a rounded-corner transformation is always used and
        // type is ignored; otherwise type 1 picks bitmapConfig and any other value picks
        // thumbnailConfig.
        if (round == 1)
            ImageLoader.loadUrlWithTransformation(imageView, imageUrl, ImageLoader.bitmapConfig, null,
                    new RoundedCornersTransformation());
        else
            ImageLoader.loadUrlWithConfig(imageView, imageUrl, cfg);
    }
}
