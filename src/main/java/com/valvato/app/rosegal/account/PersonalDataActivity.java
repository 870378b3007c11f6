/*
 * Puts PersonalDataFragment into fl_fragment_content and connects the layout's tv_save button to
 * that fragment's saveProfile.
 */
package com.valvato.app.rosegal.account;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.rosegal.R;

/**
 * Hosts PersonalDataFragment, where the user edits the profile; the top bar's Save sends it.
 */
public class PersonalDataActivity extends RGBaseActivity {
    @Override
    protected Fragment getFragment() {
        return PersonalDataFragment.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment on its own. Adding one
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_content, getFragment()).commit();
        }
        // The fragment is looked up at tap time, not kept, so a restored instance is the one that
        // saves. The cast assumes the container holds a PersonalDataFragment.
        findViewById(R.id.tv_save).setOnClickListener(v ->
                ((PersonalDataFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content)).saveProfile());
    }

    @Override
    protected int getTitleRes() {
        return R.string.screen_name_personal_data;
    }
}
