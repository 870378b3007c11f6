/*
 * Turns AI card templates, whose data arrives as Gson LinkedTreeMap objects, into dialog
 * components shown on the host activity. handleTemplate filters for the card data type and hands
 * the map to handleCardData. handleCardData forwards any recommend list to dynamicHelper, then
 * picks a show method by formId. Each show method re-serializes one map entry with Gson into typed
 * OrderBean or Product arrays inside RxJavaUtil.flowableCallable. Its SafeSubscriber.onNext packs
 * the strings and list into a Bundle, sets the host activity as the listener and shows the dialog
 * fragment.
 */
package com.im.sdk.ui.helper

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.fz.common.utils.optString
import com.fz.common.utils.optStringOrRes
import com.fz.gson.GsonProvider
import com.google.gson.internal.LinkedTreeMap
import com.im.sdk.R
import com.im.sdk.bean.ai.AiTemplate
import com.im.sdk.bean.ai.OrderBean
import com.im.sdk.bean.ai.Product
import com.im.sdk.intf.OnImMainListener
import com.im.sdk.ui.component.CancelOrderProductsComponent
import com.im.sdk.ui.component.OrdersComponent
import com.im.sdk.ui.component.ReturnProductsComponent
import com.im.sdk.utils.RxJavaUtil
import com.im.sdk.utils.SafeSubscriber
import java.util.Arrays

/**
 * hostActivity supplies the string resources, the FragmentManager and the listener for every
 * component. It is a var, so it can be set after construction, as long as that happens before any
 * show method runs.
 */
class AiTemplateHelper(var hostActivity: FragmentActivity? = null) {
    /**
     * Receives the recommend list of each card. While it is null the list is dropped, but the rest
     * of the card is still handled.
     */
    var dynamicHelper: DynamicFunctionHelper? = null

    /**
     * The flag it is passed straight to handleCardData, where true suppresses showing any dialog.
     * Only templates whose dataType equals card, ignoring case (so CARD or Card match), are
     * examined. Any other type returns true without reading data.
     */
    fun handleTemplate(it: Boolean, template: AiTemplate): Boolean {
        if ("card".equals(template.dataType, true)) {
            return handleCardData(it, template.data)
        }
        return true
    }


    /**
     * Returns false only for the cancelOrderSecondConfirm and orderQueryResultRemaining forms.
     * Every other case returns true, including the three mail forms, non-map data and unknown
     * formIds. The return value does not depend on it, so a caller gets the same answer whether or
     * not a dialog is shown.
     */
    fun handleCardData(it: Boolean, data: Any?): Boolean {
        if (data is LinkedTreeMap<*, *>) {
            val formId = optString(
                data.get("formId")
            )
            // The recommend list is forwarded before the formId switch, so it reaches
            // dynamicHelper even for unrecognised forms and when it is true.
            val list = data.get("recommend")
            if (list is List<*>) {
                dynamicHelper?.setRecommendList(list)
            }
            // The three mail forms share one order-picking dialog; the formId itself travels in
            // the bundle under FROM_ID.
            when (formId) {
                "orderQueryForMail", "cancelOrderForMail", "alterAddressForMail" -> {
                    // Shows the dialog only when it is false. This branch has no return, so
                    // control falls through to the final return true.
                    if (!it) {
                        val titleApp =
                            optString(
                                data.get("titleApp")
                            )
                        val confirmText =
                            optString(
                                data.get("confirmText")
                            )
                        val no =
                            optStringOrRes(
                                hostActivity,
                                data.get("no"),
                                R.string.im_dialog_no
                            )
                        val yes =
                            optStringOrRes(
                                hostActivity,
                                data.get("yes"),
                                R.string.im_dialog_yes
                            )
                        // orderNoList stays untyped here; showOrderComponent converts it to
                        // OrderBean objects.
                        val orderNoList = data.get("orderNoList")
                        showOrderComponent(formId, titleApp, confirmText, no, yes, orderNoList)
                    }
                }
                "cancelOrderSecondConfirm" -> {
                    if (!it) {
                        // For this form the product list is read from packageInfo, while
                        // orderQueryResultRemaining reads it from showRemaining.
                        val packageInfo = data.get("packageInfo")
                        showCancelOrderProductComponent(data, formId, packageInfo)
                    }
                    return false
                }
                "orderQueryResultRemaining" -> {
                    if (!it) {
                        val packageInfo = data.get("showRemaining")
                        showProductComponent(data, formId, packageInfo)
                    }
                    return false
                }
                else -> {
                    return true
                }
            }
        }
        return true
    }


    fun showOrderComponent(
        formId: String,
        text: String,
        confirmText: String,
        no: String,
        yes: String,
        orderNoList: Any?
    ) {
        // The converter lambda round-trips the untyped value through JSON. Gson turns the
        // LinkedTreeMap-based structure back into a JSON array string and then parses that into an
        // OrderBean array. The array is copied into an ArrayList because putParcelableArrayList
        // needs one.
        RxJavaUtil.flowableCallable({
            val gson = GsonProvider.getGson()
            val jsonArray = gson.toJson(orderNoList)
            val orderBeans = gson.fromJson(jsonArray, Array<OrderBean>::class.java)
            ArrayList(listOf(*orderBeans))
        }, object : SafeSubscriber<ArrayList<OrderBean>>() {
            // Receives the converted list; the bundle is built and the dialog shown only after
            // conversion has finished.
            override fun onNext(orderBeans: ArrayList<OrderBean>) {
                val ordersComponent = OrdersComponent()
                val bundle = Bundle()
                // The titleApp text passed in as text is stored under both TITLE and MESSAGE.
                bundle.putString("TITLE", text)
                bundle.putString("MESSAGE", text)
                bundle.putString("FROM_ID", formId)
                bundle.putString("confirmText", confirmText)
                bundle.putString("NO", no)
                bundle.putString("YES", yes)
                bundle.putParcelableArrayList("ORDER_LIST", orderBeans)
                ordersComponent.arguments = bundle
                // This cast ties the dialog's selection callback to the host activity, so the
                // activity must implement OnSelectedOrderSnListener.
                ordersComponent.setOrderListListener(hostActivity as OrdersComponent.OnSelectedOrderSnListener)
                hostActivity?.let {
                    // Skips showing once the activity is finishing.
                    if (!it.isFinishing) {
                        ordersComponent.show(
                            it.supportFragmentManager,
                            "OrdersComponent"
                        )
                    }
                }
            }
        })
    }

    /**
     * Builds the remaining-products dialog. packageInfo holds the showRemaining entry and is
     * converted to Product objects the same way as in showOrderComponent. The other texts are read
     * from data inside onNext.
     */
    fun showProductComponent(data: LinkedTreeMap<*, *>, formId: String, packageInfo: Any?) {
        RxJavaUtil.flowableCallable({
            val gson = GsonProvider.getGson()
            val jsonArray = gson.toJson(packageInfo)
            val productsArray = gson.fromJson(jsonArray, Array<Product>::class.java)
            ArrayList(listOf(*productsArray))
        }, object : SafeSubscriber<ArrayList<Product>>() {
            override fun onNext(products: ArrayList<Product>) {
                // Keys in data and bundle keys differ. For example, titleTop becomes TITLE, title
                // becomes MESSAGE, itemTitle becomes DispatchTime and orderNo becomes ORDER_SN.
                val orderNo =
                    optString(
                        data.get("orderNo")
                    )
                val title =
                    optString(
                        data.get("titleTop")
                    )
                val message =
                    optString(
                        data.get("title")
                    )
                val dispatchTime =
                    optString(
                        data.get("itemTitle")
                    )
                // Texts from here on go through optStringOrRes, which also receives hostActivity
                // and a string resource id alongside the map value.
                val pleaseWait =
                    optStringOrRes(
                        hostActivity,
                        data.get("itemMsg1"),
                        R.string.im_text_please_wait
                    )
                val pleaseChange =
                    optStringOrRes(
                        hostActivity,
                        data.get("itemMsg2"),
                        R.string.im_text_please_change
                    )
                val buttonChange =
                    optStringOrRes(
                        hostActivity,
                        data.get("itemButton1"),
                        R.string.im_text_change
                    )
                val buttonWait =
                    optStringOrRes(
                        hostActivity,
                        data.get("itemButton2"),
                        R.string.im_text_waite
                    )
                val no =
                    optStringOrRes(
                        hostActivity,
                        data.get("no"),
                        R.string.im_dialog_no
                    )
                val yes =
                    optStringOrRes(
                        hostActivity,
                        data.get("yes"),
                        R.string.im_dialog_yes
                    )
                val confirm =
                    optStringOrRes(
                        hostActivity,
                        data.get("confirm"),
                        R.string.im_text_confirm
                    )
                // submitFormApp is stored as CONFIRM_MSG here, whereas
                // showCancelOrderProductComponent stores the same key as PROCESSING without a
                // resource id.
                val confirmMsg =
                    optStringOrRes(
                        hostActivity,
                        data.get("submitFormApp"),
                        R.string.im_dialog_change_product
                    )
                val processing =
                    optStringOrRes(
                        hostActivity,
                        data.get("processing"),
                        R.string.im_tips_processing
                    )
                val component = ReturnProductsComponent()
                val bundle = Bundle()
                bundle.putString("TITLE", title)
                bundle.putString("MESSAGE", message)
                bundle.putString("DispatchTime", dispatchTime)
                bundle.putString("PleaseWait", pleaseWait)
                bundle.putString("PleaseChange", pleaseChange)
                bundle.putString("ButtonChange", buttonChange)
                bundle.putString("BUTTON_WAIT", buttonWait)
                bundle.putString("YES", yes)
                bundle.putString("NO", no)
                bundle.putString("CONFIRM", confirm)
                bundle.putString("CONFIRM_MSG", confirmMsg)
                bundle.putString("processing", processing)
                bundle.putString("FORM_ID", formId)
                bundle.putString("ORDER_SN", orderNo)
                bundle.putParcelableArrayList("PRODUCT_LIST", products)
                component.arguments = bundle
                // The host activity must implement OnReturnProductConfirmListener for this cast.
                component.setConfirmListener(hostActivity as ReturnProductsComponent.OnReturnProductConfirmListener)
                hostActivity?.let {
                    if (!it.isFinishing) {
                        component.show(
                            it.supportFragmentManager,
                            "ReturnProductsComponent"
                        )
                    }
                }
            }
        })
    }

    /**
     * Builds the cancel-order confirmation dialog from the packageInfo products plus labels taken
     * from data. handleCardData calls it only for cancelOrderSecondConfirm.
     */
    fun showCancelOrderProductComponent(data: LinkedTreeMap<*, *>, formId: String, packageInfo: Any?) {
        RxJavaUtil.flowableCallable({
            val gson = GsonProvider.getGson()
            val jsonArray = gson.toJson(packageInfo)
            val products = gson.fromJson(jsonArray, Array<Product>::class.java)
            // Arrays.asList wrapped in ArrayList gives the same kind of list as listOf does in the
            // other two show methods.
            ArrayList(Arrays.asList(*products))
        }, object : SafeSubscriber<ArrayList<Product>>() {
            override fun onNext(products: ArrayList<Product>) {
                // refundMethod and cancelReason are kept as raw values, not strings. They are set
                // on the component as properties rather than put in the bundle.
                val refundMethod = data.get("refundMethod")
                val cancelReason = data.get("cancelReason")
                // Unlike in showProductComponent, most texts here use plain optString; only
                // confirm goes through optStringOrRes with a resource id.
                val message =
                    optString(
                        data.get("titleApp")
                    )
                val orderNo =
                    optString(
                        data.get("orderNo")
                    )
                val amountLable =
                    optString(
                        data.get("amountLable")
                    )
                val reason =
                    optString(
                        data.get("reason")
                    )
                val refund =
                    optString(
                        data.get("refund")
                    )
                val qtyLable =
                    optString(
                        data.get("qtyLable")
                    )
                val priceLable =
                    optString(
                        data.get("priceLable")
                    )
                val confirm =
                    optStringOrRes(
                        hostActivity,
                        data.get("confirm"),
                        R.string.im_text_confirm
                    )
                // remainingPrice is stored under TOTAL_PRICE in the bundle.
                val remainingPrice =
                    optString(
                        data.get("remainingPrice")
                    )
                val processing =
                    optString(
                        data.get("submitFormApp")
                    )
                val component = CancelOrderProductsComponent()
                val bundle = Bundle()
                bundle.putString("MESSAGE", message)
                bundle.putString("FORM_ID", formId)
                bundle.putString("ORDER_SN", orderNo)
                bundle.putString("amountLable", amountLable)
                bundle.putString("reason", reason)
                bundle.putString("refund", refund)
                bundle.putString("QTY_LABLE", qtyLable)
                bundle.putString("PRICE_LABEL", priceLable)
                bundle.putString("CONFIRM", confirm)
                bundle.putString(
                    "TOTAL_PRICE",
                    remainingPrice
                )
                bundle.putString("PROCESSING", processing)
                bundle.putParcelableArrayList("PRODUCT_LIST", products)
                component.arguments = bundle
                component.cancelReason = cancelReason
                component.refundMethod = refundMethod
                // The host activity must implement OnImMainListener for this cast; the component
                // is given the activity through this field.
                component.listener = hostActivity as OnImMainListener
                hostActivity?.let {
                    if (!it.isFinishing) {
                        component.show(
                            it.supportFragmentManager,
                            "CancelOrderProductsComponent"
                        )
                    }
                }
            }
        })
    }
}
