package com.valvato.app.rosegal.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.events.EventBusManager
import butterknife.ButterKnife
import butterknife.Unbinder
import com.fz.multistateview.MultiStateView
import com.rosegal.R
import com.valvato.app.rosegal.dialogs.LoadingDialogFragment

/**
 * Base fragment. The view comes from getLayoutId and is bound with ButterKnife; initView and then
 * initData run once the view exists, and lazyLoad runs the first time the fragment is resumed while
 * visible to the user. The view is made once and kept while the fragment lives (a pager page
 * gets it back when it is shown again), so the hooks, their observers and the first load run once.
 */
abstract class RGBaseFragment : Fragment() {

    protected lateinit var mContext: FragmentActivity

    protected lateinit var mActivity: FragmentActivity

    /**
     * The host while the fragment is attached, null before onAttach and after onDetach.
     */
    @JvmField
    protected var activity: FragmentActivity? = null

    /**
     * The host as a Context while the fragment is attached, null otherwise.
     */
    @JvmField
    protected var context: Context? = null

    private var mUnbinder: Unbinder? = null

    private var rootView: View? = null

    private var mLoadingDialog: LoadingDialogFragment? = null

    private var lazyLoaded = false

    private var eventBusRegistered = false

    /**
     * Paging state of list fragments: the next page to request and its size.
     */
    @JvmField
    protected var page = 1

    @JvmField
    protected var pageSize = 20

    protected open fun getLayoutId(): Int = getLayoutResId()

    protected open fun getLayoutResId(): Int = 0

    /**
     * Reads the fragment's arguments; runs first when the view is created.
     */
    protected open fun readLoginArguments() {}

    /**
     * Runs after initView, before initData.
     */
    protected open fun initViews(view: View, savedInstanceState: Bundle?) {}

    /**
     * Runs after initViews, before initData.
     */
    protected open fun onViewReady(view: View, savedInstanceState: Bundle?) {}

    /**
     * Runs after initData().
     */
    protected open fun initData(view: View, savedInstanceState: Bundle?) {}

    /**
     * The view shown for the empty state instead of the default one, or null.
     */
    protected open fun createEmptyView(): View? = null

    /**
     * Set on the first SwipeRefreshLayout of the layout before initView; null leaves it unset.
     */
    protected open fun createRefreshListener(): SwipeRefreshLayout.OnRefreshListener? =
        SwipeRefreshLayout.OnRefreshListener { onRefresh() }

    protected open fun onRefresh() = refresh()

    /**
     * Reloads the fragment's data; loadData calls it unless overridden.
     */
    protected open fun refresh() {}

    /**
     * Registers this fragment with the event bus until it is destroyed.
     */
    open fun registerEventBus() {
        if (!eventBusRegistered) {
            EventBusManager.getInstance().register(this)
            eventBusRegistered = true
        }
    }

    protected open fun initView(view: View, savedInstanceState: Bundle?) {}

    /**
     * Loads the page's data; a page that overrides it starts its own loading.
     */
    protected open fun initData() = loadData()

    /**
     * Hooks a page calls from initView / initData for the views and the data its kind of page
     * shares; the base sets up nothing of its own there.
     */
    protected open fun initCommonViews() {}

    protected open fun initCommonData() {}

    /**
     * Called once, the first time the fragment is resumed while visible to the user.
     */
    protected open fun lazyLoad() {}

    /**
     * Requests the fragment's data; initData calls it unless overridden.
     */
    protected open fun loadData() = refresh()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context as FragmentActivity
        mActivity = context
        activity = context
        this.context = context
    }

    override fun onDetach() {
        super.onDetach()
        activity = null
        context = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            return it
        }
        var view = inflater.inflate(getLayoutId(), container, false)
        // The states (content, empty, error) need a MultiStateView: a layout without one is
        // wrapped in one.
        if (view.findViewById<View>(R.id.multi_state_view) == null) {
            val stateView = MultiStateView(inflater.context)
            stateView.id = R.id.multi_state_view
            stateView.layoutParams = view.layoutParams
            stateView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            view = stateView
        }
        mUnbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (rootView === view) return
        rootView = view
        createRefreshListener()?.let { findSwipeRefreshLayout(view)?.setOnRefreshListener(it) }
        initView(view, savedInstanceState)
        // The empty view may use what initView set up (CartFragment's adapter), and the arguments
        // hook may start loading into the views (CartFragment, SoaPaymentFragment's web view).
        createEmptyView()?.let { view.findViewById<MultiStateView>(R.id.multi_state_view).setEmptyView(it) }
        initViews(view, savedInstanceState)
        onViewReady(view, savedInstanceState)
        readLoginArguments()
        initData()
        initData(view, savedInstanceState)
    }

    private fun findSwipeRefreshLayout(view: View): SwipeRefreshLayout? {
        if (view is SwipeRefreshLayout) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findSwipeRefreshLayout(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        mUnbinder?.unbind()
        mUnbinder = null
        rootView = null
        if (eventBusRegistered) {
            EventBusManager.getInstance().unregister(this)
            eventBusRegistered = false
        }
    }

    override fun onResume() {
        super.onResume()
        tryLazyLoad()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isResumed) tryLazyLoad()
    }

    @Suppress("DEPRECATION")
    private fun tryLazyLoad() {
        if (!lazyLoaded && userVisibleHint && view != null) {
            lazyLoaded = true
            lazyLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mLoadingDialog?.dismissAllowingStateLoss()
        mLoadingDialog = null
    }

    /**
     * Shows the loading dialog; a dialog already shown by this fragment is kept.
     */
    @JvmOverloads
    open fun showLoading(cancelable: Boolean = false) {
        if (!isAdded || mLoadingDialog != null) return
        mLoadingDialog = LoadingDialogFragment().apply { isCancelable = cancelable }
        mLoadingDialog?.showSafely(childFragmentManager, "loading")
    }

    /**
     * Shows the loading dialog with a message (such as "Signing in…").
     */
    fun showLoading(cancelable: Boolean, message: String?) {
        if (!isAdded || mLoadingDialog != null) return
        mLoadingDialog = LoadingDialogFragment().apply {
            isCancelable = cancelable
            setMessage(message)
        }
        mLoadingDialog?.showSafely(childFragmentManager, "loading")
    }

    /**
     * Shows the content of the layout's MultiStateView (id multi_state_view); nothing happens
     * when the layout has none.
     */
    open fun showContent() {
        view?.findViewById<MultiStateView>(R.id.multi_state_view)?.showContent()
    }

    /**
     * Shows the empty view of the layout's MultiStateView (id multi_state_view), if it has one.
     */
    open fun showEmpty() {
        view?.findViewById<MultiStateView>(R.id.multi_state_view)?.showEmpty()
    }

    /**
     * Shows the empty view of the layout's MultiStateView (id multi_state_view) with the given icon
     * above the given text.
     */
    fun showEmpty(iconRes: Int, textRes: Int) {
        val stateView = view?.findViewById<MultiStateView>(R.id.multi_state_view) ?: return
        ((stateView.emptyView as? ViewGroup)?.getChildAt(0) as? TextView)?.apply {
            setText(textRes)
            setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
        }
        stateView.showEmpty()
    }

    open fun showContentView() = showContent()

    open fun showEmptyView() = showEmpty()

    fun showEmptyView(iconRes: Int, textRes: Int) = showEmpty(iconRes, textRes)

    fun showEmptyState() = showEmpty()

    fun hideEmptyState() = showContent()

    open fun showErrorView() {
        view?.findViewById<MultiStateView>(R.id.multi_state_view)?.showError()
    }

    open fun dismissLoading() = hideLoading()

    fun hideLoading() {
        mLoadingDialog?.dismissAllowingStateLoss()
        mLoadingDialog = null
    }

    fun showLoadingDialog() = showLoading()

    fun showLoadingDialog(cancelable: Boolean, message: String?) = showLoading(cancelable, message)

    fun dismissLoadingDialog() = hideLoading()

    /**
     * Asks the host RGBaseActivity for permissions; nothing happens on other hosts.
     */
    fun requestPermission(permissions: Array<String>, listener: RGBaseActivity.PermissionListener) {
        (activity as? RGBaseActivity)?.requestPermission(permissions, listener)
    }
}
