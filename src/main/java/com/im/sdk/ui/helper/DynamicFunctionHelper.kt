/*
 * Shows the AI's quick-reply texts in a horizontal row and sends one as a chat message when it is
 * tapped. Taps are caught by one touch listener on the RecyclerView rather than on each item. A
 * GestureDetector confirms a single tap. On that tap's ACTION_UP, the item under the finger is
 * looked up and its text passed to the activity's sendText.
 */
package com.im.sdk.ui.helper

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.im.sdk.R
import com.im.sdk.ui.ChattingActivity
import com.im.sdk.ui.helper.adapter.DynamicFunctionAdapter

/**
 * Quick replies the AI recommends (rv_dynamic_function above the input); a tap sends the text.
 */
class DynamicFunctionHelper(private val activity: ChattingActivity) {
    private val recyclerView: RecyclerView? = activity.findViewById(R.id.rv_dynamic_function)
    private val adapter = DynamicFunctionAdapter()

    init {
        recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.adapter = adapter
        recyclerView?.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            private val tapDetector = android.view.GestureDetector(activity, object : android.view.GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: android.view.MotionEvent): Boolean = true
            })

            override fun onInterceptTouchEvent(rv: RecyclerView, e: android.view.MotionEvent): Boolean {
                if (tapDetector.onTouchEvent(e) && e.action == android.view.MotionEvent.ACTION_UP) {
                    val child = rv.findChildViewUnder(e.x, e.y) ?: return false
                    val text = adapter.getFunction(rv.getChildAdapterPosition(child))
                    if (!text.isNullOrEmpty()) activity.sendText(text)
                }
                // Always returns false, so scrolling and the item views still receive every event;
                // the tap is only observed.
                return false
            }
        })
    }

    fun setRecommendList(list: List<*>) {
        // Null entries and empty strings are dropped, and every other item becomes its toString
        // text.
        val functions = list.mapNotNull { it?.toString()?.takeIf { text -> text.isNotEmpty() } }
        // Adapter and visibility changes run on the UI thread, so this may be called from any
        // thread. An empty list hides the row.
        activity.runOnUiThread {
            adapter.setFunctions(functions)
            adapter.notifyDataSetChanged()
            recyclerView?.visibility = if (functions.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
