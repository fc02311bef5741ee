/*
 * Starts the Tencent X5 browser kernel once per process and lets other code wait until it is
 * ready. ensureInit configures QbSdk downloads, settings and a logging listener, then calls
 * initX5Environment. The SDK later reports back through onViewInitFinished, which sets isX5Ready
 * and runs the queued listeners. addOnX5ReadyListener and that callback lock the same list, so
 * each listener is either queued before the flag flips or run at once after it.
 */
package com.obnotec.zliot.core

import android.content.Context
import com.obnotec.zliot.utils.LogUtils
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * TBSX5内核初始化管理器
 */
object TbsX5Initializer {
    private const val LOG_TAG = "TbsX5"
    
    /**
     * Set on the first ensureInit call and never cleared, so later calls return at once whether or
     * not that first init succeeded.
     */
    @Volatile
    private var initStarted = false

    /**
     * X5 内核是否已就绪
     */
    @Volatile
    @JvmField
    internal var isX5Ready = false

    fun isX5Ready(): Boolean = isX5Ready

    /**
     * 内核就绪时的回调列表，注册后若内核已就绪会立即回调
     */
    private val onX5ReadyListeners = CopyOnWriteArrayList<() -> Unit>()

    @Synchronized
    fun ensureInit(context: Context) {
        if (initStarted) return
        initStarted = true

        val appContext = context.applicationContext

        // 下载策略：支持在非 Wi-Fi 网络下自动下载
        QbSdk.setDownloadWithoutWifi(true)

        // 开启 speedy classloader，并在独立服务中加载 dex
        QbSdk.initTbsSettings(
            hashMapOf<String, Any>(
                "use_speedy_classloader" to true,
                "use_dexloader_service" to true
            )
        )

        // 下载监听：记录内核下载/安装状态
        QbSdk.setTbsListener(object : TbsListener {
            override fun onDownloadFinish(state: Int) {
                LogUtils.d(LOG_TAG, "onDownloadFinish state=$state")
            }

            override fun onInstallFinish(state: Int) {
                LogUtils.d(LOG_TAG, "onInstallFinish state=$state")
            }

            override fun onDownloadProgress(progress: Int) {
                LogUtils.d(LOG_TAG, "onDownloadProgress=$progress")
            }
        })

        // 异步初始化 X5 环境，仅设置 PreInitCallback
        QbSdk.initX5Environment(appContext, object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(isX5: Boolean) {
                // Written under the list lock so it cannot interleave with the check-and-add in
                // addOnX5ReadyListener. When isX5 is false, queued listeners stay in the list and
                // are not called.
                synchronized(onX5ReadyListeners) { isX5Ready = isX5 }
                LogUtils.d(LOG_TAG, "onViewInitFinished isX5=$isX5 tbsVersion=${QbSdk.getTbsVersion(appContext)}")
                if (isX5) {
                    for (listener in onX5ReadyListeners) {
                        // runCatching keeps one failing listener from stopping the rest. Listeners
                        // are not removed after they fire.
                        runCatching { listener() }
                            .onFailure { tr -> LogUtils.e(LOG_TAG, "onX5Ready listener error", tr) }
                    }
                }
            }

            override fun onCoreInitFinished() {
                LogUtils.d(LOG_TAG, "onCoreInitFinished")
            }
        })
        LogUtils.d(LOG_TAG, "initX5Environment started")
    }

    /**
     * 注册内核就绪回调；若内核已就绪则立即执行回调。
     */
    fun addOnX5ReadyListener(listener: () -> Unit) {
        val runNow = synchronized(onX5ReadyListeners) {
            if (!isX5Ready) onX5ReadyListeners.add(listener)
            isX5Ready
        }
        // The immediate call runs outside the lock and without runCatching, so an exception from
        // it reaches the caller.
        if (runNow) {
            listener()
        }
    }

    fun removeOnX5ReadyListener(listener: () -> Unit) {
        onX5ReadyListeners.remove(listener)
    }

    fun logCoreStatus(context: Context) {
        val v = QbSdk.getTbsVersion(context)
        LogUtils.d(LOG_TAG, "coreStatus isX5Ready=$isX5Ready tbsVersion=$v")
    }
}
