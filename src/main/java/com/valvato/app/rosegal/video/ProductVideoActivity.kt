/*
 * Plays one video, whose URL comes from the "video_url" intent extra, in a SurfaceView with play
 * buttons, a seek bar, an elapsed/total time label, a controller that hides itself and a
 * portrait/landscape full-screen toggle. Taps on either play button go through togglePlay, which
 * on first use hands the URL to the VideoPlayer and shows a loading animation. The
 * PlaybackListener callbacks then store the duration and video size, size the surface, start
 * playback and schedule hiding the controller. togglePlay and the listener share the sourceLoaded
 * and playRequested flags, which decide whether a tap loads, pauses, resumes or is ignored. The
 * player's MediaPlayer gets the surface from the SurfaceHolder callback or from onResume,
 * whichever sees a valid surface first.
 */
package com.valvato.app.rosegal.video

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.SeekBar
import app.binding.VideoPlayerBinding
import com.fz.common.view.utils.setDebouncedClickListener
import com.valvato.app.rosegal.base.RGBaseActivity
import app.utils.LogUtil
import com.valvato.app.rosegal.util.NetworkUtils
import com.valvato.app.rosegal.util.RushBuyUtil
import com.valvato.app.rosegal.util.DeviceUtil
import com.rosegal.R

class ProductVideoActivity : RGBaseActivity() {

    private var videoUrl: String? = null

    private val playerListener: PlaybackListener = object : PlaybackListener { // 匿名类：实现PlaybackListener接口 使用 object : 创建接口的匿名实现类
        override fun onPrepared() { // 重写：监听播放异常 override关键字向父类/接口实现或者重写方法
            LogUtil.logDebug(logTag, "播放异常") // 打印：播放异常日志
            // The player was reset, so the next play request loads the source again.
            playRequested = false
            sourceLoaded = false
            // Hides the loading animation and shows the big play button with play icons, so the
            // next tap reloads the URL through togglePlay.
            binding.lotLoading.visibility = View.GONE
            binding.btnPlay.visibility = View.VISIBLE
            binding.btnPlay.setImageResource(R.drawable.ic_video_play)
            binding.btnPlaySmall.setImageResource(R.drawable.ic_video_play_small)
        }

        override fun onCompletion() { // 重写：监听播放完成
            LogUtil.logDebug(logTag, "播放完成") // 打印：播放完成日志
            togglePlay() // 调用：切换播放状态
        }

        override fun onVideoSizeChanged(width: Int, height: Int) { // 重写：监听播放进度（总时长, 当前进度）
            updateProgress(width, height) // 调用：更新播放进度 将总时长和当前进度传递给外部类的updateProgress方法处理

            LogUtil.logDebug(logTag, "播放进度（$width）_$height") // 打印：播放进度日志
        }

        override fun onInfo(duration: Int, what: Int, extra: Int) { // 重写：监听视频资源准备完成
            LogUtil.logDebug(logTag, "资源准备完成") // 打印：资源准备完成日志

            // The same value becomes the seek bar maximum, so seek bar positions passed to seekTo
            // use the duration's unit.
            this@ProductVideoActivity.duration = duration // 赋值：在Kotlin中，this@OuterClassName用于从内部类访问外部类实例的标签引用
            playRequested = false // 赋值：重置播放请求状态
            // what and extra are kept as the video width and height that updateVideoLayout divides
            // to get the aspect ratio.
            videoWidth = what // 赋值：更新视频宽度
            videoHeight = extra // 赋值：更新视频高度
            binding.sbProgress.max = duration // 设置：进度条最大值
            binding.lotLoading.visibility = View.GONE // 设置：加载动画隐藏

            // Nothing here runs once the player is null. Otherwise the surface is resized, the
            // label shows zero against the full duration, playback starts and the controller is
            // scheduled to hide.
            player?.let {
                updateVideoLayout() // 方法调用：更新视频播放布局
                updateProgress(duration, 0) // 方法调用：更新视频播放进度
                it.start() // 方法调用：开始播放视频
                hideControllerLater() // 方法调用：延时隐藏控制器
            }
        }

        override fun onProgress(percent: Int) { // 重写：监听缓冲进度
            LogUtil.logDebug(logTag, "缓冲中...$percent") // 打印：缓冲进度
        }
    }

    private var hideControlsTimer: TimerManager? = null
    private lateinit var binding: VideoPlayerBinding
    private var player: VideoPlayer? = null
    private var duration = 0
    private var videoWidth = 0
    private var videoHeight = 0
    private var playRequested = false // 是否已请求播放、正在准备视频资源。为true时隐藏播放按钮。
    private var sourceLoaded = false // 视频资源是否已设置给播放器。
    private var fullScreen = false
    private var surfaceReady = false
    private val logTag = "Player" // 定义常量：日志标签类型

    override fun getLayoutId(): Int { // 重写：获取布局ID
        return R.layout.activity_product_video
    }

    override fun onCreate(savedInstanceState: Bundle?) { // 重写：Activity创建生命周期
        super.onCreate(savedInstanceState)

        // From API 30 the status bar is hidden through the insets controller. Older versions set
        // FLAG_FULLSCREEN on the window instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        binding = VideoPlayerBinding.bind(findViewById(R.id.root)) // 绑定视图：将根布局与绑定对象关联
        player = MediaPlayerManager(this, playerListener) // 创建播放器管理器实例，传入当前上下文和播放器监听器

        // With no extra, videoUrl stays null and togglePlay returns at once, so no button can
        // start playback.
        videoUrl = intent?.getStringExtra("video_url")

        bindListeners() // 方法调用：绑定事件监听器
    }

    private fun bindListeners() { // 定义方法：绑定所有监听器
        binding.btnPlay.setDebouncedClickListener {
            togglePlay()
        }

        binding.btnPlaySmall.setDebouncedClickListener {
            // Forwards to the big button, so both buttons share the one togglePlay path and its
            // guards.
            binding.btnPlay.performClick()
        }

        binding.btnClose.setDebouncedClickListener {
            // In full screen, close first returns to portrait. Only a second tap finishes the
            // activity.
            if (fullScreen) {
                setFullScreen(false)
            } else {
                finish()
            }
        }

        binding.btnFull.setDebouncedClickListener {
            setFullScreen(!fullScreen)
        }

        binding.root.setDebouncedClickListener {
            toggleControllerVisibility()
        }

        binding.svVideo.holder.addCallback(object : SurfaceHolder.Callback {

            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceReady = true

                // Attaches the surface if the player already exists. onResume does the same when
                // the surface was valid before this callback ran.
                player?.getMediaPlayer()?.setDisplay(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {

                surfaceReady = false
            }
        })


        binding.sbProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Each user drag step pauses, so the video doesn't run on while the thumb moves.
                if (fromUser) player?.pause()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

                // On release the player seeks to the thumb position and starts again, even if it
                // was paused before the drag.
                player?.seekTo(seekBar.progress)
                player?.start()
            }
        })
    }


    private fun updateVideoLayout() {
        try {
            // In full screen the screen height and width are swapped to match the landscape layout
            // requested in setFullScreen.
            var width =
                if (fullScreen) DeviceUtil.getScreenHeight() else DeviceUtil.getScreenWidth()
            var height =
                if (fullScreen) DeviceUtil.getScreenWidth() else DeviceUtil.getScreenHeight()

            val videoAspectRatio = videoWidth.toFloat() / videoHeight
            val screenAspectRatio = width.toFloat() / height.toFloat()

            // A video wider than the screen keeps the full width and shrinks its height. Otherwise
            // it keeps the full height and narrows. Example: screen 1080x1920 and video 1920x1080
            // give ratios 0.5625 and 1.78, so the height becomes 1080 / 1.78 ≈ 607. In full
            // screen, 1920x1080 gives equal ratios, so the width becomes 1080 * 1.78 ≈ 1920.
            if (videoAspectRatio > screenAspectRatio) {
                height = (width / videoAspectRatio).toInt()
            } else {
                width = (height * videoAspectRatio).toInt()
            }


            binding.svVideo.layoutParams.width = width
            binding.svVideo.layoutParams.height = height

            binding.svVideo.requestLayout()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setFullScreen(fullScreen: Boolean) {
        // updateVideoLayout reads this field, so it must be set before the layout update at the
        // end.
        this.fullScreen = fullScreen
        val screenOrientation = if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }


        requestedOrientation = screenOrientation



        binding.btnFull.setImageResource(
            if (fullScreen) R.drawable.ic_video_full_reset
            else R.drawable.ic_video_full
        )
        updateVideoLayout()
    }

    private fun toggleControllerVisibility() {
        // visible holds the new state: true when the controller was hidden.
        val visible = binding.groupController.visibility != View.VISIBLE
        binding.groupController.visibility = if (visible) View.VISIBLE else View.GONE
        // The big play button stays hidden while a load is pending, so it can't be tapped during
        // preparation.
        binding.btnPlay.visibility = if (visible && !playRequested) View.VISIBLE else View.GONE
        hideControllerLater()
    }

    private fun togglePlay() {
        val url = videoUrl
        if (url.isNullOrEmpty()) return
        // Taps are ignored between setVideoPath and the listener clearing playRequested, so the
        // path is never set twice for one load.
        if (playRequested) return

        player?.run {
            if (sourceLoaded) { // 检查：视频资源是否已设置。资源一次性加载 结合sourceLoaded的条件判断
                // Once loaded, each call flips between pause and start based on isPlaying, and the
                // icons are set to match the new state.
                if (isPlaying()) {
                    pause()
                    binding.btnPlay.setImageResource(R.drawable.ic_video_play)
                    binding.btnPlaySmall.setImageResource(R.drawable.ic_video_play_small)
                } else {
                    start()
                    binding.btnPlay.setImageResource(R.drawable.ic_video_stop)
                    binding.btnPlaySmall.setImageResource(R.drawable.ic_video_stop_small)
                }
            } else {
                // The path is set once per activity, and again after a playback error. Later calls
                // only pause or resume.
                setVideoPath(url)
                sourceLoaded = true // 赋值：标记资源已设置
                playRequested = true // 赋值：播放已请求
                binding.btnPlay.setImageResource(R.drawable.ic_video_stop) // 设置：按钮图标为暂停
                binding.btnPlaySmall.setImageResource(R.drawable.ic_video_stop_small) // 设置：小按钮图标为暂停
                binding.lotLoading.visibility = View.VISIBLE // 设置：加载动画显示
                binding.btnPlay.visibility = View.GONE // 设置：播放按钮隐藏
            }
        }
    }

    private fun hideControllerLater() {
        // Only schedules a hide while the controller is shown. Calls made while it is hidden do
        // nothing.
        if (binding.groupController.visibility == View.VISIBLE) {
            hideControlsTimer?.cancel()
            // The earlier timer is cancelled and then replaced. The trailing block of the new one
            // hides the controller group and the big play button after the 3000 ms value passed
            // in.
            hideControlsTimer = TimerManager().also {
                it.startCountDownTimer(3000L, {}) {
                    binding.groupController.visibility = View.GONE
                    binding.btnPlay.visibility = View.GONE
                }
            }
        }
    }

    private fun updateProgress(duration: Int, playTime: Int) { // 定义方法：更新播放进度和时间显示
        try {
            binding.sbProgress.progress = playTime // 设置：进度条当前进度
            // Integer division drops the remainder, so 125999 becomes 125 before formatting. The
            // label reads elapsed, then total, split by a slash.
            val durStr = RushBuyUtil.formatSeconds(duration / 1000) // 调用：将总时长从毫秒转换为秒并格式化
            val runStr = RushBuyUtil.formatSeconds(playTime / 1000) // 调用：将当前播放时间从毫秒转换为秒并格式化
            binding.tvTime.text = "$runStr/$durStr" // 设置：时间文本，格式为"当前时间/总时长"
        } catch (e: Exception) { // 捕获：异常处理
            e.printStackTrace() // 打印：异常堆栈跟踪
        }
    }

    override fun onDestroy() { // 重写：Activity销毁生命周期
        // The timer is cancelled before the player is released, so its block isn't left pending
        // when the activity goes away.
        hideControlsTimer?.cancel()
        hideControlsTimer = null
        player?.release() // 方法调用：释放播放器资源
        super.onDestroy() // 调用：父类onDestroy方法
    }

    override fun onPause() {
        super.onPause()

        // Playback stops whenever the activity leaves the foreground. onResume resumes it only on
        // Wi-Fi.
        player?.pause()
    }

    override fun onResume() {
        super.onResume()

        // Covers a surface that is already valid on resume but has not been attached through
        // surfaceCreated.
        if (!surfaceReady) {
            val surface = binding.svVideo.holder.surface
            if (surface.isValid) {
                surfaceReady = true
                player?.getMediaPlayer()?.setDisplay(binding.svVideo.holder)
            }
        }

        if (NetworkUtils.isWifiConnected()) {
            // Simulates a tap, so Wi-Fi resumes take the same togglePlay path: loading on first
            // use, then pausing or resuming, or nothing while a load is pending.
            binding.btnPlay.performClick()
        }
    }
}
