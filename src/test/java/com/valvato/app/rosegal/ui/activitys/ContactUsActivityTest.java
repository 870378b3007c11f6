/*
 * Drives the contact screen through Robolectric. It clicks the phone number and reads the dial
 * intent the activity started. It then clicks the message button and reads the next started
 * intent, which must be a view intent naming the Messenger package.
 */
package com.valvato.app.rosegal.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rosegal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The contact page dials the hotline, and without Messenger installed its Messenger button leads
 * to Messenger's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Test
    public void dialsTheHotlineAndLeadsToMessengerInTheStore() {
        // Closing the controller at the end of the try block winds the activity down, even when an
        // assertion throws first.
        try (ActivityController<ContactUsActivity> controller = Robolectric.buildActivity(ContactUsActivity.class).setup()) {
            ContactUsActivity activity = controller.get();

            activity.findViewById(R.id.tv_phone_one).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so the later read
            // sees only what the second click started.
            Intent dial = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:18005550100", dial.getDataString());

            activity.findViewById(R.id.btn_message_us).performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // Robolectric's package manager has no Messenger installed, so the click has to take
            // the store route; the data string doubles as the failure message.
            assertTrue(store.getDataString(), store.getDataString().contains("com.facebook.orca"));
        }
    }
}
