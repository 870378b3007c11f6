/*
 * Sets up the shared pay-screen frame in onCreate: inflates the base layout, finds the title view
 * and wraps the content container in a PageStateView. Screens then call one of the title-bar
 * hooks, which all lead to initTitleBar, and one of the ready hooks, which all switch the page
 * state to DATA. A single lazily built, non-cancelable dialog backs every loading show and hide
 * method, and onDestroy dismisses it. getExtras hands back an empty Bundle when the intent carries
 * none.
 */
package com.valvato.hqpay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valvato.hqpay.config.HQPayManager;
import com.valvato.hqpay.view.PageStateView;

/**
 * Base of the pay screens: a toolbar with the title, a content area whose states (content,
 * loading, empty, error) pageStateView switches, and a loading dialog over it.
 */
public abstract class HQPayBaseActivity extends AppCompatActivity {
    /**
     * Runtime simple name, so each subclass gets its own tag.
     */
    protected final String TAG = getClass().getSimpleName();
    public Context context;
    protected Context mContext;
    protected TextView titleView;
    protected PageStateView pageStateView;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both context fields hold the activity itself.
        context = this;
        mContext = this;
        setContentView(R.layout.hqpay_base_activity);
        titleView = findViewById(R.id.hqpay_title);
        // Needs setContentView above to have run; pageStateView stays null until onCreate gets
        // here, so the ready hooks must not run earlier.
        pageStateView = new PageStateView(this).setContainer((ViewGroup) findViewById(R.id.hqpay_content));
    }

    /** The toolbar's arrow goes back like the back key. */
    protected void initTitleBar() {
        Toolbar toolbar = findViewById(R.id.hqpay_toolbar);
        // Layouts without this toolbar skip the back arrow quietly.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.hqpay_vector_back);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * This hook and the three after it only call initTitleBar.
     */
    protected void initPageViews() {
        initTitleBar();
    }

    protected void initBaseViews() {
        initTitleBar();
    }

    protected void initPageState() {
        initTitleBar();
    }

    protected void initToolbar() {
        initTitleBar();
    }

    protected void setupWindow() {
        initTitleBar();
    }

    /** Called by each screen when its views are bound: the content state shows. */
    protected void onViewsReady() {
        pageStateView.setState(PageStateView.PageState.DATA);
    }

    /**
     * These hooks and showContent all set the DATA state through onViewsReady.
     */
    protected void onInitFinished() {
        onViewsReady();
    }

    protected void onInitComplete() {
        onViewsReady();
    }

    protected void afterInitViews() {
        onViewsReady();
    }

    protected void onContentReady() {
        onViewsReady();
    }

    protected void initData() {
        onViewsReady();
    }

    protected void showContent() {
        onViewsReady();
    }

    public void showLoading() {
        // Skipped while finishing so no dialog opens over a closing window.
        if (isFinishing()) return;
        // Built once and reused; the back key cannot cancel it, only hideLoading closes it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing when no dialog was built or it is already hidden, so repeated hides are
        // harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading(boolean show) {
        if (show) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * This and the variants below all route to showLoading or hideLoading.
     */
    public void setLoadingVisible(boolean visible) {
        showLoading(visible);
    }

    public void showLoadingDialog() {
        showLoading();
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }

    /** The launch extras, never null. */
    protected Bundle getExtras() {
        Bundle extras = getIntent().getExtras();
        // A fresh empty Bundle spares callers a null check; values put into it are not kept on the
        // intent.
        return extras == null ? new Bundle() : extras;
    }

    protected Bundle getIntentExtras() {
        return getExtras();
    }

    protected Bundle getArgumentsBundle() {
        return getExtras();
    }

    /** What every pay screen keeps over a recreation: the session config. */
    protected Bundle getSavedStateBundle() {
        Bundle bundle = new Bundle();
        // The session config from HQPayManager goes under the key "config".
        bundle.putSerializable("config", HQPayManager.getConfig());
        return bundle;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up item; it goes back like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is torn down so the dialog does not outlive its window.
        hideLoading();
        super.onDestroy();
    }
}
