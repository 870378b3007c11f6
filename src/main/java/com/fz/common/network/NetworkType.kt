package com.fz.common.network

/**
 * 网络连接类型。
 */
enum class NetworkType {
    NETWORK_WIFI,
    NETWORK_CELLULAR,
    NETWORK_ETHERNET,
    NETWORK_UNKNOWN,
    NETWORK_NO,
}
