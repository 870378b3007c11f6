/*
 * Reports one payment step for an order to the server. It builds a JSON payload with the session
 * API token, the order number, a click timestamp and the step, and sends it as the
 * v3_2.pay_monitor.save action on an IO thread. The reply is only logged as success when its
 * status is 0. Nothing is returned to the caller, so failures never reach it.
 */
package com.valvato.app.rosegal.util;

import app.utils.LogUtil;

import android.content.Context;

import app.api.ApiClient;
import app.network.crypto.AsyncLoadTask;
import com.valvato.app.rosegal.util.StringHelper;

import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMonitorUtil {

    /**
     * 保存支付监控
     *
     * @param context
     * @param order_sn 订单号
     * @param step     支付步骤
     */
    public static void savePayMonitor(Context context, final String order_sn, final String step) {
        final RequestParam param = new RequestParam();
        JSONObject object = new JSONObject();
        //api_token
        final String api_token = UserSessionHelper.getApiToken();
        //click_time
        final long clickTime = System.currentTimeMillis();
        // The timestamp is sent as a decimal string of epoch milliseconds. The same long appears
        // in the success log, so the two can be matched.
        String click_time = clickTime + "";
        try {
            object.put("api_token", api_token);
            //order_sn
            object.put("order_sn", order_sn);
            //click_time
            object.put("click_time", click_time);
            //step
            object.put("step", step);
        } catch (JSONException e1) {
            // If building the JSON fails partway, the request is still sent with whatever fields
            // were added before the failure.
            e1.printStackTrace();
        }
        param.put("m_action", "v3_2.pay_monitor.save");
        param.putDes("m_param", object.toString());
        ApiClient.getUserApi().savePayMonitor(param.createRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(context) {
                    @Override
                    public void onNext(String response) {
                        // A blank reply is ignored without any log line.
                        if (StringHelper.isBlank(response)) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            // A missing status defaults to -1, so a reply without a status counts
                            // as a failure.
                            if (object.optInt("status", -1) == 0) {
                                LogUtil.logDebug("PayStatisticsUtil", "success_" + order_sn + "_" + clickTime + "_" + step);
                            } else {
                                LogUtil.logDebug("PayStatisticsUtil", "fail");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.logDebug("PayStatisticsUtil", "fail");
                        }
                    }
                });
    }
}
