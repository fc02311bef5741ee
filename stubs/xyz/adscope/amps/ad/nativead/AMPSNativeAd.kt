// Stand-in for the AMPS ad SDK's native express ad request (xyz.adscope.amps.ad.nativead.AMPSNativeAd): loads one blank ad.
package xyz.adscope.amps.ad.nativead

import android.app.Activity
import xyz.adscope.amps.ad.nativead.inter.AMPSNativeAdExpressInfo
import xyz.adscope.amps.ampsPost
import xyz.adscope.amps.config.AMPSRequestParameters

/**
 * The stub builds one blank ad and never calls onAmpsAdFailed, while the real SDK loads over the
 * network and can fail.
 */
class AMPSNativeAd(
    private val activity: Activity,
    private val parameters: AMPSRequestParameters,
    private val listener: AMPSNativeLoadEventListener
) {
    private var destroyed = false

    fun loadAd() {
        ampsPost {
            if (!destroyed) {
                listener.onAmpsAdLoad(listOf(AMPSNativeAdExpressInfo(activity, parameters.width, parameters.height)))
            }
        }
    }

    fun pause() {}

    fun resume() {}

    fun destroy() {
        destroyed = true
    }
}
