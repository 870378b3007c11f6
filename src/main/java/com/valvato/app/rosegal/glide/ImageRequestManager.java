/*
 * RequestManager subclass that hands out ImageRequestBuilder instances and keeps its default
 * options as ImageRequestOptions. The typed methods cast what the base returns, which works
 * because the base creates those builders through the overridden as.
 */
package com.valvato.app.rosegal.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageRequestManager extends RequestManager {
	public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
		super(glide, lifecycle, treeNode, context);
	}
	
	@Override
	protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
		// Options that are already ImageRequestOptions are stored as given; any other
		// RequestOptions is copied into a new ImageRequestOptions through apply, so the stored
		// defaults always have that type.
		if (requestOptions instanceof ImageRequestOptions) {
			super.setRequestOptions(requestOptions);
		} else {
			super.setRequestOptions(new ImageRequestOptions().apply(requestOptions));
		}
	}
	
	@NonNull
	@Override
	public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
		// Every typed builder starts here, with this manager, its Glide, its context and the
		// requested resource class.
		return new ImageRequestBuilder<>(this.glide, this, resourceClass, this.context);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<Bitmap> asBitmap() {
		return (ImageRequestBuilder<Bitmap>) super.asBitmap();
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<Drawable> asDrawable() {
		return (ImageRequestBuilder<Drawable>) super.asDrawable();
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<GifDrawable> asGif() {
		return (ImageRequestBuilder<GifDrawable>) super.asGif();
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<File> o() {
		return (ImageRequestBuilder<File>) super.o();
	}
	
	@Override
	@NonNull
	public ImageRequestBuilder<Drawable> load(String string) {
		return (ImageRequestBuilder<Drawable>) super.load(string);
	}
	
}
