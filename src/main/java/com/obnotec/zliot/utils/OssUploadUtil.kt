/*
 * Uploads a file behind an Android Uri to object storage and returns a URL for the stored object.
 * uploadFile picks a file name and copies the Uri's bytes into a cache file. It then fetches a
 * temporary credential through Api and posts the file as a multipart form to the address from
 * EnvironmentManager. Finally it asks Api for a URL of the stored key. A failure at any step
 * becomes a Result.failure, and the finally block deletes the cache copy if one was created.
 */
package com.obnotec.zliot.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.data.model.GetOssFileUrlRequest
import com.obnotec.zliot.data.network.Api
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * OSS（阿里云对象存储）上传：
 * 1. GET /icc/web/realNameAuthentication/getCredit
 * 2. POST 到 {bucket} multipart（与 uni.uploadFile 一致）
 * 3. GET /icc/web/realNameAuthentication/signedUrl
 */
object OssUploadUtil {

    private const val TAG = "OssUploadUtil"

    /**
     * The 120-second read and write timeouts leave room for a whole file in the request body. The
     * client is built on first use and shared by all uploads.
     */
    private val ossHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build()
    }

    /**
     * 上传本地文件（含相册 content://）。
     *
     * @param ossPath 目录前缀；最终 key = ossPath + "/" + 文件名
     * @param fileNameOverride 可选文件名；默认从 [fileUri] 解析或随机 uuid.jpg
     */
    suspend fun uploadFile(
        context: Context,
        fileUri: Uri,
        ossPath: String = "app/user/image",
        fileNameOverride: String? = null
    ): Result<String> = withContext(Dispatchers.IO) {
        // Declared outside try so that finally can reach it. It stays null if name resolution or
        // copying throws, and then nothing is deleted.
        var tempFile: File? = null
        try {
            // A blank override counts as absent. A non-blank override goes into the key
            // unsanitized, while uriToFile sanitizes it only for the cache file name.
            val fileName = fileNameOverride?.takeIf { it.isNotBlank() }
                ?: resolveUploadFileName(context, fileUri)
            tempFile = uriToFile(context, fileUri, fileName)
            // The default ossPath with "a.jpg" gives "app/user/image/a.jpg". The same string is
            // the upload key and the argument to getOssFileUrl.
            val dirFileUrl = "$ossPath/$fileName"
            LogUtils.i(TAG, "upload start key=$dirFileUrl uri=$fileUri")

            LogUtils.i(TAG, "getOssSignature request: GET /icc/web/realNameAuthentication/getCredit")
            val oss = Api.getOssSignature()
            // Only status 0 with non-null data counts as success. Anything else skips the upload
            // entirely.
            if (oss.status == 0 && oss.data != null) {
                val credential = oss.data!!
                val ossUrl = EnvironmentManager.getOssUrl()

                logPostObjectParams(
                    ossUrl = ossUrl,
                    key = dirFileUrl,
                    policy = credential.policy,
                    accessKeyId = credential.accessKeyId,
                    signatureValue = credential.signature,
                    securityToken = credential.securityToken
                )

                // uploadPostObject catches its own exceptions and reports failure as false plus a
                // detail string.
                val (uploadOk, uploadDetail) = uploadPostObject(
                    ossUrl = ossUrl,
                    file = tempFile,
                    key = dirFileUrl,
                    policy = credential.policy,
                    signature = credential.signature,
                    accessKeyId = credential.accessKeyId,
                    securityToken = credential.securityToken
                )
                if (uploadOk) {
                    LogUtils.i(TAG, "getOssFileUrl request: GET /icc/web/realNameAuthentication/signedUrl dirFileUrl=$dirFileUrl")
                    val urlResponse = Api.getOssFileUrl(GetOssFileUrlRequest(dirFileUrl))
                    if (urlResponse.status == 0 && urlResponse.data != null) {
                        val url = urlResponse.data!!.url
                        LogUtils.i(TAG, "getOssFileUrl response: status=${urlResponse.status} url=$url")
                        LogUtils.i(TAG, "upload success key=$dirFileUrl url=$url")
                        Result.success(url)
                    } else {
                        LogUtils.e(TAG, "getOssFileUrl failed key=$dirFileUrl status=${urlResponse.status} msg=${urlResponse.msg}")
                        Result.failure(Exception("获取文件URL失败"))
                    }
                } else {
                    // The leading space separates the detail from the message, for example
                    // "上传到OSS失败 HTTP 403 …". A null detail adds nothing.
                    val detail = uploadDetail?.let { " $it" }.orEmpty()
                    LogUtils.e(TAG, "PostObject failed key=$dirFileUrl detail=$uploadDetail")
                    Result.failure(Exception("上传到OSS失败$detail"))
                }
            } else {
                LogUtils.e(TAG, "getOssSignature failed status=${oss.status} msg=${oss.msg}")
                Result.failure(Exception("获取OSS签名失败"))
            }
        } catch (e: Exception) {
            // Covers exceptions from the Api calls, name resolution and the file copy, and returns
            // them unchanged as the failure.
            LogUtils.e(TAG, "upload exception ossPath=$ossPath uri=$fileUri", e)
            Result.failure(e)
        } finally {
            tempFile?.let { if (it.exists()) it.delete() }
        }
    }

    /** PostObject 入参日志（与 uni.uploadFile formData 对齐，排除文件本体；凭证值不落日志） */
    private fun logPostObjectParams(
        ossUrl: String,
        key: String,
        policy: String,
        accessKeyId: String,
        signatureValue: String,
        securityToken: String
    ) {
        // Non-empty signature and token values are logged as "***" and empty ones as empty. Policy
        // and access key id are logged as they are. name and success_action_status repeat the
        // fixed values that uploadPostObject sends.
        LogUtils.i(
            TAG,
            buildString {
                appendLine("PostObject params (align uni.uploadFile):")
                appendLine("  url=$ossUrl")
                appendLine("  name=file")
                appendLine("  key=$key")
                appendLine("  policy=$policy")
                appendLine("  OSSAccessKeyId=$accessKeyId")
                appendLine("  signature=${if (signatureValue.isEmpty()) "" else "***"}")
                appendLine("  x-oss-security-token=${if (securityToken.isEmpty()) "" else "***"}")
                appendLine("  success_action_status=200")
            }.trimEnd()
        )
    }

    /** PostObject 到阿里云 OSS（字段与 uni.uploadFile formData 一致） */
    private fun uploadPostObject(
        ossUrl: String,
        file: File,
        key: String,
        policy: String,
        signature: String,
        accessKeyId: String,
        securityToken: String
    ): Pair<Boolean, String?> {
        return try {
            // The text fields come first and the file part is added last, with a fixed filename of
            // "file". The stored object's name comes from the key field.
            val multipartBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("key", key)
                .addFormDataPart("policy", policy)
                .addFormDataPart("OSSAccessKeyId", accessKeyId)
                .addFormDataPart("signature", signature)
                .addFormDataPart("x-oss-security-token", securityToken)
                .addFormDataPart("success_action_status", "200")
                .addFormDataPart(
                    "file",
                    "file",
                    file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                )
                .build()

            val request = Request.Builder()
                .url(ossUrl)
                .post(multipartBody)
                .build()

            // execute blocks the thread, which uploadFile runs on Dispatchers.IO. use closes the
            // response on both branches.
            ossHttpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    Pair(true, null)
                } else {
                    // At most 400 characters of the error body are kept, with newlines turned into
                    // spaces so the detail stays on one log line. If the body can't be read, the
                    // detail is just "HTTP <code>".
                    val bodySnippet = try {
                        response.body?.string()?.take(400)?.replace('\n', ' ')
                    } catch (_: Exception) {
                        null
                    }
                    val detail = buildString {
                        append("HTTP ")
                        append(response.code)
                        if (!bodySnippet.isNullOrBlank()) {
                            append(" ")
                            append(bodySnippet)
                        }
                    }
                    LogUtils.e(TAG, "PostObject HTTP error: $detail")
                    Pair(false, detail)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "PostObject exception", e)
            // Any thrown error becomes false with its message, or with "exception" when the
            // message is null.
            Pair(false, e.message ?: "exception")
        }
    }

    /**
     * Tries three sources in order: the provider's display name, then the Uri's last path segment,
     * then a random UUID with ".jpg". Each of the first two is used only if its sanitized form is
     * non-blank.
     */
    private fun resolveUploadFileName(context: Context, uri: Uri): String {
        context.contentResolver.query(
            uri,
            arrayOf(OpenableColumns.DISPLAY_NAME),
            null,
            null,
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0) {
                    val name = cursor.getString(index)
                    if (!name.isNullOrBlank()) {
                        return sanitizeFileName(name)
                    }
                }
            }
        }
        uri.lastPathSegment?.let { segment ->
            val lastSegment = sanitizeFileName(segment)
            if (lastSegment.isNotBlank()) {
                return lastSegment
            }
        }
        return "${UUID.randomUUID()}.jpg"
    }

    private fun sanitizeFileName(name: String): String {
        val trimmed = name.trim()
        // Matches any one of \ / : * ? " < > |. For example "a/b?.jpg" becomes "a_b_.jpg".
        val unsafeChar = Regex("[\\\\/:*?\"<>|]")
        val safe = trimmed.replace(unsafeChar, "_")
        // Names longer than 180 characters are cut at the end, which can drop the extension. A
        // name that is blank after trimming gets a random UUID ".jpg" name.
        return safe.take(180).ifBlank { "${UUID.randomUUID()}.jpg" }
    }

    /** 将 Uri 转为带原始文件名的临时 File（写入 multipart file 字段） */
    private fun uriToFile(context: Context, uri: Uri, destFileName: String): File {
        // A null stream throws, and uploadFile turns that into a failed Result.
        val inputStream = context.contentResolver.openInputStream(uri)
            ?: throw Exception("无法打开文件")
        val safeName = sanitizeFileName(destFileName)
        // The millisecond timestamp prefix keeps two copies with the same name apart in cacheDir.
        // The "oss_" prefix marks these files as upload copies.
        val tempFile = File(context.cacheDir, "oss_${System.currentTimeMillis()}_$safeName")
        inputStream.use { input ->
            FileOutputStream(tempFile).use { output ->
                input.copyTo(output)
            }
        }
        return tempFile
    }

}
