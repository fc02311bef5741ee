/*
 * Builds and caches the Retrofit used for every API service. It is backed by one shared
 * OkHttpClient with an ordered interceptor chain and a tolerant Gson. A separate Retrofit, with no
 * client set and so without these interceptors, is handed to AuthInterceptor for token refresh.
 * Callers go through create(), and the main Retrofit is rebuilt whenever EnvironmentManager
 * reports a mode different from the cached one, so the base URL follows the environment. reset()
 * drops both instances and the remembered mode, forcing a rebuild on the next access.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.FoldSetmealListFlexibleDeserializer
import com.obnotec.zliot.data.model.FoldSetmealResponse
import com.obnotec.zliot.data.model.PurposeItem
import com.obnotec.zliot.data.model.UpdateUserResponse
import com.obnotec.zliot.utils.LogUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

/**
 * RetrofitClient 单例管理器
 */
object RetrofitClient {
    private const val TAG = "RetrofitClient"

    //HttpLoggingInterceptor：HTTP 日志拦截器（当前级别为 NONE，不输出）
    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        // At level NONE this interceptor passes calls through without logging. Raising the level
        // here turns on logging for every call made through the shared client.
        return HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }
    }

    private val loggingInterceptor = createLoggingInterceptor()

    //刷新专用：用于刷新（refresh）认证token（本Retrofit实例不需要携带 Token 拦截器）
    private var _refreshRetrofit: Retrofit? = null

    //API：业务接口调用（需携带 Token 拦截器，实现token的自动附加与刷新）
    @Volatile
    private var _retrofit: Retrofit? = null

    // 环境变更后重建实例的标记
    private var currentMode: EnvironmentManager.EnvironmentMode? = null

    // ---------- 埋点追踪ID拦截器（自动在每个请求头中带 TrackingRoundId）----------
    private val trackingIdInterceptor = Interceptor { chain ->
        val request = chain.request()
        val builder = request.newBuilder()

        // The header is added only when trackingId is non-null. addHeader appends, so it does not
        // replace an existing TrackingRoundId.
        MyApp.trackingId?.let { trackingId ->
            builder.addHeader("TrackingRoundId", trackingId)
            LogUtils.d(TAG, "[埋点Header] TrackingRoundId: $trackingId")
        }

        chain.proceed(builder.build())
    }

    private val okHttpClient: OkHttpClient by lazy {
        // Application interceptors run in the order added. The exception mapper therefore wraps
        // everything after it, and the tracking header is set before AuthInterceptor runs.
        // callTimeout caps the whole call: a 20 s connect followed by a 15 s read fails at 30 s
        // even though neither step hit its own limit.
        OkHttpClient.Builder()
            .addInterceptor(NetworkExceptionMappingInterceptor()) // 网络层异常文案
            .addInterceptor(loggingInterceptor) // 日志拦截器
            .addInterceptor(trackingIdInterceptor) // 埋点追踪ID（自动附加 TrackingRoundId 头部）
            .addInterceptor(AuthInterceptor(getRefreshRetrofit())) // 自动 access_token 注入/刷新
            .addInterceptor(BusinessErrorInterceptor()) // 业务错误拦截
            .connectTimeout(30, TimeUnit.SECONDS) //设置连接超时
            .readTimeout(30, TimeUnit.SECONDS) //设置读取超时（响应过长或阻挂）
            .writeTimeout(30, TimeUnit.SECONDS) //设置写入（上传）超时
            .callTimeout(30, TimeUnit.SECONDS) //单个请求总超时（包括重试耗时）
            .build()
    }

    //网络解析用 Gson（注册了容错类型适配器）
    private val networkGson: Gson by lazy {
        // Lenient mode accepts malformed JSON such as unquoted names. Each scalar adapter is
        // registered for both the primitive and the boxed class because Gson matches registered
        // types exactly.
        GsonBuilder()
            .setLenient() // 宽松解析JSON
            // 字符串类型适配器：支持字符串、数字、布尔值（转为字符串）和null
            .registerTypeAdapter(String::class.java, StringTypeAdapter())
            // 布尔类型适配器
            .registerTypeAdapter(Boolean::class.javaPrimitiveType, BooleanTypeAdapter())
            .registerTypeAdapter(Boolean::class.javaObjectType, BooleanTypeAdapter())
            // 整数类型适配器
            .registerTypeAdapter(Int::class.javaPrimitiveType, IntTypeAdapter())
            .registerTypeAdapter(Int::class.javaObjectType, IntTypeAdapter())
            // 浮点数类型适配器
            .registerTypeAdapter(Double::class.javaPrimitiveType, DoubleTypeAdapter())
            .registerTypeAdapter(Double::class.javaObjectType, DoubleTypeAdapter())
            // 长整数类型适配器
            .registerTypeAdapter(Long::class.javaPrimitiveType, LongTypeAdapter())
            .registerTypeAdapter(Long::class.javaObjectType, LongTypeAdapter())
            // 满减活动列表适配器
            .registerTypeAdapter(
                object : ParameterizedType {
                    // This is a hand-built type for List<FullReductionItem>. Gson compares
                    // parameterized types by raw type, arguments and owner, so it matches fields
                    // declared with that list type.
                    override fun getActualTypeArguments(): Array<Type> =
                        arrayOf(FullReductionItem::class.java)

                    override fun getRawType(): Type = List::class.java

                    override fun getOwnerType(): Type? = null
                },
                FullReductionItemListTypeAdapter()
            )
            // UpdateUserResponse 容错解析
            .registerTypeAdapter(UpdateUserResponse::class.java, UpdateUserResponseDeserializer)
            // PurposeItem 列表容错
            .registerTypeAdapter(
                TypeToken.getParameterized(List::class.java, PurposeItem::class.java).type,
                ListPurposeItemFlexibleDeserializer
            )
            // 消息中心预览容错
            .registerTypeAdapter(MessagePreviewItem::class.java,
                MessagePreviewItemFlexibleDeserializer
            )
            // 消息中心调研容错
            .registerTypeAdapter(MessageSurveyInfo::class.java,
                MessageSurveyInfoFlexibleDeserializer
            )
            // 折叠套餐列表容错
            .registerTypeAdapter(
                TypeToken.getParameterized(List::class.java, FoldSetmealResponse::class.java).type,
                FoldSetmealListFlexibleDeserializer()
            )
            .create()
    }

    private val retrofit: Retrofit
        get() {
            // The mode is read on every access, so an environment switch takes effect even without
            // reset().
            val mode = EnvironmentManager.getCurrentMode()
            var result = _retrofit
            // This is double-checked locking. The fast path reads the volatile field without a
            // lock, and the recheck inside the lock stops two threads that both saw a stale
            // instance from building twice.
            if (result == null || currentMode != mode) {
                synchronized(this) {
                    if (_retrofit == null || currentMode != mode) {
                        currentMode = mode
                        _retrofit = Retrofit.Builder()
                            .baseUrl(EnvironmentManager.getBaseUrl()) // 根据环境自动切换域名
                            .client(okHttpClient)
                            // 自定义 Converter.Factory（基于 networkGson）
                            .addConverterFactory(LoggingGsonConverterFactory.create(networkGson))
                            .build()
                    }
                    // The value is read inside the lock, so the caller gets the instance just
                    // built or kept rather than its earlier stale copy.
                    result = _retrofit
                }
            }
            // result cannot be null here, because either the fast path found it set or the locked
            // block assigned it.
            return result!!
        }

    // 生成用于刷新 token 的 Retrofit 实例（不携带 Token 拦截器）
    private fun getRefreshRetrofit(): Retrofit {
        // This compares against the same currentMode that the main getter maintains. The lazy
        // okHttpClient first calls it inside that getter's lock, right after currentMode is set.
        val mode = EnvironmentManager.getCurrentMode()
        if (_refreshRetrofit == null || currentMode != mode) {
            _refreshRetrofit = Retrofit.Builder()
                .baseUrl(EnvironmentManager.getBaseUrl()) // 根据环境自动切换域名
                .addConverterFactory(LoggingGsonConverterFactory.create(networkGson))
                .build()
        }
        return _refreshRetrofit!!
    }

    //方法：获取指定 API 接口服务（线程安全）
    //T: API 接口类
    //serviceClass: API 接口的 Class 类型（ApiService::class.java）
    //返回: 指定 API 接口的实例
    fun <T> create(serviceClass: Class<T>): T {
        // Retrofit returns a new proxy on each call. Services created before an environment change
        // keep the old base URL.
        return retrofit.create(serviceClass)
    }

    //方法：获取 Gson 实例（用于需要直接 Gson 操作的场景）
    fun getGson(): Gson = networkGson

    //环境变更时重建 Retrofit 实例
    fun reset() {
        // Clearing currentMode as well forces a rebuild on the next access even if the mode did
        // not change.
        synchronized(this) {
            _retrofit = null
            _refreshRetrofit = null
            currentMode = null
        }
    }
}
