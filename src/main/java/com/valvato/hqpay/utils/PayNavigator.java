/*
 * Builds JSON bodies for user actions on the pay screens and passes each to PaymentEventReporter
 * through the private report. report discards the event when the context is null. There are four
 * builders: a free-form map, a pay tap or result, a list of input errors, and a back press. The
 * other methods only forward to one of these. A JSONException while filling a body is printed, and
 * the partly filled body is still sent.
 */
package com.valvato.hqpay.utils;

import android.content.Context;

import app.http.PaymentEventReporter;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports what the user does on the pay screens to the cashier's event API: a pay tap (status 2),
 * a pay result (status 1), a back press, wrong inputs, and other actions given as a map.
 */
public class PayNavigator {

    /**
     * This is the single path to the reporter, so a null context silently drops every kind of
     * event.
     */
    private static void report(Context context, JSONObject body) {
        if (context == null) return;
        PaymentEventReporter.reportEvent(context, body);
    }

    /**
     * Each map entry becomes a top-level key. A null map throws NullPointerException before
     * anything is reported. If one entry fails, the copy stops there and the entries already put
     * are sent.
     */
    public static void reportAction(Context context, Map<String, Object> action) {
        JSONObject body = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : action.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        report(context, body);
    }

    /**
     * Alias of reportAction.
     */
    public static void track(Context context, Map<String, Object> action) {
        reportAction(context, action);
    }

    /**
     * status 2: the pay button was tapped for channelCode; status 1: a result came back.
     */
    public static void navigate(Context context, int status, String message, String channelCode) {
        JSONObject body = new JSONObject();
        try {
            // Any status other than 1 counts as a tap: status 2 gives actionCode "clickPay" with
            // actionValue 2.
            body.put("actionCode", status == 1 ? "payResult" : "clickPay");
            body.put("actionValue", status);
            // putOpt skips null values, so a missing message or channel leaves its key out of the
            // body instead of adding a null.
            body.putOpt("message", message);
            body.putOpt("channelCode", channelCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        report(context, body);
    }

    /**
     * This and the next three methods call navigate with the same arguments.
     */
    public static void reportEvent(Context context, int status, String message, String channelCode) {
        navigate(context, status, message, channelCode);
    }

    public static void trackClick(Context context, int status, String message, String channelCode) {
        navigate(context, status, message, channelCode);
    }

    public static void trackPayEvent(Context context, int status, String message, String channelCode) {
        navigate(context, status, message, channelCode);
    }

    public static void trackPayResult(Context context, int status, String message, String channelCode) {
        navigate(context, status, message, channelCode);
    }

    /** The inputs that failed their checks when pay was tapped. */
    public static void reportInputErrors(Context context, String channelCode, JSONArray errors) {
        JSONObject body = new JSONObject();
        try {
            body.put("actionCode", "inputError");
            // The channel is optional here too; the errors array is sent as actionValue.
            body.putOpt("channelCode", channelCode);
            body.put("actionValue", errors);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        report(context, body);
    }

    /**
     * openPayment and trackValidationError only forward to reportInputErrors.
     */
    public static void openPayment(Context context, String channelCode, JSONArray errors) {
        reportInputErrors(context, channelCode, errors);
    }

    public static void trackValidationError(Context context, String channelCode, JSONArray errors) {
        reportInputErrors(context, channelCode, errors);
    }

    public static void onBack(Context context) {
        // A back event carries only actionCode "back", with no channel or value.
        JSONObject body = new JSONObject();
        try {
            body.put("actionCode", "back");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        report(context, body);
    }

    /**
     * back, goBack, handleBack and navigateBack all just call onBack.
     */
    public static void back(Context context) {
        onBack(context);
    }

    public static void goBack(Context context) {
        onBack(context);
    }

    public static void handleBack(Context context) {
        onBack(context);
    }

    public static void navigateBack(Context context) {
        onBack(context);
    }
}
