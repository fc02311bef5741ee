/*
 * Attaches the stored access token and a JSON Content-Type header to each outgoing request, then
 * checks the reply for 401 or 403. On either code it closes the real response and posts one
 * relogin event on EventBus per cooldown window. It then returns a synthetic HTTP 200 JSON body
 * whose status field carries the original code, so callers see a business error rather than an
 * HTTP failure. The relogin flag sits in the companion object, so all instances share it.
 */
package com.obnotec.zliot.data.network

import android.os.Handler
import android.os.Looper
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.utils.LogUtils
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Retrofit
import java.io.IOException

/**
 * Token 拦截器
 * 1. 请求前：取出当前 Token 装备上
 * 2. 收到 401/403：发送重新登录事件，并返回带业务错误码的 JSON 响应
 */
class AuthInterceptor(private val retrofit: Retrofit) : Interceptor {

	companion object {
		private const val TAG = "AuthInterceptor"
		private val JSON_MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()

		// 防止多个请求同时因为 401/403 触发重复的登录事件
		@Volatile
		private var hasTriggeredRelogin = false
		/**
		 * Window in milliseconds after a relogin post during which further 401/403 replies post
		 * nothing; the flag is cleared on the main looper when it ends.
		 */
		private const val RELOGIN_COOLDOWN_MS = 3000L
	}

	@Throws(IOException::class)
	override fun intercept(chain: Interceptor.Chain): Response {
		val originalRequest = chain.request()

		// 1. 取出当前的 Token 准备发送请求
		val currentToken = TokenManager.accessToken
		LogUtils.d(TAG, "Request URL: ${originalRequest.url}")
		LogUtils.d(TAG, "Token exists: ${!currentToken.isNullOrEmpty()}")

		// A null or empty token sends no authorization header at all, while the Content-Type
		// header is set in both branches.
		val initialRequest = if (!currentToken.isNullOrEmpty()) {
			// 注入 Token
			originalRequest.newBuilder()
				.header("authorization", currentToken)
				.header("Content-Type", "application/json")
				.build()
		} else {
			originalRequest.newBuilder()
				.header("Content-Type", "application/json")
				.build()
		}

		val response: Response = chain.proceed(initialRequest)

		LogUtils.d(TAG, "Response code: ${response.code}")

		// 捕获失效返回码 (401/403)，拦截下所有业务侧的接触
		if (response.code == 401 || response.code == 403) {
			// 详细记录401/403错误日志
			val method = originalRequest.method
			val url = originalRequest.url.toString()
			LogUtils.e("════════════════════════════════════════════════════════════")
			LogUtils.e("【HTTP错误-${response.code}】")
			LogUtils.e("请求URL: $url")
			LogUtils.e("请求方法: $method")
			LogUtils.e("Token: ${if (currentToken.isNullOrEmpty()) "无" else "有"}")
			LogUtils.e("════════════════════════════════════════════════════════════")
			// The real body is discarded because a new response replaces it.
			response.close()

			// The flag is read and set under one lock, so when several requests fail at once just
			// one sees false and posts the event.
			val firstTrigger = synchronized(AuthInterceptor) {
				val wasTriggered = hasTriggeredRelogin
				hasTriggeredRelogin = true
				!wasTriggered
			}
			if (firstTrigger) {
				LogUtils.w(TAG, "Token invalid (${response.code}), triggering relogin event")
				EventBus.getDefault().post(
					MyEvent(EventTag.EVENT_RELOGIN, null, null)
				)

				// 通过Handler在延迟期后恢复flag，避免永久标记
				Handler(Looper.getMainLooper()).postDelayed({
					hasTriggeredRelogin = false
					LogUtils.d(TAG, "Relogin flag reset, can trigger again")
				}, RELOGIN_COOLDOWN_MS)
			} else {
				LogUtils.d(TAG, "Relogin already triggered, skipping duplicate event")
			}

			// This is returned for every 401/403, posted or not; for example, a 403 becomes HTTP
			// 200 with status 403.
			return syntheticUnauthorizedJsonResponse(originalRequest, response.code)
		}

		return response
	}

	/** 构造与业务约定一致的 JSON 体，以 HTTP 200 返回 */
	private fun syntheticUnauthorizedJsonResponse(originalRequest: Request, httpCode: Int): Response {
		val json = """{"status":$httpCode,"msg":"登录已失效","data":null}"""
		return Response.Builder()
			.request(originalRequest)
			.protocol(Protocol.HTTP_1_1)
			.code(200)
			.message("OK")
			.header("Content-Type", "application/json; charset=UTF-8")
			.body(json.toResponseBody(JSON_MEDIA_TYPE))
			.build()
	}
}
