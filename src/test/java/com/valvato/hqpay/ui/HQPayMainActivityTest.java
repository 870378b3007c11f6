/*
 * Drives the payment cashier under Robolectric. setUp initialises HQPayManager with an order pay
 * URL on a local address. openPayPage feeds PayApi.handlePayResult a reply carrying a redirect URL
 * and builds the HQPayRunActivity that the cashier starts for a result. follow asks that page's
 * WebViewClient whether it takes over a URL. The tests check four things: the result path finishes
 * the page and then the cashier with code 0 and that URL; a cancel finishes the page with
 * RESULT_CANCELED; an app link is started unchanged; and a reply that is not JSON reaches onError.
 */
package com.valvato.hqpay.ui;

import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.config.HQPayManager;
import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.model.PayInfoBean;
import com.valvato.hqpay.utils.UrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.http.ResultCallback;

import java.io.IOException;
import java.net.InetSocketAddress;

import payment.api.PayApi;

/**
 * A pay reply that redirects opens the pay page; the page's result path hands the URL back through
 * the cashier to the order flow, while a cancel hands back nothing and leaving the cashier reports
 * the order as not paid.
 */
@RunWith(RobolectricTestRunner.class)
public class HQPayMainActivityTest {
    // nothing listens there: the cashier API cannot be reached
    private static final String HOST = "http://127.0.0.1:9/";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        HQPayConfig config = HQPayConfig.newBuilder()
                .setSoaRequestUrl(HOST + "payment/P1.html?token=t1&parentOrderSn=P1")
                .setAppName("shopapp")
                .build();
        // The pay URL set here carries token t1 and order P1. Later tests call init again to point
        // the cashier at another address.
        HQPayManager.init(context, config);
    }

    /** The pay page the reply asks for, started by the cashier for its result. */
    private HQPayRunActivity openPayPage(HQPayMainActivity cashier) {
        PayInfoBean reply = new PayInfoBean();
        reply.redirectUrl = HOST + "payment/P1.html";
        // Response code 0 with a redirect URL leads the cashier to start the pay page for a
        // result, and the shadow then returns that intent so the page can be built from it.
        PayApi.handlePayResult(cashier, new BaseResponse(0, ""), reply, "PAYPAL", "USD", null);
        Intent started = shadowOf(cashier).getNextStartedActivityForResult().intent;
        assertEquals(HQPayRunActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(HQPayRunActivity.class, started).setup().get();
    }

    private static boolean follow(Activity page, String url) {
        WebView webView = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A return of true means the client handled the URL itself instead of letting the WebView
        // load it; this tells the result and cancel paths apart from an ordinary link.
        return client.shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void resultPathOfThePayPageEndsTheCashierWithItsUrl() {
        // the cashier API lives on the host (and port) of the order's pay URL
        assertEquals(HOST, UrlConfig.getBaseUrl());
        HQPayMainActivity cashier = Robolectric.buildActivity(HQPayMainActivity.class).setup().get();
        HQPayRunActivity page = openPayPage(cashier);

        String resultUrl = HOST + "payment/result?order_sn=P1";
        assertTrue(follow(page, resultUrl));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // Robolectric does not pass the page's result to the cashier by itself, so receiveResult
        // delivers RESULT_OK to the cashier for the intent it started.
        shadowOf(cashier).receiveResult(shadowOf(cashier).peekNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(cashier.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cashier).getResultCode());
        // payResultCode 0 here, against 200 when the cashier is left with back, tells a finished
        // pay page apart from an abandoned cashier.
        assertEquals(0, HQPayManager.getPayResult().payResultCode);
        assertEquals(resultUrl, HQPayManager.getPayResult().payResultUrl);
    }

    @Test
    public void cancelledPageLeavesTheOrderUnpaid() {
        HQPayMainActivity cashier = Robolectric.buildActivity(HQPayMainActivity.class).setup().get();
        HQPayRunActivity page = openPayPage(cashier);

        assertTrue(follow(page, HOST + "paypal/cancel"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // an ordinary page link stays in the page
        HQPayRunActivity other = openPayPage(cashier);
        assertFalse(follow(other, HOST + "payment/P1.html?step=2"));
        assertFalse(other.isFinishing());

        // Going back with no page result still finishes the cashier with RESULT_OK, but it sets
        // payResultCode 200, the not-paid code read from HQPayManager.
        cashier.onBackPressed();
        assertTrue(cashier.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cashier).getResultCode());
        assertEquals(200, HQPayManager.getPayResult().payResultCode);
    }

    @Test
    public void paymentAppLinkKeepsItsEncodedReturnUrl() {
        HQPayMainActivity cashier = Robolectric.buildActivity(HQPayMainActivity.class).setup().get();
        HQPayRunActivity page = openPayPage(cashier);

        // The started intent's data string is compared with the link character for character, so
        // its percent escapes and plus sign must pass through untouched.
        String appLink = "walletpay://pay?return_url=https%3A%2F%2Fshop.example%2Fback%3Fa%3D1%26b%3D2&memo=a+b";
        assertTrue(follow(page, appLink));
        assertEquals(appLink, shadowOf(page).getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void aReplyThatIsNotJsonEndsTheRequestWithAnError() throws Exception {
        // Port 0 lets the system pick a free port. The handler answers every path with status 200
        // and an HTML body, so the reply cannot parse as JSON.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>Sign in to the network</html>".getBytes());
            exchange.close();
        });
        portal.start();
        // Calling init again points the cashier API at this server, since the API base follows the
        // host and port of the pay URL.
        HQPayManager.init(context, HQPayConfig.newBuilder().setAppName("shopapp")
                .setSoaRequestUrl("http://127.0.0.1:" + portal.getAddress().getPort() + "/payment/P1.html?token=t1").build());
        IOException[] error = new IOException[1];
        PayApi.queryPayResult("t1", "P1", new ResultCallback<String>() {
            public void onSuccess(BaseResponse response, String data) {
            }

            public void onError(IOException e) {
                error[0] = e;
            }
        });
        // settle lets the request run and its callback come back before the server is stopped and
        // the error is checked.
        settle();
        portal.stop(0);
        assertNotNull("the request's caller never hears of it", error[0]);
    }
}
