/*
 * Builds the account tab: a header with avatar, nickname, counters, points, VIP progress, review
 * reward and CMS banners, a collapsible push-notice bar, and a pager with two child fragments.
 * initView binds views, registers with the EventBus and starts observing three view models, and
 * initData then builds the tabs and calls refreshData. The requests that refreshData sends return
 * through LiveData observers, and those observers redraw the header. Several EventBus events lead
 * back into refreshData. The topBarVisible flag mirrors the MotionLayout state of the notice bar,
 * so setTopBarVisible only animates when the state really changes.
 */
package com.valvato.app.rosegal.mvvm.account

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import app.binding.AccountBinding
import app.binding.PushNoticeBinding
import app.binding.TabPagerBinding

import com.fz.common.view.utils.setDebouncedClickListener
import com.valvato.app.rosegal.about.SettingActivity
import com.valvato.app.rosegal.account.PersonalDataActivity
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager
import com.valvato.app.rosegal.base.RGBaseFragment
import com.valvato.app.rosegal.base.requestNotificationPermission
import com.valvato.app.rosegal.brower.BaseWebViewActivity
import com.valvato.app.rosegal.buyershow.BuyerShowActivity
import com.valvato.app.rosegal.buyershow.NewReviewSelectGoodsActivity
import com.valvato.app.rosegal.cms.AccountAdvertBean
import com.valvato.app.rosegal.cms.AdvertBean
import com.valvato.app.rosegal.entitys.UnpayOrderInfo
import com.valvato.app.rosegal.glide.ImageLoader
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker
import com.valvato.app.rosegal.message.ui.MessageMainActivity
import com.valvato.app.rosegal.mvvm.community.review.RewardTextUtils
import com.valvato.app.rosegal.mvvm.login.LoginActivity
import com.valvato.app.rosegal.mvvm.login.UserInfoBean
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.order.activity.OrderListActivity
import com.valvato.app.rosegal.ui.activitys.AddressSelectionActivity
import com.valvato.app.rosegal.ui.activitys.MyCouponActivity
import com.valvato.app.rosegal.ui.activitys.MyFreePointsActivity
import com.valvato.app.rosegal.util.GroupSettings
import com.valvato.app.rosegal.util.HtmlUtil
import com.valvato.app.rosegal.util.LocaleUtil
import com.valvato.app.rosegal.util.DeepLinkUtil
import com.valvato.app.rosegal.util.TypefaceManager
import com.valvato.app.rosegal.util.NotificationUtils
import com.valvato.app.rosegal.viewmodel.AccountViewModel
import com.valvato.app.rosegal.viewmodel.OrderViewModel
import com.google.android.gms.analytics.ecommerce.Promotion
import com.google.android.material.tabs.TabLayout
import com.rosegal.R
import com.fenvatec.library.BaseApplication

import app.support.CollectionUtils
import com.valvato.app.rosegal.util.StringUtils
import collection.ListUtils
import app.badge.BadgeHelper
import app.events.EventBusManager
import app.events.GetUserInfoSuccessEvent
import app.events.LogoutEvent
import app.events.MyOrdersRefreshEvent
import app.events.IntPairHolder
import app.events.UpdateUserInfoEvent
import app.events.CurrencyChangedEvent
import app.events.TrackingEvents
import app.network.AppApi
import app.advert.AdvertTracker
import app.advert.AdvertViewModel

import java.net.URISyntaxException
import java.util.LinkedHashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountFragment : RGBaseFragment() {

    /**
     * Root binding. headerBinding and topBarBinding are taken from it in initView, so none of the
     * three may be used before initView runs.
     */
    private lateinit var binding: TabPagerBinding
    private lateinit var headerBinding: AccountBinding
    private lateinit var topBarBinding: PushNoticeBinding

    /**
     * Each view model is scoped to this fragment, and its results reach the header only through
     * the observers registered in observeLiveData.
     */
    private val accountViewModel by viewModels<AccountViewModel>()
    private val advertViewModel by viewModels<AdvertViewModel>()
    private val orderViewModel by viewModels<OrderViewModel>()

    /**
     * Assigned in initData. setupTabs reads indexes 0 and 1 with !!, so it must run after this
     * list is set.
     */
    private var titles: List<String>? = null
    private var fragments: MutableList<Fragment>? = null
    private var pagerAdapter: FragmentTitlePagerAdapter? = null

    /**
     * Stays true until the push prompt is first judged necessary. That first showing is delayed by
     * 500 ms, and later resumes show the bar at once.
     */
    private var firstResume = true
    /**
     * True once the notice bar has been moved to its end state. setTopBarVisible returns early
     * when the requested state equals this flag.
     */
    private var topBarVisible = false
    /**
     * Filled from the user level in updateVipViews. While it is null or empty, VIP clicks only
     * send tracking and open no page.
     */
    private var benefitsUrl: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_my_account

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        binding = TabPagerBinding.bind(inflateView.findViewById(R.id.root_view))
        headerBinding = binding.headerView
        topBarBinding = binding.topBar

        // The sticky subscriber can receive the last unread-count event during this register call,
        // and that handler touches topBarBinding, so the bindings above must already be assigned.
        // The matching unregister is in onDestroy.
        EventBusManager.getInstance().register(this)

        // Collapses the notice bar before any resume logic decides whether to open it.
        setupToolbar()
        setupClickListeners()
        observeLiveData()
    }

    override fun initData() {
        titles = listOf(
            getString(R.string.wishlist),
            getString(R.string.account_recently_viewed)
        )

        // setupTabs clears and refills this list. Calling setupTabs again replaces the child
        // fragment instances.
        fragments = mutableListOf()
        // Starts the network requests before the tabs are built, and their results arrive later
        // through the LiveData observers.
        refreshData()
        setupTabs()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the prompt is checked again each time the user returns to the
        // screen.
        showPushSettingPrompt()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again and notifications are now allowed, the bar is
        // collapsed. The reset is posted to the view's queue, so it runs after the current work.
        if (!hidden && NotificationUtils.areNotificationsEnabled(mActivity)) {
            topBarBinding.cslPushNotice.post {
                resetTopBarState()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.getInstance().unregister(this)
    }

    // ===== 主要方法：数据/用户/布局/广告追踪等 =====

    private fun refreshData() {
        // The second argument to loadAdverts is 1 when the session reports no paid order and 0
        // otherwise. For example, a user with no paid order requests adverts with (10, 1).
        val gender = if (!UserSessionHelper.hasPaidOrder()) 1 else 0
        accountViewModel.requestAccountInfo()
        advertViewModel.loadAdverts(10, gender)
        // Asks for unpaid orders only when a user is logged in. Otherwise the order dot keeps its
        // last state.
        refreshOrders()
    }

    private fun setupTabs() {
        fragments?.apply {
            clear()
            add(WishlistFragment.newInstance(true))
            add(RecentlyViewedFragment())
        }

        // A new adapter is built on the child fragment manager on each call and attached to the
        // pager at once.
        pagerAdapter = FragmentTitlePagerAdapter(childFragmentManager, fragments, titles).apply {
            binding.viewPager.adapter = this
        }
        // Tab labels come from titles, in the same order as the fragments added above, so index 0
        // is the wishlist and index 1 is recently viewed.
        binding.tabLayout.apply {
            removeAllTabs()
            tabMode = TabLayout.MODE_FIXED
            addTab(newTab().setText(titles!![0]))
            addTab(newTab().setText(titles!![1]))
            setupWithViewPager(binding.viewPager)
        }
        pagerAdapter!!.notifyDataSetChanged()
    }

    private fun observeLiveData() {
        // Every observer uses the fragment itself as lifecycle owner, so updates are delivered
        // only while the fragment is at least started.
        accountViewModel.userInfoResult.observe(this) { onUserInfoChanged(it) }
        advertViewModel.adverts.observe(this) { onAdvertsChanged(it) }
        orderViewModel.unPayOrderResponse.observe(this) { onUnpayOrderChanged(it) }
    }

    private fun setupClickListeners() {
        // Every view listed here goes through one debounced listener that sends the click to
        // onViewClicked. A clickable view missing from this list gets no handling.
        attachClickListeners(
            topBarBinding.ivMenuSetting, topBarBinding.ivMenuContact, topBarBinding.ivMenuMessage,
            topBarBinding.ivMenuShow, topBarBinding.tvNoticeOpen, topBarBinding.ivNoticeClose,
            headerBinding.ivAccountHead, headerBinding.tvGetPoints, headerBinding.llOrderNum,
            headerBinding.llCouponNum, headerBinding.tvPointNum, headerBinding.llAddressBook,
            headerBinding.llWriteReview, headerBinding.tvBenefits, headerBinding.tvVip,
            headerBinding.nicknameTextView
        )
    }

    /**
     * Returns true when a session exists. Otherwise it opens the login screen tagged with
     * loginType and returns false, so the caller skips its navigation. For example, tapping
     * coupons while logged out opens login with "coupon".
     */
    private fun requireLogin(loginType: String): Boolean {
        if (UserSessionHelper.isLoggedIn()) return true
        startLogin(loginType)
        return false
    }

    /**
     * true gives "VIP_text" and false gives "VIP_picture". The benefits text reports as text and
     * the VIP badge as picture.
     */
    private fun getVipTrackingName(isText: Boolean): String =
        if (isText) "VIP_text" else "VIP_picture"

    private fun requestNoticePermission() {
        // The bar collapses only when the permission is granted. A refusal leaves it open.
        activity?.let { activity ->
            activity.requestNotificationPermission { granted ->
                if (granted) setTopBarVisible(false)
            }
        }
    }

    private fun attachClickListeners(vararg views: View) {
        views.forEach { it.setDebouncedClickListener { v -> onViewClicked(v) } }
    }

    private fun onViewClicked(view: View) {
        // Dispatches on view id. An id without a branch does nothing.
        when (view.id) {
            R.id.tv_get_points -> openFreePoints()
            R.id.ll_order_num -> if (requireLogin("orderList")) {
                val intent = Intent(mActivity, OrderListActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
            R.id.ll_coupon_num -> if (requireLogin("coupon")) {
                startActivity(Intent(mActivity, MyCouponActivity::class.java))
            }
            R.id.tv_point_num -> if (requireLogin("point")) {
                startActivity(Intent(mActivity, MyPointsActivity::class.java))
            }
            R.id.ll_address_book -> if (requireLogin("addressSelection")) {
                val intent = Intent(mActivity, AddressSelectionActivity::class.java)
                intent.putExtra("is_from_account", true)
                startActivity(intent)
            }
            R.id.ll_write_review -> if (requireLogin("review")) {
                startActivity(Intent(mActivity, NewReviewSelectGoodsActivity::class.java))
            }
            R.id.iv_menu_contact -> BaseWebViewActivity.start(
                mActivity, getString(R.string.contact_us), AppApi.getInstance().getHelpUrl()
            )
            R.id.iv_menu_message -> MessageMainActivity.launch(mActivity, "account")
            R.id.iv_menu_setting -> SettingActivity.start(mActivity)
            R.id.iv_menu_show -> BuyerShowActivity.start(mActivity)
            R.id.tv_notice_open -> requestNoticePermission()
            // Closing the bar stores the current time under the same group and key that
            // showPushSettingPrompt reads. That stored time holds the prompt back until the
            // interval has passed again.
            R.id.iv_notice_close -> {
                setTopBarVisible(false)
                GroupSettings.queryInGroup("group_setting", "last_push_settting_time", System.currentTimeMillis())
            }
            // Both views open the same benefits page when a URL is known. Tracking is sent on
            // every click, including when no URL exists yet.
            R.id.tv_vip, R.id.tv_benefits -> {
                if (!TextUtils.isEmpty(benefitsUrl)) {
                    val intent = Intent(mActivity, BaseWebViewActivity::class.java)
                    intent.putExtra("WEB_VIEW_URL", benefitsUrl)
                    startActivity(intent)
                }
                TrackingEvents.trackBannerClick(
                    null,
                    null,
                    getVipTrackingName(view.id == R.id.tv_benefits),
                    null,
                    null,
                    null
                )
            }
            R.id.account_head_image_view, R.id.nickname_text_view -> if (requireLogin("personData")) {
                startActivity(Intent(mActivity, PersonalDataActivity::class.java))
            }
        }
    }

    /**
     * The push-notice bar starts collapsed; showPushSettingPrompt opens it on resume when needed.
     */
    private fun setupToolbar() {
        // A forced reset rather than setTopBarVisible(false), because the flag could already read
        // false while the layout is not at its start state.
        resetTopBarState()
    }

    private fun resetTopBarState() {
        // Unlike setTopBarVisible, this always runs the transition and then syncs the flag, with
        // no early return.
        topBarBinding.motionLayout.transitionToStart()
        topBarVisible = false
    }

    // ===== 业务逻辑 =====

    private fun startLogin(loginType: String) {
        val intent = Intent(mActivity, LoginActivity::class.java).apply {
            // The login screen receives the caller's tag, for example "orderList" or "personData".
            putExtra("loginType", loginType)
        }
        startActivity(intent)
    }

    private fun refreshOrders() {
        if (UserSessionHelper.isLoggedIn()) orderViewModel.requestUnPayOrder()
    }

    // ===== LiveData回调 =====

    private fun onUserInfoChanged(bean: UserInfoBean?) {
        // The bean is saved to the session only when it is non-null and a user is logged in. The
        // views are refreshed in every case, and a null bean leaves the counters at zero.
        if (bean != null && UserSessionHelper.isLoggedIn()) {
            UserSessionHelper.saveUserInfo(bean)
        }
        refreshUserViews(bean)
    }

    private fun onAdvertsChanged(list: List<AdvertBean>?) {
        onAdvertsLoaded(list)
    }

    private fun onUnpayOrderChanged(info: UnpayOrderInfo?) {
        updateUnpayOrderBadge(info)
    }

    // ===== UI 更新 =====

    private fun refreshUserViews(bean: UserInfoBean?) {
        // Avatar and nickname come from UserSessionHelper rather than from the bean, so they show
        // whatever the session holds after the save above.
        loadAvatar()
        updateHeaderNickname()
        updatePointsVisibility()
        updateCounters(bean)
        updateReviewRewardView(bean)
        updateVipViews(bean)
    }

    private fun updateReviewRewardView(bean: UserInfoBean?) {
        // The reward group is visible only when setRewardText found points or coupons to show.
        val showReward = setRewardText(bean)
        headerBinding.groupReward.visibility = if (showReward) View.VISIBLE else View.GONE
    }

    private fun setupBanner(list: List<AdvertBean>?) {
        val isEmpty = CollectionUtils.isEmpty(list)
        // An empty list hides the banner list. Otherwise a new layout manager and a new adapter
        // are installed on each call.
        headerBinding.rvBanners.visibility = if (isEmpty) View.GONE else View.VISIBLE
        if (CollectionUtils.isNotEmpty(list)) {
            headerBinding.rvBanners.layoutManager = WrapLinearLayoutManager(mActivity)
            val groupAdverts = groupAdverts(list)
            val adapter = AccountBannerAdapter(groupAdverts)
            headerBinding.rvBanners.adapter = adapter
            // The adapter reports two indexes: the group within groupAdverts and the advert inside
            // that group.
            adapter.setOnItemClickListener { _, position_out, position_inner ->
                onBannerItemClick(
                    groupAdverts,
                    position_out,
                    position_inner
                )
            }
        }
    }

    private fun onBannerItemClick(list: List<AccountAdvertBean?>?, position_out: Int, position_inner: Int) {
        if (mActivity == null) return
        // position_out selects an AccountAdvertBean group, and position_inner selects the advert
        // inside its list.
        val bean = list!![position_out]!!.advertBeanList!![position_inner]!!
        TrackingEvents.trackBannerClick(bean.menuId, "\u4e2a\u4eba\u4e2d\u5fc3\u9875\u9762", bean.name, bean.componentId, bean.colId, bean.advertsId)
        val bannerBean = AdvertTracker.toBannerBean(bean)
        // For deeplink actions, the url is parsed as an intent URI and its data is opened. If
        // parsing fails, the error is printed, nothing opens, and the promotion is still tracked.
        // Any other action goes to openBanner with a tracking name built with false.
        if (bean.isActionEqualsDeeplink) {
            try {
                val intent = Intent.parseUri(bean.url, 0)
                DeepLinkUtil.openUri(mActivity, intent.data, intent.data)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }
            AdvertTracker.trackPromotion("impression_cms_account", bean, position_inner)
        } else {
            DeepLinkUtil.openBanner(mActivity, "impression_cms_account" + AdvertTracker.buildTrackingName(bean, false), position_inner, bannerBean)
        }
    }

    private fun onAdvertsLoaded(list: List<AdvertBean>?) {
        // Nothing happens for a null or empty list or a detached fragment, so banners from an
        // earlier load stay as they are.
        if (ListUtils.isNotEmpty(list) && mActivity != null) {
            setupBanner(list)
            trackAdvertImpressions(list!!)
        }
    }

    private fun updateUnreadBadge(messageCount: Int, notifyCount: Int) {
        // The message count and the notification count are passed together to the badge helper on
        // the message icon.
        BadgeHelper.setBadge(topBarBinding.vMessageTips, messageCount, notifyCount)
    }

    private fun updatePointsText(avaidPoint: Int, pointsMoney: Float) {
        // Builds the label, a space, then the point count. For example, 120 points gives "<label>
        // 120".
        var text = getString(R.string.text_r_points) + " " + avaidPoint
        if (pointsMoney >= 1f) {
            // In this template "$$pointsMoney" yields a literal "$" followed by the amount. For example,
            // 120 points and 2.5 give "<label> 120($2.5)". The amount appears only from 1 upward.
            text += "($$pointsMoney)"
        }
        headerBinding.tvPointNum.text = text
    }

    private fun updateUnpayOrderBadge(info: UnpayOrderInfo?) {
        // The dot shows only when the response reports success and holds an order id. A null
        // response, a failure or a missing order detail all hide it.
        if (info?.isSuccess != true || info.data?.order_detail?.order_id == null) {
            headerBinding.vOrderPoint.visibility = View.GONE
        } else {
            headerBinding.vOrderPoint.visibility = View.VISIBLE
        }
    }

    private fun updatePointsVisibility() {
        // The free-points entry is visible only for English or French locales.
        if (LocaleUtil.isEnglish() || LocaleUtil.isFrench()) {
            headerBinding.tvGetPoints.visibility = View.VISIBLE
        } else {
            headerBinding.tvGetPoints.visibility = View.GONE
        }
    }

    private fun loadAvatar() {
        val url = UserSessionHelper.getAvatar2()
        // Loads the session avatar with the default config and a circular crop.
        ImageLoader.loadUrlWithTransformation(
            headerBinding.ivAccountHead,
            url,
            ImageLoader.defaultConfig,
            null,
            com.bumptech.glide.load.resource.bitmap.CircleCrop()
        )
    }

    /**
     * Each counter starts at zero. A missing data block or a missing user_other_info leaves the
     * affected values at zero, and the points text is set in every case.
     */
    private fun updateCounters(bean: UserInfoBean?) {
        var avaidPoint = 0
        var avaidPointMoney = 0f
        var coupon_total_count = 0
        var order_count = 0
        var review_count = 0
        var address_count = 0

        if (bean?.data != null) {
            avaidPoint = bean.data.avaid_point
            avaidPointMoney = bean.data.avaid_point_money
            if (bean.data.user_other_info != null) {
                coupon_total_count = bean.data.user_other_info.coupon_count
                order_count = bean.data.user_other_info.order_count
                review_count = bean.data.user_other_info.review_count
                address_count = bean.data.user_other_info.address_count
            }
        }
        headerBinding.tvOrderNum.text = order_count.toString()
        headerBinding.tvCouponNum.text = coupon_total_count.toString()
        headerBinding.tvReviewNum.text = review_count.toString()
        headerBinding.tvAddressNum.text = address_count.toString()
        updatePointsText(avaidPoint, avaidPointMoney)
    }

    private fun updateHeaderNickname() {
        // The bold typeface is applied again on each refresh. A logged-out user sees the generic
        // header title instead of a greeting.
        TypefaceManager.getInstance().applyTypeface(headerBinding.nicknameTextView, Typeface.BOLD)
        if (!UserSessionHelper.isLoggedIn()) {
            headerBinding.nicknameTextView.text = getString(R.string.nav_header_title)
        } else {
            headerBinding.nicknameTextView.text = getString(R.string.hi_nickname, nickname)
        }
    }

    private val nickname: String
        get() = UserSessionHelper.getUserNickName()

    private fun updateVipViews(bean: UserInfoBean?) {
        // The VIP badge and the VIP block are both hidden when data is missing, when no user is
        // logged in, or when no level is present.
        if (bean?.data == null) {
            headerBinding.tvVip.visibility = View.GONE
            headerBinding.cslVip.visibility = View.GONE
            return
        }
        val levelBean = bean.data.user_level
        if (!UserSessionHelper.isLoggedIn() || levelBean == null) {
            headerBinding.tvVip.visibility = View.GONE
            headerBinding.cslVip.visibility = View.GONE
            return
        }

        // account vip
        headerBinding.tvVip.visibility = View.VISIBLE

        // vip lev
        headerBinding.cslVip.visibility = View.VISIBLE
        benefitsUrl = levelBean.url
        headerBinding.tvBenefits.text = HtmlUtil.fromHtmlCompat(getString(R.string.user_vip_benefits))
        headerBinding.tvVip.text = levelBean.level
        headerBinding.tvCurrentVip.text = levelBean.level
        // An empty next_level hides the next-level label and the progress bar. Otherwise both
        // show, and the progress is converted to Int for the bar.
        if (TextUtils.isEmpty(levelBean.next_level)) { // 最高VIP
            headerBinding.tvNextVip.visibility = View.GONE
            headerBinding.horProgress.visibility = View.GONE
        } else {
            headerBinding.tvNextVip.visibility = View.VISIBLE
            headerBinding.horProgress.visibility = View.VISIBLE
            headerBinding.tvNextVip.text = levelBean.next_level
            headerBinding.horProgress.progress = levelBean.progress.toInt()
        }
        // Both VIP tracking names are reported as exposures each time the VIP views are shown.
        TrackingEvents.trackBannerExposure(null, null, getVipTrackingName(false), null, null, null)
        TrackingEvents.trackBannerExposure(null, null, getVipTrackingName(true), null, null, null)
    }

    private fun trackAdvertImpressions(list: List<AdvertBean>) {
        val promotions = mutableListOf<Promotion>()
        // One Promotion is built per advert. Its position adds a 1-based index, so the third
        // advert ends with "_3". The name uses buildTrackingName with true and the position uses
        // it with false.
        list.forEachIndexed { index, advertBean ->
            val id = advertBean.actionType
            val name = "impression_cms_account" + AdvertTracker.buildTrackingName(
                advertBean, true
            )
            val creative = advertBean.url
            val position = "impression_cms_account" + AdvertTracker.buildTrackingName(
                advertBean, false
            ) + "_" + (index + 1)
            val promotion = Promotion().setId(id).setName(name).setCreative(creative).setPosition(position)
            promotions.add(promotion)

            // Exposure events are sent only while the fragment has a context. The promotions are
            // still collected and sent together in one batch afterwards.
            if (context != null) {
                TrackingEvents.trackBannerExposure(
                    advertBean.menuId,
                    "\u4e2a\u4eba\u4e2d\u5fc3\u9875\u9762",
                    advertBean.name,
                    advertBean.componentId,
                    advertBean.colId,
                    advertBean.advertsId
                )
            }
        }
        AnalyticsTracker.getInstance().sendPromotions(
            BaseApplication.getInstance(),
            resources.getString(R.string.screen_name_account),
            promotions
        )
    }

    // ===== 其它业务辅助方法 =====

    private fun setTopBarVisible(visible: Boolean) {
        // Returns early when the flag already matches, so the transition never runs twice for the
        // same state.
        if (topBarVisible == visible) return
        topBarVisible = visible
        if (visible) topBarBinding.motionLayout.transitionToEnd() else topBarBinding.motionLayout.transitionToStart()
    }

    private fun setRewardText(bean: UserInfoBean?): Boolean {
        // A missing review_reward returns false at once and leaves the text view unchanged.
        val reviewReward = bean?.data?.user_other_info?.review_reward ?: return false
        val point = reviewReward.point
        val coupons = reviewReward.coupon
        val sb = StringBuilder()
        var hasReward = false

        // With 50 points and two coupons, the text reads the "get" text, the 50-point text, " + ",
        // then the joined coupon names. With coupons only, the "get" text leads straight into the
        // coupon names.
        if (point > 0) {
            sb.append(getString(R.string.review_reward_get))
            sb.append(getString(R.string.review_reward_point, point.toString()))
            hasReward = true
        }
        if (CollectionUtils.isNotEmpty(coupons)) {
            val couponText = RewardTextUtils.joinCouponNames(coupons)
            if (point > 0) sb.append(" + ") else sb.append(getString(R.string.review_reward_get))
            sb.append(couponText)
            hasReward = true
        }
        // The text view is written only when something was appended. With point at 0 or below and
        // no coupons, the previous text stays and false is returned.
        if (sb.isNotEmpty()) headerBinding.tvReviewReward.text = sb
        return hasReward
    }

    private fun groupAdverts(advertBeanList: List<AdvertBean>?): List<AccountAdvertBean>? {
        // Empty or null input returns null.
        if (CollectionUtils.isEmpty(advertBeanList)) return null
        // A LinkedHashMap keeps groups in the order their advertsId first appears. For example,
        // ids "3", "5", "3" give two groups: 3 with the first and third adverts, then 5 with the
        // second.
        val map = LinkedHashMap<String, MutableList<AdvertBean>>(advertBeanList!!.size)
        for (bean in advertBeanList) {
            val advertsId = bean.advertsId
            if (map.containsKey(advertsId)) {
                map[advertsId]!!.add(bean)
            } else {
                val list = mutableListOf<AdvertBean>()
                list.add(bean)
                map[advertsId] = list
            }
        }
        val result = mutableListOf<AccountAdvertBean>()
        for ((key, value) in map) {
            // Each key is parsed to an Int for the group bean, and the adverts keep their input
            // order within the group.
            result.add(AccountAdvertBean(Integer.parseInt(key), value))
        }
        return result
    }

    private fun showPushSettingPrompt() {
        // With notifications already allowed and the bar open, the bar collapses and nothing else
        // is checked.
        if (NotificationUtils.areNotificationsEnabled(mActivity) && topBarVisible) {
            setTopBarVisible(false)
            return
        }
        // Reads the last time the user closed the bar. The default 0 means a user who never closed
        // it passes the interval check.
        val lastPushSettingTime = GroupSettings.getValue<Long>(
            "group_setting",
            "last_push_settting_time",
            0L
        )
        // the prompt is shown again at most once every 7 days
        val needShow =
            System.currentTimeMillis() - lastPushSettingTime > 604800000L
        // The bar opens only when the interval has passed and notifications are still off.
        // firstResume turns false only on this path, so later resumes that need the prompt show it
        // without the 500 ms delay.
        if (needShow && !NotificationUtils.areNotificationsEnabled(mActivity)) {
            if (firstResume) topBarBinding.cslPushNotice.postDelayed(
                { showTopBarDelayed() },
                500L
            ) else setTopBarVisible(true)
            firstResume = false
        }
    }

    private fun showTopBarDelayed() {
        setTopBarVisible(true)
    }

    private fun openFreePoints() {
        val checkInUrlWithUser = AppApi.getInstance().getCheckInUrlWithUser()
        // A blank check-in URL returns early, so no screen opens and no tracking is sent.
        if (StringUtils.isBlank(checkInUrlWithUser)) return
        val intent = Intent(mActivity, MyFreePointsActivity::class.java)
        intent.putExtra("WEB_VIEW_URL", checkInUrlWithUser)
        intent.putExtra("WEB_VIEW_TITLE", getString(R.string.my_free_points_fragment_title))
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        // Screen and event tracking run after the activity is started, and they use the host
        // activity.
        AnalyticsTracker.getInstance().trackScreen(
            activity,
            "ActivityZone",
            "impression_activity zone",
            "ActivityZone",
            requireContext().getString(R.string.screen_name_activity_zone)
        )
        AnalyticsTracker.getInstance().trackEvent(
            activity,
            "ActivityZone",
            "impression_activity zone",
            "ActivityZone"
        )
    }

    // ===== EventBus监听 =====

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUnReadMessageEvent(unReadMessage: IntPairHolder) {
        updateUnreadBadge(unReadMessage.second, unReadMessage.first)
    }

    /**
     * This handler and the event handlers below all call refreshData, which requests account info
     * and adverts again and requests unpaid orders when a user is logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserInfoEvent(event: UpdateUserInfoEvent) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCurrencyEvent(event: CurrencyChangedEvent) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: LogoutEvent) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUserInfoSuccessEvent(event: GetUserInfoSuccessEvent) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshMyOrdersEvent(event: MyOrdersRefreshEvent) {
        refreshData()
    }

    companion object
}
