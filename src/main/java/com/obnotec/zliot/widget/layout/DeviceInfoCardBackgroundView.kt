/*
 * Paints a horizontal gradient band over the rightmost fifth of the view, from topInsetPx down to
 * the bottom, with only its right-side corners rounded. The view takes no clicks or focus and is
 * hidden from accessibility. The rectangle, path and shader are rebuilt on every onDraw from the
 * current size.
 */
package com.obnotec.zliot.widget.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.obnotec.zliot.R

/**
 * Draws a gradient strip along the right edge of the device info card.
 */
class DeviceInfoCardBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val GRADIENT_WIDTH_FRACTION = 0.2f
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val gradientPath = Path()
    private val gradientRect = RectF()

    private val topInsetPx = resources.getDimensionPixelSize(R.dimen.dp_8)
    private val cornerRadiusPx = resources.getDimension(R.dimen.dp_12)
    private val gradientStartColor = android.graphics.Color.parseColor("#41B9FE")
    private val gradientEndColor = android.graphics.Color.parseColor("#418CFE")

    init {
        isClickable = false
        isFocusable = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val fullWidth = width.toFloat()
        if (fullWidth <= 0f || height <= 0) return

        // This value is the band's left edge, not its width. For example, a width of 500 gives
        // 400, so the band spans x 400..500.
        val gradientWidth = fullWidth * (1f - GRADIENT_WIDTH_FRACTION)
        gradientRect.set(
            gradientWidth,
            topInsetPx.toFloat(),
            fullWidth,
            height.toFloat()
        )

        gradientPath.reset()
        // The radii array gives an x,y pair for each corner in the order top-left, top-right,
        // bottom-right, bottom-left, so only the right pair is rounded.
        gradientPath.addRoundRect(
            gradientRect,
            floatArrayOf(
                0f, 0f,
                cornerRadiusPx, cornerRadiusPx,
                cornerRadiusPx, cornerRadiusPx,
                0f, 0f
            ),
            Path.Direction.CW
        )

        // The gradient runs along x from the band's left edge to its right edge, and CLAMP holds
        // the end colours beyond them. A new shader is made on each draw because its endpoints
        // depend on the width.
        fillPaint.shader = LinearGradient(
            gradientWidth,
            0f,
            fullWidth,
            0f,
            gradientStartColor,
            gradientEndColor,
            Shader.TileMode.CLAMP
        )
        canvas.drawPath(gradientPath, fillPaint)
    }
}
