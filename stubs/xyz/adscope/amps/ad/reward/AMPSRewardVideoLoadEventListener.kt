// Stand-in for the AMPS ad SDK's rewarded video events (xyz.adscope.amps.ad.reward.AMPSRewardVideoLoadEventListener).
package xyz.adscope.amps.ad.reward

import xyz.adscope.amps.common.AMPSError

/**
 * No stub ad reports failures, clicks or video errors.
 */
interface AMPSRewardVideoLoadEventListener {
    fun onAmpsAdLoad()
    fun onAmpsAdCached()
    fun onAmpsAdFailed(ampsError: AMPSError)
    fun onAmpsAdShow()
    fun onAmpsAdDismiss()
    fun onAmpsAdVideoClick()
    fun onAmpsAdVideoComplete()
    fun onAmpsAdVideoError()
    fun onAmpsAdRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: MutableMap<String, Any>?)
}
