package com.valvato.app.rosegal.country;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.rosegal.R;

/**
 * Hosts CountryFragment, the country picker of the settings page.
 */
public class CountryActivity extends RGBaseActivity {
    @Override
    protected Fragment getFragment() {
        return new CountryFragment();
    }

    @Override
    protected int getTitleRes() {
        return R.string.country;
    }
}
