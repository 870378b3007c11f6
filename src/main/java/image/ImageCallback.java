package image;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import ta.ImageTarget;

/**
 * 裁剪出来的图像的回调
 *
 */
public interface ImageCallback {
    /**
     * @param bitmap    裁剪出来的图像的Bitmap
     * @param cropRect  裁剪区域
     * @param source    图像本来的URI
     */
    void onSuccess(@NonNull Bitmap bitmap, @NonNull ImageTarget cropRect, @NonNull Uri source, Uri imageUri);

    /**
     * Receives the exception when producing the cropped image fails.
     */
    void onFailure(@NonNull Exception e);
}
