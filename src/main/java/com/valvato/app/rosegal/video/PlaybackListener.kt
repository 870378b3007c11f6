package com.valvato.app.rosegal.video

/**
 * Implementations get the playback events below. onInfo passes its three codes on as raw integers.
 */
interface PlaybackListener {

    /**
     * 视频播放就绪状态回调
     * */
    fun onPrepared()

    /**
     * 播放结束
     * */
    fun onCompletion()

    /**
     * 播放进度回调
     * */
    fun onProgress(duration:Int)

    /**
     * 播放信息回调
     * @param what 错误类型
     * @param extra1 错误信息
     * @param extra2 错误之细节或扩展信息
     * */
    fun onInfo(what:Int, extra1:Int, extra2:Int)

    /**
     * 视频大小发生变化的回调
     * @param width 视频宽度
     * @param height 视频高度
     * */
    fun onVideoSizeChanged(width:Int, height:Int)
}
