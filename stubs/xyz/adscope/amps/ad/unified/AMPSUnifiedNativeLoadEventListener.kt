// Stand-in for the AMPS ad SDK's self-rendered ad load events (xyz.adscope.amps.ad.unified.AMPSUnifiedNativeLoadEventListener).
package xyz.adscope.amps.ad.unified

import xyz.adscope.amps.ad.unified.inter.AMPSUnifiedNativeItem
import xyz.adscope.amps.common.AMPSError

abstract class AMPSUnifiedNativeLoadEventListener {
    abstract fun onAmpsAdLoad(nativeItems: List<AMPSUnifiedNativeItem>)
    abstract fun onAmpsAdFailed(ampsError: AMPSError)
}
