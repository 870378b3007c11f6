package com.valvato.app.rosegal.ui.activitys;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.mvvm.account.WishlistFragment;

/**
 * Hosts WishlistFragment as a page of its own (the whole list, not the account tab's preview).
 */
public class MyFavoriteActivity extends RGBaseActivity {
    @Override
    protected Fragment getFragment() {
        return WishlistFragment.newInstance(false);
    }
}
