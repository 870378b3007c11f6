package com.fz.common.view.utils

import android.view.View
import androidx.core.view.ViewPropertyAnimatorListener

/**
 * 将视图属性动画的事件转发给 [ViewAnimationCallbacks]。
 */
class ViewAnimationListener(private val model: ViewAnimationCallbacks<View>) : ViewPropertyAnimatorListener {
    /**
     * onAnimationCancel, onAnimationEnd and onAnimationStart forward to cancel, end and start respectively.
     */
    override fun onAnimationCancel(view: View) {
        model.cancel(view)
    }

    override fun onAnimationEnd(view: View) {
        model.end(view)
    }

    override fun onAnimationStart(view: View) {
        model.start(view)
    }
}
