/*
 * Runs the start screens under Robolectric, each test after DeviceStart.prepare. The tests cover
 * the application and its API host, the splash's Skip, tab switching and recreation in
 * MainActivity, the toolbar search, and rosegal links handled by the transfer activity. Tests wait
 * with a local settle that idles the main looper and sleeps by turns, so work finished on other
 * threads can post back to it. Results are read from views, from the fragment manager and from the
 * intents each activity started.
 */
package com.valvato.app.rosegal.ui.activitys;

import static com.valvato.app.rosegal.mvvm.login.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rosegal.R;
import com.valvato.app.rosegal.RosegalApplication;
import com.valvato.app.rosegal.cart.CartActivity;
import com.valvato.app.rosegal.mvvm.account.AccountFragment;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.soa.RgSchemeUriTransferActivityActivity;
import com.valvato.app.rosegal.util.ActivityStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.network.AppApi;

/**
 * The start through the app's own navigation against the backend stand-in: the application's
 * start, splash to main screen, the bottom tabs, a toolbar button and a rosegal:// deep link.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendCase {

    @Before
    public void startAsADevice() throws ReflectiveOperationException {
        DeviceStart.prepare();
    }

    /**
     * Twenty rounds of idle plus a 50 ms sleep give background work about one second (20 × 50 ms)
     * of real time to post results to the main thread. The final idle runs whatever arrived during
     * the last sleep.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity openMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    @Test
    public void applicationStartsAgainstTheBackendAndTracksActivities() {
        assertNotNull(RosegalApplication.getInstance2());
        // The API host must begin with the server's base URL. The message argument prints the
        // actual host when it does not.
        assertTrue(AppApi.getInstance().getApiHost(), AppApi.getInstance().getApiHost().startsWith(server.baseUrl()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup runs the splash up to resume, after which ActivityStack must report it as the
        // current activity.
        assertSame(splash, ActivityStack.currentActivity());
    }

    @Test
    public void splashSkipOpensMainScreen() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        // After settling, the first-launch splash must still have started nothing before Skip is
        // pressed.
        assertNull("a first launch waits on the guide", shadowOf(splash).getNextStartedActivity());
        View skip = splash.findViewById(R.id.tv_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void bottomTabsSwitchTheShownFragment() throws InterruptedException {
        MainActivity main = openMain();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.nav_account);
        settle();
        // The account tab's fragment is looked up through the tag for index 3. The toolbar is
        // hidden while that fragment shows and comes back with home.
        AccountFragment account = (AccountFragment) main.getSupportFragmentManager().findFragmentByTag(main.getFragmentTagForIndex(3));
        assertTrue(account.isVisible());
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
        tabs.setSelectedItemId(R.id.nav_home);
        settle();
        assertTrue(!account.isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
    }

    /** Re-created before the deferred tabs were opened, the main screen holds one account page, not shown over home. */
    @Test
    public void recreatedMainScreenHoldsOneAccountPage() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        BottomNavigationView tabs = controller.get().findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.nav_account);
        settle();
        // recreate rebuilds the activity while the account tab is selected. The count below is
        // exactly 1 only if the restored fragment and the new activity's own setup do not both add
        // an AccountFragment.
        controller.recreate();
        settle();
        int accounts = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountFragment) {
                accounts++;
                assertFalse("the account page is shown over home", fragment.isVisible());
            }
        }
        assertEquals(1, accounts);
    }

    @Test
    public void toolbarSearchOpensSearch() throws InterruptedException {
        MainActivity main = openMain();
        main.findViewById(R.id.fl_top_search).performClick();
        assertNotNull("the search did not open", started(main, SearchActivity.class));
    }

    /** An outside rosegal:// link reaches the transfer activity, then the main screen opens what it names. */
    @Test
    public void externalRosegalLinkOpensWhatItNames() throws InterruptedException {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rosegal://action?actiontype=11"));
        // resolveActivity goes through the manifest's intent filters, so this checks that the link
        // is declared for the transfer activity before the test builds it.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(RgSchemeUriTransferActivityActivity.class.getName(), handler.activityInfo.name);
        // setClassName makes the intent explicit, so Robolectric builds that activity with the
        // link as its data.
        link.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        RgSchemeUriTransferActivityActivity transfer = Robolectric.buildActivity(RgSchemeUriTransferActivityActivity.class, link).setup().get();
        Intent toMain = started(transfer, MainActivity.class);
        assertEquals(link.getData(), toMain.getData());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // MainActivity gets 300 ms of simulated looper time, by which point the link must have
        // started CartActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotNull("the link opened no cart", started(main, CartActivity.class));
    }

    /** A rosegal: link without a host still goes on to the main screen. */
    @Test
    public void rosegalLinkWithoutAHostOpensTheMainScreen() {
        // This link has no authority, so it has no host. setClass targets the transfer activity
        // directly instead of resolving the link through intent filters.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rosegal:/action?actiontype=11"))
                .setClass(RuntimeEnvironment.getApplication(), RgSchemeUriTransferActivityActivity.class);
        RgSchemeUriTransferActivityActivity transfer = Robolectric.buildActivity(RgSchemeUriTransferActivityActivity.class, link).setup().get();
        assertEquals(link.getData(), started(transfer, MainActivity.class).getData());
    }
}
