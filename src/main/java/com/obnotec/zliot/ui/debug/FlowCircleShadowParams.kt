package com.obnotec.zliot.ui.debug

import androidx.annotation.ColorInt

/** FlowCircle 阴影参数（ShadowLayout） */
data class FlowCircleShadowParams(
    @ColorInt val shadowColor: Int,
    val shadowRadius: Float,
    val shadowXShiftPx: Float,
    val shadowYShiftPx: Float,
    val shadowDownscale: Float,
    val shadowWithContent: Boolean,
    val shadowWithColor: Boolean,
    val shadowWithDpiScale: Boolean,
    val shadowWithCssScale: Boolean,
    val shadowCastOnlyBackground: Boolean
)
