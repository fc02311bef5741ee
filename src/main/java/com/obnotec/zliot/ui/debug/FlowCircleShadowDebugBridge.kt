/*
 * Lets a debug screen read and adjust the shadow of one ShadowLayout at runtime. attach holds the
 * target only weakly, and readCurrent and apply act on it while it is still reachable. When it is
 * gone, readCurrent returns null and apply changes no layout. detach clears both the target and
 * manualOverride. readFrom and applyTo copy the same ten shadow fields between a ShadowLayout and
 * FlowCircleShadowParams. defaultParams builds a baseline without looking at any attached layout.
 */
package com.obnotec.zliot.ui.debug

import android.content.Context
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import java.lang.ref.WeakReference
import net.orandja.shadowlayout.ShadowLayout

object FlowCircleShadowDebugBridge {

    /**
     * A later attach replaces the earlier reference, so at most one layout is tracked at a time.
     */
    private var targetRef: WeakReference<ShadowLayout>? = null

    /** apply() 后置为 true，detach() 时复位 */
    var manualOverride: Boolean = false

    fun attach(target: ShadowLayout) {
        targetRef = WeakReference(target)
    }

    fun detach() {
        targetRef = null
        manualOverride = false
    }

    fun readCurrent(): FlowCircleShadowParams? {
        val target = targetRef?.get() ?: return null
        return readFrom(target)
    }

    fun apply(params: FlowCircleShadowParams) {
        // The flag is set before the target lookup, so it turns true even when nothing is attached
        // or the layout has already been collected.
        manualOverride = true
        targetRef?.get()?.let { applyTo(it, params) }
    }

    /**
     * Only the color comes from resources; the radius of 20.5 and the zero shifts are fixed
     * values. The result can therefore differ from what readCurrent reports.
     */
    fun defaultParams(context: Context): FlowCircleShadowParams {
        return FlowCircleShadowParams(
            shadowColor = ContextCompat.getColor(context, R.color.shadow_flow_cyan_20),
            shadowRadius = 20.5f,
            shadowXShiftPx = 0f,
            shadowYShiftPx = 0f,
            shadowDownscale = 1f,
            shadowWithContent = true,
            shadowWithColor = false,
            shadowWithDpiScale = true,
            shadowWithCssScale = true,
            shadowCastOnlyBackground = true
        )
    }

    fun readFrom(shadow: ShadowLayout): FlowCircleShadowParams {
        return FlowCircleShadowParams(
            shadowColor = shadow.shadow_color,
            shadowRadius = shadow.shadow_radius,
            shadowXShiftPx = shadow.shadow_x_shift,
            shadowYShiftPx = shadow.shadow_y_shift,
            shadowDownscale = shadow.shadow_downscale,
            shadowWithContent = shadow.shadow_with_content,
            shadowWithColor = shadow.shadow_with_color,
            shadowWithDpiScale = shadow.shadow_with_dpi_scale,
            shadowWithCssScale = shadow.shadow_with_css_scale,
            shadowCastOnlyBackground = shadow.shadow_cast_only_background
        )
    }

    /**
     * This is the mirror of readFrom, so applyTo(s, readFrom(s)) writes every field back
     * unchanged. A new parameter needs its own line here, because only the constructor calls would
     * stop compiling without it.
     */
    fun applyTo(shadow: ShadowLayout, params: FlowCircleShadowParams) {
        shadow.shadow_color = params.shadowColor
        shadow.shadow_radius = params.shadowRadius
        shadow.shadow_x_shift = params.shadowXShiftPx
        shadow.shadow_y_shift = params.shadowYShiftPx
        shadow.shadow_downscale = params.shadowDownscale
        shadow.shadow_with_content = params.shadowWithContent
        shadow.shadow_with_color = params.shadowWithColor
        shadow.shadow_with_dpi_scale = params.shadowWithDpiScale
        shadow.shadow_with_css_scale = params.shadowWithCssScale
        shadow.shadow_cast_only_background = params.shadowCastOnlyBackground
    }
}
