package com.valvato.app.rosegal.brower;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The H5 container opens a page of the app's hosts, and the page's webaction://addtocart command
 * puts the goods in the bag on the shop API, the answer going back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest extends BackendCase {

    @Test
    public void loadsThePageAndItsAddToCartCommandReachesTheBag() throws Exception {
        String page = server.baseUrl() + "/m-help.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("WEB_VIEW_URL", page)
                .putExtra("WEB_VIEW_TITLE", "Help");
        try (ActivityController<BaseWebViewActivity> controller = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup()) {
            WebView webView = controller.get().findViewById(R.id.progress_WebView);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page + "?is_app=1", shadowOf(webView).getLastLoadedUrl());

            assertTrue(shadowOf(webView).getWebViewClient()
                    .shouldOverrideUrlLoading(webView, "webaction://addtocart?goodsId=101&num=2&callback=cartDone"));
            waitFor(() -> "javascript:cartDone('0')".equals(shadowOf(webView).getLastLoadedUrl()));
        }
    }

    /** When the shopper refuses the photo permission, the page's file input gets its answer (none) and works again. */
    @Test
    public void aRefusedPhotoPermissionAnswersThePagesFileInput() throws Exception {
        assertFileInputGetsNoAnswer(false);
    }

    /** A photo permission request that the system interrupts (empty result arrays) grants nothing: the file input gets no answer. */
    @Test
    public void anInterruptedPhotoPermissionRequestAnswersThePagesFileInput() throws Exception {
        assertFileInputGetsNoAnswer(true);
    }

    /** Opens the page's file input, picks the camera and answers the permission request refused, or interrupted. */
    private void assertFileInputGetsNoAnswer(boolean interrupted) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("WEB_VIEW_URL", server.baseUrl() + "/m-help.html")
                .putExtra("WEB_VIEW_TITLE", "Help");
        try (ActivityController<BaseWebViewActivity> controller = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup()) {
            WebView webView = controller.get().findViewById(R.id.progress_WebView);
            List<Uri[]> answers = new ArrayList<>();
            shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null);
            ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            sources.performItemClick(sources.getAdapter().getView(0, null, sources), 0, 0);
            shadowOf(Looper.getMainLooper()).idle();

            Fragment request = controller.get().getSupportFragmentManager().findFragmentByTag("DslPermissionFragment");
            String[] asked = interrupted ? new String[0] : request.getArguments().getStringArray("permissions");
            int[] refused = new int[asked.length];
            Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
            request.onRequestPermissionsResult(0x5a, asked, refused);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("the file input got no answer", 1, answers.size());
            assertNull(answers.get(0));
        }
    }
}
