/*
 * Shares content to WeChat as described by a JSON query. It first checks that WeChat is installed
 * and that an API instance exists, then picks the chat or timeline scene. It then sends either a
 * downloaded image (type 2) or a webpage link with an optional thumbnail. Downloads use one lazily
 * built OkHttp client on the IO dispatcher, and thumbnails are scaled and JPEG-compressed to fit a
 * byte cap. Any failure shows a centered toast and yields false.
 */
package com.obnotec.zliot.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object WeChatShareHelper {

    private const val TAG = "WeChatShareHelper"
    /**
     * Thumbnail byte cap: 32 * 1024 = 32768 bytes.
     */
    private const val THUMB_MAX_BYTES = 32 * 1024

    /**
     * Built on the first download and then reused by every later download, with a 15 s connect
     * timeout and a 30 s read timeout.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Only a type of exactly 2 shares an image; a missing type (default 0) or any other value
     * shares a webpage.
     */
    suspend fun shareFromH5Query(context: Context, query: JSONObject): Boolean {
        if (!WeChatManager.isInstalled(context)) {
            CenterToast.show(context, "请先安装微信")
            return false
        }
        val api = WeChatManager.getApi() ?: run {
            CenterToast.show(context, "微信未初始化")
            return false
        }
        // A missing "scene" key gives an empty string, which resolves to the chat-session scene,
        // as does any value other than "WXSceneTimeline".
        val scene = resolveWxScene(query.optString("scene"))
        val type = query.optInt("type", 0)
        return if (type == 2) {
            shareImage(context, api, scene, query.optString("imageUrl"))
        } else {
            shareWebpage(context, api, scene, query)
        }
    }

    private suspend fun shareWebpage(
        context: Context,
        api: IWXAPI,
        scene: Int,
        query: JSONObject
    ): Boolean {
        val href = query.optString("href").trim()
        if (href.isEmpty()) {
            CenterToast.show(context, "分享链接为空")
            return false
        }
        val webpage = WXWebpageObject().apply {
            webpageUrl = href
        }
        val msg = WXMediaMessage(webpage).apply {
            title = query.optString("title")
            description = query.optString("summary")
            // Null when imageUrl is blank or the download or decode fails; the link is still sent,
            // just without a thumbnail.
            thumbData = buildThumbBytes(query.optString("imageUrl"))
        }
        return sendWxMessage(context, api, msg, scene)
    }

    private suspend fun shareImage(
        context: Context,
        api: IWXAPI,
        scene: Int,
        imageUrl: String
    ): Boolean = withContext(Dispatchers.IO) {
        val url = imageUrl.trim()
        if (url.isEmpty()) {
            withContext(Dispatchers.Main) {
                CenterToast.show(context, "分享图片为空")
            }
            return@withContext false
        }
        try {
            val bytes = downloadBytes(url) ?: run {
                withContext(Dispatchers.Main) {
                    CenterToast.show(context, "分享图片下载失败")
                }
                return@withContext false
            }
            val imageObject = WXImageObject(bytes)
            val msg = WXMediaMessage().apply {
                mediaObject = imageObject
                // The full downloaded bytes go out unchanged as the image; only the thumbnail is
                // decoded. If the bytes don't decode, the thumbnail is null.
                thumbData = buildThumbBytesFromBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
            }
            withContext(Dispatchers.Main) {
                sendWxMessage(context, api, msg, scene)
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "shareImage failed", e)
            withContext(Dispatchers.Main) {
                CenterToast.show(context, "分享失败")
            }
            false
        }
    }

    private fun sendWxMessage(
        context: Context,
        api: IWXAPI,
        msg: WXMediaMessage,
        scene: Int
    ): Boolean {
        val req = SendMessageToWX.Req().apply {
            // Millisecond timestamp, so two sends within the same millisecond share a transaction
            // id.
            transaction = "share_${System.currentTimeMillis()}"
            message = msg
            this.scene = scene
        }
        val ok = api.sendReq(req)
        if (!ok) {
            CenterToast.show(context, "唤起微信失败")
        }
        return ok
    }

    private fun resolveWxScene(scene: String): Int {
        return when (scene) {
            "WXSceneTimeline" -> SendMessageToWX.Req.WXSceneTimeline
            else -> SendMessageToWX.Req.WXSceneSession
        }
    }

    private suspend fun buildThumbBytes(imageUrl: String): ByteArray? {
        if (imageUrl.isBlank()) return null
        return withContext(Dispatchers.IO) {
            val bytes = downloadBytes(imageUrl) ?: return@withContext null
            buildThumbBytesFromBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        }
    }

    private fun buildThumbBytesFromBitmap(source: android.graphics.Bitmap?): ByteArray? {
        if (source == null) return null
        // Forces 120x120 regardless of aspect ratio; the result can be the source itself, which is
        // why the check before recycling is needed.
        val scaled = Bitmap.createScaledBitmap(source, 120, 120, true)
        var quality = 85
        var result: ByteArray? = null
        // Lower the JPEG quality step by step until the thumbnail fits THUMB_MAX_BYTES
        while (quality >= 30) {
            val out = ByteArrayOutputStream()
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)
            val bytes = out.toByteArray()
            out.close()
            if (bytes.size <= THUMB_MAX_BYTES) {
                result = bytes
                break
            }
            quality -= 15
        }
        // Only the scaled copy is recycled; the decoded source is left alone.
        if (scaled !== source) {
            scaled.recycle()
        }
        return result
    }

    /**
     * Blocking network call, so both callers run it inside Dispatchers.IO.
     */
    private fun downloadBytes(url: String): ByteArray? {
        return try {
            val request = Request.Builder()
                .url(url)
                .get()
                .build()
            // use closes the response. A non-2xx status or a missing body gives null, and any
            // thrown error (bad URL, I/O) is logged and also gives null.
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    return null
                }
                response.body?.bytes()
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "downloadBytes: $url", e)
            null
        }
    }
}
