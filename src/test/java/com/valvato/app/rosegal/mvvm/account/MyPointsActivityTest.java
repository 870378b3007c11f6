/*
 * The shopper is created through the backend: registered, given 120 points straight on the
 * inherited server's shop, then signed in. The sign-in answer is parsed with Gson into a
 * UserInfoBean and handed to UserSessionHelper as a login. Only after that is the points page
 * built, so it reads the balance for that session.
 */
package com.valvato.app.rosegal.mvvm.account;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.Gson;
import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserInfoBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The points page shows the points balance the backend gives the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPointsActivityTest extends BackendCase {

    @After
    public void signOut() {
        UserSessionHelper.logout();
    }

    @Test
    public void showsTheBalanceOfTheSignedInUser() throws Exception {
        JSONObject account = new JSONObject().put("email", "pia@example.com").put("password", "secret1");
        // Register gets a copy of account, and the same account object is sent again to the
        // sign-in call below.
        JSONObject registered = Shopper.call(server, "user.php", "v5_2.user.app_register", new JSONObject(account.toString()));
        // The points go to the user id that the register answer returns under data.
        server.shop().addPoints(registered.getJSONObject("data").getString("user_id"), 120);
        JSONObject signedIn = Shopper.call(server, "user.php", "v5_2.user.app_sign", account);
        UserSessionHelper.onLoginSuccess(null, new Gson().fromJson(signedIn.toString(), UserInfoBean.class), "email", null);

        MyPointsActivity page = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
        // The balance is read right after setup, with no settle in between.
        assertEquals("Points: 120", ((TextView) page.findViewById(R.id.tv_points_balance)).getText().toString());
    }
}
