/*
 * Sends the community screen's server requests and publishes each reply to a LiveData that
 * observers read. Covered requests are the explore list, buy-show detail, likes, the user's
 * points, point rewards, share events and follows. Each request method builds a JSON object of
 * query fields, partly from UserSessionHelper's session values, and stores it as a string under
 * m_param. It then calls a ServiceLocator service inside sendRequest, within executeTask. The
 * reply is written to that request's own holder, so a new reply replaces the last one for the same
 * request.
 */
package com.valvato.app.rosegal.viewmodel

import androidx.lifecycle.MutableLiveData
import app.api.ServiceLocator
import com.fz.okhttp.params.OkRequestParams
import com.valvato.app.rosegal.entitys.RgBaseBean
import com.valvato.app.rosegal.mvvm.community.detail.bean.BuyShowDetailRespond
import com.valvato.app.rosegal.mvvm.community.detail.bean.CommunityCommonActionRespond
import com.valvato.app.rosegal.mvvm.community.detail.bean.RewardPointRespond
import com.valvato.app.rosegal.mvvm.community.detail.bean.ShareResultRespond
import com.valvato.app.rosegal.mvvm.community.detail.bean.UserPointRespond
import com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.remote.config.RequestParam
import org.json.JSONObject

/**
 * 社区viewModel
 */
class CommunityViewModel:BaseViewModel() {
    /**
     * 探索服务器 bean
     */
    private val exploreServerBean: Lazy<MutableLiveData<ExploreServerBean>> = lazy { MutableLiveData<ExploreServerBean>() }
    /**
     * 晒图详情响应
     */
    private val buyShowDetailRespond: Lazy<MutableLiveData<BuyShowDetailRespond>> = lazy { MutableLiveData<BuyShowDetailRespond>() }
    /**
     * 社区点赞响应
     */
    private val communityLikeRespond: Lazy<MutableLiveData<CommunityCommonActionRespond>> = lazy { MutableLiveData<CommunityCommonActionRespond>() }
    /**
     * 用户积分响应
     */
    private val userPointRespond: Lazy<MutableLiveData<UserPointRespond>> = lazy { MutableLiveData<UserPointRespond>() }

    /**
     * 打赏积分响应
     */
    private val rewardPointRespond: Lazy<MutableLiveData<RewardPointRespond>> = lazy { MutableLiveData<RewardPointRespond>() }

    /**
     * 分享响应
     */
    private val shareResultRespond:Lazy<MutableLiveData<ShareResultRespond>> = lazy { MutableLiveData<ShareResultRespond>() }

    /**
     * 关注用户响应
     */
    private val followResultRespond:Lazy<MutableLiveData<RgBaseBean>> = lazy { MutableLiveData<RgBaseBean>() }


    /**
     * These getters are the only way to reach the lazy holders. The first call creates the
     * MutableLiveData, whether it comes from an observer or from a request method publishing its
     * result, and later calls return that same instance.
     */
    fun getExploreServerBean():MutableLiveData<ExploreServerBean> = exploreServerBean.value

    fun getBuyShowDetailRespond(): MutableLiveData<BuyShowDetailRespond> = buyShowDetailRespond.value
    fun getCommunityLikeRespond(): MutableLiveData<CommunityCommonActionRespond> = communityLikeRespond.value
    fun getUserPointRespond(): MutableLiveData<UserPointRespond> = userPointRespond.value
    fun getRewardPointRespond(): MutableLiveData<RewardPointRespond> = rewardPointRespond.value
    fun getShareResultRespond(): MutableLiveData<ShareResultRespond> = shareResultRespond.value

    fun getFollowResultRespond(): MutableLiveData<RgBaseBean> = followResultRespond.value

    /**
     * 请求探索列表
     */

    fun requestExploreList(currentPage:Int , curOrderBy:Int){
        executeTask {
            val exploreServerBean = sendRequest {
                // The method name given to RequestParam selects the endpoint. All query fields go
                // as one JSON string under m_param rather than as separate fields.
                val params: OkRequestParams = RequestParam("v4_2.community.get_buyer_show")
                val mParam = JSONObject()
                mParam.put("api_token", UserSessionHelper.getApiToken())
                // For example, requestExploreList(2, 1) sends m_param {"api_token": <token>,
                // "page": 2, "sort": 1}. Both page and sort are passed through without checks.
                mParam.put("page", currentPage)
                mParam.put("sort", curOrderBy)
                params.put("m_param", mParam.toString())
                ServiceLocator.getEnumService().getExploreList(params.createRequestBody())
            }
            // setValue must run on the main thread, so this line relies on executeTask running its
            // block there. Each reply replaces the previous page in the holder rather than being
            // appended to it.
            getExploreServerBean().setValue(exploreServerBean)
        }
    }

    /**
     * 获取晒图详情
     */
    fun requestBuyShowDetail(reviewId:String){
        executeTask {
            val buyShowDetailRespond = sendRequest {
                val params: OkRequestParams = RequestParam("v4_2.community.get_buyer_show_detail")
                val mParam = JSONObject()
                // The detail request names the viewer by user_id, while the explore list sends
                // api_token instead.
                mParam.put("user_id", UserSessionHelper.getUserId())
                mParam.put("rid", reviewId)
                params.put("m_param", mParam.toString())
                ServiceLocator.getEnumService().getBuyShowDetail(params.createRequestBody())
            }
            getBuyShowDetailRespond().setValue(buyShowDetailRespond)
        }
    }

    /**
     * 晒图点赞
     */
    fun requestCommunityLike(rid: String, isLike: Int){
        executeTask {
            val communityLikeRespond = sendRequest {
                val params: OkRequestParams = RequestParam("v4_2.community.do_like")
                val mParam = JSONObject()
                mParam.put("user_id", UserSessionHelper.getUserId())
                mParam.put("rid", rid)
                // isLike is sent unchanged as flag, and this method does not read or check its
                // value.
                mParam.put("flag", isLike)
                params.put("m_param", mParam.toString())
                ServiceLocator.getEnumService().performCommunityAction(params.createRequestBody())
            }
            // Like replies get their own holder, separate from follow replies, even though both go
            // through community action service calls.
            getCommunityLikeRespond().setValue(communityLikeRespond)
        }
    }

    fun requestUserPoint(){
        executeTask {
            val userPointRespond = sendRequest {
                val params: OkRequestParams = RequestParam("point_to_like")
                val mParam = JSONObject()
                // The balance is always asked for the signed-in user taken from the session; no
                // argument lets a caller ask for another user.
                mParam.put("f_uid", UserSessionHelper.getUserId())
                params.put("m_param", mParam.toString())
                ServiceLocator.getEnumService().getUserPoints(params.createRequestBody())
            }
            getUserPointRespond().setValue(userPointRespond)
        }
    }

    /**
     * 打赏积分
     */
    fun requestRewardPoint(
        loginUserId:String,
        userId:String,
        reviewId:String,
        point:Int
    ){
        executeTask {
            val rewardPointRespond = sendRequest {
                val params: OkRequestParams = RequestParam("send_point_to_like")
                val mParam = JSONObject()
                // Unlike requestUserPoint, the sender id comes from the caller, not the session.
                // For example, f_uid "A", t_uid "B", rid "r1" and point 10 send those four values
                // as given.
                mParam.put("f_uid", loginUserId)
                mParam.put("t_uid", userId)
                mParam.put("rid", reviewId)
                mParam.put("point", point)
                params.put("m_param", mParam.toString())
                ServiceLocator.getEnumService().getRewardPoints(params.createRequestBody())
            }
            getRewardPointRespond().setValue(rewardPointRespond)
        }
    }

    /**
     * 添加分享事件
     */
    fun addShareEvent(reviewId: String) {
        executeTask {
            val shareResult = sendRequest {
                val params = RequestParam("v3_2.review.share")
                val mParam = JSONObject()
                mParam.put("api_token", UserSessionHelper.getApiToken())
                mParam.put("review_id", reviewId)
                // Only this request adds m_param through putDes rather than put. It also uses the
                // v3_2 method family and the key review_id instead of rid.
                params.putDes("m_param", mParam.toString())
                ServiceLocator.getEnumService().getShareResult(params.createRequestBody())
            }
            getShareResultRespond().setValue(shareResult)
        }
    }

    /**
     * 关注用户
     */
    fun followUser(f_uid:String,t_uid:String,type:Int){
        executeTask {
            val followResult = sendRequest {
                val params: OkRequestParams = RequestParam("v4_2.community.do_follow")
                val mParam = JSONObject()
                mParam.put("f_uid",f_uid)
                mParam.put("t_uid",t_uid)
                // Both user ids and type come from the caller, with nothing taken from the
                // session, and all three are sent as given.
                mParam.put("type",type)
                params.put("m_param", mParam.toString())
                ServiceLocator.getEnumService().submitCommunityAction(params.createRequestBody())
            }
            // The reply is the plain RgBaseBean type, so observers get only the base response
            // fields and no follow-specific data.
            getFollowResultRespond().setValue(followResult)
        }
    }
}
