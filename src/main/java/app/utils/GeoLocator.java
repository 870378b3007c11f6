/*
 * Finds the device's city from its public IP. startLocationFetch queues loadCityLocation on
 * BackgroundTaskRunner. That method scrapes the public IP from a page, appends it to the geo query
 * URL and stores the city from the JSON reply under _loc_city. Every failure ends quietly, with
 * nothing or an empty city stored.
 */
package app.utils;

import android.content.Context;

import app.cache.ProfilePreferences;

import com.dranetor.sdk.gla.http.ApiUrls;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class GeoLocator {
    /**
     * A synchronous GET of the geo query base URL with urlParam appended as is, using a new
     * OkHttpClient on each call. It returns the body only for status 200. Any other status closes
     * the response and returns "", as does any exception. execute blocks, so callers stay off the
     * main thread.
     */
    public static String requestServerData(String urlParam) {
        String response = "";

        try {
            OkHttpClient client = new OkHttpClient();
            String fullUrl = ApiUrls.GEO_QUERY_URL + urlParam;
            Request req = new Request.Builder().url(fullUrl).build();
            Response res = client.newCall(req).execute();

            if (res != null && res.code() == 200) {
                response = res.body().string();
            } else if (res != null) {
                res.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Runs the whole lookup on the shared BackgroundTaskRunner pool, keeping both network calls
     * off the caller's thread.
     */
    public static void startLocationFetch(final Context context) {
        BackgroundTaskRunner.getInstance().execute(() -> loadCityLocation(context));
    }

    /**
     * Reads the whole page, finds the first IPMessage marker, skips it plus the two characters
     * after it, and takes the text up to the next </span >. For example, IPMessage">X</span >
     * yields X. Without the marker it returns "". Without the closing tag, substring receives -1
     * and throws, and the empty catch turns that into "".
     */
    public static String fetchPublicIp(String url) {
        String result = "";

        try {
            URL website = new URL(url);
            BufferedReader reader = new BufferedReader(new InputStreamReader(website.openStream()));
            StringBuffer content = new StringBuffer();
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    content.append(line + "\r\n");
                }
            } finally {
                reader.close();
            }
            String html = content.toString();
            String tag = "IPMessage";
            int start = html.indexOf(tag);
            if (start < 0) {
                return result;
            }
            start += tag.length() + 2;

            int end = html.indexOf("</span >", start);
            return html.substring(start, end);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Stores the city only when the geo response is not blank; optString gives "" for a missing
     * field, so an empty city can be stored. Any exception, including malformed JSON, is dropped.
     */
    private static void loadCityLocation(Context context) {
        try {
            String ip = fetchPublicIp(ApiUrls.IP_QUERY_URL);
            String dataResponse = requestServerData(ip);
            if (StringUtil.hasText(dataResponse)) {
                JSONObject json = new JSONObject(dataResponse);
                String city = json.optString("city");
                ProfilePreferences.getInstance(context).putString("_loc_city", city);
            }

        } catch (Exception e) {
        }
    }
}
