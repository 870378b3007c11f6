/*
 * The report screen is opened through its own launch helper from a bare activity. The intent that
 * helper starts is fed to a new controller, so the arguments 2 and "7" reach the screen exactly as
 * launch packs them. isFinishing tells whether the screen closed: it must be false after the empty
 * submit and true once a reason is picked.
 */
package com.valvato.app.rosegal.mvvm.community.report;

import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static com.valvato.app.rosegal.mvvm.login.Shopper.findText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The report screen of a post lists the backend's reasons; submitting without a reason stays on
 * the screen, submitting with one sends the report and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserReviewReportActivityTest extends BackendCase {

    @Test
    public void reportWithAReasonIsSentAndClosesTheScreen() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserReviewReportActivity.launch(from, 2, "7");
        UserReviewReportActivity report = Robolectric.buildActivity(UserReviewReportActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().visible().get();
        settle();

        // A submit before any reason is picked must leave the screen open.
        report.findViewById(R.id.tv_submit).performClick();
        settle();
        assertFalse(report.isFinishing());

        // findText searches the whole window for the reason labelled Spam, which comes from the
        // backend's list.
        View spam = findText(report.getWindow().getDecorView(), "Spam");
        assertNotNull("the backend's reasons are not listed", spam);
        spam.performClick();
        report.findViewById(R.id.tv_submit).performClick();
        settle();
        assertTrue("the report was not accepted", report.isFinishing());
    }
}
