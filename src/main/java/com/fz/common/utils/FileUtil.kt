/*
 * Receiver-style shortcuts that pass their receiver and a possibly null Uri to two-argument
 * helpers, returning whatever File or null those give.
 */
package com.fz.common.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File

inline fun ContentResolver.getFileFromResolver(uri:Uri?):File?{
    return getFileFromResolver(this,uri)
}

inline fun Context.getFileFromContext(uri: Uri?):File?{
    return getFileFromContentUri(this, uri)
}

inline fun Context.getFileFromContextCopy(uri: Uri?):File?{
    return getFileFromUri(this, uri)
}
