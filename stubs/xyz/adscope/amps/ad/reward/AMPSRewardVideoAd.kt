// Stand-in for the AMPS ad SDK's rewarded video (xyz.adscope.amps.ad.reward.AMPSRewardVideoAd): a blank video that plays through and reports its reward.
package xyz.adscope.amps.ad.reward

import android.app.Activity
import xyz.adscope.amps.ampsPost
import xyz.adscope.amps.config.AMPSRequestParameters

class AMPSRewardVideoAd(
    private val activity: Activity,
    private val parameters: AMPSRequestParameters,
    private val listener: AMPSRewardVideoLoadEventListener
) {
    private var destroyed = false

    fun loadAd() {
        post { listener.onAmpsAdLoad() }
        post { listener.onAmpsAdCached() }
    }

    fun show(activity: Activity) {
        post { listener.onAmpsAdShow() }
        post { listener.onAmpsAdVideoComplete() }
        post { listener.onAmpsAdRewardArrived(true, 0, mutableMapOf()) }
        post { listener.onAmpsAdDismiss() }
    }

    fun destroy() {
        destroyed = true
    }

    private fun post(block: () -> Unit) = ampsPost { if (!destroyed) block() }
}
