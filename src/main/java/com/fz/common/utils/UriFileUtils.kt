/*
 * Resolves a Uri to a local File. getFileFromUri treats a scheme-less Uri as a raw path and a file
 * Uri as its path, and hands content Uris to getFileFromResolver. getFileFromResolver queries the
 * media store's DATA column, first via a document id and otherwise on the Uri itself. A null Uri,
 * any other scheme, an empty query result or an empty path gives null.
 */
package com.fz.common.utils

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.io.File
import com.valvato.app.rosegal.util.StringUtils

fun getFileFromContentUri(context: Context, contentUri: Uri?): File? {
    val resolver = context.contentResolver ?: return null
    return getFileFromResolver(resolver, contentUri)
}

fun getFileFromUri(context: Context, uri: Uri?): File? {
    if (uri == null) return null
    val scheme = uri.scheme
    return when {
        scheme == null -> {
            val file = File(uri.toString())
            // Only the scheme-less case checks that the file exists.
            if (file.exists()) file else null
        }
        scheme == ContentResolver.SCHEME_FILE -> {
            val path = uri.path
            // A file Uri's path is returned without checking that it exists.
            if (path != null) File(path) else null
        }
        scheme == ContentResolver.SCHEME_CONTENT -> getFileFromContentUri(context, uri)
        else -> null
    }
}

@SuppressLint("NewApi")
fun getFileFromResolver(resolver: ContentResolver, contentUri: Uri?): File? {
    if (contentUri == null) return null
    val columns = arrayOf(MediaStore.Images.Media.DATA)
    val cursor: Cursor? = try {
        val docId = DocumentsContract.getDocumentId(contentUri)
        // For example, a document id "video:42" splits into ["video", "42"], selecting the video
        // table and row 42. A prefix other than video or audio selects the images table.
        val split = docId.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
        val id = split[1]
        val mediaUri = when (split[0]) {
            "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        resolver.query(mediaUri, columns, MediaStore.Images.Media._ID + "=?", arrayOf(id), null)
    } catch (error: Throwable) {
        // Reached when the Uri is not a document Uri or the id has no second part, so split[1]
        // throws. The Uri itself is then queried with no selection.
        resolver.query(contentUri, columns, null, null, null)
    }
    // use closes the cursor when done. A null cursor gives null.
    return cursor?.use {
        val columnIndex = it.getColumnIndex(columns[0])
        // An empty cursor makes the whole lookup return null.
        if (!it.moveToFirst()) return@use null
        val url = it.getString(columnIndex)
        if (StringUtils.isNotEmpty(url)) File(url) else null
    }
}
