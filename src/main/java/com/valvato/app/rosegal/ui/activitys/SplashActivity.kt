/*
 * Drives the launch screen. On first start it shows three swipeable guide images with register,
 * sign-in, social-login and skip options. Otherwise it shows a cached start-up advert with a
 * three-second skip countdown, or moves on at once when no cached image exists or the launch came
 * from a push. Every exit goes through startMainActivity, which copies the launching intent's data
 * and bundle into the MainActivity intent. The splash finishes itself only if init data has
 * already arrived when main is started; otherwise a later TextHolder event closes it, coordinated
 * through the shared dataReady, mainStarted, adClicked and skipped flags.
 */
package com.valvato.app.rosegal.ui.activitys

import app.advert.AdvertTracker
import app.advert.AdvertViewModel
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.valvato.app.rosegal.RosegalApplication
import com.valvato.app.rosegal.base.RGBaseActivity
import com.valvato.app.rosegal.cms.AdvertBean
import com.valvato.app.rosegal.entitys.GuidePageBean
import com.valvato.app.rosegal.extensions.countDown
import com.valvato.app.rosegal.mvvm.login.SocialLoginFragment
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.util.AtmosphereManager
import com.valvato.app.rosegal.util.CommonUtils
import com.valvato.app.rosegal.util.GroupSettings
import com.valvato.app.rosegal.util.LocaleUtil
import com.valvato.app.rosegal.viewmodel.SystemViewModel
import com.welneren.banner.ConfigBuilder
import com.welneren.banner.Xbanner
import com.rosegal.R
import app.binding.SplashLoginBinding
import app.events.EventBusManager
import app.events.LoginSucceedEvent
import app.events.TextHolder
import app.events.TrackingEvents
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.valvato.app.rosegal.util.StringUtils

class SplashActivity : RGBaseActivity(), View.OnClickListener {
    /**
     * Set by the appInitResponse observer; startMainActivity calls finish only when this is
     * already true.
     */
    private var dataReady = false
    /**
     * Lets onHuiLvChangeEvent close the splash once the main screen has been launched.
     */
    private var mainStarted = false
    /**
     * Filled in showStartAd; read for tracking and sent as "ad_banner" when the advert is tapped.
     */
    private var advert: AdvertBean? = null
    /**
     * adClicked and skipped stop the countdown's final callback from launching main a second time.
     */
    private var adClicked = false
    private var skipped = false
    /**
     * Kept so activity results can be handed on; it stays null unless the first-start path created
     * it.
     */
    private var socialLoginFragment: Fragment? = null

    private lateinit var binding: SplashLoginBinding
    private val systemViewModel: SystemViewModel by viewModels()
    private val pageViewModel: AdvertViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Social login results arrive at the activity, so they are passed to the fragment here;
        // the safe call skips this when no fragment exists.
        socialLoginFragment?.onActivityResult(requestCode, resultCode, data)
    }

    private fun observeAppInit() {
        systemViewModel.appInitResponse.observe(
            this
        ) { dataReady = true }
    }

    private fun showSocialLoginFragment() {
        socialLoginFragment = SocialLoginFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fl_social_login, socialLoginFragment!!,
                "login"
            ).commit()

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    private fun isPushIntent(intent: Intent?): Boolean {
        if (intent != null) {
            // The flag is read from the activity's own intent; if it is false, the "channel" extra
            // of the given intent's bundle is compared with "FCM", ignoring case.
            var fromPush = this.intent.getBooleanExtra("from_push", false)
            if (!fromPush) {
                fromPush = "FCM".equals(
                    getBundleFromIntent(intent).getString("channel"), true
                )
            }
            return fromPush
        }
        return false
    }

    private fun showStartAd() {
        try {
            // An empty cached path means no start-up image is available, which sends the user
            // straight to main.
            advert = GroupSettings.getDefault<AdvertBean?>("app_start_ad_bean", null)
            val path = GroupSettings.getDefault("app_start_ad_cache_path", "")
            // Push launches skip the advert even when an image is cached.
            if (StringUtils.isNotEmpty(path) && !isPushIntent(this.intent)) {
                binding.root.setBackgroundColor(Color.WHITE)
                binding.splash.setImageBitmap(BitmapFactory.decodeFile(path))
                binding.splash.visibility = View.VISIBLE
                // The countdown begins only after the image is visible; its completion is what
                // leaves the advert screen.
                startCountDown()
                AdvertTracker.trackClick(
                    this,
                    "impression_cms_startupPage",
                    advert,
                    R.string.screen_name_startup_page
                )
                val menuId = advert?.menuId
                val name = advert?.name
                val componentId = advert?.componentId
                val colId = advert?.colId
                TrackingEvents.trackBannerExposure(
                    menuId,
                    "启动页面",
                    name,
                    componentId,
                    colId,
                    advert?.advertsId
                )
            } else {
                goToMain()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            goToMain()
        }
    }

    private fun showGuidePages() {
        try {
            binding.splash.visibility = View.GONE
            binding.guidePage.visibility = View.VISIBLE
            // No autoplay and no loop, so the user swipes through the three pages once; titles
            // show only for an Arabic locale.
            val banner = Xbanner<Any>(this)
            val config = ConfigBuilder.Builder()
                .setAutoPlay(false)
                .setLoop(false)
                .setTouchScroll(true)
                .setIndicatorBgColor(R.color.transparent)
                .setIndicatorNormalColor(R.color.splash_point_unselected) // 点的正常颜色
                .setIndicatorSelectedColor(R.color.white) // 点的选中颜色
                .setIndicatorMarginY(CommonUtils.dpToPx(3f))
                .setIndicatorGravity(ConfigBuilder.IndicatorGravity.CENTER)
                .setTitleHeight(128)
                .setIndicatorMarginX(CommonUtils.dpToPx(8f))
                .setTitleVisible(LocaleUtil.isArabic())
                .build()
            val bannerList = ArrayList<GuidePageBean>()
            bannerList.add(GuidePageBean(R.drawable.splash_guide1))
            bannerList.add(GuidePageBean(R.drawable.splash_guide2))
            bannerList.add(GuidePageBean(R.drawable.splash_guide3))
            banner.setData(bannerList, GuidePageBean::class.java, config)
            banner.setCustomerImageLoader { context: Context?, view: ImageView, i: Any? ->
                loadGuideImage(
                    context, view, i
                )
            }
            binding.guidePage.addView(banner)
            // Writes false under the is_first_init key that runStartFlow reads to pick the guide
            // path.
            GroupSettings.queryInGroup("group_setting", "is_first_init", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadGuideImage(context: Context?, view: ImageView, i: Any?) {
        // Items arrive as Any; only Int resource ids are drawn, so any other item leaves the view
        // empty.
        if (i is Int) {
            val id = Integer.parseInt(i.toString())
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.setImageResource(id)
        }
    }

    private fun setClickListeners() {
        binding.skip.setOnClickListener(this)
        binding.splash.setOnClickListener(this)
        binding.signin.setOnClickListener(this)
        binding.regist.setOnClickListener(this)
    }

    private fun runStartFlow() {
        // Defaults to true, so a fresh install with nothing stored takes the guide path.
        val isFirstInitApp: Boolean = GroupSettings.getValue("group_setting", "is_first_init", true)
        if (isFirstInitApp) {
            showGuidePages()
            saveDefaultSubscriptions()
            showLoginOptions()
        } else {
            showStartAd()
        }
        // These three events are sent on both the guide path and the advert path.
        TrackingEvents.trackDefaultEvent()
        TrackingEvents.trackLanguage(LocaleUtil.getLanguageCode())
        TrackingEvents.trackCountrySelect(LocaleUtil.getDefaultCountryCode())
    }

    private fun showLoginOptions() {
        showSocialLoginFragment()
        binding.skip.visibility = View.VISIBLE
        fadeInView(binding.regist)
        fadeInView(binding.signin)
        fadeInView(binding.loginTips)
        fadeInView(binding.socialLogin)
    }

    private fun initSplash() {
        // Cleared before the init request, so only a response to this request can make finishing
        // possible.
        dataReady = false
        systemViewModel.requestInitInfo()
        syncLoginState()
        initTracking()
    }

    private fun initTracking() {
        AtmosphereManager.getInstance().requestAtmosphere(
            RosegalApplication.getInstance()
        )
    }

    private fun syncLoginState() {
        // Passes 1 as the second argument when the user has no paid order and 0 otherwise.
        pageViewModel.loadAdverts(14, if (!UserSessionHelper.hasPaidOrder()) 1 else 0)
    }

    private fun saveDefaultSubscriptions() {
        GroupSettings.queryInGroup(
            "group_setting",
            "promotions",
            "YES"
        )
        GroupSettings.queryInGroup(
            "group_setting",
            "orderMessages",
            "YES"
        )
    }

    private fun fadeInView(view: View) {
        // Only GONE views are reset to alpha 0; already visible views animate from their current
        // alpha up to 1.
        if (view.visibility == View.GONE) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
        }
        view.animate()
            .alpha(1f)
            .setDuration(600)
            .start()
    }

    private fun startCountDown() {
        // onStart shows the skip label with " 3". onTick rewrites it while i is above 0, for
        // example i = 2 gives the label plus " 2". The trailing block opens main unless a tap or
        // skip has already done so.
        countDown(
            3,
            onStart = {
                binding.skip.visibility = View.VISIBLE
                binding.skip.text =
                    getString(R.string.text_splash_skip) + " 3"
            },
            onTick = { i: Int ->
                if (i > 0) {
                    binding.skip.text = getString(R.string.text_splash_skip) + " " + i
                }
            }) {
            if (!adClicked && !skipped) {
                goToMain()
            }
        }
    }

    private fun goToMain() {
        startMainActivity(false)
    }

    private fun startMainActivity(withAd: Boolean, tabIndex: Int = -1) {
        val intent = Intent(this, MainActivity::class.java)
        val currentIntent = getIntent()
        // Reset the push flag on the launching intent
        currentIntent.putExtra("from_push", false)
        // Forwards any deep-link data from the launching intent to the main screen.
        if (currentIntent.data != null) intent.data = currentIntent.data
        if (withAd) {
            intent.putExtra("ad_banner", advert)
        }
        // -1 is the default; the register button passes 0 and the sign-in button passes 1.
        intent.putExtra("tabIndex", tabIndex)
        // Copies the bundle that resolveBundle extracts from the launching intent under
        // "intent_bundle".
        intent.putExtras(resolveBundle(currentIntent, "intent_bundle"))
        startActivity(intent)
        mainStarted = true
        // If init data has not arrived yet, the splash stays in the back stack until a TextHolder
        // event finishes it.
        if (dataReady) finish()
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.iv_splash) { //点击广告
            val t = advert
            if (t != null) {
                // A tap on an advert with an empty actionType does nothing, and the countdown
                // keeps running.
                if (StringUtils.isNotEmpty(t.actionType)) {
                    adClicked = true
                    TrackingEvents.trackBannerClick(
                        t.menuId, "启动页面", t.name, t.componentId,
                        t.colId, t.advertsId
                    )
                    startMainActivity(true)
                }
            }
        } else if (id == R.id.tv_regist || id == R.id.tv_signin) {
            // The same branch serves both buttons; the view id picks the tab index and the
            // tracking label.
            startMainActivity(false, if (v.id == R.id.tv_regist) 0 else 1)
            TrackingEvents.trackAppGuide(if (v.id == R.id.tv_regist) "creat an account" else "sign in")
        } else if (id == R.id.tv_skip) {
            // Set before leaving, so a countdown still running will not start main again.
            skipped = true
            goToMain()
            TrackingEvents.trackAppGuide("skip")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before runStartFlow and initSplash so no appInitResponse emission is missed.
        observeAppInit()
        // The binding must exist before runStartFlow, because both start paths use its views.
        binding = SplashLoginBinding.bind(findViewById(R.id.rl_root))
        runStartFlow()
        initSplash()
        setClickListeners()
        // Registered last and removed in onDestroy, so event handlers only run while the activity
        // is alive.
        EventBusManager.getInstance().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.getInstance().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHuiLvChangeEvent(event: TextHolder?) {
        // Ignored until main has been started, so the splash is not closed with nothing behind it.
        if (mainStarted) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSucceedEvent(event: LoginSucceedEvent?) {
        // Every login success goes to main with the default tab index of -1.
        goToMain()
    }

    companion object {
    }
}
