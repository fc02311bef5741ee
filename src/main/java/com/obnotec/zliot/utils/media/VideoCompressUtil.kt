/*
 * Compresses a video given by a content Uri into an MP4 in the app cache that fits under a byte
 * limit, using Media3 Transformer. compressToMaxBytes reads the video's duration and derives a
 * bitrate from a fixed target size. It then tries a 720-pixel-high pass and, if needed, a
 * 480-pixel-high pass, in that order. Each pass goes through transformVideo, which turns the
 * Transformer listener into a suspending call on the main thread. A pass whose output fails or is
 * over the limit has that output deleted, and the first output that fits is returned.
 */
package com.obnotec.zliot.utils.media

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import androidx.media3.transformer.VideoEncoderSettings
import com.obnotec.zliot.utils.LogUtils
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * H5 视频上传压缩：分档转码（Media3 Transformer）+ 输出体积校验。
 */
object VideoCompressUtil {

    private const val TAG = "VideoCompressUtil"

    /** 估算码率时使用的目标体积 */
    private const val TARGET_BYTES_MARGIN = 9L * 1024L * 1024L

    /** 码率下限 */
    private const val MIN_VIDEO_BITRATE = 800_000

    /** 码率上限 */
    private const val MAX_VIDEO_BITRATE = 4_000_000

    /**
     * One encoding attempt: the output height in pixels, with width scaled by Presentation, and
     * the requested video bitrate in bits per second.
     */
    private data class CompressPass(
        val heightPx: Int,
        val bitrate: Int,
    )

    /**
     * 压缩到 maxBytes 以内。
     *
     * 策略：先 720p + 自适应码率，不够再 480p + 更低码率；
     * 优先保画质，超 [maxBytes] 才降档。
     *
     * @return 压缩后的 mp4 文件
     */
    suspend fun compressToMaxBytes(
        context: Context,
        uri: Uri,
        maxBytes: Long,
    ): Result<File> {
        /**
         * The application context is used for the retriever and the Transformer, so neither holds
         * the caller's Activity.
         */
        val appContext = context.applicationContext
        val outputDir = withContext(Dispatchers.IO) {
            File(appContext.cacheDir, "video_upload_compress").apply { mkdirs() }
        }
        val durationMs = withContext(Dispatchers.IO) {
            // A failed or missing duration read gives 0, which is raised to 1 ms here;
            // estimateBitrate then treats it as one second, which yields the 4,000,000 ceiling.
            readVideoDurationMs(appContext, uri).coerceAtLeast(1L)
        }
        val baseBitrate = estimateBitrate(durationMs)
        /**
         * The second pass uses 65% of the base rate: a base of 1,258,291 gives 817,889. A base at
         * the 800,000 floor gives 520,000, which is raised back to 800,000, so only the height
         * drops.
         */
        val passes = listOf(
            CompressPass(heightPx = 720, bitrate = baseBitrate),
            CompressPass(
                heightPx = 480,
                bitrate = (baseBitrate * 0.65).toInt().coerceAtLeast(MIN_VIDEO_BITRATE),
            ),
        )

        var lastError: Exception? = null
        for ((index, pass) in passes.withIndex()) {
            // The timestamp plus the pass index keeps file names distinct between passes and
            // between calls.
            val outputFile = File(outputDir, "h5_video_${System.currentTimeMillis()}_$index.mp4")
            val transformResult = transformVideo(
                context = appContext,
                uri = uri,
                outputFile = outputFile,
                pass = pass,
            )
            if (transformResult.isFailure) {
                val err = transformResult.exceptionOrNull()
                withContext(Dispatchers.IO) { outputFile.takeIf { it.exists() }?.delete() }
                // Throwables that are not Exceptions are wrapped so their message survives;
                // lastError is returned only if the final pass also fails to transform.
                lastError = err as? Exception ?: Exception(err?.message)
                continue
            }
            val file = transformResult.getOrThrow()
            val fileSize = withContext(Dispatchers.IO) { file.length() }
            LogUtils.i(TAG, "pass=$index height=${pass.heightPx} bitrate=${pass.bitrate} size=$fileSize path=${file.absolutePath}")
            if (fileSize <= maxBytes) {
                return Result.success(file)
            }
            withContext(Dispatchers.IO) { file.takeIf { it.exists() }?.delete() }
            // An oversized result on the final pass ends with the too-large error rather than
            // lastError.
            if (index == passes.lastIndex) {
                return Result.failure(Exception("视频过大，请换一段更短的视频"))
            }
        }
        /**
         * This is reached only when the final pass failed to transform.
         */
        return Result.failure(lastError ?: Exception("视频压缩失败"))
    }

    /** 按目标体积与时长（至少按 1 秒计）估算视频码率 */
    private fun estimateBitrate(durationMs: Long): Int {
        // Durations under one second count as one second, which avoids division by zero. Example:
        // 60 s gives 9,437,184 × 8 / 60 = 1,258,291 bps, inside the range; 10 s gives 7,549,747,
        // clamped to 4,000,000; 120 s gives 629,145, raised to 800,000.
        val seconds = maxOf(durationMs / 1000.0, 1.0)
        val bitrate = (TARGET_BYTES_MARGIN * 8.0 / seconds).toInt()
        return bitrate.coerceIn(MIN_VIDEO_BITRATE, MAX_VIDEO_BITRATE)
    }

    /**
     * Returns the duration in milliseconds, or 0 when the source can't be opened or the key is
     * absent or not numeric. The retriever is released in every case, and errors from release are
     * ignored.
     */
    internal fun readVideoDurationMs(context: Context, uri: Uri): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull()
                ?: 0L
        } catch (e: Exception) {
            LogUtils.e(TAG, "readVideoDurationMs failed uri=$uri", e)
            0L
        } finally {
            try {
                retriever.release()
            } catch (_: Exception) {
            }
        }
    }

    private suspend fun transformVideo(
        context: Context,
        uri: Uri,
        outputFile: File,
        pass: CompressPass,
    ): Result<File> = withContext(Dispatchers.Main) {
        // Runs on the main thread so the Transformer is built, started and reports to its listener
        // on one looper; the coroutine resumes from whichever callback fires first.
        suspendCancellableCoroutine { continuation ->
            val encoderFactory = DefaultEncoderFactory.Builder(context)
                .setRequestedVideoEncoderSettings(
                    VideoEncoderSettings.Builder()
                        .setBitrate(pass.bitrate)
                        .build(),
                )
                .build()

            val transformer = Transformer.Builder(context)
                .setEncoderFactory(encoderFactory)
                .addListener(object : Transformer.Listener {
                    override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                        // The isActive check keeps the continuation from being resumed after
                        // cancellation or resumed twice.
                        if (continuation.isActive) {
                            continuation.resume(Result.success(outputFile))
                        }
                    }

                    override fun onError(
                        composition: Composition,
                        exportResult: ExportResult,
                        exportException: ExportException,
                    ) {
                        LogUtils.e(TAG, "transform error height=${pass.heightPx} bitrate=${pass.bitrate}", exportException)
                        if (continuation.isActive) {
                            continuation.resume(Result.failure(Exception("视频压缩失败")))
                        }
                    }
                })
                .build()

            // Cancelling the calling coroutine stops the running export.
            continuation.invokeOnCancellation {
                transformer.cancel()
            }

            // The first list holds audio processors (none); the single video effect scales frames
            // to the pass height.
            val effects = Effects(
                emptyList(),
                listOf(Presentation.createForHeight(pass.heightPx)),
            )
            val editedMediaItem = EditedMediaItem.Builder(MediaItem.fromUri(uri))
                .setEffects(effects)
                .build()

            // A synchronous start failure becomes a failed Result, the same as onError, instead of
            // escaping as an exception.
            try {
                transformer.start(editedMediaItem, outputFile.absolutePath)
            } catch (e: Exception) {
                LogUtils.e(TAG, "transformer.start failed", e)
                if (continuation.isActive) {
                    continuation.resume(Result.failure(Exception("视频压缩失败")))
                }
            }
        }
    }
}
