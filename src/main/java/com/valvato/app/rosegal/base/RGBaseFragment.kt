package com.valvato.app.rosegal.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import butterknife.ButterKnife
import butterknife.Unbinder
import com.valvato.app.rosegal.dialogs.LoadingDialogFragment

/**
 * Base fragment. The view comes from getLayoutId and is bound with ButterKnife; initView and then
 * initData run once the view exists, and lazyLoad runs the first time the fragment is resumed while
 * visible to the user.
 */
abstract class RGBaseFragment : Fragment() {

    protected lateinit var mContext: FragmentActivity

    protected lateinit var mActivity: FragmentActivity

    private var mUnbinder: Unbinder? = null

    private var mLoadingDialog: LoadingDialogFragment? = null

    private var lazyLoaded = false

    protected abstract fun getLayoutId(): Int

    protected open fun initView(view: View, savedInstanceState: Bundle?) {}

    protected open fun initData() {}

    /**
     * Called once, the first time the fragment is resumed while visible to the user.
     */
    protected open fun lazyLoad() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context as FragmentActivity
        mActivity = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        mUnbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        initData()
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
        mUnbinder?.unbind()
        mUnbinder = null
        lazyLoaded = false
    }

    /**
     * Shows the loading dialog; a dialog already shown by this fragment is kept.
     */
    @JvmOverloads
    fun showLoading(cancelable: Boolean = false) {
        if (!isAdded || mLoadingDialog != null) return
        mLoadingDialog = LoadingDialogFragment().apply { isCancelable = cancelable }
        mLoadingDialog?.showSafely(childFragmentManager, "loading")
    }

    fun hideLoading() {
        mLoadingDialog?.dismissAllowingStateLoss()
        mLoadingDialog = null
    }

    fun showLoadingDialog() = showLoading()

    fun dismissLoadingDialog() = hideLoading()

    /**
     * Asks the host RGBaseActivity for permissions; nothing happens on other hosts.
     */
    fun requestPermission(permissions: Array<String>, listener: RGBaseActivity.PermissionListener) {
        (activity as? RGBaseActivity)?.requestPermission(permissions, listener)
    }
}
