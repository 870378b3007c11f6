/*
 * Converts Android Bundles into plain maps and JSON. bundleToMap copies each key, passing its
 * value through convertValue. convertValue turns a list of Bundles into a JSONArray by recursing
 * through bundleToMap and toJsonObject. The two JSON helpers wrap a map in an org.json JSONObject
 * and return null, after printing the stack trace, if that fails.
 */
package app.analytics;

import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * data bundle tool
 */
public class BundleUtils {
    public static Map<String, Object> bundleToMap(Bundle bundle){
        // The bundle must be non-null, since keySet is called on it directly.
        Set<String> keys= bundle.keySet();
        Map<String,Object> bundleMap=new HashMap<>(keys.size());
        for (String key:keys){
            bundleMap.put(key,convertValue(bundle.get(key)));
        }
        return bundleMap;
    }

    /**
     * 将List<Bundle>转换为JSONArray，其他值原样返回
     */
    public static Object convertValue(Object value){
        if(value instanceof List){
            List list = (List) value;
            // Only the first element is inspected; an empty list, or one not starting with a
            // Bundle, is returned unchanged.
            Object obj = list.isEmpty() ? null : list.get(0);
            if(obj instanceof Bundle){
                JSONArray array = new JSONArray();
                for(int i=0;i<list.size();i++){
                    // Once the first element is a Bundle, every element must be one or this cast
                    // throws. Example: [Bundle{a=1}, Bundle{b=2}] becomes [{"a":1},{"b":2}].
                    Bundle bundleItem = (Bundle)list.get(i);
                    Map<String,Object> map = bundleToMap(bundleItem);
                    JSONObject item = toJsonObject(map);
                    array.put(item);
                }
                return array;
            }
        }
        return value;
    }

    public static JSONObject toJsonObject(Map<String, Object> data){
        try {
            JSONObject json_gla_data = new JSONObject(data);
            return json_gla_data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toJsonString(Map<String, Object> data){
        try {
            JSONObject json_gla_data = new JSONObject(data);
            return json_gla_data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
