/*
 * Holds the account screen's data as lazily created LiveData fields, each filled by one request
 * method. The account info, favorite, wish list, points, expiring points and coupon methods build
 * a RequestParam from a JSONObject that carries the current API token, put it under "m_param" via
 * putDes and send it through ServiceLocator's service inside executeTask and sendRequest. The
 * recently viewed methods read and clear a local CacheManager list under one shared key. Observers
 * read results only from the LiveData fields, since no method returns a value.
 */
package com.valvato.app.rosegal.viewmodel

import androidx.lifecycle.MutableLiveData
import app.api.ServiceLocator
import cache.CacheManager
import com.valvato.app.rosegal.entitys.NetResult
import com.valvato.app.rosegal.entitys.PointsBean
import com.valvato.app.rosegal.entitys.UserExpirePointBean
import com.valvato.app.rosegal.mvvm.login.UserInfoBean
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.remote.config.RequestParam
import com.valvato.app.rosegal.util.CommonUtils
import com.valvato.app.rosegal.util.GroupSettings
import app.currency.AppSettingsCache
import org.json.JSONObject
import paging.CacheRange

class AccountViewModel : BaseViewModel() {

    /**
     * 用户信息
     */
    val userInfoResult by lazy { MutableLiveData<UserInfoBean>() }

    /**
     * Reloads account info with the default sourceType of 0, so observers cannot tell it apart
     * from a plain requestAccountInfo() call.
     */
    fun refreshAccountInfo() {
        requestAccountInfo()
    }

    /**
     * sourceType is not sent to the server; it is only stamped onto the returned bean so observers
     * can tell which caller asked for the update.
     */
    fun requestAccountInfo(sourceType: Int = 0) {
        executeTask {

            val userInfoBean = sendRequest {
                val requestParam =
                    RequestParam("v3_2.user.get_users_info_by_token")
                val param = JSONObject()
                param.accumulate(
                    "api_token",
                    UserSessionHelper.getApiToken()
                )
                requestParam.putDes(
                    "m_param",
                    param.toString()
                )
                ServiceLocator.getEnumService().getUserInfo(requestParam.createRequestBody())
            }
            // The safe call skips the stamp when sendRequest yields null, and the null is still
            // published to userInfoResult below.
            userInfoBean?.sourceType = sourceType
            userInfoResult.setValue(userInfoBean)
            // CommonUtils.refreshData runs only after the new bean has been published and only
            // when the account is flagged as frozen.
            if (userInfoBean != null && userInfoBean.isAccountFreeze) {
                CommonUtils.refreshData()
            }
        }
    }

    /**
     * 收藏或取消收藏 后 的返回
     */
    val favoriteResult by lazy { MutableLiveData<String>() }

    fun requestFavorite(goodsIds: String, isCollect: Boolean) {
        executeTask {
            // For example, isCollect = false sends "v3_2.favorite.remove" with the same goodsIds
            // string, so one method serves both adding and removing.
            val method =
                if (isCollect) "v3_2.favorite.save" else "v3_2.favorite.remove"
            val body = sendRequest<String> {
                val requestParam = RequestParam(method)
                val param = JSONObject()
                param.put("goods_ids", goodsIds)
                param.accumulate(
                    "api_token",
                    UserSessionHelper.getApiToken()
                )
                param.accumulate(
                    "session_id",
                    UserSessionHelper.getSessionId()
                )
                // The Firebase token is read from GroupSettings with an empty-string default, so
                // the key is always present in the request.
                param.put(
                    "fcmtoken",
                    GroupSettings.getDefault("fireBaseTokenId", "")
                )
                requestParam.putDes("m_param", param.toString())
                ServiceLocator.getEnumService().userRequest(requestParam.createRequestBody())
            }
            favoriteResult.setValue(body)
        }
    }

    /**
     * 心愿单 List 的返回
     */
    val wishListResult by lazy {
        MutableLiveData<String>()
    }

    /**
     * 获取 心愿单 LIST
     */
    fun requestMyFavorites(pageIndex: Int, pageSize: Int) {
        executeTask {
            val body = sendRequest<String?> {
                val requestParam =
                    RequestParam("get_myFavorites_service")
                val paramObj = JSONObject()
                paramObj.accumulate(
                    "api_token",
                    UserSessionHelper.getApiToken()
                )
                paramObj.accumulate(
                    "session_id",
                    UserSessionHelper.getSessionId()
                )
                // The server gets the caller's page and page size unchanged; pageIndex is not
                // adjusted here.
                paramObj.accumulate("page_size", pageSize)
                paramObj.accumulate("page", pageIndex)
                requestParam.putDes("m_param", paramObj.toString())
                ServiceLocator.getEnumService().userRequest(requestParam.createRequestBody())
            }
            wishListResult.setValue(body)
        }
    }

    /**
     * 最近浏览 数量
     */
    val recentlyGoodsCount by lazy { MutableLiveData<Long>() }

    /**
     * 最近浏览 List
     */
    val recentlyGoodsList by lazy { MutableLiveData<List<String>>() }

    /**
     * One key is shared by the count, list and delete calls, so they all work on the same cached
     * list.
     */
    private val recentlyViewCacheKey = "goods_recently_view"

    /**
     * 获取最近浏览商品的总数
     */
    fun requestTotalRecentlyGoodsCount() {
        // The count comes from the local cache rather than the network, and it is widened to Long
        // to match recentlyGoodsCount. It is published with postValue, which LiveData allows from
        // any thread.
        executeTask {
            recentlyGoodsCount.postValue(sendRequest {
                CacheManager.getCount(recentlyViewCacheKey).toLong()
            })
        }
    }

    /**
     * 获取最近浏览商品的 List
     *
     */
    fun requestRecentlyIdsList(page: Int, pageSize: Int) {
        // CacheRange is built from the caller's page and pageSize, and the resulting list of
        // strings is posted unchanged.
        executeTask {
            recentlyGoodsList.postValue(sendRequest {
                CacheManager.getList(
                    recentlyViewCacheKey, CacheRange(page, pageSize, true)
                )
            })
        }
    }

    /**
     * 删除 最近浏览 所有数据
     */
    val upateCount by lazy { MutableLiveData<Int>() }
    /**
     * upateCount receives whatever Int CacheManager.deleteAll returns for the shared key.
     */
    fun delAllHistoryItems() {
        executeTask {
            upateCount.postValue(sendRequest {
                CacheManager.deleteAll(recentlyViewCacheKey)
            })
        }
    }

    /**
     * 积分记录
     */
    val pointsRecordBean by lazy { MutableLiveData<PointsBean>() }

    /**
     * points
     */
    fun requestPointsRecords() {
        executeTask {
            val pointsRecordsBean = sendRequest<PointsBean> {
                val requestParam = RequestParam("user.point.get_used_record")
                val param = JSONObject()
                param.accumulate(
                    "api_token",
                    UserSessionHelper.getApiToken()
                )
                // Size and start are sent as strings, which asks for up to 1000 records beginning
                // at the first one in a single call.
                param.accumulate("size", "1000")
                param.accumulate("start", "0")
                requestParam.putDes("m_param", param.toString())
                ServiceLocator.getEnumService().getPoints(requestParam.createRequestBody())
            }
            pointsRecordBean.setValue(pointsRecordsBean)
        }
    }

    val expirePointBean by lazy { MutableLiveData<UserExpirePointBean>() }

    fun requestUserExpirePoint() {
        executeTask {
            // The response is wrapped in NetResult. Only its data field is published, so a null
            // result and a null data field both post null.
            val expireBean = sendRequest<NetResult<UserExpirePointBean>> {
                val requestParam = RequestParam("user.point.get_coming_expire_point")
                val param = JSONObject()
                param.accumulate(
                    "api_token",
                    UserSessionHelper.getApiToken()
                )
                requestParam.putDes("m_param", param.toString())
                ServiceLocator.getEnumService().getExpirePoints(requestParam.createRequestBody())
            }
            expirePointBean.setValue(expireBean?.data)
        }
    }

    /**
     * 我的优惠券数据
     */
    val couponList by lazy { MutableLiveData<String>() }

    /**
     * useStatus 0 or below means no status filter, and isSendNewUserCoupon only adds a flag when
     * it is true.
     */
    fun requestMyCoupons(
        curPage: Int,
        pageSize: Int,
        useStatus: Int,
        isSendNewUserCoupon: Boolean
    ) {
        executeTask {
            val body = sendRequest<String?> {
                val requestParam =
                    RequestParam("promotion_list_service")
                val paramObj = JSONObject()
                paramObj.accumulate(
                    "api_token",
                    UserSessionHelper.getApiToken()
                )
                paramObj.accumulate("page_size", pageSize)
                paramObj.accumulate("cur_page", curPage)
                // For example, useStatus = 2 adds "use_status": "2" as a string, while 0 leaves
                // the key out entirely.
                if (useStatus > 0) {
                    paramObj.accumulate("use_status", useStatus.toString())
                }
                if (isSendNewUserCoupon) {
                    paramObj.accumulate("is_new_user_coupon ", 1)
                }
                // The currency code comes from AppSettingsCache when the request is built, so
                // coupons follow the currency currently selected in the app.
                paramObj.accumulate(
                    "currency_code",
                    AppSettingsCache.currencyName
                )
                requestParam.putDes("m_param", paramObj.toString())
                ServiceLocator.getEnumService().userRequest(requestParam.createRequestBody())
            }
            couponList.setValue(body)
        }
    }
}
