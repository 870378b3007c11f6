package com.im.sdk.intf

/**
 * An AI self-service sheet was closed without confirming; params carry its form and order.
 */
interface OnAiCancelEventListener {
    fun onCancelEvent(params: HashMap<String, Any?>)
}
