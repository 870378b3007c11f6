/*
 * The activity is built inside try-with-resources so its controller is closed at the end. The main
 * looper is drained before the list is read. The RecyclerView is then measured and laid out by
 * hand, since without a size it creates no row views and findViewHolderForAdapterPosition would
 * have nothing to click.
 */
package com.valvato.app.rosegal.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.util.GroupSettings;

import app.currency.AppSettingsCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The language picker lists the languages; picking French and pressing use stores it and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Test
    public void choosingALanguageStoresItAndCloses() {
        try (ActivityController<LanguageActivity> controller = Robolectric.buildActivity(LanguageActivity.class).setup()) {
            LanguageActivity activity = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(R.id.rv_lang);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Two entries, so adapter position 1 is the second language, the one the checks below
            // expect to be French.
            assertEquals(2, list.getAdapter().getItemCount());

            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            activity.findViewById(R.id.btn_use).performClick();

            // The choice must show up in two places: the stored position 1 and the language code
            // held by the settings cache.
            assertEquals(1, (int) GroupSettings.getValue("group_setting", "language_array_position", 0));
            assertEquals("fr", AppSettingsCache.INSTANCE.getLanguageCode());
            assertTrue(activity.isFinishing());
        }
    }
}
