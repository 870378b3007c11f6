/*
 * Collects suspend Retrofit calls that all POST a request body to one of three relative scripts,
 * common.php, user.php or cart.php, resolved against the Retrofit base URL. Many methods share a
 * script and a signature, so the body is the only thing that tells those requests apart, and
 * callers must build it for the intended action. Responses come back in three shapes: wrapped in
 * NetResult, parsed straight into a bean, or as a raw String the caller parses itself. Each call
 * must run inside a coroutine.
 */
package app.api

import com.valvato.app.rosegal.entitys.AppUpdateBean
import com.valvato.app.rosegal.entitys.Coupons
import com.valvato.app.rosegal.entitys.GoodsBuyerInfo
import com.valvato.app.rosegal.entitys.NetResult
import com.valvato.app.rosegal.entitys.PointsBean
import com.valvato.app.rosegal.entitys.SettingBean
import com.valvato.app.rosegal.entitys.UnpayOrderInfo
import com.valvato.app.rosegal.entitys.UserExpirePointBean
import com.valvato.app.rosegal.mvvm.cart.GEntry
import com.valvato.app.rosegal.mvvm.community.detail.bean.BuyShowDetailRespond
import com.valvato.app.rosegal.mvvm.community.detail.bean.CommunityCommonActionRespond
import com.valvato.app.rosegal.mvvm.community.detail.bean.RewardPointRespond
import com.valvato.app.rosegal.mvvm.community.detail.bean.ShareResultRespond
import com.valvato.app.rosegal.mvvm.community.detail.bean.UserPointRespond
import com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean
import com.valvato.app.rosegal.mvvm.community.review.beans.MyUnReviewBean
import com.valvato.app.rosegal.mvvm.community.review.beans.ReviewResultBean
import com.valvato.app.rosegal.mvvm.community.review.beans.WriteReviewInfoBean
import com.valvato.app.rosegal.mvvm.login.ConsentModeNewDescBean
import com.valvato.app.rosegal.mvvm.login.UserInfoBean
import com.valvato.app.rosegal.mvvm.order.bean.OrderSuccessBannerResponse
import com.valvato.app.rosegal.order.entitys.OrderDetailItem
import com.valvato.app.rosegal.order.entitys.OrderListItemBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 统一的服务器接口集合
 */
interface ShopApi {

    /**
     * Shares common.php with most other calls here, and the result arrives wrapped in NetResult.
     */
    @POST("common.php")
    suspend fun getGoodsBuyerInfo(@Body body: RequestBody): NetResult<GoodsBuyerInfo>


    /**
     * Posts to the same script as getGoodsBuyerInfo; only the body and the expected result type
     * differ.
     */
    @POST("common.php")
    suspend fun submitReview(@Body body: RequestBody): NetResult<ReviewResultBean>


    /**
     * Returns CommunityCommonActionRespond directly, the same type submitCommunityAction gets from
     * the same script.
     */
    @POST("common.php")
    suspend fun performCommunityAction(@Body body: RequestBody): CommunityCommonActionRespond

    /**
     * Parsed straight into OrderListItemBean with no NetResult wrapper.
     */
    @POST("user.php")
    suspend fun getOrderListItem(@Body body: RequestBody): OrderListItemBean

    /**
     * Raw text result; nothing is parsed on the way back.
     */
    @POST("user.php")
    suspend fun postUserAction(@Body body: RequestBody): String

    @POST("user.php")
    suspend fun getMyUnReview(@Body body: RequestBody): MyUnReviewBean

    @POST("common.php")
    suspend fun getConsentModeDesc(@Body body: RequestBody): ConsentModeNewDescBean

    /**
     * One of two cart.php calls parsed into a bean; the other cart.php calls return String or
     * NetResult<Any>.
     */
    @POST("cart.php")
    suspend fun getCartEntry(@Body body: RequestBody): GEntry

    /**
     * Returns UnpayOrderInfo directly rather than inside NetResult.
     */
    @POST("user.php")
    suspend fun getUnpayOrderInfo(@Body body: RequestBody): UnpayOrderInfo

    /**
     * 获取用户即将过期的积分信息
     */
    @POST("user.php")
    suspend fun getExpirePoints(@Body body: RequestBody): NetResult<UserExpirePointBean>
    /**
     * 获取通用数据
     */
    @POST("common.php")
    suspend fun getCommonData(@Body body: RequestBody): String

    /**
     * 是否需要升级
     */
    @POST("common.php")
    suspend fun checkAppUpdate(@Body body: RequestBody): AppUpdateBean

    /**
     * 提交用户操作类请求
     */
    @POST("user.php")
    suspend fun postUserCommand(@Body body: RequestBody): NetResult<Any>


    /**
     * 提交通用操作类请求
     */
    @POST("common.php")
    suspend fun getCommonText(@Body body: RequestBody): String

    /**
     * 提交购物车操作类请求
     */
    @POST("cart.php")
    suspend fun cartOperation(@Body body: RequestBody): String

    /**
     * Common操作类请求
     */
    @POST("common.php")
    suspend fun commonOperation(@Body body: RequestBody): String

    /**
     * One of five common.php calls with identical signatures returning String; the request body
     * alone makes them different requests.
     */
    @POST("common.php")
    suspend fun commonRequest(@Body body: RequestBody): String

    /**
     * 社区晒单详情数据
     */
    @POST("common.php")
    suspend fun getBuyShowDetail(@Body body: RequestBody): BuyShowDetailRespond

    /**
     * 写点评相关信息
     */
    @POST("user.php")
    suspend fun getWriteReviewInfo(@Body body: RequestBody): NetResult<WriteReviewInfoBean>

    @POST("common.php")
    suspend fun getRewardPoints(@Body body: RequestBody): RewardPointRespond




    /**
     * 购物车商品分享
     */
    @POST("cart.php")
    suspend fun getShareResult(@Body body: RequestBody): ShareResultRespond


    /**
     * This call and cartUpdate share cart.php and a String result with cartOperation and
     * cartSubmit.
     */
    @POST("cart.php")
    suspend fun cartRequest(@Body body: RequestBody): String

    @POST("cart.php")
    suspend fun cartUpdate(@Body body: RequestBody): String

    /**
     * Returns OrderSuccessBannerResponse as parsed, with no wrapper.
     */
    @POST("common.php")
    suspend fun getOrderSuccessBanner(@Body body: RequestBody): OrderSuccessBannerResponse

    /**
     * Parsed directly into UserInfoBean from user.php.
     */
    @POST("user.php")
    suspend fun getUserInfo(@Body body: RequestBody): UserInfoBean

    /**
     * 购物车提交请求
     */
    @POST("cart.php")
    suspend fun cartSubmit(@Body body: RequestBody): String

    /**
     * NetResult<Any> leaves the payload untyped; callers cast any data they read from it.
     */
    @POST("cart.php")
    suspend fun cartCommand(@Body body: RequestBody): NetResult<Any>


    /**
     * Same shape as commonRequest; only the body tells them apart.
     */
    @POST("common.php")
    suspend fun commonQuery(@Body body: RequestBody): String

    /**
     * 公用设置等
     */
    @POST("common.php")
    suspend fun getSettings(@Body body: RequestBody?): NetResult<List<SettingBean>>

    /**
     * 获取订单详情
     */
    @POST("user.php")
    suspend fun getOrderDetail(@Body body: RequestBody): OrderDetailItem

    /**
     * 获取用户积分
     */
    @POST("user.php")
    suspend fun getPoints(@Body body: RequestBody): PointsBean

    /**
     * 获取社区积分
     */
    @POST("common.php")
    suspend fun getUserPoints(@Body body: RequestBody): UserPointRespond

    /**
     * 获取用户优惠券
     */
    @POST("user.php")
    suspend fun getCoupons(@Body body: RequestBody): Coupons

    /**
     * 获取发现页列表数据
     */
    @POST("common.php")
    suspend fun getExploreList(@Body body: RequestBody): ExploreServerBean

    /**
     * 提交社区操作
     */
    @POST("common.php")
    suspend fun submitCommunityAction(@Body body: RequestBody): CommunityCommonActionRespond

    /**
     * Raw String from user.php, like postUserAction; the two differ only in the body the caller
     * sends.
     */
    @POST("user.php")
    suspend fun userRequest(@Body body: RequestBody): String
}
