/*
 * Runs MediaStore queries over the external files table, with selection strings and arguments
 * derived from the ConfigModel. buildSelection picks one of four builders by chooseMimeType.
 * getSelectionArgs supplies, in the same order, one media-type value per ? placeholder, and a
 * bucket id goes last when the category is not DEFAULT. queryMergedAlbums queries media for album
 * grouping, and queryMediaPage fetches one page. Both use a query-args Bundle on newer Android
 * versions and raw selection and sort-order strings on older ones. buildMediaUri turns a row's id,
 * mime type and path into a Uri.
 */
package app.media

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.provider.MediaStore
import android.util.Log
import com.fz.common.utils.ValueUtils
import com.syronia.selector.data.model.Category
import com.syronia.selector.data.model.ConfigModel
import com.valvato.app.rosegal.util.StringUtils
import mime.MediaTypes.isAudio
import mime.MediaTypes.isImage
import mime.MediaTypes.isImageAndVideo
import mime.MediaTypes.isVideo
import java.io.File

class MediaStoreQuery(context: Context, config: ConfigModel) : BaseMediaQuery(context, config) {

    companion object {
        private val TAG2 = MediaStoreQuery::class.java.simpleName

        @JvmStatic
        fun buildMediaUri(
            id: String,
            mimeType: String?,
            realPath: String
        ): Uri {
            // From Android N the result is the matching collection's content URI with the id
            // appended. Older versions get a file URI built from the raw path.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                var contentUri = when {
                    isImage(mimeType) -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI

                    isVideo(mimeType) -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI

                    isAudio(mimeType) -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

                    else -> MediaStore.Files.getContentUri("external")
                }
                contentUri = ContentUris.withAppendedId(contentUri, ValueUtils.toLong(id))
                contentUri
            } else {
                Uri.fromFile(File(realPath))
            }
        }
    }

    private fun buildImageSelection(
        timeCondition: String,
        sizeCondition: String,
        queryMimeTypeOptions: String,
        category: Category,
        groupBy: String
    ): String {
        // Used for the combined image-and-video mode, with two ? for the image and video media
        // types. SQL binds AND tighter than OR, so the duration condition joins only the second
        // media_type=? term, while the size condition applies to the whole parenthesised group.
        val selection = StringBuilder()
        selection.append("(")
            .append(MediaStore.Files.FileColumns.MEDIA_TYPE)
            .append("=?")
            .append(queryMimeTypeOptions)
            .append(" OR ")
            .append(MediaStore.Files.FileColumns.MEDIA_TYPE)
            .append("=?")
            .append(" AND ")
            .append(timeCondition)
            .append(")")
            .append(" AND ")
            .append(sizeCondition)
        // The bucket placeholder follows the media-type ones, matching where queryMediaPage
        // appends the bucket id.
        if (category != Category.DEFAULT) {
            selection.append(" AND ")
                .append(MediaStore.MediaColumns.BUCKET_ID)
                .append("=? ")
        }
        return if (isLegacyQuery()) {
            selection.toString()
        } else {
            // The extra ")" and the "(" left open in a group-by such as " GROUP BY (bucket_id"
            // pair with the parentheses the provider puts around the selection. The result is
            // "...) GROUP BY (bucket_id)".
            if (StringUtils.isNotEmpty(groupBy)) {
                selection.append(")").append(groupBy).toString()
            } else selection.toString()
        }
    }

    private fun buildAudioSelection(
        durationCondition: String,
        queryMimeCondition: String,
        category: Category,
        groupBy: String
    ): String {
        val selection = StringBuilder()
        // The legacy form is "media_type=?<mime> AND <duration>" with an optional bucket test. The
        // non-legacy form puts the media-type and mime part in parentheses, so the OR terms from
        // the mime condition stay apart from the duration.
        return if (isLegacyQuery()) {
            selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE)
                .append("=?")
                .append(queryMimeCondition)
                .append(" AND ")
                .append(durationCondition)
            if (category != Category.DEFAULT) {
                selection.append(" AND ").append(MediaStore.MediaColumns.BUCKET_ID).append("=? ")
                    .toString()
            }
            selection.toString()
        } else {
            selection.append("(")
                .append(MediaStore.Files.FileColumns.MEDIA_TYPE)
                .append("=?")
                .append(queryMimeCondition)
                .append(")").append(" AND ")
                .append(durationCondition)
            if (category != Category.DEFAULT) {
                selection.append(" AND ").append(MediaStore.MediaColumns.BUCKET_ID).append("=? ")
                    .toString()
            }
            if (StringUtils.isNotEmpty(groupBy)) {
                selection.append(")").append(groupBy).toString()
            } else selection.toString()
        }
    }

    private fun buildFileSelection(
        fileSizeCondition: String,
        queryMimeTypeOptions: String,
        category: Category,
        groupBy: String
    ): String {
        val selection = StringBuilder()
        // Used for image-only mode with the size condition. In the legacy form the bucket test
        // sits before the mime condition. Placeholder order is unchanged, because the mime
        // condition carries its values inline.
        return if (isLegacyQuery()) {
            selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE)
                .append("=?")
            if (category != Category.DEFAULT) {
                selection.append(" AND ").append(MediaStore.MediaColumns.BUCKET_ID).append("=? ")
            }
            selection.append(queryMimeTypeOptions).append(" AND ").append(fileSizeCondition)
                .toString()
        } else {
            selection.append("(")
                .append(MediaStore.Files.FileColumns.MEDIA_TYPE)
                .append("=?")
                .append(queryMimeTypeOptions)
                .append(")")
                .append(" AND ")
                .append(fileSizeCondition)
            if (category != Category.DEFAULT) {
                selection.append(" AND ").append(MediaStore.MediaColumns.BUCKET_ID).append("=? ")
                    .toString()
            }
            if (StringUtils.isNotEmpty(groupBy)) {
                selection.append(")").append(groupBy).toString()
            } else selection.toString()
        }
    }

    private fun buildVideoSelection(
        durationCondition: String,
        queryMimeCondition: String,
        category: Category,
        groupBy: String
    ): String {
        val selection = StringBuilder()
        return if (isLegacyQuery()) {
            // The legacy form places the bucket test between the mime and duration conditions, for
            // example "media_type=? AND mime_type='video/mp4' AND bucket_id=? AND 0 <= duration
            // ...".
            selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE)
                .append("=?")
                .append(queryMimeCondition)
                .append(" AND ")
            if (category != Category.DEFAULT) {
                selection.append(MediaStore.MediaColumns.BUCKET_ID)
                    .append("=? AND ")
            }
            selection.append(durationCondition).toString()
        } else {
            selection.append("(")
                .append(MediaStore.Files.FileColumns.MEDIA_TYPE)
                .append("=?")
                .append(queryMimeCondition)
                .append(")").append(" AND ")
                .append(durationCondition)
            if (category != Category.DEFAULT) {
                selection.append(" AND ").append(MediaStore.MediaColumns.BUCKET_ID).append("=? ")
                    .toString()
            }
            if (StringUtils.isNotEmpty(groupBy)) {
                selection.append(")").append(groupBy).toString()
            } else selection.toString()
        }
    }

    override fun buildSelection(category: Category, groupBy: String): String? {
        val durationCondition = buildDurationSelection()
        val sizeCondition = buildSizeSelection()
        val queryMimeCondition = buildMimeTypeSelection()
        // isImageAndVideo is tested first so the combined mode reaches buildImageSelection. Any
        // other chooseMimeType gives null, as getSelectionArgs also does.
        when {
            isImageAndVideo(config.chooseMimeType) -> {
                return buildImageSelection(
                    durationCondition, sizeCondition, queryMimeCondition,
                    category, groupBy
                )
            }

            isImage(config.chooseMimeType) -> {
                return buildFileSelection(sizeCondition, queryMimeCondition, category, groupBy)
            }

            isVideo(config.chooseMimeType) -> {
                return buildVideoSelection(
                    durationCondition,
                    queryMimeCondition,
                    category,
                    groupBy
                )
            }

            isAudio(config.chooseMimeType) -> {
                return buildAudioSelection(
                    durationCondition,
                    queryMimeCondition,
                    category,
                    groupBy
                )
            }

            else -> return null
        }
    }

    /**
     * Builds the query arguments bundle for [ContentResolver.query].
     *
     * @param limitCount Limits the number of rows to return.
     * @param offset     Skips the results.
     * @return Bundle
     */
    fun buildQueryArgs(
        selection: String?, selectionArgs: Array<String>?, limitCount: Int,
        offset: Int
    ): Bundle {
        val bundle = Bundle()
        // Below Android O the bundle stays empty. QUERY_ARG_SQL_LIMIT is set only from R, and only
        // for a positive limit and a non-negative offset, so the -1, -1 from queryMergedAlbums
        // means no limit. Example: limitCount 20 and offset 40 give "20 offset 40".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /*
             * Selection: 插入选择条件
             */
            bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
            bundle.putStringArray(
                ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs
            )
            bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, resolveSortOrder())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (limitCount > 0 && offset >= 0) {
                    bundle.putString(
                        ContentResolver.QUERY_ARG_SQL_LIMIT, "$limitCount offset $offset"
                    )
                }
            }
        }
        return bundle
    }

    protected fun getSelectionArgs(): MutableList<String>? {
        // A new list is built on each call so queryMediaPage can append the bucket id. Entries
        // follow the ? order of the builders, with image before video.
        val fileTypeList: MutableList<String>? = when {
            isImageAndVideo(config.chooseMimeType) -> {
                arrayListOf(
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
                    MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
                )
            }

            isImage(config.chooseMimeType) -> {
                arrayListOf(
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString()
                )
            }

            isVideo(config.chooseMimeType) -> {
                arrayListOf(
                    MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
                )
            }

            isAudio(config.chooseMimeType) -> {
                arrayListOf(
                    MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO.toString()
                )
            }

            else -> null
        }
        return fileTypeList
    }

    protected fun resolveSortOrder(): String {
        val customOrder = config.customSortOrder
        // An empty custom order falls back to DATE_MODIFIED DESC.
        return if (customOrder.isEmpty()) sortOrder else customOrder
    }

    fun queryMergedAlbums(): Cursor? {
        val queryArgs = Bundle()
        return try {
            val resolver = context.contentResolver
            if (resolver == null) {
                Log.e(TAG2, "Unable to acquire unstable content provider for $filesUri")
                return null
            }
            // From Q the query runs without grouping or count, over the full projection and with
            // no limit. The Bundle overload of query needs API 26, which this branch meets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val selection = buildSelection(Category.DEFAULT)
                val selectionArgs = getSelectionArgs()
                val args = buildQueryArgs(
                    selection,
                    selectionArgs?.toTypedArray(), -1, -1
                )
                resolver.query(filesUri, sharedProjection, args, null)
            } else {
                // Before Q the group-by is carried inside the selection, and the count projection
                // adds a per-bucket row count. If isGroupByDisabled is set, isLegacyQuery is true
                // and the suffix is dropped, so no grouping happens.
                val selection = buildSelection(
                    Category.DEFAULT,
                    " GROUP BY (bucket_id"
                )
                val selectionArgs = getSelectionArgs()
                resolver.query(
                    filesUri, sharedCountProjection, selection,
                    selectionArgs?.toTypedArray(), resolveSortOrder()
                )
            }
        } catch (e: RemoteException) {
            // Either of these two failures is logged and returns null; other exceptions pass to
            // the caller.
            Log.w(TAG2, "Failed to query merged albums with extras: $queryArgs.", e)
            null
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w(TAG2, "Failed to query merged albums with extras: $queryArgs.", e)
            null
        }
    }


    @Throws(IllegalStateException::class)
    fun queryMediaPage(category: Category, page: Int, pageSize: Int): Cursor? {
        val resolver = context.contentResolver
        val selectionArgs = getSelectionArgs()
        // The bucket id goes after the media-type values. If the mode has no selection args, it is
        // not added.
        if (category != Category.DEFAULT) {
            selectionArgs?.add(category.bucketId.toString())
        }
        // Pages are 1-based: page 3 with pageSize 20 gives offset 40. Page 0 gives a negative
        // offset, which on R and later leaves the bundle without a limit.
        val offset = (page - 1) * pageSize
        // From R the limit travels in the bundle. Earlier versions append " limit 20 offset 40" to
        // the sort-order string, which the provider places after ORDER BY.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val selection = buildSelection(category)
            val queryArgs = buildQueryArgs(
                selection,
                selectionArgs?.toTypedArray(), pageSize, offset
            )
            resolver.query(filesUri, sharedProjection, queryArgs, null)
        } else {
            val selection = buildSelection(category)
            resolver.query(
                filesUri, sharedProjection, selection, selectionArgs?.toTypedArray(),
                resolveSortOrder() + " limit " + pageSize + " offset " + offset
            )
        }
    }

}
