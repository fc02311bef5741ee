// Stand-in for the AMPS ad SDK's splash ad (xyz.adscope.amps.ad.splash.AMPSSplashAd): a blank ad that loads, shows and closes.
package xyz.adscope.amps.ad.splash

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import xyz.adscope.amps.ampsPost
import xyz.adscope.amps.config.AMPSRequestParameters

class AMPSSplashAd(
    private val activity: Activity,
    private val parameters: AMPSRequestParameters,
    private val listener: AMPSSplashLoadEventListener
) {
    private var destroyed = false
    private var adView: View? = null

    fun loadAd() {
        post { listener.onAmpsAdLoaded() }
    }

    fun show(container: ViewGroup) {
        val view = View(activity).apply { setOnClickListener { if (!destroyed) listener.onAmpsAdClicked() } }
        adView = view
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        post { listener.onAmpsAdShow() }
        // Dismiss follows show on the next main-thread turn, so the blank view is removed almost
        // at once.
        post {
            container.removeView(view)
            adView = null
            listener.onAmpsAdDismiss()
        }
    }

    fun destroy() {
        destroyed = true
        adView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        adView = null
    }

    private fun post(block: () -> Unit) = ampsPost { if (!destroyed) block() }
}
