/*
 * Application subclass that runs start-up wiring. onCreate stores the singleton, schedules
 * silencing of the player logs, starts the storage, token, device-info, privacy and icon-font
 * managers and activity tracking, then reports an app-start event from the main process only. SDKs
 * that wait for privacy consent are started separately through initAfterPrivacyAgreed. The
 * companion also buffers tracking actions until trackingId is set.
 */
package com.obnotec.zliot.core

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.obnotec.zliot.utils.AreaDataManager
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.tencent.bugly.crashreport.CrashReport
import java.util.Collections

class MyApp : Application() {
    private var networkCallback: Any? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that code run from the initialisers below can read MyApp.instance;
        // reading it earlier throws because it is lateinit.
        instance = this

        // 延后关闭 GSY / IJK 日志，见 silenceGsyIjkLogs
        mainHandler.postDelayed({ silenceGsyIjkLogs() }, GSY_IJK_LOG_SILENCE_DELAY_MS)

        initAppStorageManager()
        // 初始化Token管理器
        initTokenManager()
        // 初始化设备信息管理器
        initDeviceInfoManager()

        // 初始化隐私管理器
        initPrivacyManager()

        initIconFont()
        // 网络状态监听
        initNetworkStatusListener()
        // 跟踪 Activity 生命周期
        ActivityTracker.init(this)
        // 注册前后台监听器
        AppForegroundTracker.install()
        // 主进程上报应用启动事件
        trackAppStartIfNeeded()
    }

    companion object {
        private const val GSY_IJK_LOG_SILENCE_DELAY_MS = 300L

        var appDuration: Long = 0L
            internal set
        var lastUuidAttemptAt: Long = 0L
            internal set
        /**
         * Actions waiting for trackingId, guarded by this list's own monitor in both the setter
         * and addPendingTracking and capped at PENDING_TRACKING_MAX.
         */
        private val pendingTrackingList = Collections.synchronizedList(mutableListOf<() -> Unit>())
        private const val PENDING_TRACKING_MAX = 50

        /** 是否正在获取 trackingId */
        @Volatile var isFetchingTrackingId: Boolean = false
            internal set

        /** 单例，在 onCreate 赋值 */
        lateinit var instance: MyApp
            private set

        /** 是否已经过实名认证 */
        var isCertification = false

        var trackingId: String? = null
            set(value) {
                field = value
                if (value != null) {
                    // The queue is copied and cleared under the lock, then run outside it, so each
                    // queued action runs once and other threads can keep enqueuing meanwhile.
                    // Setting null does not drain the queue.
                    val toRun: List<() -> Unit> = synchronized(pendingTrackingList) {
                        val copy = pendingTrackingList.toList()
                        pendingTrackingList.clear()
                        copy
                    }
                    toRun.forEach { it() }
                }
            }

        /** 加入延迟上报队列，trackingId 就绪后统一执行 */
        fun addPendingTracking(action: () -> Unit) {
            if (trackingId != null) {
                action()
                return
            }
            synchronized(pendingTrackingList) {
                // Re-checked under the lock because the setter assigns the field before locking:
                // an action that still sees null here is drained by that setter, and one that sees
                // the new value runs at once.
                if (trackingId != null) {
                    action()
                    return
                }
                // Oldest first: with 50 queued, a 51st call removes index 0 and appends, leaving
                // 50.
                if (pendingTrackingList.size >= PENDING_TRACKING_MAX) {
                    pendingTrackingList.removeAt(0)
                    LogUtils.w("MyApp", "埋点延迟队列超限(${PENDING_TRACKING_MAX})，丢弃最旧事件")
                }
                pendingTrackingList.add(action)
            }
        }


    }

    override fun onTerminate() {
        super.onTerminate()
    }

    private fun initIconFont() {
        // 初始化 IconFont
        IconFontHelper.init(this)
    }

    /**
     * 关闭 GSY/ijk 日志：先将 ijk 日志级别设为静默，再关闭 GSY 调试输出。
     */
    private fun silenceGsyIjkLogs() {
        // 8 为 ijk 的静默日志级别
        IjkPlayerManager.setLogLevel(8)
        Debuger.disable()
    }
    
    /**
     * 初始化环境管理器
     */
    private fun initEnvironmentManager() {
        EnvironmentManager.init(this)
    }
    
    /**
     * 初始化区域数据管理器
     */
    private fun initAreaDataManager() {
        AreaDataManager.init(this)
    }
    
    /**
     * 初始化隐私管理器
     */
    private fun initPrivacyManager() {
        PrivacyManager.init(this)
    }
    
    /**
     * 初始化微信SDK（在协议同意后）
     */
    private fun initWeChatManager() {
        WeChatManager.init(this)
    }
    
    /**
     * 在用户同意隐私协议后触发需要延后初始化的 SDK（微信/环境/区域等）
     */
    fun initAfterPrivacyAgreed() {
        // The WeChat, environment and area-data managers are started only here, not in onCreate.
        initWeChatManager()
        initEnvironmentManager()
        initAppStorageManager()
        initAreaDataManager()
        
        // 初始化广告聚合 SDK 与 X5 内核
        AdScopeSdkManager.ensureInit(this)
        TbsX5Initializer.ensureInit(this)
        
        // 初始化腾讯Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false)

        // 协议同意后检测设备完整性
        DeviceIntegrityChecker.checkOnceAfterPrivacyAgreed(this)
    }
    
    /**
     * 初始化Token管理器
     */
    private fun initTokenManager() {
        TokenManager.init(this)
    }

    /**
     * 初始化应用独立存储管理器
     */
    private fun initAppStorageManager() {
        AppStorageManager.init(this)
    }

    /**
     * 初始化设备信息管理器
     */
    private fun initDeviceInfoManager() {
        DeviceInfoManager.init(this)
    }

    /**
     * 应用启动时上报（仅主进程）
     */
    private fun trackAppStartIfNeeded() {
        // Every process of the app creates MyApp and runs onCreate; this keeps the start event to
        // the main process.
        if (!isMainProcess()) return
        TrackingUtil.trackClick(1011010012001L)
    }

    private fun isMainProcess(): Boolean {
        val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            val pid = android.os.Process.myPid()
            val manager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            manager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
        }
        // A null or empty name, such as when no running-process entry matches the pid, counts as
        // the main process.
        return processName.isNullOrEmpty() || processName == packageName
    }

    /**
     * 初始化网络状态监听器（当前为空实现）
     */
    private fun initNetworkStatusListener() {
    }
}
