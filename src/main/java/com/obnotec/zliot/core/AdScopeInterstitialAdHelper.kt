/*
 * Loads one interstitial ad for the given activity and shows it as soon as it loads. loadAndShow
 * defers its work through AdScopeSdkManager.runAfterInit, drops any ad still held, and builds a
 * new ad whose listener shows it on load and releases it on failure or dismissal. destroy sets a
 * flag that makes pending and later callbacks do nothing, and frees the ad.
 */
package com.obnotec.zliot.core

import android.app.Activity
import com.obnotec.zliot.utils.LogUtils
import xyz.adscope.amps.ad.interstitial.AMPSInterstitialAd
import xyz.adscope.amps.ad.interstitial.AMPSInterstitialLoadEventListener
import xyz.adscope.amps.common.AMPSError
import xyz.adscope.amps.config.AMPSRequestParameters

/**
 * 插屏广告：加载成功后立即展示。
 */
class AdScopeInterstitialAdHelper(private val activity: Activity) {

    private var interstitialAd: AMPSInterstitialAd? = null
    /**
     * Set by destroy and cleared again by loadAndShow, so one helper can load again after being
     * destroyed.
     */
    private var destroyed = false

    fun loadAndShow() {
        destroyed = false
        AdScopeSdkManager.runAfterInit {
            // destroy may have run between loadAndShow and this block, so the flag is checked
            // again here.
            if (destroyed) return@runAfterInit
            if (!AdScopeSdkManager.isInitialized()) {
                LogUtils.w(LOG_TAG, "SDK not initialized, skip interstitial ad")
                return@runAfterInit
            }
            // Frees an ad left from an earlier call, so at most one is held at a time.
            releaseAdOnly()
            val parameters = AMPSRequestParameters.Builder()
                .setSpaceId(SPACE_ID)
                .setTimeOut(5000)
                .setAdCount(1)
                .build()
            interstitialAd = AMPSInterstitialAd(
                activity,
                parameters,
                object : AMPSInterstitialLoadEventListener {
                    override fun onAmpsAdLoad() {
                        if (destroyed) return
                        LogUtils.d(LOG_TAG, "onAmpsAdLoad")
                        interstitialAd?.show(activity)
                    }

                    override fun onAmpsAdFailed(ampsError: AMPSError) {
                        if (destroyed) return
                        LogUtils.w(LOG_TAG, "onAmpsAdFailed: code=${ampsError.code}, msg=${ampsError.message}")
                        releaseAdOnly()
                    }

                    // Unlike the other callbacks this one skips the destroyed check, since it only
                    // logs.
                    override fun onAmpsAdShow() {
                        LogUtils.d(LOG_TAG, "onAmpsAdShow")
                    }

                    override fun onAmpsAdDismiss() {
                        if (destroyed) return
                        LogUtils.d(LOG_TAG, "onAmpsAdDismiss")
                        releaseAdOnly()
                    }
                }
            )
            interstitialAd?.loadAd()
        }
    }

    fun destroy() {
        // Repeat calls return here and release nothing.
        if (destroyed) return
        destroyed = true
        releaseAdOnly()
    }

    private fun releaseAdOnly() {
        interstitialAd?.destroy()
        interstitialAd = null
    }

    companion object {
        private const val LOG_TAG = "AdScopeInterstitialAd"
        private const val SPACE_ID = "YOUR_INTERSTITIAL_SPACE_ID"
    }
}
