/*
 * Provides the shared base for the app's activities: it wraps the attached context with the app
 * locale, tints the status bar, and owns one non-cancelable loading dialog per activity.
 * initVariables sets isAlive and the context, resources, handler and fragment manager; initData
 * then creates the dialog only if isAlive is already true, so initVariables has to run first.
 * loadingShowing tracks whether the dialog was last shown or dismissed here, so repeated show or
 * dismiss calls do nothing. onDestroy clears isAlive, clears the handler and dismisses a dialog
 * that is still showing.
 */
package com.valvato.app.rosegal.brower;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.support.StatusBarUtils;
import com.valvato.app.rosegal.dialogs.LoadingDialogFragment;
import com.valvato.app.rosegal.ui.fragments.BackHandleFragment;
import com.valvato.app.rosegal.util.LocaleUtil;
import app.utils.LogUtil;
import com.rosegal.R;
import com.fenvatec.library.view.activity.base.BaseAppCompatActivity;

import messaging.MessageHandler;

public abstract class BaseActivity extends BaseAppCompatActivity implements BackHandleFragment.FragmentVisibilityListener, MessageHandler.MessageCallback{
    /**
     * True from initVariables until onDestroy; every dialog operation checks it so nothing is
     * shown or dismissed on a dead activity.
     */
    protected boolean isAlive = false;
    protected MessageHandler uiHandler = null;
    private LoadingDialogFragment loadingDialogFragment;
    /**
     * Set when the dialog is shown through showProgressDialogInternal and cleared by
     * dismissLoadingDialog, so a second show or dismiss in a row is ignored.
     */
    private boolean loadingShowing = false;
    protected BackHandleFragment backHandleFragment;
    protected FragmentManager fragmentManager;
    protected Context context;
    protected Resources resources;

    /**
     * Fallback used by getReferrer on older platforms. It tries the Uri extra first, then parses
     * the name extra, and returns null if neither is present or parsing throws.
     */
    private Uri getReferrerFromIntent() {
        final Intent intent = this.getIntent();
        final Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrer != null) {
            return referrer;
        }
        final String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        if (referrerName != null) {
            try {
                return Uri.parse(referrerName);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The dialog is only created after initVariables has set isAlive; otherwise
        // loadingDialogFragment stays null and the show and dismiss paths below do nothing or
        // fail.
        if (isAlive) {
            loadingDialogFragment = new LoadingDialogFragment();
            loadingDialogFragment.setCancelable(false);
        }
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        isAlive = true;
        context = this;
        resources = getResources();
        uiHandler = new MessageHandler(this);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initView() {
        if (shouldUseStatusBarColor()){
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, getStatusBarColor()), shouldSetStatusBar());
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    public void dismissLoadingDialog() {
        if (isAlive && loadingDialogFragment != null && loadingShowing) {
            // The flag is cleared before dismissing, so a later show is allowed even if the
            // dismiss itself throws.
            loadingShowing = false;
            // Dismissing with state loss avoids an exception when this runs after the activity
            // state has been saved.
            loadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale-wrapped context replaces newBase, so every resource lookup in this activity
        // uses the app-chosen language.
        Context context = LocaleUtil.applyLocale(newBase);
        super.attachBaseContext(context);
        try {
            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            // Both branches apply the wrapped configuration as an override. Before Android N, the
            // resources' own configuration is also updated in place. Any failure is only printed,
            // so attaching never aborts.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                applyOverrideConfiguration(config);
            }else {
                applyOverrideConfiguration(config);
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean shouldSetStatusBar() {
        return true;
    }

    /**
     * Looks under the key "intent_bundle" first and falls back to all extras. For example, an
     * intent carrying only a plain extra "id" returns a bundle holding "id", and a null intent
     * returns an empty bundle, so callers never get null.
     */
    protected final Bundle getIntentBundle(Intent intent) {
        return getBundleOrEmpty(intent, "intent_bundle");
    }

    protected final Bundle getBundleOrEmpty(Intent intent, String key) {
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getBundleExtra(key);
            if (bundle == null) {
                bundle = intent.getExtras();
            }
        }

        if (bundle == null){
            bundle = new Bundle();
        }
        return bundle;
    }

    protected int getStatusBarColor(){
        return R.color.status_bar_default_color;
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-down transition replaces the default exit animation for every activity that
        // finishes through this method.
        overridePendingTransition(R.anim.slide_down_enter,R.anim.slide_down_exit);
    }

    protected boolean shouldUseStatusBarColor(){
        // Status bar tinting is enabled only from Android M up; subclasses may override this
        // together with getStatusBarColor and shouldSetStatusBar.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public Uri getReferrer() {
        // From API 22 the framework resolves the referrer; below that the intent extras are read
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return super.getReferrer();
        }
        return getReferrerFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAlive = false;
        try {
            if (uiHandler != null){
                uiHandler.removeCallbacksAndMessages(null);
            }
            // A dialog that is still marked as showing is dismissed so it does not outlive the
            // activity. Errors here are only printed.
            if (loadingShowing && loadingDialogFragment != null){
                loadingDialogFragment.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.logInfo("onLowMemory>>>内存低");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Each known trim level is logged with its name; any other level logs nothing.
        switch (level){
            case Application.TRIM_MEMORY_BACKGROUND:
                LogUtil.logInfo("onTrimMemory>>>TRIM_MEMORY_BACKGROUND:40");
                break;
            case Application.TRIM_MEMORY_MODERATE:
                LogUtil.logInfo("onTrimMemory>>>TRIM_MEMORY_MODERATE:60");
                break;
            case Application.TRIM_MEMORY_COMPLETE:
                LogUtil.logInfo("onTrimMemory>>>TRIM_MEMORY_COMPLETE:80");
                break;
            case Application.TRIM_MEMORY_RUNNING_LOW:
                LogUtil.logInfo("onTrimMemory>>>TRIM_MEMORY_RUNNING_LOW:10");
                break;
            case Application.TRIM_MEMORY_RUNNING_CRITICAL:
                LogUtil.logInfo("onTrimMemory>>>TRIM_MEMORY_RUNNING_CRITICAL:15");
                break;
            case Application.TRIM_MEMORY_RUNNING_MODERATE:
                LogUtil.logInfo("onTrimMemory>>>TRIM_MEMORY_RUNNING_MODERATE:5");
                break;
            case Application.TRIM_MEMORY_UI_HIDDEN:
                LogUtil.logInfo("onTrimMemory>>>TRIM_MEMORY_UI_HIDDEN:20");
                break;
        }
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void dismissLoading() {
        dismissLoadingDialog();
    }

    public void showLoadingDialog() {
        showProgressDialog(resources.getString(R.string.loading));
    }

    public void showProgressDialog(String message){
        try {
            showProgressDialogInternal(message, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the call if the activity is gone or the dialog is already marked as showing. If
     * loadingDialogFragment is null because initData skipped creating it, the exception is caught
     * by showProgressDialog. A dialog that is still visible is dismissed first, and the same
     * fragment is then re-shown under the tag "dialog".
     */
    protected void showProgressDialogInternal(String message, boolean cancelable) {
        if (isAlive && !loadingShowing){
            if (loadingDialogFragment.getDialog() != null) {
                if (loadingDialogFragment.getDialog().isShowing()) {
                    loadingDialogFragment.dismissAllowingStateLoss();
                }
                LogUtil.logInfo("showProgressDialog>>>>message:" + message);
            }
            loadingDialogFragment.setMessage(message);
            loadingDialogFragment.setCancelable(cancelable);
            loadingDialogFragment.showSafely(getSupportFragmentManager(),"dialog");
            loadingShowing = true;
            LogUtil.logInfo("showProgressDialog>>>>message(2):" + message);
        }
    }

    @Override
    public void onFragmentVisible(BackHandleFragment fragment) {
        // Records the most recently visible back-handling fragment; it is only stored here.
        backHandleFragment = fragment;
    }
}
