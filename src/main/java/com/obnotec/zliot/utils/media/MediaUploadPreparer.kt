/*
 * Decides whether a picked image or video can be uploaded as is and, once it reaches the 10MB
 * limit, compresses it into the app cache on the IO dispatcher. Both prepare functions read the
 * size through resolveUriSizeBytes first. They return the original uri when the size is under the
 * limit or unknown; otherwise they wrap the compressed file in PreparedImageUpload. After
 * uploading the returned uri, callers call cleanup() to delete any temporary file.
 */
package com.obnotec.zliot.utils.media

import android.content.Context
import android.net.Uri
import com.obnotec.zliot.utils.LogUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import top.zibin.luban.api.Luban

/** 上传前准备：≥10MB 压缩 */
object MediaUploadPreparer {
    private const val TAG = "MediaUploadPreparer"

    /** 图片上传上限 10MB */
    const val MAX_IMAGE_UPLOAD_BYTES = 10 * 1024 * 1024L

    /** H5 视频上限 160MB */
    const val H5_VIDEO_MAX_BYTES = 160 * 1024 * 1024L

    /**
     * Pairs the uri to upload with the files created for it; when no compression happened the list
     * is empty and cleanup() does nothing.
     */
    data class PreparedImageUpload(
        val uri: Uri,
        /** 仅临时压缩文件；cleanup() 时删除 */
        private val tempFiles: List<File> = emptyList()
    ) {
        fun cleanup() {
            tempFiles.forEach { f ->
                if (f.exists()) f.delete()
            }
        }
    }

    /**
     * Uses the same threshold as the prepare functions; an unknown size (-1) gives false. Example:
     * exactly 10485760 bytes gives true.
     */
    fun shouldCompressBeforeUpload(context: Context, uri: Uri): Boolean {
        val size = resolveUriSizeBytes(context.applicationContext, uri)
        return size >= MAX_IMAGE_UPLOAD_BYTES
    }

    suspend fun prepareImageForUpload(context: Context, uri: Uri): Result<PreparedImageUpload> = withContext(Dispatchers.IO) {
        try {
            val appCtx = context.applicationContext
            val originalSize = resolveUriSizeBytes(appCtx, uri)
            LogUtils.i(TAG, "prepareImage start uri=$uri size=$originalSize")
            // Example: a 3145728-byte image falls in 0 until 10485760, so the original uri is
            // returned with no temp files.
            if (originalSize in 0 until MAX_IMAGE_UPLOAD_BYTES) {
                return@withContext Result.success(PreparedImageUpload(uri))
            }
            if (originalSize < MAX_IMAGE_UPLOAD_BYTES) {
                // 无法获取大小时直接使用原 uri
                return@withContext Result.success(PreparedImageUpload(uri))
            }

            // Output goes under cacheDir/luban_upload; mkdirs does nothing when the folder already
            // exists.
            val outDir = File(appCtx.cacheDir, "luban_upload").apply { mkdirs() }
            return@withContext Luban.compress(appCtx, uri, outDir)
                .fold(
                    onSuccess = { compressed ->
                        val len = compressed.length()
                        LogUtils.i(TAG, "luban ok original=$originalSize compressed=$len path=${compressed.absolutePath}")
                        if (len > MAX_IMAGE_UPLOAD_BYTES) {
                            // The result is still over the limit, and no PreparedImageUpload will
                            // own it for cleanup, so it is deleted here.
                            if (compressed.exists()) compressed.delete()
                            Result.failure<PreparedImageUpload>(Exception("图片过大，请换一张"))
                        } else {
                            // The compressed file is listed in tempFiles so cleanup() removes it
                            // after upload.
                            Result.success(
                                PreparedImageUpload(
                                    uri = Uri.fromFile(compressed),
                                    tempFiles = listOf(compressed)
                                )
                            )
                        }
                    },
                    onFailure = { e ->
                        LogUtils.e(TAG, "luban failed uri=$uri", e)
                        Result.failure(Exception("图片压缩失败"))
                    }
                )
        } catch (e: Exception) {
            // Failures from the size lookup, such as the uri not opening, are returned as failures
            // instead of being thrown to the caller.
            LogUtils.e(TAG, "prepareImage exception uri=$uri", e)
            Result.failure(e)
        }
    }

    /** ≥10MB 时压缩至 10MB 内；小于上限直接上传 */
    suspend fun prepareVideoForUpload(context: Context, uri: Uri): Result<PreparedImageUpload> = withContext(Dispatchers.IO) {
        try {
            val appCtx = context.applicationContext
            val originalSize = resolveUriSizeBytes(appCtx, uri)
            LogUtils.i(TAG, "prepareVideo start uri=$uri size=$originalSize")
            if (originalSize in 0 until MAX_IMAGE_UPLOAD_BYTES) {
                return@withContext Result.success(PreparedImageUpload(uri))
            }
            // Only negative sizes reach this point, meaning the size could not be read, so the
            // original uri is used unchanged.
            if (originalSize < MAX_IMAGE_UPLOAD_BYTES) {
                return@withContext Result.success(PreparedImageUpload(uri))
            }

            // The target is the same 10MB constant used for images; a failure keeps the
            // compressor's message when it has one.
            VideoCompressUtil.compressToMaxBytes(appCtx, uri, MAX_IMAGE_UPLOAD_BYTES)
                .map { compressed ->
                    PreparedImageUpload(
                        uri = Uri.fromFile(compressed),
                        tempFiles = listOf(compressed)
                    )
                }
                .fold(
                    onSuccess = { Result.success(it) },
                    onFailure = { e ->
                        LogUtils.e(TAG, "video compress failed uri=$uri", e)
                        Result.failure(Exception(e.message ?: "视频压缩失败"))
                    }
                )
        } catch (e: Exception) {
            LogUtils.e(TAG, "prepareVideo exception uri=$uri", e)
            Result.failure(e)
        }
    }

    internal fun resolveUriSizeBytes(context: Context, uri: Uri): Long {
        // A null descriptor skips the block and gives -1; use closes the descriptor even on the
        // early return.
        context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
            val size = pfd.statSize
            // statSize is -1 when the descriptor is not a regular file, so only non-negative sizes
            // are returned.
            if (size >= 0) return size
        }
        // -1 means the size is unknown, which makes the callers skip compression.
        return -1L
    }
}
