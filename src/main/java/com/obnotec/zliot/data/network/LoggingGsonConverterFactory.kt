/*
 * Supplies Retrofit with Gson-based converters for request and response bodies. When response
 * parsing fails, the raw body and a guessed call site are logged before the error is rethrown.
 * Each response is fully buffered and copied into a string before parsing, so the text can still
 * be logged after the adapter has read it. The call site comes from walking the current thread's
 * stack for app API classes. Request objects are written as UTF-8 JSON, and instances are built
 * only through the companion's create methods.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.utils.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import java.io.IOException
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * 增强版 Gson Converter Factory，用于在 JSON 解析失败时记录原始响应数据和接口信息
 */
class LoggingGsonConverterFactory private constructor(
    private val gson: Gson
) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // A converter is returned for every type, never null, so Retrofit never consults converter
        // factories registered after this one.
        val adapter: TypeAdapter<*> = gson.getAdapter(TypeToken.get(type))
        return LoggingGsonResponseBodyConverter(gson, adapter, type)
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        val adapter: TypeAdapter<*> = gson.getAdapter(TypeToken.get(type))
        return GsonRequestBodyConverter(gson, adapter)
    }

    private class LoggingGsonResponseBodyConverter<T>(
        private val gson: Gson,
        private val adapter: TypeAdapter<T>,
        private val type: Type
    ) : Converter<ResponseBody, T> {

        @Throws(IOException::class)
        override fun convert(value: ResponseBody): T {
            // 先缓冲响应体，以便在解析失败时可以读取
            val source: BufferedSource = value.source()
            try {
                // Requesting Long.MAX_VALUE bytes reads the body until it ends, loading all of it
                // into memory. If that read fails, the body is closed here because the finally
                // below is not yet in effect.
                source.request(Long.MAX_VALUE)
            } catch (e: IOException) {
                value.close()
                throw e
            }
            val buffer = source.buffer
            // Reading from a clone leaves the source's buffer untouched, and parsing then works
            // from this string.
            val bodyString = buffer.clone().readUtf8()
            
            // 尝试从堆栈中提取接口信息
            val requestInfo = extractRequestInfo()
            
            try {
                // 尝试解析JSON
                val jsonReader = gson.newJsonReader(bodyString.reader())
                val result = adapter.read(jsonReader)
                // Trailing content after the first complete value becomes a failure instead of
                // being silently ignored.
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw JsonIOException("JSON document was not fully consumed.")
                }
                return result
            } catch (e: JsonSyntaxException) {
                // JSON语法错误，记录原始响应和接口信息
                logParseError(requestInfo, bodyString, e)
                throw e
            } catch (e: JsonIOException) {
                // JSON IO错误
                logParseError(requestInfo, bodyString, e)
                throw e
            } catch (e: IllegalStateException) {
                // JSON结构错误（如期望对象但得到字符串等）
                // 这通常是 Gson "Expected BEGIN_OBJECT but was STRING" 等错误
                when {
                    // Only IllegalStateExceptions whose message mentions one of these words are
                    // logged, such as "Expected BEGIN_OBJECT but was STRING". Every
                    // IllegalStateException is rethrown either way.
                    e.message?.contains("Expected") == true ||
                    e.message?.contains("BEGIN_OBJECT") == true ||
                    e.message?.contains("BEGIN_ARRAY") == true ||
                    e.message?.contains("STRING") == true ||
                    e.message?.contains("NUMBER") == true ||
                    e.message?.contains("NAME") == true -> {
                        logParseError(requestInfo, bodyString, e)
                    }
                }
                throw e
            } catch (e: IOException) {
                // 其他IO错误
                logParseError(requestInfo, bodyString, e)
                // Malformed JSON reported by the reader as an IOException, such as
                // MalformedJsonException, is logged here.
                throw e
            } finally {
                // Closes the body on every exit from parsing, whether it returns or throws.
                value.close()
            }
        }

        /**
         * 从堆栈跟踪中提取接口请求信息
         */
        private fun extractRequestInfo(): RequestInfo {
            // Frames run from the innermost call outward, so the first matching frame is the app
            // caller closest to this converter.
            val stackTrace = Thread.currentThread().stackTrace
            
            // 查找接口调用信息
            for (element in stackTrace) {
                val className = element.className
                val methodName = element.methodName
                
                // 跳过框架类
                if (className.startsWith("java.") || 
                    className.startsWith("kotlin.") ||
                    className.startsWith("okhttp3.") ||
                    className.startsWith("okio.") ||
                    className.startsWith("retrofit2.") ||
                    className.contains("LoggingGsonConverterFactory") ||
                    className.contains("GsonRequestBodyConverter") ||
                    className.contains("\$Proxy")) {
                    continue
                }
                
                // 查找 ApiService 接口方法
                if (className.contains("ApiService") || className.contains("Api$")) {
                    val url = "ApiService.${methodName}()"
                    return RequestInfo(
                        url = url,
                        method = "API调用",
                        className = className,
                        methodName = methodName
                    )
                }
                
                // 查找 Api 对象封装的方法
                if (className.contains("com.obnotec.zliot.data.network.Api")) {
                    val url = "Api.${methodName}()"
                    return RequestInfo(
                        url = url,
                        method = "API封装调用",
                        className = className,
                        methodName = methodName
                    )
                }
            }
            
            // Reached when no frame matches, for example when conversion runs on a thread with no
            // app API frames on its stack.
            return RequestInfo(
                url = "未知接口",
                method = "未知",
                className = "",
                methodName = ""
            )
        }

        /**
         * 记录解析错误信息
         */
        private fun logParseError(requestInfo: RequestInfo, bodyString: String, e: Exception) {
            LogUtils.e("═══════════════════════════════════════════════════════════════")
            LogUtils.e("【JSON解析错误】")
            LogUtils.e("接口位置: ${requestInfo.url}")
            LogUtils.e("目标类型: ${type.typeName}")
            LogUtils.e("错误类型: ${e.javaClass.simpleName}")
            LogUtils.e("错误信息: ${e.message}")
            LogUtils.e("───────────────────────────────────────────────────────────────")
            LogUtils.e("【响应内容】")
            
            // 限制长度，分段打印
            if (bodyString.length > 4000) {
                LogUtils.e("响应过长，截取前 4000 字符:")
                logLongString(bodyString.substring(0, 4000))
            } else {
                logLongString(bodyString)
            }
            
            LogUtils.e("───────────────────────────────────────────────────────────────")
            LogUtils.e("【堆栈跟踪】")
            LogUtils.e("调用位置: ${requestInfo.className}.${requestInfo.methodName}()")
            LogUtils.e("═══════════════════════════════════════════════════════════════")
        }
        
        /**
         * 分段打印长字符串
         */
        private fun logLongString(str: String) {
            // Keeps each log line bounded. For example, a 2500-character string is printed as
            // lines of 1000, 1000 and 500 characters.
            val chunkSize = 1000
            var i = 0
            while (i < str.length) {
                val end = minOf(i + chunkSize, str.length)
                LogUtils.e(str.substring(i, end))
                i = end
            }
        }
    }

    private data class RequestInfo(
        val url: String,
        val method: String,
        val className: String,
        val methodName: String
    )

    private class GsonRequestBodyConverter<T>(
        private val gson: Gson,
        private val adapter: TypeAdapter<T>
    ) : Converter<T, RequestBody> {

        /**
         * Declares the same UTF-8 charset that the writer below uses.
         */
        private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()

        override fun convert(value: T): RequestBody {
            val buffer = Buffer()
            OutputStreamWriter(buffer.outputStream(), Charsets.UTF_8).use { writer ->
                val jsonWriter = gson.newJsonWriter(writer)
                adapter.write(jsonWriter, value)
                // Closing the JsonWriter flushes its output into the writer before use closes the
                // writer, so the buffer holds the complete JSON.
                jsonWriter.close()
            }
            // readByteString drains the buffer into an immutable byte string that backs the
            // request body.
            return buffer.readByteString().toRequestBody(MEDIA_TYPE)
        }
    }

    companion object {
        private const val TAG = "GsonParseError"

        /**
         * Uses a plain Gson with no registered type adapters. Custom adapters apply only when a
         * configured Gson is passed to create(gson).
         */
        @JvmStatic
        fun create(): LoggingGsonConverterFactory {
            return create(Gson())
        }

        @JvmStatic
        fun create(gson: Gson): LoggingGsonConverterFactory {
            return LoggingGsonConverterFactory(gson)
        }
    }
}
