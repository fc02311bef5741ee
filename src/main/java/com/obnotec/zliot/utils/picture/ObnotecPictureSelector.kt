/*
 * Wraps PictureSelector to pick exactly one image or video, with the camera entry optional and a
 * square crop for avatar images. Every public opener funnels into openGallery, which either opens
 * right away or, when both purpose texts are given, first hands the open action to
 * PermissionPurposeUi along with the media permissions for the type. openGalleryNow builds a
 * single-selection request for a Fragment or ComponentActivity host. It turns the chosen item's
 * path into a Uri through resolvePathToUri before calling onPicked. The permission helpers choose
 * media permissions by API level and media type.
 */
package com.obnotec.zliot.utils.picture

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.obnotec.zliot.ui.dialog.PermissionPurposeUi
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File

/**
 * 统一图片选择器封装
 *
 * - 支持 Fragment 与 ComponentActivity
 * - 选择后返回 Uri（content:// / file:// 直接解析，其他路径转成 file:// Uri）
 */
object ObnotecPictureSelector {

    /**
     * Fragment entry for a cropped single image; the Fragment itself stays the host, so the crop
     * engine receives it and UCrop results return to it.
     */
    fun openSingleImageWithCrop(
        fragment: Fragment,
        onPicked: (Uri) -> Unit,
        onCancel: () -> Unit = {},
        enableCamera: Boolean = true,
        purposeTitle: String? = null,
        purposeMessage: String? = null
    ) {
        // 裁剪引擎使用 ApplicationContext
        val appCtx = fragment.requireContext().applicationContext
        // The private overload takes the host as Any, so this call resolves to it rather than back
        // to this function.
        openSingleImageWithCrop(appCtx, fragment, onPicked, onCancel, enableCamera, purposeTitle, purposeMessage)
    }

    /**
     * Activity counterpart of the Fragment entry, with the same defaults and crop behaviour.
     */
    fun openSingleImageWithCrop(
        activity: ComponentActivity,
        onPicked: (Uri) -> Unit,
        onCancel: () -> Unit = {},
        enableCamera: Boolean = true,
        purposeTitle: String? = null,
        purposeMessage: String? = null
    ) {
        val appCtx = activity.applicationContext
        openSingleImageWithCrop(appCtx, activity, onPicked, onCancel, enableCamera, purposeTitle, purposeMessage)
    }

    /**
     * Image-only pick with the camera entry always shown and no crop; the purpose step only runs
     * when both purposeTitle and purposeMessage are non-blank.
     */
    fun openH5Image(
        fragment: Fragment,
        onPicked: (Uri) -> Unit,
        onCancel: () -> Unit = {},
        purposeTitle: String? = null,
        purposeMessage: String? = null
    ) {
        openGallery(
            host = fragment,
            mimeType = SelectMimeType.ofImage(),
            enableCamera = true,
            cropEngine = null,
            onPicked = onPicked,
            onCancel = onCancel,
            purposeTitle = purposeTitle,
            purposeMessage = purposeMessage
        )
    }

    fun openH5Image(
        activity: ComponentActivity,
        onPicked: (Uri) -> Unit,
        onCancel: () -> Unit = {},
        purposeTitle: String? = null,
        purposeMessage: String? = null
    ) {
        openGallery(
            host = activity,
            mimeType = SelectMimeType.ofImage(),
            enableCamera = true,
            cropEngine = null,
            onPicked = onPicked,
            onCancel = onCancel,
            purposeTitle = purposeTitle,
            purposeMessage = purposeMessage
        )
    }

    /**
     * Same as openH5Image but filtered to videos, so any purpose step is built with the video
     * permission set.
     */
    fun openH5Video(
        fragment: Fragment,
        onPicked: (Uri) -> Unit,
        onCancel: () -> Unit = {},
        purposeTitle: String? = null,
        purposeMessage: String? = null
    ) {
        openGallery(
            host = fragment,
            mimeType = SelectMimeType.ofVideo(),
            enableCamera = true,
            cropEngine = null,
            onPicked = onPicked,
            onCancel = onCancel,
            purposeTitle = purposeTitle,
            purposeMessage = purposeMessage
        )
    }

    fun openH5Video(
        activity: ComponentActivity,
        onPicked: (Uri) -> Unit,
        onCancel: () -> Unit = {},
        purposeTitle: String? = null,
        purposeMessage: String? = null
    ) {
        openGallery(
            host = activity,
            mimeType = SelectMimeType.ofVideo(),
            enableCamera = true,
            cropEngine = null,
            onPicked = onPicked,
            onCancel = onCancel,
            purposeTitle = purposeTitle,
            purposeMessage = purposeMessage
        )
    }

    /**
     * True only when every permission from mediaPermissionsFor is granted; CAMERA is never checked
     * here, even if the camera entry is shown.
     */
    fun hasMediaPermission(context: Context, mimeType: Int): Boolean {
        val permissions = mediaPermissionsFor(mimeType)
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun mediaPermissionsFor(mimeType: Int): Array<String> {
        // From API 33 media access is split by type; below that, READ_EXTERNAL_STORAGE is returned
        // whatever the type is.
        return if (Build.VERSION.SDK_INT >= 33) {
            // Any type other than video or image alone, such as a mixed type, asks for both image
            // and video permissions.
            when {
                mimeType == SelectMimeType.ofVideo() -> arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
                mimeType == SelectMimeType.ofImage() -> arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                else -> arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                )
            }
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Example: an image type with the camera on API 33 gives [READ_MEDIA_IMAGES, CAMERA]; with the
     * camera off, only the media permissions are returned.
     */
    fun requiredPermissionsFor(mimeType: Int, enableCamera: Boolean): Array<String> {
        val base = mediaPermissionsFor(mimeType)
        return if (enableCamera) base + Manifest.permission.CAMERA else base
    }

    /**
     * A new AvatarCropFileEngine is created on every call, so each pick starts from fresh crop
     * settings.
     */
    private fun openSingleImageWithCrop(
        appCtx: Context,
        host: Any,
        onPicked: (Uri) -> Unit,
        onCancel: () -> Unit,
        enableCamera: Boolean,
        purposeTitle: String?,
        purposeMessage: String?
    ) {
        openGallery(
            host = host,
            mimeType = SelectMimeType.ofImage(),
            enableCamera = enableCamera,
            cropEngine = AvatarCropFileEngine(appCtx),
            onPicked = onPicked,
            onCancel = onCancel,
            purposeTitle = purposeTitle,
            purposeMessage = purposeMessage
        )
    }

    private fun openGallery(
        host: Any,
        mimeType: Int,
        enableCamera: Boolean,
        cropEngine: CropFileEngine?,
        onPicked: (Uri) -> Unit,
        onCancel: () -> Unit,
        purposeTitle: String?,
        purposeMessage: String?
    ) {
        // Built once so the direct path and the purpose-dialog path open the same gallery with the
        // same arguments.
        val openAction = { openGalleryNow(host, mimeType, enableCamera, cropEngine, onPicked, onCancel) }
        // If either text is null or blank, the purpose step is skipped and the gallery opens
        // immediately.
        if (purposeTitle.isNullOrBlank() || purposeMessage.isNullOrBlank()) {
            openAction()
        } else {
            // An activity host here must also be a FragmentActivity; otherwise hostFragmentManager
            // throws IllegalStateException. A plain ComponentActivity only works without purpose
            // texts.
            val context = hostContext(host)
            val fragmentManager = hostFragmentManager(host)
            // Only the media permissions are passed, not CAMERA. The same open action fills two
            // callback slots, so the gallery opens whichever of those paths the dialog takes;
            // onCancel fills the third.
            PermissionPurposeUi.withPurposeIfNeeded(
                context,
                fragmentManager,
                mediaPermissionsFor(mimeType),
                purposeTitle,
                purposeMessage,
                openAction,
                openAction,
                onCancel,
                "picture_selector_purpose"
            )
        }
    }

    private fun openGalleryNow(
        host: Any,
        mimeType: Int,
        enableCamera: Boolean,
        cropEngine: CropFileEngine?,
        onPicked: (Uri) -> Unit,
        onCancel: () -> Unit
    ) {
        // Any host other than a Fragment or ComponentActivity fails here with
        // IllegalStateException before anything is shown.
        val selector = when (host) {
            is Fragment -> PictureSelector.create(host)
            is ComponentActivity -> PictureSelector.create(host as Context)
            else -> error("ObnotecPictureSelector requires Fragment or ComponentActivity")
        }
        // Single mode, a maximum of one and direct return make one tap finish the selection; the
        // crop engine is attached only when one was given, so the H5 pickers return uncropped
        // media.
        selector
            .openGallery(mimeType)
            .setImageEngine(PictureSelectorGlideEngine.create())
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setMaxSelectNum(1)
            .isDirectReturnSingle(true)
            .isDisplayCamera(enableCamera)
            .also { builder ->
                if (cropEngine != null) builder.setCropEngine(cropEngine)
            }
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // An empty result returns silently, and neither onPicked nor onCancel is
                    // called.
                    val media = result.firstOrNull() ?: return
                    // A null or blank availablePath is treated the same way, as no result with no
                    // callback.
                    val path = media.availablePath?.takeIf { it.isNotBlank() } ?: return
                    onPicked(resolvePathToUri(path))
                }

                // Forwards the library's cancel to the caller's onCancel, which is the same
                // callback the purpose dialog may also invoke.
                override fun onCancel() {
                    onCancel()
                }
            })
    }

    private fun hostContext(host: Any): Context {
        // requireContext throws if the Fragment is not attached; an activity is used directly as
        // its own Context.
        return when (host) {
            is Fragment -> host.requireContext()
            is ComponentActivity -> host
            else -> error("ObnotecPictureSelector requires Fragment or ComponentActivity")
        }
    }

    private fun hostFragmentManager(host: Any): FragmentManager {
        // A Fragment host uses its childFragmentManager, so the purpose dialog is scoped to that
        // fragment rather than to its activity.
        return when (host) {
            is Fragment -> host.childFragmentManager
            is FragmentActivity -> host.supportFragmentManager
            else -> error("ObnotecPictureSelector requires Fragment or FragmentActivity for purpose dialog")
        }
    }

    fun resolvePathToUri(path: String): Uri {
        return when {
            path.startsWith("content://") || path.startsWith("file://") -> Uri.parse(path)
            else -> Uri.fromFile(File(path))
        }
    }
}
