/*
 * Gives every screen the same setup: onCreate inflates the subclass's ViewBinding, sets it as
 * content, then runs initView and observeData before binding the ViewModel's loading and error
 * LiveData. Each instance stays registered with the default EventBus from onCreate to onDestroy,
 * so every live screen receives MyEvent broadcasts for re-login, guest login and logout, and a
 * companion flag lets a single screen act on a re-login burst. Each resume schedules a delayed
 * tracking-ID fetch that pause cancels; the fetch is gated by shared MyApp fields for in-flight
 * state, a 60-second cooldown and a one-hour refresh interval. The public helpers wrap permission
 * checks and ActivityTransition animations around start and finish.
 */
package com.obnotec.zliot.base

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.obnotec.zliot.core.AppForegroundTracker
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.login.LoginActivity
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.ui.splash.ResumeSplashAdManager
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 基础Activity类
 *
 * 所有Activity的父类，提供：
 * - ViewBinding 管理（泛型注入子类布局）
 * - MVVM 架构支持（自动观察 loadingState / errorMessage）
 * - EventBus 全局事件监听（Token 失效 / 登录跳转 / 退出登录）
 * - 沉浸式状态栏适配
 * - 权限检查工具方法
 * - 滑动转场动画工具方法
 * - 页面生命周期日志追踪
 *
 * 使用方式：子类继承后需实现 4 个抽象成员：
 *   - inflateBinding()    提供 ViewBinding 实例
 *   - initView()          初始化视图和事件
 *   - viewModel / observeData()  绑定 ViewModel 数据
 *
 * @param VB ViewBinding 类型（由 inflateBinding 返回）
 * @param VM ViewModel 类型（由子类指定）
 */
abstract class BaseActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {

    /** ViewBinding 内部引用（onDestroy 时置空） */
    private var _binding: VB? = null
    
    /** 子类通过 override 提供具体的 ViewModel 实例 */
    abstract val viewModel: VM
    
    /** ViewBinding 公开访问器 */
    val binding: VB get() = _binding!!
    
    /** 是否已打印过 Dimen 调试快照 */
    private var hasLoggedDimenDebugSnapshot = false

    /** finish() 时是否自动执行滑动关闭动画（默认不执行） */
    protected open val slideCloseOnFinish = false
    
    /** Handler 用于延迟执行获取埋点批次号 */
    private val fetchTrackingIdHandler = android.os.Handler(android.os.Looper.getMainLooper())

    /**
     * Order matters here: _binding must be assigned before setContentView, initView and
     * observeData, because the binding getter throws while _binding is null; viewModel is first
     * read only after those hooks have run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // ── EventBus 注册 ─────────────────────────────────────────────────────
        // 监听全局事件：Token 失效、跳转登录页、退出登录
        // 这样任意子类 Activity 都能响应，无需每个页面单独处理
        EventBus.getDefault().register(this)
        
        // ── 生命周期日志（分隔线方便在 Logcat 中快速定位页面切换） ──────
        LogUtils.d("════════════════════════════════════════════════════════════")
        // javaClass.simpleName is the runtime subclass, so each log line names the concrete screen
        // rather than BaseActivity.
        LogUtils.d("[onCreate] ${javaClass.simpleName} - 页面创建")
        LogUtils.d("════════════════════════════════════════════════════════════")
        
        // 布局 Inflate，从 ViewBinding 拿到 root View
        _binding = inflateBinding(layoutInflater)
        // The binding getter forces _binding non-null, so binding is only usable between this
        // assignment and the reset at the end of onDestroy.
        setContentView(binding.root)
        
        // View 初始化 + 数据观察（两步分离：UI 准备 → 数据监听）
        initView()
        observeData()
        
        // ── 全局 UI 交互 ──────────────────────────────────────────────────
        // BaseViewModel 的 loadingState / errorMessage 用于驱动页面 Loading 和 Toast
        // 子类 Activity 不需要每个页面都自己写一遍，由这里统一处理
        viewModel.loadingState.observe(this) { isLoading ->
            if (isLoading) showLoading()
            else hideLoading()
        }
        // Both observers are tied to this activity's lifecycle, so LiveData stops delivering
        // loading and error updates once the screen is destroyed.
        viewModel.errorMessage.observe(this) { message ->
            showToast(message)
        }
    }

    /**
     * Running in onPostCreate means onCreate has already set the content view, so binding.root
     * exists when enableImmersiveMode attaches its insets listener; overrides in subclasses get
     * the same timing.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // 沉浸式状态栏
        enableImmersiveMode()
    }

    override fun onStart() {
        super.onStart()
        LogUtils.d("[onStart] ${javaClass.simpleName}")
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("[onResume] ${javaClass.simpleName} - 页面可见")
        // The resume-splash check runs on whichever screen happens to resume, so the base class
        // covers every page without per-screen code.
        logDimenDebugSnapshotIfNeeded()
        // 从后台回到前台：由当前页面弹出恢复开屏广告
        if (AppForegroundTracker.consumePendingResumeSplash()) ResumeSplashAdManager.tryShow(this)
        
        // 取消之前可能存在的延迟任务
        fetchTrackingIdHandler.removeCallbacksAndMessages(null)
        
        // 延迟 1 秒执行
        fetchTrackingIdHandler.postDelayed({
            // The fetch runs one second after resume; clearing this activity's handler first means
            // quick pause/resume cycles leave at most one pending fetch from it.
            fetchTrackingIdIfNeeded()
        }, 1000)
    }

    /**
     * 将根布局尺寸、可见性与 LayoutParams 写入 Logcat（tag=DimenDebug）
     */
    private fun logDimenSnapshot(v: View) {
        // layoutParams can be null for a view without a parent, which is why the width and height
        // reads use safe calls and may print null.
        val lp = v.layoutParams
        LogUtils.d(
            "DimenDebug",
            "[view] root " +
                "vis=${v.visibility} " +
                "w=${v.width} h=${v.height} " +
                "mw=${v.measuredWidth} mh=${v.measuredHeight} " +
                "lpW=${lp?.width} lpH=${lp?.height}"
        )
    }

    override fun onPause() {
        super.onPause()
        // A screen left within a second of resuming therefore never triggers a fetch; the next
        // onResume schedules a fresh one.
        LogUtils.d("[onPause] ${javaClass.simpleName}")
        // 页面不可见时取消延迟任务，onResume 会重新发起
        fetchTrackingIdHandler.removeCallbacksAndMessages(null)
    }

    override fun onStop() {
        super.onStop()
        LogUtils.d("[onStop] ${javaClass.simpleName}")
    }

    /**
     * 启用沉浸式状态栏
     *
     * 实现方式：
     * - 页面内容延伸到系统状态栏和导航栏下方
     * - 状态栏和导航栏透明
     * - 根布局底部按系统栏高度添加内边距
     *
     * 注意：子类可根据需要重写此方法自定义行为
     */
    protected open fun enableImmersiveMode() {
        // API 30 and above use setDecorFitsSystemWindows(false); older versions use the layout
        // flags below; both branches make the status and navigation bars transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 使用 setDecorFitsSystemWindows
            window.setDecorFitsSystemWindows(false)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        } else {
            // Android 11 以下使用传统方式
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            )
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }

        // 处理底部导航栏边距适配
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            // 为底部添加内边距，避免内容被导航栏遮挡
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                navigationBarHeight
            )
            // Returning the insets unchanged leaves them for child views; only bottom padding is
            // replaced, e.g. a 48 px system-bar bottom inset gives 48 px bottom padding while
            // left, top and right padding stay as they were, so content still extends under the
            // status bar.
            insets
        }
    }

    /**
     * 提供 ViewBinding 实例（子类实现）
     */
    abstract fun inflateBinding(inflater: LayoutInflater): VB

    /**
     * 初始化视图和事件（子类实现）
     */
    abstract fun initView()
    
    /**
     * 观察数据变化（子类实现）
     */
    abstract fun observeData()
    
    /**
     * 显示加载中
     */
    private fun showLoading() {
        // 可以显示全局 Loading 框
    }
    
    /**
     * 隐藏加载中
     */
    private fun hideLoading() {
        // 隐藏 Loading 框
    }

    private fun logDimenDebugSnapshotIfNeeded() {
    }
    
    /**
     * 显示 Toast 提示（使用 CenterToast）
     */
    private fun showToast(msg: String) {
        // 用 CenterToast 替代系统 Toast，确保居中显示，避免导航栏遮挡
        com.obnotec.zliot.utils.CenterToast.show(this, msg)
    }

    /**
     * 检查权限
     */
    fun checkPermission(permission: String): Boolean {
        // Returns true only for PERMISSION_GRANTED; it never requests the permission.
        return ContextCompat.checkSelfPermission(this, permission) == 
            PackageManager.PERMISSION_GRANTED
    }

    /**
     * 检查多个权限
     */
    fun checkPermissions(permissions: Array<String>): Boolean {
        // all() stops at the first permission that is not granted and returns true for an empty
        // array.
        return permissions.all { checkPermission(it) }
    }

    /**
     * 启动Activity并带有从右向左进入的滑动动画
     */
    fun startActivityWithSlide(intent: Intent) {
        startActivity(intent)
        // Each slide and fade helper applies its transition right after the start or finish call,
        // so the two steps stay paired.
        ActivityTransition.applySlideOpen(this)
    }

    /**
     * 启动Activity并带有从右向左进入的滑动动画
     * @param intent 目标Activity的Intent
     * @param options ActivityOptionsCompat，用于共享元素过渡
     */
    fun startActivityWithSlide(intent: Intent, options: Bundle?) {
        startActivity(intent, options)
        ActivityTransition.applySlideOpen(this)
    }

    /**
     * 结束Activity并带有从左向右退出的滑动动画
     */
    fun finishWithSlide() {
        // finish() is the override below, so with slideCloseOnFinish true it also calls
        // applySlideClose before this line does.
        finish()
        ActivityTransition.applySlideClose(this)
    }

    /**
     * 启动Activity并带有淡入动画（半透明背景）
     */
    fun startActivityWithFade(intent: Intent) {
        startActivity(intent)
        ActivityTransition.applyFade(this)
    }

    /**
     * 启动Activity并带有淡入动画（半透明背景）
     * @param intent 目标Activity的Intent
     * @param options ActivityOptionsCompat，用于共享元素过渡
     */
    fun startActivityWithFade(intent: Intent, options: Bundle?) {
        startActivity(intent, options)
        ActivityTransition.applyFade(this)
    }

    /**
     * 结束Activity并带有淡出动画（半透明背景）
     */
    fun finishWithFade() {
        finish()
        ActivityTransition.applyFade(this)
    }

    /**
     * EventBus delivers on the main thread, so the branches can start activities and show toasts
     * directly; every registered BaseActivity instance receives each event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onTokenExpiredEvent(event: MyEvent) {
        when (event.eventTag) {
            // The flag and lock live in the companion object, so they are shared by every subclass
            // instance; only the first instance to take the lock clears data and opens login.
            EventTag.EVENT_RELOGIN -> {
                // ── 防重复触发检查 ─────────────────────────────────────────────
                // 多个 Activity 都会收到该事件，加锁确保只有第一个到达的
                // Activity 真正执行跳转，其余 return。
                synchronized(reloginEventLock) {
                    if (reloginEventProcessing) {
                        LogUtils.d(TAG, "[Token失效] 已由其他 Activity 处理，跳过")
                        return
                    }
                    reloginEventProcessing = true
                }

                LogUtils.w("[Token失效] 收到重新登录事件 → 清除数据并跳转登录页")
                
                // ── 清除 Token 和用户信息 ──────────────────────────────────────
                TokenManager.clearAllUserData()

                // 提示用户当前会话已失效，需要重新登录
                CenterToast.show(this, "登录已失效，请重新登录")
                
                // ── 跳转到登录页 ──────────────────────────────────────────────
                val intent = Intent(this, LoginActivity::class.java).apply {
                    // CLEAR_TASK + NEW_TASK 组合：清空整个任务栈后放入登录页
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)

                // ── 2 秒后重置标志，允许下一次重新登录事件 ──────────────────────
                Handler(Looper.getMainLooper()).postDelayed({
                    // This Handler is not tied to the activity, so the reset still fires after
                    // CLEAR_TASK destroys this screen; re-login events arriving within the 2000 ms
                    // window are skipped, later ones are handled again.
                    synchronized(reloginEventLock) {
                        reloginEventProcessing = false
                    }
                }, 2000)
            }

            // Only a screen in RESUMED state acts, so background instances return early; no task
            // flags are set, so login opens on top of the existing stack and back returns to it.
            EventTag.EVENT_GO_LOGIN -> {
                // ── 游客用户主动触发的跳转登录 ─────────────────────────────────
                // 这里不清除任何数据，直接跳转即可
                // 仅由前台可见的 Activity 处理，避免后台页面重复打开登录页
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
                LogUtils.d("[跳转登录] 游客主动跳转登录页")
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
            }

            // Unlike re-login, this branch has no shared flag or lifecycle check and clears no
            // user data; each registered instance builds the same clearing intent.
            EventTag.EVENT_LOGOUT -> {
                // ── 退出登录 ───────────────────────────────────────────────────
                // 清空任务栈后启动登录页，用户无法通过返回键回到已登录的页面
                LogUtils.w("[Token失效] 收到退出登录事件 → 跳转登录页（清空任务栈）")
                
                val intent = Intent(this, LoginActivity::class.java).apply {
                    // CLEAR_TASK + NEW_TASK 组合：清空整个任务栈后放入登录页
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)
            }
            
            else -> return
        }
    }

    /**
     * Unregistering happens before super.onDestroy so no event reaches a screen that is tearing
     * down; after _binding is cleared, reading binding throws.
     */
    override fun onDestroy() {
        // ── 销毁日志（分隔线） ─────────────────────────────────────────────
        LogUtils.d("[onDestroy] ${javaClass.simpleName} - 页面销毁")
        LogUtils.d("════════════════════════════════════════════════════════════")
        
        // ── 对称注销 EventBus（注册在 onCreate，注销在 onDestroy） ──────────
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        // ── binding 置空，释放 ViewBinding 持有的 View 引用 ────────────────
        _binding = null
    }

    /**
     * Every finish call, including the ones in the helpers above, passes through here, so
     * subclasses that set slideCloseOnFinish get the slide-close transition without calling
     * finishWithSlide.
     */
    override fun finish() {
        super.finish()
        // 如果开启了 slideCloseOnFinish，则执行滑动关闭动画（从左滑到右）
        if (slideCloseOnFinish) {
            ActivityTransition.applySlideClose(this)
        }
    }
    
    /**
     * 获取埋点批次号（每小时执行一次）
     * appDuration 为 0 时会立即获取一次
     */
    private fun fetchTrackingIdIfNeeded() {
        // Three gates run in order: in-flight, cooldown, interval. Example: attempt at T; resume
        // at T+30 s is skipped by the cooldown; at T+90 s with trackingId set and appDuration = T,
        // 90 000 ≤ 3 600 000 so it is skipped; at T+3 601 000 a fetch starts. An empty trackingId
        // or appDuration of 0 fetches as soon as the cooldown allows.
        val currentTime = System.currentTimeMillis()
        LogUtils.d("ActivityLifecycle", "[埋点批次号] 检查是否需要获取: appDuration=${MyApp.appDuration}, currentTime=$currentTime, trackingId=${MyApp.trackingId}")

        // 如果正在请求中，直接返回
        if (MyApp.isFetchingTrackingId) {
            LogUtils.d("ActivityLifecycle", "[埋点批次号] uuid 请求在途，跳过")
            return
        }

        // 冷却：上次尝试距今不足 60 秒，跳过
        val cooldown = 60_000L // 60 秒
        if (currentTime - MyApp.lastUuidAttemptAt < cooldown) {
            LogUtils.d("ActivityLifecycle", "[埋点批次号] 距上次尝试不足 ${cooldown / 1000}s，跳过")
            return
        }
        
        // 已有 trackingId 且未超 1 小时：跳过
        if (!MyApp.trackingId.isNullOrEmpty() && MyApp.appDuration != 0L && (currentTime - MyApp.appDuration) <= TRACKING_ID_INTERVAL) {
            LogUtils.d("ActivityLifecycle", "[埋点批次号] 未到获取时间，跳过")
            return
        }
        
        // 记录本次发起尝试的时间（成功/失败都算尝试）
        MyApp.lastUuidAttemptAt = currentTime

        // The attempt time is written before launching, so success, failure and exception all
        // start the 60-second cooldown.
        lifecycleScope.launch {
            // The flag is cleared in finally, which also runs if lifecycleScope is cancelled
            // because the activity is destroyed mid-request.
            MyApp.isFetchingTrackingId = true
            try {
                val userId = TokenManager.userId
                val iccid = DeviceInfoManager.getIccid()
                LogUtils.d("ActivityLifecycle", "[埋点批次号] 开始获取: userId=$userId, iccid=$iccid")
                
                // A null userId or iccid is sent as an empty string, so both keys are always
                // present.
                val params = mapOf(
                    "userId" to (userId ?: ""),
                    "iccid" to (iccid ?: "")
                )
                val response = Api.getTrackingUuid(params)
                // Success needs both status 0 and non-null data; anything else leaves trackingId
                // and appDuration unchanged.
                if (response.status == 0 && response.data != null) {
                    // 先写 trackingId，再写 appDuration
                    MyApp.trackingId = response.data
                    // appDuration takes currentTime captured before the request, so the one-hour
                    // interval counts from when the check ran, not from when the response arrived.
                    MyApp.appDuration = currentTime
                    LogUtils.d("ActivityLifecycle", "[埋点批次号] 获取成功: trackingId=${response.data}")
                } else {
                    // 失败不写 appDuration，但 lastUuidAttemptAt 已更新 → 60s 冷却后才可重试
                    LogUtils.w("ActivityLifecycle", "[埋点批次号] 获取失败: status=${response.status}, msg=${response.msg}，60s 后才可重试")
                }
            } catch (e: Exception) {
                // 异常时 lastUuidAttemptAt 同样已更新，60s 冷却后才可重试
                LogUtils.e("ActivityLifecycle", "[埋点批次号] 获取异常，60s 后才可重试", e)
            } finally {
                MyApp.isFetchingTrackingId = false
            }
        }
    }

    /**
     * Companion members are shared by all BaseActivity subclasses, which is what lets the re-login
     * guard span screens.
     */
    companion object {
        /** 日志标签（统一前缀，方便 Logcat 过滤） */
        private const val TAG = "ActivityLifecycle"

        /**
         * 全局标志：是否已有 Activity 正在处理 EVENT_RELOGIN。
         * 用 @Volatile 确保多线程可见性；配合 reloginEventLock 组合使用。
         */
        @Volatile
        private var reloginEventProcessing = false

        /**
         * 用于对 reloginEventProcessing 的读写加锁，
         * 确保"检查 → 赋值"是原子操作，多个 Activity 并发到来时只有第一个通过。
         */
        private val reloginEventLock = Any()
        
        /**
         * 3 600 000 ms is 60 minutes; the interval check uses <=, so a fetch becomes due only once
         * strictly more than an hour has passed.
         */
        private const val TRACKING_ID_INTERVAL = 3600000L // 1小时（毫秒）
        /** uuid 获取尝试后冷却 60 秒再试 */
        private const val UUID_RETRY_BACKOFF_MS = 60_000L
    }
}
