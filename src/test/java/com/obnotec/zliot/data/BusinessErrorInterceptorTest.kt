/*
 * Runs BusinessErrorInterceptor on its own in an OkHttpClient against a MockWebServer. An HTTP
 * error whose JSON body has a msg becomes an IOException carrying that msg. The responses tried
 * here that are not such errors come back with their code and body unchanged. Each call enqueues
 * one response just before executing, so responses and calls pair up in order.
 */
package com.obnotec.zliot.data

import com.obnotec.zliot.data.network.BusinessErrorInterceptor
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test

class BusinessErrorInterceptorTest {
    /**
     * Started at construction; JUnit makes a new server per test, and tearDown shuts it down.
     */
    private val server = MockWebServer().apply { start() }
    private val client = OkHttpClient.Builder().addInterceptor(BusinessErrorInterceptor()).build()

    @After
    fun tearDown() = server.shutdown()

    private fun call(code: Int, body: String): Pair<Int, String> {
        server.enqueue(MockResponse().setResponseCode(code).setBody(body))
        // use closes the response even if reading the body throws.
        client.newCall(Request.Builder().url(server.url("/x")).build()).execute().use {
            return it.code to it.body!!.string()
        }
    }

    @Test
    fun httpErrorWithBackendMsgRaisesThatMsg() {
        try {
            call(500, """{"status":500,"msg":"系统繁忙","data":null}""")
            // Reached only if the interceptor let the 500 through without an exception.
            fail("expected IOException")
        } catch (e: IOException) {
            assertEquals("系统繁忙", e.message)
        }
    }

    @Test
    fun otherResponsesPassUnchanged() {
        // A business failure inside HTTP 200 is left to the caller's status check.
        val failed = """{"status":1001,"msg":"验证码错误","data":null}"""
        assertEquals(200 to failed, call(200, failed))
        // 401/403 stay for AuthInterceptor, which sits outside this interceptor.
        assertEquals(401 to """{"msg":"unauthorized"}""", call(401, """{"msg":"unauthorized"}"""))
        // Without a msg the HTTP error reaches Retrofit as it is.
        assertEquals(502 to "Bad Gateway", call(502, "Bad Gateway"))
    }
}
