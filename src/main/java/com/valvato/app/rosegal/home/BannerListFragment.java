package com.valvato.app.rosegal.home;

import android.os.Bundle;

import com.valvato.app.rosegal.ui.fragments.BackHandleFragment;

import app.home.banner.HomeBannerAdapter;
import app.listener.SpecialListener;

/**
 * A paged list page (its adapter from createBannerAdapter): currentPage is the page to request,
 * itemClickEnabled gates item clicks, initListener runs once the views and data are set up.
 */
public abstract class BannerListFragment extends BackHandleFragment {
    protected int currentPage = 1;
    protected boolean itemClickEnabled = true;
    protected SpecialListener specialListener;

    protected abstract HomeBannerAdapter createBannerAdapter();

    public void initListener() {
    }

    @Override
    public void setListeners() {
        initListener();
    }

    public void setSpecialListener(SpecialListener specialListener) {
        this.specialListener = specialListener;
    }

    /**
     * Adds the given values to the arguments the page was created with.
     */
    public void restoreArguments(Bundle bundle) {
        if (bundle != null && getArguments() != null) {
            getArguments().putAll(bundle);
        }
    }

    /**
     * Shows or hides the page's loading dialog (never cancelable, see initLoadingDialog).
     */
    public void showLoading(boolean show, boolean cancelable) {
        if (show) {
            showLoadingDialog();
        } else {
            dismissProgressDialog();
        }
    }
}
