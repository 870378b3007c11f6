package com.valvato.app.rosegal.util;

/**
 * 字符串工具，判空调用与 {@link StringUtils} 相同。
 */
public class StringHelper extends StringUtils {

    /**
     * 分享链接：去掉首尾空白，null 变为空串。
     */
    public static String formatShareUrl(String url) {
        return url == null ? "" : url.trim();
    }
}
