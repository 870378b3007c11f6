/*
 * Base activity that gives subclasses a shared startup sequence. onCreate inflates either the
 * subclass layout or a default container that hosts getFragment(), binds views with ButterKnife,
 * tints the status bar, and then sets up the toolbar and top bar. Subclasses steer this through
 * open hooks such as getLayoutId, getFragment, getTitleRes, isContentVisible, isLightStatusBar and
 * goBack. One loading dialog is cached in mLoadingDialog and is dismissed only while mCreated is
 * true, which onCreate sets and onDestroy clears. The back key, the toolbar navigation icon and
 * the top-bar back image all go through goBack.
 */
package com.valvato.app.rosegal.base

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import app.support.StatusBarUtils
import com.fz.common.permissions.DslPermissionManager
import com.fz.common.permissions.PermissionCallbacksDSL
import com.valvato.app.rosegal.dialogs.LoadingDialogFragment
import com.valvato.app.rosegal.util.LocaleUtil
import app.utils.LogUtil
import com.valvato.app.rosegal.util.TypefaceManager
import com.rosegal.R

abstract class RGBaseActivity : AppCompatActivity() {

    /**
     * Bound by ButterKnife in onCreate. It stays null when the layout has no cst_top, and then
     * initViews and setContentVisible do nothing.
     */
    @JvmField
    @BindView(R.id.cst_top)
    var mConstraintLayout: ConstraintLayout? = null

    @JvmField
    @BindView(R.id.top_bar_left_image_view)
    var mIvBack: ImageView? = null

    /**
     * Null when the layout lacks this view, in which case setTitleText drops the title.
     */
    @JvmField
    @BindView(R.id.top_bar_module_name_text_view)
    var mTvTitle: TextView? = null

    @JvmField
    protected var mContext: Context? = null

    /**
     * This activity as a Context, set in onCreate.
     */
    @JvmField
    protected var context: Context? = null

    /**
     * Set from componentName in onCreate and used both as the debug log argument and as the
     * fragment tag. Reading it before onCreate throws.
     */
    private lateinit var mClassName: String

    private var mUnbinder: Unbinder? = null

    /**
     * True between onCreate and onDestroy. dismissLoadingDialog checks it, so a dismiss outside
     * that window is skipped.
     */
    private var mCreated = false

    private var mLoadingDialog: LoadingDialogFragment? = null

    /**
     * Fallback for getReferrer below API 22. It tries an explicit Uri extra first, then parses the
     * referrer name extra, and otherwise returns null.
     */
    private fun resolveReferrer(): Uri? {
        val intent = intent
        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_REFERRER)
        if (uri != null) return uri

        val referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME) ?: return null
        // A parse failure yields null instead of propagating.
        return try {
            Uri.parse(referrerName)
        } catch (_: Exception) {
            null
        }
    }

    private fun initToolbar() {
        // Only layouts with a toolbar id get this setup. The toolbar title comes from getTitleRes,
        // while the activity title itself is blanked.
        val toolbar = findViewById<Toolbar?>(R.id.toolbar) ?: return
        toolbar.setTitle(getTitleRes())
        toolbar.subtitle = ""
        super.setTitle("")
        setSupportActionBar(toolbar)
        // Below API 23 the back icon is set explicitly from a wrapped drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ContextCompat.getDrawable(this, R.drawable.icon_left_back)?.let {
                toolbar.navigationIcon = DrawableCompat.wrap(it)
            }
        }
        toolbar.setNavigationOnClickListener { goBack() }
    }

    private fun initViews() {
        val constraintLayout = mConstraintLayout ?: return
        setTitleRes(getTitleRes())
        constraintLayout.visibility = if (isContentVisible()) View.VISIBLE else View.GONE
        mIvBack?.setOnClickListener { goBack() }
    }

    /**
     * Both shorthands use the default options: not cancelable and no message.
     */
    fun showLoading() = showLoadingDialog()

    fun hideLoading() = dismissLoadingDialog()

    fun showProgressLoadingDialog() {
        showLoadingDialog()
    }

    fun dismissLoadingDialog() {
        if (!mCreated) {
            return
        }
        // dismissAllowingStateLoss lets this run after state has been saved. Clearing the field
        // makes the next showLoadingDialog build a fresh dialog with new options.
        mLoadingDialog?.dismissAllowingStateLoss()
        mLoadingDialog = null
    }

    /**
     * 设置statusbar字体图标样式是否为深色
     */
    protected open fun isLightStatusBar() = true

    /**
     * The locale-adjusted context is attached first, then its configuration is applied as an
     * override. Below API 24 the resources are also updated in place. Any exception is printed and
     * ignored, so startup continues.
     */
    override fun attachBaseContext(newBase: Context) {
        val context = LocaleUtil.applyLocale(newBase)
        super.attachBaseContext(context)
        try {
            val resources = context.resources
            val configuration = resources.configuration
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                applyOverrideConfiguration(configuration)
            } else {
                applyOverrideConfiguration(configuration)
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    protected fun getIntentBundle(): Bundle {
        return getIntentBundleByKey("intent_bundle")
    }

    protected fun getBundleFromIntent(intent: Intent?): Bundle {
        return resolveBundle(intent, "intent_bundle")
    }

    /**
     * 取得指定 key 的 Bundle
     * 1. 优先按 key 取 bundle extra
     * 2. 若不存在，则把 intent extras 直接兜底返回
     * 3. 再不行才返回空 Bundle
     */
    protected fun resolveBundle(
        intent: Intent?,
        bundleKey: String?
    ): Bundle {
        // Example: an intent whose extras are {id=5} with no intent_bundle entry returns those
        // extras, and a null intent returns a new empty Bundle.
        val bundle = intent?.getBundleExtra(bundleKey) ?: intent?.extras
        return bundle ?: Bundle()
    }

    /**
     * 取得指定 key 的 Bundle
     * 1. 优先按 key 取 bundle extra
     * 2. 若不存在，则把 intent extras 直接兜底返回
     * 3. 再不行才返回空 Bundle
     */
    protected fun getIntentBundleByKey(bundleKey: String?): Bundle {
        return resolveBundle(intent = intent, bundleKey = bundleKey)
    }

    /** The intent's extras, or an empty Bundle. */
    protected val bundle: Bundle get() = getIntentBundle()

    /**
     * Any value above zero is inflated directly. The default -1 selects the activity_rg_base
     * container, which hosts getFragment().
     */
    protected open fun getLayoutId(): Int {
        return -1
    }

    override fun finish() {
        super.finish()
        // Applied after super.finish, so calls to finish, goBack included, exit with the
        // slide-down animation.
        overridePendingTransition(R.anim.slide_down_enter, R.anim.slide_down_exit)
    }

    protected open fun getFragment(): Fragment? = null

    /**
     * From API 22 the platform value is used; earlier versions read the referrer extras through
     * resolveReferrer.
     */
    override fun getReferrer(): Uri? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            super.getReferrer()
        } else {
            resolveReferrer()
        }
    }

    protected fun getStatusBarColor(): Int = R.color.status_bar_default_color

    protected open fun getTitleRes(): Int = R.string.app_name

    protected fun isPortraitOnly(): Boolean = true

    protected open fun isStatusBarSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCreated = true
        mContext = this
        context = this
        mClassName = componentName.className
        // isPortraitOnly is not open and returns true, so subclasses are locked to portrait.
        if (isPortraitOnly()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        LogUtil.logDebug("ActivityOnCreate", mClassName)
        if (getLayoutId() > 0) {
            setContentView(getLayoutId())
        } else {
            setContentView(R.layout.activity_rg_base)
            // Runs only on first creation. After recreation the fragment manager restores the
            // fragment tagged with the class name, so no second instance is placed over it.
            if (savedInstanceState == null) getFragment()?.let {
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fl_fragment_content, it, mClassName)
                    .commit()
            }
        }
        // Binding must follow setContentView so that the bound views exist. initToolbar and
        // initViews then read those fields.
        mUnbinder = ButterKnife.bind(this)
        if (isStatusBarSupported()) {
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, getStatusBarColor()), isLightStatusBar())
        }
        initToolbar()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing mCreated turns later dismissLoadingDialog calls into no-ops. Unbinding resets
        // the ButterKnife-bound view fields.
        mCreated = false
        mLoadingDialog = null
        mUnbinder?.unbind()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key-down is consumed and routed to goBack, like the toolbar and top-bar back
        // buttons. Subclasses therefore override goBack to intercept every back path.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Exceptions while restoring saved state are swallowed, and the activity continues with
     * whatever was restored before the failure.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        try {
            super.onRestoreInstanceState(savedInstanceState)
        } catch (_: Exception) {
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        try {
            super.onRestoreInstanceState(savedInstanceState, persistentState)
        } catch (_: Exception) {
        }
    }

    override fun onStart() {
        try {
            // An exception from super.onStart is printed and not rethrown.
            super.onStart()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected open fun goBack() {
        finish()
    }

    fun requestPermission(permissions: Array<String>, listener: PermissionListener) {
        // Adapts the DSL callbacks to PermissionListener. Denied and never-ask-again outcomes
        // forward the affected permission list unchanged.
        val dsl = PermissionCallbacksDSL()
        // 所有权限都通过了检查
        dsl.onGranted { listener.onPermissionGranted() }
        // 存在部分权限没有通过
        dsl.onDenied { // denied：被拒
            listener.onPermissionDenied(it)
        }
        dsl.onNeverAskAgain { // 永久拒绝：用户选择了don't ask me anymore
            listener.onPermissionPermanentlyDenied(it)
        }
        DslPermissionManager.request(this, dsl, *permissions)
    }

    protected fun setTitleRes(resId: Int) {
        setTitleText(resources.getText(resId))
    }

    protected fun setTitleText(text: CharSequence?) {
        val textView = mTvTitle ?: return
        textView.text = text
        TypefaceManager.getInstance().applyTypeface(textView, Typeface.BOLD)
    }

    protected fun setContentVisible(visible: Boolean) {
        val layout = mConstraintLayout ?: return
        layout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Reuses the cached dialog when one exists, so cancelable and message take effect only when a
     * new dialog is built, for example after dismissLoadingDialog has cleared it.
     */
    fun showLoadingDialog(cancelable: Boolean = false, message: String? = null) {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialogFragment().apply {
                setCancelable(cancelable)
                setMessage(message)
            }
        }

        mLoadingDialog!!.showSafely(supportFragmentManager, "dialog")
    }

    protected open fun isContentVisible() = true

    /**
     * 权限请求结果接口
     */
    interface PermissionListener {
        /**
         * 权限请求成功
         */
        fun onPermissionGranted()

        /**
         * 权限请求失败
         */
        fun onPermissionDenied(deniedList: List<String>)

        /**
         * 权限永久被拒绝
         */
        fun onPermissionPermanentlyDenied(deniedList: List<String>)
    }

    companion object
}
