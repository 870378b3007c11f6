/*
 * Loads startup and settings data over the network and publishes each result on a LiveData that is
 * created only when first read. Each public method sends its request through ServiceLocator's enum
 * service inside executeTask and sendRequest. requestInitInfo starts two requests at once, waits
 * for both and passes the huiLv string to saveGroupSetting. saveGroupSetting parses that JSON and
 * stores the raw text, the sign-up type and payment status strings through
 * GroupSettings.queryInGroup. It also stores the currency name, sign and rate in AppSettingsCache.
 * Both results are then posted to EventBusManager and set on appInitResponse.
 */
package com.valvato.app.rosegal.viewmodel

import androidx.lifecycle.MutableLiveData
import app.api.ServiceLocator
import com.valvato.app.rosegal.abtest.ABTestUtil
import com.valvato.app.rosegal.entitys.AppInitBean
import com.valvato.app.rosegal.entitys.NetResult
import com.valvato.app.rosegal.entitys.SettingBean
import com.valvato.app.rosegal.mvvm.login.ConsentModeNewDescBean
import com.valvato.app.rosegal.remote.config.RequestParam
import com.valvato.app.rosegal.util.GroupSettings
import app.utils.StringUtil
import app.currency.AppSettingsCache
import app.events.EventBusManager
import kotlinx.coroutines.async
import logging.Logger
import app.network.AppApi
import org.json.JSONObject

class SystemViewModel : BaseViewModel() {
    private val appInitResponseLazy = lazy { MutableLiveData<AppInitBean>() }
    val appInitResponse: MutableLiveData<AppInitBean> by appInitResponseLazy

    private val articleGroupResponseLazy = lazy { MutableLiveData<NetResult<List<SettingBean>>>() }
    val articleGroupResponse: MutableLiveData<NetResult<List<SettingBean>>> by articleGroupResponseLazy

    private val consentModeNewDescResultLazy = lazy { MutableLiveData<ConsentModeNewDescBean>() }
    val consentModeNewDescResult: MutableLiveData<ConsentModeNewDescBean> by consentModeNewDescResultLazy


    /**
     * 同时进行检查更新和获取汇率
     */
    fun requestInitInfo() {
        executeTask {
            // Both requests are started with async before either is awaited, so they run at the
            // same time rather than one after the other.
            val huiLvResult = async {
                sendRequest {
                    RequestParam("get_huilv").createRequestBody()
                        .let { ServiceLocator.getEnumService().getCommonData(it) }
                }
            }
            val configResult = async {
                sendRequest {
                    RequestParam("v5_2.common.check_update").createRequestBody()
                        .let { ServiceLocator.getEnumService().checkAppUpdate(it) }
                }
            }
            // Anything thrown after this point, including parse errors inside saveGroupSetting,
            // lands in the catch. That skips both event bus posts and publishes null.
            try {
                val updateBean = configResult.await()
                val huiLv = huiLvResult.await()

                Logger.d("requestInitInfo>>>config:${updateBean?.data}")
                Logger.d("requestInitInfo>>>huiLv:$huiLv")
                // 保存
                saveGroupSetting(huiLv)

                EventBusManager.getInstance().postAppUpdate(updateBean)
                EventBusManager.getInstance().postHuiLv(huiLv)
                appInitResponse.value = AppInitBean(huiLv, updateBean)
            } catch (e: Exception) {
                e.printStackTrace()
                // Observers of appInitResponse must accept null, because null is how a failed init
                // is signalled.
                appInitResponse.value = null
            }
        }
    }

    fun requestSettingArticleGroup() {
        executeTask {
            val netResult = sendRequest {
                RequestParam("article_group").createRequestBody()
                    .let { ServiceLocator.getEnumService().getSettings(it) }
            }
            articleGroupResponse.value = netResult
        }
    }

    fun getConsentModeNewDesc(id: Int) {
        executeTask {
            val result = sendRequest {
                // m_param holds the id as a JSON string; for example, id 3 becomes {"id":3}.
                val requestBody = RequestParam("v5_2.privacy_policy.detail").apply {
                    put("m_param", JSONObject().apply {
                        accumulate("id", id)
                    }.toString())
                }.createRequestBody()
                ServiceLocator.getEnumService().getConsentModeDesc(requestBody)
            }
            consentModeNewDescResult.value = result
        }
    }
    private fun saveGroupSetting(huiLv: String?) {
        // Skips all work when huiLv is null or is the text "null" once characters up to and
        // including space are trimmed from both ends.
        if (!(huiLv == null || "null".equals(huiLv.trim { it <= ' ' }, ignoreCase = true))) {
            if (huiLv.trim { it <= ' ' } == "") return
            // The raw text is stored before it is parsed, so it is kept even if parsing below
            // throws.
            GroupSettings.queryInGroup("group_setting", "prefs_huilv", huiLv)
            val resultObject = JSONObject(huiLv)
            //处理注册方式
            if (AppApi.getInstance().isDevEnvironment()) {
                val signInfoByHuiLv: Int = resultObject.optInt("sign_up_type", 0)
                GroupSettings.queryInGroup("group_setting", "sign_up_type", signInfoByHuiLv)
            } else {
                val signUpType = ABTestUtil.getInstance().getString("sign_up_type", "0")
                GroupSettings.queryInGroup("group_setting", "sign_up_type", signUpType.toInt())
            }
            val newCurrencyName = resultObject.optString("default_currency", "USD")
            val ratesObject = resultObject.optJSONObject("Rate")
            val keys = ratesObject.keys()
            var newRate = "1"
            // Looks up the rate for the default currency. For example, default_currency "EUR" with
            // Rate {"USD":1,"EUR":0.9} gives newRate "0.9"; with no matching key it stays "1".
            while (keys.hasNext()) {
                val key = keys.next()
                if (newCurrencyName == key) {
                    newRate = ratesObject.optDouble(key).toString()
                    break
                }
            }
            val currencyJsonObject = resultObject.optJSONObject("currency")
            val keys1 = currencyJsonObject.keys()
            // The symbol stays "$" when the currency object has no entry for newCurrencyName.
            var newSymbol = "$"
            while (keys1.hasNext()) {
                val currencyKey = keys1.next()
                if (newCurrencyName == currencyKey) {
                    newSymbol = currencyJsonObject.optString(currencyKey)
                    break
                }
            }
            val settingsCache = AppSettingsCache
            //如果以前没有保存过名字，新增
            if (settingsCache.getCurrencyName("").isNullOrEmpty()) {
                settingsCache.setCurrencyName(newCurrencyName)
                settingsCache.setCurrencySign(newSymbol)
                if (StringUtil.isFloat(newRate)) {
                    settingsCache.setCurrencyRate(newRate.toDouble())
                } else {
                    settingsCache.setCurrencyRate(1.0)
                }
            } else {
                val oldCurrencyName = settingsCache.currencyName
                // When a currency was already saved, its name and sign are kept and only its rate
                // is refreshed from Rate. When StringUtil.isFloat rejects that value, the rate
                // falls back to 1.0.
                val rateNew = ratesObject.optString(oldCurrencyName)
                settingsCache.setCurrencyName(oldCurrencyName)
                val oldSymbol = settingsCache.currencySign
                settingsCache.setCurrencySign(oldSymbol)
                if (StringUtil.isFloat(rateNew)) {
                    settingsCache.setCurrencyRate(rateNew.toDouble())
                } else {
                    settingsCache.setCurrencyRate(1.0)
                }
            }

            // paypal web 状态对应相关字符串
            val paypalObj = resultObject.optJSONObject("webPaypal")
            // The PayPal web status strings are copied under group_setting keys, and
            // StutasCancelNew is stored as soa_payment_cancel.
            val cancel = paypalObj.optString("StutasCancel")
            val StutasCancelNew = paypalObj.optString("StutasCancelNew")
            val done = paypalObj.optString("StutasDone")
            val failed = paypalObj.optString("StutasFailed")
            val pending = paypalObj.optString("StutasPending")
            GroupSettings.queryInGroup("group_setting", "stutas_cancel", cancel)
            GroupSettings.queryInGroup("group_setting", "stutas_done", done)
            GroupSettings.queryInGroup("group_setting", "stutas_failed", failed)
            GroupSettings.queryInGroup("group_setting", "stutas_pending", pending)
            GroupSettings.queryInGroup("group_setting", "soa_payment_cancel", StutasCancelNew)
        }
    }
}
