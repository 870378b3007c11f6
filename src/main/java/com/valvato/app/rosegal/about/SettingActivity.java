/*
 * Settings screen built from the base activity's hooks: getFragment supplies a new settings
 * fragment and getTitleRes supplies the title. start launches the screen from the given Context
 * with a plain intent that carries no extras.
 */
package com.valvato.app.rosegal.about;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.rosegal.R;

/**
 * Hosts AboutRosegalFragment, the settings page of the account tab.
 */
public class SettingActivity extends RGBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected Fragment getFragment() {
        return new AboutRosegalFragment();
    }

    @Override
    protected int getTitleRes() {
        return R.string.screen_name_about_sammy_dress;
    }
}
