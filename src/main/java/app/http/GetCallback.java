/*
 * Handles the response of a GET queued by HttpManager.requestApi on the OkHttp network thread. A
 * 200 body is read as a JSON object; its code and message become a BaseResponse, and its data text
 * goes to GetSuccessRunnable. A non-200 status, a parse error or any Throwable goes through
 * onFailure to GetFailureRunnable. Both runnables are posted to the manager's main-thread handler,
 * so the ResultCallback runs only on the main thread.
 */
package app.http;

import com.valvato.hqpay.model.BaseResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import logging.Logger;

class GetCallback implements Callback {
    final StringBuilder urlBuilder;
    final String requestParams;
    final ResultCallback callback;
    /**
     * Raw Class; GetSuccessRunnable compares its name with String to choose between raw text and
     * JsonUtils conversion.
     */
    final Class responseType;
    final HttpManager outer;

    GetCallback(HttpManager outer, StringBuilder urlBuilder, String requestParams, ResultCallback callback, Class responseType) {
        this.outer = outer;
        this.urlBuilder = urlBuilder;
        this.requestParams = requestParams;
        this.callback = callback;
        this.responseType = responseType;
    }

    public void onFailure(Call call, final IOException e) {
        e.printStackTrace();
        Logger.log("App-HttpManager-HQPayHttp", "postRequest url:" + urlBuilder.toString() + "\npostRequest param:" + requestParams);
        // Posting keeps onError on the main thread; the null check on the callback happens inside
        // the runnable.
        outer.mainHandler.post(new GetFailureRunnable(this, e));
    }

    /**
     * 结果数据包含code、message和data，data解析为responseType对应的实体类
     */
    public void onResponse(Call call, Response response) throws IOException {

        try {
            if (response.code() == 200) {
                Logger.log("App-HttpManager-HQPayHttp", "postRequest url:" + urlBuilder.toString() + "\npostRequest param:" + requestParams);
                String responseBody = response.body().string();
                Logger.log("App-HttpManager-HQPayHttp", responseBody);
                // With no callback the body is still read and logged, then dropped.
                if (callback != null) {
                    JSONObject object;
                    try {
                        object = new JSONObject(responseBody);
                        // The opt accessors give 0 and an empty string for missing keys, and a
                        // nested data object comes back as its JSON text, so
                        // {"code":0,"data":{"id":5}} yields code 0, message "" and data {"id":5}.
                        int code = object.optInt("code");
                        String message = object.optString("message");
                        final String data = object.optString("data");
                        final BaseResponse baseResponse = new BaseResponse(code, message);

                        /**
                         * 在主线程中解析业务数据json string 为实体类，与baseResponse一起回调
                         * responseType为String时直接返回json string
                         */
                        outer.mainHandler.post(new GetSuccessRunnable(this, baseResponse, data));
                    } catch (Exception e) {
                        // A body that is not a JSON object is printed and reported through the
                        // failure path.
                        e.printStackTrace();
                        onFailure(call, new IOException(e.getMessage()));
                    }
                }
            } else {
                Logger.log("App-HttpManager-HQPayHttp", "response error.code:" + response.code() + ";msg:" + response.message());
                onFailure(call, new IOException(response.message()));
            }
            response.body().close();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Any Throwable from reading or parsing reaches the callback with this fixed message.
            onFailure(call, new IOException("OutOfMemoryError"));
        }
    }
}
