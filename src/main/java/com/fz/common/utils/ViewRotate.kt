/*
 * Plays a single 300 ms linear half-turn around the view's centre and keeps the view at its end
 * angle. The flag picks which half-turn plays, so a false call followed by a true call turns an
 * arrow over and then back.
 */
package com.fz.common.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

/**
 * 控件的扩展方法，以控件中心为旋转点旋转控件
 *
 * @param isRotate 为true时从180度旋转到360度，否则从0度旋转到180度
 */
fun View.rotateArrow(isRotate: Boolean) {
    var degrees = 0f
    var fromDegrees = 0f
    if (isRotate) {
        degrees += 180f
        fromDegrees += 360f
    } else {
        fromDegrees += 180
    }
    // Because fillAfter keeps the final angle, a view left at 180 after a false call shows no jump
    // when a true call starts again from 180.
    val animation = RotateAnimation(
        //初始旋转的角度
        degrees,
        //最终旋转的角度
        fromDegrees,
        //动画坐标点的模式 基于控件自身进行坐标的确认 还有其他的两个模式
        Animation.RELATIVE_TO_SELF,
        //动画旋转的起始点距离控件起始位置的距离比例,此处表示在控件正中心
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    )
    //设置匀速旋转
    animation.interpolator = LinearInterpolator()
    //重复次数
    animation.repeatCount = 0
    //动画执行时间
    animation.duration = 300
    //动画结束后保持最终状态
    animation.fillAfter = true
    //设置动画的延迟启动时间
    animation.startOffset = 10L
    //启动动画
    this.startAnimation(animation)

}
