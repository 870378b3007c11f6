/*
 * Tests the chat's socket path against a local IM server. The setup points the SDK at the server,
 * clicks the pre-chat question and waits for the agent's join notice and the history greeting. It
 * keeps the session id and the message adapter for the tests. The tests check three things: that a
 * typed message is stored by the server with the same msgid, that an agent message pushed by the
 * server is shown and marked received, and that a history request for an unknown session reports
 * the server's error.
 */
package com.im.sdk.ui;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static com.valvato.app.rosegal.mvvm.login.Shopper.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.fz.xrecyclerview.XRecyclerView;
import com.google.gson.JsonObject;
import com.im.sdk.IMSdk;
import com.im.sdk.R;
import com.im.sdk.SdkManager;
import com.im.sdk.bean.MessagesBean;
import com.im.sdk.bean.db.ImContentProvider;
import com.im.sdk.ui.adapter.ImMessageAdapter;
import com.valvato.app.rosegal.mvvm.login.BackendCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The chat over the IM socket.io server of the backend stand-in: the visitor picks the pre-chat
 * question, the app takes a token from the IM host, connects the socket and registers, an agent
 * joins and the session's history loads. A typed message reaches the server and shows as sent; an
 * agent's reply that the server pushes shows in the chat and is acknowledged (ending the talk:
 * ChattingFunctionsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ChattingSocketTest extends BackendCase {

    private ActivityController<ChattingActivity> controller;
    /**
     * Kept from setup so shown can search the chat's items without finding the view again.
     */
    private ImMessageAdapter adapter;
    private String session;

    @Before
    public void openChatAndJoin() throws Exception {
        Robolectric.setupContentProvider(ImContentProvider.class, IMSdk.AUTHORITY);
        IMSdk.API_HOST = server.baseUrl() + "/";
        IMSdk.UPLOAD_HOST = IMSdk.API_HOST;
        IMSdk.requestRoot = server.imSocket().url();
        IMSdk.init(RuntimeEnvironment.getApplication(), "site-1", "visitor@example.com", "Visitor");
        controller = Robolectric.buildActivity(ChattingActivity.class).setup();
        ChattingActivity activity = controller.get();
        adapter = (ImMessageAdapter) ((XRecyclerView) activity.findViewById(R.id.rv_messages)).getAdapter();

        waitFor(() -> findText(activity.getWindow().getDecorView(), "Where is my order?") != null);
        findText(activity.getWindow().getDecorView(), "Where is my order?").performClick();

        // the agent joins over the socket; the session's history (the agent's greeting) loads on connect
        waitFor(() -> shown("You are now chatting with Customer service") != null
                && shown("Hello Visitor, how can we help you?") != null);
        assertTrue(SdkManager.instance().connected());
        // Each test uses the session id to read the server's stored messages.
        session = IMSdk.curSessionId;
        assertNotNull(session);
    }

    @After
    public void closeChat() {
        SdkManager.instance().disConnect();
        controller.pause().stop().destroy();
        IMSdk.instance().webSiteBean = null;
    }

    @Test
    public void typedMessageReachesTheServerAndShowsAsSent() throws Exception {
        ChattingActivity activity = controller.get();
        EditText input = activity.findViewById(R.id.editContent);
        input.setText("My parcel has not arrived");
        activity.findViewById(R.id.tvSend).performClick();

        // Waits for the send status as well as the text, because the message shows in the adapter
        // before the server confirms it.
        waitFor(() -> shown("My parcel has not arrived") != null
                && shown("My parcel has not arrived").getSendType() == MessagesBean.SEND_SUCCESS);
        MessagesBean sent = shown("My parcel has not arrived");
        assertEquals(MessagesBean.SEND_SUCCESS, sent.getSendType());
        assertTrue(sent.isSelf());
        // Also waits until the text is in the view tree, not only in the adapter.
        waitFor(() -> findText(activity.getWindow().getDecorView(), "My parcel has not arrived") != null);

        List<JsonObject> stored = server.imSocket().messages(session);
        JsonObject last = stored.get(stored.size() - 1);
        assertEquals("My parcel has not arrived", last.get("message").getAsString());
        assertEquals(2, last.get("source").getAsInt());
        // The server stores the client's msgid, so the local message and the stored one share an
        // id.
        assertEquals(sent.getMsgid(), last.get("msgid").getAsString());
    }

    @Test
    public void agentReplyPushedByTheServerShowsAndIsAcknowledged() throws Exception {
        // The returned JSON carries the server's _id, which received uses to find the
        // acknowledgement.
        JsonObject reply = server.imSocket().pushAgentMessage(session, "Your parcel left our warehouse today");

        View screen = controller.get().getWindow().getDecorView();
        waitFor(() -> findText(screen, "Your parcel left our warehouse today") != null);
        assertFalse(shown("Your parcel left our warehouse today").isSelf());
        // Polls until the server records the visitor's acknowledgement of that message.
        waitFor(() -> received(reply));
    }

    /** A history request the server refuses (a session it does not know) still answers, with its error. */
    @Test
    public void refusedHistoryRequestAnswersWithTheError() throws Exception {
        // A one-slot array lets the callback lambda hand back the exception; the real session id
        // is put back before the assertion so a failing assertion does not leave the unknown id
        // set.
        IMSdk.curSessionId = "unknown-session";
        Exception[] error = new Exception[1];
        SdkManager.instance().requestMessages(0, (code, e, data) -> error[0] = e);
        waitFor(() -> error[0] != null);
        IMSdk.curSessionId = session;
        assertEquals("invalid token", error[0].getMessage());
    }

    /**
     * Finds the stored message with the reply's _id and reports whether its visitorMsgStatus is 1;
     * it returns false when no message matches, so waitFor keeps polling.
     */
    private boolean received(JsonObject reply) {
        for (JsonObject m : server.imSocket().messages(session)) {
            if (m.get("_id").equals(reply.get("_id"))) {
                return m.get("visitorMsgStatus").getAsInt() == 1;
            }
        }
        return false;
    }

    /**
     * Returns the first adapter item whose text equals the given text exactly, or null.
     */
    private MessagesBean shown(String text) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MessagesBean message = adapter.getItem(i);
            if (message != null && text.equals(message.getMessage())) {
                return message;
            }
        }
        return null;
    }
}
