/*
 * Full-screen activity started by ResumeSplashAdManager that shows one splash ad. It closes once
 * the ad is dismissed or fails, or if nothing loads within 2500 ms. The overall timeout runs on a
 * main-thread Handler, and the helper gets its own 2000 ms request limit. Every exit goes through
 * the one-shot finishSafely, and onDestroy releases the helper and resets the manager.
 */
package com.obnotec.zliot.ui.splash

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.base.finishWithFade
import com.obnotec.zliot.base.startActivityWithFade
import com.obnotec.zliot.utils.LogUtils
import xyz.adscope.amps.common.AMPSError

class ResumeSplashActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "ResumeSplashActivity"
        private const val SDK_LOAD_TOTAL_TIMEOUT_MS = 2500L

        fun startFrom(context: Context) {
            val intent = Intent(context, ResumeSplashActivity::class.java)
            context.startActivityWithFade(intent)
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var loadTimeoutRunnable: Runnable? = null

    private var hasFinished = false
    private var sdkSplashShowing = false

    private var sdkSplashAdHelper: AdScopeSplashAdHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash theme is set before super.onCreate so it is in place when the window is set
        // up.
        setTheme(R.style.Theme_Obnotec_Splash)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_resume_splash_ad)
        enableImmersiveMode()

        val flSplash = findViewById<FrameLayout>(R.id.flAmpsSplash)
        startSdkSplashAd(flSplash)
    }

    private fun enableImmersiveMode() {
        // Content is drawn behind transparent system bars; older versions also need the legacy
        // layout flags, and false for light status bars keeps the status icons light.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    )
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }
        WindowInsetsControllerCompat(window, window.decorView)
            .isAppearanceLightStatusBars = false
    }

    private fun startSdkSplashAd(container: FrameLayout) {
        cancelLoadTimeout()
        // Armed before load, so the 2500 ms covers waiting for SDK init as well as the request
        // itself.
        loadTimeoutRunnable = Runnable {
            LogUtils.w(TAG, "SDK splash load timeout, finish activity")
            finishSafely()
        }.also {
            mainHandler.postDelayed(it, SDK_LOAD_TOTAL_TIMEOUT_MS)
        }

        val listener = object : AdScopeSplashAdHelper.Listener {
            override fun onAdLoaded() {
                // After a load nothing times the show any more; the activity then waits for show,
                // dismiss or failure.
                cancelLoadTimeout()
                LogUtils.d(TAG, "onAdLoaded")
            }

            override fun onAdShow() {
                cancelLoadTimeout()
                sdkSplashShowing = true
                LogUtils.d(TAG, "onAdShow")
            }

            override fun onAdDismiss() {
                LogUtils.d(TAG, "onAdDismiss")
                finishSafely()
            }

            override fun onAdFailed(error: AMPSError?) {
                if (error != null) {
                    LogUtils.w(TAG, "onAdFailed: code=${error.code}, msg=${error.message}")
                } else {
                    LogUtils.w(TAG, "onAdFailed: no fill or SDK not ready")
                }
                finishSafely()
            }

            // A click does not finish here; the helper reports a dismiss on the next onResume,
            // which then finishes the activity.
            override fun onAdClicked() {
                LogUtils.d(TAG, "onAdClicked")
            }
        }

        sdkSplashAdHelper = AdScopeSplashAdHelper(
            activity = this,
            container = container,
            listener = listener,
            loadTimeoutMs = 2000L
        )
        sdkSplashAdHelper?.load()
    }

    override fun onResume() {
        super.onResume()
        sdkSplashAdHelper?.handleResume()
    }

    override fun onPause() {
        sdkSplashAdHelper?.handlePause()
        super.onPause()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is swallowed only while the ad is on screen; before that it falls through to the
        // default handling.
        if (sdkSplashShowing && keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    private fun cancelLoadTimeout() {
        // A second call finds null and does nothing.
        loadTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        loadTimeoutRunnable = null
    }

    private fun destroySdkSplashAd() {
        sdkSplashAdHelper?.destroy()
        sdkSplashAdHelper = null
    }

    private fun finishSafely() {
        // Timeout, dismiss and failure can each arrive, so only the first call finishes; the
        // helper is destroyed before finishing so it sends no further callbacks.
        if (hasFinished) return
        hasFinished = true
        cancelLoadTimeout()
        destroySdkSplashAd()
        finishWithFade()
    }

    override fun onDestroy() {
        // Repeats the cleanup for exits that skip finishSafely, such as back before the ad shows;
        // the manager reset lets a later tryShow start this activity again.
        cancelLoadTimeout()
        destroySdkSplashAd()
        ResumeSplashAdManager.onActivityFinished()
        super.onDestroy()
    }
}
