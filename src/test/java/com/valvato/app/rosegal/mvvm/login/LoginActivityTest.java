/*
 * Robolectric tests of LoginActivity against the backend that BackendCase starts. Each test opens
 * the activity through open, with tab index 0 for the sign-up page or 1 for sign-in, and takes a
 * form's root view from page. It types into the fields, clicks, settles the looper, then checks
 * the app's session, the latest toast, whether the activity is finishing, and sometimes the
 * backend itself through Shopper.call. Accounts needed beforehand are registered directly with
 * v5_2.user.app_register. signOut logs the session out after every test, so the next one starts as
 * a guest.
 */
package com.valvato.app.rosegal.mvvm.login;

import static com.valvato.app.rosegal.mvvm.login.Shopper.call;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.rosegal.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The log-in screen: its sign-up page registers the shopper and signs them in; its sign-in page
 * shows the backend's refusal of a wrong password and signs in with the right one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendCase {

    @After
    public void signOut() {
        UserSessionHelper.logout();
    }

    @Test
    public void registerFormSignsTheShopperIn() throws Exception {
        FragmentActivity page = open(0);
        View form = page(page, RegisterFragment.class);
        ((EditText) form.findViewById(R.id.et_email)).setText("rita@example.com");
        ((EditText) form.findViewById(R.id.et_password)).setText("secret123");
        form.findViewById(R.id.btn_register).performClick();
        settle();

        assertTrue("the shopper is not signed in", UserSessionHelper.isLoggedIn());
        assertEquals("rita@example.com", UserSessionHelper.getEmail2());
        JSONObject profile = Shopper.profile(server);
        assertEquals(profile.toString(), "rita@example.com", profile.getJSONObject("data").getString("email"));
        // The message is what a failure prints: isFinishing being false means the activity did not
        // close itself after signing in.
        assertTrue("the page stays open", page.isFinishing());
    }

    @Test
    public void registerFormShowsTheRefusalOfATakenEmail() throws Exception {
        // The email is registered straight on the backend, not through the form, so the form's
        // attempt below is a second registration of the same address.
        call(server, "user.php", "v5_2.user.app_register", new JSONObject().put("email", "tom@example.com").put("password", "secret123"));
        FragmentActivity page = open(0);
        View form = page(page, RegisterFragment.class);
        ((EditText) form.findViewById(R.id.et_email)).setText("tom@example.com");
        ((EditText) form.findViewById(R.id.et_password)).setText("other1234");
        form.findViewById(R.id.btn_register).performClick();
        settle();

        assertFalse("a taken email signed in", UserSessionHelper.isLoggedIn());
        assertEquals("This email is already registered.", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void formsSendNothingThatFailsTheirChecks() throws Exception {
        FragmentActivity page = open(0);
        View register = page(page, RegisterFragment.class);
        ((EditText) register.findViewById(R.id.et_email)).setText("nina@example.com");
        ((EditText) register.findViewById(R.id.et_password)).setText("lettersonly");
        register.findViewById(R.id.btn_register).performClick();
        settle();
        // The test treats status 2 from the sign-in action for these credentials as "no such
        // account". If the form had sent the letters-only password, the account would exist and
        // sign-in would answer otherwise.
        assertEquals("a password without a digit was registered", 2,
                call(server, "user.php", "v3_2.user.app_sign", new JSONObject().put("email", "nina@example.com").put("password", "lettersonly")).getInt("status"));

        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The pager is moved to the sign-in page and the looper settled before page() looks for
        // LoginFragment. page() fails the test when the fragment is not held by the manager.
        settle();
        View login = page(page, LoginFragment.class);
        ((EditText) login.findViewById(R.id.et_email)).setText("nina.example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret123");
        login.findViewById(R.id.btn_sign_in).performClick();
        settle();
        // The address has no @, so the form's own check rejects it: the error view shows the
        // format message and nothing signs in.
        TextView emailError = login.findViewById(R.id.tv_email_error);
        assertEquals(View.VISIBLE, emailError.getVisibility());
        assertEquals(page.getString(R.string.error_email_format), emailError.getText().toString());
        assertFalse(UserSessionHelper.isLoggedIn());
    }

    @Test
    public void registerPagesTermsLinkOpensTheTermsPage() throws Exception {
        FragmentActivity page = open(0);
        TextView agreement = page(page, RegisterFragment.class).findViewById(R.id.tv_register_info);
        Spanned text = (Spanned) agreement.getText();
        // Finds where the terms phrase starts in the agreement text and takes the clickable span
        // over its first character. Calling its onClick does what a tap on the link would, without
        // touch coordinates.
        int at = text.toString().indexOf(page.getString(R.string.terms_and_conditions));
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(agreement);
        Intent web = shadowOf(page).getNextStartedActivity();
        // The expected URL is built from server.baseUrl(), so the terms link must use the test
        // backend's host.
        assertEquals(server.baseUrl() + "/temp/default/articles/term.html", web.getStringExtra("WEB_VIEW_URL"));
    }

    @Test
    public void loginFormRefusesAWrongPasswordAndSignsInWithTheRightOne() throws Exception {
        call(server, "user.php", "v5_2.user.app_register", new JSONObject().put("email", "lena@example.com").put("password", "secret123"));
        FragmentActivity page = open(1);
        View form = page(page, LoginFragment.class);
        ((EditText) form.findViewById(R.id.et_email)).setText("lena@example.com");
        ((EditText) form.findViewById(R.id.et_password)).setText("secret999");
        // The wrong password goes first, and the same activity and form are reused for the right
        // one. That also shows a refused attempt leaves the form usable and the activity open.
        form.findViewById(R.id.btn_sign_in).performClick();
        settle();

        assertFalse("a wrong password signed in", UserSessionHelper.isLoggedIn());
        assertEquals("The email or password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        ((EditText) form.findViewById(R.id.et_password)).setText("secret123");
        form.findViewById(R.id.btn_sign_in).performClick();
        settle();

        assertTrue("the right password did not sign in", UserSessionHelper.isLoggedIn());
        assertEquals("lena@example.com", Shopper.profile(server).getJSONObject("data").getString("email"));
        assertTrue("the page stays open", page.isFinishing());
    }

    /**
     * setup() takes LoginActivity through create, start and resume with the tabIndex extra. The
     * settle that follows lets requests made on start answer before the test touches the form.
     */
    private static FragmentActivity open(int tab) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("tabIndex", tab);
        FragmentActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().visible().get();
        settle();
        return page;
    }

    /**
     * Looks only in the activity's own fragment manager, not in child managers, and returns the
     * first fragment of the type's root view. When none is there, it fails the test with an
     * AssertionError naming the type.
     */
    private static View page(FragmentActivity page, Class<? extends Fragment> type) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }
}
