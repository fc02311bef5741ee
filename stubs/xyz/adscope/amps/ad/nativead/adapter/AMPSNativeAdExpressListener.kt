// Stand-in for the AMPS ad SDK's express ad events (xyz.adscope.amps.ad.nativead.adapter.AMPSNativeAdExpressListener).
package xyz.adscope.amps.ad.nativead.adapter

import android.view.View

interface AMPSNativeAdExpressListener {
    fun onAdShow()
    fun onAdClicked()
    fun onAdClosed(adView: View)
    fun onRenderFail(adView: View, errorMsg: String, errorCode: Int)
    fun onRenderSuccess(adView: View, width: Float, height: Float)
}
