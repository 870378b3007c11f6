/*
 * Turns a CropRequest into an intent for the system crop action and passes back the raw result.
 * The cropped image goes to the request's output uri, which the caller reads itself. The read and
 * write grant flags let the crop app reach both uris.
 */
package com.syronia.selector.result.contract;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syronia.selector.result.CropRequest;

/**
 * Crops an image with the system crop action into the request's output; the result is the crop
 * app's plain activity result (the output uri is the request's).
 */
public class CropContract extends ActivityResultContract<CropRequest, ActivityResult> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, CropRequest input) {
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(input.source, "image/*")
                .putExtra("crop", "true")
                .putExtra("scale", input.freeStyle)
                .putExtra(MediaStore.EXTRA_OUTPUT, input.output)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (input.aspectX > 0 && input.aspectY > 0) {
            // Ratios are sent as integers scaled by 100 so that fractions survive: 16 by 9 becomes
            // 1600 by 900, and 1.5 by 1 becomes 150 by 100.
            intent.putExtra("aspectX", (int) (input.aspectX * 100)).putExtra("aspectY", (int) (input.aspectY * 100));
        }
        // The size is sent only when both values are positive, so the default 0 leaves the output
        // size to the crop app.
        if (input.maxWidth > 0 && input.maxHeight > 0) {
            intent.putExtra("outputX", input.maxWidth).putExtra("outputY", input.maxHeight);
        }
        return intent;
    }

    @Override
    public ActivityResult parseResult(int resultCode, @Nullable Intent intent) {
        return new ActivityResult(resultCode, intent);
    }
}
