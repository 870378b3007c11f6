/*
 * Each test opens a page that the settings screen leads to, acts on it, and then checks the page's
 * state together with what reached the backend or local storage. Most tests build SettingActivity,
 * click an entry, and build the next started intent's activity by hand, because Robolectric does
 * not start it. Shopper provides sign-in, direct API calls and settle(), which waits out pending
 * work. The session, the currency cache and the locale are static, so reset() restores them after
 * every test and the tests do not depend on their order.
 */
package com.valvato.app.rosegal.about;

import static com.valvato.app.rosegal.mvvm.login.Screens.findTextContaining;
import static com.valvato.app.rosegal.mvvm.login.Shopper.call;
import static com.valvato.app.rosegal.mvvm.login.Shopper.findText;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rosegal.R;
import com.valvato.app.rosegal.account.CurrencyActivity;
import com.valvato.app.rosegal.country.CountryActivity;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.ui.activitys.ChangeCountryActivity;
import com.valvato.app.rosegal.ui.activitys.DeviceStart;
import com.valvato.app.rosegal.ui.activitys.SplashActivity;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.valvato.app.rosegal.util.SharedPrefs;

import app.currency.AppSettingsCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The pages that the settings page opens: the currency picker changes how prices show, the country
 * picker stores the country, the password page changes the password on the backend (and a wrong
 * current one is refused), the feedback form reaches the backend, the consent page keeps the
 * choices and the notification page tells whether notifications are allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest extends BackendCase {

    /** The session and the settings cache are static: each test leaves the shopper, currency and country as they were. */
    @After
    public void reset() {
        // Clears the session that the password tests open through signIn.
        UserSessionHelper.logout();
        AppSettingsCache.instance.setCurrencyName("USD");
        AppSettingsCache.instance.setCurrencySign("$");
        // Restores the rate of 1.0 so that prices in later tests show unconverted, in USD with the
        // $ sign.
        AppSettingsCache.instance.setCurrencyRate(1.0);
        LocaleUtil.setCountryCode("US");
        LocaleUtil.setCountryName("United States");
    }

    @Test
    public void aPickedCurrencyShowsPricesInIt() throws Exception {
        // the splash loads the exchange rates (get_huilv) that the picker offers
        DeviceStart.prepare();
        // The splash is built only for the work it does on start; the activity itself is never
        // checked.
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        FragmentActivity picker = Robolectric.buildActivity(CurrencyActivity.class).setup().visible().get();
        ListView list = picker.findViewById(R.id.lv_currency);
        // -1 means no GBP entry was found. The loop keeps the last matching position, and the
        // assertion below fails the test when the loaded rates have no GBP.
        int pound = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("GBP".equals(list.getItemAtPosition(i))) {
                pound = i;
            }
        }
        assertTrue("the rates offer no GBP", pound >= 0);
        // Fires the list's item-click listener. The listener stores the currency and finishes the
        // picker, and both effects are asserted next.
        shadowOf(list).performItemClick(pound);
        settle();
        assertTrue(picker.isFinishing());
        assertEquals("GBP", AppSettingsCache.instance.getCurrencyName());

        // goods 101 costs 24.99 USD; at the catalogue's rate of 0.79 that is 19.74... pounds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", "101");
        FragmentActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().visible().get();
        settle();
        ((RecyclerView) page.findViewById(R.id.rv_product_detail)).scrollToPosition(2);
        settle();
        // 24.99 × 0.79 = 19.7421. Matching the prefix £19.7 keeps the check true whether the app
        // shows 19.74 or any other two-place rounding of that value.
        View price = findTextContaining(page.getWindow().getDecorView(), "£19.7");
        assertNotNull("the price is not shown in pounds", price);
        assertNotNull(findTextContaining(page.getWindow().getDecorView(), "Floral Maxi Dress"));
    }

    @Test
    public void aCountryPickedInSettingsIsStored() throws Exception {
        // a new country registers the push token again, through WorkManager
        DeviceStart.prepare();
        FragmentActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        settle();
        // The click only starts CountryActivity; getNextStartedActivity then returns that intent.
        settings.findViewById(R.id.ll_country).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        FragmentActivity picker = Robolectric.buildActivity(CountryActivity.class, next).setup().visible().get();
        settle();
        View uk = findText(picker.getWindow().getDecorView(), "United Kingdom");
        assertNotNull("the country list does not offer the United Kingdom", uk);
        // The click goes to the list row rather than to the text view inside it.
        row(uk).performClick();
        settle();

        assertTrue(picker.isFinishing());
        // The country is checked in three places: LocaleUtil's current code, the country_code
        // entry in the group_setting preferences, and the settings screen's label. The label must
        // already read the new name after the picker closes.
        assertEquals("GB", LocaleUtil.getDefaultCountryCode());
        assertEquals("GB", SharedPrefs.getValue("group_setting", "country_code", ""));
        assertEquals("United Kingdom", ((TextView) settings.findViewById(R.id.tv_country)).getText().toString());
    }

    @Test
    public void aCountryCodeEnteredOnTheChangeCountryPageIsStored() throws Exception {
        // This page is built directly rather than from settings. The typed code goes in as text
        // with no list to pick from.
        FragmentActivity page = Robolectric.buildActivity(ChangeCountryActivity.class).setup().visible().get();
        ((EditText) page.findViewById(R.id.et_country)).setText("GB");
        page.findViewById(R.id.submit).performClick();
        settle();

        assertEquals("GB", LocaleUtil.getDefaultCountryCode());
    }

    @Test
    public void changingThePasswordLetsTheNewOneSignIn() throws Exception {
        Shopper.signIn(server, "paula@example.com", "secret123");
        FragmentActivity page = openPasswordPage();
        ((EditText) page.findViewById(R.id.et_old_password)).setText("secret123");
        ((EditText) page.findViewById(R.id.et_new_password)).setText("better456");
        ((EditText) page.findViewById(R.id.et_confirm_password)).setText("better456");
        page.findViewById(R.id.btn_save_password).performClick();
        settle();

        // app_sign status 0 is a successful sign-in and 2 is a refused one. The response JSON is
        // the failure message, so a mismatch prints the backend's full answer.
        assertTrue(page.isFinishing());
        JSONObject withNew = call(server, "user.php", "v5_2.user.app_sign", new JSONObject().put("email", "paula@example.com").put("password", "better456"));
        assertEquals(withNew.toString(), 0, withNew.getInt("status"));
        JSONObject withOld = call(server, "user.php", "v5_2.user.app_sign", new JSONObject().put("email", "paula@example.com").put("password", "secret123"));
        assertEquals(withOld.toString(), 2, withOld.getInt("status"));
    }

    @Test
    public void aWrongCurrentPasswordIsRefused() throws Exception {
        Shopper.signIn(server, "pete@example.com", "secret123");
        FragmentActivity page = openPasswordPage();
        ((EditText) page.findViewById(R.id.et_old_password)).setText("guess000");
        ((EditText) page.findViewById(R.id.et_new_password)).setText("better456");
        ((EditText) page.findViewById(R.id.et_confirm_password)).setText("better456");
        page.findViewById(R.id.btn_save_password).performClick();
        settle();

        // A refused change must leave the page open and show the toast. The old password then
        // still signs in with status 0, which shows the backend kept it.
        assertFalse("the page closed on a refusal", page.isFinishing());
        assertEquals("The current password is incorrect.", ShadowToast.getTextOfLatestToast());
        JSONObject withOld = call(server, "user.php", "v5_2.user.app_sign", new JSONObject().put("email", "pete@example.com").put("password", "secret123"));
        assertEquals(withOld.toString(), 0, withOld.getInt("status"));
    }

    @Test
    public void feedbackReachesTheBackend() throws Exception {
        FragmentActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        settle();
        settings.findViewById(R.id.tv_feedback).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        FragmentActivity form = Robolectric.buildActivity(FeedbackActivity.class, next).setup().visible().get();
        ((EditText) form.findViewById(R.id.et_feedback_email)).setText("fay@example.com");
        ((EditText) form.findViewById(R.id.et_feedback_subject)).setText("Sizes");
        ((EditText) form.findViewById(R.id.et_feedback_message)).setText("Please add a size chart in cm.");
        form.findViewById(R.id.btn_feedback_submit).performClick();
        settle();

        assertTrue(form.isFinishing());
        // recorded returns the request bodies that the test shop received for the
        // app_users_feedback action. Exactly one body means the form sent once. The typed subject
        // is not checked.
        List<JsonObject> sent = server.shop().recorded("app_users_feedback");
        assertEquals(1, sent.size());
        assertEquals("fay@example.com", sent.get(0).get("email").getAsString());
        assertEquals("Please add a size chart in cm.", sent.get(0).get("content").getAsString());
    }

    @Test
    public void consentChoicesAreKept() throws Exception {
        FragmentActivity page = openConsentPage();
        assertEquals("Show offers that fit you.", ((TextView) page.findViewById(R.id.tv_marketing_desc)).getText().toString());
        SwitchCompat marketing = page.findViewById(R.id.sw_marketing);
        // The marketing switch starts checked, so a single click turns it off before saving.
        assertTrue(marketing.isChecked());
        marketing.performClick();
        page.findViewById(R.id.btn_consent_mode_save).performClick();
        settle();
        assertTrue(page.isFinishing());

        // A fresh settings screen and a fresh consent page are built. The unchecked switch must
        // therefore come from the saved choices, and the performance switch, which was never
        // touched, must still be on.
        FragmentActivity again = openConsentPage();
        assertFalse("the marketing choice was not kept", ((SwitchCompat) again.findViewById(R.id.sw_marketing)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.sw_performance)).isChecked());
    }

    @Test
    public void notificationPageTellsWhetherNotificationsAreAllowed() throws Exception {
        FragmentActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        settle();
        settings.findViewById(R.id.tv_notification_setting).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The controller is kept, not only the activity, so the test can drive pause and resume
        // and then read the same label again.
        ActivityController<NotificationSettingActivity> controller = Robolectric.buildActivity(NotificationSettingActivity.class, next).setup();
        TextView state = controller.get().findViewById(R.id.tv_notification_state);
        assertEquals("Notifications are on", state.getText().toString());

        NotificationManager manager = controller.get().getSystemService(NotificationManager.class);
        // Notifications are turned off through the shadow NotificationManager and the activity is
        // cycled through pause and resume. The label changing proves the page reads the system
        // state again on resume, not only when it is created.
        shadowOf(manager).setNotificationsEnabled(false);
        controller.pause().resume();
        assertEquals("Notifications are off", state.getText().toString());
        controller.get().findViewById(R.id.btn_notification_system).performClick();
        // Only the action of the intent that the button starts is checked, not its extras.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
    }

    /**
     * Reaches ChangePwdActivity through the settings entry tv_pwd_setting, so the page receives
     * the same intent that settings builds.
     */
    private static FragmentActivity openPasswordPage() throws Exception {
        FragmentActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        settle();
        settings.findViewById(R.id.tv_pwd_setting).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(com.valvato.app.rosegal.ui.activitys.ChangePwdActivity.class, next).setup().visible().get();
    }

    private static FragmentActivity openConsentPage() throws Exception {
        // The consent test opens this page twice in one test. The guards are cleared before each
        // opening so the second click on consent_mode_text_view starts the activity again.
        Shopper.clearClickGuards();
        FragmentActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        settle();
        settings.findViewById(R.id.consent_mode_text_view).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        FragmentActivity page = Robolectric.buildActivity(ConsentModeSettingActivity.class, next).setup().visible().get();
        settle();
        return page;
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        // Same climb as in the articles test: it stops at the direct child of the RecyclerView,
        // and it ends in a NullPointerException if no RecyclerView is found above the view.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
