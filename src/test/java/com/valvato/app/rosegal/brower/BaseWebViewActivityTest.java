package com.valvato.app.rosegal.brower;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
}
