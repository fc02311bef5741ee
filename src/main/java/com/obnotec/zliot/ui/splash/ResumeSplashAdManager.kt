/*
 * Decides whether to start ResumeSplashActivity over a host activity and returns at the first
 * failed check. The checks are: an ad already showing, test environment, privacy not agreed, a
 * non-blank orderPayType, a missing, finishing or destroyed host, or a host that is a splash,
 * login or resume-splash page. isShowing is set just before the start and is cleared only by
 * onActivityFinished, which the activity calls from onDestroy.
 */
package com.obnotec.zliot.ui.splash

import androidx.fragment.app.FragmentActivity
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.core.PrivacyManager
import com.obnotec.zliot.ui.login.LoginActivity
import com.obnotec.zliot.utils.LogUtils

object ResumeSplashAdManager {

    private const val TAG = "ResumeSplashAdManager"

    @Volatile
    private var isShowing = false

    /**
     * 判断是否应为前台 Activity 弹出恢复开屏广告。
     */
    fun tryShow(host: FragmentActivity? = null) {
        if (isShowing) {
            LogUtils.d(TAG, "skip: already showing")
            return
        }

        if (EnvironmentManager.getCurrentMode() == EnvironmentManager.EnvironmentMode.TEST) {
            LogUtils.d(TAG, "skip: test environment")
            return
        }

        if (!PrivacyManager.isPrivacyAgreed()) {
            LogUtils.d(TAG, "skip: privacy not agreed")
            return
        }

        val orderPayType = AppStorageManager.orderPayType
        if (!orderPayType.isNullOrBlank()) {
            LogUtils.d(TAG, "skip: payment in progress")
            return
        }

        // A null host, the default, returns without logging.
        if (host == null) return

        if (host.isFinishing || host.isDestroyed) {
            LogUtils.d(TAG, "skip: activity invalid")
            return
        }

        if (host is SplashActivity ||
            host is LoginActivity ||
            host is ResumeSplashActivity
        ) {
            LogUtils.d(TAG, "skip: on splash/login/resume-splash page")
            return
        }

        LogUtils.d(TAG, "start ResumeSplashActivity from ${host.javaClass.simpleName}")
        // Set before starting, so a repeat call made straight away is skipped.
        isShowing = true
        ResumeSplashActivity.startFrom(host)
    }

    fun onActivityFinished() {
        isShowing = false
    }
}
