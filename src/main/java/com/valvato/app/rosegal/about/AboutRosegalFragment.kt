/*
 * Runs the settings and about screen: it shows the app version, the current country, currency and
 * language, and a list of article entries, and it routes each settings row tap to its screen,
 * dialog or action. initView registers the fragment on the event bus, sets the logout button's
 * visibility, and creates the adapter around settingItems. initData attaches the view-model
 * observer and then requests the article group. Login, logout, country and currency events re-read
 * the cached values into the bound views until onDestroyView unregisters. The clear-cache and
 * logout dialogs share one mCommonDialog slot, which their confirm handlers dismiss.
 */
package com.valvato.app.rosegal.about

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.valvato.app.rosegal.account.CurrencyActivity
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager
import com.valvato.app.rosegal.base.RGBaseFragment
import com.valvato.app.rosegal.base.requestNotificationPermission
import com.valvato.app.rosegal.brower.BaseActivity
import com.valvato.app.rosegal.brower.BaseWebViewActivity
import com.valvato.app.rosegal.country.CountryActivity
import com.valvato.app.rosegal.dialogs.CommonDialog
import com.valvato.app.rosegal.entitys.NetResult
import com.valvato.app.rosegal.entitys.SettingBean
import com.valvato.app.rosegal.glide.ImageLoader
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker
import com.valvato.app.rosegal.language.LanguageActivity
import com.valvato.app.rosegal.mvvm.login.LoginActivity
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.ui.activitys.ChangePwdActivity
import com.valvato.app.rosegal.util.AppUpdateHelper
import com.valvato.app.rosegal.util.AsyncTaskManager
import com.valvato.app.rosegal.util.CommonUtils
import com.valvato.app.rosegal.util.DisplayUtil
import com.valvato.app.rosegal.util.LocaleUtil
import com.valvato.app.rosegal.viewmodel.SystemViewModel
import com.rosegal.R
import app.support.CollectionUtils
import app.support.ToastHelper
import decoration.DividerItemDecoration
import app.events.CountryChangeEvent
import app.events.CurrencyChangedEvent
import app.events.EventBusManager
import app.events.LoginSucceedEvent
import app.events.LogoutEvent
import app.network.AppApi
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.currency.AppSettingsCache

@Suppress("DEPRECATION")
class AboutRosegalFragment : RGBaseFragment() {

    companion object

    /**
     * Holds whichever confirmation dialog was shown last. Both confirm handlers dismiss it with
     * !!, so it must be set before its positive button can fire.
     */
    private var mCommonDialog: CommonDialog? = null

    private var accountAdapter: ArticleListAdapter? = null

    /**
     * The adapter is given this very list instance, so updates must mutate it in place and then
     * notify; assigning a new list would leave the adapter showing the old one.
     */
    private val settingItems = mutableListOf<MultiItemEntity>()

    private val systemViewModel: SystemViewModel by viewModels()

    @JvmField
    @BindView(R.id.current_version_text_view)
    var currentVersionTextView: TextView? = null

    @JvmField
    @BindView(R.id.tv_country)
    var tvCountry: TextView? = null

    @JvmField
    @BindView(R.id.tv_currency)
    var tvCurrency: TextView? = null

    @JvmField
    @BindView(R.id.tv_language)
    var tvLanguage: TextView? = null

    @JvmField
    @BindView(R.id.btn_logout)
    var loginOut: Button? = null

    @JvmField
    @BindView(R.id.rv_article)
    var rvArticle: RecyclerView? = null

    override fun getLayoutId() = R.layout.fragment_about_rosegal_menus

    /**
     * The article group arrives through the observer attached in observeSettings, not as a return
     * value. updateSettingItems needs accountAdapter, which initRecyclerView creates in initView.
     */
    override fun initData() {
        AnalyticsTracker.getInstance().trackScreen(
            mActivity,
            resources.getString(R.string.screen_name_about_sammy_dress),
            null
        )
        initCommonData()
        observeSettings()
        systemViewModel.requestSettingArticleGroup()
    }

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroyView. The subscribers below dereference bound
        // views with !!, so they must not receive events once the view is gone.
        EventBusManager.getInstance().register(this)
        loginOut!!.visibility = if (UserSessionHelper.isLoggedIn()) View.VISIBLE else View.GONE
        currentVersionTextView!!.text = AppApi.getInstance().getVersionLabel(mActivity)
        initRecyclerView()
        refreshSettingText(R.id.tv_country)
        refreshSettingText(R.id.tv_currency)
        refreshSettingText(R.id.tv_language)
    }

    /**
     * Returns true when a session exists. Otherwise it opens LoginActivity with the given
     * loginType and returns false, so the caller skips its action and the user has to tap again
     * after logging in.
     */
    private fun ensureLoggedIn(loginType: String): Boolean {
        if (UserSessionHelper.isLoggedIn()) {
            return true
        }
        openLogin(loginType)
        return false
    }

    @OnClick(R.id.ll_language, R.id.ll_country, R.id.ll_currency,
        R.id.contact_us_text_view, R.id.tv_feedback, R.id.clear_cache_text_view,
        R.id.rate_us_text_view, R.id.consent_mode_text_view,
        R.id.btn_logout, R.id.check_for_update_linear_layout, R.id.tv_notification_setting,
        R.id.tv_pwd_setting)
    /**
     * Only the password row is gated by login here. Every other row opens its screen or dialog
     * directly.
     */
    fun onBtnClick(view: View) {
        when (view.id) {
            R.id.ll_country -> openCountry()
            R.id.ll_currency -> openCurrency()
            R.id.ll_language -> openLanguage()
            R.id.contact_us_text_view -> openContactUs()
            R.id.clear_cache_text_view -> {
                showClearCacheDialog(getString(R.string.clear_cache_message))
            }
            R.id.rate_us_text_view -> {
                rateUs()
            }
            R.id.check_for_update_linear_layout -> {
                checkForUpdate()
            }
            R.id.consent_mode_text_view -> {
                openConsentMode()
            }
            R.id.btn_logout -> {
                showLogoutDialog(getString(R.string.logout_title))
            }
            R.id.tv_notification_setting -> {
                openNotificationSetting()
            }
            R.id.tv_feedback -> {
                AnalyticsTracker.getInstance().trackEvent(context, "Account", "Account", "Account_feedback")
                openFeedback()
            }
            R.id.tv_pwd_setting -> {
                if (ensureLoggedIn("changePwd")) {
                    startActivity(Intent(mActivity, ChangePwdActivity::class.java))
                }
            }
        }
    }

    @SuppressLint("CheckResult")//清理缓存处理
    private fun clearCache() {
        // The three lambdas, in order, clear the disk cache, show the progress message, and finish
        // by clearing the memory cache, hiding the progress and showing a toast.
        AsyncTaskManager.executeAsync(
            {
                ImageLoader.clearDiskCache()
            },
            {
                updateLoading(true, getString(R.string.tips_removing_cache))
            },
            {
                ImageLoader.clearMemory()
                updateLoading(false, null) // dismiss progress dialog.
                ToastHelper.showShortResource(R.string.cleaned_successfully)
            })
    }

    private fun openContactUs() {
        val title = getString(R.string.contact_us)
        val url = AppApi.getInstance().helpUrl
        val intent = Intent(mActivity, BaseWebViewActivity::class.java)
        intent.putExtra("WEB_VIEW_TITLE", title)
        intent.putExtra("WEB_VIEW_URL", url)
        // Started through mActivity, unlike the other screens here, which use the fragment's
        // startActivity.
        mActivity.startActivity(intent)
    }

    private fun openLogin(loginType: String) {
        val intent = Intent(mActivity, LoginActivity::class.java)
        intent.putExtra("loginType", loginType)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCountryChangeEvent(event: CountryChangeEvent) {
        refreshSettingText(R.id.tv_country)
        refreshSettingText(R.id.tv_currency)
    }

    private fun initRecyclerView() {
        rvArticle!!.layoutManager = WrapLinearLayoutManager(mActivity)
        accountAdapter = ArticleListAdapter(settingItems)
        rvArticle!!.adapter = accountAdapter
        // Draws a 1dp divider in color_eeeeee between article rows.
        rvArticle!!.addItemDecoration(
            DividerItemDecoration(
                ContextCompat.getColor(mActivity, R.color.color_eeeeee),
                DisplayUtil.dpToPx(1),
                1
            )
        )
    }

    private fun observeSettings() {
        // Every emitted result replaces the whole article list through updateSettingItems.
        systemViewModel.articleGroupResponse.observe(this) {
            updateSettingItems(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusManager.getInstance().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//登录成功
    fun onLoginSucceedEvent(event: LoginSucceedEvent) {
        loginOut!!.visibility = if (UserSessionHelper.isLoggedIn()) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//退出登录
    fun onLogoutEvent(event: LogoutEvent) {
        loginOut!!.visibility = if (UserSessionHelper.isLoggedIn()) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//modify currency
    fun onModifyCurrencyEvent(event: CurrencyChangedEvent) {
        refreshSettingText(R.id.tv_currency)
    }

    private fun showClearCacheDialog(message: String) {
        // Back cannot cancel the dialog, but a touch outside can. The negative button has no
        // listener, so it only closes the dialog. The positive button routes to
        // onClearCacheConfirmed.
        mCommonDialog = CommonDialog().setMessage(message).setDialogCancelable(false)
            .setCanceledOnTouchOutside(true).setShowTitle(false)
            .setPositiveButton(
                R.string.ok
            ) { onClearCacheConfirmed(it) }
            .setNegativeButton(
                R.string.text_cancel, null
            )
        mCommonDialog?.show(requireFragmentManager(), "cls")
    }
    private fun onClearCacheConfirmed(view: View){
        // The confirmation dialog is dismissed before clearCache, which then shows its own
        // progress dialog.
        mCommonDialog!!.dismiss()
        clearCache()
    }

    private fun showLogoutDialog(message: String) {
        // Built the same way as the clear-cache dialog, but under the "logout" tag and with
        // onLogoutConfirmed on the positive button.
        mCommonDialog = CommonDialog().setMessage(message).setDialogCancelable(false)
            .setCanceledOnTouchOutside(true).setShowTitle(false)
            .setPositiveButton(
                R.string.ok
            ) { onLogoutConfirmed(it) }
            .setNegativeButton(
                R.string.text_cancel, null
            )
        mCommonDialog?.show(requireFragmentManager(), "logout")
    }
    private fun onLogoutConfirmed(view: View){
        mCommonDialog!!.dismiss()
        // Calls CommonUtils.refreshData and then finishes the host activity. No session call is
        // made in this class.
        CommonUtils.refreshData()
        activity?.finish()
    }

    /**
     * Progress feedback works only when the host is a BaseActivity. Otherwise both the show and
     * the dismiss are skipped, and the cache clear still runs without a dialog.
     */
    private fun updateLoading(isLoading: Boolean, message: String?) {
        val act = mActivity
        if (act !is BaseActivity) {
            return
        }
        if (isLoading) {
            act.showProgressDialog(message)
        } else {
            act.dismissLoadingDialog()
        }
    }

    /**
     * The view id picks which label to re-read. Any other id does nothing.
     */
    private fun refreshSettingText(resId: Int) {
        when (resId) {
            R.id.tv_country -> {
                tvCountry!!.text = LocaleUtil.getCountryName()
            }
            R.id.tv_currency -> {
                val currencyCache = AppSettingsCache
                val tempName: String? = currencyCache.currencyName
                val tempSign: String? = currencyCache.currencySign
                // String concatenation turns a null part into the text "null". For example, name
                // "USD" with sign "$" gives "USD $", while a null name gives "null $".
                tvCurrency!!.text = tempName + " " + tempSign
            }
            R.id.tv_language -> {
                val languageCode = AppSettingsCache.languageCode
                // Only the exact code "fr" shows Francais. Any other value, null included, shows
                // English.
                val language = if ("fr" == languageCode) "Francais" else "English"
                tvLanguage!!.text = language
            }
        }
    }

    private fun openConsentMode() {
        startActivity(Intent(mActivity, ConsentModeSettingActivity::class.java))
    }

    private fun openCountry() {
        startActivity(Intent(mActivity, CountryActivity::class.java))
    }

    private fun openCurrency() {
        startActivity(Intent(mActivity, CurrencyActivity::class.java))
    }

    private fun openFeedback() {
        startActivity(Intent(mActivity, FeedbackActivity::class.java))
    }

    private fun openLanguage() {
        startActivity(Intent(mActivity, LanguageActivity::class.java))
    }

    private fun openNotificationSetting() {
        // The callback gets whether permission was granted. The settings screen opens only on
        // true, and a denial does nothing.
        mActivity.requestNotificationPermission {
            if (it) {
                val intent = Intent(mActivity, NotificationSettingActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun rateUs() {
        // The store page is opened for the package name that AppApi reports for this activity.
        CommonUtils.openAppStore(mActivity, AppApi.getInstance().getPackageName(mActivity))
    }

    private fun checkForUpdate() {
        // The version name is formatted into update_content_version and shown in a message dialog
        // by AppUpdateHelper.
        val message =
            mActivity.getString(R.string.update_content_version, AppApi.getInstance().getVersionName(mActivity))
        AppUpdateHelper.showMessageDialog(mActivity, message)
    }

    private fun updateSettingItems(result: NetResult<List<SettingBean>>?) {
        // Clearing first means a null, failed or empty result empties the list rather than keeping
        // stale rows. For example, a null result leaves zero items, and the adapter is still
        // notified.
        settingItems.clear()
        if (result != null && CollectionUtils.isNotEmpty(result.data)) {
            settingItems.addAll(result.data!!)
        }
        accountAdapter!!.notifyDataSetChanged()
    }
}
