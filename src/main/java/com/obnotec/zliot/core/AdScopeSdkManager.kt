/*
 * Owns the one-time AdScope SDK initialization and a queue of work waiting for its result.
 * ensureInit checks privacy consent and the app id, marks init as started and calls AMPSSDK.init.
 * Success or failure sets the volatile flags and drains the queue on the main thread. runAfterInit
 * posts its block immediately once an outcome is known, or queues it until then.
 * Personal-recommendation changes are saved through PrivacyManager and pushed to the SDK, with a
 * fresh privacy config, only after a successful init.
 */
package com.obnotec.zliot.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.obnotec.zliot.R
import com.obnotec.zliot.utils.LogUtils
import xyz.adscope.amps.AMPSSDK
import xyz.adscope.amps.common.AMPSError
import xyz.adscope.amps.config.AMPSPrivacyConfig
import xyz.adscope.amps.init.AMPSInitConfig
import xyz.adscope.amps.init.inter.IAMPSInitCallback

/**
 * Adscope SDK 全局初始化与隐私设置：
 * - [ensureInit] 必须在隐私已统一授权后调用
 * - [runAfterInit] 在初始化成功或失败回调完成后回调
 */
object AdScopeSdkManager {

    private const val LOG_TAG = "AdScopeSdk"

    /**
     * Every queued or immediate block runs on the main looper, so callers may touch UI.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Guarded by this object's monitor in both runAfterInit and dispatchInitCallbacks.
     */
    private val initCallbacks = mutableListOf<() -> Unit>()
    /**
     * Set only after all checks pass, so a call rejected for missing consent or a blank id can be
     * retried later.
     */
    @Volatile private var initStarted = false
    @Volatile private var initSucceeded = false
    @Volatile private var initFailed = false

    fun isInitialized(): Boolean = initSucceeded

    /**
     * 在初始化完成（成功或失败）后回调，无论成败都会触发，便于上层决定是否继续加载广告。
     */
    @Synchronized
    fun runAfterInit(block: () -> Unit) {
        // Each outcome callback sets its flag before dispatch takes the lock. A block added just
        // before the flag flips is therefore still drained, and a block added after it is posted
        // directly.
        if (initSucceeded || initFailed) {
            mainHandler.post { block() }
        } else {
            initCallbacks.add(block)
        }
    }

    private fun dispatchInitCallbacks() {
        // The list is copied and cleared under the lock but run outside it. A block that calls
        // runAfterInit again is then posted, not added to the list being iterated.
        val list = synchronized(this) { initCallbacks.toList().also { initCallbacks.clear() } }
        mainHandler.post { list.forEach { it() } }
    }

    /**
     * 在已同意隐私后调用一次即可；重复调用会忽略
     */
    @Synchronized
    fun ensureInit(context: Context) {
        if (initStarted) return
        if (!PrivacyManager.isPrivacyAgreed()) {
            LogUtils.w(LOG_TAG, "skip init: privacy not agreed")
            return
        }
        val appId = "YOUR_AMPS_APP_ID".trim()
        if (appId.isEmpty()) {
            LogUtils.e(
                LOG_TAG,
                "skip init: AdScopeAdConfig.AMPS_APP_ID is empty, contact AdScope operations"
            )
            return
        }
        initStarted = true
        val appContext = context.applicationContext
        val appName = appContext.getString(R.string.app_name)
        val initConfig = AMPSInitConfig.Builder()
            .setAppId(appId)
            .setAppName(appName)
            .openDebugLog(false)
            .setAMPSPrivacyConfig(createPrivacyConfig())
            .apply {
                TokenManager.userId?.takeIf { it.isNotBlank() }?.let { setUserId(it) }
            }
            .build()

        AMPSSDK.init(appContext, initConfig, object : IAMPSInitCallback {
            override fun successCallback() {
                // Set before dispatch, so queued blocks see isInitialized() as true.
                initSucceeded = true
                // Applies the stored preference, which may have changed while init was running.
                applyPersonalRecommend(PrivacyManager.isPersonalRecommendEnabled())
                LogUtils.i(LOG_TAG, "init success, version=${AMPSSDK.getSdkVersion()}")
                dispatchInitCallbacks()
            }

            override fun failCallback(ampsError: AMPSError) {
                initSucceeded = false
                // initStarted stays true, so later ensureInit calls return early.
                initFailed = true
                LogUtils.e(LOG_TAG, "init failed: $ampsError")
                dispatchInitCallbacks()
            }
        })
    }

    /**
     * 是否允许个性化推荐
     */
    fun setPersonalRecommend(enabled: Boolean) {
        PrivacyManager.setPersonalRecommendEnabled(enabled)
        if (initSucceeded) {
            applyPersonalRecommend(enabled)
        }
    }

    private fun applyPersonalRecommend(enabled: Boolean) {
        try {
            AMPSSDK.setPersonalRecommend(enabled)
            AMPSSDK.updatePrivacyConfig(createPrivacyConfig())
        } catch (e: Exception) {
            LogUtils.e(LOG_TAG, "setPersonalRecommend failed: ${e.message}")
        }
    }

    private fun createPrivacyConfig(): AMPSPrivacyConfig {
        // Read once per config; applyPersonalRecommend builds a new config to reflect later
        // changes.
        val personalRecommend = PrivacyManager.isPersonalRecommendEnabled()
        return object : AMPSPrivacyConfig() {
            override fun isCanUseLocation(): Boolean = false
            override fun isCanUsePhoneState(): Boolean = false
            override fun isCanUseAndroidId(): Boolean = false
            override fun isCanUseAppList(): Boolean = true
            override fun isCanUseMacAddress(): Boolean = false
            override fun isSupportPersonalized(): Boolean = personalRecommend
        }
    }
}
