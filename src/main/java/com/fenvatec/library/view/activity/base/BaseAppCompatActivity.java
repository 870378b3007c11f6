/*
 * Gives every activity a two-stage setup with lifecycle logging. onCreate sets the layout and
 * keeps the saved Bundle, then calls initVariables and the subclass's initView. The first onStart
 * passes that stored Bundle to the ActivityInitializer hooks. Exceptions in either stage are
 * printed, not rethrown, so a failing subclass step leaves the activity running. onResume forces
 * portrait orientation before the superclass resumes.
 */
package com.fenvatec.library.view.activity.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

import initializer.ActivityInitializer;
import app.support.AppLog;
import app.support.ToastHelper;

/**
 * Activity抽象基类
 *
 */

public abstract class BaseAppCompatActivity extends AppCompatActivity implements ActivityInitializer {
    //打印标签
    private final String tag = this.getClass().getSimpleName();

    //保存的状态
    private Bundle savedState;

    //是否需要初始化
    private boolean needInit = true;

    /**
     * 打印日志
     */
    protected final void log(String message) {
        // The tag is the runtime subclass's simple name, so each subclass logs under its own tag.
        AppLog.debug(tag, message);
    }

    /**
     * 打印toast信息
     */
    public final void showToast(int resId) {
        ToastHelper.showShortResource(resId);
    }

    @Override
    protected void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        log("onCreate...");

        // Steps run in order: layout, only when getLayoutId (called twice) returns more than zero;
        // capture of savedState for onStart, which gets no Bundle (it is null on a fresh launch);
        // initVariables; then initView. An exception skips the remaining steps and is only
        // printed.
        try {
            // 尝试把内容视图设置给Activity
            if (getLayoutId() > 0)
                this.setContentView(getLayoutId());

            //保存状态
            savedState = aSavedInstanceState;

            // 初始化当前Activity的数据
            initVariables(aSavedInstanceState);

            //记录打开的活动Activity
            AppLog.debug("openAct", getComponentName().getShortClassName());

            // 初始化控件
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log("onDestroy...");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        log("onLowMemory...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        log("onPause...");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        log("onRestart...");
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        try {
            // Any exception from restoring state is discarded without a log line.
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        log("onResume...");

        // Checked first so setRequestedOrientation is only called when the requested orientation
        // differs from portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // super.onResume runs after the orientation request, so portrait is requested before the
        // activity resumes.
        super.onResume();
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            log("onStart...");
            // The init steps run once, in order, on the first onStart. If one throws,
            // needInit stays true and all of them run again on the next onStart.
            if (needInit) {
                onInit(savedState);
                initViews(savedState);
                initData(savedState);
                bindListeners(savedState);
                onLoadData(savedState);
                needInit = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        log("onStop...");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        log("onTrimMemory level = " + level);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        try {
            // Same as the single-Bundle overload: failures are dropped silently.
            super.onRestoreInstanceState(savedInstanceState, persistentState);
        } catch (Exception e) {
        }
    }

    // 抽象方法
    protected abstract void initView();
}
