/*
 * Collects request parameters in insertion order and turns them into OkHttp request bodies.
 * Depending on the jsonParams flag the body is a form or a JSON object; a separate method builds a
 * multipart form that also adds the files. The urlParams map is the lock for all three maps, so a
 * put and a body build never interleave.
 */
package com.fz.okhttp.params;

import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 请求参数：按 jsonParams 生成表单或 JSON 请求体
 */
public class OkRequestParams {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    protected final Map<String, Object> urlParams = new LinkedHashMap<>();
    protected final Map<String, File> fileParams = new LinkedHashMap<>();
    /**
     * Content type for each file key, kept beside fileParams under the same key; it may hold null.
     */
    protected final Map<String, String> fileTypes = new LinkedHashMap<>();
    private boolean jsonParams;

    /**
     * A null key or value is ignored.
     */
    public OkRequestParams put(String key, Object value) {
        // A repeated key replaces the value but keeps its first position, as LinkedHashMap does.
        if (key != null && value != null) {
            synchronized (urlParams) {
                urlParams.put(key, value);
            }
        }
        return this;
    }

    /**
     * A file part for createFileRequestBody. A null key or file is ignored.
     */
    public OkRequestParams put(String key, File file, String contentType) {
        if (key != null && file != null) {
            synchronized (urlParams) {
                fileParams.put(key, file);
                fileTypes.put(key, contentType);
            }
        }
        return this;
    }

    public Object get(String key) {
        synchronized (urlParams) {
            return urlParams.get(key);
        }
    }

    public void remove(String key) {
        synchronized (urlParams) {
            urlParams.remove(key);
        }
    }

    public Map<String, Object> getUrlParams() {
        return urlParams;
    }

    public void setJsonParams(boolean jsonParams) {
        this.jsonParams = jsonParams;
    }

    public boolean isJsonParams() {
        return jsonParams;
    }

    /**
     * A JSON object of the parameters when jsonParams is set, otherwise a form body.
     */
    public RequestBody createRequestBody() {
        synchronized (urlParams) {
            if (jsonParams) {
                // Only urlParams are written; files are left out.
                return RequestBody.create(new JSONObject(urlParams).toString(), JSON_MEDIA_TYPE);
            }
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
                // Each value becomes its String.valueOf text: put("page", 2) sends page=2, and a
                // Boolean true sends true.
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return builder.build();
        }
    }

    /**
     * A multipart form of the parameters and the files.
     */
    public RequestBody createFileRequestBody() {
        synchronized (urlParams) {
            // jsonParams plays no part here; the result is always a multipart form.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                String type = fileTypes.get(entry.getKey());
                // A null type gives a part with no media type.
                RequestBody body = RequestBody.create(entry.getValue(), type == null ? null : MediaType.parse(type));
                builder.addFormDataPart(entry.getKey(), entry.getValue().getName(), body);
            }
            // OkHttp's build throws when there are no params and no files, since a multipart body
            // needs at least one part.
            return builder.build();
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        synchronized (urlParams) {
            for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
                if (result.length() > 0) {
                    result.append("&");
                }
                // Example: put("a", 1) then put("b", "x c") gives a=1&b=x c; nothing is
                // URL-encoded.
                result.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return result.toString();
    }
}
