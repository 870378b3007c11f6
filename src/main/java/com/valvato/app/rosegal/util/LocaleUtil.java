/*
 * Chooses the app language, always "en" or "fr", and applies it to the default Locale and to
 * context resources. It also reads and writes the country code and name in AppSettingsCache.
 * resolveLanguage combines the system language with a stored language code, storing the
 * system-based choice on first use. applyLocale, getLanguageCode and isArabic all go through
 * resolveLanguage.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.currency.AppSettingsCache;
import com.fenvatec.library.BaseApplication;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 国际化工具
 */
public class LocaleUtil {
    /**
     * The position of a language in this list is the index resolveLanguage hands to GroupSettings,
     * so "en" is 0 and "fr" is 1.
     */
    public static final List<String> SUPPORTED_LANGUAGES = Arrays.asList("en", "fr");

    /**
     * 设置当前语系
     */
    public static Context applyLocale(Context context) {
        try {
            // The application context is updated first and its return value ignored, then the
            // caller's context. Any exception is swallowed, and the context passed in is returned.
            Context appContext = BaseApplication.getAppContext();
            updateContextLocale(appContext);
            context = updateContextLocale(context);
        } catch (Exception e) {

        }
        return context;
    }

    private static Context updateContextLocale(Context context) {
        try {
            String language = resolveLanguage();

            Locale locale = new Locale(language);
            // Setting the default Locale also changes what getSystemLanguage, isEnglish and
            // isFrench read afterwards. From then on, the "system" language is the one just
            // applied.
            Locale.setDefault(locale);
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.createConfigurationContext(configuration);
            }
            DisplayMetrics dm = resources.getDisplayMetrics();
            // Pushes the changed configuration into the existing Resources so that later lookups
            // use the new locale. Errors are printed, and the context is returned unchanged either
            // way.
            resources.updateConfiguration(configuration, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    /**
     * Every branch ends with "en" or "fr". Example: system "de" with no stored code stores "en"
     * and index 0; a stored "fr" returns "fr" whatever the system language is.
     */
    private static String resolveLanguage() {
        String systemLanguage = getSystemLanguage();
        int position = 0;
        if (!"en".equals(systemLanguage) && !"fr".equals(systemLanguage)) {
            //其他语种默认使用英语
            systemLanguage = "en";
            position = 0;
        }
        AppSettingsCache cache = AppSettingsCache.INSTANCE;
        String staticLanguage = cache.getLanguageCode();
        if (TextUtils.isEmpty(staticLanguage)) {
            position = SUPPORTED_LANGUAGES.indexOf(systemLanguage);
            if (position == -1) {
                position = 0;
                systemLanguage = "en";
            }
            // Runs only on first use, when no language code is stored yet, together with saving
            // the chosen code below.
            GroupSettings.queryInGroup("group_setting", "language_array_position", position);
            cache.setLanguageCode(systemLanguage);
        } else {
            if ("en".equals(staticLanguage) || "fr".equals(staticLanguage)) {
                systemLanguage = staticLanguage;
            } else {
                systemLanguage = "en";
            }
        }
        return systemLanguage;
    }

    /**
     * 获取默认国家code
     */
    public static String getDefaultCountryCode() {
        return getCountryCode("US");
    }

    /**
     * 获取当前国家code
     */
    public static String getCountryCode(String defaultCountryCode) {
        // Falls back to the given default when "country_code" has no value under "group_setting".
        return AppSettingsCache.INSTANCE.getValue("group_setting", "country_code", defaultCountryCode);
    }

    /**
     * 获取当前国家名称
     */
    public static String getCountryName() {
        return AppSettingsCache.INSTANCE.getValue("group_setting", "country_name", "United States");
    }

    /**
     * 获取当前语系
     */
    public static String getLanguageCode() {
        String language = resolveLanguage();
        if ("in".equals(language)) {
            //无法识别印尼的"in"     where "in" is a deprecated ISO 639 language code. Its replacement code is "id"
            language = "id";
        }
        return language;
    }

    private static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    //阿拉伯语
    public static boolean isArabic() {
        return "ar".equals(resolveLanguage());
    }

    /**
     * 是否为英语
     */
    public static boolean isEnglish() {
        // Reads the default Locale directly rather than calling resolveLanguage, so the result
        // reflects the last locale applied here, or the system default before that.
        return "en".equals(Locale.getDefault().getLanguage().toLowerCase());
    }

    /**
     * 是否为法语
     */
    public static boolean isFrench() {
        return "fr".equals(Locale.getDefault().getLanguage().toLowerCase());
    }

    /**
     * 保存国家code
     */
    public static void setCountryCode(String countryCode) {
        AppSettingsCache.INSTANCE.putValue("group_setting", "country_code", countryCode);
    }

    /**
     * 保存国家名称
     */
    public static void setCountryName(String countryName) {
        AppSettingsCache.INSTANCE.putValue("group_setting", "country_name", countryName);
    }
}
