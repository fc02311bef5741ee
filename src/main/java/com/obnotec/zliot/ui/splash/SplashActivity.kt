/*
 * Runs the startup screen. A third-party SDK splash ad and a self-hosted image carousel run side
 * by side, and the screen then routes to the login or main page. After privacy consent,
 * initAppAndLoadData starts the pageAdvert load and the SDK ad at the same time. The LiveData
 * observer and the SDK callbacks then race, and they coordinate through shared flags:
 * sdkSplashShowing, sdkSplashResolved, awaitingSelfAdvertAfterSdkDismiss,
 * parallelSelfSplashStartMs and hasNavigatedAway. The carousel is prepared hidden under the SDK
 * ad, or shown afterwards for only its remaining time, or used as the fallback when the SDK ad
 * fails. Every exit funnels through goToNextPage, which checks the token, and then navigateToMain,
 * which acts only once.
 */
package com.obnotec.zliot.ui.splash

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.content.Intent
import android.graphics.Color
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.base.ActivityTransition
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.core.PrivacyManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.SplashAdvertModel
import com.obnotec.zliot.databinding.ActivitySplashBinding
import com.obnotec.zliot.manager.AdvertNavigationManager
import com.obnotec.zliot.manager.toAdvertNavPayload
import com.obnotec.zliot.ui.common.WebViewActivity
import com.obnotec.zliot.ui.dialog.PrivacyDialog
import com.obnotec.zliot.ui.login.LoginActivity
import com.obnotec.zliot.utils.LogUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import xyz.adscope.amps.common.AMPSError

/**
 * 启动页（自定义广告图 + SDK 开屏）
 */
class SplashActivity : AppCompatActivity() {

    /**
     * Inflated in onCreate; lateinit, so touching it before that throws.
     */
    private lateinit var binding: ActivitySplashBinding
    /**
     * A new instance is created for each activity instance. Its advertList.value being null means
     * pageAdvert has not returned yet; an empty list means it returned with nothing (or failed).
     */
    private val viewModel = SplashViewModel()

    /**
     * isCountingDown makes startCountdown refuse a second concurrent timer until it is cleared by
     * cancel, pause, discard or onFinish.
     */
    private var countDownTimer: CountDownTimer? = null
    private var isCountingDown = false
    /** 当前倒计时总时长（ms），用于暂停后恢复 */
    private var activeCountdownDurationMs = 0L

    /**
     * Set only by navigateToMain. Reveal, countdown and fallback paths check it so that nothing
     * restarts after the screen has handed off.
     */
    private var hasNavigatedAway = false

    /**
     * Used only to post and remove the SDK total-timeout runnable.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Null before startSdkSplashAd and after destroySdkSplashAd, so lifecycle forwarding through
     * ?. is a no-op in those states.
     */
    private var sdkSplashAdHelper: AdScopeSplashAdHelper? = null
    /**
     * True from onAdShow until dismiss or failure. While set, it blocks startCountdown, countdown
     * resume, self-splash start and the back key.
     */
    private var sdkSplashShowing = false
    /**
     * Set once by the first dismiss or failure handler, making both handlers run at most once.
     * tryStartSelfSplashIfReady waits for it.
     */
    private var sdkSplashResolved = false
    /**
     * elapsedRealtime at onAdShow; 0 means the SDK ad was never shown, so getSdkElapsedMs returns
     * 0.
     */
    private var sdkShowStartMs = 0L
    /**
     * elapsedRealtime when the carousel clock started under the SDK ad; 0 means not started.
     * prepareSelfSplashUnderSdk uses it as a run-once guard.
     */
    private var parallelSelfSplashStartMs = 0L
    /**
     * How long the SDK ad had shown when it was skipped early with no carousel data.
     * getParallelElapsedMs uses it when the carousel clock never started.
     */
    private var sdkEarlyDismissElapsedMs = 0L
    /**
     * Pending timeout; kept so that load, show, fail and onDestroy can remove it.
     */
    private var sdkSplashTimeoutRunnable: Runnable? = null
    /** 用户点击 SDK 广告触发的 dismiss，此时保留广告层遮罩直接进入下一页 */
    private var sdkDismissFromAdClick = false

    /** 提前点击跳过时，自建开屏接口尚未返回，等待数据后再计算剩余时长 */
    private var awaitingSelfAdvertAfterSdkDismiss = false

    /** SDK 开屏展示期间自建轮播图是否已隐藏 */
    private var selfSplashHiddenForSdk = false

    /** 点击自建广告跳转后暂停倒计时，返回启动页恢复剩余时长 */
    private var pausedForAdvertNavigation = false

    /**
     * Refreshed on every tick; pause and resume read it to continue with only the unplayed time.
     */
    private var countdownRemainingMs: Long = 0L

    /**
     * Comes from pageAdvert or, until that returns, from the cached swiper list.
     */
    private var advertList: List<SplashAdvertModel> = emptyList()
    /**
     * Five seconds per advert, e.g. 3 adverts give 15000 ms; 5000 ms when there is no list.
     */
    private var totalCountdownTime = DEFAULT_COUNTDOWN_TIME
    /**
     * Set by showAdvert; handleAdvertClick acts on it and ignores taps while it is null.
     */
    private var currentAdvert: SplashAdvertModel? = null
    /**
     * 自建广告轮播索引，即当前显示图片在 advertList 中的下标，从 0 开始。
     */
    private var currentAdvertIndex = 0

    /**
     * setTheme must come before super.onCreate so the splash theme is in place when the window is
     * set up. The observer is registered before initData starts the load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_Obnotec_Splash)
        super.onCreate(savedInstanceState)

        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        enableImmersiveMode()
        initView()
        initObserver()
        initData()
    }

    /**
     * Lets content draw behind the status and navigation bars and makes both bars transparent.
     */
    private fun enableImmersiveMode() {
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // On API 30 and later only the bar colours are set, because setDecorFitsSystemWindows
        // already handles the layout. Older releases also need the legacy layout flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

            @Suppress("DEPRECATION")
            window.statusBarColor = Color.TRANSPARENT
            @Suppress("DEPRECATION")
            window.navigationBarColor = Color.TRANSPARENT
        }

        // false asks for light status-bar icons suited to a dark splash image.
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
        }
        ViewCompat.requestApplyInsets(binding.root)
    }

    /**
     * The skip button ends the splash at once. Tapping anywhere opens the current advert; that
     * root listener is removed while the SDK ad shows and re-added when the carousel is revealed.
     */
    private fun initView() {
        binding.tvSkip.setOnClickListener {
            skipAdvert()
        }
        binding.root.setOnClickListener {
            handleAdvertClick()
        }
    }

    /**
     * An empty result drops any cache-hydrated carousel. It then either ends a pending early-skip
     * wait or lets tryStartSelfSplashIfReady go to the next page. A non-empty result replaces the
     * list and resets to the first image.
     */
    private fun initObserver() {
        viewModel.advertList.observe(this) { advert ->
            if (advert.isEmpty()) {
                discardHydratedSelfSplash()

                if (awaitingSelfAdvertAfterSdkDismiss) {
                    awaitingSelfAdvertAfterSdkDismiss = false
                    goToNextPage()
                    return@observe
                }
                tryStartSelfSplashIfReady()
            } else {
                advertList = advert
                // For example, 2 adverts give a 10000 ms countdown.
                totalCountdownTime = (advert.size * 5000).toLong()
                currentAdvertIndex = 0

                // Three cases: the SDK ad was skipped early and is waiting, so resume with the
                // remaining time; the SDK ad is still showing, so prepare hidden underneath;
                // otherwise, start if the SDK has resolved.
                if (awaitingSelfAdvertAfterSdkDismiss) {
                    revealSelfSplashAfterEarlySdkDismiss()
                } else if (sdkSplashShowing) {
                    prepareSelfSplashUnderSdk()
                } else {
                    tryStartSelfSplashIfReady()
                }
            }
        }
    }

    /**
     * Only a true result shows the dialog; in that case loading waits for consent.
     */
    private fun initData() {
        if (PrivacyManager.shouldShowPrivacyDialog() == true) {
            // Hidden so no skip countdown shows behind the dialog.
            binding.tvSkip.visibility = View.GONE
            showPrivacyDialog()
            return
        }

        initAppAndLoadData()
    }

    /**
     * Agreeing records consent and continues startup. Disagreeing records it and finishes the
     * activity without navigating anywhere.
     */
    private fun showPrivacyDialog() {
        val dialog = PrivacyDialog.newInstance(PrivacyDialog.Scene.STARTUP)
        dialog.setOnPrivacyDialogListener(object : PrivacyDialog.OnPrivacyDialogListener {
            override fun onAgree() {
                PrivacyManager.agreePrivacy()
                initAppAndLoadData()
            }

            override fun onDisagree() {
                PrivacyManager.disagreePrivacy()
                finish()
            }
        })
        dialog.show(supportFragmentManager, "privacy_dialog")
    }

    /**
     * App initialization happens only after consent. The advert load and the SDK ad then start
     * together, so either may finish first.
     */
    private fun initAppAndLoadData() {
        MyApp.instance.initAfterPrivacyAgreed()
        triggerTokenPrefetchIfLoggedIn("initAppAndLoadData")
        viewModel.loadAdvertList()
        startSdkSplashAd()
    }

    /**
     * Does nothing for users who are not logged in. It is called from startup and again when the
     * SDK ad shows; source only labels the log line.
     */
    private fun triggerTokenPrefetchIfLoggedIn(source: String) {
        if (!TokenManager.isLoggedIn()) return
        LogUtils.d(TAG, "Token预拉触发 source=$source elapsed=${SystemClock.elapsedRealtime()}")
        viewModel.prefetchTokenValidity()
    }

    /** 网络未返回且无 pageAdvert 时，先用本地缓存走自建开屏；pageAdvert 已返回时以接口为准 */
    private fun hydrateAdvertListFromCache(): Boolean {
        // A non-null value, even an empty list, means the API answered, and the API result takes
        // precedence over the cache.
        if (viewModel.advertList.value != null) {
            LogUtils.d(TAG, "hydrateAdvertListFromCache skipped: pageAdvert already returned")
            return false
        }
        if (advertList.isNotEmpty()) {
            return true
        }
        // Any Gson or storage exception is printed and treated as "no cache".
        return try {
            val advertListJson = AppStorageManager.swiperList
            if (advertListJson.isNullOrEmpty()) {
                false
            } else {
                val type = object : TypeToken<List<SplashAdvertModel>>() {}.type
                val list: List<SplashAdvertModel>? = Gson().fromJson(advertListJson, type)
                if (!list.isNullOrEmpty()) {
                    advertList = list
                    totalCountdownTime = (advertList.size * 5000).toLong()
                    currentAdvertIndex = 0
                    true
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** pageAdvert 返回空列表时，撤销此前从缓存 hydrate 的自建开屏数据 */
    private fun discardHydratedSelfSplash() {
        if (advertList.isNotEmpty() || isCountingDown || parallelSelfSplashStartMs != 0L) {
            LogUtils.d(TAG, "discardHydratedSelfSplash: drop cached self splash after empty/failed pageAdvert")
            countDownTimer?.cancel()
            countDownTimer = null
            isCountingDown = false
            advertList = emptyList()
            currentAdvert = null
            currentAdvertIndex = 0
            totalCountdownTime = DEFAULT_COUNTDOWN_TIME
            parallelSelfSplashStartMs = 0L
            selfSplashElapsedBeforeVisibleMs = 0L
            binding.tvSkip.visibility = View.GONE
            if (!sdkSplashShowing) {
                binding.ivAdvert.setImageDrawable(null)
            }
        }
    }

    /**
     * Out-of-range indexes do nothing. An advert with an empty URL still becomes currentAdvert,
     * but the previous image stays on screen.
     */
    private fun showAdvert(index: Int) {
        if (index >= 0 && index < advertList.size) {
            currentAdvert = advertList[index]
            currentAdvert?.advertUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                Glide.with(this)
                    .load(url)
                    .centerCrop()
                    .into(binding.ivAdvert)
            }
        }
    }

    /**
     * Arms a 10 s timeout that is treated as a failure with a null error if nothing has resolved
     * the SDK by then. onAdLoaded, onAdShow and failure all remove the timeout.
     */
    private fun startSdkSplashAd() {
        // Clears any earlier timeout so only one is ever pending.
        cancelSdkSplashTimeout()
        val timeoutRunnable = Runnable {
            if (!sdkSplashResolved) {
                LogUtils.w(TAG, "SDK splash timeout, fallback to self splash")
                onSdkSplashFailed(null)
            }
        }.also {
            mainHandler.postDelayed(it, SDK_SPLASH_TOTAL_TIMEOUT_MS)
            sdkSplashTimeoutRunnable = it
        }

        sdkSplashAdHelper = AdScopeSplashAdHelper(
            this,
            binding.flAmpsSplash,
            object : AdScopeSplashAdHelper.Listener {
                override fun onAdLoaded() {
                    cancelSdkSplashTimeout()
                }

                override fun onAdShow() {
                    onSdkSplashShowing()
                }

                override fun onAdDismiss() {
                    onSdkSplashDismissed()
                }

                override fun onAdFailed(error: AMPSError?) {
                    onSdkSplashFailed(error)
                }

                // Only records the click; the following onAdDismiss reads this flag to decide
                // whether to go straight on.
                override fun onAdClicked() {
                    sdkDismissFromAdClick = true
                }
            },
        ).also { it.load() }
    }

    /**
     * Stops any carousel countdown already running so it cannot navigate from under the ad. It
     * hides the carousel and disables the root tap so taps are not treated as self-advert clicks.
     * It then warms the carousel beneath the ad.
     */
    private fun onSdkSplashShowing() {
        cancelSdkSplashTimeout()
        sdkSplashShowing = true
        sdkShowStartMs = SystemClock.elapsedRealtime()
        countDownTimer?.cancel()
        isCountingDown = false

        hideSelfSplashUnderSdk()
        binding.root.setOnClickListener(null)

        prepareSelfSplashUnderSdk()
        triggerTokenPrefetchIfLoggedIn("onSdkSplashShowing")
    }

    /**
     * A dismiss that follows an ad click goes straight to the next page with the cover kept.
     * Otherwise the outcome depends on how long the ad showed and on whether carousel data exists.
     */
    private fun onSdkSplashDismissed() {
        if (sdkSplashResolved) return
        val dismissAtMs = SystemClock.elapsedRealtime()
        LogUtils.d(TAG, "[空档排查] onSdkSplashDismissed elapsed=$dismissAtMs")

        if (sdkDismissFromAdClick) {
            sdkDismissFromAdClick = false
            cancelSdkSplashTimeout()
            sdkSplashResolved = true
            sdkSplashShowing = false
            LogUtils.d(TAG, "[空档排查] SDK dismiss after ad click → goToNextPage（保留广告层遮罩）")
            goToNextPageKeepingSdkCover()
            return
        }

        sdkDismissFromAdClick = false
        cancelSdkSplashTimeout()
        sdkSplashResolved = true
        sdkSplashShowing = false

        val sdkElapsedMs = getSdkElapsedMs()
        // For example, dismissal after 4600 ms counts as a natural finish; after 2000 ms it counts
        // as an early skip.
        val naturalFinish = sdkElapsedMs >= SDK_DISMISS_NATURAL_THRESHOLD_MS

        LogUtils.d(
            TAG,
            "SDK splash dismissed: sdkElapsedMs=$sdkElapsedMs, naturalFinish=$naturalFinish, advertSize=${advertList.size}"
        )

        // Last chance to use the cache; it does nothing if pageAdvert already returned.
        if (advertList.isEmpty()) {
            hydrateAdvertListFromCache()
        }

        // With no carousel data, the screen moves on if the ad ended naturally or the API answered
        // empty. Otherwise it removes the cover and waits for the API, remembering the elapsed
        // time so a late list plays only what is left.
        if (advertList.isEmpty()) {
            if (naturalFinish) {
                goToNextPageKeepingSdkCover()
            } else if (viewModel.advertList.value != null) {
                // pageAdvert 已返回且为空，不等待
                LogUtils.d(TAG, "Early SDK skip, self advert API already empty → goToNextPage")
                goToNextPageKeepingSdkCover()
            } else {
                teardownSdkSplashCover()
                awaitingSelfAdvertAfterSdkDismiss = true
                sdkEarlyDismissElapsedMs = sdkElapsedMs
                LogUtils.d(TAG, "Early SDK skip, awaiting self advert from API")
            }
            return
        }

        // A natural finish ends the splash even if carousel time remains. For example, with a
        // 10000 ms total and 10500 ms elapsed in parallel, the screen also moves on.
        if (naturalFinish || getParallelElapsedMs() >= totalCountdownTime) {
            resetParallelSelfSplashTracking()
            goToNextPageKeepingSdkCover()
            return
        }

        // For example, with a 10000 ms total and 3000 ms elapsed under the ad, the carousel
        // appears with 7000 ms left, starting at the image for second 3.
        teardownSdkSplashCover()
        revealSelfSplashWithRemaining(
            remainingMs = totalCountdownTime - getParallelElapsedMs(),
            elapsedMs = getParallelElapsedMs(),
        )
    }

    /** 进入下一页时不隐藏广告层，避免透出开屏背景 */
    private fun goToNextPageKeepingSdkCover() {
        binding.flAmpsSplash.setBackgroundColor(
            ContextCompat.getColor(this, R.color.bg_page),
        )
        binding.flAmpsSplash.visibility = View.VISIBLE
        LogUtils.d(TAG, "[空档排查] 保留 SDK 遮罩直进下一页")
        goToNextPage()
    }

    /**
     * Hides the container and releases the SDK so the carousel beneath becomes visible.
     */
    private fun teardownSdkSplashCover() {
        binding.flAmpsSplash.visibility = View.GONE
        destroySdkSplashAd()
    }

    /** SDK 下方预热自建开屏，使 SDK 消失时可同屏切换（此阶段轮播图保持隐藏） */
    private fun prepareSelfSplashUnderSdk() {
        if (advertList.isEmpty()) {
            hydrateAdvertListFromCache()
        }
        if (advertList.isEmpty()) return
        if (parallelSelfSplashStartMs != 0L) return

        parallelSelfSplashStartMs = SystemClock.elapsedRealtime()
        currentAdvertIndex = 0
        showAdvert(0)
        hideSelfSplashUnderSdk()
        LogUtils.d(TAG, "Parallel self splash started under SDK, totalMs=$totalCountdownTime")
    }

    /**
     * Milliseconds since onAdShow, or 0 if the ad never showed.
     */
    private fun getSdkElapsedMs(): Long {
        if (sdkShowStartMs == 0L) return 0L
        return SystemClock.elapsedRealtime() - sdkShowStartMs
    }

    /**
     * With no carousel clock, falls back to the early-skip value, e.g. a skip at 2000 ms before
     * data arrived returns 2000.
     */
    private fun getParallelElapsedMs(): Long {
        if (parallelSelfSplashStartMs == 0L) return sdkEarlyDismissElapsedMs
        return SystemClock.elapsedRealtime() - parallelSelfSplashStartMs
    }

    /**
     * Also zeroes selfSplashElapsedBeforeVisibleMs, so callers that need it must set it again
     * after this call.
     */
    private fun resetParallelSelfSplashTracking() {
        parallelSelfSplashStartMs = 0L
        sdkShowStartMs = 0L
        sdkEarlyDismissElapsedMs = 0L
        selfSplashElapsedBeforeVisibleMs = 0L
    }

    /** 提前点击跳过后，自建数据晚到时，按剩余时长接续展示 */
    private fun revealSelfSplashAfterEarlySdkDismiss() {
        awaitingSelfAdvertAfterSdkDismiss = false
        val remainingMs = totalCountdownTime - sdkEarlyDismissElapsedMs
        LogUtils.d(
            TAG,
            "Late self advert arrived after early SDK skip: elapsedMs=$sdkEarlyDismissElapsedMs, remainingMs=$remainingMs"
        )
        if (remainingMs <= 0) {
            goToNextPage()
            return
        }
        parallelSelfSplashStartMs = SystemClock.elapsedRealtime() - sdkEarlyDismissElapsedMs
        revealSelfSplashWithRemaining(remainingMs, sdkEarlyDismissElapsedMs)
    }

    /**
     * 按剩余时长展示自建轮播并启动倒计时。
     * remainingMs 低于最小阈值时直接进入下一页，避免闪现广告。
     */
    private fun revealSelfSplashWithRemaining(remainingMs: Long, elapsedMs: Long) {
        if (hasNavigatedAway) return
        if (remainingMs < SELF_SPLASH_MIN_REVEAL_MS) {
            LogUtils.d(
                TAG,
                "Self splash skip reveal: remainingMs=$remainingMs < min=$SELF_SPLASH_MIN_REVEAL_MS"
            )
            resetParallelSelfSplashTracking()
            goToNextPage()
            return
        }
        resetParallelSelfSplashTracking()
        // 必须先设置已消耗时长，再 startCountdown（onTick 会用其计算轮播索引）
        selfSplashElapsedBeforeVisibleMs = elapsedMs
        // Whole seconds divided by 5 seconds per image; e.g. elapsedMs 7000 gives 7 / 5 = 1, the
        // second image, clamped to the last index.
        currentAdvertIndex = ((elapsedMs / 1000L) / ADVERT_SWITCH_INTERVAL).toInt()
            .coerceIn(0, advertList.size - 1)
        restoreSelfSplashAfterSdk()
        showAdvert(currentAdvertIndex)
        // Restores the root tap removed while the SDK ad was showing.
        binding.root.setOnClickListener { handleAdvertClick() }
        startCountdown(remainingMs)
        LogUtils.d(TAG, "Self splash revealed after SDK skip: remainingMs=$remainingMs, index=$currentAdvertIndex")
    }

    /**
     * Covers real errors and, with a null error, the timeout. Like dismissal, it acts only once,
     * then releases the SDK and falls back to the carousel unless the screen has already
     * navigated.
     */
    private fun onSdkSplashFailed(error: AMPSError?) {
        if (sdkSplashResolved) return
        cancelSdkSplashTimeout()
        sdkSplashResolved = true
        sdkSplashShowing = false
        binding.flAmpsSplash.visibility = View.GONE
        destroySdkSplashAd()

        if (error != null) {
            LogUtils.w(TAG, "SDK splash failed: code=${error.code}, msg=${error.message}")
        } else {
            LogUtils.w(TAG, "SDK splash failed: init not ready, no fill or timeout")
        }

        if (hasNavigatedAway) return
        fallbackToSelfSplashAfterSdkUnavailable()
    }

    /** SDK 无开屏时，按 pageAdvert 缓存/网络结果走自建开屏或首页 */
    private fun fallbackToSelfSplashAfterSdkUnavailable() {
        if (advertList.isNotEmpty()) {
            LogUtils.d(TAG, "SDK splash unavailable → start self splash, size=${advertList.size}")
            tryStartSelfSplashIfReady()
            return
        }
        if (viewModel.advertList.value != null) {
            LogUtils.d(TAG, "SDK splash unavailable, self advert API already empty → goToNextPage")
            goToNextPage()
            return
        }
        awaitingSelfAdvertAfterSdkDismiss = true
        sdkEarlyDismissElapsedMs = 0L
        LogUtils.d(TAG, "SDK splash unavailable, awaiting self advert from API")
    }

    /** SDK 开屏显示期间隐藏轮播图和跳过按钮 */
    private fun hideSelfSplashUnderSdk() {
        if (selfSplashHiddenForSdk) return
        selfSplashHiddenForSdk = true
        binding.ivAdvert.visibility = View.GONE
        binding.tvSkip.visibility = View.GONE
    }

    private fun restoreSelfSplashAfterSdk() {
        if (!selfSplashHiddenForSdk) return
        selfSplashHiddenForSdk = false
        binding.ivAdvert.visibility = View.VISIBLE
    }

    /**
     * Returns early while the SDK ad is unresolved or showing. The SDK handlers call back into the
     * carousel logic later. With no data it waits for pageAdvert if still pending, or moves on if
     * it answered empty. Otherwise it plays the full duration from currentAdvertIndex.
     */
    private fun tryStartSelfSplashIfReady() {
        if (sdkSplashShowing || hasNavigatedAway || awaitingSelfAdvertAfterSdkDismiss) return
        if (!sdkSplashResolved) return

        if (advertList.isEmpty()) {
            if (viewModel.advertList.value == null) {
                LogUtils.d(TAG, "tryStartSelfSplashIfReady: waiting for pageAdvert")
                return
            }
            goToNextPage()
            return
        }
        restoreSelfSplashAfterSdk()
        showAdvert(currentAdvertIndex)
        binding.root.setOnClickListener { handleAdvertClick() }
        selfSplashElapsedBeforeVisibleMs = 0L
        startCountdown(totalCountdownTime)
    }

    /**
     * Removing the callback guarantees the timeout cannot fire after the SDK has resolved or the
     * activity is destroyed.
     */
    private fun cancelSdkSplashTimeout() {
        sdkSplashTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        sdkSplashTimeoutRunnable = null
    }

    private fun destroySdkSplashAd() {
        sdkSplashAdHelper?.destroy()
        sdkSplashAdHelper = null
    }

    /** 此前轮播已展示的总时长（SDK 叠层期间继续累加），用于 onTick 对齐 currentAdvertIndex */
    private var selfSplashElapsedBeforeVisibleMs = 0L

    /**
     * Refuses to start while a timer runs, while the SDK ad shows, or after navigation. It shows
     * the skip button and records the duration so a later pause can compute elapsed time.
     */
    private fun startCountdown(durationMs: Long = totalCountdownTime) {
        if (isCountingDown || sdkSplashShowing || hasNavigatedAway) return

        binding.tvSkip.visibility = View.VISIBLE
        isCountingDown = true
        activeCountdownDurationMs = durationMs
        countdownRemainingMs = durationMs

        // The first label is shown before the first tick; e.g. 7000 ms shows 7, and 800 ms shows 1
        // rather than 0.
        updateSkipButtonText((durationMs / 1000L).toInt().coerceAtLeast(1))

        countDownTimer = object : CountDownTimer(durationMs, COUNTDOWN_INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                countdownRemainingMs = millisUntilFinished
                val remainingSeconds = (millisUntilFinished / 1000L).toInt()
                updateSkipButtonText(remainingSeconds)

                // Images are matched to total splash time, not just this run. For example, with
                // 3000 ms played before and 2000 ms into this run, 5 s / 5 selects index 1.
                // Indexes past the list end are ignored.
                val elapsedMs = durationMs - millisUntilFinished
                val totalElapsedMs = selfSplashElapsedBeforeVisibleMs + elapsedMs
                val expectedIndex = (totalElapsedMs / 1000L).toInt() / ADVERT_SWITCH_INTERVAL
                if (expectedIndex != currentAdvertIndex && expectedIndex < advertList.size) {
                    currentAdvertIndex = expectedIndex
                    showAdvert(currentAdvertIndex)
                }
            }

            // A natural end of the countdown leads to the same exit as skipping.
            override fun onFinish() {
                countdownRemainingMs = 0L
                isCountingDown = false
                goToNextPage()
            }
        }.start()
    }

    /** 点击广告暂停倒计时，记录已过去的时长，下次展示自建开屏时只播剩余时长 */
    private fun pauseCountdownForAdvertNavigation() {
        val remainingMs = countdownRemainingMs.coerceAtLeast(0L)
        val elapsedInThisRunMs = (activeCountdownDurationMs - remainingMs).coerceAtLeast(0L)
        selfSplashElapsedBeforeVisibleMs += elapsedInThisRunMs
        countdownRemainingMs = remainingMs
        activeCountdownDurationMs = remainingMs
        pausedForAdvertNavigation = true
        countDownTimer?.cancel()
        countDownTimer = null
        isCountingDown = false
    }

    /** 从广告详情返回启动页，继续播放剩余开屏时长 */
    private fun resumeCountdownAfterAdvertNavigationIfNeeded() {
        if (!pausedForAdvertNavigation || hasNavigatedAway || sdkSplashShowing) return
        pausedForAdvertNavigation = false
        if (advertList.isEmpty()) {
            goToNextPage()
            return
        }
        val remaining = countdownRemainingMs
        if (remaining <= 0) {
            goToNextPage()
            return
        }
        LogUtils.d(TAG, "Resume self splash countdown after advert page: remainingMs=$remaining")
        startCountdown(remaining)
    }

    /**
     * The seconds value is formatted into the splash_skip string resource.
     */
    private fun updateSkipButtonText(remainingSeconds: Int) {
        binding.tvSkipText.text = getString(R.string.splash_skip, remainingSeconds)
    }

    /**
     * Cancels the timer first so its onFinish cannot trigger a second navigation.
     */
    private fun skipAdvert() {
        countDownTimer?.cancel()
        isCountingDown = false
        goToNextPage()
    }

    /**
     * 判断启动页轮播图是否可处理广告跳转：
     * - 无外链且非内链类型：不跳
     * - 外链：有 advertLink 即可跳（含未设 linkLocation）
     * - 内链：linkLocation 为 1 且已登录并有 ICCID
     */
    private fun canHandleSplashAdvertClick(advert: SplashAdvertModel): Boolean {
        val hasExternalLink = !advert.advertLink.isNullOrBlank()
        val isInternalType = advert.linkLocation == 1
        val allowInternalByRule = isInternalType && TokenManager.isLoggedIn() && hasIccidLikeStartPage()
        return hasExternalLink || allowInternalByRule
    }

    /**
     * Routing and the countdown pause are delegated to AdvertNavigationManager. Results other than
     * the two HANDLED values are only logged.
     */
    private fun handleAdvertClick() {
        val advert = currentAdvert ?: return
        if (!canHandleSplashAdvertClick(advert)) {
            LogUtils.d(TAG, "广告点击忽略: 无外链且不满足内链条件(token+iccid)")
            return
        }
        val navParams = advert.toAdvertNavPayload()
        val handled = AdvertNavigationManager.handleAdvertClick(
            activity = this,
            payload = navParams,
            mode = AdvertNavigationManager.AdvertRoutingMode.EXTERNAL_FIRST_THEN_INTERNAL,
            rules = AdvertNavigationManager.AdvertNavRules(
                false,
                false,
                true,
                true,
                false,
                false,
                true,
                true,
            ),
            isLoggedIn = TokenManager.isLoggedIn(),
            iccidPresent = hasIccidLikeStartPage(),
            webPresentation = AdvertNavigationManager.AdvertExternalWebPresentation.FULL_SCREEN_ACTIVITY,
            splashWebTitle = "详情",
            finishHostAfterInternalNavigation = false,
            samePageInternalHandler = null,
            beforeNavigate = { pauseCountdownForAdvertNavigation() },
        )
        if (handled == AdvertNavigationManager.AdvertNavResult.HANDLED_EXTERNAL ||
            handled == AdvertNavigationManager.AdvertNavResult.HANDLED_INTERNAL
        ) {
            return
        }
        LogUtils.d(TAG, "广告点击未跳转: $handled")
    }

    /**
     * False when there is no current device or its iccid is null or blank.
     */
    private fun hasIccidLikeStartPage(): Boolean {
        val iccid = DeviceInfoManager.getCurrentDevice()?.iccid
        return !iccid.isNullOrBlank()
    }

    /** 跳转到下一页：未登录进登录页；已登录时优先处理通知启动，否则按 Token 校验结果进首页或登录页 */
    private fun goToNextPage() {
        val goToNextPageStartMs = SystemClock.elapsedRealtime()
        val isLoggedIn = TokenManager.isLoggedIn()
        LogUtils.d(TAG, "[空档排查] goToNextPage: isLoggedIn=$isLoggedIn, prefetchState=${viewModel.tokenPrefetchState.value}, elapsed=$goToNextPageStartMs")

        if (!isLoggedIn) {
            LogUtils.d(TAG, "[跳转判断] 本地无Token → 跳转登录页")
            navigateToMain(isLoggedIn = false)
            return
        }

        val notificationData = parseNotificationFromIntent()
        if (notificationData != null) {
            LogUtils.d(TAG, "[跳转判断] 从通知启动 → 处理通知点击")
            handleNotificationClick(notificationData)
            return
        }

        // 本地有Token：进入首页前需拿到校验结果
        val prefetchState = viewModel.tokenPrefetchState.value
        when (prefetchState) {
            is TokenPrefetchState.Done -> {
                LogUtils.d(TAG, "[跳转判断] 使用预拉结果 isValid=${prefetchState.isValid}, waitMs=${SystemClock.elapsedRealtime() - goToNextPageStartMs}")
                handleTokenValidationResult(prefetchState.isValid, goToNextPageStartMs)
            }
            is TokenPrefetchState.Loading -> {
                LogUtils.d(TAG, "[跳转判断] 预拉进行中，等待结果")
                viewModel.checkTokenValidity { isTokenValid ->
                    handleTokenValidationResult(isTokenValid, goToNextPageStartMs)
                }
            }
            else -> {
                LogUtils.d(TAG, "[跳转判断] 未预拉，fallback 同步校验")
                viewModel.checkTokenValidity { isTokenValid ->
                    handleTokenValidationResult(isTokenValid, goToNextPageStartMs)
                }
            }
        }
    }

    /**
     * An invalid token clears all stored user data before the login page opens.
     */
    private fun handleTokenValidationResult(isTokenValid: Boolean, goToNextPageStartMs: Long) {
        val tokenWaitMs = SystemClock.elapsedRealtime() - goToNextPageStartMs
        LogUtils.d(TAG, "[空档排查] Token验证结果: isValid=$isTokenValid, tokenWaitMs=$tokenWaitMs, elapsed=${SystemClock.elapsedRealtime()}")
        if (isTokenValid) {
            LogUtils.d(TAG, "[跳转判断] Token有效 → 跳转首页")
            navigateToMain(isLoggedIn = true)
        } else {
            LogUtils.d(TAG, "[跳转判断] Token无效 → 清除数据并跳转登录页")
            TokenManager.clearAllUserData()
            navigateToMain(isLoggedIn = false)
        }
    }

    /**
     * 解析通知数据，返回 Bundle；非通知启动返回 null。
     * 包含 messageID 或 notification_type 视为通知启动。
     */
    private fun parseNotificationFromIntent(): Bundle? {
        val bundle = intent.extras ?: return null
        if (!bundle.containsKey("messageID") && !bundle.containsKey("notification_type")) return null
        return bundle
    }

    /**
     * 处理通知点击，按 deeplink → path → rich_url 顺序。
     * 内部 deeplink 与 path 进入首页，本应用域名的网页链接用 WebView 打开，其它链接进入首页。
     */
    private fun handleNotificationClick(data: Bundle) {
        LogUtils.d(TAG, "[通知处理] handleNotificationClick: $data")
        val messageId = data.getString("messageID")
        // The "deeplink" key is preferred, with "android_deeplink" as the fallback.
        val deeplink = data.getString("deeplink") ?: data.getString("android_deeplink")
        val path = data.getString("path")
        val richUrl = data.getString("rich_url")

        when {
            !deeplink.isNullOrEmpty() && deeplink.contains("com.obnotec.zliot://") -> {
                val deeplinkTarget = deeplink.substringAfter("com.obnotec.zliot://")
                LogUtils.d(TAG, "[通知处理] deeplink 内部跳转: $deeplinkTarget")
                navigateToMain(isLoggedIn = true)
            }
            !deeplink.isNullOrEmpty() && isAppWebUrl(deeplink) -> {
                LogUtils.d(TAG, "[通知处理] deeplink 外部链接: $deeplink")
                WebViewActivity.start(this, "", deeplink)
                finish()
            }
            !path.isNullOrEmpty() -> {
                LogUtils.d(TAG, "[通知处理] path 跳转: $path")
                navigateToMain(isLoggedIn = true)
            }
            !richUrl.isNullOrEmpty() && isAppWebUrl(richUrl) -> {
                LogUtils.d(TAG, "[通知处理] 富媒体链接: $richUrl")
                WebViewActivity.start(this, "", richUrl)
                finish()
            }
            else -> {
                LogUtils.d(TAG, "[通知处理] 默认跳转首页")
                navigateToMain(isLoggedIn = true)
            }
        }
    }

    /** 链接的 scheme 与域名须与本应用的网页或 H5 域名一致 */
    private fun isAppWebUrl(url: String): Boolean {
        val link = url.toHttpUrlOrNull() ?: return false
        return listOf(EnvironmentManager.getBaseEnv(), EnvironmentManager.getBaseH5Env())
            .any { base -> base.toHttpUrlOrNull()?.let { it.scheme == link.scheme && it.host == link.host } == true }
    }

    /**
     * The first call wins. Both targets use CLEAR_TOP, and the no-animation transition is applied
     * after startActivity and again after finish.
     */
    private fun navigateToMain(isLoggedIn: Boolean) {
        if (hasNavigatedAway) {
            LogUtils.d(TAG, "[跳转执行] 已跳转，忽略重复 navigateToMain")
            return
        }
        hasNavigatedAway = true
        val navigateMainStartMs = SystemClock.elapsedRealtime()
        LogUtils.d(TAG, "[空档排查] navigateToMain: isLoggedIn=$isLoggedIn, elapsed=$navigateMainStartMs")

        if (!isLoggedIn) {
            LogUtils.d(TAG, "[跳转执行] → 启动 LoginActivity")
            val intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            ActivityTransition.applyNone(this)
            finish()
            ActivityTransition.applyNone(this)
        } else {
            LogUtils.d(TAG, "[空档排查] → 立即启动 MainActivity (首页)")
            val mainIntent = Intent(this, MainActivity::class.java)
            mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            mainIntent.putExtra("is_logged_in", true)
            startActivity(mainIntent)
            ActivityTransition.applyNone(this)
            finish()
            ActivityTransition.applyNone(this)
        }
    }

    /**
     * Forwards resume to the SDK, then continues a countdown paused by an advert click.
     */
    override fun onResume() {
        super.onResume()
        sdkSplashAdHelper?.handleResume()
        resumeCountdownAfterAdvertNavigationIfNeeded()
    }

    /**
     * The SDK is told to pause before the superclass runs its own pause.
     */
    override fun onPause() {
        sdkSplashAdHelper?.handlePause()
        super.onPause()
    }

    /**
     * The back key is consumed while the SDK ad is showing and behaves normally otherwise.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (sdkSplashShowing && keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Removes the timeout and cancels the timer so that neither can trigger navigation on a
     * destroyed activity; it also releases the SDK.
     */
    override fun onDestroy() {
        cancelSdkSplashTimeout()
        destroySdkSplashAd()
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "SplashActivity"
        private const val DEFAULT_COUNTDOWN_TIME = 5000L
        /**
         * One tick per second drives the skip label and the image switch.
         */
        private const val COUNTDOWN_INTERVAL = 1000L
        /**
         * In seconds: each image stays 5 s, matching the 5000 ms per advert used for
         * totalCountdownTime.
         */
        private const val ADVERT_SWITCH_INTERVAL = 5
        private const val SHOW_PLACE_START_PAGE = 4
        /** SDK 开屏总超时（含初始化等待），超时后走自建开屏 */
        private const val SDK_SPLASH_TOTAL_TIMEOUT_MS = 10_000L
        /** SDK dismiss 时已过此时长视为自然结束，可进首页（非广告点击） */
        private const val SDK_DISMISS_NATURAL_THRESHOLD_MS = 4_500L
        /** 自建开屏剩余时长低于此值不展示，直接进下一页 */
        private const val SELF_SPLASH_MIN_REVEAL_MS = 1_000L
    }
}
