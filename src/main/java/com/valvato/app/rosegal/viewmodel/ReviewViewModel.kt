/*
 * Loads review data for the app and submits new reviews, publishing each server response into
 * LiveData for the UI to observe. Each method runs inside executeTask and builds a RequestParam
 * whose "m_param" field carries a JSON object of inputs. It sends that through sendRequest to a
 * service from ServiceLocator and then sets one LiveData with the result. The product review list
 * and the user's own review list both write to reviewListReuslt, so whichever request finishes
 * last decides what observers see.
 */
package com.valvato.app.rosegal.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.api.ServiceLocator
import com.fz.okhttp.params.OkRequestParams
import com.valvato.app.rosegal.entitys.NetResult
import com.valvato.app.rosegal.mvvm.community.review.beans.MyUnReviewBean
import com.valvato.app.rosegal.mvvm.community.review.beans.ReviewResultBean
import com.valvato.app.rosegal.mvvm.community.review.beans.WriteReviewInfoBean
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.remote.config.RequestParam
import com.rosegal.R
import com.fenvatec.library.BaseApplication
import org.json.JSONObject

/**
 * 评论模块的ViewModel
 */

class ReviewViewModel : BaseViewModel() {

    /**
     * Raw response text shared by requestReviewList and requestMyReviewList; lazy, so the LiveData
     * is only created on first access.
     */
    val reviewListReuslt: MutableLiveData<String> by lazy {
       MutableLiveData<String>()
    }
    //我的评论
    val myUnReviewBean: MutableLiveData<MyUnReviewBean> by lazy { MutableLiveData<MyUnReviewBean>() }
    //写评论页面
    val writeReviewInfo: MutableLiveData<WriteReviewInfoBean> by lazy { MutableLiveData<WriteReviewInfoBean>() }
    //写评论成功
    val reviewResultBean: MutableLiveData<NetResult<ReviewResultBean>> by lazy { MutableLiveData<NetResult<ReviewResultBean>>() }

    /**
     * 商品详情的评论列表数据
     */
    fun requestReviewList(
        activity: FragmentActivity?,
        goods_id: String?,
        curPage: Int,
        pageSize: Int,
        isThis: Boolean,
        purify: Int,
        sort: Int
    ){
        // This is the only request that passes a context and asks for a loading indicator; the
        // others rely on executeTask's defaults.
        executeTask(context = activity, showLoading = true){
            val result = sendRequest {
                val params: OkRequestParams = RequestParam("get_goods_review")
                val m_param = JSONObject()
                m_param.put("goods_id", goods_id)
                // Sends the session user id instead of the api_token that the user.review requests
                // send.
                m_param.put("user_id", UserSessionHelper.getUserId())
                m_param.put("page_size", pageSize)
                m_param.put("cur_page", curPage)
                // The "curnt" key is added only when isThis is true; otherwise it is left out of
                // the request entirely rather than sent with another value.
                if (isThis) m_param.put("curnt", 0)
                m_param.put("type", purify)
                m_param.put("sort", sort)

                // The JSON is stored with put, while the other requests in this class store it
                // with putDes.
                params.put("m_param", m_param.toString())
                val requestBody = params.createRequestBody()
                ServiceLocator.getEnumService().getCommonText(requestBody)
            }
            // Published unparsed; observers must read the whole response body themselves.
            reviewListReuslt.setValue(result)
        }
    }

    /**
     * 个人中心的评论列表数据
     */
    fun requestMyReviewList(pageIndex: Int, pageSize: Int){
        executeTask {
              val result = sendRequest {
                  val requestParam = RequestParam("user.review.my_review_list")
                  val m_params = JSONObject()
                  m_params.put("api_token",UserSessionHelper.getApiToken())
                  m_params.put("page_size", pageSize)
                  m_params.put("page", pageIndex)
                  // Here m_param goes through putDes, unlike the product review list request.
                  requestParam.putDes("m_param", m_params.toString())
                  val requestBody = requestParam.createRequestBody()
                  ServiceLocator.getEnumService().userRequest(requestBody)
              }
            // Unwraps the "data" object, so {"data":{"list":[]}} becomes {"list":[]}. If the text
            // is not a JSON object, has no "data" key, or "data" is not an object, the exception
            // is caught and the full raw result is published instead.
            val data = try {
                JSONObject(result).getJSONObject("data").toString()
            }catch (exception:Exception){
                result
            }
            reviewListReuslt.setValue(data)
        }
    }

    /**
     * 我的评论
     */
    fun requestMyUnReviewList(orderSn:String?,pageIndex: Int,pageSize: Int){
        executeTask {
            val result = sendRequest {
                val requestParam = RequestParam("user.review.my_unreview_list")
                val m_params = JSONObject()
                m_params.put("api_token",UserSessionHelper.getApiToken())
                m_params.put("page_size", pageSize)
                m_params.put("page", pageIndex)
                // With org.json, putting a null orderSn removes the key, so a null order number
                // means "order_sn" is absent from the request.
                m_params.put("order_sn", orderSn)
                requestParam.putDes("m_param", m_params.toString())
                val requestBody = requestParam.createRequestBody()
                ServiceLocator.getEnumService().getMyUnReview(requestBody)
            }
            myUnReviewBean.setValue(result)
        }
    }

    /**
     * 写评论页面
     */
    fun requestWriteReviewPageInfo(goodsId:String?){
        executeTask {
            val result = sendRequest {
                val requestParam = RequestParam("user.review.write_review_info")
                val m_params = JSONObject()
                m_params.put("api_token",UserSessionHelper.getApiToken())
                m_params.put("goods_id", goodsId)
                requestParam.putDes("m_param", m_params.toString())
                val requestBody = requestParam.createRequestBody()
                ServiceLocator.getEnumService().getWriteReviewInfo(requestBody)
            }
            // Only the payload is published, and it is null when the result itself is null; any
            // status information in the wrapper is dropped.
            writeReviewInfo.setValue(result?.data)
        }
    }

    /**
     * 写评论提交
     */
    fun writeReview(goods_id:String?,content:String?,image_one:String?,
                    image_two:String?,image_three:String?,image_four:String?,
                    image_five:String?,image_six:String?,rate_overall:Int,
                    fitSize:Boolean,saveAsSize:Int,overallFit:Int,height:Int,
                    bust:Int,waist:Int,hips:Int,reason:String?){
        executeTask {
            val result = sendRequest {
                val params: OkRequestParams = RequestParam("user.review.do_write_review")
                val m_param = JSONObject()
                // Each key is accumulated only once on a fresh object, so it behaves like put.
                // Calling accumulate again on the same key would turn the value into an array.
                m_param.accumulate("buyer_show", "1")
                m_param.accumulate("goods_id", goods_id)
                m_param.accumulate("user_id", UserSessionHelper.getUserId())
                m_param.accumulate("nickname", UserSessionHelper.getNickname2())
                // The subject is a fixed localized string resource, not text the user typed.
                val sBuilder = BaseApplication.getAppContext().getString(R.string.show_upload_title)
                m_param.accumulate("subject", sBuilder)
                m_param.accumulate("content", content)
                m_param.accumulate("image_one", image_one)
                m_param.accumulate("image_two", image_two)
                m_param.accumulate("image_three", image_three)
                m_param.accumulate("image_four", image_four)
                m_param.accumulate("image_five", image_five)
                m_param.accumulate("image_six", image_six)
                m_param.accumulate("pic_src", "5")
                m_param.accumulate("rate_overall", rate_overall)
                m_param.accumulate("review_reason", reason)

                // "review_size" is sent only when fitSize is true, and the body measurements are
                // added only when saveAsSize == 1. For example, with saveAsSize 0 and overallFit
                // 2, the request sends {"is_save":0,"overall":2}.
                if (fitSize) {
                    val jsonObject = JSONObject()
                    jsonObject.put("is_save", saveAsSize)
                    jsonObject.put("overall", overallFit)
                    if (saveAsSize == 1) {
                        jsonObject.put("height", height)
                        jsonObject.put("waist", waist)
                        jsonObject.put("hips", hips)
                        jsonObject.put("bust", bust)
                    }
                    m_param.put("review_size", jsonObject)
                }
                // "is_android" is a top-level request field, separate from the JSON inside
                // m_param.
                params.put("is_android", "1")
                params.put("m_param", m_param.toString())
                val requestBody = params.createRequestBody()
                ServiceLocator.getEnumService().submitReview(requestBody)
            }
            // The whole NetResult is published, so observers can check the submission status as
            // well as the data.
            reviewResultBean.setValue(result)
        }
    }
}
