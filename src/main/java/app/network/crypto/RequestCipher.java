package app.network.crypto;

import androidx.annotation.NonNull;

import okhttp3.Request;

/**
 *  请求参数加密与签名器
 */
public interface RequestCipher {

    /**
     * 是否需要签名
     *
     * @param url
     * @return
     */
    boolean isSignedUrl(String url);

    boolean isEncryptedUrl(String url);

    boolean isApiUrl(String url);

    /**
     * 请求内容加密
     *
     * @param data 请求参数
     * @param url  请求的url
     * @return
     */
    String encrypt(String data, String url);

    /**
     * 请求参数签名
     *
     * @param builder Request.Builder
     * @param data    签名内容 (请求内容)
     * @param url     目标链接
     */
    void applyToRequest(@NonNull Request.Builder builder, @NonNull String data, @NonNull String url);
}
