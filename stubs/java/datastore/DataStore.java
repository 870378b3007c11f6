/*
 * Stand-in for the storage library's inspection API (not served by any registry), read over the
 * app's local store cache.CacheManager: its groups of key/value entries (SharedPreferences files
 * "cache_group_<group>") and its named lists ("cache_list_<name>"). The store keeps no maps.
 */
package datastore;

import android.content.Context;

import com.fenvatec.library.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cache.CacheManager;
import datainfo.DataInfo;

public class DataStore {
    private static final String GROUP_PREFIX = "cache_group_";
    private static final String LIST_PREFIX = "cache_list_";

    private static List<String> prefsNames(String prefix) {
        List<String> names = new ArrayList<>();
        Context context = BaseApplication.getAppContext();
        File[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith(prefix) && name.endsWith(".xml")) {
                    names.add(name.substring(prefix.length(), name.length() - 4));
                }
            }
        }
        Collections.sort(names);
        return names;
    }

    public static List<DataInfo> getGroups() {
        List<DataInfo> groups = new ArrayList<>();
        for (String name : prefsNames(GROUP_PREFIX)) {
            DataInfo info = new DataInfo();
            info.group = name;
            info.name = name;
            groups.add(info);
        }
        return groups;
    }

    /** type 0: the group's entries; 1: the store's lists; 2: maps (none). */
    public static List<Object> getAll(String group, int type) {
        List<Object> all = new ArrayList<>();
        if (type == 0) {
            for (Map.Entry<String, Object> entry : CacheManager.getAll(group).entrySet()) {
                DataInfo info = new DataInfo();
                info.group = group;
                info.name = entry.getKey();
                info.key = entry.getKey();
                Object value = entry.getValue();
                Class<?> cls = value.getClass();
                int kind = value instanceof List ? 1 : value instanceof Map ? 2 : value instanceof Set ? 3 : 0;
                info.cls = cls.getSimpleName() + "@" + cls.getName() + "@" + kind;
                all.add(info);
            }
        } else if (type == 1) {
            for (String name : prefsNames(LIST_PREFIX)) {
                DataInfo info = new DataInfo();
                info.group = group;
                info.name = name;
                all.add(info);
            }
        }
        return all;
    }

    public static List<Object> lget(String group, String name) {
        return CacheManager.queryAll(name);
    }

    public static Map<String, Object> hget(String group, String name) {
        return Collections.emptyMap();
    }

    public static Object readValue(DataInfo info) {
        return CacheManager.get(info.group, info.key, null);
    }
}
