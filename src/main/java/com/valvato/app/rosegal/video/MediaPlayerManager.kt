/*
 * Wraps one Android MediaPlayer behind the VideoPlayer interface and forwards its events to a
 * PlaybackListener. The player and its callbacks are built in init. setVideoPath calls
 * prepareAsync, so media info arrives later through onInfo. start, pause and seekTo then drive
 * playback, and a one-second timer reports duration and position while playing.
 */
package com.valvato.app.rosegal.video

import android.content.Context
import android.media.MediaPlayer

class MediaPlayerManager(
    private val context: Context,
    val listener: PlaybackListener
) : VideoPlayer {

    private lateinit var mediaPlayer: MediaPlayer
    private val timerManager = TimerManager()

    init {
        initPlayer()
    }

    override fun getMediaPlayer(): MediaPlayer = mediaPlayer

    private fun initPlayer() {
        mediaPlayer = MediaPlayer().apply {
            setOnPreparedListener {
                // Duration and video size are read here because they are only valid once
                // preparation finishes.
                listener.onInfo(duration, videoWidth, videoHeight)
            }
            setOnCompletionListener { listener.onCompletion() }
            setOnErrorListener { mp, what, extra ->
                // reset() takes the failed player back to the idle state that setDataSource needs.
                mp.reset()
                listener.onPrepared()
                // Returning true means the error is handled here, so MediaPlayer does not also
                // invoke the completion listener.
                true
            }
            // MediaPlayer gives percent as the buffered share of the media, from 0 to 100.
            setOnBufferingUpdateListener { mp, percent ->
                listener.onProgress(percent)
            }
        }
    }

    override fun setVideoPath(url: String) {
        // A playing player is stopped and reset first so that setDataSource can be called again.
        if (isPlaying()) resetPlayer()
        mediaPlayer.setDataSource(url)
        mediaPlayer.prepareAsync()
    }

    override fun isPlaying(): Boolean = mediaPlayer.isPlaying

    fun resetPlayer() {
        mediaPlayer.stop()
        mediaPlayer.reset()
    }

    override fun pause() = mediaPlayer.pause()

    override fun release() {
        mediaPlayer.release()
        timerManager.cancel()
    }

    override fun seekTo(position: Int) = mediaPlayer.seekTo(position)

    override fun start() {
        // Returning early when already playing skips both the start call and scheduling another
        // timer.
        if (isPlaying()) return
        mediaPlayer.start()
        scheduleTimeUpdates()
    }

    // Reports duration and current position every second while playing
    private fun scheduleTimeUpdates() {
        timerManager.startTimer(1000L) {
            // Timer ticks that arrive while the player is paused or stopped report nothing.
            if (isPlaying()) {
                listener.onVideoSizeChanged(
                    mediaPlayer.duration,
                    mediaPlayer.currentPosition
                )
            }
        }
    }
}
