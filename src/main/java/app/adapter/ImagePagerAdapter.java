/*
 * Feeds a ViewPager with one page per image URL. Each page is inflated with a zoomable image and a
 * loading overlay, and the overlay stays until the image loader reports success or error; on error
 * a fallback drawable is shown. `setPrimaryItem` reports a page to the page listener only when the
 * primary position changes. Taps on an image are forwarded to the click listener. Because
 * `getItemPosition` returns `POSITION_NONE`, the pager rebuilds its pages after
 * `notifyDataSetChanged`, which is how a new URL list from `setImageUrls` appears.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.glide.ImageLoadListener;
import com.valvato.app.rosegal.view.TouchImageView;
import com.rosegal.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private ArrayList<String> imageUrls;
    private OnPageChangeListener pageChangeListener;
    /**
     * Starts at -1 so that the first primary page, position 0, still counts as a change and is
     * reported.
     */
    private int currentPosition = -1;
    private OnImageClickListener imageClickListener;

    public ImagePagerAdapter(Context context, LayoutInflater inflater) {
        this.inflater = inflater;
        imageUrls = new ArrayList<>();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Counterpart of the `addView` in `instantiateItem`; the object passed in is the page view
        // returned there.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every existing page as stale, so the pager destroys and re-instantiates pages on
        // each data set change instead of keeping old images.
        return PagerAdapter.POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_community_detailed_image_view, container, false);
        final TouchImageView imageView = view.findViewById(R.id.detailed_imageview_main);
        final View loadingRoot = view.findViewById(R.id.goods_loading_root);
        // Valid positions are 0 to `getCount() - 1`; the URL is read before anything else is set
        // up.
        String url = imageUrls.get(position);
        loadingRoot.setVisibility(View.VISIBLE);
        if (imageUrls.size() > 0) {
            // `CENTER_INSIDE` is used for the loaded photo; the error path switches to `CENTER` so
            // the fallback drawable keeps its own size.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoader.loadUrlWithListener(imageView, url, null, new ImageLoadListener() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    // On success the image is shown and the loading overlay removed.
                    imageView.setVisibility(View.VISIBLE);
                    loadingRoot.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    loadingRoot.setVisibility(View.GONE);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setImageResource(R.drawable.ic_rosegal_middle);
                }
            });
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick();
                }
            }
        });
        // The page view is also the key object returned to the pager, which `isViewFromObject` and
        // `destroyItem` rely on.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager can call this many times for the same page, for example while a swipe settles.
        // The comparison makes the listener fire once per new position: moving from 0 to 1 reports
        // 1 a single time.
        if (currentPosition != position) {
            currentPosition = position;
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        // Replaces the list reference only; call `notifyDataSetChanged` afterwards so the pager
        // recounts and rebuilds its pages.
        this.imageUrls = imageUrls;
    }

    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setOnImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public interface OnImageClickListener {
        void onImageClick();
    }
}
