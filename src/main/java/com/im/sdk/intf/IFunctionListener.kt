package com.im.sdk.intf

/**
 * Actions of the chat's function panel.
 */
interface IFunctionListener {
    fun selectOrder()

    fun selectAttachment()

    fun sendEmail()

    fun onEvaluate()
}
