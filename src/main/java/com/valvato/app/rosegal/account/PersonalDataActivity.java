package com.valvato.app.rosegal.account;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.rosegal.R;

/**
 * Hosts PersonalDataFragment, where the user edits the profile.
 */
public class PersonalDataActivity extends RGBaseActivity {
    @Override
    protected Fragment getFragment() {
        return PersonalDataFragment.newInstance();
    }

    @Override
    protected int getTitleRes() {
        return R.string.screen_name_personal_data;
    }
}
