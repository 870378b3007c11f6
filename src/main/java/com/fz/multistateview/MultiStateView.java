/*
 * Switches a frame between its content children and four state views (loading, empty, error, no
 * network) by toggling visibility. Each state view is inflated from its layout id on first
 * request, added as a hidden child and cached in a field. setViewState then walks every child and
 * shows either the chosen state view or, for the content state, every child that is not a state
 * view. A layout id changed after its view was inflated has no effect, because the cached view is
 * kept.
 */
package com.fz.multistateview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.rosegal.R;

/**
 * Container that shows either its content (the children from XML) or one of the loading, empty,
 * error and no-network views; each state view is inflated from its layout when first shown.
 */
public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_LOADING = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_ERROR = 3;
    public static final int VIEW_STATE_NO_NETWORK = 4;

    private int loadingViewResId = R.layout.multistate_loading;
    private int emptyViewResId = R.layout.multistate_empty;
    private int errorViewResId = R.layout.multistate_error;
    private int noNetworkViewResId = R.layout.multistate_no_network;
    private View loadingView;
    private View emptyView;
    private View errorView;
    private View noNetworkView;
    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A layout in msv_emptyView is the empty state, inflated here so that the page can bind it.
     */
    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        int emptyLayout = a.getResourceId(R.styleable.MultiStateView_msv_emptyView, 0);
        a.recycle();
        if (emptyLayout != 0) {
            // Added before the XML children, which the inflater attaches after the constructor
            // returns, so it sits first among the children.
            setEmptyView(LayoutInflater.from(context).inflate(emptyLayout, this, false));
        }
    }

    public void setLoadingViewResId(int resId) {
        // Zero is ignored, so the default layout stays.
        if (resId != 0) loadingViewResId = resId;
    }

    public void setEmptyViewResId(int resId) {
        if (resId != 0) emptyViewResId = resId;
    }

    public void setErrorViewResId(int resId) {
        if (resId != 0) errorViewResId = resId;
    }

    public void setNoNetworkViewResId(int resId) {
        if (resId != 0) noNetworkViewResId = resId;
    }

    /**
     * Uses view as the empty state instead of the one inflated from the empty layout.
     */
    public void setEmptyView(View view) {
        // Replaces rather than adds: the old empty view leaves the frame, and the new one is
        // visible only while the empty state is current, so the swap keeps what is on screen.
        if (emptyView != null) removeView(emptyView);
        emptyView = view;
        view.setVisibility(viewState == VIEW_STATE_EMPTY ? VISIBLE : GONE);
        addView(view);
    }

    public View getLoadingView() {
        // Reading a getter inflates and adds the hidden view even if its state is never shown.
        if (loadingView == null) loadingView = inflateState(loadingViewResId);
        return loadingView;
    }

    public View getEmptyView() {
        if (emptyView == null) emptyView = inflateState(emptyViewResId);
        return emptyView;
    }

    public View getErrorView() {
        if (errorView == null) errorView = inflateState(errorViewResId);
        return errorView;
    }

    public View getNoNetworkView() {
        if (noNetworkView == null) noNetworkView = inflateState(noNetworkViewResId);
        return noNetworkView;
    }

    public int getViewState() {
        return viewState;
    }

    public void showContent() {
        setViewState(VIEW_STATE_CONTENT);
    }

    public void showLoading() {
        setViewState(VIEW_STATE_LOADING);
    }

    public void showEmpty() {
        setViewState(VIEW_STATE_EMPTY);
    }

    public void showError() {
        setViewState(VIEW_STATE_ERROR);
    }

    public void showNoNetwork() {
        setViewState(VIEW_STATE_NO_NETWORK);
    }

    public void setViewState(int state) {
        // Any int is stored. An unknown value such as 7 picks no state view and so shows the
        // content as VIEW_STATE_CONTENT would, while getViewState returns 7.
        viewState = state;
        View stateView = null;
        switch (state) {
            case VIEW_STATE_LOADING:
                stateView = getLoadingView();
                break;
            case VIEW_STATE_EMPTY:
                stateView = getEmptyView();
                break;
            case VIEW_STATE_ERROR:
                stateView = getErrorView();
                break;
            case VIEW_STATE_NO_NETWORK:
                stateView = getNoNetworkView();
                break;
            default:
                break;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStateView = child == loadingView || child == emptyView || child == errorView || child == noNetworkView;
            // Example: with one content child, a loaded loading view and showError, the error view
            // is inflated first; then the content and loading views go GONE and the error view
            // turns VISIBLE. State views never inflated are null fields and match no child.
            boolean show = stateView == null ? !isStateView : child == stateView;
            child.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private View inflateState(int resId) {
        View view = LayoutInflater.from(getContext()).inflate(resId, this, false);
        // Hidden at once so it never shows before setViewState sets each child's visibility;
        // inflating with this as parent gives it frame layout params without attaching it.
        view.setVisibility(GONE);
        addView(view);
        return view;
    }
}
