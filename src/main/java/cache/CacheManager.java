/*
 * Keeps values as JSON in SharedPreferences, in two shapes. A keyed group uses one file per group,
 * prefixed cache_group_. An ordered list uses one file per list, prefixed cache_list_, holding a
 * single JSON array. Each entry records the value's class name in "c", its Gson tree in "v" and an
 * expiry time in milliseconds in "e", where 0 or absent means none. Reads rebuild the value by
 * class name and drop expired entries. Without init, prefs falls back to BaseApplication's
 * context, and all writes use apply, so they reach disk asynchronously.
 */
package cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvatec.library.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import paging.CacheRange;

/**
 * 本地缓存：按分组保存键值（可设过期秒数，0 为不过期），以及按名称保存的有序列表
 * （新条目追加在末尾，同键条目被替换到末尾）。数据以 JSON 存在 SharedPreferences 中。
 */
public class CacheManager {
    private static final String PREFS_PREFIX = "cache_group_";
    private static final String LIST_PREFIX = "cache_list_";
    private static final String LIST_ITEMS = "items";
    private static final Gson GSON = new Gson();
    private static Context appContext;

    /**
     * 初始化配置。
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            // Only the application context is kept, so the static field set by init holds nothing
            // tied to a screen.
            this.context = context.getApplicationContext();
        }
    }

    public static void init(Builder builder) {
        appContext = builder.context;
    }

    private static SharedPreferences prefs(String name) {
        Context context = appContext != null ? appContext : BaseApplication.getAppContext();
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // ---- 分组键值 ----

    public static <T> void put(String group, String key, T value) {
        put(group, key, 0, value);
    }

    /**
     * @param expireSeconds 大于 0 时，该值在这么多秒后失效
     */
    public static synchronized <T> void put(String group, String key, long expireSeconds, T value) {
        // A null value deletes the key, so a later get returns its default.
        if (value == null) {
            removeItem(group, key);
            return;
        }
        JsonObject entry = new JsonObject();
        // The runtime class name is stored because Gson needs a concrete type to rebuild the
        // value. For a generic List, the element types are not recorded, so elements come back as
        // Gson's default types.
        entry.addProperty("c", value.getClass().getName());
        entry.add("v", GSON.toJsonTree(value));
        // Example: expireSeconds 60 written at 1,000,000 ms stores 1,060,000, and read drops the
        // entry once the clock passes that time.
        entry.addProperty("e", expireSeconds > 0 ? System.currentTimeMillis() + expireSeconds * 1000 : 0);
        prefs(PREFS_PREFIX + group).edit().putString(key, entry.toString()).apply();
    }

    public static void putInt(String group, String key, int value) {
        // The int is boxed, so the stored class is java.lang.Integer.
        put(group, key, 0, value);
    }

    /**
     * 保存并返回已保存的结果。
     */
    public static <T> Flowable<Boolean> observe(String group, String key, long expireSeconds, T value) {
        // apply only queues the write, and TRUE is emitted whatever happens on disk.
        put(group, key, expireSeconds, value);
        return Flowable.just(Boolean.TRUE);
    }

    /**
     * 读取分组中的值；不存在、已过期或无法还原时返回 defaultValue。
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(String group, String key, T defaultValue) {
        Object value = read(group, key);
        if (value == null) {
            return defaultValue;
        }
        // A stored value of another class is converted to the default's class; for example, a Long
        // 5 read with an int default becomes Integer 5. If conversion gives null, the default is
        // returned. With a null default, the value is returned as stored.
        if (defaultValue != null && !defaultValue.getClass().isInstance(value)) {
            value = convert(value, defaultValue.getClass());
            if (value == null) {
                return defaultValue;
            }
        }
        return (T) value;
    }

    public static int getInt(String group, String key, int defaultValue) {
        // Autoboxing makes the default an Integer, so a stored Long or Double is narrowed by
        // convert, and a non-number gives defaultValue.
        return get(group, key, defaultValue);
    }

    private static Object read(String group, String key) {
        // A null key counts as absent.
        if (key == null) {
            return null;
        }
        SharedPreferences prefs = prefs(PREFS_PREFIX + group);
        String raw = prefs.getString(key, null);
        if (raw == null) {
            return null;
        }
        try {
            JsonObject entry = JsonParser.parseString(raw).getAsJsonObject();
            // A missing "e" would throw here and count as absent, but put always writes "e".
            long expireAt = entry.get("e").getAsLong();
            if (expireAt > 0 && expireAt < System.currentTimeMillis()) {
                // Expired entries are deleted as they are read, so they also disappear from getAll
                // and size.
                prefs.edit().remove(key).apply();
                return null;
            }
            // If the stored class cannot be loaded or the JSON does not fit it, the catch treats
            // the entry as absent.
            return GSON.fromJson(entry.get("v"), Class.forName(entry.get("c").getAsString()));
        } catch (Exception e) {
            return null;
        }
    }

    private static Object convert(Object value, Class<?> type) {
        // Only number-to-number and anything-to-String conversions exist. Integer 7 to String
        // gives "7", but String "7" to Integer gives null.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Integer.class) return number.intValue();
            if (type == Long.class) return number.longValue();
            if (type == Double.class) return number.doubleValue();
            if (type == Float.class) return number.floatValue();
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        return null;
    }

    public static synchronized Map<String, Object> getAll(String group) {
        Map<String, Object> all = new LinkedHashMap<>();
        // Every key goes through read, so expired or unreadable entries are skipped, and expired
        // ones are deleted. The order is whatever the key set of the preferences map gives.
        for (String key : prefs(PREFS_PREFIX + group).getAll().keySet()) {
            Object value = read(group, key);
            if (value != null) {
                all.put(key, value);
            }
        }
        return all;
    }

    public static int size(String group) {
        // Counts only live entries, and rebuilds every value to do so.
        return getAll(group).size();
    }

    public static void removeItem(String group, String key) {
        prefs(PREFS_PREFIX + group).edit().remove(key).apply();
    }

    public static void clearGroup(String group) {
        // Clears the whole group file, whether or not the entries have expired.
        prefs(PREFS_PREFIX + group).edit().clear().apply();
    }

    // ---- 有序列表 ----

    private static JsonArray items(String list) {
        // Drops expired entries only from the array returned; they stay on disk until a later
        // store writes the array back. Unparseable data yields an empty array, which the next save
        // overwrites.
        String raw = prefs(LIST_PREFIX + list).getString(LIST_ITEMS, null);
        try {
            JsonArray items = raw == null ? new JsonArray() : JsonParser.parseString(raw).getAsJsonArray();
            long now = System.currentTimeMillis();
            // Walks from the end, so removing index i does not shift the entries not yet checked.
            for (int i = items.size() - 1; i >= 0; i--) {
                JsonElement expire = items.get(i).getAsJsonObject().get("e");
                // Here "e" is optional, because save writes it only for a positive expiry.
                if (expire != null && expire.getAsLong() > 0 && expire.getAsLong() < now) {
                    items.remove(i);
                }
            }
            return items;
        } catch (Exception e) {
            return new JsonArray();
        }
    }

    private static void store(String list, JsonArray items) {
        prefs(LIST_PREFIX + list).edit().putString(LIST_ITEMS, items.toString()).apply();
    }

    /**
     * 把 value 以 key 存入列表末尾；已有同 key 的条目先被移除。
     */
    public static synchronized <T> void save(String list, String key, long expireSeconds, T value) {
        JsonArray items = items(list);
        for (int i = items.size() - 1; i >= 0; i--) {
            // A null key skips this removal, so entries saved with a null key, stored as "", are
            // never replaced and accumulate.
            if (key != null && key.equals(items.get(i).getAsJsonObject().get("k").getAsString())) {
                items.remove(i);
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("k", key == null ? "" : key);
        // A null value is recorded with class String and a JSON null, which queryAll rebuilds as
        // null.
        entry.addProperty("c", value == null ? String.class.getName() : value.getClass().getName());
        entry.add("v", GSON.toJsonTree(value));
        if (expireSeconds > 0) {
            entry.addProperty("e", System.currentTimeMillis() + expireSeconds * 1000);
        }
        // Appending keeps the array oldest-first, and a re-saved key moves to the end as the
        // newest.
        items.add(entry);
        store(list, items);
    }

    public static synchronized int count(String list) {
        return items(list).size();
    }

    public static int getCount(String list) {
        return count(list);
    }

    /**
     * 所有条目的值，从旧到新。
     */
    public static synchronized List<Object> queryAll(String list) {
        List<Object> values = new ArrayList<>();
        for (JsonElement element : items(list)) {
            JsonObject entry = element.getAsJsonObject();
            try {
                // Only a class that cannot be loaded is caught, and the raw JSON text is kept in
                // its place; other parse errors propagate to the caller.
                values.add(GSON.fromJson(entry.get("v"), Class.forName(entry.get("c").getAsString())));
            } catch (ClassNotFoundException e) {
                values.add(entry.get("v").toString());
            }
        }
        return values;
    }

    /**
     * 所有条目的值（文本），从新到旧。
     */
    public static synchronized List<String> getList(String list) {
        List<String> values = new ArrayList<>();
        for (Object value : queryAll(list)) {
            // Inserting at index 0 reverses the oldest-first order, so index 0 is the newest; a
            // null value becomes the text "null".
            values.add(0, String.valueOf(value));
        }
        return values;
    }

    public static List<String> getStringList(String list) {
        return getList(list);
    }

    /**
     * 按页取条目的值（文本）。
     */
    public static synchronized List<String> getList(String list, CacheRange range) {
        List<String> values = getList(list);
        // getList is newest-first, so the list is reversed only when the range asks for oldest
        // first.
        if (!range.isNewestFirst()) {
            java.util.Collections.reverse(values);
        }
        // Pages start at 1. With 25 entries and size 10, page 3 spans 20 to 25 and holds 5
        // entries, while page 4 gives from 30, past the end, and so an empty list. Page 0 or below
        // clamps to the same entries as page 1.
        int from = Math.max(0, (range.getPage() - 1) * range.getPageSize());
        int to = Math.min(values.size(), from + range.getPageSize());
        return from >= to ? new ArrayList<String>() : new ArrayList<>(values.subList(from, to));
    }

    public static synchronized void removeOldest(String list) {
        JsonArray items = items(list);
        if (items.size() > 0) {
            // Index 0 is the oldest entry, since save appends.
            items.remove(0);
            store(list, items);
        }
    }

    /**
     * 移除最旧的一条。
     */
    public static void trim(String list) {
        removeOldest(list);
    }

    public static void clear(String list) {
        prefs(LIST_PREFIX + list).edit().clear().apply();
    }

    /**
     * 清空列表，返回删除的条数。
     */
    public static synchronized int deleteAll(String list) {
        // Only unexpired entries are counted, so expired entries cleared with them are not in the
        // returned number.
        int count = count(list);
        clear(list);
        return count;
    }
}
