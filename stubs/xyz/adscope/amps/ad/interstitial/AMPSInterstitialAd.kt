// Stand-in for the AMPS ad SDK's interstitial ad (xyz.adscope.amps.ad.interstitial.AMPSInterstitialAd): a blank ad that loads, shows and closes.
package xyz.adscope.amps.ad.interstitial

import android.app.Activity
import xyz.adscope.amps.ampsPost
import xyz.adscope.amps.config.AMPSRequestParameters

class AMPSInterstitialAd(
    private val activity: Activity,
    private val parameters: AMPSRequestParameters,
    private val listener: AMPSInterstitialLoadEventListener
) {
    private var destroyed = false

    fun loadAd() {
        post { listener.onAmpsAdLoad() }
    }

    fun show(activity: Activity) {
        post { listener.onAmpsAdShow() }
        post { listener.onAmpsAdDismiss() }
    }

    fun destroy() {
        destroyed = true
    }

    private fun post(block: () -> Unit) = ampsPost { if (!destroyed) block() }
}
