/*
 * Wraps camera capture, gallery picking and optional cropping behind activity result launchers
 * registered on a FragmentActivity or Fragment host. Chosen images are reported as MediaItem lists
 * through one callback. All three launchers are registered while the helper is constructed, so
 * AndroidX requires it to be created before the host is started. Capture and pick results go
 * straight to the callback unless isCrop is set and multi-select is off. In that case they pass
 * through cropLauncher, whose result then reaches the callback. Results that arrive while callback
 * is null are dropped.
 */
package com.valvato.app.rosegal.util

import android.app.Activity
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.syronia.selector.result.contract.MultiPickContract
import com.syronia.selector.result.contract.PhotoVisualMedia
import media.MediaItem
import com.syronia.selector.result.contract.PickImageContract
import app.support.CollectionUtils
import com.syronia.selector.result.CameraInput
import com.syronia.selector.result.CameraInputs
import com.valvato.app.rosegal.util.StringUtils
import com.syronia.selector.result.CropRequest
import com.syronia.selector.result.CropRequests
import com.syronia.selector.result.PickRequest
import com.syronia.selector.result.contract.CropContract
import java.io.File

class ImagePickerHelper(
    private val context: Any,
    private val isCrop: Boolean = false,
    private val supportMultiSelect: Boolean = false
) {
    private var callback: ((List<MediaItem>) -> Unit)? = null

    /**
     * Lazy, so the file is created on first use and the same instance serves both launchCamera and
     * handleCaptureResult; its directory comes from the host activity, so a Fragment host must be
     * attached by then.
     */
    private val cameraFile by lazy {
        "IMG".createImageFile("jpg")
    }

    /**
     * Kotlin initializes members in declaration order, so this check runs before the launcher
     * properties below; an invalid context fails here instead of in a cast.
     */
    init {
        if (context !is FragmentActivity && context !is Fragment) {
            throw IllegalArgumentException("context must be extends FragmentActivity or extends Fragment")
        }
    }

    /**
     * Registration happens at construction time, not when a launch is requested.
     */
    private val captureLauncher: ActivityResultLauncher<CameraInput> = registerCaptureLauncher()
    private val pickLauncher: ActivityResultLauncher<PickRequest> = registerPickLauncher()
    private val cropLauncher: ActivityResultLauncher<CropRequest> = registerCropLauncher()


    fun setCallback(callback: ((List<MediaItem>) -> Unit)?) {
        this.callback = callback
    }

    private fun registerCaptureLauncher(): ActivityResultLauncher<CameraInput> {
        return if (context is FragmentActivity) {
            context.registerForActivityResult(PickImageContract()) {
                handleCaptureResult(it)
            }
        } else {
            (context as Fragment).registerForActivityResult(PickImageContract()) {
                handleCaptureResult(it)
            }
        }
    }

    private fun registerPickLauncher(): ActivityResultLauncher<PickRequest> {
        return if (context is FragmentActivity) {
            // Multi-select receives a list directly, while single-select wraps its one uri in a
            // list so both paths share deliverPickedUris.
            if (supportMultiSelect) {
                context.registerForActivityResult(MultiPickContract()) { uris ->
                    deliverPickedUris(uris)
                }
            } else {
                context.registerForActivityResult(PhotoVisualMedia()) { uri ->
                    deliverPickedUris(listOf(uri))
                }
            }
        } else {
            if (supportMultiSelect) {
                (context as Fragment).registerForActivityResult(MultiPickContract()) { uris ->
                    deliverPickedUris(uris)
                }
            } else {
                (context as Fragment).registerForActivityResult(PhotoVisualMedia()) { uri ->
                    deliverPickedUris(listOf(uri))
                }
            }
        }
    }

    private fun registerCropLauncher(): ActivityResultLauncher<CropRequest> {
        return if (context is FragmentActivity) {
            context.registerForActivityResult(CropContract()) {
                handleCropResult(it)
            }
        } else {
            (context as Fragment).registerForActivityResult(CropContract()) {
                handleCropResult(it)
            }
        }
    }

    private fun handleCaptureResult(result: ActivityResult?) {
        // Null results and any code other than RESULT_OK, such as a cancelled capture, are
        // ignored.
        result?.resultCode?.takeIf { it == Activity.RESULT_OK }?.let {
            // The crop input is a plain file Uri, while the uncropped path goes through
            // getUriForFile.
            if (isCrop && !supportMultiSelect) {
                Uri.fromFile(cameraFile).let {
                    cropImage(it)
                }
            } else {
                callback?.invoke(listOf(MediaItem(getUriForFile(cameraFile))))
            }
        }
    }

    private fun deliverPickedUris(uris: List<Uri>) {
        // An empty list, for example when the picker is dismissed, produces no callback.
        if (CollectionUtils.isNotEmpty(uris)) {
            if (isCrop && !supportMultiSelect) {
                // Crop only happens in single-select mode, where the list built above always holds
                // exactly one uri.
                uris[0].let {
                    cropImage(it)
                }
            } else {
                callback?.invoke(uris.map { MediaItem(it) })
            }
        }
    }

    /**
     * For a Fragment host, requireActivity throws if the fragment is not attached, so file
     * creation and FileProvider calls need an attached host.
     */
    private val requireHostActivity: FragmentActivity
        get() = if (context is FragmentActivity) {
            context
        } else {
            (context as Fragment).requireActivity()
        }

    /**
     * maxCount defaults to 1, and the request is limited to images.
     */
    fun pickImages(maxCount: Int = 1) {

        val request = PickRequest.Builder()
            .maxCount(maxCount)
            .mediaType(PhotoVisualMedia.ImageOnly)
            .build()

        pickLauncher.launch(request)
    }

    private fun handleCropResult(result: ActivityResult?) {
        result?.let {
            if (it.resultCode == Activity.RESULT_OK) {
                val data = it.data
                // The result Uri is taken from the intent's data first, then parsed from its
                // action string; if neither is present, nothing is delivered.
                val dataUri: Uri? = if (data?.data != null)
                    data.data
                else if (StringUtils.isNotEmpty(data?.action)) {
                    Uri.parse(data?.action)
                } else {
                    null
                }

                if (dataUri != null) {
                    callback?.invoke(listOf(MediaItem(dataUri)))
                }
            }
        }
    }

    private fun cropImage(dataUri: Uri?) {
        if (dataUri != null) {
            // Each crop writes to a newly named file, unlike capture, which reuses cameraFile.
            val output = Uri.fromFile("IMG_".createImageFile("jpg"))
            // The request uses a square 1:1 aspect ratio, output of at most 200 by 200, and
            // free-style cropping enabled.
            cropLauncher.launch(
                CropRequests.create(
                    dataUri,
                    output
                ).aspectRatio(1f, 1f).maxSize(200, 200).freeStyle(true).build()
            )
        }
    }

    /**
     * The receiver string is the file-name prefix, as in "IMG" with "jpg"; FileUtils builds the
     * full name and the directory under the host activity.
     */
    fun String.createImageFile(extension: String): File {
        val name = FileUtils.createFileName(this, extension)
        val dir = FileUtils.getDir(requireHostActivity, "files")
        return File(dir, name)
    }

    fun launchCamera() {
        // The camera writes into cameraFile, which handleCaptureResult later reads back.
        captureLauncher.launch(CameraInputs.create(cameraFile))
    }

    private fun getUriForFile(file: File): Uri{
        // From API 24 the file is exposed as a content Uri through the app's FileProvider
        // authority; older versions get a file Uri.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(requireHostActivity, "com.rosegal.fileProvider", file)
        } else {
            Uri.fromFile(file)
        }
        return uri
    }
}
