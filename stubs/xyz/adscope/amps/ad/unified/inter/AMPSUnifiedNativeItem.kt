// Stand-in for one AMPS self-rendered ad (xyz.adscope.amps.ad.unified.inter.AMPSUnifiedNativeItem): a blank text-and-image ad without material.
package xyz.adscope.amps.ad.unified.inter

import android.content.Context
import android.view.View
import xyz.adscope.amps.ad.nativead.adapter.AMPSNativeAdExpressListener
import xyz.adscope.amps.ad.unified.view.AMPSUnifiedMediaViewStub
import xyz.adscope.amps.ad.unified.view.AMPSUnifiedRootContainer
import xyz.adscope.amps.ampsPost

class AMPSUnifiedNativeItem internal constructor(private val context: Context) {

    /** The main image when the ad brings it as a view. */
    class ViewObject internal constructor(val view: View?)

    val isValid: Boolean get() = !destroyed
    val isExpressAd: Boolean = false
    val isViewObject: Boolean = false
    val adPattern: Int = AMPSUnifiedPattern.AD_PATTERN_TEXT_IMAGE
    val title: String? = null
    val desc: String? = null
    val actionButtonText: String? = null
    val mainImageUrl: String? = null
    val mainImageView: ViewObject? = null
    val imagesUrl: List<String>? = null
    val adSource: String? = null
    val adSourceLogo: View? = null
    val adSourceLogoUrl: String? = null

    private var destroyed = false
    private var eventListener: AMPSUnifiedAdEventListener? = null
    private var expressListener: AMPSNativeAdExpressListener? = null

    fun setNativeAdEventListener(listener: AMPSUnifiedAdEventListener) {
        eventListener = listener
    }

    fun setNativeAdExpressListener(listener: AMPSNativeAdExpressListener) {
        expressListener = listener
    }

    /** Clicks on the given views report a click; the ad counts as seen once bound. */
    fun bindAdToRootContainer(
        context: Context,
        container: AMPSUnifiedRootContainer,
        clickViews: List<View>,
        creativeClickViews: List<View>
    ) {
        (clickViews + creativeClickViews).forEach { view ->
            view.setOnClickListener { post { eventListener?.onADClicked() } }
        }
        post { eventListener?.onADExposed() }
    }

    /** No video material: the player only reports that it is ready. */
    fun bindAdToMediaView(context: Context, mediaView: AMPSUnifiedMediaViewStub, listener: AMPSUnifiedVideoListener) {
        post { listener.onVideoInit() }
        post { listener.onVideoReady() }
    }

    /** Only used for express items, which this stand-in does not return. */
    fun render() {
        post { expressListener?.onRenderFail(View(context), "no express ad", -1) }
    }

    fun pause() {}

    fun resume() {}

    fun destroy() {
        destroyed = true
        eventListener = null
        expressListener = null
    }

    private fun post(block: () -> Unit) = ampsPost { if (!destroyed) block() }
}
