package com.valvato.app.rosegal.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Counts [times] steps of [delayMillis] on the main thread while the owner lives: [onStart] at
 * once, then [onTick] after each step with the steps left (times - 1 down to 0), then [onFinish].
 * Nothing more runs once the owner is destroyed.
 */
fun LifecycleOwner.countDown(
    times: Int,
    delayMillis: Long = 1000,
    onStart: () -> Unit = {},
    onTick: (Int) -> Unit = {},
    onFinish: () -> Unit = {}
): Job = lifecycleScope.launch {
    onStart()
    for (left in times - 1 downTo 0) {
        delay(delayMillis)
        onTick(left)
    }
    onFinish()
}
