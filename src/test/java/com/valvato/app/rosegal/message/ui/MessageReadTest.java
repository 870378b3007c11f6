/*
 * A single test walks three screens in turn: the main screen, the message centre and one menu's
 * message list. Each screen has its own ActivityController, which is paused and stopped when the
 * next screen opens and restarted later to resume it. The intent each screen starts is captured
 * with started() and used to build the next screen, so extras such as menu_id are the ones the app
 * really sends. Every check on state that comes from the backend is polled with waitFor.
 */
package com.valvato.app.rosegal.message.ui;

import static com.valvato.app.rosegal.mvvm.login.Screens.started;
import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.message.adapter.MessageListAdapter;
import com.valvato.app.rosegal.message.adapter.MessageMainAdapter;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.ui.activitys.DeviceStart;
import com.valvato.app.rosegal.ui.activitys.MainActivity;

import app.events.IntPairHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The main toolbar shows the unread count of the message centre; opening a menu's message marks it
 * read on the server, and the menu and the toolbar count drop; clearing all leaves no badge.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageReadTest extends BackendCase {

    @Before
    public void startAsADevice() throws ReflectiveOperationException {
        DeviceStart.prepare();
        // Dropped before the test as well, so counts left by another class cannot set the badge
        // before this main screen gets its own.
        EventBus.getDefault().removeStickyEvent(IntPairHolder.class);
    }

    /** The last counts stay on the bus (sticky): the next test class starts without them. */
    @After
    public void forgetTheCounts() {
        EventBus.getDefault().removeStickyEvent(IntPairHolder.class);
    }

    /**
     * Waits until the layout manager has a view at the position, since findViewByPosition returns
     * null until the adapter's data has arrived and been laid out.
     */
    private static void tapRow(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        list.getLayoutManager().findViewByPosition(position).performClick();
    }

    /**
     * True only when the badge is visible and its text equals count; contentEquals compares with
     * the CharSequence directly.
     */
    private static boolean badgeShows(TextView badge, String count) {
        return badge.getVisibility() == View.VISIBLE && count.contentEquals(badge.getText());
    }

    @Test
    public void openingAMessageMarksItReadAndTheToolbarCountDrops() throws Exception {
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = mainScreen.get();
        TextView badge = main.findViewById(R.id.v_message_tips);
        // Two is the total the centre's menus add up to: one unread at position 1 and, as the
        // later checks show, one at position 2.
        waitFor(() -> badgeShows(badge, "2"));

        main.findViewById(R.id.fl_message).performClick();
        Intent toCentre = started(main, MessageMainActivity.class);
        assertNotNull("the toolbar opened no message centre", toCentre);
        // The main screen is only paused and stopped, not destroyed, so the same badge view can be
        // checked again after its restart.
        mainScreen.pause().stop();
        ActivityController<MessageMainActivity> centreScreen = Robolectric.buildActivity(MessageMainActivity.class, toCentre).setup().visible();
        MessageMainActivity centre = centreScreen.get();
        RecyclerView menus = centre.findViewById(R.id.rv_list);
        MessageMainAdapter menuAdapter = (MessageMainAdapter) menus.getAdapter();
        waitFor(() -> menuAdapter.getData().size() == 3 && menuAdapter.getData().get(1).getUnread() == 1);

        tapRow(menus, 1);
        Intent toList = started(centre, MessageListActivity.class);
        // The menu at position 1 has id 2, passed as a string extra.
        assertEquals("2", toList.getStringExtra("menu_id"));
        centreScreen.pause().stop();
        ActivityController<MessageListActivity> listScreen = Robolectric.buildActivity(MessageListActivity.class, toList).setup().visible();
        RecyclerView messages = listScreen.get().findViewById(R.id.rv_list);
        MessageListAdapter messageAdapter = (MessageListAdapter) messages.getAdapter();
        waitFor(() -> messageAdapter.getData().size() == 1);
        assertEquals("Welcome", messageAdapter.getData().get(0).getTitle());
        tapRow(messages, 0);
        // The row counts as read in the adapter straight after the tap, before any settle.
        assertEquals(1, messageAdapter.getData().get(0).getIs_read());
        // Pending work from the tap is settled before the list screen is torn down.
        Shopper.settle();
        listScreen.pause().stop().destroy();

        // On resume the centre reloads. Position 1 drops to 0 while position 2 keeps its 1, which
        // shows that only the opened message was marked read.
        centreScreen.restart().resume();
        waitFor(() -> menuAdapter.getData().get(1).getUnread() == 0 && menuAdapter.getData().get(2).getUnread() == 1);
        centreScreen.pause().stop();
        mainScreen.restart().resume();
        // The toolbar count goes from 2 to 1 after the main screen resumes.
        waitFor(() -> badgeShows(badge, "1"));

        // Clear all in the centre: every menu is read and the toolbar shows no badge.
        mainScreen.pause().stop();
        centreScreen.restart().resume();
        // the reload of the resumed centre answers first, so that it cannot come after the clear's
        Shopper.settle();
        centre.findViewById(R.id.message_clear).performClick();
        // Position 2 reaching 0, with all three menus present, shows that the clear's reload has
        // landed.
        waitFor(() -> menuAdapter.getData().size() == 3 && menuAdapter.getData().get(2).getUnread() == 0);
        centreScreen.pause().stop().destroy();
        mainScreen.restart().resume();
        // With nothing unread, the badge is hidden with GONE rather than shown as 0.
        waitFor(() -> badge.getVisibility() == View.GONE);
    }
}
