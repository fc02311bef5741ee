// Stand-in for the AMPS ad SDK's self-rendered ad request (xyz.adscope.amps.ad.unified.AMPSUnifiedNativeAd): loads one blank item.
package xyz.adscope.amps.ad.unified

import android.app.Activity
import xyz.adscope.amps.ad.unified.inter.AMPSUnifiedNativeItem
import xyz.adscope.amps.ampsPost
import xyz.adscope.amps.config.AMPSRequestParameters

class AMPSUnifiedNativeAd(
    private val activity: Activity,
    private val parameters: AMPSRequestParameters,
    private val listener: AMPSUnifiedNativeLoadEventListener
) {
    private var destroyed = false

    fun loadAd() {
        ampsPost {
            // The stub never fetches material or calls onAmpsAdFailed, unlike the real SDK's
            // network load.
            if (!destroyed) listener.onAmpsAdLoad(listOf(AMPSUnifiedNativeItem(activity)))
        }
    }

    fun pause() {}

    fun resume() {}

    fun destroy() {
        destroyed = true
    }
}
