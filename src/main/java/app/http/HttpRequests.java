/*
 * Static entry points onto the HttpManager singleton. getTyped sends method 2, a JSON POST under
 * the API base URL with typed data, and postJson posts to a full URL and returns the data as text.
 */
package app.http;

import org.json.JSONObject;

/**
 * 请求入口
 */
public class HttpRequests {

    // POST请求 返回结果包含{code="",message="",data=实体}
    public static <T> void getTyped(String path, JSONObject param, final Class<T> responseType, final ResultCallback<T> callback){
        HttpManager.getInstance().requestApi(2,path, param,responseType,callback);
    }

    // 返回JsonString格式数据
    public static void postJson(final String url, JSONObject param, final ResultCallback<String> callback){
        HttpManager.getInstance().postJson(url, param,callback);
    }

}
