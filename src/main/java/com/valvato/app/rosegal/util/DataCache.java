/*
 * A process-wide singleton holds objects by string key behind soft references, so the garbage
 * collector may drop entries under memory pressure and reads then return null. The goods_json
 * helpers keep one String map under "goods_json_cache", and prefix keys with "multi_" when the
 * female flag is set. The find methods search address lists by exact name and do not touch the
 * cache.
 */
package com.valvato.app.rosegal.util;

import android.text.TextUtils;

import app.support.CollectionUtils;
import com.valvato.app.rosegal.entitys.AddressBean;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app常用数据缓存
 */
public class DataCache {
    /**
     * A key can stay in this map after its object has been collected; getCache treats that the
     * same as a missing key.
     */
    private Map<String, SoftReference<Object>> softCache = new HashMap<String, SoftReference<Object>>();

    private static volatile DataCache instance;

    public static DataCache getInstance() {
        // Double-checked locking: the volatile field lets other threads see the fully built
        // instance once the second null check has passed.
        if (instance == null) {
            synchronized (DataCache.class) {
                if (instance == null) {
                    instance = new DataCache();
                }
            }
        }
        return instance;
    }

    /**
     * 清空goods_json缓存
     */
    public void clearGoodsJson() {
        removeCache("goods_json_cache");
    }

    /**
     * goods_json缓存
     */
    public Map<String, String> getGoodsJson() {
        Object obj = getCache("goods_json_cache");
        if (obj != null) {
            // Unchecked cast that relies on this key only ever holding the Map<String, String>
            // created in putGoodsJsonValue.
            return (Map<String, String>) obj;
        }
        return null;
    }

    public AddressBean.CityBean findCity(List<AddressBean.CityBean> cityList, String cityStr) {
        // A null or empty list or name returns null. Otherwise the first city that equals the name
        // exactly (case-sensitive) wins, and later duplicates are never returned.
        if (CollectionUtils.isEmpty(cityList) || TextUtils.isEmpty(cityStr)) {
            return null;
        }
        for (AddressBean.CityBean cityBean : cityList) {
            if (TextUtils.equals(cityBean.getCity(), cityStr)) {
                return cityBean;
            }
        }
        return null;
    }

    public AddressBean.CountryBean findCountry(List<AddressBean.CountryBean> countryList, String countryStr) {
        // Same rule as findCity, matched against the region name.
        if (CollectionUtils.isEmpty(countryList) || TextUtils.isEmpty(countryStr)) {
            return null;
        }
        for (AddressBean.CountryBean countryBean : countryList) {
            if (TextUtils.equals(countryBean.getRegion_name(), countryStr)) {
                return countryBean;
            }
        }
        return null;
    }

    /**
     * 获取缓存数据。
     *
     * @param key 关键字
     */
    public Object getCache(String key) {
        SoftReference<Object> softReference = softCache.get(key);
        if (softReference == null) {
            return null;
        }
        // Null when the key was never stored, was removed, or its referent was collected.
        return softReference.get();
    }

    /**
     * 读取goods_json值
     */
    public String getGoodsJsonValue(boolean goodsBelongFemale, String key) {
        Map<String, String> goodsJson = getGoodsJson();
        // Example: getGoodsJsonValue(true, "size") looks up "multi_size"; with false it looks up
        // "size".
        key = withMultiPrefix(goodsBelongFemale, key);
        return goodsJson != null && goodsJson.containsKey(key)
                ? goodsJson.get(key)
                : null;
    }

    public AddressBean.ProvinceBean findProprovince(List<AddressBean.ProvinceBean> provinceList, String provinceStr) {
        // Same first-exact-match rule, matched against the province name.
        if (CollectionUtils.isEmpty(provinceList) || TextUtils.isEmpty(provinceStr)) {
            return null;
        }
        for (AddressBean.ProvinceBean provinceBean : provinceList) {
            if (TextUtils.equals(provinceBean.getProvince(), provinceStr)) {
                return provinceBean;
            }
        }
        return null;
    }

    /**
     * 移除缓存
     *
     * @param key 关键字
     */
    public void removeCache(String key) {
        // Removing a key that is absent does nothing.
        if (softCache.containsKey(key)) {
            softCache.remove(key);
        }
    }

    /**
     * 存放缓存数据中。
     *
     * @param key   关键字
     * @param value 值
     */
    public void putCache(String key, Object value) {
        softCache.put(key, new SoftReference<Object>(value));
    }

    /**
     * 保存goods_json值
     */
    public void putGoodsJsonValue(boolean goodsBelongFemale, String key, String value) {
        Map<String, String> goodsJson = getGoodsJson();
        key = withMultiPrefix(goodsBelongFemale, key);
        // A new map is created only when none is cached or its soft reference was cleared. After
        // that, puts go into the same map object the cache already references, so no re-put is
        // needed.
        if (goodsJson == null) {
            goodsJson = new HashMap<>();
            goodsJson.put(key, value);
            putCache("goods_json_cache", goodsJson);
        } else {
            goodsJson.put(key, value);
        }
    }

    private String withMultiPrefix(boolean goodsBelongFemale, String key) {
        if (goodsBelongFemale) {
            key = "multi_" + key;
        }
        return key;
    }
}
