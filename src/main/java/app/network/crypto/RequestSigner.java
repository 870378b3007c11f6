/*
 * Signs request content with an MD5 over the content plus a suffix chosen by host, and never
 * encrypts: isEncryptedUrl is false and encrypt returns its input. applyToRequest puts the
 * signature into the body for data-host requests and into headers for the rest.
 */
package app.network.crypto;

import androidx.annotation.NonNull;

import app.network.AppApi;
import app.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;

/**
 *  请求参数签名器：按请求地址选择签名方式
 */
public class RequestSigner implements RequestCipher {

    private String signKey;
    private String signSalt;
    public List<String> tokenList = new ArrayList<>();

    public RequestSigner() {
        tokenList.add(AppApi.getInstance().getLiveHost());
    }

    @Override
    public boolean isApiUrl(String url) {
        return url.contains(AppApi.getInstance().getLiveHost());
    }

    @Override
    public void applyToRequest(@NonNull Request.Builder builder, @NonNull String data, @NonNull String url) {
        // Data host without multipart: the body becomes a form of data and token. Other hosts get
        // an extra header whose name is the token and whose value signs data plus token; every
        // request gets the token header.
        String token = sign(data, url);
        // A multipart upload to the data host keeps its body; only the token header signs it.
        if (isDataUrl(url) && !(builder.build().body() instanceof MultipartBody)) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("data", data);
            bodyBuilder.add("token", token);
            builder.post(bodyBuilder.build());
        } else if (!isDataUrl(url)) {
            builder.addHeader(token, sign(data + token, url));
        }
        builder.addHeader("token", token);
    }

    @Override
    public boolean isEncryptedUrl(String url) {
        return false;
    }

    @Override
    public boolean isSignedUrl(String url) {
        return true;
    }

    public boolean isDataUrl(String url) {
        return url.contains(AppApi.getInstance().getCommunityHost());
    }

    /**
     * 默认不加密
     */
    @Override
    public String encrypt(String data, String url) {
        return data;
    }

    public boolean isSpecialUrl(String url){
        return url.contains(AppApi.getInstance().getUosHost());
    }

    /**
     * The suffix is chosen again on each call, so a switch to the custom environment applies at
     * once; the data host is checked before the special host. Example: a live-host request signs
     * md5(data + signKey).
     */
    public String sign(String data, String url) {
        signKey = AppApi.getInstance().isCustomEnvironment()
                ? "YOUR_CUSTOM_SIGN_KEY"
                : "YOUR_SIGN_KEY";
        signSalt = AppApi.getInstance().isCustomEnvironment()
                ? "YOUR_CUSTOM_SIGN_SALT"
                : "YOUR_SIGN_SALT";
        if (isDataUrl(url)) {
            return Md5Util.md5(data + "YOUR_DATA_SIGN_SALT");
        } else if(isSpecialUrl(url))  {
            return Md5Util.md5(data + signSalt);
        } else {
            return Md5Util.md5(data + signKey);
        }
    }

}
