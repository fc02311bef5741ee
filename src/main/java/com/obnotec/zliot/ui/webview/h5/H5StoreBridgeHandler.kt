/*
 * Routes store H5 bridge events by type to native actions: WeChat sharing, saving base64 or URL
 * media to the gallery, picking and uploading an image or video, opening uni or customer-service
 * pages, opening the order center, and a refresh callback into the page. handle returns true for
 * each type it routes and false for any other. An upload runs in two steps: the request stores its
 * optional message and opens the picker, then the pick callback checks the file size and starts
 * the upload. When the upload succeeds, the URL goes to a JS function on the host. The host is
 * fetched through hostProvider at each use, so when it is null the JS call or page load is
 * skipped.
 */
package com.obnotec.zliot.ui.webview.h5

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.WeChatShareHelper
import com.obnotec.zliot.ui.customerservice.web.CustomerServiceWebLauncher
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.mycenter.order.OrderCenterActivity
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.GallerySaveUtil
import com.obnotec.zliot.utils.picture.ObnotecPictureSelector
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 商城 H5 JSBridge：分享、图片/视频上传、跳转原生页等。
 */
class H5StoreBridgeHandler(
    private val fragment: Fragment,
    private val hostProvider: () -> H5WebViewHost?
) {

    /**
     * Shared by image and video uploads. It is set when a picker opens and read when the pick
     * callback fires, so a newer request replaces the message of one still waiting for a pick.
     */
    private var pendingUploadMessage: String? = null

    private val gallerySaveBridge = H5GallerySaveBridge.forFragment(
        fragment,
        "h5_store_save_media_purpose"
    )

    /** H5 上传类 JSBridge 的加载遮罩。 */
    private val uploadLoadingMask = H5BridgeUploadLoadingMask { fragment.context }

    /** @return true 表示已消费该事件 */
    fun handle(type: String, options: JSONObject): Boolean {
        return when (type) {
            H5EventType.SHARE.type -> {
                handleShare(options)
                true
            }
            H5EventType.DOWNLOAD_FILE.type -> {
                handleDownloadFile(options)
                true
            }
            H5EventType.DOWNLOAD_IMG_BY_URL.type,
            H5EventType.DOWNLOAD_FILE_BY_URL.type -> {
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
            H5EventType.TO_ORDER_CENTER.type -> {
                handleToOrderCenter(options)
                true
            }
            H5EventType.LOAD_H5.type -> {
                handleLoadH5()
                true
            }
            else -> false
        }
    }

    private fun handleShare(options: JSONObject) {
        // Share data may be nested under query; without it the whole options object is used.
        val query = options.optJSONObject("query") ?: options
        // Runs in the fragment's lifecycle scope, so the share is cancelled if the fragment's
        // lifecycle is destroyed first.
        fragment.lifecycleScope.launch {
            WeChatShareHelper.shareFromH5Query(fragment.requireContext(), query)
        }
    }

    private fun handleDownloadFile(options: JSONObject) {
        val base64 = options.optString("base64Data")
        // Checked before launching so that empty data shows a toast at once instead of trying to
        // decode.
        if (base64.isBlank()) {
            CenterToast.show(fragment.requireContext(), "图片数据为空")
            return
        }
        fragment.lifecycleScope.launch {
            val ctx = fragment.requireContext()
            // saveBase64Image returns a Result; on failure its message is shown, or a generic text
            // if it has none.
            GallerySaveUtil.saveBase64Image(ctx, base64).fold(
                onSuccess = {
                    CenterToast.show(fragment.requireContext(), "已保存到相册")
                },
                onFailure = { e ->
                    CenterToast.show(fragment.requireContext(), e.message ?: "保存失败")
                }
            )
        }
    }

    private fun handleUploadImage(options: JSONObject) {
        // A blank message is stored as null rather than as an empty string.
        pendingUploadMessage = options.optString("message")
            .takeIf { it.isNotBlank() }
        val ctx = fragment.requireContext()
        val activity = fragment.requireActivity()
        ObnotecPictureSelector.openH5Image(
            activity,
            { uri -> onImagePicked(uri) },
            purposeTitle = ctx.getString(com.obnotec.zliot.R.string.permission_purpose_camera_album_title),
            purposeMessage = ctx.getString(com.obnotec.zliot.R.string.permission_purpose_album_media_message)
        )
    }

    private fun handleUploadVideo(options: JSONObject) {
        pendingUploadMessage = options.optString("message")
            .takeIf { it.isNotBlank() }
        val ctx = fragment.requireContext()
        val activity = fragment.requireActivity()
        ObnotecPictureSelector.openH5Video(
            activity,
            { uri -> onVideoPicked(uri) },
            purposeTitle = ctx.getString(com.obnotec.zliot.R.string.permission_purpose_camera_album_title),
            purposeMessage = ctx.getString(com.obnotec.zliot.R.string.permission_purpose_album_media_message)
        )
    }

    private fun onImagePicked(uri: Uri) {
        val ctx = fragment.requireContext()
        val size = uriContentLengthBytes(uri)
        // A size of -1 means the size could not be read, so the limit is skipped and the upload
        // goes ahead. A known size of 31 MiB (32,505,856 bytes) is above 31,457,280 and is
        // rejected.
        if (size >= 0L && size > IMAGE_MAX_BYTES) {
            CenterToast.show(ctx, "图片不能超过30M")
            return
        }
        // Uploads to the image path as jpg and passes the resulting URL to the page's
        // msgFromApp_image.
        launchH5MediaUpload(
            fragment.lifecycleScope,
            ctx,
            uploadLoadingMask,
            uri,
            "app/user/image",
            "jpg",
            pendingUploadMessage
        ) { url -> hostProvider.invoke()?.evalJsStringCall("msgFromApp_image", url) }
    }

    private fun onVideoPicked(uri: Uri) {
        val ctx = fragment.requireContext()
        val size = uriContentLengthBytes(uri)
        if (size >= 0L && size > VIDEO_MAX_BYTES) {
            CenterToast.show(ctx, "视频不能超过160M")
            return
        }
        // Same flow as images, using the video path, the mp4 extension and msgFromApp_video.
        launchH5MediaUpload(
            fragment.lifecycleScope,
            ctx,
            uploadLoadingMask,
            uri,
            "app/user/video",
            "mp4",
            pendingUploadMessage
        ) { url -> hostProvider.invoke()?.evalJsStringCall("msgFromApp_video", url) }
    }

    private fun handleTargetToPage(options: JSONObject) {
        val page = options.optString("page").trim()
        if (page.isEmpty()) {
            CenterToast.show(fragment.requireContext(), "页面路径为空")
            return
        }
        // Returns silently when the fragment is not attached to an activity.
        val activity = fragment.activity as? FragmentActivity ?: return
        when {
            // Both words must appear, in any case. The page first tries to load in place and falls
            // back to the launcher.
            page.contains("customerService", ignoreCase = true) &&
                page.contains("webView", ignoreCase = true) ->
                if (!tryOpenEmbeddedCustomerService(page)) {
                    CustomerServiceWebLauncher.startFromUniPath(activity, page)
                }
            else -> {
                // Adds pageType=isBack to the query: "pages/a" becomes "pages/a?pageType=isBack",
                // and "pages/a?x=1" becomes "pages/a?x=1&pageType=isBack".
                val path = if (page.contains("?")) {
                    "$page&pageType=isBack"
                } else {
                    "$page?pageType=isBack"
                }
                DeviceNavHelper.openUniPagePath(activity, path)
            }
        }
    }

    /**
     * Uni 路径带 kfId 时，在当前 WebView 原地打开客服页。
     *
     * @return 是否已在当前 WebView 加载客服页
     */
    private fun tryOpenEmbeddedCustomerService(pagePath: String): Boolean {
        val kfId = extractQueryParam(pagePath, "kfId").orEmpty()
        // Without a kfId the caller opens the launcher instead.
        if (kfId.isEmpty()) return false
        val iccId = resolveIccId(extractQueryParam(pagePath, "iccId"))
        val targetUrl = CustomerServiceWebUrl.build(kfId, iccId)
        hostProvider.invoke()?.loadH5Url(targetUrl)
        return true
    }

    private fun handleToOrderCenter(options: JSONObject) {
        // A missing or non-numeric activeTab gives an empty or unparsable string, so tab 1 is
        // used.
        val activeTab = options.optString("activeTab").toIntOrNull() ?: 1
        OrderCenterActivity.start(fragment.requireContext(), activeTab)
    }

    private fun handleLoadH5() {
        hostProvider.invoke()?.evalJsCall("msgFromApp_refresh")
    }

    private fun resolveIccId(fromPath: String?): String {
        val trimmed = fromPath?.trim().orEmpty()
        // A blank value or the literal text undefined or null, in any case, falls back to the
        // current device's iccid, or an empty string when there is no device.
        if (trimmed.isEmpty() || trimmed.equals("undefined", true) || trimmed.equals("null", true)) {
            return DeviceInfoManager.getCurrentDevice()?.iccid.orEmpty()
        }
        return trimmed
    }

    private fun extractQueryParam(path: String, key: String): String? {
        val q = path.indexOf('?')
        if (q < 0) return null
        // Takes the text after the first "?", splits it on "&", keeps the first pair that starts
        // with "key=" and cuts it at "#". For "pages/kf?kfId=12&iccId=89#top", kfId gives "12" and
        // iccId gives "89". Values are not URL-decoded, and a blank value gives null.
        return path.substring(q + 1)
            .split('&')
            .firstOrNull { it.startsWith("$key=") }
            ?.substringAfter("$key=")
            ?.substringBefore('#')
            ?.takeIf { it.isNotBlank() }
    }

    /** 读取 [uri] 对应内容的字节数，失败返回 -1。 */
    private fun uriContentLengthBytes(uri: Uri): Long {
        return try {
            // statSize is also -1 when the descriptor is not a regular file, which matches the
            // error value here.
            fragment.requireContext().contentResolver
                .openFileDescriptor(uri, "r")
                ?.use { it.statSize }
                ?: -1L
        } catch (e: Exception) {
            -1L
        }
    }

    companion object {
        /**
         * 30 MiB is 31,457,280 bytes and 160 MiB is 167,772,160 bytes; the size checks compare
         * against these with ">".
         */
        private const val IMAGE_MAX_BYTES = 30L * 1024 * 1024
        private const val VIDEO_MAX_BYTES = 160L * 1024 * 1024
    }
}
