/*
 * Fronts SharedPrefs with an in-memory map of settings split into groups. Writes go to the map and
 * then to SharedPrefs.queryInGroup. Reads use the map value when it is non-null and otherwise ask
 * SharedPrefs.getValue, without storing that answer back. Removal clears map entries and calls
 * CacheManager. Currency and language settings live in group "group_setting", and defaults live in
 * "group_def".
 */
package app.currency

import com.valvato.app.rosegal.util.SharedPrefs
import cache.CacheManager
import java.util.concurrent.ConcurrentHashMap

object AppSettingsCache {

    @JvmField
    val instance: AppSettingsCache = this

    /**
     * A group's inner map is created on its first put and stays in place, possibly empty, after
     * the group is cleared.
     */
    private val cache = ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>()

    private fun removeFromCache(group: String, key: String?) {
        if (key.isNullOrEmpty()) {
            cache[group]?.clear()
        } else {
            cache[group]?.remove(key)
        }
    }

    /** Read-only query: does NOT populate null entries into the cache. */
    private fun <T> getFromCache(
        group: String,
        key: String,
        defaultValue: T?
    ): T? {
        // A missing group or key yields null rather than the default, so getValue goes on to
        // SharedPrefs.
        if (!cache.containsKey(group)) return null
        val groupMap = cache[group] ?: return defaultValue
        if (!groupMap.containsKey(key)) return null
        return groupMap[key] as? T ?: defaultValue
    }

    /** Writes a non-null value to the cache; null values are removed instead of stored. */
    private fun putInCache(group: String, key: String, value: Any?) {
        if (!cache.containsKey(group)) {
            cache[group] = ConcurrentHashMap()
        }
        val groupMap = cache[group] ?: return
        // ConcurrentHashMap rejects null values, so a null write removes the key and later reads
        // fall through to SharedPrefs.
        if (value == null) {
            groupMap.remove(key)
        } else {
            groupMap[key] = value
        }
    }

    fun putDefault(key: String, value: Any?) {
        putValue("group_def", key, value)
    }

    fun putValue(group: String, key: String, value: Any?) {
        putInCache(group, key, value)
        SharedPrefs.queryInGroup(group, key, value)
    }


    val currencyName: String? get() = getCurrencyName("USD")
    fun getCurrencyName(def: String): String? = getValue("group_setting", "currency_name", def)

    /**
     * A null from storage also ends up as a rate of 1.0.
     */
    val currencyRate: Double get() = getValue<Double?>("group_setting", "currency_rate", 1.0) ?: 1.0
    val currencySign: String? get() = getValue("group_setting", "currency_sign", "$")

    val languageCode: String? get() = getValue("group_setting", "language_code", "en")


    fun <T> getDefault(key: String, defaultValue: T): T {
        return getValue("group_def", key, defaultValue)
    }

    fun <T> getValue(
        group: String,
        key: String,
        defaultValue: T
    ): T {
        val cached = getFromCache(group, key, defaultValue)
        if (cached != null) return cached
        return SharedPrefs.getValue(group, key, defaultValue)
    }

    /**
     * A null or empty key drops the whole group, both in the map and in CacheManager.
     */
    fun removeValue(group: String, key: String?) {
        removeFromCache(group, key)
        if (key.isNullOrEmpty()) {
            CacheManager.clearGroup(group)
        } else {
            CacheManager.removeItem(group, key)
        }
    }

    fun setCurrencyName(value: String?) {
        putValue("group_setting", "currency_name", value)
    }

    fun setCurrencyRate(value: Double) {
        putValue("group_setting", "currency_rate", value)
    }

    fun setCurrencySign(value: String?) {
        putValue("group_setting", "currency_sign", value)
    }

    fun setLanguageCode(value: String?) {
        putValue("group_setting", "language_code", value)
    }

}
