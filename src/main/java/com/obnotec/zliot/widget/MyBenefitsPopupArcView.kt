package com.obnotec.zliot.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 权益弹窗底部弧形光晕：上方圆角矩形，底边为椭圆弧，沿轮廓描一圈模糊光晕。
 */
class MyBenefitsPopupArcView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var topRadiusPx = 0f
    private var bottomArcRadiusYPx = 0f
    private var glowBlurPx = 0f
    private var glowStrokePx = 0f
    private var glowColor = Color.TRANSPARENT

    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val path = Path()
    private val rect = RectF()

    init {
        // BlurMaskFilter 需要软件绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setTopRadiusPx(px: Float) { topRadiusPx = px; invalidate() }

    fun setBottomArcRadiusYPx(px: Float) { bottomArcRadiusYPx = px; invalidate() }

    fun setGlowBlurPx(px: Float) { glowBlurPx = px; invalidate() }

    fun setGlowStrokePx(px: Float) { glowStrokePx = px; invalidate() }

    fun setGlowColor(color: Int) { glowColor = color; invalidate() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width <= 0 || height <= 0 || glowColor == Color.TRANSPARENT) return
        // 轮廓内缩模糊与半个描边宽度，使光晕完整落在 View 内
        val inset = glowBlurPx + glowStrokePx / 2f
        val left = inset
        val top = inset
        val right = width - inset
        val bottom = height - inset
        if (right <= left || bottom <= top) return
        val r = topRadiusPx.coerceAtMost(minOf((right - left) / 2f, bottom - top))
        val arcY = bottomArcRadiusYPx.coerceIn(0f, bottom - top - r)

        path.reset()
        path.moveTo(left, bottom - arcY)
        path.lineTo(left, top + r)
        rect.set(left, top, left + 2 * r, top + 2 * r)
        path.arcTo(rect, 180f, 90f)
        path.lineTo(right - r, top)
        rect.set(right - 2 * r, top, right, top + 2 * r)
        path.arcTo(rect, 270f, 90f)
        path.lineTo(right, bottom - arcY)
        rect.set(left, bottom - 2 * arcY, right, bottom)
        path.arcTo(rect, 0f, 180f)
        path.close()

        glowPaint.color = glowColor
        glowPaint.strokeWidth = glowStrokePx
        glowPaint.maskFilter = if (glowBlurPx > 0f) BlurMaskFilter(glowBlurPx, BlurMaskFilter.Blur.NORMAL) else null
        canvas.drawPath(path, glowPaint)
    }
}
