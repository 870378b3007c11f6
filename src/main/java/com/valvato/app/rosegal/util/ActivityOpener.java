/*
 * Either opens the page keyed "activity" through UserSessionHelper or starts LoginActivity with
 * loginType "activity", depending on the login state at the time of the call.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;
import android.content.Intent;

import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;

/**
 * 打开活动（签到积分）页：已登录直接打开，未登录先登录，登录成功后由 UserSessionHelper.openPage 打开。
 */
public class ActivityOpener {

    /**
     * Holds no state. The login state is checked anew on every call.
     */
    public void open(Context context) {
        if (UserSessionHelper.isLoggedIn()) {
            UserSessionHelper.openPage(context, "activity", null);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            // The extra carries the same "activity" key that the logged-in branch passes to
            // openPage.
            intent.putExtra("loginType", "activity");
            context.startActivity(intent);
        }
    }
}
