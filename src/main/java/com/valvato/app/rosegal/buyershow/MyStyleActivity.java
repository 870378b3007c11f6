package com.valvato.app.rosegal.buyershow;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.rosegal.R;

/**
 * Hosts MyStyleFragment under a toolbar whose action icon and nickname the fragment drives. The
 * extras buyer_show_user_id, buyer_show_user_isfoloow name another user's page; without a user id,
 * or with the signed-in user's own id, the page is the user's own style.
 */
public class MyStyleActivity extends RGBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            String userId = getIntent().getStringExtra("buyer_show_user_id");
            Bundle args = new Bundle();
            args.putBoolean("IS_MY_STYLE", TextUtils.isEmpty(userId) || userId.equals(UserSessionHelper.getUserId()));
            args.putBoolean("USER_FOLLOW", getIntent().getBooleanExtra("buyer_show_user_isfoloow", false));
            args.putString("USER_ID", TextUtils.isEmpty(userId) ? UserSessionHelper.getUserId() : userId);
            MyStyleFragment fragment = new MyStyleFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_content, fragment).commit();
        }
    }

    public ImageView getActionIcon() {
        return findViewById(R.id.img_add);
    }

    public TextView getToolbarNickname() {
        return findViewById(R.id.tv_toolbar_nickname);
    }
}
