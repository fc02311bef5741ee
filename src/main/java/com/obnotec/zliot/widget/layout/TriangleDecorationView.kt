/*
 * Draws one white filled rectangle of dp_16 by dp_32, centred in the view and turned -28 degrees
 * (counter-clockwise) around that centre. The view always measures itself as a dp_40 square. Sizes
 * are resolved once in init, and onDraw reuses one RectF and one Paint instead of allocating them
 * on each frame.
 */
package com.obnotec.zliot.widget.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.obnotec.zliot.R

/**
 * 装饰视图：居中绘制白色填充矩形，整体旋转 -28°
 */
class TriangleDecorationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        style = Paint.Style.FILL
    }
    private val rect = RectF()

    // 矩形与视图尺寸（px）
    private val rectWidthPx: Float
    private val rectHeightPx: Float
    private val viewSizePx: Int
    private val rotationDeg: Float = -28f

    init {
        // 16dp x 32dp 的矩形
        rectWidthPx = context.resources.getDimension(R.dimen.dp_16)
        rectHeightPx = context.resources.getDimension(R.dimen.dp_32)
        // 视图为固定 40dp 正方形
        viewSizePx = resources.getDimensionPixelSize(R.dimen.dp_40)
        // Keeps drawing enabled so that onDraw is called.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val halfW = rectWidthPx / 2f
        val halfH = rectHeightPx / 2f

        rect.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH)
        // save and restore limit the rotation to this rectangle, so the canvas is left unrotated
        // for anything drawn afterwards.
        canvas.save()
        canvas.rotate(rotationDeg, cx, cy)
        canvas.drawRect(rect, paint)
        canvas.restore()
    }

    /**
     * The parent's specs are ignored, so layout_width and layout_height cannot change the view's
     * size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 以正方形包含旋转后的矩形
        setMeasuredDimension(viewSizePx, viewSizePx)
    }
}
