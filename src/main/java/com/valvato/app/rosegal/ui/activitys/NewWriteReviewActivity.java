/*
 * Supplies FragmentActivity with a WriteReviewFragment and its tag and class name. The fragment
 * reads goods_id and goods_img_url itself from this activity's intent, so no arguments are set on
 * it here.
 */
package com.valvato.app.rosegal.ui.activitys;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.ui.fragments.WriteReviewFragment;

/**
 * Hosts WriteReviewFragment for the goods in the goods_id and goods_img_url extras.
 */
public class NewWriteReviewActivity extends FragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new WriteReviewFragment();
    }

    @Override
    protected String getFragmentTag() {
        return WriteReviewFragment.class.getSimpleName();
    }

    @Override
    protected String getFragmentName() {
        return WriteReviewFragment.class.getName();
    }

    /**
     * False keeps the fragment off the back stack.
     */
    @Override
    protected boolean isAddToBackStack() {
        return false;
    }
}
