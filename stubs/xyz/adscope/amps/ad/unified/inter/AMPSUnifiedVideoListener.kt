// Stand-in for the AMPS ad SDK's self-rendered video events (xyz.adscope.amps.ad.unified.inter.AMPSUnifiedVideoListener).
package xyz.adscope.amps.ad.unified.inter

import xyz.adscope.amps.ad.unified.AMPSUnifiedNativeAdError

/**
 * Stub items only ever call onVideoInit and onVideoReady.
 */
interface AMPSUnifiedVideoListener {
    fun onVideoInit()
    fun onVideoLoading()
    fun onVideoReady()
    fun onVideoLoaded(duration: Int)
    fun onVideoStart()
    fun onVideoPause()
    fun onVideoResume()
    fun onVideoCompleted()
    fun onVideoError(adError: AMPSUnifiedNativeAdError?)
    fun onVideoClicked()
    fun onVideoStop()
}
