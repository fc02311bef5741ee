/*
 * Saves remote or Base64-encoded images and videos into the device's shared media collections. A
 * URL download runs on the IO dispatcher through a lazily built OkHttp client. Its URL extension
 * and Content-Type header are combined into a display name and MIME type, and the response body is
 * streamed into a new MediaStore entry. Base64 input is decoded to bytes and wrapped in a stream
 * so it takes the same write path. Public save calls report caught exceptions as a failed Result,
 * and on Android Q and later entries stay pending until the copy finishes.
 */
package com.obnotec.zliot.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.webkit.MimeTypeMap
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object GallerySaveUtil {
    enum class MediaKind {
        IMAGE,
        VIDEO
    }

    private data class MediaMeta(
        val displayName: String,
        val mimeType: String
    )

    /**
     * Built once on first use and shared by every download; the long read timeout leaves room for
     * large video bodies.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build()
    }

    private val videoExtensions = setOf("mp4", "mov", "m4v", "3gp", "webm", "avi", "mkv")
    private val imageExtensions = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif")

    fun mediaKindFromUrl(url: String): MediaKind {
        val ext = extensionFromUrl(url)
        return when {
            ext in videoExtensions -> MediaKind.VIDEO
            ext in imageExtensions -> MediaKind.IMAGE
            else -> MediaKind.IMAGE
        }
    }

    suspend fun saveImageFromUrl(context: Context, url: String): Result<Unit> =
        saveMediaFromUrl(context, url, MediaKind.IMAGE)

    suspend fun saveVideoFromUrl(context: Context, url: String): Result<Unit> =
        saveMediaFromUrl(context, url, MediaKind.VIDEO)

    /**
     * When kind is null it is inferred from the URL before any network call; a blank URL fails at
     * once without switching dispatcher.
     */
    suspend fun saveMediaFromUrl(
        context: Context,
        url: String,
        kind: MediaKind? = null
    ): Result<Unit> {
        val mediaUrl = url.trim()
        if (mediaUrl.isEmpty()) {
            return Result.failure(Exception("文件地址为空"))
        }
        val resolvedKind = kind ?: mediaKindFromUrl(mediaUrl)
        return withContext(Dispatchers.IO) {
            try {
                val request = Request.Builder().url(mediaUrl).get().build()
                // execute blocks, which is why the call runs inside withContext(Dispatchers.IO);
                // use closes the response on every return path.
                httpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        // Non-2xx codes such as 404 end here, before any MediaStore entry is
                        // created.
                        return@withContext Result.failure(Exception("下载失败: HTTP ${response.code}"))
                    }
                    val body = response.body
                        ?: return@withContext Result.failure(Exception("下载内容为空"))
                    val contentType = response.header("Content-Type")
                    val meta = resolveMediaMeta(mediaUrl, contentType, resolvedKind)
                    // The body is copied straight into the gallery stream rather than loaded fully
                    // into memory.
                    body.byteStream().use { stream ->
                        writeStreamToGallery(
                            context.applicationContext,
                            stream,
                            meta.displayName,
                            meta.mimeType,
                            resolvedKind
                        )
                    }
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * The MIME type comes from a data: header when present, else image/jpeg, and the file
     * extension is looked up from it, falling back to jpg.
     */
    suspend fun saveBase64Image(context: Context, base64Data: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            try {
                val raw = base64Data.trim()
                val bytes = decodeBase64Image(raw)
                    ?: return@withContext Result.failure(Exception("图片数据无效"))
                val mime = mimeTypeFromBase64Header(raw) ?: "image/jpeg"
                val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) ?: "jpg"
                writeBytesToGallery(
                    context.applicationContext,
                    bytes,
                    "bj_image_${System.currentTimeMillis()}.$ext",
                    mime,
                    MediaKind.IMAGE
                )
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * Everything after the first comma is taken as payload, so "data:image/png;base64,AAAA"
     * decodes only "AAAA" while bare Base64 is decoded whole; malformed input yields null instead
     * of throwing.
     */
    private fun decodeBase64Image(raw: String): ByteArray? {
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) return null
        val payload = when {
            trimmed.contains(",") -> trimmed.substringAfter(',')
            else -> trimmed
        }
        return try {
            Base64.decode(payload, Base64.DEFAULT)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * For "data:image/png;base64,..." the text between "data:" and the first ';' or ',' gives
     * "image/png"; input without the data: prefix returns null.
     */
    private fun mimeTypeFromBase64Header(raw: String): String? {
        if (!raw.startsWith("data:", ignoreCase = true)) return null
        val meta = raw.substringAfter("data:", "").substringBefore(';').substringBefore(',')
        return meta.trim().takeIf { it.isNotBlank() }
    }

    private fun resolveMediaMeta(url: String, contentType: String?, kind: MediaKind): MediaMeta {
        var ext = extensionFromUrl(url)
        val mime = contentType?.substringBefore(';')?.trim()?.takeIf {
            it.isNotBlank() && it != "application/octet-stream"
        }
        val mimeExt = mime?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
        if (ext.isBlank()) {
            ext = when {
                !mimeExt.isNullOrBlank() -> mimeExt
                kind == MediaKind.VIDEO -> "mp4"
                else -> "jpg"
            }
        }
        val resolvedMime = mime
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
            ?: if (kind == MediaKind.VIDEO) "video/mp4" else "image/jpeg"
        val prefix = if (kind == MediaKind.VIDEO) "bj_video" else "bj_image"
        // Names take the form prefix_<current millis>.<ext>.
        return MediaMeta("${prefix}_${System.currentTimeMillis()}.$ext", resolvedMime)
    }

    private fun extensionFromUrl(url: String): String {
        val path = url.substringBefore('?').substringBefore('#')
        val lastSegment = path.substringAfterLast('/')
        val ext = lastSegment.substringAfterLast('.', "").lowercase(Locale.US)
        return if (ext.isNotBlank() && ext != lastSegment) ext else ""
    }

    /**
     * Wraps the bytes in an in-memory stream so Base64 saves reuse the stream write path.
     */
    private fun writeBytesToGallery(
        context: Context,
        bytes: ByteArray,
        displayName: String,
        mimeType: String,
        kind: MediaKind
    ): Result<Unit> = writeStreamToGallery(
        context,
        ByteArrayInputStream(bytes),
        displayName,
        mimeType,
        kind
    )

    /**
     * The row is inserted first, and any failure after that deletes it so no empty entry remains.
     * Collection and folder (Movies or Pictures) follow the kind; RELATIVE_PATH and IS_PENDING are
     * set only on Q and later.
     */
    private fun writeStreamToGallery(
        context: Context,
        input: InputStream,
        displayName: String,
        mimeType: String,
        kind: MediaKind
    ): Result<Unit> {
        val resolver = context.contentResolver
        val collection = when (kind) {
            MediaKind.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            MediaKind.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val relativePath = when (kind) {
            MediaKind.VIDEO -> Environment.DIRECTORY_MOVIES
            MediaKind.IMAGE -> Environment.DIRECTORY_PICTURES
        }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Keep the entry hidden from other apps until the write completes
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }
        val uri = resolver.insert(collection, values)
            ?: return Result.failure(Exception("无法创建相册文件"))
        return try {
            // If no output stream can be opened, the inserted row is deleted before returning.
            val out: OutputStream = resolver.openOutputStream(uri)
                ?: run {
                    resolver.delete(uri, null, null)
                    return Result.failure(Exception("无法打开输出流"))
                }
            // use closes the stream before IS_PENDING is cleared, so the entry is released only
            // after all bytes are flushed.
            out.use { stream ->
                input.copyTo(stream)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Clearing values makes the update touch only IS_PENDING, not the name, type or
                // path.
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
            } else {
                @Suppress("DEPRECATION")
                notifyLegacyMediaScanner(context, uri)
            }
            Result.success(Unit)
        } catch (e: Exception) {
            // An exception during copy or update removes the partly written entry.
            resolver.delete(uri, null, null)
            Result.failure(e)
        }
    }

    /**
     * Used only below Q, asking the media scanner to index the new content URI.
     */
    @Suppress("DEPRECATION")
    private fun notifyLegacyMediaScanner(context: Context, uri: Uri) {
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
    }
}
