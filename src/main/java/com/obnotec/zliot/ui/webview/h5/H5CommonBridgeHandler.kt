/*
 * Routes bridge messages from the web page to native actions: sharing, saving Base64 or URL media,
 * picking and uploading an image or video, opening app pages, opening notification settings and
 * reporting notification state. handle returns true for each type it consumes and false for any
 * other, so the caller can offer that message to another handler. An upload is two-step: the
 * upload request stores an optional loading message and opens the picker, then the pick callback
 * checks the size and starts the upload. A finished upload URL, like the permission state, goes
 * back to the page through a JavaScript call on the current host.
 */
package com.obnotec.zliot.ui.webview.h5

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.R
import com.obnotec.zliot.core.WeChatShareHelper
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.GallerySaveUtil
import com.obnotec.zliot.utils.NotificationPermissionUtils
import com.obnotec.zliot.utils.picture.ObnotecPictureSelector
import kotlinx.coroutines.launch
import org.json.JSONObject

/** 分享、下载、上传、页面跳转与通知权限等通用 Bridge 消息 */
internal class H5CommonBridgeHandler(
    private val bridgeOwner: H5BridgeOwner,
    private val hostProvider: () -> H5WebViewHost?,
) : H5BridgeMessageHandler {

    companion object {
        /**
         * 30 × 1024 × 1024 = 31,457,280 bytes; the video limit below works the same way and gives
         * 167,772,160 bytes.
         */
        private const val IMAGE_MAX_BYTES = 30L * 1024 * 1024
        private const val VIDEO_MAX_BYTES = 160L * 1024 * 1024
    }

    /**
     * The getter asks bridgeOwner again on every access, so no activity reference is kept between
     * messages.
     */
    private val activity: FragmentActivity
        get() = bridgeOwner.requireBridgeActivity()

    /**
     * Written by each upload request and read when the picker returns, so a newer request replaces
     * an older request's loading text.
     */
    private var pendingUploadMessage: String? = null
    private val gallerySaveBridge = H5GallerySaveBridge.forBridgeOwner(bridgeOwner, "h5_save_media_purpose")
    /**
     * The lambda yields null once the bridge is no longer alive, so the mask gets no context after
     * teardown.
     */
    private val uploadLoadingMask = H5BridgeUploadLoadingMask {
        val context = bridgeOwner.requireBridgeContext()
        if (bridgeOwner.isBridgeAlive()) context else null
    }

    override fun handle(type: String, options: JSONObject): Boolean = when (type) {
        H5EventType.SHARE.type -> {
            handleShare(options)
            true
        }
        H5EventType.DOWNLOAD_FILE.type -> {
            handleDownloadFile(options)
            true
        }
        // Both URL download types share one saver.
        H5EventType.DOWNLOAD_IMG_BY_URL.type,
        H5EventType.DOWNLOAD_FILE_BY_URL.type,
        -> {
            gallerySaveBridge.saveUrlFromH5(options)
            true
        }
        H5EventType.UPLOAD_IMAGE.type -> {
            handleUploadImage(options)
            true
        }
        H5EventType.UPLOAD_VIDEO.type -> {
            handleUploadVideo(options)
            true
        }
        H5EventType.TARGET_TO_PAGE.type -> {
            handleTargetToPage(options)
            true
        }
        H5EventType.TO_REPORT.type -> {
            handleToReport(options)
            true
        }
        H5EventType.GO_OPEN_PERMISSION.type -> {
            handleGoOpenPermission()
            true
        }
        H5EventType.GET_OPEN_PERMISSION.type -> {
            handleGetOpenPermission()
            true
        }
        else -> false
    }

    private fun handleShare(options: JSONObject) {
        // Accepts either a nested "query" object or the top-level options themselves.
        val query = options.optJSONObject("query") ?: options
        activity.lifecycleScope.launch {
            WeChatShareHelper.shareFromH5Query(activity, query)
        }
    }

    private fun handleDownloadFile(options: JSONObject) {
        val base64 = options.optString("base64Data")
        if (base64.isBlank()) {
            CenterToast.show(activity, "图片数据为空")
            return
        }
        // The activity is captured once so the toast after the suspend call uses the same instance
        // that started the save.
        val hostActivity = activity
        hostActivity.lifecycleScope.launch {
            GallerySaveUtil.saveBase64Image(hostActivity, base64).fold(
                onSuccess = { CenterToast.show(hostActivity, "已保存到相册") },
                onFailure = { CenterToast.show(hostActivity, it.message ?: "保存失败") },
            )
        }
    }

    private fun handleUploadImage(options: JSONObject) {
        // A blank message is stored as null.
        pendingUploadMessage = options.optString("message").ifBlank { null }
        ObnotecPictureSelector.openH5Image(
            activity = activity,
            onPicked = { uri -> onImagePicked(uri) },
            purposeTitle = activity.getString(R.string.permission_purpose_camera_album_title),
            purposeMessage = activity.getString(R.string.permission_purpose_album_media_message),
        )
    }

    private fun handleUploadVideo(options: JSONObject) {
        pendingUploadMessage = options.optString("message").ifBlank { null }
        ObnotecPictureSelector.openH5Video(
            activity = activity,
            onPicked = { uri -> onVideoPicked(uri) },
            purposeTitle = activity.getString(R.string.permission_purpose_camera_album_title),
            purposeMessage = activity.getString(R.string.permission_purpose_album_media_message),
        )
    }

    private fun onImagePicked(uri: Uri) {
        val size = uriContentLengthBytes(uri)
        // A size of -1 means unknown and skips the limit. For example, 31,457,281 bytes is
        // rejected, while an unreadable size still uploads.
        if (size >= 0 && size > IMAGE_MAX_BYTES) {
            CenterToast.show(activity, "图片不能超过30M")
            return
        }
        launchH5MediaUpload(
            scope = activity.lifecycleScope,
            context = activity,
            loadingMask = uploadLoadingMask,
            uri = uri,
            ossPath = "app/user/image",
            fileExt = "jpg",
            loadingMessage = pendingUploadMessage,
            onSuccess = { url -> hostProvider()?.evalJsStringCall("msgFromApp_image", url) },
        )
    }

    private fun onVideoPicked(uri: Uri) {
        val size = uriContentLengthBytes(uri)
        if (size >= 0 && size > VIDEO_MAX_BYTES) {
            CenterToast.show(activity, "视频不能超过160M")
            return
        }
        launchH5MediaUpload(
            scope = activity.lifecycleScope,
            context = activity,
            loadingMask = uploadLoadingMask,
            uri = uri,
            ossPath = "app/user/video",
            fileExt = "mp4",
            loadingMessage = pendingUploadMessage,
            onSuccess = { url -> hostProvider()?.evalJsStringCall("msgFromApp_video", url) },
        )
    }

    private fun handleTargetToPage(options: JSONObject) {
        val pathRaw = options.optString("page").trim()
        if (pathRaw.isEmpty()) {
            CenterToast.show(activity, "页面路径为空")
            return
        }
        // For example, "/pages/a?id=1" becomes "/pages/a?id=1&pageType=isBack", and "/pages/a"
        // becomes "/pages/a?pageType=isBack".
        val target = if (pathRaw.contains("?")) "$pathRaw&pageType=isBack" else "$pathRaw?pageType=isBack"
        DeviceNavHelper.openUniPagePath(activity, target)
    }

    private fun handleToReport(options: JSONObject) {
        val query = options.optJSONObject("query") ?: options
        val serviceId = query.optString("serviceId").trim()
        val serviceType = query.optString("serviceType").trim()
        // Rejects the request only when both values are empty; if just one is empty, it is sent as
        // an empty parameter.
        if (serviceId.isEmpty() && serviceType.isEmpty()) {
            CenterToast.show(activity, "举报参数无效")
            return
        }
        val uniPath = buildString {
            append("/pages/contentReport/index?")
            // Uri.encode escapes characters such as & and =, so a value cannot add or split query
            // parameters.
            append("serviceId=").append(Uri.encode(serviceId))
            append("&serviceType=").append(Uri.encode(serviceType))
            append("&pageType=isBack")
        }
        DeviceNavHelper.openUniPagePath(activity, uniPath)
    }

    private fun handleGoOpenPermission() {
        try {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            bridgeOwner.bridgeStartActivity(intent)
        } catch (_: Exception) {
            H5WebViewHost.openAppAuthorizeSetting(bridgeOwner)
        }
    }

    private fun handleGetOpenPermission() {
        val granted = NotificationPermissionUtils.isNotificationEnabled(activity)
        // The page receives the string "1" or "0", not a boolean.
        hostProvider()?.evalJsStringCall("getOpenPermissionHandler", if (granted) "1" else "0")
    }

    /** 读取 Uri 内容大小，无法获取时返回 -1 */
    private fun uriContentLengthBytes(uri: Uri): Long {
        return try {
            // The descriptor is closed by use. A null descriptor or any exception gives -1, and
            // statSize itself may also be negative when the provider cannot tell the size.
            activity.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize } ?: -1L
        } catch (_: Exception) {
            -1L
        }
    }
}
