/*
 * Loads and shows an AMPS splash ad in a given container and forwards the SDK's events to a host
 * Listener. load() waits for AdScopeSdkManager.runAfterInit, builds a full-screen request, creates
 * the ad and starts loading; the loaded callback makes the container visible and shows the ad
 * there. A destroyed flag drops every SDK callback once destroy() has run. An ad click is
 * remembered so that the host's next handleResume reports it as a dismiss.
 */
package com.obnotec.zliot.ui.splash

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.obnotec.zliot.core.AdScopeSdkManager
import com.obnotec.zliot.utils.LogUtils
import xyz.adscope.amps.ad.splash.AMPSSplashAd
import xyz.adscope.amps.ad.splash.AMPSSplashLoadEventListener
import xyz.adscope.amps.common.AMPSError
import xyz.adscope.amps.config.AMPSRequestParameters
import xyz.adscope.amps.tool.util.AMPSScreenUtil

class AdScopeSplashAdHelper(
    private val activity: Activity,
    private val container: ViewGroup,
    private val listener: Listener,
    private val loadTimeoutMs: Long = 5000L
) {
    companion object {
        private const val LOG_TAG = "AdScopeSplashAd"
    }

    interface Listener {
        fun onAdLoaded()
        fun onAdShow()
        fun onAdDismiss()
        fun onAdFailed(error: AMPSError?)
        fun onAdClicked()
    }

    private var splashAd: AMPSSplashAd? = null
    private var destroyed = false

    /**
     * Set only by the click callback; cleared by handleResume or destroy.
     */
    var pendingJumpAfterAdClick: Boolean = false
        private set

    fun load() {
        AdScopeSdkManager.runAfterInit {
            // destroy() may run before the deferred block does, so the flag is checked here too.
            if (destroyed) return@runAfterInit
            if (!AdScopeSdkManager.isInitialized()) {
                LogUtils.w(LOG_TAG, "SDK not initialized, skip splash ad")
                // A null error tells the host the SDK was not ready rather than that a request
                // failed.
                listener.onAdFailed(null)
                return@runAfterInit
            }

            val params = AMPSRequestParameters.Builder()
                .setSpaceId("YOUR_SPLASH_SPACE_ID")
                .setTimeOut(loadTimeoutMs.toInt())
                .setWidth(AMPSScreenUtil.getScreenWidth(activity))
                .setHeight(AMPSScreenUtil.getScreenHeight(activity))
                .build()

            // splashAd is assigned before loadAd, so the loaded callback can reach the ad through
            // splashAd?.show.
            splashAd = AMPSSplashAd(activity, params, object : AMPSSplashLoadEventListener {
                override fun onAmpsAdLoaded() {
                    if (destroyed) return
                    LogUtils.d(LOG_TAG, "onAmpsAdLoaded")
                    listener.onAdLoaded()
                    container.visibility = View.VISIBLE
                    splashAd?.show(container)
                }

                override fun onAmpsAdFailed(error: AMPSError) {
                    if (destroyed) return
                    LogUtils.w(LOG_TAG, "onAmpsAdFailed: code=${error.code}, msg=${error.message}")
                    listener.onAdFailed(error)
                }

                override fun onAmpsAdShow() {
                    if (destroyed) return
                    LogUtils.d(LOG_TAG, "onAmpsAdShow")
                    listener.onAdShow()
                }

                override fun onAmpsAdDismiss() {
                    if (destroyed) return
                    LogUtils.d(LOG_TAG, "onAmpsAdDismiss")
                    listener.onAdDismiss()
                }

                override fun onAmpsAdClicked() {
                    if (destroyed) return
                    LogUtils.d(LOG_TAG, "onAmpsAdClicked")
                    pendingJumpAfterAdClick = true
                    listener.onAdClicked()
                }
            })

            splashAd?.loadAd()
        }
    }

    fun handleResume() {
        if (pendingJumpAfterAdClick) {
            // Cleared first so each click yields one dismiss, e.g. when the user comes back from
            // the ad's target.
            pendingJumpAfterAdClick = false
            listener.onAdDismiss()
        }
    }

    fun handlePause() {
    }

    fun destroy() {
        // Marked destroyed first, so callbacks that arrive while the ad is torn down are ignored.
        destroyed = true
        pendingJumpAfterAdClick = false
        splashAd?.destroy()
        splashAd = null
    }
}
