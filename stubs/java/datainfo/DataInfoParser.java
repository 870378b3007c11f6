/*
 * Stand-in for the storage library's class-text parser (not served by any registry).
 */
package datainfo;

import java.util.Collection;
import java.util.Map;

public class DataInfoParser {

    /** True when the named class is a collection or a map. */
    public static boolean isCollectionType(String className) {
        try {
            Class<?> type = Class.forName(className);
            return Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type);
        } catch (Exception e) {
            return false;
        }
    }
}
