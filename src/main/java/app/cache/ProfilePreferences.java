/*
 * Wraps the private SharedPreferences file gla_profile as a shared instance for reading and
 * writing strings. The reads trim what they return and fall back to an empty string or the given
 * default when the key is blank. putString commits synchronously and reports whether it succeeded.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.utils.StringUtil;

/**
 * 保存用户首选项的类
 */
public class ProfilePreferences {
    private static ProfilePreferences instance;
    private SharedPreferences preferences;

    private ProfilePreferences(Context context){
        preferences = context.getSharedPreferences("gla_profile", Context.MODE_PRIVATE);
    }

    public static ProfilePreferences getInstance(Context context){
        synchronized (ProfilePreferences.class){
            if (instance == null){
                instance = new ProfilePreferences(context);
            }
        }
        return instance;
    }
    @NonNull
    public String getString(@NonNull String key){
        if (preferences == null || StringUtil.isEmptyOrNull(key)){
            return "";
        }else {
            // Values are trimmed on read but stored untrimmed, so a stored " us " comes back as
            // "us".
            return preferences.getString(key, "").trim();
        }
    }
    @NonNull
    public String getStringWithDefault(@NonNull String key, @NonNull String defaultVal){
        if (preferences == null || StringUtil.isEmptyOrNull(key)){
            return defaultVal;
        }else {
            // When the key is absent the default also comes back trimmed, because trim applies to
            // whatever getString returns. A blank key returns the default untrimmed.
            return preferences.getString(key, defaultVal).trim();
        }
    }

    public synchronized boolean putString(@NonNull String key, @NonNull String val){
        SharedPreferences.Editor editor = preferences.edit();
        // An empty key short-circuits before the put and returns false. Otherwise commit writes
        // synchronously and its boolean result is returned.
        return editor != null && !TextUtils.isEmpty(key) && editor.putString(key, val).commit();
    }
}
