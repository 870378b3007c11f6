/*
 * Base activity that wraps its context with LocaleUtils, keeps shared handles (context, resources,
 * message handler, fragment manager), and owns one non-cancelable loading dialog. Callers must run
 * initialize before createLoadingDialog, and both before any show or hide call, because every
 * dialog path checks the initialized flag. The stateSaved flag is set in onSaveInstanceState and
 * cleared in onStart, and dialogShowing is set when the dialog is shown and cleared only by
 * hideLoading; together they decide whether a new dialog may appear. It also sets the status bar
 * tint, reads the referrer from intent extras below API 22, and returns intent bundles that are
 * never null.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.dialogs.LoadingDialogFragment;
import messaging.MessageHandler;
import com.valvato.app.rosegal.ui.fragments.BackHandleFragment;
import com.valvato.app.rosegal.util.LocaleUtils;
import app.utils.LogUtil;
import com.fenvatec.library.util.StatusBarUtil;
import com.fenvatec.library.view.activity.base.BaseAppCompatActivity;

public abstract class BaseActivity extends BaseAppCompatActivity implements MessageHandler.MessageHandlerCallback, BackHandleFragment.OnBackHandleListener {
    /**
     * True from initialize until onDestroy; the dialog create, show and hide paths do nothing
     * while it is false.
     */
    protected boolean initialized = false;
    protected Context context;

    protected Resources resources;
    /**
     * 处理窗口事件回调到Fragment
     */
    protected BackHandleFragment backHandleFragment;

    /**
     * Created only by createLoadingDialog, so it stays null if that runs before initialize.
     */
    private LoadingDialogFragment loadingDialog;
    protected MessageHandler handler = null;
    protected FragmentManager fragmentManager;

    /**
     * Set once instance state is saved and cleared in onStart; while it is set, showProgressDialog
     * refuses to show a dialog.
     */
    private boolean stateSaved = false;
    /**
     * Set when showProgressDialog shows the dialog and cleared only in hideLoading, so a second
     * show call is ignored until the first is hidden.
     */
    private boolean dialogShowing = false;

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the saved-state block so the loading dialog can be shown again after the activity
        // returns.
        stateSaved = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        initialized = false;
        try {
            if (handler != null) {
                // The null token asks the handler to drop every pending callback and message, so
                // none is handled after this activity is gone.
                handler.removeCallbacksAndMessages(null);
            }
            // State loss is allowed here because the activity is being destroyed and its fragment
            // state will not be restored.
            if (dialogShowing && loadingDialog != null) {
                loadingDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        initialized = true;
        context = this;
        resources = getResources();
        // The handler sends messages back to this activity through the MessageHandlerCallback it
        // implements, which ends in handleMessage.
        handler = new MessageHandler(this);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void createLoadingDialog(Bundle savedInstanceState) {
        // If initialize has not run yet, no dialog object is created.
        if (initialized) {
            loadingDialog = new LoadingDialogFragment();
            loadingDialog.setCancelable(false);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context that LocaleUtils.wrap
        // returns.
        super.attachBaseContext(LocaleUtils.wrap(newBase));
    }

    @Override
    @Nullable
    public Uri getReferrer() {
        // From API 22 on getReferrer() is available; below that, read the referrer from the intent extras.
        if (Build.VERSION.SDK_INT >= 22) {
            return super.getReferrer();
        } else {
            return getReferrerFromIntent();
        }
    }

    /**
     * Checks the EXTRA_REFERRER Uri first, then parses the EXTRA_REFERRER_NAME string, and returns
     * null when neither extra is present.
     */
    private Uri getReferrerFromIntent() {
        Intent intent = getIntent();
        Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrer != null) {
            return referrer;
        }

        String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        if (referrerName != null) {
            try {
                return Uri.parse(referrerName);
            } catch (Exception e) {
                // A name that cannot be parsed gives null rather than an exception.
                return null;
            }
        }

        return null;
    }

    @Override
    public void handleMessage(Message msg) {}

    @Override
    public void setBackHandleFragment(BackHandleFragment backHandleFragment) {
        this.backHandleFragment = backHandleFragment;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only records that state was saved; the flag blocks new loading dialogs until onStart
        // runs.
        stateSaved = true;
    }

    public void showLoading() {
        showLoadingMessage(resources.getString(R.string.loading));
    }

    public void showLoadingMessage(String message) {
        try {
            // Any exception from showing the dialog is printed and swallowed, so a failed loading
            // indicator does not end the caller's flow.
            showProgressDialog(message, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showProgressDialog(String message, boolean cancelable) {
        // Skips the call when the activity is not initialized, state is already saved, or the
        // dialog is already shown.
        if (!initialized || stateSaved || dialogShowing) {
            return;
        }
        // If the fragment still holds a visible dialog, it is dismissed first so the show below
        // starts from a clean state.
        if (loadingDialog.getDialog() != null) {
            if (loadingDialog.getDialog().isShowing()) {
                loadingDialog.dismissAllowingStateLoss();
            }
            LogUtil.log("showProgressDialog>>>>message:" + message);
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        // Shown with the tag "dialog", and state loss is allowed.
        loadingDialog.showAllowingStateLoss(getSupportFragmentManager(), "dialog");
        dialogShowing = true;
        LogUtil.log("showProgressDialog>>>>message(2):" + message);
    }

    public void hideLoading() {
        if (initialized && loadingDialog != null && dialogShowing) {
            // The flag is cleared before dismissing, so the next showProgressDialog is allowed
            // through even if the dismiss throws.
            dialogShowing = false;
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.log("onLowMemory>>>内存低");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only logs the trim level; no memory is released here.
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
                LogUtil.log("onTrimMemory>>>TRIM_MEMORY_RUNNING_MODERATE:5");
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                LogUtil.log("onTrimMemory>>>TRIM_MEMORY_RUNNING_LOW:10");
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                LogUtil.log("onTrimMemory>>>TRIM_MEMORY_RUNNING_CRITICAL:15");
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                LogUtil.log("onTrimMemory>>>TRIM_MEMORY_UI_HIDDEN:20");
                break;
            case TRIM_MEMORY_BACKGROUND:
                LogUtil.log("onTrimMemory>>>TRIM_MEMORY_BACKGROUND:40");
                break;
            case TRIM_MEMORY_MODERATE:
                LogUtil.log("onTrimMemory>>>TRIM_MEMORY_MODERATE:60");
                break;
            case TRIM_MEMORY_COMPLETE:
                LogUtil.log("onTrimMemory>>>TRIM_MEMORY_COMPLETE:80");
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish plays the slide-down transition, so subclasses that call finish get it too.
        overridePendingTransition(R.anim.slide_down_enter, R.anim.slide_down_exit);
    }

    @Override
    protected void setupStatusBar() {
        if (shouldUseStatusBarTint()) {
            // getStatusBarColor returns a color resource id, which ContextCompat turns into a
            // color value; isStatusBarLight is passed as the third argument to
            // StatusBarUtil.setColor.
            StatusBarUtil.setColor(this,
                    ContextCompat.getColor(this, getStatusBarColor()),
                    isStatusBarLight());
        }
    }

    protected boolean shouldUseStatusBarTint() {
        // By default the tint is applied only on KitKat (API 19) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    protected int getStatusBarColor() {
        return R.color.status_bar_default_color;
    }

    /**
     * 状态栏中图标是否标亮
     */
    protected boolean isStatusBarLight() {
        return true;
    }

    /**
     * 根据传递过来的bundle key获取对应的bundle，避免getIntent().getExtras()空指针
     */
    protected final Bundle getBundleOrExtras(Intent intent, String key) {
        // Prefers the nested bundle stored under the key, then falls back to all extras, then to a
        // new empty bundle, so it never returns null. For example, a null intent, or an intent
        // with no extras, gives an empty Bundle.
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getBundleExtra(key);
            if (bundle == null) {
                bundle = intent.getExtras();
            }
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * 根据传递intnet bundle key获取对应的bundle，避免getIntent().getExtras()空指针
     */
    protected final Bundle getIntentBundle(Intent intent) {
        // Reads the nested bundle stored under "intent_bundle", falling back as getBundleOrExtras
        // does.
        return getBundleOrExtras(intent, "intent_bundle");
    }
}
