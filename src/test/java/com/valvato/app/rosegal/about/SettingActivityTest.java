/*
 * Signs a shopper in through the backend, opens the main screen on the account tab and checks the
 * greeting. It then opens the settings page from the tab's menu and confirms sign-out in the
 * "logout" dialog. It checks that the session and api token are cleared, that settings finishes,
 * and that the same greeting view now reads "Sign In / Register".
 */
package com.valvato.app.rosegal.about;

import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.ui.activitys.DeviceStart;
import com.valvato.app.rosegal.ui.activitys.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account tab greets the signed-in shopper; its settings page signs them out, which clears
 * the session and turns the tab back to "Sign In / Register".
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends BackendCase {

    /**
     * Logs out after each test so a signed-in session is not left for other tests.
     */
    @After
    public void signOut() {
        UserSessionHelper.logout();
    }

    @Test
    public void signingOutInSettingsClearsTheSession() throws Exception {
        Shopper.signIn(server, "sam@example.com", "secret123");
        // Called before MainActivity is built, as in StartProgram.
        DeviceStart.prepare();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        settle();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_account);
        settle();
        TextView greeting = main.findViewById(R.id.nickname_text_view);
        assertEquals("Hi, sam", greeting.getText().toString());

        main.findViewById(R.id.iv_menu_setting).performClick();
        // The settings page is built from the recorded intent, because Robolectric records it
        // without launching it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().visible().get();
        settle();
        settings.findViewById(R.id.btn_logout).performClick();
        settle();
        // The sign-out confirmation is a dialog fragment found by its "logout" tag; its confirm
        // button is inside the dialog's own view.
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("logout");
        dialog.requireDialog().findViewById(R.id.tv_confirm).performClick();
        settle();

        assertFalse("the session still holds the shopper", UserSessionHelper.isLoggedIn());
        assertEquals("", UserSessionHelper.getApiToken());
        assertTrue("the settings page stays open", settings.isFinishing());
        // The greeting view read before sign-out is the one checked, so the main screen must
        // update that same view in place.
        assertEquals("Sign In / Register", greeting.getText().toString());
    }
}
