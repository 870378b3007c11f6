/*
 * Each test starts from a joined chat: the setup method points IMSdk at the BackendServer
 * inherited from BackendCase, opens ChattingActivity, taps the pre-chat question and waits until
 * the agent's lines are listed and SdkManager reports a connection, then keeps the session id to
 * match the server's records. The teardown method disconnects the socket, runs the activity down
 * to destroyed and clears webSiteBean. Tests act through the screen and read what the server's IM
 * socket recorded, polling with waitFor because sends, uploads and dialogs complete
 * asynchronously. Small helpers find message rows, the function panel and dialogs that are
 * showing.
 */
package com.im.sdk.ui;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static com.valvato.app.rosegal.mvvm.login.Shopper.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fz.xrecyclerview.XRecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.im.sdk.IMSdk;
import com.im.sdk.R;
import com.im.sdk.SdkManager;
import com.im.sdk.bean.MessagesBean;
import com.im.sdk.bean.db.ImContentProvider;
import com.im.sdk.ui.adapter.ImMessageAdapter;
import com.im.sdk.ui.browser.ImBrowserActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.valvato.app.rosegal.mvvm.login.BackendCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * After and around the talk over the IM stand-in (set-up as in ChattingSocketTest: pre-chat question,
 * token, socket, agent joins): when the talk that an agent took ends, the app asks the visitor to rate
 * it and posts the rating; the function panel mails the session's transcript to the visitor; a link in an
 * agent's message opens the in-chat browser; a picture picked from the panel is uploaded and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChattingFunctionsTest extends BackendCase {

    private ActivityController<ChattingActivity> controller;
    private ChattingActivity activity;
    /**
     * The session id of the joined chat; the server's surveys, mails and messages are looked up by
     * it.
     */
    private String session;

    @Before
    public void openChatAndJoin() throws Exception {
        Robolectric.setupContentProvider(ImContentProvider.class, IMSdk.AUTHORITY);
        IMSdk.API_HOST = server.baseUrl() + "/";
        IMSdk.UPLOAD_HOST = IMSdk.API_HOST;
        IMSdk.requestRoot = server.imSocket().url();
        IMSdk.init(RuntimeEnvironment.getApplication(), "site-1", "visitor@example.com", "Visitor");
        controller = Robolectric.buildActivity(ChattingActivity.class).setup();
        activity = controller.get();
        // The pre-chat question appears first, and tapping it starts the talk.
        waitFor(() -> findText(screen(), "Where is my order?") != null);
        findText(screen(), "Where is my order?").performClick();
        // The join counts as done when both agent lines are listed and the socket reports
        // connected.
        waitFor(() -> shown("You are now chatting with Customer service") != null
                && shown("Hello Visitor, how can we help you?") != null && SdkManager.instance().connected());
        // Read after the join, when the session id has been set.
        session = IMSdk.curSessionId;
    }

    @After
    public void closeChat() {
        // Socket first, then the activity lifecycle down to destroy.
        SdkManager.instance().disConnect();
        controller.pause().stop().destroy();
        // Cleared so the next test does not reuse this one's site data.
        IMSdk.instance().webSiteBean = null;
    }

    @Test
    public void endingTheTalkAsksForARatingAndPostsIt() throws Exception {
        // clickMenuItem returns true only when the menu item was found and handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.im_menu_end_chat));
        waitFor(() -> shown("The chat has ended.") != null && dialog("EvaluateDialogFragment") != null);
        // Ending the talk drops the socket.
        assertFalse(SdkManager.instance().connected());

        DialogFragment rating = dialog("EvaluateDialogFragment");
        View form = rating.getView();
        AlertDialog alert = (AlertDialog) rating.getDialog();
        // Only yes is chosen so far, so the check below shows a rating is still needed.
        form.findViewById(R.id.ctvYes).performClick();
        // submit waits for a yes/no choice and a rating
        assertFalse(alert.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(4f);
        // A 4-star rating together with the yes choice enables submit.
        assertTrue(alert.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertTrue(((CheckedTextView) form.findViewById(R.id.ctvYes)).isChecked());
        ((EditText) form.findViewById(R.id.edtContent)).setText("Quick and kind");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> !server.imSocket().surveys(session).isEmpty());
        // The survey record's content field holds JSON as a string, so it is parsed a second time.
        JsonObject posted = JsonParser.parseString(server.imSocket().surveys(session).get(0).get("content").getAsString())
                .getAsJsonObject();
        assertEquals("postchat", posted.get("type").getAsString());
        assertEquals("4", posted.get("csat").getAsString());
        String answers = posted.get("survey").toString();
        // The rating 4 shows as 4(Good), and each answer follows its question after a bar; the
        // answer string is the failure message, so a mismatch shows what was posted.
        assertTrue(answers, answers.contains("Service Rating*|4(Good)"));
        assertTrue(answers, answers.contains("session?*|Yes"));
        assertTrue(answers, answers.contains("|Quick and kind"));
        // Success is read from the latest toast text, polled because the answer comes back
        // asynchronously.
        waitFor(() -> activity.getString(R.string.im_evaluate_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ratingSubmittedOfflineStaysInItsDialog() throws Exception {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.im_menu_end_chat));
        waitFor(() -> dialog("EvaluateDialogFragment") != null);
        DialogFragment rating = dialog("EvaluateDialogFragment");
        rating.getView().findViewById(R.id.ctvYes).performClick();
        ((RatingBar) rating.getView().findViewById(R.id.ratingBar)).setRating(4f);
        // The network is removed only after the form is valid, so the submit itself meets the
        // offline state.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ((AlertDialog) rating.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so any dismissal would already have happened before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is still showing, so an offline submit leaves the rating open.
        assertNotNull(dialog("EvaluateDialogFragment"));
    }

    @Test
    public void functionPanelMailsTheTranscript() throws Exception {
        activity.findViewById(R.id.btnMoreFunction).performClick();
        // The panel fills asynchronously; four functions are awaited before indexing into it.
        waitFor(() -> functions().getChildCount() == 4);
        // the panel's third function: E-mail
        functions().getChildAt(2).findViewById(R.id.lltFunction).performClick();
        waitFor(() -> dialog("EmailDialogFragment") != null);

        DialogFragment mail = dialog("EmailDialogFragment");
        // the visitor's address is filled in
        assertEquals("visitor@example.com", ((EditText) mail.getView().findViewById(R.id.edtContent)).getText().toString());
        ((AlertDialog) mail.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The first mail the server recorded is the one checked.
        waitFor(() -> !server.imSocket().mails().isEmpty());
        JsonObject sent = server.imSocket().mails().get(0);
        assertEquals("visitor@example.com", sent.get("to").getAsString());
        // The mail names this session, and its body holds the agent's greeting from the join.
        assertEquals(session, sent.get("curSessionId").getAsString());
        assertTrue(sent.get("body").getAsString().contains("Hello Visitor, how can we help you?"));
        waitFor(() -> activity.getString(R.string.im_send_email_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void transcriptIsNotMailedToAnInvalidAddress() throws Exception {
        activity.findViewById(R.id.btnMoreFunction).performClick();
        waitFor(() -> functions().getChildCount() == 4);
        functions().getChildAt(2).findViewById(R.id.lltFunction).performClick();
        waitFor(() -> dialog("EmailDialogFragment") != null);
        DialogFragment mail = dialog("EmailDialogFragment");
        ((EditText) mail.getView().findViewById(R.id.edtContent)).setText("visitor.example.com");
        ((AlertDialog) mail.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The address typed above is refused with the no-match toast.
        waitFor(() -> activity.getString(R.string.im_email_no_match).equals(ShadowToast.getTextOfLatestToast()));
        // A short pause gives a mail sent anyway time to reach the server before the record is
        // checked.
        Thread.sleep(200);
        // The check only rules out mails naming this session, not every recorded mail.
        for (JsonObject sent : server.imSocket().mails()) {
            assertFalse(session.equals(sent.get("curSessionId").getAsString()));
        }
    }

    @Test
    public void linkInAnAgentsMessageOpensTheInChatBrowser() throws Exception {
        String page = server.baseUrl() + "/help.html";
        // The agent message carries an HTML link; the screen must render it as a clickable span
        // with the link's text.
        server.imSocket().pushAgentMessage(session, "<a href=\"" + page + "\">Track your parcel</a>");
        waitFor(() -> findText(screen(), "Track your parcel") != null);
        TextView row = (TextView) findText(screen(), "Track your parcel");
        ClickableSpan[] links = ((Spanned) row.getText()).getSpans(0, row.getText().length(), ClickableSpan.class);
        // Exactly one link span in the row; clicking it directly avoids locating it on screen.
        assertEquals(1, links.length);
        links[0].onClick(row);

        // The started intent is read from the application's record rather than launched.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImBrowserActivity.class.getName(), opened.getComponent().getClassName());
        // The browser is built by hand from that intent and must load the link's URL in its
        // WebView.
        ActivityController<ImBrowserActivity> browser = Robolectric.buildActivity(ImBrowserActivity.class, opened).setup();
        try {
            WebView web = browser.get().findViewById(R.id.web_view);
            assertEquals(page, shadowOf(web).getLastLoadedUrl());
        } finally {
            // Torn down in finally so a failed assertion still destroys the browser.
            browser.pause().stop().destroy();
        }
    }

    @Test
    public void pickedPictureIsUploadedAndSentAsAnAttachment() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "parcel.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40×30 PNG in the cache directory gives the upload an actual file to send.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.btnMoreFunction).performClick();
        waitFor(() -> functions().getChildCount() == 4);
        // the panel's second function: Image, which opens the picture selector
        functions().getChildAt(1).findViewById(R.id.lltFunction).performClick();
        // The picture selector never runs; its request is taken from the shadow and answered below
        // with a result that PictureSelector itself builds.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(gallery);
        LocalMedia picked = new LocalMedia();
        picked.setPath(picture.getPath());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));

        // Waits until the visitor's picture row exists and its send type is success.
        waitFor(() -> attachment() != null && attachment().getSendType() == MessagesBean.SEND_SUCCESS);
        // The text is the mark [FJ:id]; dropping the four-character prefix and the closing bracket
        // leaves the id, so [FJ:abc] gives abc.
        String id = attachment().getMessage().substring(4, attachment().getMessage().length() - 1);
        JsonObject stored = null;
        for (JsonObject m : server.imSocket().messages(session)) {
            // Keeps the last server message that has an Attachement array, so the newest
            // attachment is the one checked.
            stored = m.has("Attachement") ? m : stored;
        }
        assertNotNull("no attachment reached the server", stored);
        JsonObject file = stored.getAsJsonArray("Attachement").get(0).getAsJsonObject();
        assertEquals(id, file.get("id").getAsString());
        // The stored file carries a JPEG data-URL thumbnail, though a PNG was picked.
        assertTrue(file.get("thumbnail").getAsString().startsWith("data:image/jpeg;base64,"));
    }

    /** The visitor's picture in the chat: its text is the attachment mark [FJ:id] once the server took it. */
    private MessagesBean attachment() {
        ImMessageAdapter adapter = (ImMessageAdapter) ((XRecyclerView) activity.findViewById(R.id.rv_messages)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MessagesBean message = adapter.getItem(i);
            // The first row whose text starts with the mark counts; rows with no text are skipped.
            if (message != null && message.getMessage() != null && message.getMessage().startsWith("[FJ:")) {
                return message;
            }
        }
        return null;
    }

    private RecyclerView functions() {
        return activity.findViewById(R.id.rv_functions);
    }

    private DialogFragment dialog(String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment whose dialog is gone or hidden counts as no dialog, so waits finish only once
        // it is on screen.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    private View screen() {
        // The window's decor view, so text searches cover the whole window, not only the content
        // view.
        return activity.getWindow().getDecorView();
    }

    private MessagesBean shown(String text) {
        ImMessageAdapter adapter = (ImMessageAdapter) ((XRecyclerView) activity.findViewById(R.id.rv_messages)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MessagesBean message = adapter.getItem(i);
            // Matches the whole message text exactly, not a part of it; null rows are skipped.
            if (message != null && text.equals(message.getMessage())) {
                return message;
            }
        }
        return null;
    }
}
