/*
 * Hosts the app's main tabbed screen: four fragments sit in one container behind a bottom
 * navigation bar, alongside a toolbar, a status-bar spacer and a build-environment banner. A
 * FragmentHelper owns the fragments, and the selected menu id in currentNavId is mapped to a
 * fragment index, page name and view visibility. At startup initData registers the activity on the
 * event bus, builds the tabs, wires view-model LiveData observers and handles launch-intent
 * extras, stored marketing links and deep links. The observers store results in GroupSettings and
 * rebroadcast them through EventBusManager (cart badge, unread count, search keywords). Event-bus
 * subscribers react to login, logout, language and config changes, and onDestroy ends the process
 * unless restartActivity set restarting first.
 */
package com.valvato.app.rosegal.ui.activitys

import app.advert.AdvertTracker
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.os.StrictMode
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.cart.CartViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvato.app.rosegal.RosegalApplication
import com.valvato.app.rosegal.about.NotificationGuideActivity
import com.valvato.app.rosegal.account.NewComerItem
import com.valvato.app.rosegal.adapters.CouponListAdapter
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager
import com.valvato.app.rosegal.brower.BaseActivity
import com.valvato.app.rosegal.brower.BaseWebViewActivity
import com.valvato.app.rosegal.cart.CartActivity
import com.valvato.app.rosegal.cart.CartBean
import com.valvato.app.rosegal.categories.CategoryActivity
import com.valvato.app.rosegal.cms.AdvertBean
import com.valvato.app.rosegal.dialogs.EnvironmentType
import com.valvato.app.rosegal.dialogs.SwitchEnvironmentDialog
import com.valvato.app.rosegal.entitys.BannerBean
import com.valvato.app.rosegal.entitys.CouponBean
import com.valvato.app.rosegal.entitys.MessageNetResult
import com.valvato.app.rosegal.entitys.PopularSearchesBean
import com.valvato.app.rosegal.entitys.UnpayOrderInfo
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker
import com.valvato.app.rosegal.message.bean.MessageUnReadBean
import com.valvato.app.rosegal.message.ui.MessageMainActivity
import com.valvato.app.rosegal.mvvm.account.AccountFragment
import com.valvato.app.rosegal.mvvm.home.bean.CmsPage
import com.valvato.app.rosegal.mvvm.home.bean.HomeMenuServerBean
import com.valvato.app.rosegal.mvvm.home.fragment.HomeFragment
import com.valvato.app.rosegal.mvvm.login.LoginActivity
import com.valvato.app.rosegal.mvvm.login.UserInfoBean
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.push.PushCenter
import com.valvato.app.rosegal.util.AnalyticsInitializer
import com.valvato.app.rosegal.util.AppUpdateHelper
import com.valvato.app.rosegal.util.AtmosphereManager
import com.valvato.app.rosegal.util.CommonUtils
import com.valvato.app.rosegal.util.DeepLinkHelper
import com.valvato.app.rosegal.util.DeepLinkUtil
import com.valvato.app.rosegal.util.FastClickUtil
import com.valvato.app.rosegal.util.FragmentHelper
import com.valvato.app.rosegal.util.GroupSettings
import com.valvato.app.rosegal.util.LocaleUtil
import app.utils.LogUtil
import com.valvato.app.rosegal.util.MarketingParamUtil
import com.valvato.app.rosegal.util.RushBuyUtil
import com.valvato.app.rosegal.util.DeviceUtil
import com.valvato.app.rosegal.view.MainToolbar
import com.valvato.app.rosegal.viewmodel.AccountViewModel
import com.valvato.app.rosegal.viewmodel.OrderViewModel
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.analytics.ecommerce.Promotion
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.rosegal.R
import com.fenvatec.library.BaseApplication
import app.events.AppUpdateHolder
import app.events.AtmosphereChangeEvent
import app.events.ClaimCouponsEvent
import app.events.CountryChangeEvent
import app.events.EventBusManager
import app.events.LanguageChangeEvent
import app.events.LoginSucceedEvent
import app.events.LogoutEvent
import app.events.RushBuyStopEvent
import app.events.TextValue
import app.events.TrackingEvents
import app.events.UpdateUserInfoEvent
import app.events.UseCouponEvent
import home.viewmodel.HomeViewModel
import logging.Logger
import app.message.MessageViewModel
import app.network.AppApi
import app.order.OrderDialogHelper
import org.greenrobot.eventbus.NoSubscriberEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import app.currency.AppSettingsCache
import com.valvato.app.rosegal.util.StringHelper
import styling.ViewStyler
import app.support.CollectionUtils
import app.support.StatusBarUtils
import com.valvato.app.rosegal.util.StringUtils
import app.support.ToastHelper
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements FragmentHelper.Listener by supplying the container id and a tag per fragment index;
 * initData relies on the views looked up in initViews, and setupBottomNavigation assigns
 * bottomNavigation.
 */
class MainActivity : BaseActivity(), FragmentHelper.Listener {

    /**
     * Spacer sized to the status bar height in initViews; showSelectedFragment hides it on the
     * account tab.
     */
    private lateinit var mStatusBarView: View

    private lateinit var toolbar: MainToolbar

    private lateinit var bottomNavigation: BottomNavigationView
    /**
     * Environment banner: made visible only when isDevEnvironment() is false and hidden again on
     * the account tab; handleBackPress also uses it as a handler to post a delayed task.
     */
    private lateinit var mTvEnvironment: TextView

    private lateinit var fragmentHelper: FragmentHelper
    /**
     * Menu id of the selected bottom item. It starts at nav_home to match the selectIndex(0) in
     * setupBottomNavigation, and it drives the fragment index, page name, banner visibility and
     * the price-drop toast.
     */
    private var currentNavId: Int = R.id.nav_home
    /**
     * Passed to OrderDialogHelper.tryShowUnpayOrder and replaced by its return value on every
     * call.
     */
    private var popupShown = false
    private var newComerItem: NewComerItem? = null
    private var unpayOrderInfo: UnpayOrderInfo? = null
    private var pendingReferrer: String? = null
    /**
     * Set only by restartActivity, so that onDestroy skips the process kill while the activity is
     * being replaced.
     */
    private var restarting = false
    private var loginRedirected = false
    /**
     * Read from the launch intent with a default of -1. When it is 0 or more, onStart opens
     * LoginActivity with it and resets it to -1, so the redirect happens once; for example
     * tabIndex 2 launches login with 2 and later starts see -1.
     */
    private var tabIndex = 0
    /**
     * True between onPause and onResume; saveCartCount shows no price-drop toast while it is set.
     */
    private var paused = false
    /**
     * Keeps the notification guide to one launch per activity instance, however many times onStart
     * runs.
     */
    private var notificationGuideShown = false

    private val accountViewModel: AccountViewModel by viewModels()
    private val cartViewModel: CartViewModel by viewModels()
    private val homeViewModel: HomeViewModel by viewModels()
    private val orderViewModel: OrderViewModel by viewModels()
    private val messageViewModel: MessageViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_main

    fun getToolbarTitle(): String? = null

    /** Height of the bottom tab bar, 0 before it is laid out. */
    fun getBottomBarHeight(): Int = if (::bottomNavigation.isInitialized) bottomNavigation.height else 0

    fun isToolbarEnabled(): Boolean = true

    /**
     * Sets the spacer to the measured status bar height so the toolbar starts below it.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        mTvEnvironment = findViewById(R.id.app_net_environment)
        mStatusBarView = findViewById(R.id.v_status)
        toolbar = findViewById(R.id.toolbar)

        StatusBarUtils.getStatusBarHeight(this).let { height ->
            ViewStyler.setViewHeight(mStatusBarView, height)
        }
    }

    /**
     * Registration comes first, so sticky events (TextValue, AppUpdateHolder) are delivered during
     * register(), before the tabs exist. fragmentHelper must be built before
     * setupBottomNavigation, and setupBottomNavigation must run before any call that selects a
     * tab.
     */
    override fun initData(savedInstanceState: Bundle?) {
        EventBusManager.getInstance().register(this)

        fragmentHelper = FragmentHelper(supportFragmentManager, savedInstanceState, this)

        setupBottomNavigation()
        registerObservers()
        initFromIntent()

        // 处理本地缓存的营销深链
        handleMarketingLink()

        // 解析deeplink 跳转详情
        processIntentData(intent)

        // 初始化统计工具
        AnalyticsInitializer.initTracking()

        // 非正式环境显示环境切换入口
        initEnvironmentSwitch()

        // 初始化uetTools
        AnalyticsInitializer.initUeTools()
    }

    @SuppressLint("RestrictedApi")
    private fun setupBottomNavigation() {
        // FragmentHelper is built from savedInstanceState, so after recreation the fragments
        // already exist and adding them again would duplicate them. Creation order fixes the
        // indexes: 0 discover, 1 new, 2 inspiration, 3 account, the same order
        // showSelectedFragment and getFragmentTag map to.
        val fragments = fragmentHelper.fragments()
        if (fragments.isNullOrEmpty()) {
            fragmentHelper.add(HomeFragment.newInstance(CmsPage.DISCOVER))
            fragmentHelper.addReplacing(HomeFragment.newInstance(CmsPage.NEW), true)
            fragmentHelper.addReplacing(HomeFragment.newInstance(CmsPage.INSPIRATION), true)
            fragmentHelper.add(AccountFragment())
        }
        // Index 0 is selected even after a restore, because currentNavId is re-initialised to
        // nav_home with the new instance.
        fragmentHelper.selectIndex(0)

        bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigation.setOnItemSelectedListener { item ->
            onBottomNavSelected(
                item
            )
        }
        // A null tint list makes the bar show the icons in their own colours instead of tinting
        // them.
        bottomNavigation.setItemIconTintList(null)
        bottomNavigation.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED)
        toolbar.setSelected(R.id.nav_home)

        AtmosphereManager.getInstance().applyBottomNav(this, bottomNavigation)
        // Must follow the bottomNavigation assignment above, because handleNavIntent calls
        // setSelectedItemId on it.
        handleNavIntent(intent)
    }

    /**
     * Re-selecting the current item changes nothing, yet true is still returned so the bar keeps
     * the item highlighted. A new item updates the toolbar and currentNavId, swaps the fragment
     * and reports the page, in that order, since reportCurrentPage reads the fragment just
     * selected.
     */
    private fun onBottomNavSelected(item: MenuItem): Boolean {
        if (item.itemId != currentNavId) {
            toolbar.setSelected(item.itemId)
            currentNavId = item.itemId
            showSelectedFragment()
            reportCurrentPage()
        }
        return true
    }

    /**
     * Every observer is bound to this activity's lifecycle, so results arrive only while it is at
     * least started.
     */
    private fun registerObservers() {
        accountViewModel.userInfoResult.observe(this, Observer { this.onUserInfoReceived(it) })
        orderViewModel.unPayOrderResponse.observe(this, Observer { this.onUnpayOrderReceived(it) })
        homeViewModel.deferredLinkLiveData.observe(this, Observer {
            if (it != null) {
                this.handleDeepLinkJson(
                    it
                )
            }
        })
        homeViewModel.popularSearchesLiveData.observe(
            this,
            Observer { popularSearchesBean ->
                if (popularSearchesBean == null) {
                    saveSearchKeywords(
                        GroupSettings.getValue(
                            "group_json",
                            "json_search_keywords",
                            null as PopularSearchesBean?
                        ), true
                    )
                } else {
                    saveSearchKeywords(popularSearchesBean, false)
                }
            })
        this.cartViewModel.cartDataLiveData.observe(
            this,
            Observer { this.saveCartCount(it) })
        this.messageViewModel.unreadCountLiveData.observe(
            this,
            Observer { handleUnreadMessages(it) })
        this.accountViewModel.couponList.observe(this, Observer { this.onCouponListReceived(it) })
    }

    /**
     * Treated as success only when status is 0 and data is present; otherwise nothing is saved or
     * broadcast. The profile is tracked only when user_other_info exists, with reg_time defaulting
     * to 0.
     */
    private fun onUserInfoReceived(userInfoBean: UserInfoBean?) {
        if (userInfoBean != null && userInfoBean.status == 0 && userInfoBean.data != null) {
            UserSessionHelper.saveUserInfo(userInfoBean)
            EventBusManager.getInstance().refreshUserInfo()
            val userOtherInfo = userInfoBean.data?.user_other_info
            if (userOtherInfo != null) {
                TrackingEvents.trackUserProfile(
                    userInfoBean.data?.user_id,
                    userOtherInfo.spoint,
                    userOtherInfo.coupon_count,
                    userInfoBean.data?.reg_time ?: 0L
                )
            }
        }
    }

    private fun onUnpayOrderReceived(unpayOrderInfo: UnpayOrderInfo?) {
        // Kept until showUnpayOrderDialog is called; a null response clears it, so the dialog is
        // skipped.
        this.unpayOrderInfo = unpayOrderInfo
    }

    /**
     * Reads the promotion_list array and shows only the first parsed coupon. Null or malformed
     * JSON throws inside the try and is only logged, so no dialog appears.
     */
    private fun onCouponListReceived(jsonData: String?) {
        try {
            val couponArray = JSONObject(jsonData).optJSONArray("promotion_list")
            val coupons = CouponBean.arrayCouponBeanFromData(couponArray, true)
            if (CollectionUtils.isNotEmpty(coupons)) {
                showCouponDialog(coupons!![0])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touch; only the close icon or the coupon's
     * tv_click button dismisses it. The width is set after show(), at 90% of the screen: a 1080 px
     * screen gives 972 px.
     */
    private fun showCouponDialog(couponBean: CouponBean) {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setCancelable(false)
        val layoutInflater = LayoutInflater.from(this)
        // Replaces the dialog's default window background so the inflated layout's own background
        // is what shows.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable())
        val dialogView = layoutInflater.inflate(R.layout.dialog_coupon_claim, null)
        val ivClose = dialogView.findViewById<ImageView>(R.id.iv_close)
        val rvCoupon: RecyclerView = dialogView.findViewById(R.id.rv_coupon)
        showCouponList(rvCoupon, couponBean, alertDialog)
        alertDialog.setView(dialogView)
        alertDialog.show()
        alertDialog.window!!.setLayout(
            (DeviceUtil.getScreenWidth() * 0.9).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        ivClose.setOnClickListener { alertDialog.dismiss() }
    }

    private fun showCouponList(rvCoupon: RecyclerView, couponBean: CouponBean, alertDialog: AlertDialog) {
        rvCoupon.layoutManager = WrapLinearLayoutManager(this)
        val couponListAdapter = CouponListAdapter(listOf(couponBean))
        couponListAdapter.setDefaultStatus(1)
        rvCoupon.adapter = couponListAdapter
        couponListAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                this@MainActivity.onCouponClick(
                    alertDialog,
                    adapter,
                    view,
                    position
                )
            }
    }

    /**
     * Only the tv_click child reacts. It dismisses the dialog and opens a web page whose title and
     * URL both come from GroupSettings defaults.
     */
    private fun onCouponClick(
        alertDialog: AlertDialog,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if (view.id == R.id.tv_click) {
            alertDialog.dismiss()
            val url = GroupSettings.getDefault(
                "new_user_page_url", null as String?
            )
            BaseWebViewActivity.start(
                this@MainActivity, GroupSettings.getDefault(
                    "new_user_page_name",
                    null as String?
                ), url
            )
        }
    }

    /**
     * An empty json leaves totalCount at 0, so the badge is cleared. JSON that fails to parse also
     * ends with a 0 badge. A parsed cart with null data returns before the badge update, so the
     * old badge stays.
     */
    private fun saveCartCount(json: String?) {
        var totalCount = 0
        var showReduceTips = false
        if (!TextUtils.isEmpty(json)) {
            try {
                val cartBean = CartBean(json)
                if (cartBean.data == null) {
                    return
                }
                totalCount = cartBean.data.totalCount
                try {
                    // The count is passed to GroupSettings under group_user/user_cart_count before
                    // the toast checks.
                    GroupSettings.queryInGroup(
                        "group_user",
                        "user_cart_count",
                        totalCount
                    )
                    if (cartBean.data.showPriceReduceTips == 1) {
                        showReduceTips = true
                    }

                    // 购物车有降价信息 提示用户
                    val lastTime = GroupSettings.getValue(
                        "group_setting",
                        "last_reduce_toast_time",
                        0L
                    )
                    // The toast needs all three: home tab selected, showPriceReduceTips == 1 and
                    // the activity not paused.
                    if (isHomeSelected && showReduceTips && !paused) {
                        val now = System.currentTimeMillis()
                        // Whole days by integer division, with 86,400,000 ms per day. Example: 6.9
                        // days since the last toast gives 6, so no toast; 8 days gives 8, so the
                        // toast shows and now is stored under the same key.
                        val diffDays = (now - lastTime) / (1000 * 60 * 60 * 24).toLong()
                        if (diffDays >= 7) {
                            ToastHelper.showShortResource(R.string.tv_cut_price)
                            GroupSettings.queryInGroup(
                                "group_setting",
                                "last_reduce_toast_time",
                                System.currentTimeMillis()
                            )
                        }
                    }
                } catch (cartException: Exception) {
                    cartException.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        EventBusManager.getInstance().updateCartBadge(totalCount)
    }

    private val isHomeSelected: Boolean
        get() = currentNavId == R.id.nav_home

    /**
     * tabIndex defaults to -1 when the extra is absent, so no login redirect follows. The coupon,
     * cart, device-info, unpaid-order and push refreshes run whether or not an intent is present.
     */
    private fun initFromIntent() {
        val intent = getIntent()
        if (intent != null) {
            tabIndex = intent.getIntExtra("tabIndex", -1)
            handleStartupAd(intent.getSerializableExtra("ad_banner") as AdvertBean?)
        }
        refreshAccountCoupons()
        cartViewModel.refreshCart()
        registerEvents()
        refreshOrderIfLogged()
        PushCenter.getInstance().refreshPush()
    }

    /**
     * Both blocks run only when isDevEnvironment() is false. Strict mode is relaxed to permit all
     * operations on this thread, and the banner shows the environment label and opens the switch
     * dialog when tapped.
     */
    private fun initEnvironmentSwitch() {
        val appApi = AppApi.getInstance()
        if (!appApi.isDevEnvironment()) {
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        }

        // 当前环境提示
        if (!appApi.isDevEnvironment()) {
            val environmentType = appApi.environmentType
            mTvEnvironment.visibility = View.VISIBLE
            mTvEnvironment.text =
                "当前分支-" + getEnvironmentLabel(environmentType) + ",点击切换"
            mTvEnvironment.setOnClickListener { view ->
                showEnvironmentDialog(
                    this@MainActivity,
                    view
                )
            }
        }
    }

    private fun showEnvironmentDialog(activity: MainActivity, view: View?) {
        SwitchEnvironmentDialog().setOnEnvironmentSwitch { view1 -> switchEnvironment(activity, view1) }.show(activity.supportFragmentManager, "net")
    }

    /**
     * Clears cached data and history before restarting the application, so the new environment
     * starts without the previous one's state.
     */
    private fun switchEnvironment(activity: MainActivity, view: View?) {
        CommonUtils.refreshData()
        activity.accountViewModel.delAllHistoryItems()
        RosegalApplication.getInstance2().restartApp()
    }

    /**
     * CUSTOM shows the user-entered environment name; any type not listed falls to the last label.
     */
    private fun getEnvironmentLabel(environmentType: EnvironmentType): String {
        return when (environmentType) {
            EnvironmentType.PRE_RELEASE -> "预发布"
            EnvironmentType.MASTER -> "测试主干"
            EnvironmentType.CUSTOM -> AppApi.getInstance().customEnvironment
            else -> "正式"
        }
    }

    /**
     * True only when all three hold: a registration, a new-user coupon was sent and loginType
     * equals "new_user_coupon".
     */
    private fun isNewUserCouponLogin(
        isRegister: Boolean,
        isSendNewUserCoupon: Boolean,
        loginType: String
    ): Boolean {
        return isRegister && isSendNewUserCoupon && "new_user_coupon" == loginType
    }

    /**
     * Reads a stored marketing deep link, defaulting to an empty string, which openAppsFlyerLink
     * ignores.
     */
    private fun handleMarketingLink() {
        val afLink = GroupSettings.getValue("group_marketing", "af_dp", "")
        openAppsFlyerLink(afLink)
    }

    /**
     * A non-empty link is opened after the short delay, and the stored value is then reset to ""
     * so the same link is not opened again on a later start. referrer is the activity's referrer
     * Uri.
     */
    private fun openAppsFlyerLink(link: String?) {
        if (StringHelper.isNotEmpty(link)) {
            openDeepLinkDelayed(Uri.parse(link), referrer)
            GroupSettings.queryInGroup("group_marketing", "af_dp", "")
        }
    }

    /**
     * Expects a data object carrying a deeplink field. The value is URL-decoded before parsing
     * (for example "%2F" becomes "/"); any JSON or decode exception is only logged.
     */
    private fun handleDeepLinkJson(result: String?) {
        try {
            val dataObj = JSONObject(result).optJSONObject("data")
            val deeplink = dataObj?.optString("deeplink")
            if (deeplink != null) {
                openDeepLinkDelayed(
                    Uri.parse(URLDecoder.decode(deeplink, "UTF-8")),
                    referrer
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null input does nothing. readCache=false stores the fresh keywords; in both cases
     * subscribers receive them through updateSearchKeywords.
     */
    private fun saveSearchKeywords(popularSearchesBean: PopularSearchesBean?, readCache: Boolean) {
        if (popularSearchesBean != null) {
            if (!readCache) {
                GroupSettings.queryInGroup(
                    "group_json",
                    "json_search_keywords",
                    popularSearchesBean
                )
            }
            EventBusManager.getInstance().updateSearchKeywords(popularSearchesBean)
        }
    }

    /**
     * Returns an empty string when the intent has no extras.
     */
    private fun getExtrasString(intent: Intent): String {
        // Extras as "key=value" pairs, for the debug log.
        val extras = intent.extras ?: return ""
        return extras.keySet().joinToString(",") { "$it=${extras.get(it)}" }
    }

    /**
     * Only intents carrying a data Uri are handled, and the home tab is selected first. When the
     * Uri has an app_dl parameter, the URL-decoded inner link is opened instead of the outer Uri,
     * and the lkid values of both the outer Uri and the inner link are reported.
     */
    private fun processIntentData(intent: Intent?) {
        if (intent == null) return
        LogUtil.logDebug("fcm", "main_bundle=" + getExtrasString(intent))
        val data = intent.data
        if (data != null) {
            selectHomeTab()
            Log.d("AppLinkTest", "processExtraData uri is:$data")
            var dl = DeepLinkHelper.getQueryParam(data, "app_dl")
            trackLinkId(DeepLinkHelper.getQueryParam(data, "lkid"))
            Log.d("AppLinkTest", "processExtraData dl is:$dl")
            var dlUri = data
            if (!TextUtils.isEmpty(dl)) {
                try {
                    dl = URLDecoder.decode(dl, "UTF-8")
                    trackLinkId(
                        CommonUtils.getUrlParamDecoded(
                            "lkid", dl,  /*needDecode*/
                            false
                        )
                    )
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                // If decoding failed, dl still holds the raw parameter and is parsed as it is.
                dlUri = Uri.parse(dl)
            }
            openDeepLinkDelayed(dlUri, referrer)
        }
    }

    /**
     * Posts to BaseActivity's uiHandler and opens the Uri 200 ms later; callers return before
     * navigation starts.
     */
    private fun openDeepLinkDelayed(uri: Uri, referrer: Uri?) {
        uiHandler.postDelayed({
            DeepLinkUtil.openUri(
                this@MainActivity,
                uri,
                referrer
            )
        }, 200L)
    }

    /**
     * Blank ids are ignored, and failures from the report call are only logged.
     */
    private fun trackLinkId(lkid: String?) {
        if (!StringUtils.isBlank(lkid)) {
            try {
                MarketingParamUtil.reportLinkId(lkid!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Positions are 1-based. For example, prefix "home" with two banners yields positions home_1
     * and home_2 and names home_<banner name>. An empty list sends nothing.
     */
    fun trackBannerList(
        bannerBeans: List<BannerBean>,
        bannerNamePrefix: String,
        afScreenName: String?
    ) {
        if (bannerBeans.isNotEmpty()) {
            val promotionList: MutableList<Promotion> =
                ArrayList<Promotion>()
            var index = 0
            for (banner in bannerBeans) {
                var promotion = Promotion()
                    .setId(banner.actionType)
                    .setName(bannerNamePrefix + "_" + banner.name)
                    .setCreative(banner.url)
                    .setPosition(
                        bannerNamePrefix + "_" + (++index)
                    )
                promotionList.add(promotion)
            }
            AnalyticsTracker.getInstance().addPromotions(this, afScreenName, promotionList)
        }
    }

    /**
     * i is treated as 0-based and becomes i + 1 in the position; trackBannerPromotion passes 1,
     * which yields position <prefix>_2.
     */
    private fun trackBannerPromotionItem(bannerName: String?, bannerBean: BannerBean, i: Int) {
        val promotion = Promotion()
            .setId(bannerBean.actionType)
            .setCreative(bannerBean.url)
            .setName(bannerName + "_" + bannerBean.name)
            .setPosition((bannerName + "_" + (i + 1)))
        AnalyticsTracker.getInstance().addPromotion(promotion)
    }

    /**
     * The result arrives through popularSearchesLiveData and ends in saveSearchKeywords.
     */
    fun reloadHomeData() {
        homeViewModel.loadPopularSearches()
    }

    /**
     * Channel id and name come from the HomeFragment's current menu; on the account tab, or with
     * no menu, both stay null.
     */
    private fun reportCurrentPage() {
        val fragment = fragmentHelper.currentFragment()
        var channelId: String? = null
        var channelName: String? = null
        if (fragment is HomeFragment) {
            val homeFragment: HomeFragment = fragment
            val menu: HomeMenuServerBean.DataBean? = homeFragment.getCurrentMenu()
            channelId = menu?.menu_id
            channelName = menu?.menu_name
        }
        TrackingEvents.trackPageChannel(getPageName(), channelId, channelName)
    }

    /**
     * nav_home and any unlisted id report "homepage".
     */
    private fun getPageName(): String {
        when (this.currentNavId) {
            R.id.nav_account -> return "account"
            R.id.nav_home_cms2 -> return "inspiration"
            R.id.nav_home_cms1 -> return "new"
            else -> return "homepage"
        }
    }

    /**
     * Follows the helper's fragment index, not the menu id; index 3 and any other index give
     * "ACCOUNT". openCart uses it as the cart's source.
     */
    private fun getFragmentTag(): String {
        when (fragmentHelper.currentIndex()) {
            0 -> return "Homepage"
            1 -> return "NEW"
            2 -> return "INSPIRATION"
            else -> return "ACCOUNT"
        }
    }

    /**
     * The nav_id extra holds a menu id, and 0 or absent means do nothing. nav_account opens the
     * account tab; any other non-zero id opens home.
     */
    private fun handleNavIntent(intent: Intent?) {
        val index = intent?.getIntExtra("nav_id", 0)
        if (index != 0) {
            if (index == R.id.nav_account) {
                selectAccountTab()
            } else {
                selectHomeTab()
            }
        }
    }

    /**
     * setSelectedItemId invokes the item-selected listener, so this runs onBottomNavSelected and
     * does nothing when home is already selected.
     */
    private fun selectHomeTab() {
        bottomNavigation.setSelectedItemId(R.id.nav_home)
    }

    fun showHomeTab() = selectHomeTab()

    private fun selectAccountTab() {
        bottomNavigation.setSelectedItemId(R.id.nav_account)
    }

    /**
     * The id-to-index mapping must match the creation order in setupBottomNavigation. The banner
     * is touched only when isDevEnvironment() is false, the same condition under which it was made
     * visible.
     */
    private fun showSelectedFragment() {
        val fragmentIndex: Int = when (currentNavId) {
            R.id.nav_home_cms1 -> 1
            R.id.nav_home_cms2 -> 2
            R.id.nav_account -> 3
            else -> 0
        }
        fragmentHelper.selectIndex(fragmentIndex)

        if (!AppApi.getInstance().isDevEnvironment()) {
            mTvEnvironment.visibility =
                if (currentNavId == R.id.nav_account) View.GONE else View.VISIBLE
        }
        mStatusBarView.visibility =
            if (currentNavId == R.id.nav_account) View.GONE else View.VISIBLE
    }

    /**
     * Passes the pending tab index to LoginActivity, then sets it to -1 so onStart does not
     * redirect again.
     */
    private fun startLoginRedirect() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("tabIndex", tabIndex)
        startActivity(intent)
        tabIndex = -1
        loginRedirected = true
    }

    /**
     * Deep-link banners are opened directly and recorded as a promotion; every other action type
     * is handed to DeepLinkUtil.openBanner with position 1.
     */
    fun trackBannerPromotion(gaBannerPrefix: String, bannerBean: BannerBean) {
        if ("deeplink" == bannerBean.actionType) {
            DeepLinkUtil.openUri(this, Uri.parse(bannerBean.url), referrer)
            trackBannerPromotionItem(gaBannerPrefix, bannerBean, 1)
        } else {
            DeepLinkUtil.openBanner(this, gaBannerPrefix, 1, bannerBean)
        }
    }

    /**
     * restarting must be set before finish(), because onDestroy reads it to decide whether to kill
     * the process. A fresh MainActivity is started with fade transitions.
     */
    private fun restartActivity() {
        restarting = true
        val intent = Intent(this, MainActivity::class.java)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        startActivity(intent)
    }

    /**
     * Only successful results are forwarded; the data's total and tips_type go out through
     * updateUnreadCount.
     */
    private fun handleUnreadMessages(result1: MessageNetResult<*>?) {
        if (result1 != null && result1.isSuccess()) {
            val unreadBean: MessageUnReadBean = result1.getData() as MessageUnReadBean
            EventBusManager.getInstance().updateUnreadCount(unreadBean.total, unreadBean.tips_type)
        }
    }

    /**
     * Refreshes push and restarts the activity (restarting is set, so the process survives), then
     * tracks the new language code and requests the atmosphere again. On API 24+ a WebView is
     * created and destroyed first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLanguageChangeEvent(event: LanguageChangeEvent?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            WebView(BaseApplication.getAppContext()).destroy()
        }
        PushCenter.getInstance().refreshPush()
        this.restartActivity()
        TrackingEvents.trackLanguage(LocaleUtil.getLanguageCode())

        AtmosphereManager.getInstance().requestAtmosphere(RosegalApplication.getInstance2())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCountryChangeEvent(event: CountryChangeEvent?) {
        AtmosphereManager.getInstance().requestAtmosphere(RosegalApplication.getInstance2())
    }

    /**
     * Only a new-user-coupon registration triggers the coupon request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClaimCouponsEvent(claimCoupons: ClaimCouponsEvent) {
        val isRegister: Boolean = claimCoupons.isRegister == 1
        val isSendNewUserCoupon: Boolean = claimCoupons.isSendNewUserCoupon == 1
        val loginType: String = claimCoupons.loginType
        if (isNewUserCouponLogin(isRegister, isSendNewUserCoupon, loginType)) {
            accountViewModel.requestMyCoupons(1, 20, 1, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUseCouponEvent(event: UseCouponEvent?) {
        selectHomeTab()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserInfoEvent(event: UpdateUserInfoEvent?) {
        refreshAccountCoupons()
    }

    /**
     * Refreshes push, account coupons and the device-info upload, then opens the target page
     * unless skipOpenPage is set, and finally refreshes the cart and the unpaid order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSucceedEvent(loginSucceed: LoginSucceedEvent) {
        PushCenter.getInstance().refreshPush()
        refreshAccountCoupons()
        registerEvents()
        if (!loginSucceed.skipOpenPage) {
            UserSessionHelper.openPage(this, loginSucceed.pageType, loginSucceed.pageParams)
        }
        cartViewModel.refreshCart()
        refreshOrderIfLogged()
    }

    /**
     * Clears the session, cancels all of this app's notifications, zeroes the unread badge and
     * returns to the home tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(logout: LogoutEvent) {
        UserSessionHelper.logout()
        PushCenter.getInstance().refreshPush()
        val manager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
        EventBusManager.getInstance().updateUnreadCount(0, 0)
        selectHomeTab()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAtmosphereChange(event: AtmosphereChangeEvent?) {
        AtmosphereManager.getInstance().applyBottomNav(this, bottomNavigation)
    }

    /**
     * Sticky, so the last posted link is also delivered on register; openAppsFlyerLink then clears
     * the stored copy.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAfDeepLinkChangeEvent(config: TextValue) {
        val af_dp = config.text
        if (af_dp != null) {
            openAppsFlyerLink(af_dp)
        }
    }

    /**
     * Sticky, so the last config is applied at registration. On the first run the flag is set to
     * false and the consent flow runs. Later runs store privacyPolicyConfig only when the config
     * succeeded, and any exception from reading it is only logged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onInitConfigChangeEvent(config: AppUpdateHolder) {
        val appUpdateBean = config.appUpdate
        if (appUpdateBean != null) {
            AppUpdateHelper.applyAppConfig(appUpdateBean)
            AppUpdateHelper.handleUpdateResult(this, appUpdateBean, true)
            val first = GroupSettings.getValue(
                "group_setting",
                "is_first_load_consent_mode_config",
                true
            )
            if (first) {
                GroupSettings.queryInGroup(
                    "group_setting",
                    "is_first_load_consent_mode_config",
                    false
                )
                AppUpdateHelper.handleConsentResult2(this, appUpdateBean)
            } else {
                if (appUpdateBean.isSuccess) {
                    try {
                        val privacyPolicyConfig = appUpdateBean.data.privacyPolicyConfig
                        Logger.log(
                            "RGAPP", "非第一次启动app,countryCode-->" +
                                    LocaleUtil.getDefaultCountryCode() + ",privacyPolicyConfig--->" + privacyPolicyConfig
                        )
                        // 隐私模块配置保存至本地
                        GroupSettings.queryInGroup(
                            "group_setting",
                            "consent_mode_apollo_config",
                            privacyPolicyConfig
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * EventBus posts NoSubscriberEvent when an event finds no subscriber. An unhandled
     * RushBuyStopEvent stops the rush-buy timer here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoSubscriberEvent(event: NoSubscriberEvent) {
        val obj = event.originalEvent
        if (obj is RushBuyStopEvent) {
            RushBuyUtil.stopTimer()
        }
    }

    fun getPendingReferrer(): String? {
        return pendingReferrer
    }

    fun setPendingReferrer(pendingReferrer: String?) {
        this.pendingReferrer = pendingReferrer
    }

    fun setNewComerItem(newComerItem: NewComerItem?) {
        this.newComerItem = newComerItem
    }

    fun isLoginRedirected(): Boolean {
        return this.loginRedirected
    }

    fun setLoginRedirected(loginRedirected: Boolean) {
        this.loginRedirected = loginRedirected
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.status_bar_default_color),
            false
        )
    }

    /**
     * Saves the fragment state that the FragmentHelper constructor in initData reads back after
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragmentHelper.saveState(outState)
    }

    /**
     * Runs on every start. A pending tab index redirects to login; otherwise the advertising id is
     * requested and the notification guide is shown once. A logged-out user loses any pending
     * referrer, and the unread count reloads every time.
     */
    override fun onStart() {
        super.onStart()
        if (tabIndex >= 0) {
            startLoginRedirect()
        } else {
            requestGoogleAdInfo()

            //通知栏引导(启动页)
            if (!notificationGuideShown) {
                NotificationGuideActivity.launch(
                    this,
                    "Startpage_guide"
                )
                notificationGuideShown = true
            }
        }

        if (!UserSessionHelper.isLoggedIn()) {
            pendingReferrer = null
        }

        messageViewModel.loadUnreadCount()
    }

    public override fun onResume() {
        super.onResume()
        paused = false
    }

    /**
     * Runs once per install: the is_first_init_s2s flag is cleared right after the coroutine is
     * launched, not after it succeeds, so a failed lookup is not repeated. The advertising-id call
     * runs on the IO dispatcher because it blocks. An exception or an empty id skips
     * loadDeferredLink.
     */
    private fun requestGoogleAdInfo() {
        val settings = AppSettingsCache
        // A missing or null setting counts as the first run.
        val isFirst = settings.getDefault("is_first_init_s2s", true) ?: true
        if (isFirst) {
            lifecycleScope.launch {
                var googleAd: String? = null
                var isLAT = false
                val isOk = withContext(Dispatchers.IO) {
                    var found = false
                    try {
                        val adInfo =
                            AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                        googleAd = adInfo.id
                        isLAT = adInfo.isLimitAdTrackingEnabled
                        found = StringHelper.isNotEmpty(googleAd)
                    } catch (exception: Exception) {
                    }
                    found
                }
                if (isOk) {
                    homeViewModel.loadDeferredLink(googleAd, isLAT)
                }
            }
            settings.putDefault("is_first_init_s2s", false)
        }
    }

    override fun getFragmentContainerId(): Int {
        return R.id.fl_fragment_container
    }

    /**
     * Gives tags HELPER_FRAGMENT_0 to HELPER_FRAGMENT_3 for the four tabs.
     */
    override fun getFragmentTagForIndex(index: Int): String {
        return "HELPER_FRAGMENT_$index"
    }

    /**
     * Returns 0 while the banner is hidden, so callers can offset layouts by it.
     */
    fun getEnvironmentHeight(): Int {
        return if (mTvEnvironment.getVisibility() == View.VISIBLE) mTvEnvironment.getHeight() else 0
    }

    /**
     * Does nothing until an unpaid order has been received.
     */
    fun showUnpayOrderDialog() {
        val info = unpayOrderInfo
        if (info != null) {
            popupShown =
                OrderDialogHelper.getInstance().tryShowUnpayOrder(
                    this@MainActivity,
                    info,
                    popupShown
                )
        }
    }

    fun setToolbarSearchVisible(visible: Boolean) {
        toolbar.onSearchStateChanged(visible)
    }

    fun setToolbarCartVisible(visible: Boolean) {
        toolbar.animateSearch(visible)
    }

    /**
     * FastClickUtil drops rapid repeat taps. Of the four toolbar actions, only the category tap is
     * tracked.
     */
    override fun bindListeners(savedInstanceState: Bundle?) {
        toolbar.setActionListener(object : MainToolbar.NavActionListener {
            override fun onNavClick(viewId: Int) {
                if (FastClickUtil.isFastClick()) return
                when (viewId) {
                    R.id.cart_badge -> openCart()
                    R.id.fl_top_search -> openSearch()
                    R.id.fl_top_category -> {
                        openCategory()
                        TrackingEvents.trackPageAction("Homepage", "category")
                    }

                    R.id.fl_message -> openMessages()
                }
            }
        })
    }

    private fun openCart() {
        CartActivity.startWithSource(this, getFragmentTag())
    }

    private fun openCategory() {
        val intent = Intent(this, CategoryActivity::class.java)
        this.startActivity(intent)
    }

    private fun openMessages() {
        MessageMainActivity.launch(this, "home")
    }

    private fun openSearch() {
        val intent = Intent(this, SearchActivity::class.java)
        intent.putExtra("af_screen_name", "Homepage")
        this.startActivity(intent)
    }

    private fun refreshOrderIfLogged() {
        if (UserSessionHelper.isLoggedIn()) {
            orderViewModel.requestUnPayOrder()
        }
    }

    /**
     * A logged-out user has the account coupons cleared instead of fetched.
     */
    private fun refreshAccountCoupons() {
        if (UserSessionHelper.isLoggedIn()) {
            accountViewModel.requestAccountInfo()
        } else {
            EventBusManager.getInstance().clearAccountCoupons()
        }
    }

    /**
     * A null advert or blank action type is ignored. Deep-link adverts are tracked at position 0
     * and opened directly; others open through openBanner under a name built from the startup
     * prefix and the advert.
     */
    private fun handleStartupAd(advert: AdvertBean?) {
        if (advert != null && !StringUtils.isBlank(advert.actionType)) {
            val bannerName = "impression_cms_startupPage"
            if ("deeplink" == advert.actionType) {
                AdvertTracker.trackPromotion(
                    bannerName,
                    advert,
                    0
                )
                DeepLinkUtil.openUri(this, Uri.parse(advert.url), referrer)
            } else {
                val impressionName = bannerName + AdvertTracker.buildTrackingName(advert, false)
                DeepLinkUtil.openBanner(
                    this,
                    impressionName,
                    0,
                    AdvertTracker.toBannerBean(advert)
                )
            }
        }
    }

    /**
     * The new intent is processed before setIntent, and its nav_id extra is then applied to the
     * bottom bar.
     */
    protected override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtil.logInfo("onNewIntent>>>>>>>>intent:" + intent)
        processIntentData(intent)
        setIntent(intent)
        this.handleNavIntent(intent)
    }

    /**
     * Unregisters from the event bus. Unless restartActivity is replacing this instance, it kills
     * its own process and starts the home-screen intent.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.getInstance().unregister(this)
        // 非重启页面时结束进程并回到桌面
        if (!restarting) {
            Process.killProcess(Process.myPid())
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            this.startActivity(intent)
        }
    }

    /**
     * Back is always consumed here. If handleBackPress throws, the error is logged and the call is
     * tried once more.
     */
    public override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                handleBackPress()
            } catch (e: Throwable) {
                e.printStackTrace()
                handleBackPress()
            }
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    /**
     * When canTrigger allows it, the fragment back stack is cleared, the exit is tracked and the
     * other activities are cleared a second later. Otherwise a hint toast is shown and nothing
     * closes.
     */
    private fun handleBackPress() {
        if (FastClickUtil.canTrigger()) {
            // 清空后退栈
            fragmentHelper.clearBackStack()
            TrackingEvents.trackAppExit()

            //关闭多余的Activity
            mTvEnvironment.postDelayed(Runnable {
                RosegalApplication.getInstance2().clearActivities()
            }, 1000)
        } else {
            ToastHelper.showShortResource(R.string.tab_the_back_key)
        }
    }

    /**
     * Only uploads device info; it is called at startup and after each login.
     */
    private fun registerEvents() {
        CommonUtils.getInstance().uploadDeviceInfo(this)
    }

    companion object
}
