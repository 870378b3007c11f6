/*
 * Supplies a ViewPager with one full-size ImageView per URL, loaded through ImageLoader, and
 * removes each page's view when the pager discards it. The page view itself is the key object
 * returned to the pager, so isViewFromObject is an identity check.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.valvato.app.rosegal.glide.ImageLoader;

import java.util.List;

/**
 * Pages of a review-photo viewer, one image each. A tap on an image toggles the viewer's bars when
 * the context is a BarVisibilityListener.
 */
public class ReviewImgPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> images;
    /**
     * One flag for the whole adapter, not one per page: a tap on any page flips it, so the
     * reported state alternates whichever image is tapped. It starts true, so the first tap
     * reports View.GONE.
     */
    private boolean barsVisible = true;

    public ReviewImgPagerAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    public String getImageUrl(int position) {
        return images.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.loadUrlWithConfig(imageView, images.get(position), ImageLoader.thumbnailConfig);
        imageView.setOnClickListener(v -> {
            // When the context does not implement the listener, taps do nothing and the flag stays
            // unchanged.
            if (context instanceof BarVisibilityListener) {
                barsVisible = !barsVisible;
                ((BarVisibilityListener) context).onVisibilityChanged(barsVisible ? View.VISIBLE : View.GONE);
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
