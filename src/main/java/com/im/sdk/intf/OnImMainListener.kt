/*
 * Gathers the callbacks the chat screen must answer into one interface: the message list, order
 * picker, cancel-reason and return-product sheets, plus emoji insertion and deletion, address
 * changes, order-status and question choices, and status-bar text. ImMessageAdapter holds one and
 * calls selectedQuestion and onChangeAddress on it.
 */
package com.im.sdk.intf

import com.google.gson.internal.LinkedTreeMap
import com.im.sdk.bean.QuestionBean
import com.im.sdk.bean.ai.EntryBean
import com.im.sdk.emoji.Emojicon
import com.im.sdk.ui.component.CancelReasonComponent
import com.im.sdk.ui.component.OrdersComponent
import com.im.sdk.ui.component.ReturnProductsComponent
import com.im.sdk.ui.helper.MessageAdapterHelper

/**
 * What the chat screen does for its list, emoji panel and AI self-service sheets.
 */
interface OnImMainListener : MessageAdapterHelper.OnMessageListener, OrdersComponent.OnSelectedOrderSnListener,
    CancelReasonComponent.OnCancelOrderConfirmListener, ReturnProductsComponent.OnReturnProductConfirmListener {

    fun addEmoji(consoleEmoji: Emojicon)

    fun deletedEmoji()

    fun onChangeAddress(messageBean: LinkedTreeMap<*, *>, formId: String, addressMap: LinkedTreeMap<*, *>?)

    fun onSelectedOrderStatus(formId: String, tipTitle: String, status: EntryBean, messageBean: LinkedTreeMap<*, *>)

    fun selectedAiQuestion(questionType: String, content: String, formId: String): Boolean

    /**
     * ImMessageAdapter disables that question row's choices only when this returns true.
     */
    fun selectedQuestion(bean: QuestionBean?, position: Int): Boolean

    fun onChangedStatusBar(status: CharSequence)
}
