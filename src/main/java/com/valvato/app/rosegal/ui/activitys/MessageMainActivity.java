/*
 * Hosts a MessageMainFragment through FragmentActivity's createFragment hook, with no toolbar
 * title or subtitle and no back button.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.support.v4.app.Fragment;

import com.valvato.app.rosegal.ui.fragments.MessageMainFragment;

public class MessageMainActivity extends FragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new MessageMainFragment();
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected String getToolbarSubtitle() {
        return null;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }
}
