package com.fz.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * Base of the app's dialog fragments: the host context once attached and the arguments bundle.
 */
open class BaseDialogFragment : AppCompatDialogFragment() {
    protected lateinit var mContext: Context

    /** The arguments, or an empty bundle when none were given. */
    val bundle: Bundle
        get() = arguments ?: Bundle()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
}
