/*
 * Gives FragmentActivity a new ReviewDetailFragment, its simple class name as tag and its full
 * class name as name, and false from isAddToBackStack so the fragment is not added to the back
 * stack.
 */
package com.valvato.app.rosegal.mvvm.community.review;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.ui.activitys.FragmentActivity;

/**
 * Hosts ReviewDetailFragment, which reads the review from this activity's review_bean extra.
 */
public class ReviewDetailActivity extends FragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new ReviewDetailFragment();
    }

    @Override
    protected String getFragmentTag() {
        return ReviewDetailFragment.class.getSimpleName();
    }

    @Override
    protected String getFragmentName() {
        return ReviewDetailFragment.class.getName();
    }

    @Override
    protected boolean isAddToBackStack() {
        return false;
    }
}
