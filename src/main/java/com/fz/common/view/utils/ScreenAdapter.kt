/*
 * Rewrites an activity's display metrics so that a design width in dp spans the full screen width.
 * The first call to setup stores the system values once, in process-wide fields. resetDensity
 * writes those values back.
 */
package com.fz.common.view.utils

import android.app.Activity
import android.content.res.Resources

/**
 * Scales an activity's density so that a layout designed for a given width in dp fills the
 * screen; resetDensity gives back the system values.
 */
object ScreenAdapter {
    private var systemDensity = 0f
    private var systemScaledDensity = 0f
    private var systemDensityDpi = 0

    @JvmStatic
    fun setup(activity: Activity) {
        if (systemDensity == 0f) {
            val metrics = Resources.getSystem().displayMetrics
            systemDensity = metrics.density
            systemScaledDensity = metrics.scaledDensity
            systemDensityDpi = metrics.densityDpi
        }
    }

    @JvmStatic
    fun setDesignWidth(activity: Activity, designWidthDp: Float) {
        setup(activity)
        val metrics = activity.resources.displayMetrics
        if (metrics.widthPixels <= 0 || designWidthDp <= 0f) return
        // For example, a screen 1080 px wide with a 360 dp design gives density 3.0 and densityDpi
        // 480.
        val density = metrics.widthPixels / designWidthDp
        // Keeps the system ratio of scaled density to density, so the user's font scale carries
        // over.
        metrics.scaledDensity = density * (systemScaledDensity / systemDensity)
        metrics.density = density
        metrics.densityDpi = (160 * density).toInt()
    }

    @JvmStatic
    fun resetDensity(activity: Activity) {
        // Before any setup the saved values are zero, so reset leaves the metrics untouched.
        if (systemDensity == 0f) return
        val metrics = activity.resources.displayMetrics
        metrics.density = systemDensity
        metrics.scaledDensity = systemScaledDensity
        metrics.densityDpi = systemDensityDpi
    }
}
