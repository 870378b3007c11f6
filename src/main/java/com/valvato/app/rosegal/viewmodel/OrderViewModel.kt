/*
 * Posts order-related requests and publishes each decoded reply through its own LiveData. Every
 * request method follows the same path: it builds a RequestParam naming the endpoint, packs its
 * arguments plus the session's user id or api token into a JSONObject, and stores that JSON as the
 * m_param field. It then sends the request through a service from ServiceLocator.getEnumService()
 * and assigns sendRequest's result to the matching field. The methods share no other state, so
 * they can be called in any order.
 */
package com.valvato.app.rosegal.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.api.ServiceLocator
import app.currency.AppSettingsCache
import com.fz.okhttp.params.OkRequestParams
import com.valvato.app.rosegal.entitys.UnpayOrderInfo
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.mvvm.order.bean.OrderSuccessBannerResponse
import com.valvato.app.rosegal.order.entitys.OrderDetailItem
import com.valvato.app.rosegal.order.entitys.OrderListItemBean
import com.valvato.app.rosegal.remote.config.RequestParam
import org.json.JSONObject

/**
 * Each request method writes to exactly one of the fields below, so a repeated call overwrites the
 * last value that observers saw.
 */
class OrderViewModel : BaseViewModel() {
    /**
     * Each LiveData is created by lazy on first access, so an observer and the request that fills
     * it get the same instance. The fields are written through setValue, which LiveData only
     * accepts on the main thread.
     */
    val orderListResponse by lazy { MutableLiveData<OrderListItemBean>() }
    val orderDetailResponse by lazy { MutableLiveData<OrderDetailItem>() }
    val payDoneBanner by lazy { MutableLiveData<OrderSuccessBannerResponse>() }
    val cancelOrderResponse by lazy { MutableLiveData<String>() }
    val checkoutResponse by lazy { MutableLiveData<String>() }
    val unPayOrderResponse by lazy { MutableLiveData<UnpayOrderInfo>() }

    /**
     * Identifies the caller by user id rather than api token, and sends the request through
     * cartUpdate. A null orderId drops order_id from the JSON, because JSONObject.put removes the
     * key when the value is null.
     */
    fun cancelOrder(orderId: String?) {
        launchRequest {
            cancelOrderResponse.value = sendRequest {
                val param = RequestParam("cancel_order")
                val jsonObj = JSONObject().apply {
                    put("order_id", orderId);
                    put("user_id", UserSessionHelper.getUserId())
                }
                param.putDes("m_param", jsonObj.toString())
                ServiceLocator.getEnumService().cartUpdate(param.createRequestBody())
            }
        }
    }

    //订单前 支付页 传送数据
    fun checkout(coupon: String?, addressId: String?, shippingId: String?, clearCoupon: Int, currencyCode: String?, ppToken: String?) {
        launchRequest {
            checkoutResponse.value = sendRequest {
                val param = RequestParam("checkout_info")
                // A null coupon, addressId, shippingId or currencyCode is left out of m_param rather than sent
                // as an empty value.
                val jsonObj = JSONObject().apply {
                    put("userId", UserSessionHelper.getUserId())
                    put("coupon", coupon)
                    put("addressId", addressId)
                    put("shipping_id", shippingId)
                    // Sent as text, so clearCoupon 1 becomes "1".
                    put("clear_coupon", clearCoupon.toString())
                    put("currency_code", currencyCode)
                    // PayPal express fields are sent only together. A null or empty ppToken leaves
                    // out both payment_option and paypal_express_token.
                    if (!TextUtils.isEmpty(ppToken)) {
                        put("payment_option", "exp_paypal")
                        put("paypal_express_token",ppToken)
                    }
                }
                // Goes on the outer request, not inside m_param.
                param.put("is_android","1")
                param.putDes("m_param", jsonObj.toString())
                ServiceLocator.getEnumService().cartRequest(param.createRequestBody())
            }
        }
    }

    fun requestOrderDetail(orderId: String?) {
        launchRequest {
            orderDetailResponse.value = sendRequest {
                val param = RequestParam("v5_2.order.detail")
                val jsonObj = JSONObject().apply {
                    put("order_id", orderId)
                    put("api_token", UserSessionHelper.getApiToken())
                }
                param.putDes("m_param", jsonObj.toString())
                ServiceLocator.getEnumService().getOrderDetail(param.createRequestBody())
            }
        }
    }

    fun requestOrderList(page: Int, pageSize: Int, orderType: Int) {
        launchRequest {
            orderListResponse.value = sendRequest {
                val param = RequestParam("v5_2.order.order_list")
                val jsonObj = JSONObject().apply {
                    put("api_token", UserSessionHelper.getApiToken())
                    // Ints stay JSON numbers, so page 2 with pageSize 20 gives "page_size":20 and
                    // "page":2.
                    put("page_size", pageSize)
                    put("page", page)
                    put("order_type", orderType)
                }
                param.putDes("m_param", jsonObj.toString())
                ServiceLocator.getEnumService().getOrderListItem(param.createRequestBody())
            }
        }
    }

    fun requestPayDoneBanner(orderId: String?) {
        launchRequest {
            payDoneBanner.value = sendRequest {
                val param: OkRequestParams = RequestParam("v5_2.common.pay_done_banner")
                val jsonObj = JSONObject().apply {
                    put("order_id", orderId)
                    put("api_token", UserSessionHelper.getApiToken())
                    // The currency comes from AppSettingsCache at call time, not from a parameter,
                    // so it reflects whatever currency the cache holds when this runs.
                    put("currency_code", AppSettingsCache.currencyName)
                }
                param.put("m_param", jsonObj.toString())
                ServiceLocator.getEnumService().getOrderSuccessBanner(param.createRequestBody())
            }
        }
    }

    /**
     * Needs only the session token, so no order id or other argument is passed.
     */
    fun requestUnPayOrder() {
        launchRequest {
            unPayOrderResponse.value = sendRequest {
                val param = RequestParam("v4_2.order.last_unpaid_order")
                val jsonObject = JSONObject().apply {
                    put("api_token", UserSessionHelper.getApiToken())
                }
                param.putDes("m_param", jsonObject.toString())
                ServiceLocator.getEnumService().getUnpayOrderInfo(param.createRequestBody())
            }
        }
    }

}
