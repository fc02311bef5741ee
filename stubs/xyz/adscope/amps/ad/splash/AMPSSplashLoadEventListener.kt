// Stand-in for the AMPS ad SDK's splash ad events (xyz.adscope.amps.ad.splash.AMPSSplashLoadEventListener).
package xyz.adscope.amps.ad.splash

import xyz.adscope.amps.common.AMPSError

interface AMPSSplashLoadEventListener {
    fun onAmpsAdLoaded()
    fun onAmpsAdFailed(error: AMPSError)
    fun onAmpsAdShow()
    fun onAmpsAdDismiss()
    fun onAmpsAdClicked()
}
