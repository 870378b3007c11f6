/*
 * Subclass of Glide's RequestBuilder whose overrides each call the base method of the same name
 * with the same arguments and cast the result back to ImageRequestBuilder. This way, chained calls
 * keep this type instead of falling back to RequestBuilder. It adds no state; all options live in
 * the base builder. Because the constructor is package-private, instances come only from code in
 * this package, such as ImageRequestManager.as. Each cast holds only while the base method returns
 * this builder or a copy made through clone.
 */
package com.valvato.app.rosegal.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Generic transcode class request builder
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
	/**
	 * Passes every argument straight to the base; transcodeCls fixes TranscodeType, for example
	 * Drawable.class for a Drawable builder.
	 */
	ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeCls, @NonNull Context context) {
		super(glide, requestManager, transcodeCls, context);
	}
	
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> r0(@NonNull Transformation<Bitmap> transformation) {
		// Callers should keep chaining on the returned value, because the cast only changes the
		// static type of whatever the base returns.
		return (ImageRequestBuilder<TranscodeType>) super.r0(transformation);
	}
	
	@Override
	@NonNull
	public ImageRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
		// Accepts only transitions for TranscodeType or a supertype of it, as the base signature
		// requires.
		return (ImageRequestBuilder<TranscodeType>) super.transition(transitionOptions);
	}
	
	@Override
	@NonNull
	public ImageRequestBuilder<TranscodeType> t0(boolean isRequired) {
		return (ImageRequestBuilder<TranscodeType>) super.t0(isRequired);
	}
	
	@Override
	@NonNull
	public ImageRequestBuilder<TranscodeType> u0(RequestListener<TranscodeType> requestListener) {
		// The listener must be typed to TranscodeType, so a Drawable builder takes a
		// RequestListener<Drawable>.
		return (ImageRequestBuilder<TranscodeType>) super.u0(requestListener);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
		// The wildcard accepts any options subtype, so plain RequestOptions and
		// ImageRequestOptions both fit.
		return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
	}
	
	// Result of the base no-argument option c(), typed as this builder
	@NonNull
	public ImageRequestBuilder<TranscodeType> typedSelf() {
		return (ImageRequestBuilder<TranscodeType>) super.c();
	}
	
	@Override
	public ImageRequestBuilder<TranscodeType> clone() {
		// Object.clone keeps the runtime class, so the copy from super.clone is an
		// ImageRequestBuilder and this cast holds.
		return (ImageRequestBuilder<TranscodeType>) super.clone();
	}
	
	@Override
	@NonNull
	public ImageRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
		// Class<?> lets any resource class through; checking it is left to the base.
		return (ImageRequestBuilder<TranscodeType>) super.decode(resourceClass);
	}
	
	@Override
	@NonNull
	public ImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
		return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
		return (ImageRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> j(int resourceId) {
		// The int argument is passed on unchanged, 0 included.
		return (ImageRequestBuilder<TranscodeType>) super.j(resourceId);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> k(Drawable errorDrawable) {
		return (ImageRequestBuilder<TranscodeType>) super.k(errorDrawable);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> l(int resourceId) {
		return (ImageRequestBuilder<TranscodeType>) super.l(resourceId);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> o(Drawable placeholderDrawable) {
		return (ImageRequestBuilder<TranscodeType>) super.o(placeholderDrawable);
	}
	
	@Override
	@NonNull
	public ImageRequestBuilder<TranscodeType> I0(RequestListener<TranscodeType> requestListener) {
		// Same listener typing as u0: a RequestListener of TranscodeType is required.
		return (ImageRequestBuilder<TranscodeType>) super.I0(requestListener);
	}
	
	@Override
	@NonNull
	public ImageRequestBuilder<TranscodeType> load(Uri resourceUri) {
		// These load overloads mirror the base ones, so overload resolution keeps choosing the
		// same target. A Uri, File, Integer or String argument picks its matching overload, and
		// anything typed as Object picks load(Object).
		return (ImageRequestBuilder<TranscodeType>) super.load(resourceUri);
	}
	
	@Override
	@NonNull
	public ImageRequestBuilder<TranscodeType> load(File file) {
		return (ImageRequestBuilder<TranscodeType>) super.load(file);
	}
	
	@Override
	@NonNull
	public ImageRequestBuilder<TranscodeType> load(Integer resourceId) {
		return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
	}
	
	@Override
	@NonNull
	public ImageRequestBuilder<TranscodeType> load(Object model) {
		return (ImageRequestBuilder<TranscodeType>) super.load(model);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	@NonNull
	public ImageRequestBuilder<TranscodeType> load(String string) {
		// Only this overload carries @SuppressWarnings; its cast is the same as in the other
		// overloads.
		return (ImageRequestBuilder<TranscodeType>) super.load(string);
	}
	
	@Override
	@NonNull
	public ImageRequestBuilder<TranscodeType> U() {
		return (ImageRequestBuilder<TranscodeType>) super.U();
	}
	
	@Override
	@Deprecated
	@NonNull
	public ImageRequestBuilder<TranscodeType> T0(float sizeMultiplier) {
		// Marked @Deprecated here as well, so calls to T0 on this type still raise the deprecation
		// warning.
		return (ImageRequestBuilder<TranscodeType>) super.T0(sizeMultiplier);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> V() {
		return (ImageRequestBuilder<TranscodeType>) super.V();
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> W() {
		return (ImageRequestBuilder<TranscodeType>) super.W();
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> X() {
		return (ImageRequestBuilder<TranscodeType>) super.X();
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> override(int width, int height) {
		// Width and height are passed to the base unchanged.
		return (ImageRequestBuilder<TranscodeType>) super.override(width, height);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> d0(int resourceId) {
		return (ImageRequestBuilder<TranscodeType>) super.d0(resourceId);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> e0(Drawable placeholderDrawable) {
		return (ImageRequestBuilder<TranscodeType>) super.e0(placeholderDrawable);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
		return (ImageRequestBuilder<TranscodeType>) super.priority(priority);
	}
	
	@NonNull
	@Override
	public <Y> ImageRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
		// The type parameter Y ties the value to the Option's type, so a mismatched pair does not
		// compile.
		return (ImageRequestBuilder<TranscodeType>) super.set(option, value);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
		return (ImageRequestBuilder<TranscodeType>) super.signature(signature);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> m0(float sizeMultiplier) {
		return (ImageRequestBuilder<TranscodeType>) super.m0(sizeMultiplier);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> n0(boolean skipMemoryCache) {
		return (ImageRequestBuilder<TranscodeType>) super.n0(skipMemoryCache);
	}
	
	@NonNull
	@Override
	public ImageRequestBuilder<TranscodeType> theme(Resources.Theme theme) {
		// A null theme is passed through as is, since this parameter is not marked @NonNull.
		return (ImageRequestBuilder<TranscodeType>) super.theme(theme);
	}
	
	
}
