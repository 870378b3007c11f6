/*
 * Drives ChattingActivity under Robolectric in three cases: sending while the chat server is
 * unreachable, opening offline and then going back online, and pulling the message list with
 * refresh off. Each case registers the content provider, sets IMSdk's hosts and calls IMSdk.init
 * before building the activity.
 */
package com.im.sdk.ui;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static com.valvato.app.rosegal.mvvm.login.Shopper.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.fz.xrecyclerview.XRecyclerView;
import com.im.sdk.IMSdk;
import com.im.sdk.R;
import com.im.sdk.bean.AccessTokenBean;
import com.im.sdk.bean.MessagesBean;
import com.im.sdk.bean.db.ChatMessage;
import com.im.sdk.bean.db.DBManager;
import com.im.sdk.bean.db.ImContentProvider;
import com.im.sdk.ui.adapter.ImMessageAdapter;
import com.im.sdk.widget.ImLoadRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The visitor types a message in the chat screen and sends it: it shows in the list, is stored,
 * and with no socket to the chat server it is marked as not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {

    @Test
    public void sentMessageShowsInTheListAndIsMarkedUnsentWithoutSocket() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers ImContentProvider under IMSdk.AUTHORITY for this test's application.
        Robolectric.setupContentProvider(ImContentProvider.class, IMSdk.AUTHORITY);
        // nothing listens there, so the chat server cannot be reached
        IMSdk.API_HOST = "http://127.0.0.1:9/";
        // Uploads go to the same unreachable host.
        IMSdk.UPLOAD_HOST = IMSdk.API_HOST;
        IMSdk.requestRoot = "http://127.0.0.1:9";
        IMSdk.init(context, "site-1", "visitor@example.com", "Visitor");
        // Set by hand after init, so the screen starts with a session to send into; session-1 is
        // also the id the stored-message query uses below.
        IMSdk.serviceAccessToken = "token-1";
        IMSdk.curSessionId = "session-1";
        IMSdk.instance().accessTokenBean = new AccessTokenBean();

        // try-with-resources closes the controller when the block ends.
        try (ActivityController<ChattingActivity> controller = Robolectric.buildActivity(ChattingActivity.class).setup()) {
            ChattingActivity activity = controller.get();
            EditText input = activity.findViewById(R.id.editContent);
            input.setText("Where is my order?");
            activity.findViewById(R.id.tvSend).performClick();

            XRecyclerView list = activity.findViewById(R.id.rv_messages);
            ImMessageAdapter adapter = (ImMessageAdapter) list.getAdapter();
            // Sending runs asynchronously, so the test polls until the first row exists and is
            // marked failed rather than asserting at once.
            waitFor(() -> adapter.getItemCount() > 0 && adapter.getItem(0).isSendFailure());

            MessagesBean shown = adapter.getItem(0);
            assertNotNull(shown);
            assertEquals("Where is my order?", shown.getMessage());
            assertTrue(shown.isSendFailure());
            // The input box is cleared once the message is sent.
            assertEquals("", input.getText().toString());

            // the message is stored on a background thread
            waitFor(() -> DBManager.queryMessageBySessionId(context, "session-1", "visitor@example.com").size() > 0);
            List<ChatMessage> stored = DBManager.queryMessageBySessionId(context, "session-1", "visitor@example.com");
            // Exactly one row is stored for this session and visitor.
            assertEquals(1, stored.size());
            assertEquals("Where is my order?", stored.get(0).message);
        }
    }

    @Test
    public void chatOpenedOfflineStartsWhenTheNetworkComesBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This case needs a reachable server with an IM socket, stopped in finally however the
        // test ends.
        BackendServer server = BackendServer.start();
        ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
        // Keeps the online network info so it can be restored after the screen starts offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        try {
            Robolectric.setupContentProvider(ImContentProvider.class, IMSdk.AUTHORITY);
            IMSdk.API_HOST = server.baseUrl() + "/";
            IMSdk.UPLOAD_HOST = IMSdk.API_HOST;
            IMSdk.requestRoot = server.imSocket().url();
            IMSdk.init(context, "site-1", "visitor@example.com", "Visitor");
            // No active network while the activity is built, so the chat opens offline.
            shadowOf(network).setActiveNetworkInfo(null);
            try (ActivityController<ChattingActivity> controller = Robolectric.buildActivity(ChattingActivity.class).setup()) {
                shadowOf(network).setActiveNetworkInfo(online);
                // Restores the network and sends the connectivity broadcast; the screen must react
                // to it by starting the chat.
                context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                // the pre-chat question shows once the chat has started
                waitFor(() -> findText(controller.get().getWindow().getDecorView(), "Where is my order?") != null);
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void pullWithRefreshSwitchedOffLeavesTheHeaderClosed() throws Exception {
        Robolectric.setupContentProvider(ImContentProvider.class, IMSdk.AUTHORITY);
        IMSdk.API_HOST = "http://127.0.0.1:9/";
        IMSdk.UPLOAD_HOST = IMSdk.API_HOST;
        IMSdk.requestRoot = "http://127.0.0.1:9";
        IMSdk.init(RuntimeEnvironment.getApplication(), "site-1", "visitor@example.com", "Visitor");
        try (ActivityController<ChattingActivity> controller = Robolectric.buildActivity(ChattingActivity.class).setup()) {
            XRecyclerView list = controller.get().findViewById(R.id.rv_messages);
            // Refresh is switched off before the drag, so the pull below must leave the header
            // shut.
            list.setEnabledRefresh(false);
            list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
            // A downward drag of 300 pixels, y from 100 to 400, 50 ms after the down event.
            list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
            // Position 0 of the layout manager is the refresh header view.
            ImLoadRefreshView header = (ImLoadRefreshView) list.getLayoutManager().findViewByPosition(0);
            assertEquals(0, header.getVisibleHeight());
        }
    }
}
