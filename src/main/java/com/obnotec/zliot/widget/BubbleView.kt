/*
 * Draws a speech-bubble shape: a rounded rectangle with a small triangle pointing down from its
 * bottom centre, filled with a horizontal two-colour gradient. Each size change rebuilds both the
 * shader, which spans the full width, and the path. onDraw only fills that cached path, so nothing
 * is drawn before the first layout.
 */
package com.obnotec.zliot.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class BubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val gradientStartColor = Color.parseColor("#FF6B17")
    private val gradientEndColor = Color.parseColor("#FF3743")

    /**
     * Converted from dp once at construction, so the shape scales with screen density.
     */
    private val triangleWidth = dpToPx(10f)
    private val triangleHeight = dpToPx(6f)
    private val cornerRadius = dpToPx(16f)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val bubblePath = Path()
    private var gradientShader: LinearGradient? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The gradient runs horizontally across the current width and clamps beyond it, so it has
        // to be rebuilt whenever the width changes.
        gradientShader = LinearGradient(
            0f,
            0f,
            w.toFloat(),
            0f,
            gradientStartColor,
            gradientEndColor,
            Shader.TileMode.CLAMP
        )
        paint.shader = gradientShader
        buildBubblePath(w, h)
    }

    private fun buildBubblePath(w: Int, h: Int) {
        val viewWidth = w.toFloat()
        val viewHeight = h.toFloat()

        bubblePath.apply {
            reset()
            val bubbleBottom = viewHeight - triangleHeight
            val bubbleRect = RectF(0f, 0f, viewWidth, bubbleBottom)
            addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CW)

            // The triangle's base starts half a corner radius above the rectangle's bottom, so the
            // base overlaps the filled area instead of meeting its edge. For example, at density 2
            // with h = 100, bubbleBottom = 88, triangleTop = 72 and the tip sits at (w/2, 100).
            val triangleTop = bubbleBottom - cornerRadius / 2f
            moveTo(viewWidth / 2f + triangleWidth / 2f, triangleTop)
            lineTo(viewWidth / 2f, viewHeight)
            lineTo(viewWidth / 2f - triangleWidth / 2f, triangleTop)
            close()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(bubblePath, paint)
    }

    private fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }
}
