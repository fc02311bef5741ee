/*
 * Runs an H5 media upload inside a lifecycle coroutine. The steps are: check whether compression
 * is needed, show the shared mask, prepare the image or video, upload it to OSS under a random
 * name, then hand the URL to onSuccess. H5BridgeUploadLoadingMask holds one dialog that is created
 * on first use and reused by later show calls.
 */
package com.obnotec.zliot.ui.webview.h5

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LifecycleCoroutineScope
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.OssUploadUtil
import com.obnotec.zliot.utils.UniLoadingMaskDialog
import com.obnotec.zliot.utils.media.MediaUploadPreparer
import kotlinx.coroutines.launch

/**
 * H5 图片上传：压缩与上传阶段共用同一个 [UniLoadingMaskDialog]，重复 [show] 只更新文案。
 *
 * - 压缩阶段可用 [COMPRESS_MESSAGE]
 * - 上传阶段可用 [DEFAULT_MESSAGE]
 * - 流程结束 [dismiss]
 */
class H5BridgeUploadLoadingMask(
    private val contextProvider: () -> Context?
) {

    /**
     * The dialog is created lazily on the first show that has a context. It is kept after dismiss
     * so later calls reuse it.
     */
    private var mask: UniLoadingMaskDialog? = null

    /** 展示或更新上传遮罩文案；空 message 显示 [DEFAULT_MESSAGE] */
    fun show(message: String) {
        // When the provider returns null, nothing is shown and no dialog is created.
        val context = contextProvider() ?: return
        val title = message.trim().ifEmpty { DEFAULT_MESSAGE }
        if (mask == null) {
            mask = UniLoadingMaskDialog(context)
        }
        mask?.show(title)
    }

    fun dismiss() {
        // The instance is kept, so the next show reopens this same dialog.
        mask?.dismiss()
    }

    companion object {
        const val DEFAULT_MESSAGE = "上传中"
        const val COMPRESS_MESSAGE = "压缩中"
    }
}


fun launchH5MediaUpload(
    scope: LifecycleCoroutineScope,
    context: Context,
    loadingMask: H5BridgeUploadLoadingMask,
    uri: Uri,
    ossPath: String,
    fileExt: String,
    loadingMessage: String?,
    onSuccess: (String) -> Unit
) {
    // A null, empty or blank loadingMessage falls back to "上传中", the same text as DEFAULT_MESSAGE.
    val uploadDefault = loadingMessage?.takeIf { it.isNotBlank() }.orEmpty().ifBlank { "上传中" }
    // Only the path decides the kind. For example, "h5/Video/x" takes the video path, and
    // everything else is treated as an image.
    val isVideoUpload = ossPath.contains("video", ignoreCase = true)
    scope.launch {
        H5BridgeLog.mediaUploadStart(fileExt, ossPath, uri.toString())
        val willCompress = MediaUploadPreparer.shouldCompressBeforeUpload(context, uri)
        loadingMask.show(
            when {
                willCompress -> "压缩中"
                else -> uploadDefault
            }
        )
        val prep = if (isVideoUpload) {
            MediaUploadPreparer.prepareVideoForUpload(context, uri)
        } else {
            MediaUploadPreparer.prepareImageForUpload(context, uri)
        }
        // When preparation fails, the code logs the error, shows a toast, dismisses the mask and
        // returns before the try block, so cleanup does not run.
        prep.exceptionOrNull()?.let { t ->
            H5BridgeLog.mediaUploadResult(fileExt, ossPath, false, t.message ?: t.javaClass.simpleName)
            CenterToast.show(context, t.message ?: "上传失败")
            loadingMask.dismiss()
            return@launch
        }
        val prepared = prep.getOrThrow()
        try {
            // The text switches to the upload message only if the compress message was shown
            // earlier.
            if (willCompress) {
                loadingMask.show(uploadDefault)
            }
            val fileName = H5BridgeMediaUtil.randomUploadFileName(fileExt)
            // uploadFile returns a Result. On success the URL is passed to onSuccess; on failure
            // the error is logged and shown as a toast.
            OssUploadUtil.uploadFile(context, prepared.uri, ossPath, fileName)
                .onSuccess { url ->
                    H5BridgeLog.mediaUploadResult(fileExt, ossPath, true, url)
                    onSuccess(url)
                }
                .onFailure { t ->
                    H5BridgeLog.mediaUploadResult(fileExt, ossPath, false, t.message ?: t.javaClass.simpleName)
                    LogUtils.e("H5Bridge", "[upload] fail kind=$fileExt ossPath=$ossPath", t)
                    CenterToast.show(context, t.message ?: "上传失败")
                }
        } finally {
            // The finally block runs after success, failure or coroutine cancellation. Prepared
            // files are cleaned up before the mask closes.
            prepared.cleanup()
            loadingMask.dismiss()
        }
    }
}
