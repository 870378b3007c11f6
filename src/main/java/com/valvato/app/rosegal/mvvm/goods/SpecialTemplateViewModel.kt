/*
 * Loads a special-template page and claims coupons, posting each result to LiveData that the
 * screen observes. Each request builds a JSON payload with the session token, wraps it in
 * RequestParam under an action name, runs the call on the io scheduler and delivers the result on
 * the main thread. A failed call posts null, so observers must treat null as failure.
 */
package com.valvato.app.rosegal.mvvm.goods

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.api.ServiceLocator
import app.network.crypto.AsyncLoadTask
import com.fz.okhttp.params.OkRequestParams
import com.valvato.app.rosegal.entitys.RgBaseBean
import com.valvato.app.rosegal.entitys.SpecialTemplateBean
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.remote.config.RequestParam
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class SpecialTemplateViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created lazily on first access; the public getters below return this same instance, so every
     * observer and every request share one stream.
     */
    private val specialsDataState by lazy { MutableLiveData<SpecialTemplateBean>() }

    private val couponDataState by lazy { MutableLiveData<RgBaseBean>() }

    val couponData: MutableLiveData<RgBaseBean>
        get() = couponDataState

    val specialsData: MutableLiveData<SpecialTemplateBean>
        get() = specialsDataState

    /**
     * A null id is still put into the payload; nothing here checks it before the request is sent.
     */
    fun requestSpecialTemplate(id: String?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("api_token", UserSessionHelper.getApiToken())
            jsonObject.put("special_id", id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val paramContent: OkRequestParams = RequestParam()
        paramContent.put("m_action", "v3_2.special.index")
        paramContent.put("m_param", jsonObject.toString())

        ServiceLocator
            .getMainService()
            .getSpecialTemplate(paramContent.createRequestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : AsyncLoadTask<SpecialTemplateBean>(getApplication()) {
                // setValue is safe to call here only because observeOn delivers onNext and onError
                // on the main thread.
                override fun onNext(bean: SpecialTemplateBean?) {
                    specialsData.setValue(bean)
                }

                // The base onError is not called here, unlike in requestCoupon, so failures only
                // surface as a null value.
                override fun onError(e: Throwable) {
                    specialsData.setValue(null)
                }
            })
    }

    fun requestCoupon(id: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("api_token", UserSessionHelper.getApiToken())
            jsonObject.put("coupon_id", id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val paramContent = RequestParam()
        // Any negative id selects the new-user action, e.g. -1 sends new_user.get_coupon, while 0
        // or 5 sends coupon_center.receive; the id itself still goes into coupon_id.
        if (id < 0) {
            paramContent.put("m_action", "v3_2.new_user.get_coupon")
        } else {
            paramContent.put("m_action", "v3_2.coupon_center.receive")
        }
        // The payload is added through putDes here, whereas requestSpecialTemplate uses put.
        paramContent.putDes("m_param", jsonObject.toString())
        ServiceLocator
            .getMainService()
            .receiveCoupon(paramContent.createRequestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : AsyncLoadTask<RgBaseBean>(getApplication()) {
                override fun onNext(bean: RgBaseBean?) {
                    couponData.setValue(bean)
                }

                // The base error handling runs first, then null is posted so the observer can
                // reset its coupon UI.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    couponData.setValue(null)
                }
            })
    }
}
