/*
 * Turns UniApp bridge messages from the customer-service web view into native actions: saving
 * media to the gallery, picking and uploading images or videos, and opening native or uni pages.
 * The handle method matches the event type and dispatches to a private handler. Upload requests
 * first store the optional H5 loading text in pendingUploadMessage and open the picker. When a
 * file is picked, its size is checked, it is uploaded, and the resulting URL is sent back to the
 * page. The host is fetched through hostProvider at each callback, so a result is dropped if no
 * host exists by then.
 */
package com.obnotec.zliot.ui.customerservice.web

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.R
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.purchasenotice.PurchaseNoticeFragment
import com.obnotec.zliot.ui.mycenter.order.OrderCenterActivity
import com.obnotec.zliot.ui.webview.h5.H5BridgeMessageHandler
import com.obnotec.zliot.ui.webview.h5.H5BridgeUploadLoadingMask
import com.obnotec.zliot.ui.webview.h5.H5EventType
import com.obnotec.zliot.ui.webview.h5.H5GallerySaveBridge
import com.obnotec.zliot.ui.webview.h5.H5WebViewHost
import com.obnotec.zliot.ui.webview.h5.launchH5MediaUpload
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.picture.ObnotecPictureSelector
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * 客服 [H5WebViewHost] 与 UniApp 桥接：下载（gallery-save）、上传图片/视频、页面跳转；
 * [H5EventType.TO_ORDER_CENTER]、[H5EventType.LOAD_H5]。
 */
class H5CustomerServiceBridgeHandler(
    private val activity: FragmentActivity,
    private val hostProvider: () -> H5WebViewHost?,
) : H5BridgeMessageHandler {

    /**
     * Handles both the image download event and the file download event; it is built once from the
     * activity and a permission-purpose key.
     */
    private val gallerySaveBridge =
        H5GallerySaveBridge.forActivity(activity, "cs_save_media_purpose")

    /**
     * Written by the upload handlers and read when the picker returns, so a later upload request
     * replaces the text of an earlier one; it is null when the H5 sent no message or a blank one.
     */
    private var pendingUploadMessage: String? = null

    /** Activity 结束后不再提供上下文 */
    private val uploadLoadingMask =
        H5BridgeUploadLoadingMask(contextProvider = {
            if (activity.isFinishing) null else activity
        })

    /**
     * Returns true for the six known types even though most of the work finishes later, and false
     * for anything else so the caller knows the message was not handled here.
     */
    override fun handle(type: String, options: JSONObject): Boolean = when (type) {
        H5EventType.DOWNLOAD_IMG_BY_URL.type, H5EventType.DOWNLOAD_FILE_BY_URL.type -> {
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

    private fun handleUploadImage(options: JSONObject) {
        // optString yields an empty string when the key is missing, and ifBlank turns that, or
        // whitespace, into null.
        val message = options.optString("message").ifBlank { null }
        pendingUploadMessage = message
        ObnotecPictureSelector.openH5Image(
            activity = activity,
            onPicked = { uri -> onImagePicked(uri) },
            purposeTitle = activity.getString(R.string.permission_purpose_camera_album_title),
            purposeMessage = activity.getString(R.string.permission_purpose_album_media_message),
        )
    }

    private fun handleUploadVideo(options: JSONObject) {
        val message = options.optString("message").ifBlank { null }
        pendingUploadMessage = message
        ObnotecPictureSelector.openH5Video(
            activity = activity,
            onPicked = { uri -> onVideoPicked(uri) },
            purposeTitle = activity.getString(R.string.permission_purpose_camera_album_title),
            purposeMessage = activity.getString(R.string.permission_purpose_album_media_message),
        )
    }

    private fun onImagePicked(uri: Uri) {
        val len = uriContentLengthBytes(uri)
        // A length of -1 means the size is unknown, and the upload then goes ahead; for example,
        // 31 MiB (32505856 bytes) exceeds 31457280 and only shows the toast.
        if (len >= 0L && len > IMAGE_MAX_BYTES) {
            CenterToast.show((activity), "图片不能超过30M")
            return
        }
        // On success the uploaded URL is passed to the page's msgFromApp_image function, but only
        // if a host still exists at that moment.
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
        val len = uriContentLengthBytes(uri)
        // The limit is 160 MiB (167772160 bytes), and an unknown length of -1 skips the check.
        if (len >= 0L && len > VIDEO_MAX_BYTES) {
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
        val page = options.optString("page").trim()
        if (page.isEmpty()) {
            CenterToast.show((activity), "页面路径为空")
            return
        }
        when {
            // The first matching branch wins, so order matters. A path with a query string never
            // equals a tab-bar entry, so "/pages/findModule/find/index?label=x" falls through to
            // the next branch, which stores "x" and opens the bare path.
            page.contains("customerService", ignoreCase = true) &&
                page.contains("webView", ignoreCase = true) ->
                CustomerServiceWebLauncher.startFromUniPath((activity), page)
            TAB_BAR_PATHS.any { page.equals(it, ignoreCase = true) } ->
                DeviceNavHelper.openUniPagePath((activity), page)
            page.contains("/pages/findModule/find/index", ignoreCase = true) -> {
                extractLabel(page)?.let { AppStorageManager.findTargetLabel = it }
                DeviceNavHelper.openUniPagePath((activity), "/pages/findModule/find/index")
            }
            page.contains("/pages/onlineStore/index", ignoreCase = true) -> {
                val label = extractLabel(page)
                // Only these two labels change stored state; any other label, or none, just opens
                // the store page.
                when (label) {
                    "签到" -> AppStorageManager.fromScore = true
                    "更多分类" -> AppStorageManager.findTargetLabel = "更多分类"
                }
                DeviceNavHelper.openUniPagePath((activity), "/pages/onlineStore/index")
            }
            page.contains("/pages/device/purchaseNotice/index", ignoreCase = true) -> {
                // Runs in the activity's lifecycle scope, so the network calls are cancelled if
                // the activity is destroyed.
                activity.lifecycleScope.launch {
                    openPurchaseNoticeWithChannels()
                }
            }
            page.contains("/pages/device/deviceManage/index", ignoreCase = true) ||
                page.contains("/pages/device/noWorriesShopping/index", ignoreCase = true) ||
                page.contains("/pages/myCenter/benefits/index", ignoreCase = true) ->
                DeviceNavHelper.openUniPagePath((activity), page)
            else -> {
                // The route adds pageType=isBack with "&" or "?" depending on whether a query
                // already exists, e.g. "/pages/a/index?id=3" becomes
                // "/pages/a/index?id=3&pageType=isBack".
                val finalPage = if (page.contains("?")) "$page&pageType=isBack" else "$page?pageType=isBack"
                DeviceNavHelper.openUniPagePath((activity), finalPage)
            }
        }
    }

    /**
     * Both channel requests run in parallel inside coroutineScope, which waits for both. An
     * exception or a status other than 0 yields null for that list instead of aborting, so the
     * fragment still opens.
     */
    private suspend fun openPurchaseNoticeWithChannels() {
        val device = DeviceInfoManager.getCurrentDevice()
        val isOther = if (DeviceInfoManager.isOtherDevice()) 1 else 0
        val imei = device?.imei ?: DeviceInfoManager.getDeviceImei()
        val curStoreId = device?.storeId
        val curStorePlatform = device?.storePlatform?.toString()
        val (hideChannels, newUserChannels) = coroutineScope {
            val hideDeferred = async {
                runCatching {
                    Api.appPurchasingNotice(isOther, imei.orEmpty(), curStoreId.orEmpty(), curStorePlatform.orEmpty())
                }.getOrNull()?.let { r -> if (r.status == 0) r.data else null }
            }
            val newUserDeferred = async {
                runCatching {
                    Api.appNewUserBenefits(isOther, imei.orEmpty(), curStoreId.orEmpty(), curStorePlatform.orEmpty())
                }.getOrNull()?.let { r -> if (r.status == 0) r.data else null }
            }
            hideDeferred.await() to newUserDeferred.await()
        }
        // The activity may finish during the network wait, so the screen is opened only if it is
        // still alive.
        if (activity.isFinishing) return
        FragmentHolderActivity.start(
            (activity),
            PurchaseNoticeFragment.newInstance(1, hideChannels, newUserChannels),
        )
    }

    private fun handleToOrderCenter(options: JSONObject) {
        val activeTabStr = options.optString("activeTab")
        // A missing or non-numeric activeTab falls back to tab 1.
        val activeTabInt = activeTabStr.toIntOrNull() ?: 1
        OrderCenterActivity.start((activity), activeTabInt)
    }

    private fun handleLoadH5() {
        // Calls the page's msgFromApp_refresh function with no arguments, and does nothing if
        // there is no host.
        hostProvider()?.evalJsCall("msgFromApp_refresh")
    }

    /**
     * 读取 Uri 内容大小；无法打开或出错时返回 -1，此时不做上限拦截。
     */
    private fun uriContentLengthBytes(uri: Uri): Long =
        try {
            // Returns -1 when the resolver returns no descriptor; statSize itself can also be -1
            // when the provider does not know the size, and the callers treat both the same way.
            activity.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
                pfd.statSize
            } ?: -1L
        } catch (_: Exception) {
            -1L
        }

    companion object {
        /** 上传大小上限 */
        private val IMAGE_MAX_BYTES = 30L * 1024 * 1024
        /**
         * 160L * 1024 * 1024 = 167772160 bytes; the Long literal keeps the product in Long
         * arithmetic.
         */
        private val VIDEO_MAX_BYTES = 160L * 1024 * 1024
        /**
         * Compared by whole-string, case-insensitive equality, so any query string prevents a
         * match.
         */
        private val TAB_BAR_PATHS =
            listOf(
                "/pages/findModule/find/index",
                "/pages/onlineStore/index",
                "/pages/device/index/index",
                "/pages/customerService/index/index",
                "/pages/myCenter/index/index",
            )

        /**
         * Reads only the first "label=" parameter after the first '?'. Absent or blank values give
         * null. The value is URL-decoded as UTF-8, so "more+tags" becomes "more tags", and a
         * malformed escape falls back to the raw text.
         */
        private fun extractLabel(page: String): String? {
            val queryStart = page.indexOf('?')
            if (queryStart < 0) return null
            val query = page.substring(queryStart + 1)
            val labelPart = query.split('&').find { it.startsWith("label=") } ?: return null
            val raw = labelPart.substring("label=".length)
            if (raw.isBlank()) return null
            return try {
                URLDecoder.decode(raw, StandardCharsets.UTF_8.name())
            } catch (_: Exception) {
                raw
            }
        }
    }
}
