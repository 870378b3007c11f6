// Stand-in for Huawei Mobile Services (com.huawei.hms, not served by any registry): the cloud
// product vision search. The image goes as a JPEG POST to "visionsearch" under the backend base
// URL in system property rosegal.backend, which answers {"products":[{"productId":..,
// "customContent":..}]} from its catalogue; with the property unset there is no match. The
// result comes through a (served) play-services Task.
package com.huawei.hms.mlsdk.productvisionsearch.cloud;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.productvisionsearch.MLProductVisionSearch;
import com.huawei.hms.mlsdk.productvisionsearch.MLVisionSearchProduct;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MLRemoteProductVisionSearchAnalyzer {

    private final MLRemoteProductVisionSearchAnalyzerSetting setting;

    public MLRemoteProductVisionSearchAnalyzer(MLRemoteProductVisionSearchAnalyzerSetting setting) {
        this.setting = setting;
    }

    public Task<List<MLProductVisionSearch>> asyncAnalyseFrame(MLFrame frame) {
        final TaskCompletionSource<List<MLProductVisionSearch>> source = new TaskCompletionSource<>();
        final String base = System.getProperty("rosegal.backend");
        if (base == null || base.isEmpty()) {
            source.setResult(Collections.emptyList());
            return source.getTask();
        }
        final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.getPreviewBitmap().compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        new Thread(() -> {
            try {
                source.setResult(search(base, jpeg.toByteArray()));
            } catch (Exception e) {
                source.setException(new MLException(String.valueOf(e.getMessage()), MLException.INTERNAL));
            }
        }, "visionsearch").start();
        return source.getTask();
    }

    private List<MLProductVisionSearch> search(String base, byte[] image) throws Exception {
        Uri.Builder uri = Uri.parse(base.endsWith("/") ? base : base + "/").buildUpon()
                .appendPath("visionsearch")
                .appendQueryParameter("limit", String.valueOf(setting.getLargestNumOfReturns()));
        if (setting.getProductSetId() != null) {
            uri.appendQueryParameter("productSetId", setting.getProductSetId());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "image/jpeg");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(image);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("visionsearch answered HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONArray items = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8))
                    .optJSONArray("products");
            List<MLVisionSearchProduct> products = new ArrayList<>();
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                products.add(new MLVisionSearchProduct(item.optString("productId"), item.optString("customContent")));
            }
            if (products.isEmpty()) {
                return Collections.emptyList();
            }
            return Collections.singletonList(new MLProductVisionSearch(products));
        } finally {
            connection.disconnect();
        }
    }

    /** Nothing is held between searches. */
    public void stop() {
    }
}
