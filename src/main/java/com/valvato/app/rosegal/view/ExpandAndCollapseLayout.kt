/*
 * Wraps a MotionLayout that animates a content container between collapsed and expanded states.
 * The constructor reads the duration and content attributes, inflates the fixed layout, places the
 * content view and installs a transition listener. toggle() edits the end constraint set and then
 * runs the transition; the listener flips the expanded flag on completion and resets that
 * constraint.
 */
package com.valvato.app.rosegal.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import com.rosegal.R

class ExpandAndCollapseLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var motionLayout: MotionLayout
    private lateinit var flContainer: ViewGroup
    private var targetLayoutId = 0
    private var expanded = false
    private var animating = false
    private var animationDuration = 500

    private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            com.valvato.app.rosegal.R.styleable.ExpandAndCollapseLayout, defStyleAttr, 0
        )
        // Only attributes set in XML are visited: index 0 is the duration, index 1 the content
        // layout, and the rest are skipped.
        for (i in 0 until typedArray.indexCount) {
            val attr = typedArray.getIndex(i)
            // 属性下标 0 为动画时长，1 为内容布局
            if (attr == 0) {
                animationDuration = typedArray.getInt(
                    attr,
                    500
                )
            } else if (attr == 1) {
                targetLayoutId = typedArray.getResourceId(attr, 0)
            }
        }
        typedArray.recycle()
    }

    private fun initViews() {
        inflate(context, R.layout.expand_collapse_layout, this)
        setPadding(0, 0, 0, 0)
        motionLayout = findViewById(R.id.root_view)
        flContainer = findViewById(R.id.fl_container)
        motionLayout.getTransition(R.id.expand_trans)
            .setDuration(animationDuration)

        // A resource id of 0 means no content layout was given, so the container keeps what the
        // fixed layout holds.
        if (targetLayoutId != 0) {
            flContainer.removeAllViews()
            targetView = inflate(context, targetLayoutId, null)
            flContainer.addView(targetView)
        }

        motionLayout.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionTrigger(
                motionLayout: MotionLayout?, i: Int, b: Boolean,
                v: Float
            ) {
            }

            override fun onTransitionStarted(
                motionLayout: MotionLayout?, i: Int,
                i1: Int
            ) {
                animating = true
            }

            override fun onTransitionChange(
                motionLayout: MotionLayout?, i: Int, i1: Int,
                v: Float
            ) {
            }

            override fun onTransitionCompleted(
                motionLayout: MotionLayout?,
                i: Int
            ) {
                animating = false
                // The state flips only here, after the animation ends, so isExpanded still reports
                // the old state while moving.
                expanded = !expanded
                applyTransition(false)
            }
        })
    }

    private fun applyTransition(force: Boolean) {
        // Width value 0x01 is set only when toggle() runs while collapsed; every other call,
        // including the one after completion, sets 0x00.
        val display = force && !expanded
        val transitionId = if (display) {
            0x01
        } else {
            0x00
        }
        val constraintSet = motionLayout.getConstraintSet(
            motionLayout.getTransition(R.id.expand_trans)
                .endConstraintSetId
        )
        constraintSet.constrainWidth(R.id.fl_container, transitionId)
        constraintSet.applyTo(motionLayout)
    }

    var targetView: View? = null
        private set

    val isExpanded: Boolean
        get() = expanded

    fun toggle() {
        // Calls during an animation are dropped, so expanded cannot flip twice for one transition.
        if (animating) return
        applyTransition(true)
        if (expanded) {
            motionLayout.transitionToStart()
        } else motionLayout.transitionToEnd()
    }

    /**
     * This block follows every property initializer, including targetView's null, so the view set
     * in initViews is kept; the duration reset below comes after the transition already took its
     * value.
     */
    init {
        initAttr(context, attrs, defStyleAttr)
        initViews()
        animationDuration = 500
    }
}
