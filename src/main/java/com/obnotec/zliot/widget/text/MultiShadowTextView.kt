/*
 * Stacks two coloured shadows under plain text by drawing the text three times in one onDraw,
 * because a Paint holds only one shadow layer at a time. setDoubleShadow stores both layers and
 * turns the mode on, while clearMultiShadow turns it off. Both of them reset the TextView's own
 * shadow layer. With the mode off, drawing falls through to the normal TextView.
 */
package com.obnotec.zliot.widget.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MultiShadowTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var shadow1Color = Color.parseColor("#334F78FB")
    private var shadow1Dx = 0f
    private var shadow1Dy = 0f
    private var shadow1Radius = 0f

    private var shadow2Color = Color.parseColor("#33B0F0")
    private var shadow2Dx = 0f
    private var shadow2Dy = 0f
    private var shadow2Radius = 0f

    private var enableMultiShadow = false

    fun setDoubleShadow(
        color1: Int,
        dy1: Float,
        radius1: Float,
        color2: Int,
        dy2: Float,
        radius2: Float
    ) {
        shadow1Color = color1
        // Horizontal offsets are always reset to zero; only the colour, vertical offset and blur
        // radius can be set.
        shadow1Dx = 0f
        shadow1Dy = dy1
        shadow1Radius = radius1

        shadow2Color = color2
        shadow2Dx = 0f
        shadow2Dy = dy2
        shadow2Radius = radius2

        enableMultiShadow = true

        // 清除默认 shadow，避免多次 draw 时有残留阴影
        setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
        invalidate()
    }

    fun clearMultiShadow() {
        enableMultiShadow = false
        setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (!enableMultiShadow) {
            super.onDraw(canvas)
            return
        }

        // 第一层阴影（最下层）
        paint.setShadowLayer(shadow1Radius, shadow1Dx, shadow1Dy, shadow1Color)
        // The later passes paint over this pass's glyphs, so only its shadow stays visible
        // underneath.
        super.onDraw(canvas)

        // 第二层阴影（中间层）
        paint.setShadowLayer(shadow2Radius, shadow2Dx, shadow2Dy, shadow2Color)
        super.onDraw(canvas)

        // 最上层文字本体（不带阴影）
        paint.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
        // Clearing the layer before the last pass also leaves the paint without a shadow for the
        // next frame.
        super.onDraw(canvas)
    }
}
