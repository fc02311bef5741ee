package com.obnotec.zliot.ui.device.usermanual

import com.obnotec.zliot.utils.LogUtils
import com.tencent.smtt.sdk.WebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Posters load one after another. Each index is passed through unchanged, so skipped videos do not
 * shift the indices of later ones.
 */
internal suspend fun InstructionDetailFragment.loadNativeVideoPosters(videoUrls: List<String>, webView: WebView) {
    videoUrls.forEachIndexed { index, videoUrl ->
        if (!InstructionDetailFragment.isSignedOssUrl(videoUrl)) {
            LogUtils.d(LOG_TAG, "loadNativeVideoPosters skip[$index]: unsigned, use OSS snapshot in html")
            return@forEachIndexed
        }
        // Poster extraction runs off the main thread
        val dataUrl: String? = withContext(Dispatchers.IO) {
            extractVideoPosterDataUrl(videoUrl, index)
        }
        // A null or blank result leaves that video without a native poster.
        if (dataUrl.isNullOrBlank()) {
            LogUtils.w(LOG_TAG, "loadNativeVideoPosters empty[$index]")
            return@forEachIndexed
        }
        // The WebView is only touched on the main thread.
        withContext(Dispatchers.Main) {
            // The fragment may have been detached while the poster was being extracted
            if (view == null || !isAdded) return@withContext
            applyNativePosterToWebView(webView, index, dataUrl)
        }
    }
}
