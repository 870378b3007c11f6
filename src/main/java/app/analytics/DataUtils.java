/*
 * Null-tolerant emptiness checks for collections and a helper that cuts strings to a maximum
 * length.
 */
package app.analytics;

import android.text.TextUtils;

import java.util.Collection;

public class DataUtils {
    /**
     * 判断集合是否为空
     * @param coll 集合对象
     */
    public static boolean isEmpty(Collection coll) {
        return coll == null || coll.isEmpty();
    }

    /**
     * 判断集合是否非空
     * @param coll 集合对象
     */
    public static boolean isNotEmpty(Collection coll) {
        return !isEmpty(coll);
    }

    /**
     * 将字符串截取至指定大小
     */
    public static String truncate(String data, int maxLen) {
        // Null and empty strings are returned as given; for a non-empty string maxLen must not be
        // negative or substring throws. Example: truncate("abcdef", 3) gives "abc", truncate("ab",
        // 3) gives "ab".
        if(!TextUtils.isEmpty(data) && data.length() > maxLen) {
            return data.substring(0, maxLen);
        }
        return data;
    }


}
