/*
 * Reports where the current wall-clock time falls against a countdown window. The begin and end
 * times are treated as seconds and scaled by 1000 to compare with System.currentTimeMillis. The
 * remaining-time methods go negative once that moment has passed.
 */
package app.galvinex.bean;

import android.os.SystemClock;

import com.google.gson.annotations.SerializedName;

public class CountdownInfo {
    @SerializedName("tsk_begin_time")
    private long start_time;
    @SerializedName("tsk_end_time")
    private long end_time;

    private long elapsedRealTime = SystemClock.elapsedRealtime();

    public long getRemainingMillis() {
        return getMillisUntilEnd();
    }

    public long getMillisUntilStart() {
        return start_time * 1000 - System.currentTimeMillis();
    }

    public long getMillisUntilEnd() {
        return end_time * 1000 - System.currentTimeMillis();
    }

    public boolean isEnded() {
        return System.currentTimeMillis() >= end_time * 1000;
    }

    public boolean isRunning() {
        long now = System.currentTimeMillis();
        // Strict bounds: at exactly the start instant, neither isNotStarted nor isRunning is true.
        return now > start_time * 1000 && now < end_time * 1000;
    }

    public boolean isNotStarted() {
        return System.currentTimeMillis() < start_time * 1000;
    }
}
