/*
 * Loads one rewarded video through the AdScope SDK once AdScopeSdkManager reports that init has
 * finished, shows it as soon as it loads, and reports the outcome to the Listener. loadAndShow
 * resets the per-session flags and defers its work through runAfterInit. It then builds the
 * request and an AMPSRewardVideoAd whose callbacks record reward and completion. When the ad is
 * dismissed, those flags choose between onAdRewarded and onAdClosedWithoutReward. destroy sets a
 * flag that every SDK callback checks first, so callbacks that arrive later are dropped.
 */
package com.obnotec.zliot.core

import android.app.Activity
import com.obnotec.zliot.utils.LogUtils
import com.google.gson.Gson
import xyz.adscope.amps.ad.reward.AMPSRewardVideoAd
import xyz.adscope.amps.ad.reward.AMPSRewardVideoLoadEventListener
import xyz.adscope.amps.common.AMPSError
import xyz.adscope.amps.config.AMPSRequestParameters

/**
 * 激励视频封装：加载成功后立即展示，关闭时根据奖励状态回调 [Listener]。
 * 使用时需在回调里区分「已发放」与「未看完就关闭」。
 */
class AdScopeRewardedVideoAdHelper(
    private val activity: Activity,
    private val listener: Listener
) {

    interface Listener {
        /** 奖励有效或视频已播完时回调，否则走 [onAdClosedWithoutReward] */
        fun onAdRewarded()

        /** 未获得奖励但视频已关闭：如未播完、奖励无效、仅 close 无 rewardArrived */
        fun onAdClosedWithoutReward()

        /**
         * Receives null when the SDK itself failed to initialize, and the SDK's error when this ad
         * fails to load.
         */
        fun onAdLoadFailed(error: AMPSError?)
    }

    /**
     * Non-null only from creation until releaseAdOnly, so a released ad is never shown or
     * destroyed twice.
     */
    private var rewardedVideoAd: AMPSRewardVideoAd? = null
    /**
     * Checked at the top of every callback and of the deferred block; loadAndShow clears it again.
     */
    private var destroyed = false
    /**
     * Holds the value from the most recent onAmpsAdRewardArrived, so the last call wins.
     */
    private var rewardValid = false
    private var videoComplete = false

    /**
     * @param extraData 以 JSON 形式写入 adn_amps 的透传字段
     */
    fun loadAndShow(extraData: Map<String, String>) {
        // The flags are reset synchronously, before the work is deferred, so a helper that is
        // reused, even after destroy, starts from a clean state.
        destroyed = false
        rewardValid = false
        videoComplete = false
        AdScopeSdkManager.runAfterInit {
            // destroy may run while the block waits for init or sits in the main-thread queue.
            if (destroyed) return@runAfterInit
            if (!AdScopeSdkManager.isInitialized()) {
                LogUtils.w(LOG_TAG, "SDK not initialized, skip rewarded video ad")
                listener.onAdLoadFailed(null)
                return@runAfterInit
            }
            // Drops any earlier ad, so each helper holds at most one.
            releaseAdOnly()

            val extraDataMap = HashMap<String, String>()
            // The whole map becomes one JSON string under a single key, e.g. {"scene":"a"} is
            // stored as "{\"scene\":\"a\"}".
            extraDataMap["adn_amps"] = Gson().toJson(extraData)

            val parameters = AMPSRequestParameters.Builder()
                .setSpaceId("YOUR_REWARD_SPACE_ID")
                .setTimeOut(5000)
                .setExtraDataMap(extraDataMap)
                .setAdCount(1)
                .apply {
                    // The user id is set only when it is non-null and not blank.
                    TokenManager.userId?.takeIf { it.isNotBlank() }?.let { setUserId(it) }
                }
                .build()

            rewardedVideoAd = AMPSRewardVideoAd(
                activity,
                parameters,
                object : AMPSRewardVideoLoadEventListener {
                    override fun onAmpsAdLoad() {
                        if (destroyed) return
                        LogUtils.d(LOG_TAG, "onAmpsAdLoad")
                        // Shows the ad at once on load; there is no separate show step.
                        rewardedVideoAd?.show(activity)
                    }

                    override fun onAmpsAdCached() {
                        if (destroyed) return
                        LogUtils.d(LOG_TAG, "onAmpsAdCached")
                    }

                    override fun onAmpsAdFailed(ampsError: AMPSError) {
                        if (destroyed) return
                        LogUtils.w(
                            LOG_TAG,
                            "onAmpsAdFailed: code=${ampsError.code}, msg=${ampsError.message}"
                        )
                        // The listener is told first, then the failed ad is released.
                        listener.onAdLoadFailed(ampsError)
                        releaseAdOnly()
                    }

                    override fun onAmpsAdShow() {
                        if (destroyed) return
                        LogUtils.d(LOG_TAG, "onAmpsAdShow")
                    }

                    override fun onAmpsAdDismiss() {
                        if (destroyed) return
                        LogUtils.d(LOG_TAG, "onAmpsAdDismiss")
                        // Either flag grants the reward. For example, a reward callback with
                        // isRewardValid=false followed by onAmpsAdVideoComplete still rewards. The
                        // value is captured before the listener runs, because a listener that
                        // calls loadAndShow again resets the flags.
                        val rewarded = rewardValid || videoComplete
                        // Releasing before notifying means a listener that starts a new ad does
                        // not find the old one.
                        releaseAdOnly()
                        if (rewarded) {
                            listener.onAdRewarded()
                        } else {
                            listener.onAdClosedWithoutReward()
                        }
                    }

                    override fun onAmpsAdVideoClick() {
                        if (destroyed) return
                        LogUtils.d(LOG_TAG, "onAmpsAdVideoClick")
                    }

                    override fun onAmpsAdVideoComplete() {
                        if (destroyed) return
                        LogUtils.d(LOG_TAG, "onAmpsAdVideoComplete")
                        videoComplete = true
                    }

                    override fun onAmpsAdVideoError() {
                        if (destroyed) return
                        LogUtils.w(LOG_TAG, "onAmpsAdVideoError")
                    }

                    override fun onAmpsAdRewardArrived(
                        isRewardValid: Boolean,
                        rewardType: Int,
                        extraInfo: MutableMap<String, Any>?
                    ) {
                        if (destroyed) return
                        LogUtils.d(
                            LOG_TAG,
                            "onAmpsAdRewardArrived: isRewardValid=$isRewardValid, rewardType=$rewardType, extraInfo=$extraInfo"
                        )
                        rewardValid = isRewardValid
                    }
                }
            )
            rewardedVideoAd?.loadAd()
        }
    }

    /**
     * 销毁广告，之后的回调都会被忽略。
     */
    fun destroy() {
        // Repeated calls are no-ops.
        if (destroyed) return
        destroyed = true
        rewardValid = false
        videoComplete = false
        releaseAdOnly()
    }

    private fun releaseAdOnly() {
        // Does nothing when no ad is held.
        rewardedVideoAd?.destroy()
        rewardedVideoAd = null
    }

    companion object {
        private const val LOG_TAG = "AdScopeRewardedVideoAd"
    }
}
