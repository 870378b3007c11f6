package com.valvato.app.rosegal.order.activity;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.order.fragment.ReviewRelatedFragment;
import com.valvato.app.rosegal.ui.activitys.FragmentActivity;

/**
 * Hosts ReviewRelatedFragment: the goods related to a buyer show, as its detail stored them under
 * "json_show_related".
 */
public class ReviewRelatedActivity extends FragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new ReviewRelatedFragment();
    }

    @Override
    protected String getFragmentTag() {
        return ReviewRelatedFragment.class.getSimpleName();
    }

    @Override
    protected String getFragmentName() {
        return ReviewRelatedFragment.class.getName();
    }

    @Override
    protected boolean isAddToBackStack() {
        return false;
    }
}
