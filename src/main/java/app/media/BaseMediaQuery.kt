/*
 * Builds the SQL fragments shared by MediaStore queries from the ConfigModel passed in. The
 * duration, size and mime-type builders each return a condition string. A subclass's
 * buildSelection joins those strings with media-type and bucket placeholders. isLegacyQuery tells
 * subclasses whether to leave out a GROUP BY suffix. The companion supplies the files URI, the
 * default sort order and the two column projections.
 */
package app.media

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.syronia.selector.data.model.Category
import com.syronia.selector.data.model.ConfigModel
import com.valvato.app.rosegal.util.StringUtils
import mime.MediaTypes
import mime.MediaTypes.isAudio
import mime.MediaTypes.isImage
import mime.MediaTypes.isVideo
import java.util.HashSet
import java.util.Locale
import kotlin.math.max

abstract class BaseMediaQuery(
    protected val context: Context,
    var config: ConfigModel
) {

    protected fun buildDurationSelection(): String {
        // A max of 0 means no upper bound, and a negative min is raised to 0. Example: min -5 and
        // max 0 give "0 <= duration and duration <= 9223372036854775807".
        val maxDuration = if (config.maxDuration == 0L) {
            Long.MAX_VALUE
        } else {
            config.maxDuration
        }
        return String.format(
            Locale.CHINA, "%d <%s duration and duration <= %d",
            max(0L, config.minDuration), "=", maxDuration
        )
    }

    protected fun buildSizeSelection(): String {

        // Same rule as for duration: maxFileSize 0 lifts the cap, and the lower bound never drops
        // below 0.
        val maxSize = if (config.maxFileSize == 0L) {
            Long.MAX_VALUE
        } else {
            config.maxFileSize
        }
        return String.format(
            Locale.ENGLISH, "%d <%s _size and _size <= %d",
            max(0L, config.minFileSize), "=", maxSize
        )
    }

    protected fun buildMimeTypeSelection(): String {

        val mimeTypeList = config.queryMimeTypes
        // The set drops duplicate types. Its iteration order is not defined, so the order of the
        // OR terms can vary.
        val mimeTypeSet: Set<String> = HashSet(mimeTypeList)
        val mimeTypeIterator: Iterator<String> = mimeTypeSet.iterator()
        val sb = StringBuilder()
        // Counts only the mime types actually appended, so the first one is joined with AND
        var i = -1
        while (mimeTypeIterator.hasNext()) {
            val mimeType = mimeTypeIterator.next()

            if (StringUtils.isEmpty(mimeType)) continue
            // Types of a different media kind than chooseMimeType are skipped, matched by
            // substring on image, audio or video.
            if (isVideo(config.chooseMimeType)) {
                if (mimeType.contains("image") || mimeType.contains("audio")) continue
            } else if (isImage(config.chooseMimeType)) {
                if (mimeType.contains("audio") || mimeType.contains("video")) continue
            } else if (isAudio(config.chooseMimeType)) {
                if (mimeType.contains("video") || mimeType.contains("image")) continue
            }
            // The first kept type is joined to the preceding clause with AND and the rest with OR.
            // Example: image mode with png, jpeg and mp4 yields " AND mime_type='image/png' OR
            // mime_type='image/jpeg'", in either order. If nothing is kept, the string stays
            // empty.
            sb.append(if (++i == 0) " AND " else " OR ")
                .append(MediaStore.MediaColumns.MIME_TYPE)
                .append("='")
                .append(mimeType)
                .append("'")
        }
        // GIFs are excluded only in image mode with GIFs disabled, and only when the caller did
        // not list the GIF type itself.
        if (isImage(config.chooseMimeType) && !config.isGifEnabled) {
            if (!mimeTypeSet.contains(MediaTypes.gifMimeType())) {
                sb.append(" AND (")
                    .append(MediaStore.MediaColumns.MIME_TYPE)
                    .append("!='image/gif'")
                    .append(")")
            }
        }
        return sb.toString()
    }

    /**
     * True from Android Q on, or when grouping is disabled. The subclass builders then omit the
     * group-by suffix and its extra closing parenthesis.
     */
    fun isLegacyQuery(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || config.isGroupByDisabled
    }

    protected abstract fun buildSelection(category: Category, groupBy: String = ""): String?

    companion object {
        private val TAG = BaseMediaQuery::class.java.simpleName
        val filesUri: Uri = MediaStore.Files.getContentUri("external")
        val sortOrder: String = MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
        private val projection: Array<String> = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.ORIENTATION
        )

        // Same columns as projection minus DATE_MODIFIED, plus a per-row count for the grouped
        // album query.
        private val countProjection: Array<String> = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.ORIENTATION,
            "COUNT(*) AS count",
        )

        @JvmStatic
        protected val sharedCountProjection: Array<String>
            get() = countProjection

        @JvmStatic
        protected val sharedProjection: Array<String>
            get() = projection
    }
}
