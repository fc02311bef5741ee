// Stand-in for the AMPS ad SDK's native express load events (xyz.adscope.amps.ad.nativead.AMPSNativeLoadEventListener).
package xyz.adscope.amps.ad.nativead

import xyz.adscope.amps.ad.nativead.inter.AMPSNativeAdExpressInfo
import xyz.adscope.amps.common.AMPSError

abstract class AMPSNativeLoadEventListener {
    abstract fun onAmpsAdLoad(resultList: List<AMPSNativeAdExpressInfo>)
    abstract fun onAmpsAdFailed(ampsError: AMPSError)
}
