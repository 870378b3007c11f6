/*
 * Loads one special promotion template by its id through a view model and flattens its floors into
 * one list for a two-column grid adapter. Data flows from initData, which reads the id, to
 * loadData, which stops running countdowns and requests the template; the observer caches the
 * result and calls renderTemplate. renderTemplate rebuilds displayItems by sending each floor
 * through addFloorByType and then appends the merged type-6 floor. When a tab is picked in the
 * adapter, the selected index is stored per floor id and the cached template is re-rendered with
 * no new request. Countdown-finish, login and logout events, and a successful coupon claim, all
 * trigger a full reload.
 */
package com.valvato.app.rosegal.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.events.CountdownFinishEvent
import app.events.EventBusManager
import app.events.LoginSucceedEvent
import app.events.LogoutEvent
import app.events.TrackingEvents
import app.support.ToastHelper
import app.support.CollectionUtils
import com.valvato.app.rosegal.adapters.SpecialTemplateAdapter
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager
import com.valvato.app.rosegal.base.RGBaseFragment
import com.valvato.app.rosegal.entitys.BannerBean
import com.valvato.app.rosegal.entitys.SpecialTemplateBean
import com.valvato.app.rosegal.entitys.SpecialTemplateBean.DataBean.FloorListBean
import com.valvato.app.rosegal.entitys.SpecialTemplateBean.DataBean.FloorListBean.ListBean
import com.valvato.app.rosegal.entitys.SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity
import com.valvato.app.rosegal.mvvm.goods.SpecialTemplateViewModel
import com.valvato.app.rosegal.mvvm.login.LoginActivity
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.ui.activitys.NewSpecialTemplateActivity
import com.valvato.app.rosegal.util.CountDownPresenter
import com.valvato.app.rosegal.util.RefreshLoadMoreHelper
import com.valvato.app.rosegal.view.CustomRecyclerView
import com.rosegal.R
import app.recycler.decor.SpacingItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewSpecialTemplateFragment : RGBaseFragment() {
    /**
     * Drives the swipe-to-refresh spinner; stopRefreshing is called after every render and after
     * every empty result.
     */
    private lateinit var controller: RefreshLoadMoreHelper<*>
    private lateinit var layoutManager: GridLayoutManager

    private lateinit var adapter: SpecialTemplateAdapter

    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var recyclerView: CustomRecyclerView

    /**
     * Entries collected from every type-6 floor during one render; cleared at the start of each
     * renderTemplate.
     */
    private var pendingListBeans: MutableList<ListBean> = ArrayList()

    private var specialId: String? = null
    private var templateName: String? = null

    /**
     * Server now_time from the last template, used as the reference for countdown durations; 0
     * when the response has no data.
     */
    private var currentTime: Long = 0
    /**
     * Position in displayItems where the merged type-6 floor starts; the scroll listener treats
     * the list as at its top when the first visible item is this position.
     */
    private var listStartIndex = 0
    /**
     * First type-6 floor seen in the current render, reset to null at each render; appendListFloor
     * only checks it for null.
     */
    private var listFloor: FloorListBean? = null
    private var specialTemplate: SpecialTemplateBean? = null
    /**
     * Selected sub-list index per floor id, written by the adapter's selection callback; it
     * survives re-renders and is cleared only by pull-to-refresh.
     */
    private val floorSelectedIndexes: MutableMap<String, Int> = HashMap()
    /**
     * Keyed by floor id for type 7 and by position id for type 10, one presenter per key; entries
     * stay until cancelCountdowns, so re-renders reuse running timers.
     */
    private val countdownTasks = HashMap<Int, CountDownPresenter?>()
    /**
     * The same list instance is given to the adapter and read by the span lookup by position.
     */
    private val displayItems: MutableList<FloorListBean> = mutableListOf()
    private val viewModel by viewModels<SpecialTemplateViewModel>()

    private fun reportGoodsExposure(list: List<GoodsListBean>) {
        if (CollectionUtils.isEmpty(list)) {
            return
        }
        trackPromotion(false, list)
    }

    /**
     * Counts down to the end while the window is open, otherwise to the start; e.g. start 100, end
     * 500, now 200 gives 300, now 50 gives 50. A zero end time means no timer, and an existing key
     * is never replaced.
     */
    private fun addCountdownTask(key: Int, bean: ListBean?) {
        if (bean != null && bean.end_time == 0L) {
            return
        }
        if (bean != null && !countdownTasks.containsKey(key)) {
            val startTime = bean.start_time
            val endTime = bean.end_time
            var timer: Long = 0

            val now = currentTime
            if (startTime < now && now < endTime) {
                timer = endTime - now
            } else {
                timer = startTime - now
            }

            val presenter = CountDownPresenter()
            presenter.setTime(timer)
            presenter.start()
            countdownTasks[key] = presenter
        }
    }

    /**
     * Turns each goods item of one sub-list into its own display item of type 17 or 18. Type 17
     * always uses the first sub-list, while other types use the selected index (default 0). E.g. a
     * selected index of 1 whose sub-list holds 4 goods adds 4 type-18 items.
     */
    private fun addFloorGoods(bean: FloorListBean, floorType: Int) {
        if (bean.list != null && bean.list.size > 0) {
            var listBean: ListBean? = null
            if (floorType == 17) {
                listBean = bean.list[0]
            } else {
                var currentIndex = 0
                if (floorSelectedIndexes.containsKey(bean.floor_id)) {
                    currentIndex = floorSelectedIndexes[bean.floor_id]!!
                }
                listBean = bean.list[currentIndex]
            }

            if (listBean != null) {
                val goodsList = listBean.goods_list
                if (goodsList != null) {
                    val size = goodsList.size
                    for (i in 0 until size) {
                        val floor = FloorListBean()
                        floor.setFloor_type("$floorType")
                        val item = goodsList[i]
                        // Copies the sub-list's time window onto the goods bean inside the cached
                        // template, so a re-render writes the same values again.
                        item.start_time = listBean.start_time
                        item.end_time = listBean.end_time
                        floor.goodsListBean = item
                        displayItems.add(floor)
                    }
                }
            }
            // Only type-18 expansions report exposure, and they report the same selected sub-list
            // that was just expanded.
            if (floorType == 18) {
                reportFloorGoods(bean)
            }
        }
    }

    /**
     * Resolves the selected sub-list again; an index error or other exception is printed and no
     * exposure is reported.
     */
    private fun reportFloorGoods(bean: FloorListBean) {
        try {
            val list = bean.list

            var currentIndex = 0
            if (floorSelectedIndexes.containsKey(bean.floor_id)) {
                currentIndex = floorSelectedIndexes[bean.floor_id]!!
            }

            val currentFloorListBean = list[currentIndex] ?: return
            reportGoodsExposure(currentFloorListBean.goods_list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun appendListFloor() {
        // Set before the merged floor is appended, so it equals the position that floor takes.
        listStartIndex = displayItems.size
        // Type 6 floors are held back by addFloorByType and shown as one floor after all the
        // others. It holds a copy of every collected entry, so the cached floors keep their own
        // lists and a re-render collects the same entries again.
        if (listFloor == null || !CollectionUtils.isNotEmpty(pendingListBeans)) {
            return
        }
        val merged = FloorListBean()
        merged.setFloor_type("6")
        merged.list = ArrayList(pendingListBeans)
        displayItems.add(merged)
    }

    /**
     * Types 1–5, 8 and 9 are shown as they are, and type 6 is deferred to appendListFloor. Type 7
     * gets one timer from its first sub-list plus type-17 goods. Type 10 gets a timer for every
     * sub-list plus type-18 goods. Other types are dropped, and an exception stops only the floor
     * in progress.
     */
    private fun addFloorByType(floor: FloorListBean) {
        try {
            val floorType = floor.itemType
            when (floorType) {
                1, 2, 3, 4, 5, 8, 9 -> displayItems.add(floor)
                6 -> {
                    if (CollectionUtils.isNotEmpty(floor.list)) {
                        pendingListBeans.addAll(floor.list)
                    }

                    if (listFloor == null) {
                        listFloor = floor
                    }
                }
                7 -> {
                    displayItems.add(floor)

                    if (CollectionUtils.isNotEmpty(floor.list)) {
                        addCountdownTask(floor.floor_id.toInt(), floor.list[0])
                    }
                    addFloorGoods(floor, 17)
                }
                10 -> {
                    displayItems.add(floor)
                    val list = floor.list
                    if (list != null) {
                        for (bean in list) {
                            addCountdownTask(bean.position_id.toInt(), bean)
                        }
                    }
                    addFloorGoods(floor, 18)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getCoupon(coupon_id: Int) {
        viewModel.requestCoupon(coupon_id)
    }

    /**
     * Called both for fresh responses and for tab changes on the cached template; it always
     * rebuilds displayItems from scratch.
     */
    private fun renderTemplate(bean: SpecialTemplateBean?, isRefresh: Boolean) {
        // Reset so detection of type-6 floors starts fresh for this pass.
        listFloor = null

        bean?.let {
            templateName = if (it.data == null) "" else it.data.name
            val activity: Activity? = activity
            if (activity is NewSpecialTemplateActivity) {
                activity.setTitleText(templateName)
            }
            // A missing data block makes the countdown reference 0.
            currentTime = if (it.data == null) 0 else it.data.now_time
            adapter.setPageInfo(specialId, templateName)
        }

        displayItems.clear()
        pendingListBeans.clear()
        bean?.data?.floor_list?.forEach {
            addFloorByType(it)
        }

        appendListFloor()
        adapter.setCurrentTime(currentTime)
        // Passes the live map, so timers added or cleared later are seen by the adapter.
        adapter.setCountdownTimers(countdownTasks)
        adapter.setList(displayItems)
        controller.stopRefreshing()
    }

    private fun initRecyclerView() {
        val context = activity
        layoutManager = WrapGridLayoutManager(context, 2)
        recyclerView.layoutManager = layoutManager

        val offset = resources.getDimensionPixelOffset(R.dimen.x24)
        recyclerView.addItemDecoration(SpacingItemDecoration(offset))

        val actionListener = object : SpecialTemplateAdapter.OnFloorActionListener {
            // Re-renders the cached template without a request; running timers are kept because
            // their keys are already present.
            override fun onItemSelected(floorId: String, i: Int) {
                floorSelectedIndexes[floorId] = i
                specialTemplate?.let { renderTemplate(it, false) }
            }

            override fun onItemClicked(item: Any, i: Int) {
                handleItemClick(item, i)
            }
        }

        adapter = SpecialTemplateAdapter(this, displayItems, actionListener)
        recyclerView.adapter = adapter

        // Every item spans both grid columns
        adapter.setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
            val type = displayItems[position].itemType
            if (type == 17) {
                2
            } else {
                2
            }
        }

        controller = RefreshLoadMoreHelper<Any>(recyclerView, adapter, swipeLayout)
        controller.initRefresh(mContext) {
            // Clearing selections returns every tabbed floor to its first sub-list on the reloaded
            // data.
            floorSelectedIndexes.clear()
            loadData()
        }

        recyclerView.setOnCustomScrollListener(object : CustomRecyclerView.ScrollListener {
            override fun isAtTop(): Boolean {
                return recyclerView.firstVisibleItemPosition == listStartIndex
            }

            override fun getScrollOffset(): Int {
                return recyclerView.computeOffset(adapter.currentPageView)
            }
        })
    }

    private fun observeData() {
        // An empty or null floor list shows the empty view and stops the spinner without
        // rendering, so the adapter keeps its previous items.
        viewModel.specialsData.observe(this) { specialBean ->
            specialTemplate = specialBean
            try {
                if (CollectionUtils.isEmpty(specialBean?.data?.floor_list)) {
                    showEmptyView()
                    controller.stopRefreshing()
                } else {
                    showContentView()
                    renderTemplate(specialBean, true)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        // A null result is treated as a failed request; a successful claim reloads so each
        // coupon's is_got state refreshes.
        viewModel.couponData.observe(this) { bean ->
            hideLoading()
            if (bean == null) {
                ToastHelper.showLongResource(R.string.get_coupon_error)
            } else {
                ToastHelper.showShort(bean.msg)
                if (bean.isSuccess) {
                    loadData()
                }
            }
        }
    }

    override fun loadData() {
        // Stops and drops every timer so the next render creates new ones from the new now_time.
        cancelCountdowns()
        viewModel.requestSpecialTemplate(specialId)
    }

    private fun cancelCountdowns() {
        if (countdownTasks.size > 0) {
            for (key in countdownTasks.keys) {
                countdownTasks[key]!!.stop()
            }
            countdownTasks.clear()
        }
    }

    /**
     * A single item logs a product view for the first entry, otherwise the whole list is logged;
     * the page name is built like "promotion_Summer" for the template "Summer".
     */
    private fun trackPromotion(single: Boolean, list: List<GoodsListBean>) {
        val pageName = String.format("promotion_%s", templateName)
        if (CollectionUtils.isNotEmpty(list)) {
            if (single) {
                TrackingEvents.trackProductView(pageName, list[0])
            } else {
                TrackingEvents.trackAddToCartList(pageName, list)
            }
        }
    }

    private fun handleItemClick(obj: Any, position: Int) {
        if (obj is ListBean) {
            // When the position argument is 8 the entry is handled as a coupon: logged-out users
            // go to login, and is_got 0 claims it, 1 shows the already-got toast and any other
            // value the finished toast.
            if (position == 8) {
                if (!UserSessionHelper.isLoggedIn()) {
                    startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    if (obj.is_got == 0) {
                        getCoupon(obj.coupon_id)
                    } else if (obj.is_got == 1) {
                        ToastHelper.showShortResource(R.string.get_coupons)
                    } else {
                        ToastHelper.showShortResource(R.string.get_coupons_finish)
                    }
                }
            } else {
                // Other entries become a banner passed to the host activity with its converted
                // position; nothing happens when the host is a different activity.
                val bannerBean = BannerBean()
                bannerBean.actionType = obj.app_page_type
                bannerBean.image = obj.banner_pic
                bannerBean.name = obj.name
                bannerBean.nodeType = obj.app_node_type.toInt()
                bannerBean.url = obj.app_page_id

                val activity: Activity? = activity
                if (activity is NewSpecialTemplateActivity) {
                    val mI = activity.convertPosition(position)
                    activity.onBannerClick(bannerBean, mI)
                }
            }
        } else if (obj is GoodsListBean) {
            // Goods of item type 5 act as a banner, while all other goods open the product detail;
            // both paths log a product view.
            if (obj.itemType == 5) {
                val bannerBean = BannerBean()
                bannerBean.actionType = obj.bannerActionType
                bannerBean.name = obj.bannerName
                bannerBean.url = obj.bannerUrl
                val activity = requireActivity() as NewSpecialTemplateActivity
                val mI = activity.convertPosition(position)
                activity.onGoodsBannerClick(bannerBean, mI)
            } else {
                ProductDetailActivity.startActivity(context, obj.goods_id)
            }

            trackPromotion(true, listOf(obj))
        }
    }

    override fun initData() {
        // The id falls back to "0" when the argument is missing.
        specialId = arguments?.getString("special_id", "0")
        showLoading()
        loadData()
    }

    override fun initView(inflateView: View, bundle: Bundle?) {
        swipeLayout = inflateView.findViewById(R.id.swipeLayout)
        recyclerView = inflateView.findViewById(R.id.rv_list)

        // Registered here and unregistered in onDetach, so the three event handlers below only run
        // while the fragment is attached.
        EventBusManager.getInstance().register(this)
        initRecyclerView()
        observeData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_special
    }

    /**
     * The end of any countdown reloads the whole template, which also restarts every timer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCountdownFinishEvent(event: CountdownFinishEvent?) {
        loadData()
    }

    override fun onDetach() {
        super.onDetach()
        EventBusManager.getInstance().unregister(this)
    }

    override fun onDestroy() {
        // Timers are stopped before the base class tears the fragment down.
        cancelCountdowns()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSucceedEvent(event: LoginSucceedEvent?) {
        loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: LogoutEvent?) {
        loadData()
    }
}
