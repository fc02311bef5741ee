/*
 * Inspects each response after its request runs and turns qualifying failures into exceptions
 * whose text is the body's msg.
 */
package com.obnotec.zliot.data.network

import com.google.gson.JsonParser
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 业务错误拦截器
 *
 * HTTP 非 2xx 且响应体带业务 msg 时，以该 msg 抛出 IOException，便于 UI 直接展示；
 * 401/403 原样交给 AuthInterceptor 处理。
 */
class BusinessErrorInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.isSuccessful || response.code == 401 || response.code == 403) {
            return response
        }
        val msg = runCatching {
            // peekBody reads a copy and leaves the body unread for callers. A non-JSON body, a
            // non-object or a non-primitive msg gives null. Example: 500 with {"msg":"busy"}
            // throws IOException("busy").
            JsonParser.parseString(response.peekBody(Long.MAX_VALUE).string())
                .asJsonObject.get("msg")?.takeIf { it.isJsonPrimitive }?.asString
        }.getOrNull()
        if (msg.isNullOrBlank()) {
            return response
        }
        // Closed here because no caller receives this response to close it.
        response.close()
        throw IOException(msg)
    }
}
