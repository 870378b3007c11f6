package com.valvato.app.rosegal.message.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;

/**
 * Hosts MessageListFragment, which reads menu_id from this intent; menu_title is the title.
 */
public class MessageListActivity extends RGBaseActivity {

    @Override
    protected Fragment getFragment() {
        return new MessageListFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getIntent().getStringExtra("menu_title"));
    }
}
