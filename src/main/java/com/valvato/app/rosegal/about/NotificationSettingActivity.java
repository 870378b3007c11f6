/*
 * Shows whether the app may post notifications and opens the system notification settings from a
 * button. The state is read in onResume, so returning from the system page refreshes the text.
 */
package com.valvato.app.rosegal.about;

import android.os.Bundle;
import android.widget.TextView;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.util.NotificationUtils;
import com.rosegal.R;

/**
 * Notification settings: tells whether the app may post notifications and opens the system page
 * where the user changes that.
 */
public class NotificationSettingActivity extends RGBaseActivity {
    private TextView stateText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.notification_setting);
        stateText = findViewById(R.id.tv_notification_state);
        findViewById(R.id.btn_notification_system).setOnClickListener(v -> NotificationUtils.openNotificationSettings(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the screen first appears, so this one read covers both the first
        // display and every return.
        stateText.setText(NotificationUtils.isNotificationEnabled(this) ? R.string.notification_on : R.string.notification_off);
    }
}
