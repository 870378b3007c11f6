/*
 * Checks what SplashActivity and MainActivity show around a start, under Robolectric. Each test
 * sets up server or device state first: a cached ad, an unpaid order, a release, a country, a
 * season or disabled notifications. It then builds the screens and waits, either with
 * Shopper.settle or by moving the main looper's clock on. Finally it reads views, dialog fragments
 * found by tag, shown dialogs and the next started activity. The @Before and @After methods
 * surround every test, so each one begins with no screen subscribed to the bus and leaves the
 * season, release, skin and session as it found them.
 */
package com.valvato.app.rosegal.ui.activitys;

import static com.valvato.app.rosegal.mvvm.login.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.rosegal.R;
import com.valvato.app.rosegal.about.NotificationGuideActivity;
import com.valvato.app.rosegal.mvvm.home.fragment.HomeFragment;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.AtmosphereManager;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.LocaleUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import app.events.AppUpdateHolder;

/**
 * What the start shows beside the first launch: the start-up ad an earlier start cached, the main
 * screen's start-time popups (unpaid order, update, consent), the store's seasonal skin on the tabs
 * and the toolbar, and the notification guide.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPopupsTest extends BackendCase {

    @Before
    public void startAsADevice() throws ReflectiveOperationException {
        DeviceStart.prepare();
        leaveNoScreenOnTheBus();
    }

    /**
     * A device's process starts with an empty event bus; here the screens of earlier tests stay
     * registered (nothing destroys them) and would take the start's sticky answers for themselves.
     */
    @SuppressWarnings("unchecked")
    private static void leaveNoScreenOnTheBus() throws ReflectiveOperationException {
        EventBus bus = EventBus.getDefault();
        // EventBus offers no public list of its subscribers, so this reads the private
        // typesBySubscriber map by reflection. If that field is absent, getDeclaredField throws
        // NoSuchFieldException and every test here fails in setup.
        Field registered = EventBus.class.getDeclaredField("typesBySubscriber");
        registered.setAccessible(true);
        // The keys are copied into a new list before looping because unregister removes the
        // subscriber from this same map, which would otherwise change while it is being iterated.
        for (Object subscriber : new ArrayList<>(((Map<Object, ?>) registered.get(bus)).keySet())) {
            // Only activities, fragments and views are dropped; any other kind of subscriber stays
            // registered.
            if (subscriber instanceof Activity || subscriber instanceof Fragment || subscriber instanceof View) {
                bus.unregister(subscriber);
            }
        }
        // The sticky update answer left by an earlier splash is removed too, so a screen that
        // registers later is not handed a stale one as a sticky event.
        bus.removeStickyEvent(AppUpdateHolder.class);
    }

    @After
    public void endTheStart() throws InterruptedException, ReflectiveOperationException {
        // The skin, the signed-in shopper and the splash's update answer are process-wide: none reaches another test.
        server.shop().startSeason(null);
        // This restores the release the other tests run with, undoing the 99.0.0 release set by
        // the update test.
        server.shop().release("7.0.8", "0", false);
        // With the season cleared, the skin is asked for again, so the AtmosphereManager singleton
        // does not carry the winter skin into the next test.
        AtmosphereManager.getInstance().requestAtmosphere(RuntimeEnvironment.getApplication());
        Shopper.settle();
        UserSessionHelper.logout();
        // The bus is cleaned again on the way out, so this test's screens do not stay subscribed
        // for test classes that lack this setup.
        leaveNoScreenOnTheBus();
    }

    /** A first launch of the splash, left once its start requests (init, ad, skin) have answered; then Skip. */
    private static Intent firstLaunchToMain() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Shopper.settle();
        splash.findViewById(R.id.tv_skip).performClick();
        // getNextStartedActivity hands back the first intent the splash started, so this is the
        // Skip intent only while the splash had started nothing before the click. It is null if
        // Skip started nothing.
        return shadowOf(splash).getNextStartedActivity();
    }

    private static MainActivity openMain(Intent intent) throws InterruptedException {
        // visible() attaches the window so views are laid out and get real sizes. The unpaid-order
        // test scrolls the home list by its height, which needs this.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        Shopper.settle();
        return main;
    }

    /**
     * The unchecked cast lets callers assign the result directly to a DialogFragment. The method
     * returns null when no fragment has the tag, which tests use to assert that a dialog was
     * dismissed.
     */
    private static <T extends Fragment> T shown(MainActivity main, String tag) {
        @SuppressWarnings("unchecked")
        T fragment = (T) main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    /** The first start asks for the start-up ad (adverts_id 14) and keeps its picture for the next start. */
    private static void firstStartCachesTheStartAd() throws InterruptedException {
        // Only setup is needed: this splash is not kept, and it serves just to trigger the
        // start-up ad request.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls for at most ten rounds of Shopper.settle until app_start_ad_cache_path holds a
        // path. If the picture never arrives, the loop ends quietly and the later assertions on
        // the ad fail instead.
        for (int i = 0; i < 10 && GroupSettings.getDefault("app_start_ad_cache_path", "").isEmpty(); i++) {
            Shopper.settle();
        }
    }

    @Test
    public void laterLaunchShowsTheCachedStartAdAndGoesOnWhenItsCountdownEnds() throws Exception {
        firstStartCachesTheStartAd();

        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView ad = later.findViewById(R.id.iv_splash);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertNotNull("the cached picture is not shown", ad.getDrawable());
        TextView skip = later.findViewById(R.id.tv_skip);
        // Countdown trace: the label starts at 3. After 2 simulated seconds it reads 1 and nothing
        // has been started yet. One more second ends it, so the ad stays up for 3 seconds before
        // MainActivity is started.
        assertEquals(later.getString(R.string.text_splash_skip) + " 3", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(later.getString(R.string.text_splash_skip) + " 1", skip.getText().toString());
        assertNull("the ad was cut short", shadowOf(later).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(later).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull("a timed-out ad is no tap", next.getSerializableExtra("ad_banner"));
    }

    @Test
    public void tappedStartAdOpensTheMainScreenAndThenWhatTheAdNames() throws Exception {
        firstStartCachesTheStartAd();
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();

        later.findViewById(R.id.iv_splash).performClick();
        Intent toMain = shadowOf(later).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Three simulated seconds cover the whole countdown. The tap must have stopped it, or a
        // second MainActivity intent would be queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("the countdown opened the main screen twice", shadowOf(later).getNextStartedActivity());

        // The intent from the tap is handed to the main screen, which must then start
        // GoodsByCategoryActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent opened = started(main, GoodsByCategoryActivity.class);
        assertNotNull("the ad's category did not open", opened);
        // extras.get returns an Object, and String.valueOf lets the test compare "1" whether the
        // category id was put as a number or as text.
        assertEquals("1", String.valueOf(opened.getExtras().get("key_category_cat_id")));
    }

    @Test
    public void pushLaunchSkipsTheCachedStartAd() throws Exception {
        firstStartCachesTheStartAd();
        // from_push marks a start from a notification. The splash then hides the cached ad and
        // starts MainActivity during setup, with no countdown.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("from_push", true);

        SplashActivity later = Robolectric.buildActivity(SplashActivity.class, push).setup().get();

        assertEquals(View.GONE, later.findViewById(R.id.iv_splash).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidOrderOfTheStartIsRemindedOnTheMainScreen() throws Exception {
        // Signs in, gives the account a default address, puts goods 101 in the cart and creates an
        // order paid with PayPal. All of this goes through the server's API, so an unpaid order
        // exists before the main screen opens.
        Shopper.signIn(server, "una@example.com", "secret123");
        String token = UserSessionHelper.getApiToken();
        Shopper.call(server, "user.php", "address.edit", new JSONObject().put("api_token", token).put("firstname", "Una").put("lastname", "Paid")
                .put("addressline1", "1 Main St").put("city", "Austin").put("province", "Texas").put("country", "US")
                .put("zipcode", "73301").put("tel", "5125550100").put("is_default", "1"));
        Shopper.call(server, "user.php", "cart.add_cart", new JSONObject().put("api_token", token).put("goods_id", "101").put("num", 1));
        Shopper.call(server, "user.php", "order.create_order", new JSONObject().put("api_token", token).put("pay_id", "PayPal"));

        // The main screen is opened directly, not through the splash.
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertNull("reminded before the home page was scrolled", ShadowDialog.getLatestDialog());
        // Finds the home page's list: the visible HomeFragment holds one child page per menu, and
        // the page whose menu_index is 0 holds main_rv. If nothing matches, home stays null and
        // scrollBy throws a NullPointerException.
        RecyclerView home = null;
        for (Fragment tabs : main.getSupportFragmentManager().getFragments()) {
            if (tabs instanceof HomeFragment && tabs.isVisible()) {
                for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                    if (page.getArguments().getInt("menu_index") == 0) {
                        home = page.requireView().findViewById(R.id.main_rv);
                    }
                }
            }
        }
        // Scrolling by one full list height is what brings up the reminder.
        home.scrollBy(0, home.getHeight());
        Shopper.settle();

        Dialog reminder = ShadowDialog.getLatestDialog();
        assertNotNull("no reminder of the unpaid order", reminder);
        assertTrue(reminder.isShowing());
        assertEquals(main.getString(R.string.btn_pay_now), ((TextView) reminder.findViewById(R.id.tv_pay)).getText().toString());
        // The time left must read 23 hours, 59 minutes and any seconds, with whitespace after each
        // colon. For example "23: 59: 58" matches, but "23:59:58" does not.
        assertTrue("no time left is shown", ((TextView) reminder.findViewById(R.id.tv_time)).getText().toString().matches("23:\\s+59:\\s+\\d\\d"));
    }

    @Test
    public void newerVersionOfTheStoreAsksForTheUpdateOnTheMainScreen() throws Exception {
        server.shop().release("99.0.0", "1", false);

        MainActivity main = openMain(firstLaunchToMain());

        // The update dialog is found by its fragment tag. Pressing Later and settling must remove
        // it, so the same lookup then returns null.
        DialogFragment update = shown(main, "update");
        assertNotNull("the newer version is not offered", update);
        View dialog = update.getDialog().getWindow().getDecorView();
        assertEquals("A newer version is available.", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_upgrade_later).performClick();
        Shopper.settle();
        assertNull(shown(main, "update"));
    }

    @Test
    public void consentDialogOfTheCountryShowsOnTheFirstMainScreenAndAgreeingKeepsIt() throws Exception {
        // The country is set before the launch, so the start runs for GB and the main screen shows
        // that country's simple consent dialog.
        LocaleUtil.setCountryCode("GB");

        MainActivity main = openMain(firstLaunchToMain());

        DialogFragment consent = shown(main, "consent_simple");
        assertNotNull("the country's consent dialog is not shown", consent);
        consent.getDialog().getWindow().getDecorView().findViewById(R.id.btn_i_agree).performClick();
        Shopper.settle();
        assertNull(shown(main, "consent_simple"));
        // The setting is read with a default of false, so true proves that agreeing wrote it.
        assertTrue(GroupSettings.getValue("group_setting", "consent_marketing_status", false));
        // The first-load flag is read with a default of true, so false proves it was written and
        // cleared.
        assertFalse("the first config's consent is asked once", GroupSettings.getValue("group_setting", "is_first_load_consent_mode_config", true));
    }

    @Test
    public void seasonalSkinOfTheStoreDressesTheTabsAndTheToolbar() throws Exception {
        server.shop().startSeason("winter");

        MainActivity main = openMain(firstLaunchToMain());

        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        // Under the skin the tabs carry no labels, yet the home tab must still use a
        // StateListDrawable.
        assertEquals("the skin's icons carry no labels", LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED, tabs.getLabelVisibilityMode());
        ImageView home = tabs.findViewById(R.id.nav_home).findViewById(R.id.navigation_bar_item_icon_view);
        assertTrue("the home tab keeps its own icon", home.getDrawable() instanceof StateListDrawable);
        assertNotNull("the skin's logo was not fetched", AtmosphereManager.getInstance().getLogoFile());
        ImageView logo = main.findViewById(R.id.iv_logo);
        // The Robolectric shadow reports the resource a drawable was created from. So a logo taken
        // from the skin is not equal to the bundled upg_ic_top_bar_logo.
        assertFalse("the toolbar keeps the plain logo",
                shadowOf(logo.getDrawable()).getCreatedFromResId() == R.drawable.upg_ic_top_bar_logo);
    }

    @Test
    public void notificationGuideOpensWhileNotificationsAreOffAndItsYesAsksForThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Notifications are turned off on the NotificationManager shadow, so the start finds them
        // disabled.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        Intent guideIntent = started(openMain(new Intent(app, MainActivity.class)), NotificationGuideActivity.class);
        assertNotNull("the guide did not open", guideIntent);
        assertEquals("Startpage_guide", guideIntent.getStringExtra("page"));

        NotificationGuideActivity guide = Robolectric.buildActivity(NotificationGuideActivity.class, guideIntent).setup().get();
        // A second main screen opened while the first guide is still up must not start another
        // guide.
        assertNull("the guide came again at once", started(openMain(new Intent(app, MainActivity.class)), NotificationGuideActivity.class));
        guide.findViewById(R.id.btn_yes).performClick();
        Shopper.settle();
        PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
        assertNotNull("the guide asked for nothing", asked);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // Robolectric shows no permission dialog. The test grants the permission on the
        // application shadow, then calls onRequestPermissionsResult itself with the request's own
        // code and GRANTED, as the system would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Shopper.settle();
        assertTrue("granting did not close the guide", guide.isFinishing());
    }
}
