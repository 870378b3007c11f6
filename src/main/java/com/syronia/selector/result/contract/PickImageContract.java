/*
 * Camera capture contract. The input file becomes a content uri from the FileProvider whose
 * authority is the package name plus .fileProvider, and the camera app writes the photo there.
 * parseResult passes back only the result code and intent, so the photo is read from the input's
 * file.
 */
package com.syronia.selector.result.contract;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.syronia.selector.result.CameraInput;
import com.syronia.selector.result.CameraInputs;

/**
 * Takes a photo with the camera app into the input's file (shared through the app's FileProvider);
 * the result is the camera's plain activity result.
 */
public class PickImageContract extends ActivityResultContract<CameraInput, ActivityResult> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, CameraInput input) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths that
        // provider exposes.
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", CameraInputs.fileOf(input));
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Override
    public ActivityResult parseResult(int resultCode, @Nullable Intent intent) {
        return new ActivityResult(resultCode, intent);
    }
}
