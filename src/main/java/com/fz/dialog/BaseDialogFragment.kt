package com.fz.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * Base of the app's dialog fragments: the host context once attached and the arguments bundle.
 */
open class BaseDialogFragment : AppCompatDialogFragment() {
    protected lateinit var mContext: Context

    /** Set on the dialog by subclasses that build their own window; null for none. */
    var onDismissListener: DialogInterface.OnDismissListener? = null

    /** Window animation style of the dialog; 0 lets the subclass pick its default. */
    var animationStyle: Int = 0

    /** The arguments, or an empty bundle when none were given. */
    val bundle: Bundle
        get() = arguments ?: Bundle()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
}
