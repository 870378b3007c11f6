/*
 * Handles the response of a JSON POST queued by HttpManager.requestApi on the OkHttp network
 * thread. It logs the request and reads a 200 body as a JSON object, turning code and message into
 * a BaseResponse and posting PostSuccessRunnable with the data text. A non-200 status, a parse
 * error or any Throwable goes through onFailure, which logs and posts PostFailureRunnable to the
 * manager's main-thread handler.
 */
package app.http;

import com.valvato.hqpay.model.BaseResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import logging.Logger;

class PostCallback implements Callback {
    /**
     * The final https-prefixed URL, used only in failure logs; response logs use urlBuilder
     * instead.
     */
    final String url;
    final String requestParams;
    final ResultCallback callback;
    final StringBuilder urlBuilder;
    final Class responseType;
    final HttpManager outer;

    PostCallback(HttpManager outer, String url, String requestParams, ResultCallback callback, StringBuilder urlBuilder, Class responseType) {
        this.outer = outer;
        this.url = url;
        this.requestParams = requestParams;
        this.callback = callback;
        this.urlBuilder=urlBuilder;
        this.responseType = responseType;
    }

    public void onFailure(Call call, final IOException e) {
        Logger.log("App-HttpManager-HQPayHttp", "request uri:" + this.url + "\npostRequest param:" + this.requestParams);
        e.printStackTrace();
        outer.mainHandler.post(new PostFailureRunnable(this, e));
    }

    public void onResponse(Call call, Response response) {
        // This is logged before the status check, so every response, successful or not, records
        // its request.
        Logger.log("App-HttpManager-HQPayHttp", "postRequest url:" + urlBuilder.toString() + "\npostRequest param:" + this.requestParams);

        try {
            if (response.code() == 200) {
                String responseBody = response.body().string();
                Logger.log("App-HttpManager-HQPayHttp", responseBody);
                // With no callback the body is read, logged and dropped.
                if (this.callback != null) {
                    JSONObject object;
                    try {
                        object = new JSONObject(responseBody);
                        int code = object.optInt("code");
                        String message = object.optString("message");
                        // The opt accessors give 0 and an empty string for missing keys, and a
                        // nested data object arrives as its JSON text.
                        String data = object.optString("data");
                        final BaseResponse baseResponse = new BaseResponse(code, message);
                        final String dataJson = data;

                        outer.mainHandler.post(new PostSuccessRunnable(this, baseResponse, dataJson));
                    } catch (Exception e) {
                        // A body that is not a JSON object is reported to the callback as a
                        // failure.
                        e.printStackTrace();
                        // Wrapping the exception as a cause makes the message its toString, the
                        // exception class name followed by its text, and PostFailureRunnable puts
                        // that text in the ApiError.
                        onFailure(call, new IOException(e));
                    }
                }
            } else {
                Logger.log("App-HttpManager-HQPayHttp", "response error.code:" + response.code() + ";msg:" + response.message());
                onFailure(call, new IOException(response.message()));
            }

            response.body().close();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Any Throwable is reported with this fixed message.
            onFailure(call, new IOException("OutOfMemoryError"));
        }
    }

}
