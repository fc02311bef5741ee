/*
 * Resolves which of three fixed environment configurations (test, stag, prod) is active, and
 * exposes that configuration's endpoints and WeChat identifiers. The choice is stored as the
 * lowercase enum name in AppStorageManager.onlineMode. The switch methods write it, getCurrentMode
 * reads it back in upper case, and every getter goes through getCurrentConfig, so a switch takes
 * effect on the next getter call. While isChange is false, init stores "prod", getCurrentMode
 * returns PROD without reading storage, and the switch methods do nothing.
 */
package com.obnotec.zliot.core

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

/**
 * Manages test / staging / production environment configurations.
 *
 * The selected environment is persisted through [AppStorageManager]; switching
 * is only possible while [isChange] is true, otherwise production is always used.
 */
object EnvironmentManager {

    private const val PREF_NAME = "environment_prefs"
    private const val KEY_ONLINE_MODE = "onlineMode"
    /**
     * Shared by all modes: getWxAppId returns it whatever the current environment is, unlike the
     * per-mode WeChat ids in EnvironmentConfig.
     */
    private const val WX_APP_ID = "YOUR_WX_APP_ID"

    //是否切换环境（打正式包是false）
    val isChange = false

    /**
     * Assigned only in init; reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    /**
     * 环境模式枚举
     */
    enum class EnvironmentMode(val displayName: String) {
        /**
         * The lowercase constant names are what gets persisted, so renaming one makes previously
         * stored values unreadable, and getCurrentMode falls back to TEST for them.
         */
        TEST("测试环境"),
        STAG("预发布环境"),
        PROD("正式环境")
    }

    /**
     * 环境配置数据类
     */
    data class EnvironmentConfig(
        val baseUrl: String,
        val baseEnv: String,
        val baseH5Env: String,
        val baseWs: String,
        val ossUrl: String,
        val wxOriginalId: String,
        val wxOriginalIdType: Int
    )

    /**
     * 所有环境配置
     */
    private val environmentConfigs = mapOf(
        EnvironmentMode.TEST to EnvironmentConfig(
            baseUrl = "https://testapi.cloud.example/",
            baseEnv = "https://test.cloud.example",
            baseH5Env = "https://testh5.cloud.example",
            baseWs = "wss://testapi.cloud.example",
            ossUrl = "https://oss-test.cloud.example",
            wxOriginalId = "YOUR_WX_ORIGINAL_ID_TEST",
            wxOriginalIdType = 2
        ),
        EnvironmentMode.STAG to EnvironmentConfig(
            baseUrl = "https://stagapi.cloud.example/",
            baseEnv = "https://stag.cloud.example",
            baseH5Env = "https://stagh5.cloud.example",
            baseWs = "wss://stagapi.cloud.example",
            ossUrl = "https://oss-test.cloud.example",
            wxOriginalId = "YOUR_WX_ORIGINAL_ID_TEST",
            wxOriginalIdType = 2
        ),
        EnvironmentMode.PROD to EnvironmentConfig(
            baseUrl = "https://api.cloud.example/",
            baseEnv = "https://www.cloud.example",
            baseH5Env = "https://h5.cloud.example",
            baseWs = "wss://api.cloud.example",
            ossUrl = "https://oss-prod.cloud.example",
            wxOriginalId = "YOUR_WX_ORIGINAL_ID_PROD",
            wxOriginalIdType = 0
        )
    )

    /**
     * 初始化
     */
    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        if (!isChange) {// 打正式包时一直为正式环境
            // Keeps the stored value in line with getCurrentMode, which answers PROD here without
            // reading storage.
            AppStorageManager.onlineMode = EnvironmentMode.PROD.name.lowercase()
        }
    }

    /**
     * 获取当前环境模式（读取持久化偏好）
     */
    fun getCurrentMode(): EnvironmentMode {
        if (!isChange) return EnvironmentMode.PROD
        return try {
            // For example, a stored "stag" becomes "STAG" and maps to STAG; an empty or unknown
            // string makes valueOf throw IllegalArgumentException, which is caught below.
            val modeName = AppStorageManager.onlineMode.uppercase()
            EnvironmentMode.valueOf(modeName)
        } catch (e: Exception) {
            // In switchable builds, unreadable values default to TEST, not PROD.
            EnvironmentMode.TEST
        }
    }

    /**
     * 获取当前环境配置
     */
    fun getCurrentConfig(): EnvironmentConfig {
        // The map has an entry for every mode, so the PROD fallback is reached only if a new enum
        // constant is added without a config.
        return environmentConfigs[getCurrentMode()] ?: environmentConfigs[EnvironmentMode.PROD]!!
    }

    /**
     * 切换到测试环境
     */
    fun switchToTest() { if (!isChange) return; AppStorageManager.onlineMode = EnvironmentMode.TEST.name.lowercase() }

    /**
     * 切换到预发布环境
     */
    fun switchToStag() = if (!isChange) {} else {
        // Both branches yield Unit, so this expression body returns nothing either way, the same
        // as switchToTest.
        AppStorageManager.onlineMode = EnvironmentMode.STAG.name.lowercase()
    }

    /**
     * 切换到正式环境
     */
    fun switchToProd() = if (!isChange) {} else {
        AppStorageManager.onlineMode = EnvironmentMode.PROD.name.lowercase()
    }

    /**
     * 获取后端 REST API 基础 URL
     */
    fun getBaseUrl(): String = getCurrentConfig().baseUrl

    /**
     * 获取后端环境域名
     */
    fun getBaseEnv(): String = getCurrentConfig().baseEnv

    /**
     * 获取 H5 域名
     */
    fun getBaseH5Env(): String = getCurrentConfig().baseH5Env

    /**
     * 获取 WebSocket 基础 URL
     */
    fun getBaseWs(): String = getCurrentConfig().baseWs

    /**
     * 获取 OSS URL
     */
    fun getOssUrl(): String = getCurrentConfig().ossUrl

    /**
     * 获取微信原始 ID
     */
    fun getWxOriginalId(): String = getCurrentConfig().wxOriginalId

    /**
     * 获取微信原始 ID 类型
     */
    fun getWxOriginalIdType(): Int = getCurrentConfig().wxOriginalIdType

    /**
     * 获取微信开放平台 App ID
     */
    fun getWxAppId(): String = WX_APP_ID

    /**
     * 获取当前环境的 onlineMode 字符串（枚举名称的小写形式，如 "test"、"stag"、"prod"）
     */
    fun getOnlineMode(): String = getCurrentMode().name.lowercase()
}
