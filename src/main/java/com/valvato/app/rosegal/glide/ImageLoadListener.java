/*
 * Callback interface that receives the decoded bitmap, or is told the load failed.
 */
package com.valvato.app.rosegal.glide;

import android.graphics.Bitmap;

public interface ImageLoadListener {
	
	/**
	 * 加载完成
	 */
	void onLoaded(Bitmap bitmap);
	
	/**
	 * 加载失败
	 */
	void onError();
}
