/*
 * Runs countdown and repeating timers as coroutines on the main dispatcher, all children of one
 * SupervisorJob, so their callbacks run on the main thread. Each start call launches its own
 * coroutine, and cancel() stops all of them at once; because the job stays cancelled, timers
 * started afterwards never run.
 */
package com.valvato.app.rosegal.video

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TimerManager: CoroutineScope {
    // Job是协程的句柄，在此用于生命周期的管理。
    private val job = SupervisorJob()

    // 取消由此启动的所有协程
    fun cancel() {
        job.cancel()
    }

    // CoroutineScope要求提供协程运行上下文(称为协程的上下文)，其中就包含协程的句柄Job
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    // 倒计时计时器，
    // duration:总倒计时时间， onTick:倒计时时间间隔回调方法， onFinished:倒计时结束回调方法
    fun startCountDownTimer(duration: Long, onTick: (Long) -> (Unit),
                            onFinished: () -> (Unit)) {
        launch {
            var currentTime = duration
            // 只有在协程活跃且倒计时未完成时继续
            while (isActive && currentTime > 0L) {
                delay(1000L) // 倒计时时间间隔，1000L为1000ms=1s
                // Steps are exactly 1000 ms, so a duration of 2500 ticks 1500, 500 and -500 and
                // then calls onFinished, while a duration of 0 or less never enters the loop and
                // fires neither callback.
                currentTime -= 1000
                onTick(currentTime)

                // 在最后的时间倒计时完成时执行
                if (currentTime <= 0L) {
                    onFinished()
                }
            }
        }
    }

    // 非倒计时计时器，一直循环返回的计时器
    // interval:循环时间间隔， onTick：返回回调
    fun startTimer(interval:Long, onTick:() -> (Unit)) {
        launch {
            while (isActive) {
                delay(interval)
                onTick()
            }
        }
    }
}
