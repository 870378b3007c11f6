/*
 * Gallery picker that returns a list of uris. createIntent saves the request's count in a field,
 * and parseResult later uses that field as a cap. The same instance must therefore build the
 * intent before it parses the result; until then the cap is Integer.MAX_VALUE.
 */
package com.syronia.selector.result.contract;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.syronia.selector.result.PickRequest;

/**
 * Picks up to the request's count of items from the gallery; an empty list when cancelled.
 */
public class MultiPickContract extends ActivityResultContract<PickRequest, List<Uri>> {

    private int maxCount = Integer.MAX_VALUE;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PickRequest input) {
        maxCount = input.getMaxCount();
        return new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(input.getMediaType())
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
    }

    @Override
    public List<Uri> parseResult(int resultCode, @Nullable Intent intent) {
        List<Uri> uris = new ArrayList<>();
        // A cancelled pick or a missing intent gives an empty list, never null.
        if (resultCode != Activity.RESULT_OK || intent == null) return uris;
        ClipData clipData = intent.getClipData();
        // Several selections arrive in ClipData and are cut at maxCount, so 5 chosen with a cap of
        // 3 keeps the first 3. Without ClipData, the single uri from getData is used.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount() && uris.size() < maxCount; i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        return uris;
    }
}
