/*
 * Static helper over Glide that supplies preset ImageLoadConfig objects, public load entry points
 * and cache helpers. Every public load method passes its model into the private load. That method
 * picks a config, wraps http strings in a GlideUrl, turns the config into RequestOptions and
 * starts the request into the ImageView. When a listener is given, setListener turns the decoded
 * drawable into a Bitmap for ImageLoadListener. The presets are built when the class is
 * initialized and call getPlaceholder, which reads BaseApplication's context, so that context must
 * exist before ImageLoader is first used.
 */
package com.valvato.app.rosegal.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.LocaleUtil;
import app.utils.LogUtil;
import com.welneren.banner.ConfigBuilder;
import com.rosegal.R;
import com.fenvatec.library.BaseApplication;

import com.valvato.app.rosegal.util.StringUtils;

import java.io.File;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;

@SuppressLint("CheckResult")
public class ImageLoader {
	/**
	 * Used whenever a non-GIF load gets a null config; crop type 2 becomes CenterInside in load.
	 */
	public static final ImageLoadConfig defaultConfig = new ImageLoadConfig.Builder().setCropType(2).setAsBitmap(true).setPlaceholderDrawable(getPlaceholder()).setErrorDrawable(getPlaceholder()).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL).setPriority(ImageLoadConfig.LoadPriority.HIGH).build();
	
	//仅适用头像
	public static ImageLoadConfig avatarConfig = new ImageLoadConfig.Builder().setCropType(2).setAsBitmap(true).setCropCircle(true).setPlaceholderResId(R.drawable.ic_default_avatar).setErrorResId(R.drawable.ic_default_avatar).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setPriority(ImageLoadConfig.LoadPriority.HIGH).build();
	
	//gif 图片
	public static final ImageLoadConfig gifConfig = new ImageLoadConfig.Builder().setCropType(2).setAsGif(true).setPlaceholderDrawable(getPlaceholder()).setErrorDrawable(getPlaceholder()).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL).setPriority(ImageLoadConfig.LoadPriority.HIGH).build();
	
	//gif 头像
	public static final ImageLoadConfig gifAvatarConfig = new ImageLoadConfig.Builder().setCropType(2).setAsGif(true).setPlaceholderResId(R.drawable.ic_default_avatar).setErrorResId(R.drawable.ic_default_avatar).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL).setPriority(ImageLoadConfig.LoadPriority.HIGH).build();
	
	/**
	 * Crop type 0 becomes CenterCrop in load.
	 */
	public static final ImageLoadConfig thumbnailConfig = new ImageLoadConfig.Builder().setCropType(0).setAsBitmap(true).setPlaceholderDrawable(getPlaceholder()).setErrorDrawable(getPlaceholder()).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL).setPriority(ImageLoadConfig.LoadPriority.HIGH).build();
	
	public static final ImageLoadConfig thumbnailCropConfig = new ImageLoadConfig.Builder().setCropType(0).setAsGif(true).setPlaceholderDrawable(getPlaceholder()).setErrorDrawable(getPlaceholder()).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL).setPriority(ImageLoadConfig.LoadPriority.HIGH).build();
	
	/**
	 * Same settings as defaultConfig, but held as a separate instance.
	 */
	public static final ImageLoadConfig bitmapConfig = new ImageLoadConfig.Builder().setCropType(2).setAsBitmap(true).setPlaceholderDrawable(getPlaceholder()).setErrorDrawable(getPlaceholder()).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL).setPriority(ImageLoadConfig.LoadPriority.HIGH).build();
	
	public static final ImageLoadConfig bitmapCropConfig = new ImageLoadConfig.Builder().setCropType(2).setAsGif(true).setPlaceholderDrawable(getPlaceholder()).setErrorDrawable(getPlaceholder()).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL).setPriority(ImageLoadConfig.LoadPriority.HIGH).build();
	
	/**
	 * 清除内存缓存
	 */
	public static void clearMemory() {
		// Glide requires clearMemory to run on the main thread.
		Glide.get(BaseApplication.getAppContext()).clearMemory();
	}
	
	/**
	 * 清除磁盘缓存
	 */
	public static void clearDiskCache() {
		// Glide requires clearDiskCache to run on a background thread; calling it on the main
		// thread throws.
		Glide.get(BaseApplication.getAppContext()).clearDiskCache();
	}
	
	public static ConfigBuilder createBannerConfig() {
		// Auto-play is off, the dp margins are converted to pixels, and titles are shown only when
		// LocaleUtil.isArabic() is true.
		ConfigBuilder configBuilder = new ConfigBuilder.Builder().setAutoPlay(false)
				.setIndicatorBgColor(R.color.transparent).setIndicatorNormalColor(R.color.white).setIndicatorSelectedColor(R.color.common_txt)
				.setIndicatorMarginY(CommonUtils.dpToPx(3.0F)).setIndicatorGravity(ConfigBuilder.IndicatorGravity.CENTER)
				.setTitleHeight(100)
				.setIndicatorMarginX(CommonUtils.dpToPx(4.0F))
				.setTitleVisible(LocaleUtil.isArabic())
				.build();
		return configBuilder;
	}
	
	private static void load(final Context context, ImageView imageView, Object objUrl, ImageLoadConfig config, final ImageLoadListener listener, com.bumptech.glide.load.Transformation<Bitmap> transformation) {
		// A null model is only logged; config stays as the caller passed it, and the request below
		// still runs with it.
		if (objUrl == null) {
			LogUtil.logDebug("ImageLoader", "objUrl is null");
		} else if (objUrl.toString().endsWith(".gif")) {
			if (config != null && config.isCropCircle()) {
				config = gifAvatarConfig;
			} else {
				config = gifConfig;
			}
		} else {
			if (config == null) {
				config = defaultConfig;
			}
		}
		
		try {
			Object rs;
			// Only strings that start with "http" (so "https" too) are wrapped with the image/webp
			// accept header; File, Uri and Integer models go to Glide unchanged.
			if (objUrl != null && !StringUtils.isBlank(objUrl.toString()) && objUrl.toString().startsWith("http")) {
				rs = new GlideUrl(objUrl.toString()
						, new LazyHeaders.Builder()
						.addHeader("accept", "image/webp")
						.build());
			} else {
				rs = objUrl;
			}
			// Each option call below changes this fresh instance in place, so their return values
			// are not kept.
			BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
			// Always asks for a Drawable, so the result may be a BitmapDrawable, a GifDrawable or
			// another type, which setListener sorts out.
			RequestBuilder requestBuilder = Glide.with(context).asDrawable().load(rs);
			
			BitmapTransformation bitmapTransformation;
			// Crop type 0 maps to CenterCrop and 2 to CenterInside; any other value, such as 1,
			// falls to FitCenter.
			if (config.getCropType() == 0) {
				bitmapTransformation = new CenterCrop();
			} else if (config.getCropType() == 2) {
				bitmapTransformation = new CenterInside();
			} else {
				bitmapTransformation = new FitCenter();
			}
			
			com.bumptech.glide.load.MultiTransformation<Bitmap> multi;
			// Order matters: the caller's transformation runs first, then the crop or fit step.
			// For example, corners are rounded before CenterInside scales the bitmap.
			if (transformation != null) {
				multi = new com.bumptech.glide.load.MultiTransformation<>(transformation, bitmapTransformation);
			} else {
				multi = new com.bumptech.glide.load.MultiTransformation<>(bitmapTransformation);
			}
			// The circle crop is added last, so the final shape is a circle whatever the earlier
			// steps did.
			if (config.isCropCircle()) {
				multi = new com.bumptech.glide.load.MultiTransformation<>(multi, new CircleCrop());
			}
			
			requestOptions.transform(multi);
			// Gives animated WebP results the same transformation chain as static bitmaps.
			requestOptions.optionalTransform(WebpDrawable.class, new com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(multi));
			requestOptions.onlyRetrieveFromCache(config.isOnlyRetrieveFromCache());
			// The config's enums are turned into Glide values through getStrategy and getPriority.
			requestOptions.diskCacheStrategy(config.getDiskCacheStrategy().getStrategy()).skipMemoryCache(config.isSkipMemoryCache()).onlyRetrieveFromCache(config.isOnlyRetrieveFromCache()).priority(config.getPriority().getPriority());
			config.isUseSignature();
			
			if (config.getAnimResId() != null) {
				requestBuilder.transition(com.bumptech.glide.GenericTransitionOptions.with(config.getAnimResId()));
			}
			
			// A value above 0 is passed as a size multiplier for a thumbnail request.
			if (config.getThumbnail() > 0) {
				requestBuilder.thumbnail(config.getThumbnail());
			}
			
			if (config.getErrorResId() != null) {
				requestOptions.error(config.getErrorResId());
			}
			
			// When a config sets both, this drawable call comes after the resource id, and in
			// Glide the drawable replaces the id.
			if (config.getErrorDrawable() != null) {
				requestOptions.error(config.getErrorDrawable());
			}
			
			if (config.getPlaceholderResId() != null) {
				requestOptions.placeholder(config.getPlaceholderResId());
			}
			
			// As with the error drawable, a placeholder drawable replaces a placeholder resource
			// id set just before.
			if (config.getPlaceholderDrawable() != null) {
				requestOptions.placeholder(config.getPlaceholderDrawable());
			}
			
			// A fixed pixel size from the config replaces the size Glide would take from the view.
			if (config.getSize() != null) {
				requestOptions.override(config.getSize().getWidth(), config.getSize().getHeight());
			}
			
			if (listener != null) {
				setListener(requestBuilder, listener);
			}
			
			// Glide requires into(ImageView) to be called on the main thread.
			requestBuilder.apply(requestOptions).into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
			// Only a positive error resource id is shown here; configs that set only an error
			// drawable, like defaultConfig, leave the view unchanged.
			if (imageView != null && config != null && config.getErrorResId() != null && config.getErrorResId() > 0) {
				imageView.setImageResource(config.getErrorResId());
			}
		}
	}
	
	public static void load(ImageView imageView, int resId) {
		// The int is boxed to Integer, so it is not an http string and goes to Glide as a resource
		// id, with defaultConfig.
		load(imageView.getContext(), imageView, resId, null, null, null);
	}
	
	public static void loadFile(ImageView imageView, File file) {
		// A File model with a null config, so defaultConfig applies, unless the path ends in
		// ".gif".
		load(imageView.getContext(), imageView, file, null, null, null);
	}
	
	public static void loadFileWithConfig(ImageView imageView, File file, ImageLoadConfig config, ImageLoadListener listener, com.bumptech.glide.load.Transformation<Bitmap> transformation) {
		load(imageView.getContext(), imageView, file, config, listener, transformation);
	}
	
	public static void loadUrl(ImageView imageView, String url) {
		// Passes defaultConfig explicitly, with no listener or extra transformation.
		loadUrlWithConfig(imageView, url, defaultConfig);
	}
	
	public static void loadUrlWithConfig(ImageView imageView, String url, ImageLoadConfig config) {
		loadUrlWithTransformation(imageView, url, config, null, null);
	}
	
	public static void loadUrlWithListener(ImageView imageView, String url, ImageLoadConfig config, ImageLoadListener listener) {
		loadUrlWithTransformation(imageView, url, config, listener, null);
	}
	
	public static void loadUrlWithTransformation(ImageView imageView, String url, ImageLoadConfig config, ImageLoadListener listener, com.bumptech.glide.load.Transformation<Bitmap> transformation) {
		// Every URL entry point ends here; imageView must be non-null because its context is read
		// first.
		load(imageView.getContext(), imageView, url, config, listener, transformation);
		
	}
	
	public static void loadUri(ImageView imageView, Uri uri, ImageLoadConfig config, ImageLoadListener listener) {
		load(imageView.getContext(), imageView, uri, config, listener, null);
	}
	
	public final static ImageLoadConfig createConfig(int width, int height) {
		// Uses crop type 2, which becomes CenterInside.
		return createConfigWithRadius(width, height, 2);
	}
	
	public final static ImageLoadConfig createConfigWithRadius(int width, int height, int cropType) {
		// Despite the method name, the third argument is used as the crop type: 0 gives
		// CenterCrop, 2 gives CenterInside, anything else gives FitCenter.
		return new ImageLoadConfig.Builder().setCropType(cropType).setAsBitmap(true).setPlaceholderDrawable(getPlaceholder()).setErrorDrawable(getPlaceholder()).setSize(new ImageLoadConfig.OverrideSize(width, height)).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL).setPriority(ImageLoadConfig.LoadPriority.HIGH).build();
	}
	
	public static Drawable getPlaceholder() {
		// Each call fetches the drawable again through AppCompatResources, using the application
		// context.
		return androidx.appcompat.content.res.AppCompatResources.getDrawable(BaseApplication.getAppContext(), R.drawable.common_place_holder);
	}
	
	/**
	 * The listener is attached to the request builder before apply and into run.
	 */
	private static void setListener(RequestBuilder requestBuilder, final ImageLoadListener listener) {
		requestBuilder.listener(new RequestListener<Object>() {
			
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
				// The listener hears about the failure before the exception is printed and logged.
				listener.onError();
				if (e != null) {
					e.printStackTrace();
					LogUtil.logDebug("ImageLoader", "setListener>>>>>onException:" + e.getMessage());
				}
				// Returning false lets Glide go on and show the error drawable on the target.
				return false;
			}
			
			@Override
			public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
				// A static image comes back as a BitmapDrawable, and its backing bitmap is passed
				// on.
				if (resource instanceof BitmapDrawable) {
					listener.onLoaded(((BitmapDrawable) resource).getBitmap());
				} else if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
					// For a GIF, only the first frame is passed to the listener.
					listener.onLoaded(((com.bumptech.glide.load.resource.gif.GifDrawable) resource).getFirstFrame());
				} else {
					// Any other drawable type is reported as an error; returning false still lets
					// Glide set it on the view.
					listener.onError();
				}
				return false;
			}
		});
	}
	
	public static void preloadResource(int resId) {
		// Loads nothing; the int is passed to Glide's trimMemory as its trim level.
		Glide.get(BaseApplication.getAppContext()).trimMemory(resId);
	}
	
}
