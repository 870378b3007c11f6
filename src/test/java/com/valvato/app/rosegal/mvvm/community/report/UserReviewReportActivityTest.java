package com.valvato.app.rosegal.mvvm.community.report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rosegal.R;

import backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The report screen of a post lists the backend's reasons; submitting without a reason stays on
 * the screen, submitting with one sends the report and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserReviewReportActivityTest {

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

    @Test
    public void reportWithAReasonIsSentAndClosesTheScreen() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserReviewReportActivity.launch(from, 2, "7");
        UserReviewReportActivity report = Robolectric.buildActivity(UserReviewReportActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().visible().get();
        settle();

        report.findViewById(R.id.tv_submit).performClick();
        settle();
        assertFalse(report.isFinishing());

        View spam = findText(report.getWindow().getDecorView(), "Spam");
        assertNotNull("the backend's reasons are not listed", spam);
        spam.performClick();
        report.findViewById(R.id.tv_submit).performClick();
        settle();
        assertTrue("the report was not accepted", report.isFinishing());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
