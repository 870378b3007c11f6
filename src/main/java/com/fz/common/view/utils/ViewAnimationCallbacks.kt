/*
 * Holds optional start, end and cancel callbacks for one view animation. The end(listener) setter
 * returns this so calls can be chained. Each trigger method does nothing while its callback is
 * unset.
 */
package com.fz.common.view.utils

/**
 * Details: 视图动画回调。此类保存视图动画开始、结束和取消时执行的回调。
 */
class ViewAnimationCallbacks<T> {
    private var startListener: ((T) -> Unit)? = null
    private var endListener: ((T) -> Unit)? = null
    private var cancelListener: ((T) -> Unit)? = null

    fun cancel(view: T) {
        cancelListener?.invoke(view)
    }

    fun end(view: T) {
        endListener?.invoke(view)
    }

    fun start(view: T) {
        startListener?.invoke(view)
    }

    fun end(listener: ((T) -> Unit)?): ViewAnimationCallbacks<T> {
        this.endListener = listener
        return this
    }
}
