package media

import android.net.Uri

/**
 * A picked or captured image: its content (or file) uri. path is the same uri, for callers that
 * hand it on as a string.
 */
class MediaItem(val uri: Uri) {
    val path: Uri?
        get() = uri
}
