package com.obnotec.zliot.core

/**
 * [adCount] 预期加载条数；[applyChannelCustomSizes] 是否应用渠道自定义宽高加载。
 */
data class AdScopeNativeExpressLoadOptions(
    val adCount: Int = 3,
    val applyChannelCustomSizes: Boolean = true
)
