// Stand-in for the AMPS ad SDK's self-rendered ad patterns (xyz.adscope.amps.ad.unified.inter.AMPSUnifiedPattern).
package xyz.adscope.amps.ad.unified.inter

object AMPSUnifiedPattern {
    const val AD_PATTERN_UNKNOWN = 0
    const val AD_PATTERN_TEXT_IMAGE = 1
    const val AD_PATTERN_3_IMAGES = 2
    const val AD_PATTERN_VIDEO = 3
}
