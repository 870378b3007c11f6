package com.valvato.app.rosegal.brower;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.RegisterFragment;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.share.adapter.ShareItemAdapter;
import com.valvato.app.rosegal.share.dialog.FZShareDialog;

import app.network.crypto.ParamEncryptor;
import app.support.DesUtils;
import sharemodel.ShareChannelInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The H5 container's bridge commands beside add-to-cart, sent as a page sends them: webaction://sharing opens
 * the share sheet with the page's link and tells the page the channel picked; webaction://login opens the log-in
 * screen for a signed-out shopper and, once they are signed in, hands the page their encrypted user id and token.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest extends BackendCase {

    @After
    public void signOut() {
        // Clears the static session that the login tests leave signed in.
        UserSessionHelper.logout();
    }

    private static ActivityController<BaseWebViewActivity> open(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("WEB_VIEW_URL", page)
                .putExtra("WEB_VIEW_TITLE", "Sale");
        ActivityController<BaseWebViewActivity> controller = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().visible();
        // Idling the main looper lets the initial load and any posted work finish, so lastLoaded
        // holds the page URL before a command is sent.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static boolean send(BaseWebViewActivity page, String command) {
        WebView webView = page.findViewById(R.id.progress_WebView);
        // True means the client took the URL as a command instead of a page to load. Several tests
        // assert on this value.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, command);
    }

    private static String lastLoaded(BaseWebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.progress_WebView)).getLastLoadedUrl();
    }

    /**
     * Matches only channels that have isCustom set and the given app name. It returns -1 when none
     * match, which waitFor keeps polling until the copy entry has loaded.
     */
    private static int indexOf(ShareItemAdapter adapter, String appName) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            ShareChannelInfo info = adapter.getData().get(i);
            if (info.isCustom && appName.equals(info.appName)) return i;
        }
        return -1;
    }

    @Test
    public void sharingCommandOpensTheShareSheetWithThePageLinkAndTellsThePageTheChannel() throws Exception {
        String link = server.baseUrl() + "/promotion/summer.html?id=7";
        try (ActivityController<BaseWebViewActivity> controller = open(server.baseUrl() + "/m-help.html")) {
            BaseWebViewActivity page = controller.get();
            // Encoding the link and the image URL stops their own ? and & from splitting the
            // command's query. shareContent is passed already percent-encoded.
            assertTrue(send(page, "webaction://sharing?shareUrl=" + java.net.URLEncoder.encode(link, "UTF-8")
                    + "&shareContent=Summer%20Sale&imageUrl=" + java.net.URLEncoder.encode(server.baseUrl() + "/img/category/11.png", "UTF-8")
                    + "&callback=shareDone"));
            shadowOf(Looper.getMainLooper()).idle();

            // The sheet is looked up by its tag "share". isAdded shows it was attached to the
            // activity, not only created.
            FZShareDialog sheet = (FZShareDialog) page.getSupportFragmentManager().findFragmentByTag("share");
            assertTrue("no share sheet", sheet != null && sheet.isAdded());
            RecyclerView grid = sheet.requireView().findViewById(R.id.rv_item);
            ShareItemAdapter adapter = (ShareItemAdapter) grid.getAdapter();
            String copy = page.getString(R.string.share_channel_copy);
            waitFor(() -> indexOf(adapter, copy) >= 0);

            // A bare view with the item_root id is handed to the child-click listener, as a click
            // on a cell's root would be. The position comes from indexOf.
            View item = new View(page);
            item.setId(R.id.item_root);
            adapter.getOnItemChildClickListener().onItemChildClick(adapter, item, indexOf(adapter, copy));
            shadowOf(Looper.getMainLooper()).idle();

            ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            // The page's callback receives the label of the picked channel, the same
            // share_channel_copy string, quoted inside the javascript call.
            waitFor(() -> ("javascript:shareDone('" + copy + "')").equals(lastLoaded(page)));
        }
    }

    @Test
    public void loginCommandOpensTheLogInScreenAndHandsTheSignedInShopperToThePage() throws Exception {
        try (ActivityController<BaseWebViewActivity> controller = open(server.baseUrl() + "/m-help.html")) {
            BaseWebViewActivity page = controller.get();
            // The page sends the callback as loginDone(), yet the reply below is matched as
            // loginDone('…','…'); the parentheses the page gave do not appear in that call.
            assertTrue(send(page, "webaction://login?callback=loginDone()"));
            // For a signed-out shopper, LoginActivity is started for a result. The test builds it
            // from the recorded intent, because Robolectric does not start it.
            ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());

            // the shopper signs up on the log-in screen the page opened; it closes with its result
            Activity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().visible().get();
            settle();
            View form = null;
            // The sign-up form is taken from the login screen's attached fragments. If no
            // RegisterFragment is found, form stays null and the next line fails.
            for (Fragment f : ((LoginActivity) login).getSupportFragmentManager().getFragments()) {
                if (f instanceof RegisterFragment) form = f.requireView();
            }
            ((EditText) form.findViewById(R.id.et_email)).setText("web@example.com");
            ((EditText) form.findViewById(R.id.et_password)).setText("secret123");
            form.findViewById(R.id.btn_register).performClick();
            settle();
            assertTrue("the log-in screen stays open", login.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

            // Delivers the login screen's result code and intent to the page, as the system would
            // when the screen closes.
            shadowOf(page).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            // The first argument is the user id encrypted by DesUtils under ParamEncryptor's key
            // and IV, so decrypting it must give the session's id. The second argument is the API
            // token as is. The profile email confirms the sign-up reached the backend.
            Matcher call = Pattern.compile("javascript:loginDone\\('([^']*)','([^']*)'\\)").matcher(lastLoaded(page));
            assertTrue(lastLoaded(page), call.matches());
            assertEquals(UserSessionHelper.getUserId(), DesUtils.decrypt(call.group(1), ParamEncryptor.apiKey, ParamEncryptor.apiIv));
            assertEquals("web@example.com", Shopper.profile(server).getJSONObject("data").getString("email"));
            assertEquals(UserSessionHelper.getApiToken(), call.group(2));
        }
    }

    @Test
    public void loginCommandOfASignedInShopperAnswersAtOnceAndALeftLogInScreenAnswersNothing() throws Exception {
        try (ActivityController<BaseWebViewActivity> controller = open(server.baseUrl() + "/m-help.html")) {
            BaseWebViewActivity page = controller.get();
            send(page, "webaction://login?callback=loginDone()");
            ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
            // A cancelled result with no intent models a shopper who leaves the log-in screen. The
            // page must receive no loginDone call.
            shadowOf(page).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("a closed log-in screen answered the page", lastLoaded(page).startsWith("javascript:loginDone"));

            Shopper.signIn(server, "ann@example.com", "secret123");
            send(page, "webaction://login?callback=loginDone()");
            shadowOf(Looper.getMainLooper()).idle();
            // The earlier recorded intent was already taken at the first lookup, so null here
            // concerns only the second command. The reply is built at once, with the same
            // encryption as in the previous test.
            assertNull("the log-in screen opened for a signed-in shopper", shadowOf(page).getNextStartedActivityForResult());
            assertEquals("javascript:loginDone('" + DesUtils.encrypt(UserSessionHelper.getUserId(), ParamEncryptor.apiKey, ParamEncryptor.apiIv)
                    + "','" + UserSessionHelper.getApiToken() + "')", lastLoaded(page));
        }
    }

    @Test
    public void checkUserInfoFromAPageOfAnotherSiteHandsItNoShopper() throws Exception {
        Shopper.signIn(server, "offsite@example.com", "secret123");
        // A shopper is signed in, but the page is on a host other than the test server.
        // checkuserinfo is still taken as a command, yet no userInfo call is loaded. The loaded
        // URL is the failure message, so a mismatch shows what the page received instead.
        try (ActivityController<BaseWebViewActivity> controller = open("https://pages.other.example/offer.html")) {
            BaseWebViewActivity page = controller.get();
            assertTrue(send(page, "webaction://checkuserinfo?callback=userInfo()"));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(lastLoaded(page), lastLoaded(page).startsWith("javascript:userInfo"));
        }
    }
}
