/*
 * Connection kinds with their reporting label; NETWORK_NO and NETWORK_UNKNOWN share "Unknown".
 */
package com.fz.common.network

/**
 * 网络连接类型；value 为上报用的名称。
 */
enum class NetworkType(val value: String) {
    NETWORK_WIFI("WIFI"),
    NETWORK_CELLULAR("4G"),
    NETWORK_ETHERNET("Ethernet"),
    NETWORK_UNKNOWN("Unknown"),
    NETWORK_NO("Unknown"),
}
