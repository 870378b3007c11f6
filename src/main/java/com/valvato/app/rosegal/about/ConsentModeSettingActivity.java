/*
 * Hosts ConsentModeSettingFragment in an RGBaseActivity screen whose title is the consent-mode
 * entrance string.
 */
package com.valvato.app.rosegal.about;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.rosegal.R;

public class ConsentModeSettingActivity extends RGBaseActivity {
    @Override
    protected Fragment getFragment() {
        return ConsentModeSettingFragment.newInstance();
    }

    @Override
    protected int getTitleRes() {
        return R.string.consent_mode_entrance;
    }
}
