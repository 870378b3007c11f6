/*
 * Loads an ImageRequest's URL with Glide into its target view. It loads a bitmap when the request
 * asks for one or carries a loader listener, and a drawable otherwise. Both paths add the
 * request's placeholder and error images through applyImages.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fz.imageloader.ImageFetcher;
import com.fz.imageloader.ImageRequest;

/**
 * Loads {@link ImageRequest}s with Glide into their target view.
 */
public class DefaultImageFetcher implements ImageFetcher {

    @Override
    @SuppressWarnings("unchecked")
    public void load(ImageRequest request) {
        // Without a target view there is nothing to load into and no view for Glide.with, so the
        // request is dropped.
        if (request.getTargetView() == null) {
            return;
        }
        if (request.isShowBitmap() || request.getLoaderListener() != null) {
            // The listener is taken as a Bitmap listener, which matches the asBitmap load it is
            // attached to.
            final com.fz.imageloader.RequestListener<Bitmap> listener =
                    (com.fz.imageloader.RequestListener<Bitmap>) request.getLoaderListener();
            RequestBuilder<Bitmap> builder = Glide.with(request.getTargetView()).asBitmap().load(request.getImageUrl());
            if (listener != null) {
                builder = builder.listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // The listener's answer goes back to Glide; true marks the failure as
                        // handled, so Glide does not show the error image itself.
                        return listener.onError(e);
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The listener gets the bitmap and its pixel size; returning true keeps
                        // Glide from setting the bitmap on the view.
                        return listener.onResourceReady(resource, resource.getWidth(), resource.getHeight());
                    }
                });
            }
            applyImages(builder, request).into(request.getTargetView());
        } else {
            RequestBuilder<Drawable> builder = Glide.with(request.getTargetView()).load(request.getImageUrl());
            applyImages(builder, request).into(request.getTargetView());
        }
    }

    private static <T> RequestBuilder<T> applyImages(RequestBuilder<T> builder, ImageRequest request) {
        // An id of 0 means no image was given, so that image is not set.
        if (request.getPlaceholderId() != 0) {
            builder = builder.placeholder(request.getPlaceholderId());
        }
        if (request.getErrorId() != 0) {
            builder = builder.error(request.getErrorId());
        }
        return builder;
    }
}
