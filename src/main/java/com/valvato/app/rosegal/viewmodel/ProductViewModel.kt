/*
 * Wraps the app's product, cart, gift, coupon and address calls behind LiveData fields that
 * screens observe. Each request method builds a RequestParam named after a server method, with a
 * JSON "m_param" that usually carries the session's api_token. It sends the request through
 * ServiceLocator.getEnumService() inside executeTask and sendRequest, then publishes the result,
 * which may be null, to the matching field. Goods details and buyer tips are also kept in
 * DataCache, so a repeated request for the same goods can be answered without a network call.
 * Adding and editing cart records share buildCartRequest, which adds image files and longer
 * timeouts for custom goods.
 */
package com.valvato.app.rosegal.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.api.ServiceLocator
import app.support.CollectionUtils
import app.currency.AppSettingsCache
import com.valvato.app.rosegal.util.StringUtils
import com.valvato.app.rosegal.entitys.AddCartGoodsBean
import com.valvato.app.rosegal.entitys.AddCartResponse
import com.valvato.app.rosegal.entitys.Coupons
import com.valvato.app.rosegal.entitys.GoodsBuyerInfo
import com.valvato.app.rosegal.entitys.GoodsDetailResponse
import com.valvato.app.rosegal.entitys.NetResult
import com.valvato.app.rosegal.mvvm.cart.GEntry
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.remote.config.RequestParam
import com.valvato.app.rosegal.util.DataCache
import com.valvato.app.rosegal.util.DeviceUtil
import com.valvato.app.rosegal.util.GroupSettings
import com.valvato.app.rosegal.util.ImageUtils
import app.utils.LogUtil
import app.utils.StringUtil
import com.fenvatec.library.BaseApplication
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Holds no request state of its own beyond the LiveData fields, so concurrent calls of the same
 * method publish to the same field in whatever order their tasks finish.
 */
class ProductViewModel : BaseViewModel() {

    private val tag = "ProductViewModel"
    /**
     * Each field is created lazily on first access, so an observer and a request method always
     * share the same instance.
     */
    public val goodsDetailResponse by lazy { MutableLiveData<GoodsDetailResponse>() }
    public val addCartResponse by lazy { MutableLiveData<AddCartResponse>() }
    public val editCartAttrResponse by lazy { MutableLiveData<String>() }
    public val notifyInStockResponse by lazy { MutableLiveData<NetResult<Any>>() }
    public val goodsBuyTipsResponse by lazy { MutableLiveData<GoodsBuyerInfo>() }
    public val addressListResponse by lazy { MutableLiveData<String>() }
    public val giftListResponse by lazy { MutableLiveData<GEntry>() }
    public val addGiftResponse by lazy { MutableLiveData<NetResult<Any>>() }
    public val searchGoodsResponse by lazy { MutableLiveData<String>() }
    public val goodsListJson by lazy { MutableLiveData<String>() }
    public val goodsCouponListResponse by lazy { MutableLiveData<Coupons>() }

    fun notifyGoodsInfo(goodsId: String) {
        executeTask {
            val netResult: NetResult<Any>? = sendRequest {
                val param = RequestParam("user.notify.goods_in_stock")
                val options = JSONObject()
                options.put("api_token", UserSessionHelper.getApiToken())
                // accumulate on a key not yet present behaves like put, so goods_id is stored as a
                // single value.
                options.accumulate("goods_id", goodsId)
                param.putDes("m_param", options.toString())
                ServiceLocator.getEnumService().postUserCommand(param.createRequestBody())
            }
            // A failed or empty request publishes its null result as well, so observers must
            // handle a null value.
            notifyInStockResponse.setValue(netResult)
        }
    }

    // Publishes the buyer tips and caches successful results for later requests.
    private fun applyBuyTipsResult(netResult: NetResult<GoodsBuyerInfo>?, goodsId: String) {
        // Failures are never cached, so a later call for the same goods sends a new request
        // instead of reusing the failure.
        if (netResult != null && netResult.isSuccess) {
            goodsBuyTipsResponse.postValue(netResult.data)
            // On a cache hit this line stores the same result again under the same key, so a
            // cached entry is rewritten each time it is used.
            DataCache.getInstance().putCache("goods_buy_tips_cache_$goodsId", netResult)
        } else {
            goodsBuyTipsResponse.postValue(null)
        }
    }


    fun requestAddGift(goodsSn: String, manZengId: Int) {
        executeTask {
            val netResult: NetResult<Any>? = sendRequest {
                val param = RequestParam("v3_8.cart.add_gift")
                val options = JSONObject()
                // manzeng_id is sent even when it is 0, unlike buildGoodsInfoRequest, which omits
                // it for 0.
                options.put("manzeng_id", manZengId)
                options.put("goods_sn", goodsSn)
                options.put("api_token", UserSessionHelper.getApiToken())
                options.put("session_id", UserSessionHelper.getSessionId())
                options.put("currency", AppSettingsCache.instance.currencyName)
                param.putDes("m_param", options.toString())
                ServiceLocator.getEnumService().cartCommand(param.createRequestBody())
            }
            addGiftResponse.setValue(netResult)
        }
    }


    fun requestAddressList() {
        executeTask {
            val netResult: String? = sendRequest {
                val param = RequestParam("address_list_by_token")
                val options = JSONObject()
                options.put("api_token", UserSessionHelper.getApiToken())
                param.putDes("m_param", options.toString())
                ServiceLocator.getEnumService().postUserAction(param.createRequestBody())
            }
            addressListResponse.setValue(netResult)
        }
    }

    fun requestBuyTipsList(goodsId: String) {
        // A cached result is used instead of a new request.
        val netResultStr = DataCache.getInstance().getCache("goods_buy_tips_cache_$goodsId")
        // The cache key holds the goods id, so a stored result is applied only for the same
        // goodsId.
        if (netResultStr != null) {
            // A hit is handled synchronously, without executeTask, and applyBuyTipsResult uses
            // postValue, so observers receive it on a later main-thread pass.
            applyBuyTipsResult(netResultStr as NetResult<GoodsBuyerInfo>, goodsId)
        } else {
            executeTask {
                val netResult: NetResult<GoodsBuyerInfo>? = sendRequest {
                    // Unlike most requests here, this one uses put rather than putDes and carries
                    // no api_token, so its body depends only on goodsId.
                    val param = RequestParam("goods.common.user_behaviour")
                    val options = JSONObject()
                    options.accumulate("goods_id", goodsId)
                    param.put("m_param", options.toString())
                    ServiceLocator.getEnumService().getGoodsBuyerInfo(param.createRequestBody())
                }
                applyBuyTipsResult(netResult, goodsId)
            }
        }
    }


    fun requestGiftList() {
        executeTask {
            val netResult: GEntry? = sendRequest {
                val param = RequestParam("v3_8.cart.get_gift_list")
                val options = JSONObject()
                options.put("api_token", UserSessionHelper.getApiToken())
                options.put("session_id", UserSessionHelper.getSessionId())
                options.put("currency", AppSettingsCache.instance.currencyName)
                param.putDes("m_param", options.toString())
                ServiceLocator.getEnumService().getCartEntry(param.createRequestBody())
            }
            giftListResponse.setValue(netResult)
        }
    }


    fun requestGoodsCoupons(goodsId: String) {
        executeTask {
            val netResult: Coupons? = sendRequest {
                val param = RequestParam("v3_2.coupon_center.goods_coupon_list")
                val options = JSONObject()
                options.put("api_token", UserSessionHelper.getApiToken())
                options.put("goods_id", goodsId)
                param.putDes("m_param", options.toString())
                ServiceLocator.getEnumService().getCoupons(param.createRequestBody())
            }
            goodsCouponListResponse.setValue(netResult)
        }
    }

    /**
     * Passes manZengId 0 and a null fromType, so every call through this path is a plain request
     * that can be served from the goods cache.
     */
    fun requestGoodsDetail(goodsId: String, res: Int) {
        requestGoodsInfo(goodsId, 0, null, res)
    }

    fun requestGoodsInfo(goodsId: String, manZengId: Int, fromType: String?, res: Int) {
        // res is passed in unchanged and travels with the result, so observers of
        // goodsDetailResponse get back the value the caller supplied.
        val detailResponse = GoodsDetailResponse(res)
        // Goods details are served from the cache when available, else fetched and cached.
        val plainRequest = manZengId == 0 && StringUtils.isBlank(fromType)
        // For non-plain requests cacheResult is null, so they always take the server branch below.
        // For example, manZengId 5 with fromType null skips the cache.
        val cacheResult = if (plainRequest) DataCache.getInstance().getGoodsJsonValue(false, goodsId) else null

        // The cache key is the goods id alone, so the cache is used only when manZengId and
        // fromType are unset. TextUtils.isEmpty treats null and "" alike, so an empty cached body counts
        // as a miss and triggers a fetch.
        if (!TextUtils.isEmpty(cacheResult)) {
            detailResponse.result = cacheResult
            // The cache branch uses postValue and the server branch uses setValue, so both paths
            // deliver through goodsDetailResponse but at different times.
            goodsDetailResponse.postValue(detailResponse)
            LogUtil.logDebug(tag, "get goods detail from-cache")
        } else {
            LogUtil.logDebug(tag, "get goods detail from-server")

            executeTask {
                val netResult: String? = sendRequest {
                    // buildGoodsInfoRequest omits manzeng_id and from_type under the same
                    // conditions that make plainRequest true, which keeps cached bodies in line
                    // with requests keyed by goods id alone.
                    val param = buildGoodsInfoRequest(goodsId, manZengId, fromType)
                    ServiceLocator.getEnumService().commonQuery(param.createRequestBody())
                }

                // A failed request leaves result null, and that is still published.
                detailResponse.result = netResult
                goodsDetailResponse.setValue(detailResponse)
                // The body of a plain request is stored without any check. An empty body is written
                // but still reads as a miss on the next call.
                if (plainRequest) {
                    DataCache.getInstance()
                        .putGoodsJsonValue(false, goodsId, netResult)
                }

            }
        }
    }

    fun requestGoodsList(paramsObj: JSONObject?) {
        executeTask {
            val netResult: String? = sendRequest {
                val param = RequestParam("get_goods_by_search")
                // paramsObj is passed through untouched. A null paramsObj puts a null m_param
                // rather than an empty object.
                param.put("m_param", paramsObj?.toString())
                ServiceLocator.getEnumService().commonRequest(param.createRequestBody())
            }
            searchGoodsResponse.setValue(netResult)
        }
    }

    fun requestGoodsListByIds(ids: String, type: Int, pageType: String?) {
        executeTask {
            val netResult: String? = sendRequest {
                val param = RequestParam("get_goods_by_goods_id_list")
                val options = JSONObject()
                options.accumulate("goods_ids_str", ids)
                // is_new_user comes from hasNoPaidOrder, so a user with no paid order is sent as a
                // new user.
                options.accumulate("is_new_user", UserSessionHelper.hasNoPaidOrder())
                options.accumulate("api_token", UserSessionHelper.getApiToken())
                // page_type is omitted when pageType is null or empty, so the server sees no key
                // rather than an empty value.
                if (StringUtil.isNotEmpty(pageType)) {
                    options.accumulate("page_type", pageType)
                }
                options.accumulate("type", type)
                param.put("m_param", options.toString())
                ServiceLocator.getEnumService().commonOperation(param.createRequestBody())
            }
            // Falls back to the raw response when it has no goods_list array.
            try {
                // For a body {"goods_list":[{...}]}, the posted value is the array text "[{...}]".
                // A body that is not JSON makes the constructor throw, and the raw text is posted
                // in the catch block.
                goodsListJson.postValue(JSONObject(netResult).optJSONArray("goods_list").toString())
            } catch (e: Exception) {
                e.printStackTrace()
                goodsListJson.postValue(netResult)
            }
        }
    }

    /**
     * Builds both add and update requests. Only the server method name and the extra update_rec_id
     * differ between the two.
     */
    private fun buildCartRequest(
        list: List<AddCartGoodsBean>,
        isEditCart: Boolean,
        recId: String?
    ): RequestParam {
        val param = RequestParam(
            if (isEditCart) "v2_9.cart.update_cart_record"
            else "v2_9.cart.add_cart"
        )
        val jsonObject = JSONObject()
        jsonObject.put("api_token", UserSessionHelper.getApiToken())
        jsonObject.put("session_id", UserSessionHelper.getSessionId())
        jsonObject.put("fcmtoken", GroupSettings.getDefault("fireBaseTokenId", ""))
        val jsonArray = JSONArray()
        // Each bean becomes one entry in "list" with its id, count, type and suit ids, in the
        // order of the input list.
        for (item in list) {
            val goods = JSONObject()
            goods.put("goods_id", item.goodsId)
            goods.put("num", item.goodsNum)
            goods.put("goods_type", item.goodsType)
            goods.put("suit_ids", item.suitIds)
            jsonArray.put(goods)
        }
        jsonObject.put("list", jsonArray)
        if (isEditCart) {
            // recId is added only for edits. For adds the key is left out even if a recId were
            // supplied.
            jsonObject.put("update_rec_id", recId)
        }
        param.putDes("m_param", jsonObject.toString())

        // Custom goods upload their images, which needs longer timeouts.
        if (CollectionUtils.isNotEmpty(list)) {
            // Only the first item's images are sent. Images on later items in the list are
            // ignored.
            val cart0 = list[0]
            if (cart0.customOriginalImg != null) {
                // The MIME type is derived from the original image alone and reused for the
                // thumbnail part.
                val mimeType = ImageUtils.getImageMimeType(cart0.customOriginalImg?.absolutePath)
                param.put("custom_original_img", cart0.customOriginalImg, mimeType)
                param.put("custom_thumb_img", cart0.customThumbImg, mimeType)
                // The 60000 values are milliseconds, one minute for connecting, reading and
                // writing, and apply only when the first item has an original image.
                param.put("connect_timeout", 60000L)
                param.put("read_timeout", 60000L)
                param.put("write_timeout", 60000L)
            }
        }
        return param
    }

    fun addMultiGoodsToCart(list: List<AddCartGoodsBean>?, res: Int, hasFileParams: Boolean = false) {
        val cartResponse = AddCartResponse(res)

        // A null list sends nothing and leaves addCartResponse unchanged, so observers get no
        // callback at all.
        if (list != null) {
            executeTask {
                val netResult: String? = sendRequest {
                    val param = buildCartRequest(list, false, null)
                    // The file body is chosen only by the flag, not by whether images are present.
                    // addCustomGoodsToCart is the caller shown here that sets it to true.
                    if (hasFileParams) {
                        ServiceLocator.getEnumService().cartOperation(param.createFileRequestBody())
                    } else {
                        ServiceLocator.getEnumService().cartOperation(param.createRequestBody())
                    }
                }
                cartResponse.result = netResult
                addCartResponse.setValue(cartResponse)
            }
        }
    }

    fun addCustomGoodsToCart(goodsId: String, goodsNum: Int, res: Int, img: File?, thumb: File?) {
        // Builds a single-item list with both extra bean arguments null, so any custom item goes
        // through the same add path as ordinary goods, plus its images.
        val cart = AddCartGoodsBean(goodsId, goodsNum, null, null)
        cart.customOriginalImg = img
        cart.customThumbImg = thumb
        // img and thumb may be null. If img is null, buildCartRequest adds no file parts and no
        // longer timeouts, yet the file request body is still used.
        addMultiGoodsToCart(listOf(cart), res, true)
    }

    fun addGoodsToCart(goodsId: String, goodsNum: Int, subGoodsIds: String?, res: Int) {
        // The count is passed through unchanged, and res is echoed back on addCartResponse.
        addMultiGoodsToCart(listOf(AddCartGoodsBean(goodsId, goodsNum, null, subGoodsIds)), res)
    }

    fun editCartAttr(goodsId: String, num: Int, recId: String, subGoodIds: String) {
        executeTask {
            val netResult: String? = sendRequest {
                // An edit always sends one item with no custom images, so the plain request body
                // and default timeouts are enough.
                val param = buildCartRequest(
                    listOf(AddCartGoodsBean(goodsId, num, null, subGoodIds)),
                    true,
                    recId
                )
                ServiceLocator.getEnumService().cartSubmit(param.createRequestBody())
            }
            // Edits publish the raw response string rather than an AddCartResponse, so no res
            // value is carried back.
            editCartAttrResponse.setValue(netResult)
        }
    }

    private fun buildGoodsInfoRequest(goodsId: String, manZengId: Int, fromType: String?): RequestParam {
        val param = RequestParam("get_goods_info_service")
        val options = JSONObject()
        options.put("api_token", UserSessionHelper.getApiToken())
        options.put("session_id", UserSessionHelper.getSessionId())
        options.put("currency", AppSettingsCache.instance.currencyName)
        if (manZengId != 0) {
            options.put("manzeng_id", manZengId)
        }
        if (!StringUtils.isBlank(fromType)) {
            options.put("from_type", fromType)
        }
        options.accumulate("goods_id", goodsId)
        // The device id is read from the application context on every call, so the request does
        // not depend on any Activity being alive.
        options.accumulate("device_id", DeviceUtil.getDeviceId(BaseApplication.getAppContext()))
        // similar_policy is always the fixed value "B" and does not vary with any argument.
        options.accumulate("similar_policy", "B")
        param.put("m_param", options.toString())
        return param
    }
}
