// Stand-in for the AMPS ad SDK's interstitial ad events (xyz.adscope.amps.ad.interstitial.AMPSInterstitialLoadEventListener).
package xyz.adscope.amps.ad.interstitial

import xyz.adscope.amps.common.AMPSError

interface AMPSInterstitialLoadEventListener {
    fun onAmpsAdLoad()
    fun onAmpsAdFailed(ampsError: AMPSError)
    fun onAmpsAdShow()
    fun onAmpsAdDismiss()
}
