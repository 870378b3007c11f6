/*
 * Draws one dot per ViewPager page and fills the dot of the selected page. setViewPager copies the
 * adapter's page count and current item and registers this view as a page listener. After that,
 * onPageSelected updates the current index and redraws. The count is read only once, so a later
 * adapter change shows only after setViewPager is called again.
 */
package com.im.sdk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Row of dots under a ViewPager, the current page's dot filled dark.
 */
class CircleIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle), ViewPager.OnPageChangeListener {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 3f * resources.displayMetrics.density
    private val gap = 8f * resources.displayMetrics.density
    private var count = 0
    private var current = 0

    fun setViewPager(viewPager: ViewPager) {
        count = viewPager.adapter?.count ?: 0
        current = viewPager.currentItem
        // Removing before adding keeps a repeated call from registering this listener twice.
        viewPager.removeOnPageChangeListener(this)
        viewPager.addOnPageChangeListener(this)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (radius * 2 + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // With zero or one page nothing is drawn, so a single-page pager shows no dots.
        if (count <= 1) return
        // Width of the whole dot row, which is centred in the view. For example, 3 pages with
        // radius 3 and gap 8 give 3·6 + 2·8 = 34 px, and x starts at the first dot's centre.
        val total = count * radius * 2 + (count - 1) * gap
        var x = (width - total) / 2 + radius
        val y = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == current) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(x, y, radius, paint)
            x += radius * 2 + gap
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        current = position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
