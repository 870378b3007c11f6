package com.valvato.app.rosegal.video

import android.media.MediaPlayer

/**
 * getMediaPlayer may return null, so callers must check before using the underlying MediaPlayer.
 */
interface VideoPlayer {
    /**
     * 释放MediaPlayer资源
     * */
    fun release()

    /**
     * 开始播放视频
     * */
    fun start()

    /**
     * 暂停播放视频
     * */
    fun pause()

    /**
     * 设置视频路径
     * @param path 视频路径
     * */
    fun setVideoPath(path: String)

    /**
     * 跳转视频播放位置
     * @param position 视频播放位置
     * */
    fun seekTo(position: Int)

    /**
     * 查看视频是否正在播放
     * */
    fun isPlaying():Boolean

    /**
     * 获取MediaPlayer
     * */
    fun getMediaPlayer(): MediaPlayer?
}
