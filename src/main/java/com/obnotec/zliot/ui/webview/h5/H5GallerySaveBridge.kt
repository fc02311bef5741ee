/*
 * Saves a media URL into the gallery, from either an H5 call or a WebView download, by running
 * GallerySaveUtil.saveMediaFromUrl in the owner's lifecycle scope and showing a toast for the
 * outcome. On Android 10 and later, saveUrlFromH5 saves at once. Below that, it keeps the trimmed
 * URL in pendingUrl and goes through PermissionPurposeUi, which either saves directly or launches
 * the permission request whose callback consumes pendingUrl. The companion factories take the
 * result caller, lifecycle owner and fragment manager from an activity, a fragment or an
 * H5BridgeOwner.
 */
package com.obnotec.zliot.ui.webview.h5

import android.Manifest
import android.os.Build
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.PermissionPurposeUi
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.GallerySaveUtil
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * H5 保存到相册：Android 10 以下需 `WRITE_EXTERNAL_STORAGE`（权限说明 → 系统请求），保存逻辑为 [GallerySaveUtil.saveMediaFromUrl]。
 */
class H5GallerySaveBridge private constructor(
    private val activity: FragmentActivity,
    permissionRegistry: ActivityResultCaller,
    private val lifecycleOwner: LifecycleOwner,
    private val fragmentManager: FragmentManager,
    private val purposeTag: String,
) {

    /**
     * Holds the URL waiting for the permission result; it is cleared on the granted, denied,
     * cancelled and already-granted paths, so a stale URL is not saved later.
     */
    private var pendingUrl: String? = null

    /**
     * Registered while the object is built, because AndroidX requires registration before the
     * caller reaches STARTED, so create the bridge early, for example as a field or in onCreate.
     */
    private val writePermissionLauncher: ActivityResultLauncher<String> =
        permissionRegistry.registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ) { granted ->
            val url = pendingUrl
            // Cleared before the grant check so a denial also drops it; a second call before the
            // result overwrites it, so only the latest URL is saved.
            pendingUrl = null
            if (!granted) {
                CenterToast.show(activity, "需要存储权限")
                return@registerForActivityResult
            }
            if (!url.isNullOrBlank()) {
                performSave(url)
            }
        }

    fun saveUrlFromH5(options: JSONObject) {
        // optString returns an empty string for a missing key, so a missing URL and one like "  "
        // (which trims to "") both end at the empty-address toast.
        val url = options.optString("url")
        if (url.trim().isEmpty()) {
            CenterToast.show(activity, "文件地址为空")
            return
        }
        // From Q onward this path asks for no storage permission and saves straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            performSave(url.trim())
            return
        }
        pendingUrl = url.trim()
        // alreadyGranted skips the launcher and saves at once; userAgreedToRequest starts the
        // system request, whose callback above saves pendingUrl.
        PermissionPurposeUi.withPurposeIfNeeded(
            context = activity,
            fragmentManager = fragmentManager,
            permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            title = activity.getString(R.string.permission_purpose_album_title),
            message = activity.getString(R.string.permission_purpose_save_image_message),
            alreadyGranted = {
                pendingUrl = null
                performSave(url.trim())
            },
            userAgreedToRequest = {
                writePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            },
            onCancel = { pendingUrl = null },
            tag = purposeTag,
        )
    }

    /** WebView 下载：与 [saveUrlFromH5] 同一套 [GallerySaveUtil]。 */
    fun downloadUrlFromWebView(url: String) {
        val trimmed = url.trim()
        if (trimmed.isEmpty()) {
            CenterToast.show(activity, "文件地址为空")
            return
        }
        // The start toast shows before the coroutine runs; success only writes a log, while
        // failure shows the exception message or a fallback text.
        CenterToast.show(activity, "已开始下载")
        lifecycleOwner.lifecycleScope.launch {
            GallerySaveUtil.saveMediaFromUrl(activity, trimmed)
                .onSuccess { H5BridgeLog.webViewDownloadSavedToGallery(trimmed) }
                .onFailure { t -> CenterToast.show(activity, t.message ?: "下载失败") }
        }
    }

    private fun performSave(url: String) {
        // The coroutine is bound to lifecycleOwner, so it is cancelled when that owner is
        // destroyed.
        lifecycleOwner.lifecycleScope.launch {
            GallerySaveUtil.saveMediaFromUrl(activity, url)
                .onSuccess { CenterToast.show(activity, "已保存到相册") }
                .onFailure { t -> CenterToast.show(activity, t.message ?: "保存失败") }
        }
    }

    companion object {
        fun forActivity(activity: FragmentActivity, purposeTag: String) = H5GallerySaveBridge(
            activity = activity,
            permissionRegistry = activity,
            lifecycleOwner = activity,
            fragmentManager = activity.supportFragmentManager,
            purposeTag = purposeTag,
        )

        /**
         * requireActivity throws if the fragment is not attached; the fragment's own registry and
         * childFragmentManager tie the request to the fragment's lifecycle.
         */
        fun forFragment(fragment: Fragment, purposeTag: String) = H5GallerySaveBridge(
            activity = fragment.requireActivity(),
            permissionRegistry = fragment,
            lifecycleOwner = fragment,
            fragmentManager = fragment.childFragmentManager,
            purposeTag = purposeTag,
        )

        fun forBridgeOwner(bridgeOwner: H5BridgeOwner, purposeTag: String): H5GallerySaveBridge {
            val activity = bridgeOwner.requireBridgeActivity()
            val registry = bridgeOwner.getActivityResultCaller()
            // If the caller is neither a Fragment nor a FragmentActivity, the lifecycle and the
            // fragment manager both come from the bridge activity.
            val lifecycle = when (registry) {
                is Fragment -> registry
                is FragmentActivity -> registry
                else -> activity
            }
            val fm = when (registry) {
                is Fragment -> registry.childFragmentManager
                is FragmentActivity -> registry.supportFragmentManager
                else -> activity.supportFragmentManager
            }
            return H5GallerySaveBridge(
                activity = activity,
                permissionRegistry = registry,
                lifecycleOwner = lifecycle,
                fragmentManager = fm,
                purposeTag = purposeTag,
            )
        }
    }
}
