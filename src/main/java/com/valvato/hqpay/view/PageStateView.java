/*
 * Shows one of four views inside a container (the caller's content, an empty page, a loading page
 * or a network error page) and hides the other three. The calls must come in order: setContainer
 * is optional, since setContent creates a FrameLayout when none is set. Next, setContent or
 * setContentLayoutId inflates the three state layouts and styles the error page by app name.
 * attachViews then empties the container and adds all four views hidden, and setState picks which
 * one is visible.
 */
package com.valvato.hqpay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.valvato.hqpay.R;
import com.valvato.hqpay.utils.ResourceUtils;

import app.AppInfo;

/**
 * 页面状态工具类
 */
public class PageStateView {


    /**
     * The context is used to inflate layouts, create the fallback FrameLayout and look up the
     * retry label.
     */
    public PageStateView(Context context) {
        this.context = context;
    }

    /**
     * setState maps DATA to the content view, EMPTY to the no-data view, ERROR to the error view
     * and LOADING to the loading view.
     */
    public enum PageState {
        EMPTY, LOADING, DATA, ERROR
    }

    private final Context context;
    /**
     * All four stay null until setContent, which assigns them together in one call.
     */
    private View contentView, noDataView, loadingView, errorView;
    private ViewGroup container;

    // GONE the Other View
    private void showContent() {
        // Each show method checks only its own view and relies on setContent having set the other
        // three at the same time.
        if (contentView != null) {
            errorView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
        }
    }

    private void showEmpty() {
        if (noDataView != null) {
            errorView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void showError() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loadingView != null) {
            errorView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * 如果使用setContent方法，调用该方法add各状态View
     */
    public PageStateView attachViews() {
        // Without a container this returns null instead of this, so a chained call after it must
        // first check for null.
        if (container != null) {
            // Removing everything first means a second call does not add the state views twice,
            // but it also drops any other children the container held.
            container.removeAllViews();
            // Every view fills the whole container; they overlap, and only visibility decides
            // which one shows.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            errorView.setLayoutParams(params);
            contentView.setLayoutParams(params);
            loadingView.setLayoutParams(params);
            noDataView.setLayoutParams(params);

            // All start hidden, so nothing shows until setState is called.
            errorView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            container.addView(errorView);
            container.addView(contentView);
            container.addView(loadingView);
            container.addView(noDataView);
        } else {
            return null;
        }

        return this;
    }

    /**
     * 以 layoutId的形式 构建布局
     *
     * @param layoutId xml view layout id
     */
    public PageStateView setContentLayoutId(@LayoutRes int layoutId) {
        // Inflating with a null parent ignores the layout root's own params; attachViews sets
        // MATCH_PARENT in their place.
        return setContent(LayoutInflater.from(context).inflate(layoutId, null));
    }

    /**
     * 为错误页中指定id的View设置点击事件
     *
     * @param id       View id
     * @param listener 点击事件
     */
    public PageStateView setViewClickListener(@IdRes int id, View.OnClickListener listener) {
        // Only the error view is searched, and id 0 is ignored; a later setContent inflates a new
        // error view, so listeners must be set after it.
        if (errorView != null && id != 0) {
            final View viewById = errorView.findViewById(id);
            if (viewById != null) {
                viewById.setOnClickListener(listener);
            }
        }
        return this;
    }

    public PageStateView setRetryListener(View.OnClickListener listener) {
        setViewClickListener(R.id.btn_network_error_retry, listener);
        return this;
    }

    /**
     * 设置 FrameLayout 布局内容
     *
     * @param view 自定义的View
     */
    public PageStateView setContent(View view) {
        // A second call replaces all three state views, so attachViews has to run again to show
        // them.
        contentView = view;
        if (container == null) {
            container = new FrameLayout(context);
        }
        noDataView = LayoutInflater.from(context).inflate(R.layout.hqpay_pager_no_data, null);
        loadingView = LayoutInflater.from(context).inflate(R.layout.hqpay_pager_loading, null);
        errorView = LayoutInflater.from(context).inflate(R.layout.hqpay_pager_network_error, null);
        if (errorView != null) {
            TextView tipOrderError = errorView.findViewById(R.id.tip_network_msg);
            TextView btnNetworkErrorRetry = errorView.findViewById(R.id.btn_network_error_retry);
            AppCompatImageView imgNetworkError = errorView.findViewById(R.id.img_network_error);
            // The label comes from ResourceUtils.getString with the key soa_retry and
            // R.string.soa_retry.
            btnNetworkErrorRetry.setText(ResourceUtils.getString(context, "soa_retry", R.string.soa_retry));
            // Styling follows AppInfo.getAppName, not the config's app name; an unmatched name
            // keeps the layout's own button, image and colours, and 0xff000000 is opaque black.
            if ("dresslily".equalsIgnoreCase(AppInfo.getAppName())){
                btnNetworkErrorRetry.setBackgroundResource(R.drawable.hqpay_button_black_selector);
                tipOrderError.setTextColor(0xff000000);
            }else if ("rosegal".equalsIgnoreCase(AppInfo.getAppName())){
                btnNetworkErrorRetry.setBackgroundResource(R.drawable.hqpay_button_red_selector);
                imgNetworkError.setImageResource(R.drawable.hqpay_img_network_error_rg);
                tipOrderError.setTextColor(0xff000000);
            }else if("gearbest".equalsIgnoreCase(AppInfo.getAppName())){
                btnNetworkErrorRetry.setBackgroundResource(R.drawable.hqpay_button_yellow_selector);
                imgNetworkError.setImageResource(R.drawable.hqpay_img_network_error_gb);
                tipOrderError.setTextColor(0xff000000);
            }

        }

        return this;
    }

    /**
     * 设置页面状态
     *
     * @param state 需要切换的状态
     */
    public void setState(PageState state) {
        // Does nothing before a container exists; a null state makes the enum switch throw a
        // NullPointerException.
        if (container == null) return;
        switch (state) {
            case DATA:
                showContent();
                break;
            case EMPTY:
                showEmpty();
                break;
            case ERROR:
                showError();
                break;
            case LOADING:
                showLoading();
                break;
        }
    }


    /**
     * 获取 Content View
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * 获取 NoDataView
     */
    public View getNoDataView() {
        return noDataView;
    }

    /**
     * 获取 ErrorView
     */
    public View getErrorView() {
        return errorView;
    }

    /**
     * 设置容器
     */
    public PageStateView setContainer(ViewGroup container) {
        // Setting this before setContent makes setContent keep it instead of creating a
        // FrameLayout.
        this.container = container;
        return this;
    }

    /**
     * 设置错误提示文字
     */
    public void setErrorMessage(String message) {
        // The text lasts only until the next setContent, which inflates a fresh error view.
        if (errorView != null) {
            TextView viewById = (TextView) errorView.findViewById(R.id.tip_network_msg);
            if (viewById != null) {
                viewById.setText(message);
            }
        }
    }
}
