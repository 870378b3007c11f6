/*
 * Gives FragmentActivity the fragment to show and the tag and class name to register it under. The
 * fragment is created without arguments, and isAddToBackStack answers false.
 */
package com.valvato.app.rosegal.ui.activitys;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.ui.fragments.DeeplinkRecommendFragment;

/**
 * Hosts DeeplinkRecommendFragment: the goods a push recommends (DeepLinkHelper type 20).
 */
public class DeeplinkRecommendActivity extends FragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new DeeplinkRecommendFragment();
    }

    @Override
    protected String getFragmentTag() {
        return DeeplinkRecommendFragment.class.getSimpleName();
    }

    @Override
    protected String getFragmentName() {
        return DeeplinkRecommendFragment.class.getName();
    }

    @Override
    protected boolean isAddToBackStack() {
        return false;
    }
}
