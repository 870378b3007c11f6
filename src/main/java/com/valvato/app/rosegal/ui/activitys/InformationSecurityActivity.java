package com.valvato.app.rosegal.ui.activitys;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.ui.fragments.InformationSecurityFragment;

/**
 * Hosts InformationSecurityFragment, the final sign-up step after a Facebook or Google login:
 * extras name, email, image_url and json_string, result code 1 with the filled json_string.
 */
public class InformationSecurityActivity extends FragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new InformationSecurityFragment();
    }

    @Override
    protected String getFragmentTag() {
        return InformationSecurityFragment.class.getSimpleName();
    }

    @Override
    protected String getFragmentName() {
        return InformationSecurityFragment.class.getName();
    }

    @Override
    protected boolean isAddToBackStack() {
        return false;
    }
}
