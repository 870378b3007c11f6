/*
 * Hosts a TestFragment as its content screen, switching the toolbar off and giving the base
 * activity the follow title string.
 */
package com.valvato.app.rosegal.demo;

import android.support.v4.app.Fragment;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.base.RGBaseActivity;

public class TestActivity extends RGBaseActivity {
    @Override
    protected int getTitleResId() {
        return R.string.title_follow;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected Fragment createContentFragment() {
        return new TestFragment();
    }
}
