/*
 * Sends a formatted record of one API call to a remote log collector. uploadLog builds an HTML
 * fragment with buildLogHtml, wraps it in JSON with a timestamp, a device and language tag and the
 * user id, and posts it asynchronously through a shared OkHttp client; nothing is sent in the dev
 * environment. Failures are printed and never reach the caller.
 */
package app.network.crypto;

import android.text.TextUtils;

import app.currency.AppSettingsCache;
import app.network.AppApi;

import com.valvato.app.rosegal.abtest.ABTestUtil;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.CommonUtils;
import app.utils.LogUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LogUploader {

	public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

	private static volatile LogUploader instance;

	/**
	 * Double-checked lazy singleton; the static client is created together with the first
	 * instance.
	 */
	public static LogUploader getInstance() {
		if (instance == null) {
			synchronized (LogUploader.class) {
				if (instance == null) {
					instance = new LogUploader();
					httpClient = new OkHttpClient();
				}
			}
		}
		return instance;
	}

	private LogUploader() {
	}

	private static OkHttpClient httpClient;

	/**
	 * 输出格式信息
	 *
	 * @param requestUrl    请求地址
	 * @param requestParams 请求参数
	 * @param jsonResult    返回结果
	 */
	private String buildLogHtml(String requestKey, String requestUrl, String requestParams, String jsonResult, String requestNote, String responseNote) {
		// Sections in order: request key, URL, parameters, optional request note, then the result
		// with its note above it; with no result only the response note is added. Each record ends
		// with a horizontal rule so records can be appended one after another.
		StringBuilder logBuilder = new StringBuilder();
		try {
			logBuilder.append("<br/><font color='#AE8ABE'>开始请求(key=" + requestKey + ")</font><br/>");
			logBuilder.append("<font   face=\"arial\" color=\"#6897bb\">" + requestUrl);
			logBuilder.append("<br/><font color='#AE8ABE'>请求参数</font><br/>");
			logBuilder.append("<font color='#cc7832'>" + requestParams + "</font>");
			if (!TextUtils.isEmpty(requestNote)) {
				logBuilder.append("<br/><font color='#999999'>" + requestNote + "</font><br/>");
			}
			if (!TextUtils.isEmpty(jsonResult)) {
				logBuilder.append("<br/><font color='#AE8ABE'>返回结果</font><br/>");
				if (!TextUtils.isEmpty(responseNote)) {
					logBuilder.append("<br/><font color='#999999'>" + responseNote + "</font><br/>");
				}
				logBuilder.append(" <font color='#A8B6C5'>" + jsonResult + "</font>");
			} else {
				if (!TextUtils.isEmpty(responseNote)) {
					logBuilder.append("<br/><font color='#999999'>" + responseNote + "</font><br/>");
				}
			}
			logBuilder.append("<hr/>");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logBuilder.toString();
	}

	/**
	 * 上传日志
	 *
	 * @param requestUrl
	 * @param requestParam
	 * @param jsonResult
	 */
	public void uploadLog(String requestKey, String requestUrl, String requestParam, String jsonResult, String requestNote, String responseNote) {
		if (AppApi.getInstance().isDevEnvironment()) {
			return;
		}
		if (httpClient == null) {
			httpClient = new OkHttpClient();
		}
		// The collector host comes from the A/B test config key log_ip, with a fixed fallback when
		// that is empty; the port and path are fixed.
		String logHost = ABTestUtil.getInstance().getString("log_ip", null);
		if (TextUtils.isEmpty(logHost)) {
			logHost = "192.168.110.50";
		}
		String logUrl = "http://" + logHost + ":8090/pullLogcat";
		try {
			String logHtml = buildLogHtml(requestKey, requestUrl, requestParam, jsonResult, requestNote, responseNote);
			String userId = UserSessionHelper.getUserId();
			// Local device time, formatted with the US locale so digits stay ASCII whatever the
			// app language.
			String currentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis()));
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("body", logHtml);
			jsonObject.put("timestamp", currentDateTime);

			// Joins the platform name, device model, OS version and language code with hyphens.
			String level = "android-" + CommonUtils.getInstance().getDeviceModel() + "-" + CommonUtils.getInstance().getOsVersion() + "-" + AppSettingsCache.instance.getLanguageCode();
			jsonObject.put("level", level);
			jsonObject.put("userId", userId);
			jsonObject.put("platform", "RG-Android");
			jsonObject.put("domian", "rosegal");
			jsonObject.put("version", "7.0.8");
			RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());

			Request request = new Request.Builder()
					.url(logUrl)
					.post(body)
					.build();

			httpClient.newCall(request).enqueue(new Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					e.printStackTrace();
				}

				@Override
				public void onResponse(Call call, Response response) {
					// The body is not needed, but the response is closed to release its
					// connection.
					response.close();
					LogUtil.logDebug("response", "success");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传日志
	 *
	 * @param requestUrl
	 * @param requestParam
	 */
	public void log(String requestKey, String requestUrl, String requestParam) {
		// Logs only the request side: result and both notes are null, so buildLogHtml adds none of
		// those sections.
		uploadLog(requestKey, requestUrl, requestParam, null, null, null);
	}
	
}
