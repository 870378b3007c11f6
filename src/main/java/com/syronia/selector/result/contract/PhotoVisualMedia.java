/*
 * Single-item picker that uses ACTION_GET_CONTENT with the request's MIME type. The openable
 * category limits the choice to content that can be opened as a stream. ImageOnly is the type
 * string callers can pass to ask for images.
 */
package com.syronia.selector.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syronia.selector.result.PickRequest;

/**
 * Picks one item of the request's media type from the gallery; null when cancelled.
 */
public class PhotoVisualMedia extends ActivityResultContract<PickRequest, Uri> {

    public static final String ImageOnly = "image/*";

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PickRequest input) {
        return new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(input.getMediaType());
    }

    @Override
    public Uri parseResult(int resultCode, @Nullable Intent intent) {
        // Any result other than RESULT_OK, or an intent without data, yields null, so callers must
        // treat null as cancelled.
        return resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
    }
}
