/*
 * Gives subclasses a shared toolbar layout. onCreate sets a shell layout and inflates the subclass
 * layout from getContentViewResId into its content frame. It then installs the toolbar as the
 * action bar and applies getToolbarTitle when that is not null.
 */
package com.im.sdk.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar

import com.im.sdk.R

abstract class IMToolbarActivity : IMBaseActivity() {

    var toolbar: Toolbar? = null
    var contentContainer: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_activity_fragment)
        toolbar = findViewById(R.id.im_toolbar)
        contentContainer = findViewById(R.id.im_fl_frame_content)
        val layoutResId = getContentViewResId()
        // An id of zero or less leaves the frame empty.
        if (layoutResId > 0) {
            contentContainer?.addView(LayoutInflater.from(this).inflate(layoutResId, contentContainer, false))
        }
        setSupportActionBar(toolbar)
        // The navigation icon acts like the back button.
        toolbar?.setNavigationOnClickListener { onBackPressed() }
        if (getToolbarTitle() != null) {
            title = getToolbarTitle()
        }
    }


    /**
     * the activity layout ID
     */
    @LayoutRes
    abstract fun getContentViewResId(): Int

    /**
     * Set toolbar title text
     */
    fun setToolbarTitle(title: CharSequence?) {
        toolbar?.title = title
    }

    @Suppress("MemberVisibilityCanBePrivate")
    open fun getToolbarTitle(): CharSequence? = null
}
