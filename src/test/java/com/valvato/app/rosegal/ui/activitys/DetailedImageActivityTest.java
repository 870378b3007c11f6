/*
 * Tests the full-screen goods picture viewer. ImageUtils.openImagePreview is called from a bare
 * Activity with three pictures and index 1. The test then builds DetailedImageActivity from the
 * intent that call started and checks its pager and the page indicator.
 */
package com.valvato.app.rosegal.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fz.imageloader.GlobalImageLoader;
import com.rosegal.R;
import com.valvato.app.rosegal.entitys.GoodsPicture;
import com.valvato.app.rosegal.util.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import image.DefaultImageFetcher;

@RunWith(RobolectricTestRunner.class)
public class DetailedImageActivityTest {

    /**
     * Runs before each test, so the viewer's image loading has a fetcher to use.
     */
    @Before
    public void setImageFetcher() {
        // As the application does at start.
        GlobalImageLoader.getInstance().setImageFetcher(new DefaultImageFetcher());
    }

    /** A tapped goods picture opens full screen at its place, and paging moves the indicator. */
    @Test
    public void tappedPictureOpensFullScreenAtItsPlace() {
        Activity goodsPage = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<GoodsPicture> pictures = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String url = "http://127.0.0.1/goods/" + i + ".jpg";
            // Each picture uses the same local URL for all three of its URL arguments and leaves
            // the last two null.
            pictures.add(new GoodsPicture(url, url, url, null, null));
        }
        // Index 1 is zero-based, so the preview should open on the second of the three pictures.
        ImageUtils.openImagePreview(goodsPage, pictures, 1, new View(goodsPage));

        Intent started = shadowOf(goodsPage).getNextStartedActivity();
        assertEquals(DetailedImageActivity.class.getName(), started.getComponent().getClassName());
        DetailedImageActivity viewer = Robolectric.buildActivity(DetailedImageActivity.class, started).setup().get();
        ViewPager pager = viewer.findViewById(R.id.detail_picture_pager);
        TextView indicator = viewer.findViewById(R.id.tv_indicator);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens at index 1, and the indicator counts from one, so it reads 2/3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", indicator.getText().toString());

        pager.setCurrentItem(2);
        // Lets any work the page change posted run before the indicator is read; index 2 then
        // shows as 3/3.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", indicator.getText().toString());
    }
}
