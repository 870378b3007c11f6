/*
 * Null test that StringUtil.isBlankOrNull relies on.
 */
package app.utils;

public class ObjectUtil {

    public static boolean isNull(Object object) {
        return object == null;
    }
}
