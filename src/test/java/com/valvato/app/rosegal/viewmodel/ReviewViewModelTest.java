package com.valvato.app.rosegal.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.valvato.app.rosegal.mvvm.login.Shopper;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A signed-in user writes a review with text through the review view model; the review then
 * lists in the user's own reviews.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewViewModelTest {

    private static BackendServer server;

    /** Before the application starts, so that its hosts point at the stand-in. */
    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        Shopper.signIn(server, new JSONObject().put("email", "rita@example.com").put("password", "secret1").put("nickName", "Rita"));
    }

    private static <T> T await(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 100 && data.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return data.getValue();
    }

    @Test
    public void writtenReviewListsInMyReviews() throws Exception {
        ReviewViewModel writer = new ReviewViewModel();
        writer.writeReview("101", "Soft fabric, true to size", null, null, null, null, null, null, 5,
                false, 0, 0, 0, 0, 0, 0, null);
        assertNotNull(await(writer.getReviewResultBean()));
        assertEquals(0, writer.getReviewResultBean().getValue().getStatus());

        ReviewViewModel mine = new ReviewViewModel();
        mine.requestMyReviewList(1, 20);
        String my = await(mine.getReviewListReuslt());
        assertTrue(my, new JSONObject(my).getJSONArray("list").toString().contains("Soft fabric, true to size"));
    }
}
