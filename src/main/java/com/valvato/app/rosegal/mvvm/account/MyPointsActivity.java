/*
 * Shows the user's points balance. onCreate sets the title, then formats the balance from the
 * session into the my_points_balance string once, so the figure does not change while the screen
 * stays open.
 */
package com.valvato.app.rosegal.mvvm.account;

import android.os.Bundle;
import android.widget.TextView;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.rosegal.R;

/**
 * The user's points balance.
 */
public class MyPointsActivity extends RGBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_points;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.my_points);
        TextView pointsText = findViewById(R.id.tv_points_balance);
        pointsText.setText(getString(R.string.my_points_balance, UserSessionHelper.getAvaidPoint()));
    }
}
