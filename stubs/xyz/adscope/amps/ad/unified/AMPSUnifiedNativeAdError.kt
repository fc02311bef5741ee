// Stand-in for the AMPS ad SDK's self-rendered ad error (xyz.adscope.amps.ad.unified.AMPSUnifiedNativeAdError).
package xyz.adscope.amps.ad.unified

class AMPSUnifiedNativeAdError(val code: Int, val msg: String?)
