/*
 * Pages through product pictures, inflating one image page per position and loading the picture's
 * original URL with GlobalImageLoader while a loading indicator shows. The page view itself is the
 * key object that instantiateItem returns, destroyItem removes and isViewFromObject matches.
 * Tapping an image calls onBackPressed on the context. getCount and getPicture read the list
 * passed to setPictures, which does not notify the pager.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.fz.imageloader.GlobalImageLoader;
import com.fz.imageloader.ImageRequest;
import com.fz.imageloader.RequestListener;
import com.fz.imageloader.widget.RatioImageView;
import com.valvato.app.rosegal.entitys.GoodsPicture;
import com.rosegal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品图片adapter
 */
public class GoodsPictureAdapter extends PagerAdapter {
    private final Context context;
    private final LayoutInflater inflater;

    private List<GoodsPicture> pictures = new ArrayList<>();
    /**
     * Starts at -1 so the first setPrimaryItem call always records a position; the value is only
     * stored.
     */
    private int currentPosition = -1;

    public GoodsPictureAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_detailed_image_view, container, false);
        RatioImageView imageView = view.findViewById(R.id.detailed_imageview_main);
        final LinearLayout loadingRoot = view.findViewById(R.id.goods_loading_root);
        GoodsPicture picture = getPicture(position);
        // With no picture, the page is added without an image and keeps the loading root's layout
        // default.
        if (picture != null) {
            loadingRoot.setVisibility(View.VISIBLE);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The tap closes the screen through onBackPressed, which needs the context to be an
            // Activity.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) context).onBackPressed();
                }
            });
            GlobalImageLoader.getInstance().load(
                    new ImageRequest.Builder()
                            .setLoaderListener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onResourceReady(final Bitmap resource, final int width, final int height) {
                                    // Success and error both hide the loading indicator.
                                    loadingRoot.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onError(final Exception e) {
                                    loadingRoot.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .setPlaceholderId(R.drawable.common_place_holder)
                            .setErrorId(R.drawable.common_place_holder)
                            .setShowBitmap(true)
                            .setImageUrl(picture.getImgOriginal())
                            .setTargetView(imageView)
                            .build()
            );
        }
        container.addView(view);
        return view;
    }

    private GoodsPicture getPicture(final int position) {
        // Checks only that the list is non-empty, not the range, so the position must be below the
        // list size.
        return pictures != null && pictures.size() > 0 ? pictures.get(position) : null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Records the position only when the primary page changes.
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Keeps the caller's list by reference; call notifyDataSetChanged on the pager afterwards.
     */
    public void setPictures(final ArrayList<GoodsPicture> pictures) {
        this.pictures = pictures;
    }
}
