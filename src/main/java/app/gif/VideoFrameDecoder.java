/*
 * Adapts a FrameDecoder to the Bitmap decoder interface by taking its next frame and wrapping it
 * as a Bitmap resource together with the shared bitmap pool.
 */
package app.gif;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import decoding.DecodeOptions;
import decoding.Decoder;
import framedecoder.FrameDecoder;
import pool.BitmapRecyclePool;

public final class VideoFrameDecoder implements Decoder<FrameDecoder,Bitmap> {
    private final BitmapRecyclePool bitmapPool;

    public VideoFrameDecoder(BitmapRecyclePool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull FrameDecoder source, int width, int height, @NonNull DecodeOptions options) {
        // width, height and options are ignored, so the frame is used at whatever size nextFrame
        // returns.
        return BitmapResource.obtain(source.nextFrame(),bitmapPool);
    }

    @Override
    public boolean handles(@NonNull FrameDecoder source, @NonNull DecodeOptions options) {
        // Accepts every FrameDecoder regardless of the options.
        return true;
    }
}
