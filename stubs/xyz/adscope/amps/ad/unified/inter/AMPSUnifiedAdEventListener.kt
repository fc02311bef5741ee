// Stand-in for the AMPS ad SDK's self-rendered ad events (xyz.adscope.amps.ad.unified.inter.AMPSUnifiedAdEventListener).
package xyz.adscope.amps.ad.unified.inter

interface AMPSUnifiedAdEventListener {
    fun onADExposed()
    fun onADClicked()
    fun onADExposeError(errorCode: Int, errorMsg: String?)
}
