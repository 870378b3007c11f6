package com.valvato.app.rosegal.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rosegal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ProductVideoActivityTest {

    /** Play loads the goods video and starts it once it is prepared. */
    @Test
    public void playLoadsTheVideoAndStartsIt() {
        String url = "http://127.0.0.1/goods/1001.mp4";
        // The device's media engine: a 65-second video at this address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductVideoActivity.class)
                .putExtra("video_url", url);
        // Created and started only: the host's SurfaceView has no surface to resume onto.
        ProductVideoActivity activity = Robolectric.buildActivity(ProductVideoActivity.class, intent).create().start().get();

        activity.findViewById(R.id.btn_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SeekBar progress = activity.findViewById(R.id.sb_progress);
        assertEquals(65000, progress.getMax());
        assertEquals(View.GONE, activity.findViewById(R.id.lot_loading).getVisibility());
        assertEquals("00:00/01:05", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
    }
}
