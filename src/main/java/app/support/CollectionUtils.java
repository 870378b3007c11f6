/*
 * Emptiness checks for collections, maps and arrays that treat null as empty, plus a joiner that
 * turns a null collection into an empty string.
 */
package app.support;

import java.util.Collection;
import java.util.Map;

/**
 * 集合判空工具。
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * Only object arrays fit this overload; a primitive array such as int[] does not match it.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /** Same as {@link #isEmpty(Collection)}. */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    /** Same as {@link #isNotEmpty(Collection)}. */
    public static boolean isNotNullOrEmpty(Collection<?> collection) {
        return isNotEmpty(collection);
    }

    /**
     * The separator goes before each item once some text has been written, and items pass through
     * StringBuilder.append, so ["a", null] with "," gives "a,null".
     */
    public static String join(Collection<?> collection, String separator) {
        StringBuilder builder = new StringBuilder();
        if (collection != null) {
            for (Object item : collection) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }
}
