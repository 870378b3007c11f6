/*
 * Sends payment and performance telemetry as JSON POSTs through HttpRequests.postJson. Each report
 * attaches the token from HQPayManager, and event reports also attach its trace id. Startup
 * reports go to the startup URL; all others go to the event URL. reportNativeEvent copies FPS
 * figures from the current HQPayConfig into the event, serialises it, and hands the body to
 * reportEvent. Responses and errors reach empty callbacks, so callers get no result and failures
 * are not surfaced.
 */
package app.http;

import android.content.Context;

import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.model.PerformanceEvent;
import com.valvato.hqpay.utils.UrlConfig;

import logging.Logger;
import com.valvato.hqpay.config.HQPayManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付事件上报
 */
public class PaymentEventReporter {

    /**
     * 支付过程 事件上报
     */
    public static void reportEvent(Context context, final JSONObject bodyParams) {

        // token 设置
        String token = HQPayManager.getToken();
        // The caller's JSONObject is modified in place; if put throws, the request is still sent
        // with whatever keys were already added.
        try {
            bodyParams.put("token", token);
            bodyParams.put("traceId", HQPayManager.getTraceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequests.postJson(UrlConfig.getEventUrl(), bodyParams, new ResultCallback<String>(){
            @Override
            public void onError(IOException e) {

            }

            @Override
            public void onSuccess(BaseResponse response, String result) {

            }
        });
    }

    /**
     *  _startup 开始请求
     */
    public static void reportStartup(final long requestTime) {
        JSONObject bodyParams = new JSONObject();

            // token 设置
            String token = HQPayManager.getToken();
            try {
                bodyParams.put("token", token);
                // Platform is sent as a fixed numeric code alongside the caller-supplied request
                // timestamp.
                bodyParams.put("platform", 6);
                bodyParams.put("requestTime", requestTime);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        HttpRequests.postJson(UrlConfig.getStartupUrl(), bodyParams, new ResultCallback<String>(){
            @Override
            public void onError(IOException e) {

            }

            @Override
            public void onSuccess(BaseResponse response, String result) {

            }
        });
    }

    /**
     *  load 页面加载时间
     */
    public static void reportLoadTime(final long tbTotal) {

        final String token = HQPayManager.getToken();

        Logger.log("load time (s):" + tbTotal);

        JSONObject bodyParams = new JSONObject();
        try {
            JSONObject time = new JSONObject();
            // The same total is sent twice, as actionValue and nested as time.total; for example,
            // 3 gives {"actionValue":3,"time":{"total":3}}.
            time.put("total", tbTotal);

            bodyParams.put("token", token);
            bodyParams.put("traceId", HQPayManager.getTraceId());
            bodyParams.put("actionCode", "load");
            bodyParams.put("actionValue", tbTotal);
            bodyParams.put("time", time);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequests.postJson(UrlConfig.getEventUrl(), bodyParams, new ResultCallback<String>(){
            @Override
            public void onError(IOException e) {

            }

            @Override
            public void onSuccess(BaseResponse response, String result) {

            }
        });
    }

    // 根据传来的 PerformanceEvent.java类的事件  设备性能事件上报
    public static void reportNativeEvent(Context context,PerformanceEvent event) {
        // A null event is dropped silently, and no request is sent.
        if (event == null) {
            return;
        }
        JSONObject bodyParams = new JSONObject();

        try {
            bodyParams.put("actionCode", "nativeEvent");

            // 补充 FPS 配置数据
            HQPayConfig config = HQPayManager.getConfig();
            // Without a config, the event keeps its own FPS field values.
            if (config != null) {
                event.Highest_FPS = config.highestFPS;
                event.Lowest_FPS = config.lowestFPS;
                event.FPS_start_time = config.startTimeFPS;
                event.fpsNum = config.fpsNum;
                event.fpsCounter = config.fpsCounter;
            }

            // 上传设备性能数据
            bodyParams.put("nativePayEvent", event.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 上报设备性能数据
        PaymentEventReporter.reportEvent(context.getApplicationContext(), bodyParams);

    }
}
