/*
 * AppApi uses this callback pair to return a response string or an error with a status code,
 * passing the header arrays as null.
 */
package app.network;

import http.HttpHeader;

public abstract class ResponseCallback {

    public abstract void onSuccess(int statusCode, HttpHeader[] headers, String response);

    public abstract void onError(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable);

}
