package com.valvato.app.rosegal.mvvm.login;

import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.rosegal.R;
import com.valvato.app.rosegal.ui.activitys.InformationSecurityActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Log-in with Google and Facebook on the log-in page. The sign-in services are not part of the
 * project: their SDKs run up to the sign-in result, which the test hands back as the service
 * would (Google's sign-in activity result, FacebookActivity's result and the Graph API's answer to
 * the app's profile request, for a made-up account token). The app's own third-party log-in then
 * goes to the backend stand-in: a linked account signs in, a new Facebook user without an e-mail
 * gives one, and a Google account whose e-mail already has a shop account is bound to it with
 * that account's password.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest extends BackendCase {

    private static final int RC_GOOGLE = 1;
    private final List<Runnable> facebookQueue = new CopyOnWriteArrayList<>();
    private Executor facebookExecutor;

    @Before
    public void keepFacebooksExecutor() {
        facebookExecutor = FacebookSdk.getExecutor();
    }

    @After
    public void signOut() {
        FacebookSdk.setExecutor(facebookExecutor);
        UserSessionHelper.logout();
    }

    @Test
    public void googleSignsInTheAccountItIsLinkedTo() throws Exception {
        // the first Google sign-in of an e-mail the shop does not know opens an account linked to it
        FragmentActivity page = open();
        fragment(page).onActivityResult(RC_GOOGLE, Activity.RESULT_OK, googleResult("google-token-ann", "ann@example.com"));
        settle();
        assertTrue("Google did not sign in", UserSessionHelper.isLoggedIn());
        assertTrue(page.isFinishing());
        String account = Shopper.profile(server).getJSONObject("data").getString("user_id");
        UserSessionHelper.logout();

        page = open();
        fragment(page).onActivityResult(RC_GOOGLE, Activity.RESULT_OK, googleResult("google-token-ann", "ann@example.com"));
        settle();
        assertTrue("the linked account did not sign in", UserSessionHelper.isLoggedIn());
        assertEquals(account, Shopper.profile(server).getJSONObject("data").getString("user_id"));
        assertEquals("ann@example.com", UserSessionHelper.getEmail2());
        assertTrue(page.isFinishing());
    }

    @Test
    public void newFacebookUserWithoutAnEmailBindsTheOneTheyType() throws Exception {
        holdFacebookRequests();
        FragmentActivity page = open();
        fragment(page).requireView().findViewById(R.id.img_facebook).performClick();
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("Facebook's log-in was not started", login);
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, facebookResult(login.intent, "fb-token-bo", "fb-bo"));
        settle();
        graphAnswers("fb-token-bo", new JSONObject().put("id", "fb-bo").put("name", "Bo Lind"));
        settle();

        // Facebook gave no e-mail: the page asks for one and checks it before sending
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no e-mail was asked for", dialog.isShowing());
        EditText emailField = dialog.findViewById(R.id.email_edittext);
        emailField.setText("bo.example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(page.getString(R.string.error_email_format), ((TextView) dialog.findViewById(R.id.tv_error)).getText().toString());
        assertFalse(UserSessionHelper.isLoggedIn());

        emailField.setText("bo@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue("the typed e-mail did not sign in", UserSessionHelper.isLoggedIn());
        assertEquals("bo@example.com", Shopper.profile(server).getJSONObject("data").getString("email"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void googleAccountOfAKnownEmailIsBoundWithThatAccountsPassword() throws Exception {
        String account = Shopper.call(server, "user.php", "v5_2.user.app_register",
                new JSONObject().put("email", "cy@example.com").put("password", "secret123")).getJSONObject("data").getString("user_id");
        FragmentActivity page = open();
        fragment(page).onActivityResult(RC_GOOGLE, Activity.RESULT_OK, googleResult("google-token-cy", "cy@example.com"));
        settle();
        assertFalse(UserSessionHelper.isLoggedIn());
        ShadowActivity.IntentForResult bind = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("binding the e-mail was not asked for", bind);
        assertEquals(ThirdLoginBindEmailActivity.class.getName(), bind.intent.getComponent().getClassName());

        Activity bindPage = Robolectric.buildActivity(ThirdLoginBindEmailActivity.class, bind.intent).setup().visible().get();
        assertEquals("cy@example.com", ((TextView) bindPage.findViewById(R.id.tv_email)).getText().toString());
        EditText password = bindPage.findViewById(R.id.et_password);
        password.setText("secret999");
        bindPage.findViewById(R.id.btn_sign_in).performClick();
        settle();
        assertEquals("The email or password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertFalse(bindPage.isFinishing());

        password.setText("secret123");
        bindPage.findViewById(R.id.btn_sign_in).performClick();
        settle();
        assertTrue("the right password did not bind", bindPage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bindPage).getResultCode());

        shadowOf(page).receiveResult(bind.intent, Activity.RESULT_OK, null);
        settle();
        assertTrue("the bound account did not sign in", UserSessionHelper.isLoggedIn());
        assertEquals(account, Shopper.profile(server).getJSONObject("data").getString("user_id"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void bindingAfterAResetForAnotherAddressBindsTheGoogleAccountsEmail() throws Exception {
        Shopper.call(server, "user.php", "v5_2.user.app_register", new JSONObject().put("email", "di@example.com").put("password", "secret123"));
        FragmentActivity page = open();
        fragment(page).onActivityResult(RC_GOOGLE, Activity.RESULT_OK, googleResult("google-token-di", "di@example.com"));
        settle();
        Activity bindPage = Robolectric.buildActivity(ThirdLoginBindEmailActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().visible().get();
        bindPage.findViewById(R.id.tv_forget_pwd).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email_edittext)).setText("other@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        ((EditText) bindPage.findViewById(R.id.et_password)).setText("secret123");
        bindPage.findViewById(R.id.btn_sign_in).performClick();
        settle();
        assertTrue("the Google account's e-mail was not bound", bindPage.isFinishing());
    }

    /** The final sign-up step sends the birth date it shows: a year picked in a picker that is then left is not sent. */
    @Test
    public void finalSignUpStepSendsTheBirthDateItShows() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationSecurityActivity.class)
                .putExtra("name", "Eve Moss").putExtra("email", "eve@example.com").putExtra("json_string", "{}");
        FragmentActivity page = Robolectric.buildActivity(InformationSecurityActivity.class, intent).setup().visible().get();
        settle();
        page.findViewById(R.id.et_day).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(1990, 4, 3);
        assertEquals("1990", ((TextView) page.findViewById(R.id.et_year)).getText().toString());

        page.findViewById(R.id.et_year).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2001, 4, 3);
        picker.cancel();
        assertEquals("1990", ((TextView) page.findViewById(R.id.et_year)).getText().toString());

        ((CheckBox) page.findViewById(R.id.cb_agree1)).setChecked(true);
        ((CheckBox) page.findViewById(R.id.cb_agree2)).setChecked(true);
        page.findViewById(R.id.btn_confirm).performClick();
        JSONObject sent = new JSONObject(shadowOf(page).getResultIntent().getStringExtra("json_string"));
        assertEquals(1990, sent.getInt("year"));
        assertEquals(4, sent.getInt("month"));
        assertEquals(3, sent.getInt("day"));
    }

    /** The log-in page on its sign-in tab. */
    private static FragmentActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("tabIndex", 1);
        FragmentActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().visible().get();
        settle();
        return page;
    }

    private static Fragment fragment(FragmentActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoginFragment) {
                return fragment;
            }
        }
        throw new AssertionError("LoginFragment is not shown");
    }

    /** What Google's sign-in activity hands back for a signed-in account: the account with its ID token. */
    private static Intent googleResult(String idToken, String email) throws Exception {
        // zaa(String) is how play-services-auth 17.0.0 reads an account back from its JSON form
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", email.hashCode() + "")
                .put("tokenId", idToken).put("email", email).put("displayName", email.substring(0, email.indexOf('@')))
                .put("expirationTime", "4102444800").put("obfuscatedIdentifier", email.hashCode() + "")
                .put("grantedScopes", new org.json.JSONArray(Arrays.asList("email", "profile"))).toString());
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /** What FacebookActivity hands back for the log-in request it was started with: the account's access token. */
    private static Intent facebookResult(Intent started, String token, String userId) throws Exception {
        Bundle extras = started.getBundleExtra("com.facebook.LoginFragment:Request");
        Parcelable request = extras.getParcelable("request");
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), userId,
                Arrays.asList("email", "public_profile"), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
        Method tokenResult = result.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, accessToken));
    }

    /**
     * The Facebook SDK's background work held back, so that its Graph API requests stay on the machine (the JDK's connection
     * would refuse the SDK's chunked GET anyway): the test answers them.
     */
    private void holdFacebookRequests() {
        FacebookSdk.setExecutor(facebookQueue::add);
    }

    /**
     * The Graph API's answer to the app's profile request ("me") made with the token, delivered to the
     * request's callback as the SDK delivers it. The requests wait in the SDK's async tasks.
     */
    private void graphAnswers(String token, JSONObject profile) throws Exception {
        boolean answered = false;
        for (Runnable queued : facebookQueue) {
            for (Field field : queued.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (!(field.get(queued) instanceof GraphRequestAsyncTask)) {
                    continue;
                }
                Method requests = GraphRequestAsyncTask.class.getDeclaredMethod("getRequests");
                requests.setAccessible(true);
                for (GraphRequest request : (GraphRequestBatch) requests.invoke(field.get(queued))) {
                    AccessToken sentWith = request.getAccessToken();
                    if ("me".equals(request.getGraphPath()) && sentWith != null && token.equals(sentWith.getToken())
                            && request.getCallback() != null) {
                        facebookQueue.remove(queued);
                        request.getCallback().onCompleted(new GraphResponse(request, null, profile.toString(), profile));
                        answered = true;
                    }
                }
            }
        }
        assertTrue("the app asked Facebook for no profile", answered);
    }
}
