/*
 * Opens the community home screen by handing the base FragmentActivity a new
 * BuyerShowHomeFragment, with the fragment's simple class name as its tag and its full class name
 * as its name.
 */
package com.valvato.app.rosegal.buyershow;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.ui.activitys.FragmentActivity;

/**
 * Hosts BuyerShowHomeFragment, the community home with its explore and inspired tabs.
 */
public class BuyerShowActivity extends FragmentActivity {

    /**
     * Builds a plain intent with no extras, so the screen needs nothing from the caller.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BuyerShowActivity.class));
    }

    @Override
    protected Fragment getFragment() {
        // Returns a fresh fragment on every call.
        return new BuyerShowHomeFragment();
    }

    @Override
    protected String getFragmentTag() {
        return BuyerShowHomeFragment.class.getSimpleName();
    }

    @Override
    protected String getFragmentName() {
        return BuyerShowHomeFragment.class.getName();
    }

    @Override
    protected boolean isAddToBackStack() {
        // Tells the base class not to put the fragment on the back stack.
        return false;
    }
}
