/*
 * Draws one filled oval with an optional blur halo, sized either to the layout box or to a fixed
 * core size centered inside it. The property setters clamp their input, keep the shared paint's
 * color and blur mask current, and request a new measure and draw. Measuring uses the core size
 * plus optional blur room on each side. Drawing then works out the oval from the space left after
 * padding.
 */
package com.obnotec.zliot.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.obnotec.zliot.R
import kotlin.math.ceil

/**
 * Softly glowing circle/ellipse drawn with [BlurMaskFilter].
 *
 * When [coreWidthPx] / [coreHeightPx] are greater than zero, the oval is fixed in size and centered.
 */
class SoftGlowEllipseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /**
     * Shared fill paint. Its color follows glowColor, and its mask filter is swapped by
     * updateMaskFilter whenever the blur radius changes.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = DEFAULT_GLOW_COLOR
    }

    /**
     * Reused on each draw so onDraw allocates no rectangle.
     */
    private val oval = RectF()

    /** Fill color (ARGB). Alpha scales how strong the halo appears before blur. */
    var glowColor: Int = DEFAULT_GLOW_COLOR
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }

    /** Blur radius in px; larger = softer, more diffuse edges. */
    var blurRadiusPx: Float = 0f
        set(value) {
            // A negative radius is stored as 0. Layout is requested because the measured size
            // depends on the radius when includeBlurInSize is true.
            field = value.coerceAtLeast(0f)
            updateMaskFilter()
            requestLayout()
            invalidate()
        }

    /** Fixed oval width in px (0 = fill the layout box). */
    var coreWidthPx: Float = 0f
        set(value) {
            field = value.coerceAtLeast(0f)
            requestLayout()
            invalidate()
        }

    /** Fixed oval height in px (0 = fill the layout box). */
    var coreHeightPx: Float = 0f
        set(value) {
            field = value.coerceAtLeast(0f)
            requestLayout()
            invalidate()
        }

    /** When true, room for [blurRadiusPx] is kept around the oval so the halo is not clipped. */
    var includeBlurInSize: Boolean = false
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    init {
        // Draws through a software layer so the paint's BlurMaskFilter is applied to the oval.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        context.obtainStyledAttributes(attrs, R.styleable.SoftGlowEllipseView, defStyleAttr, 0).apply {
            try {
                glowColor = getColor(R.styleable.SoftGlowEllipseView_softGlowColor, DEFAULT_GLOW_COLOR)
                paint.color = glowColor
                blurRadiusPx = getDimension(R.styleable.SoftGlowEllipseView_softGlowBlurRadius, 0f)
                coreWidthPx = getDimension(R.styleable.SoftGlowEllipseView_softGlowCoreWidth, 0f)
                coreHeightPx = getDimension(R.styleable.SoftGlowEllipseView_softGlowCoreHeight, 0f)
                includeBlurInSize = getBoolean(R.styleable.SoftGlowEllipseView_softGlowIncludeBlurInSize, false)
            } finally {
                recycle()
            }
        }
        // Makes sure the mask filter matches the final blurRadiusPx once all attributes are read.
        updateMaskFilter()
    }

    private fun updateMaskFilter() {
        // A zero radius removes the filter, so the oval is drawn with hard edges.
        paint.maskFilter = if (blurRadiusPx > 0f) {
            BlurMaskFilter(blurRadiusPx, BlurMaskFilter.Blur.NORMAL)
        } else {
            null
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val blurPadding = if (includeBlurInSize) {
            // Rounded up so a fractional radius still gets a whole pixel of room, for example 7.2
            // gives 8.
            ceil(blurRadiusPx.toDouble()).toInt()
        } else {
            0
        }
        val desiredWidth = if (coreWidthPx > 0f) {
            // Core 40.3 with blur room 8 asks for 41 + 16 = 57 px. View padding is not added in
            // this branch.
            ceil(coreWidthPx.toDouble()).toInt() + blurPadding * 2
        } else {
            // With no core size, only the padding is requested, so the parent's measure spec
            // decides the real size.
            paddingLeft + paddingRight
        }
        val desiredHeight = if (coreHeightPx > 0f) {
            ceil(coreHeightPx.toDouble()).toInt() + blurPadding * 2
        } else {
            paddingTop + paddingBottom
        }

        setMeasuredDimension(
            resolveSize(desiredWidth.coerceAtLeast(suggestedMinimumWidth), widthMeasureSpec),
            resolveSize(desiredHeight.coerceAtLeast(suggestedMinimumHeight), heightMeasureSpec),
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val availableW = (width - paddingLeft - paddingRight).toFloat()
        val availableH = (height - paddingTop - paddingBottom).toFloat()
        if (availableW <= 0f || availableH <= 0f) return

        val blurRadius = blurRadiusPx
        val oW =
            when {
                // A fixed core is limited to the space available, but it does not lose any blur
                // room in this branch.
                coreWidthPx > 0f -> coreWidthPx.coerceAtMost(availableW)
                // Without a core, blur room comes off both sides. Available width 100 with radius
                // 10 gives 80, drawn 10 px in from the padding.
                includeBlurInSize && blurRadius > 0f -> (availableW - blurRadius * 2f).coerceAtLeast(0f)
                else -> availableW
            }
        val oH =
            when {
                coreHeightPx > 0f -> coreHeightPx.coerceAtMost(availableH)
                includeBlurInSize && blurRadius > 0f -> (availableH - blurRadius * 2f).coerceAtLeast(0f)
                else -> availableH
            }
        // Nothing is drawn when the blur room uses up the whole box.
        if (oW <= 0f || oH <= 0f) return

        // Centers the oval inside the padded area.
        val left = paddingLeft + (availableW - oW) / 2f
        val top = paddingTop + (availableH - oH) / 2f
        oval.set(left, top, left + oW, top + oH)
        canvas.drawOval(oval, paint)
    }

    companion object {
        private const val DEFAULT_GLOW_COLOR = 0x1A000000
    }
}
