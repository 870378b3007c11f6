package com.fz.common.view.utils

import android.view.View
import androidx.core.view.ViewPropertyAnimatorListener

/**
 * 将视图属性动画的事件转发给 [ViewAnimationCallbacks]。
 */
class ViewAnimationListener(private val model: ViewAnimationCallbacks<View>) : ViewPropertyAnimatorListener {
    /**
     * a, b and c forward to cancel, end and start respectively.
     */
    override fun a(view: View) {
        model.cancel(view)
    }

    override fun b(view: View) {
        model.end(view)
    }

    override fun c(view: View) {
        model.start(view)
    }
}
