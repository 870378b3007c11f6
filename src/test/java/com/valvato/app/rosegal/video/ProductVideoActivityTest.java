package com.valvato.app.rosegal.video;

import static com.valvato.app.rosegal.mvvm.login.Screens.started;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.mvvm.login.BackendCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductVideoActivityTest extends BackendCase {

    /** The goods with a video shows it among its pictures; a tap on it opens the player on its address, which plays it. */
    @Test
    public void goodsVideoPlaysFromItsDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", "104");
        FragmentActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().visible().get();
        settle();
        RecyclerView pictures = page.findViewById(R.id.rv_pictures);
        assertEquals(2, pictures.getAdapter().getItemCount());
        pictures.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent video = started(page, ProductVideoActivity.class);
        assertNotNull("the video picture opens no player", video);
        String url = video.getStringExtra("video_url");
        assertEquals(server.baseUrl() + "/video/goods/104.mp4", url);
        // The device's media engine: the 12-second video at this address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(12000, 0));
        ProductVideoActivity player = Robolectric.buildActivity(ProductVideoActivity.class, video).create().start().get();
        player.findViewById(R.id.btn_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12000, ((SeekBar) player.findViewById(R.id.sb_progress)).getMax());
    }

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

    /** A video whose loading fails leaves the loading state: play shows again, and a tap loads it once more. */
    @Test
    public void aVideoThatFailsToLoadCanBePlayedAgain() {
        String url = "http://127.0.0.1/goods/1002.mp4";
        // The device's media engine: a 20-second video at this address, ready one second after it is asked for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(20000, 1000));
        List<ShadowMediaPlayer> engines = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, engine) -> engines.add(engine));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductVideoActivity.class)
                .putExtra("video_url", url);
        ProductVideoActivity activity = Robolectric.buildActivity(ProductVideoActivity.class, intent).create().start().get();

        activity.findViewById(R.id.btn_play).performClick();
        // the connection drops while the video loads
        engines.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals(View.GONE, activity.findViewById(R.id.lot_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(20000, ((SeekBar) activity.findViewById(R.id.sb_progress)).getMax());
    }
}
