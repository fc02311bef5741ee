/*
 * Paints an optional filled background and an optional stroked border around the normal TextView
 * content. The shape uses either one radius for every corner or four separate radii. Attributes
 * are read once in init, and useUniformRadius picks between the two radius modes; the radius
 * setters switch it. The draw override sets the order: fill first, then the TextView's own
 * drawing, then the border on top. dispatchDraw clips to the same shape, and every drawing step
 * resets the shared path and rectF before it uses them.
 */
package com.obnotec.zliot.widget.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.obnotec.zliot.R

/**
 * 带边框的 TextView，支持设置边框颜色、背景颜色、圆角等
 * 支持统一圆角和四角独立圆角
 */
class BorderTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var borderColor: Int = Color.TRANSPARENT
    private var borderWidth: Float = 0f
    private var backgroundColor: Int = Color.TRANSPARENT
    private var cornerRadius: Float = 0f
    private var topLeftRadius: Float = 0f
    private var topRightRadius: Float = 0f
    private var bottomLeftRadius: Float = 0f
    private var bottomRightRadius: Float = 0f

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    private val bgPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val path = Path()
    private val rectF = RectF()

    /**
     * True means cornerRadius shapes all four corners; false means the four per-corner fields are
     * used and cornerRadius is ignored.
     */
    private var useUniformRadius = true  // 是否使用统一圆角

    init {
        obtainAttributes(attrs)
        setWillNotDraw(false) // 确保 onDraw 会被调用
    }

    private fun obtainAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.BorderTextView).apply {
            borderColor = getColor(R.styleable.BorderTextView_borderColor, Color.TRANSPARENT)
            borderWidth = getDimension(R.styleable.BorderTextView_borderWidth, 0f)
            backgroundColor = getColor(R.styleable.BorderTextView_bgColor, Color.TRANSPARENT)
            cornerRadius = getDimension(R.styleable.BorderTextView_cornerRadius, 0f)
            // Any non-zero per-corner radius read here switches the view to separate-radius mode.
            topLeftRadius = getDimension(R.styleable.BorderTextView_topLeftRadius, 0f)
            topRightRadius = getDimension(R.styleable.BorderTextView_topRightRadius, 0f)
            bottomLeftRadius = getDimension(R.styleable.BorderTextView_bottomLeftRadius, 0f)
            bottomRightRadius = getDimension(R.styleable.BorderTextView_bottomRightRadius, 0f)

            // 检查是否使用独立圆角
            useUniformRadius = topLeftRadius == 0f && topRightRadius == 0f &&
                              bottomLeftRadius == 0f && bottomRightRadius == 0f

            // No values may be read from the TypedArray after recycle.
            recycle()
        }
    }

    /**
     * Overriding draw rather than onDraw puts the fill under everything the base class paints,
     * including its own background drawable, and puts the border above the text.
     */
    override fun draw(canvas: Canvas) {
        // 先绘制背景
        if (backgroundColor != Color.TRANSPARENT) {
            drawBackground(canvas)
        }

        // 再绘制父类内容
        super.draw(canvas)

        // 最后绘制边框
        if (borderWidth > 0 && borderColor != Color.TRANSPARENT) {
            drawBorder(canvas)
        }
    }


    /**
     * 绘制背景
     */
    private fun drawBackground(canvas: Canvas) {
        bgPaint.color = backgroundColor
        path.reset()

        val w = width.toFloat()
        val h = height.toFloat()
        // Insetting by half the stroke makes the fill follow the border's centre line, so with
        // borderWidth 4 the fill rect starts at 2,2.
        val inset = if (borderWidth > 0) borderWidth / 2f else 0f

        rectF.set(inset, inset, w - inset, h - inset)

        if (useUniformRadius) {
            val radius = cornerRadius
            if (radius > 0) {
                path.addRoundRect(rectF, radius, radius, Path.Direction.CW)
            } else {
                path.addRect(rectF, Path.Direction.CW)
            }
        } else {
            // Separate radii need the hand-built path from drawRoundedRectPath.
            drawRoundedRectPath(rectF, path)
        }

        canvas.drawPath(path, bgPaint)
    }

    /**
     * 绘制边框
     */
    private fun drawBorder(canvas: Canvas) {
        paint.color = borderColor
        paint.strokeWidth = borderWidth
        path.reset()

        val w = width.toFloat()
        val h = height.toFloat()
        // A stroke is centred on its path, so moving the edges in by half the width keeps the
        // whole border inside the view: a 4 px border on a 100 px wide view uses x from 2 to 98.
        val inset = borderWidth / 2f

        rectF.set(inset, inset, w - inset, h - inset)

        if (useUniformRadius) {
            // A cornerRadius of 0 still gives square corners here.
            path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
        } else {
            drawRoundedRectPath(rectF, path)
        }

        canvas.drawPath(path, paint)
    }

    /**
     * 绘制独立圆角矩形路径
     */
    private fun drawRoundedRectPath(rect: RectF, pathToDraw: Path) {
        // Each radius is clamped to half the shorter side so neighbouring corners cannot overlap:
        // on a 100 x 40 rect, a 30 px radius becomes 20.
        val maxRadius = minOf(rect.width(), rect.height()) / 2f

        val tl = minOf(topLeftRadius, maxRadius)
        val tr = minOf(topRightRadius, maxRadius)
        val bl = minOf(bottomLeftRadius, maxRadius)
        val br = minOf(bottomRightRadius, maxRadius)

        // 从左上角开始顺时针绘制
        pathToDraw.moveTo(rect.left + tl, rect.top)

        // 上边
        pathToDraw.lineTo(rect.right - tr, rect.top)
        // Each corner is a quadratic curve with the rect corner as its control point, which is
        // close to a circular arc but not exactly one.
        pathToDraw.quadTo(rect.right, rect.top, rect.right, rect.top + tr)

        // 右边
        pathToDraw.lineTo(rect.right, rect.bottom - br)
        pathToDraw.quadTo(rect.right, rect.bottom, rect.right - br, rect.bottom)

        // 下边
        pathToDraw.lineTo(rect.left + bl, rect.bottom)
        pathToDraw.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - bl)

        // 左边
        pathToDraw.lineTo(rect.left, rect.top + tl)
        pathToDraw.quadTo(rect.left, rect.top, rect.left + tl, rect.top)

        pathToDraw.close()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val radius = cornerRadius
        // With no rounding in either mode, nothing is clipped.
        if (radius <= 0 && useUniformRadius) {
            super.dispatchDraw(canvas)
            return
        }

        // save and restoreToCount limit the clip to this call, so the border drawn later in draw
        // is not clipped.
        val count = canvas.save()

        path.reset()
        val w = width.toFloat()
        val h = height.toFloat()
        val inset = if (borderWidth > 0) borderWidth / 2f else 0f
        rectF.set(inset, inset, w - inset, h - inset)

        if (useUniformRadius) {
            path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
        } else {
            drawRoundedRectPath(rectF, path)
        }

        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(count)
    }

    /**
     * 设置边框颜色
     */
    fun setBorderColor(color: Int) {
        borderColor = color
        invalidate()
    }

    /**
     * 设置边框宽度
     */
    fun setBorderWidth(width: Float) {
        // The new width changes the inset of the fill, border and clip together.
        borderWidth = width
        invalidate()
    }

    /**
     * 设置背景颜色
     */
    override fun setBackgroundColor(color: Int) {
        // Only stores the colour that drawBackground uses, then redraws.
        backgroundColor = color
        invalidate()
    }

    /**
     * 设置统一圆角半径
     */
    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        // Switches back to uniform mode even if separate radii were set; those values are kept but
        // unused.
        useUniformRadius = true
        invalidate()
    }

    /**
     * 设置四角独立圆角半径
     */
    fun setCornerRadii(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {
        topLeftRadius = topLeft
        topRightRadius = topRight
        bottomLeftRadius = bottomLeft
        bottomRightRadius = bottomRight
        // From here on cornerRadius no longer affects the shape until setCornerRadius is called.
        useUniformRadius = false
        invalidate()
    }
}
