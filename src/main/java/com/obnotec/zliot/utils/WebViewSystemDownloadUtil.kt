/*
 * Turns a WebView download request into a system DownloadManager job and then follows that job in
 * the log. enqueue rejects blob: and data: links, works out a file name, derives a MIME type
 * partly from that name, and builds and enqueues the request, showing the user a toast for each
 * outcome. The name helpers try the Content-Disposition header first, then the URL path, then the
 * platform guess, and finally a base name plus an extension taken from the URL or the MIME type.
 * After a successful enqueue, delayed main-thread callbacks query the job until it ends,
 * disappears or the delay table runs out.
 */
package com.obnotec.zliot.utils

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import com.obnotec.zliot.ui.webview.h5.H5BridgeLog
import java.io.File
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale

/**
 * WebView / H5 直链 → 系统 [DownloadManager]。
 * 写入系统「下载」目录；[scheduleDownloadStatusProbe] 打印完成时的实际 localUri。
 */
object WebViewSystemDownloadUtil {

    /** 状态探测的累计延迟（毫秒），到终态后停止 */
    private val STATUS_PROBE_DELAYS_MS = longArrayOf(3_000L, 15_000L, 45_000L, 90_000L)
    /**
     * One handler serves every download this object schedules. Callbacks run on the main thread,
     * so each DownloadManager query also runs there. Posted callbacks are never removed, so a
     * chain lasts until a terminal status or the last delay.
     */
    private val statusProbeHandler = Handler(Looper.getMainLooper())

    /** API 29 及以下走公共 Download 目录；API 30 起由 DownloadManager 写入 MediaStore Downloads。 */
    fun usesLegacyPublicDownloadDir(): Boolean =
        Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q

    /** URL 中可直接采信的扩展名 */
    private val knownMediaExtensions = setOf(
        "mp4", "mov", "m4v", "3gp", "webm", "avi", "mkv",
        "jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif",
        "pdf", "zip", "rar", "apk",
    )

    /**
     * Returns nothing; the outcome reaches the user only through toasts and the H5BridgeLog
     * entries.
     */
    fun enqueue(
        context: Context,
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
    ) {
        val downloadUrl = url?.trim().orEmpty()
        // blob: and data: links are turned away here so the user gets a specific message instead
        // of the generic failure that building the request would produce.
        if (downloadUrl.isEmpty() || downloadUrl.startsWith("blob:", ignoreCase = true) ||
            downloadUrl.startsWith("data:", ignoreCase = true)
        ) {
            H5BridgeLog.webViewDownloadRejected("unsupported_url", downloadUrl)
            CenterToast.show(context, "暂不支持该下载方式")
            return
        }

        val downloadManager = ContextCompat.getSystemService(context, DownloadManager::class.java)
        if (downloadManager == null) {
            H5BridgeLog.webViewDownloadRejected("download_manager_unavailable")
            CenterToast.show(context, "下载失败")
            return
        }

        // The file name must be resolved before the MIME type, because resolveMimeType falls back
        // to the extension of this name.
        val fileName = resolveDownloadFileName(downloadUrl, contentDisposition, mimeType)
        val resolvedMimeType = resolveMimeType(downloadUrl, mimeType, fileName)
        // Read once, so the logged location hint and the request's destination agree.
        val legacyPublic = usesLegacyPublicDownloadDir()
        val expectedLocation = expectedLocationHint(legacyPublic, fileName)

        H5BridgeLog.webViewDownloadResolved(
            fileName = fileName,
            resolvedMime = resolvedMimeType,
            sdkInt = Build.VERSION.SDK_INT,
            useLegacyPublicDownloadsDir = legacyPublic,
            expectedLocationHint = expectedLocation,
        )

        // Declared as a local function so the request is only built inside runCatching below,
        // where a constructor error counts as a failed download.
        fun request() = DownloadManager.Request(Uri.parse(downloadUrl)).apply {
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            setTitle(fileName)
            // A null result from resolveMimeType leaves the MIME type to DownloadManager.
            if (!resolvedMimeType.isNullOrBlank()) {
                setMimeType(resolvedMimeType)
            }
            if (!userAgent.isNullOrBlank()) {
                addRequestHeader("User-Agent", userAgent)
            }
            // 仅 API 29 及以下指定公共 Download 目录
            if (legacyPublic) {
                // On newer SDKs no destination is set and DownloadManager picks the location
                // itself.
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            }
        }

        // Any exception from building or enqueuing the request is reported as a failed download,
        // and no probe is scheduled.
        runCatching {
            downloadManager.enqueue(request())
        }.onSuccess { downloadId ->
            H5BridgeLog.webViewDownloadEnqueued(downloadId, fileName)
            CenterToast.show(context, "已开始下载")
            // The probe chain starts only after a real download id exists.
            scheduleDownloadStatusProbe(downloadManager, downloadId)
        }.onFailure { error ->
            H5BridgeLog.webViewDownloadEnqueueFailed(fileName, error)
            CenterToast.show(context, "下载失败")
        }
    }

    /**
     * Used only for the log line; on the legacy path it predicts the target that
     * setDestinationInExternalPublicDir receives, and the probe's localUri shows where the file
     * actually ended up.
     */
    private fun expectedLocationHint(legacyPublic: Boolean, fileName: String): String =
        if (legacyPublic) {
            @Suppress("DEPRECATION")
            File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                fileName,
            ).absolutePath
        } else {
            "MediaStore.Downloads (系统「下载」目录，路径由 DownloadManager 分配，完成後见 localUri 探测日志)"
        }

    /**
     * Each step posts one callback; a non-terminal result schedules the next index, so at most
     * four probes run per download.
     */
    private fun scheduleDownloadStatusProbe(
        downloadManager: DownloadManager,
        downloadId: Long,
        probeIndex: Int = 0,
    ) {
        if (probeIndex >= STATUS_PROBE_DELAYS_MS.size) return
        // STATUS_PROBE_DELAYS_MS holds cumulative times, so each wait is the gap to the previous
        // entry: 3 000, then 12 000, 30 000 and 45 000 ms, firing at 3 s, 15 s, 45 s and 90 s.
        val delayMs = if (probeIndex == 0) {
            STATUS_PROBE_DELAYS_MS[0]
        } else {
            STATUS_PROBE_DELAYS_MS[probeIndex] - STATUS_PROBE_DELAYS_MS[probeIndex - 1]
        }
        statusProbeHandler.postDelayed({
            // A true result ends the chain; PENDING, RUNNING and PAUSED keep it going.
            val terminal = probeDownloadStatus(downloadManager, downloadId)
            if (!terminal) {
                scheduleDownloadStatusProbe(downloadManager, downloadId, probeIndex + 1)
            }
        }, delayMs)
    }

    /** @return true 表示无需继续轮询（成功/失败终态、无记录或查询出错） */
    private fun probeDownloadStatus(
        downloadManager: DownloadManager,
        downloadId: Long,
    ): Boolean {
        val query = DownloadManager.Query().setFilterById(downloadId)
        var cursor: Cursor? = null
        return try {
            // getColumnIndexOrThrow throws if a column is missing; the catch below logs that and
            // stops polling.
            cursor = downloadManager.query(query)
            if (cursor != null && cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                val reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
                val localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                val title = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE))
                val bytesDownloaded = cursor.getLong(
                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR),
                )
                val bytesTotal = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                H5BridgeLog.webViewDownloadStatusProbe(
                    downloadId = downloadId,
                    status = status,
                    statusLabel = downloadStatusLabel(status),
                    reason = reason,
                    reasonLabel = downloadReasonLabel(reason),
                    localUri = localUri,
                    title = title,
                    bytesDownloaded = bytesDownloaded,
                    totalBytes = bytesTotal,
                )
                // Still treated as terminal; this only flags a success that reports no file
                // location.
                if (status == DownloadManager.STATUS_SUCCESSFUL && localUri.isNullOrBlank()) {
                    H5BridgeLog.webViewDownloadRejected(
                        "success_but_no_local_uri",
                        "downloadId=$downloadId title=$title",
                    )
                }
                status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED
            } else {
                // No row means the id is unknown, for example after the download was removed, so
                // -1 and NOT_FOUND are logged and polling stops.
                H5BridgeLog.webViewDownloadStatusProbe(
                    downloadId = downloadId,
                    status = -1,
                    statusLabel = "NOT_FOUND",
                    reason = 0,
                    reasonLabel = "NO_ROW",
                    localUri = null,
                    title = null,
                    bytesDownloaded = 0L,
                    totalBytes = 0L,
                )
                true
            }
        } catch (e: Exception) {
            H5BridgeLog.webViewDownloadRejected("status_probe_error", e.message)
            true
        } finally {
            // Closed in every branch, including after an exception.
            cursor?.close()
        }
    }

    private fun downloadStatusLabel(status: Int): String = when (status) {
        DownloadManager.STATUS_PENDING -> "PENDING"
        DownloadManager.STATUS_RUNNING -> "RUNNING"
        DownloadManager.STATUS_PAUSED -> "PAUSED"
        DownloadManager.STATUS_SUCCESSFUL -> "SUCCESSFUL"
        DownloadManager.STATUS_FAILED -> "FAILED"
        else -> "UNKNOWN_$status"
    }

    /**
     * Codes not listed, such as the reasons given for paused downloads, print as CODE_n; 0 means
     * no reason was recorded.
     */
    private fun downloadReasonLabel(reason: Int): String = when (reason) {
        DownloadManager.ERROR_CANNOT_RESUME -> "CANNOT_RESUME"
        DownloadManager.ERROR_DEVICE_NOT_FOUND -> "DEVICE_NOT_FOUND"
        DownloadManager.ERROR_FILE_ALREADY_EXISTS -> "FILE_ALREADY_EXISTS"
        DownloadManager.ERROR_FILE_ERROR -> "FILE_ERROR"
        DownloadManager.ERROR_HTTP_DATA_ERROR -> "HTTP_DATA_ERROR"
        DownloadManager.ERROR_INSUFFICIENT_SPACE -> "INSUFFICIENT_SPACE"
        DownloadManager.ERROR_TOO_MANY_REDIRECTS -> "TOO_MANY_REDIRECTS"
        DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> "UNHANDLED_HTTP_CODE"
        DownloadManager.ERROR_UNKNOWN -> "UNKNOWN"
        0 -> "NONE"
        else -> "CODE_$reason"
    }

    /**
     * The order is: header name with a forced extension; URL path segment with a real extension;
     * the platform guess unless it ends in .bin; finally a base name plus resolveExtension. Each
     * returned name is sanitized.
     */
    internal fun resolveDownloadFileName(
        url: String,
        contentDisposition: String?,
        mimeType: String?,
    ): String {
        val fromHeader = parseContentDispositionFileName(contentDisposition)
        if (!fromHeader.isNullOrBlank()) {
            return ensureFileExtension(sanitizeFileName(fromHeader), url, mimeType)
        }
        val pathName = uriPathFileName(url)
        // A path name such as "a/report.docx" passes even though docx is not in
        // knownMediaExtensions, because hasKnownExtension only excludes bin, dat and tmp.
        if (!pathName.isNullOrBlank() && hasKnownExtension(pathName)) {
            return sanitizeFileName(pathName)
        }
        val guessed = URLUtil.guessFileName(url, contentDisposition, mimeType)
        // A .bin result is treated as a failed guess.
        if (!guessed.isNullOrBlank() && !guessed.endsWith(".bin", ignoreCase = true)) {
            return sanitizeFileName(guessed)
        }

        // substringBeforeLast drops only the last extension ("clip.bin" becomes "clip"). A missing
        // or blank path name falls back to a timestamped name.
        val baseName = pathName?.substringBeforeLast('.', pathName)?.takeIf { it.isNotBlank() }
            ?: "bj_download_${System.currentTimeMillis()}"
        val ext = resolveExtension(url, mimeType)
        return sanitizeFileName(baseName) + "." + ext
    }

    private fun resolveMimeType(url: String, mimeType: String?, fileName: String): String? {
        // Strips parameters, so "video/mp4; charset=x" becomes "video/mp4".
        // application/octet-stream carries no type information and is ignored.
        val normalized = mimeType?.substringBefore(';')?.trim().orEmpty()
        if (normalized.isNotBlank() && !normalized.equals("application/octet-stream", ignoreCase = true)) {
            return normalized
        }
        val ext = extensionFromFileName(fileName)
        // May return null for an unmapped extension.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
    }

    /**
     * Example: header name "report.bin" with MIME application/pdf and a URL ending in "/get": bin
     * is rejected, resolveExtension gives "pdf", and the result is "report.pdf".
     */
    private fun ensureFileExtension(fileName: String, url: String, mimeType: String?): String {
        if (hasKnownExtension(fileName)) return fileName
        val ext = resolveExtension(url, mimeType)
        return if (fileName.contains('.')) {
            fileName.substringBeforeLast('.') + "." + ext
        } else {
            "$fileName.$ext"
        }
    }

    /**
     * Never returns an empty string, so every fallback name gets some extension.
     */
    private fun resolveExtension(url: String, mimeType: String?): String {
        extensionFromUrl(url).takeIf { it in knownMediaExtensions }?.let { return it }

        val mime = mimeType?.substringBefore(';')?.trim().orEmpty()
        if (mime.isNotBlank() && !mime.equals("application/octet-stream", ignoreCase = true)) {
            // Values from MimeTypeMap come first; the family defaults apply only when it has no
            // entry, e.g. an unmapped "image/x-foo" gives "jpg".
            extensionFromMime(mime)?.let { return it }
            when {
                mime.startsWith("video/", ignoreCase = true) -> return "mp4"
                mime.startsWith("image/", ignoreCase = true) -> return "jpg"
                mime.equals("application/pdf", ignoreCase = true) -> return "pdf"
            }
        }

        val lowerUrl = url.lowercase(Locale.US)
        if (lowerUrl.contains("/video/") || lowerUrl.contains("/user/video")) {
            return "mp4"
        }
        return "mp4"
    }

    private fun extensionFromMime(mimeType: String): String? =
        MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)

    /**
     * Query and fragment are cut before taking the last segment: ".../a.MP4?t=1" gives "mp4". A
     * segment without a dot gives an empty string.
     */
    private fun extensionFromUrl(url: String): String {
        val path = url.substringBefore('?').substringBefore('#')
        val segment = path.substringAfterLast('/')
        val ext = segment.substringAfterLast('.', "").lowercase(Locale.US)
        return ext.takeIf { it.isNotBlank() && it != segment }.orEmpty()
    }

    /**
     * Uri.getLastPathSegment returns the decoded segment, so "%20" arrives as a space here.
     */
    private fun uriPathFileName(url: String): String? =
        Uri.parse(url).lastPathSegment
            ?.substringBefore('?')
            ?.substringBefore('#')
            ?.takeIf { it.isNotBlank() }

    private fun extensionFromFileName(fileName: String): String {
        // Only the last dot counts: "a.tar.gz" gives "gz".
        val ext = fileName.substringAfterLast('.', "").lowercase(Locale.US)
        return ext.takeIf { it.isNotBlank() && it != fileName }.orEmpty()
    }

    private fun hasKnownExtension(fileName: String): Boolean {
        val ext = extensionFromFileName(fileName)
        return ext.isNotBlank() && ext !in setOf("bin", "dat", "tmp")
    }

    private fun sanitizeFileName(fileName: String): String {
        // Keeps only the part after the last slash or backslash, then replaces the reserved
        // characters: "x/a:b?.pdf" becomes "a_b_.pdf". A name left blank becomes a timestamped
        // one.
        val safe = fileName.substringAfterLast('/').substringAfterLast('\\')
            .replace(Regex("""[\\/:*?"<>|]"""), "_")
            .trim()
        return safe.ifBlank { "bj_download_${System.currentTimeMillis()}" }
    }

    private fun parseContentDispositionFileName(contentDisposition: String?): String? {
        if (contentDisposition.isNullOrBlank()) return null
        // The encoded filename* form is tried first, then the quoted form, then the bare form. The
        // later patterns need "=" right after "filename", so they do not match "filename*=".
        val utf8Match = Regex(
            "filename\\*\\s*=\\s*UTF-8''([^;]+)",
            RegexOption.IGNORE_CASE,
        ).find(contentDisposition)
        if (utf8Match != null) {
            // If a filename* match decodes to nothing or fails, the result is null and the other
            // forms are not tried. URLDecoder also turns "+" into a space, so "my%20file.pdf" and
            // "my+file.pdf" both give "my file.pdf".
            return runCatching {
                URLDecoder.decode(utf8Match.groupValues[1].trim(), StandardCharsets.UTF_8.name())
            }.getOrNull()?.trim()?.takeIf { it.isNotBlank() }
        }
        val quotedMatch = Regex(
            "filename\\s*=\\s*\"([^\"]+)\"",
            RegexOption.IGNORE_CASE,
        ).find(contentDisposition)
        if (quotedMatch != null) {
            return quotedMatch.groupValues[1].trim().takeIf { it.isNotBlank() }
        }
        val plainMatch = Regex(
            "filename\\s*=\\s*([^;]+)",
            RegexOption.IGNORE_CASE,
        ).find(contentDisposition)
        if (plainMatch != null) {
            // The bare form stops at the first semicolon, and any stray quotes are trimmed from
            // both ends.
            return plainMatch.groupValues[1].trim().trim('"').takeIf { it.isNotBlank() }
        }
        return null
    }
}
