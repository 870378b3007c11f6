/*
 * Receives a list of orders and opens an OrdersComponent dialog for it. The dialog's arguments are
 * filled from the texts given at construction. Order picks are routed back to the message
 * adapter's orderSnListener.
 */
package com.im.sdk.ui.adapter

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.im.sdk.bean.ai.OrderBean
import com.im.sdk.ui.component.OrdersComponent
import com.im.sdk.utils.SafeSubscriber

internal class ShowOrderComponentSubscriber(private val title: String?,
                                            private val formId: String?,
                                            private val confirmText: String?,
                                            private val noText: String?,
                                            private val yesText: String?,
                                            private val adapter: ImMessageAdapter)
    : SafeSubscriber<ArrayList<OrderBean?>>() {

    override fun onNext(orderBeans: ArrayList<OrderBean?>) {
        val ordersComponent = OrdersComponent()
        val mBundle = Bundle()
        mBundle.putString("TITLE", title)
        // The title is also used as the message text.
        mBundle.putString("MESSAGE", title)
        mBundle.putString("FROM_ID", formId)
        mBundle.putString("confirmText", confirmText)
        mBundle.putString("NO", noText)
        mBundle.putString("YES", yesText)
        // Null entries in the list go into the bundle as they are.
        mBundle.putParcelableArrayList("ORDER_LIST", orderBeans)
        ordersComponent.arguments = mBundle
        ordersComponent.setOrderListListener(adapter.orderSnListener)
        // Requires adapter.context to be a FragmentActivity; any other context makes this cast
        // throw. The tag "OrdersComponent" names the dialog in the fragment manager.
        ordersComponent.show((adapter.context as FragmentActivity).supportFragmentManager, "OrdersComponent")
    }

}
