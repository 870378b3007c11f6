package banner;

import android.content.Context;
import android.widget.ImageView;

/**
 * Draws one banner page. The value handed in is the image of the page's item (its getImage()),
 * or the item itself when it has none.
 */
public interface BannerImageLoader {
    void displayImage(Context context, ImageView imageView, Object path);
}
