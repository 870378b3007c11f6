/*
 * Supplies a LanguageFragment and the language title string to the RGBaseActivity host and adds no
 * other behaviour.
 */
package com.valvato.app.rosegal.language;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.rosegal.R;

/**
 * Hosts LanguageFragment under the language title.
 */
public class LanguageActivity extends RGBaseActivity {
    @Override
    protected Fragment getFragment() {
        return new LanguageFragment();
    }

    @Override
    protected int getTitleRes() {
        return R.string.language;
    }
}
