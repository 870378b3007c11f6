/*
 * Glide bitmap transformation that draws the input onto a same-size ARGB_8888 bitmap with rounded
 * corners of a fixed radius. It then paints the bottom corners square, so only the top corners
 * stay round. All instances compare equal and feed the same constant into the disk cache key, so
 * they share cached results.
 */
package com.valvato.app.rosegal.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {
	private final String id;

	/**
	 * Radius in bitmap pixels, used both for the rounded rectangle and for the bottom squares.
	 */
	private static float CORNER_RADIUS = 4;
	/**
	 * 底部是否添加圆角
	 */
	private boolean roundBottom;

	public RoundedCornersTransformation() {
		id = "com.valvato.app.rosegal.glide";
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		try {
			messageDigest.update(id.getBytes("UTF-8"));
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}

	@Override
	protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		if (toTransform == null) {
			return null;
		}

		// The output size follows the input bitmap; outWidth and outHeight are not used.
		Bitmap result = bitmapPool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		RectF rectF = new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight());
		//绘制圆角矩形
		canvas.drawRoundRect(rectF, CORNER_RADIUS, CORNER_RADIUS, paint);

		// roundBottom keeps its default of false, so both 4x4 squares are drawn. For a 200x100
		// bitmap they cover x 0-4 and x 196-200 over y 96-100.
		if (!roundBottom) {
			//绘制左下角正方形
			canvas.drawRect(0, rectF.bottom - CORNER_RADIUS, CORNER_RADIUS, rectF.bottom, paint);
			//绘制右下角正方形
			canvas.drawRect(rectF.right - CORNER_RADIUS, rectF.bottom - CORNER_RADIUS, rectF.right, rectF.bottom, paint);
		}

		return result;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RoundedCornersTransformation;
	}

	@Override
	public int hashCode() {
		return -408476953;
	}
}
