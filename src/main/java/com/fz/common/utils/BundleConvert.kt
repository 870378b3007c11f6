/*
 * Converts a Bundle's entries into key/value pairs or a map, turning nested Bundles into maps
 * recursively; toMap builds on toPairList, and toStringMap builds on toMap.
 */
package com.fz.common.utils

import android.os.Bundle
import kotlin.Pair

/**
 * 常规的扩展方法，将Bundle中的键值对解析为Pair列表，
 * 值为Bundle时会被转换为Map
 */
fun <K, V> Bundle.toPairList(): List<Pair<K, V>> {
    val size = size()
    if (size == 0) return emptyList()
    val iterator = keySet().iterator()
    if (!iterator.hasNext()) return emptyList()
    val l = ArrayList<Pair<String, Any?>>(size)
    while (iterator.hasNext()){
        val key = iterator.next()
        val value = get(key)
        // A nested Bundle becomes a Map through toStringMap, which recurses back into toPairList.
        if (value is Bundle){
            val valueMap = value.toStringMap()
            val element = Pair(key, valueMap)
            l.add(element)
            continue
        }
        l.add(Pair(key,value))
    }
    return l as List<Pair<K, V>>
}

fun <K,V> Bundle.toMap(): Map<K, V> = mapOf(*toPairList<K, V>().toTypedArray())

fun Bundle.toStringMap(): Map<String, Any?> = toMap()
