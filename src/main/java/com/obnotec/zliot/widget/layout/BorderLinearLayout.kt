/*
 * Draws a LinearLayout with a filled rounded background, a stroked rounded border and children
 * clipped to the same shape. draw() paints the background first and lets super.draw do the usual
 * drawing, which calls dispatchDraw where the children are clipped. It strokes the border last, so
 * the border sits over the children. All three steps share one Path and RectF, and each step
 * rebuilds them from the current size, border width and radii. cornerRadius applies while
 * useUniformRadius is true; otherwise the four corner radii do.
 */
package com.obnotec.zliot.widget.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import com.obnotec.zliot.R
import kotlin.math.min

class BorderLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val path = Path()
    private val rectF = RectF()

    private var borderColor = 0
    private var borderWidth = 0f
    private var backgroundColor = 0

    private var cornerRadius = 0f
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomLeftRadius = 0f
    private var bottomRightRadius = 0f
    /**
     * Chooses between cornerRadius and the four corner radii in every path builder.
     */
    private var useUniformRadius = true

    init {
        obtainAttributes(attrs)

        setClipToPadding(false)
        // Without this, a LinearLayout with no background is marked as not drawing, and its parent
        // can skip the overridden draw() and call dispatchDraw directly.
        setWillNotDraw(false)
    }

    private fun obtainAttributes(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.BorderLinearLayout)
        borderColor = ta.getColor(R.styleable.BorderLinearLayout_borderColor, Color.TRANSPARENT)
        borderWidth = ta.getDimension(R.styleable.BorderLinearLayout_borderWidth, 0f)
        backgroundColor = ta.getColor(R.styleable.BorderLinearLayout_bgColor, Color.TRANSPARENT)

        cornerRadius = ta.getDimension(R.styleable.BorderLinearLayout_cornerRadius, 0f)
        topLeftRadius = ta.getDimension(R.styleable.BorderLinearLayout_topLeftRadius, 0f)
        topRightRadius = ta.getDimension(R.styleable.BorderLinearLayout_topRightRadius, 0f)
        bottomLeftRadius = ta.getDimension(R.styleable.BorderLinearLayout_bottomLeftRadius, 0f)
        bottomRightRadius = ta.getDimension(R.styleable.BorderLinearLayout_bottomRightRadius, 0f)

        // XML turns on per-corner mode only when at least one corner attribute is non-zero;
        // otherwise cornerRadius applies.
        useUniformRadius = topLeftRadius == 0f && topRightRadius == 0f &&
                bottomLeftRadius == 0f && bottomRightRadius == 0f

        ta.recycle()
    }

    // 重写 draw() 而不是 dispatchDraw
    override fun draw(canvas: Canvas) {
        // 先绘制背景
        if (backgroundColor != Color.TRANSPARENT) {
            drawBackground(canvas)
        }

        // 绘制子View
        super.draw(canvas)

        // 最后绘制边框
        if (borderWidth > 0 && borderColor != Color.TRANSPARENT) {
            drawBorder(canvas)
        }
    }

    private fun drawBackground(canvas: Canvas) {
        bgPaint.color = backgroundColor

        path.reset()
        val width = width.toFloat()
        val height = height.toFloat()
        // Half the border width, so the filled shape lines up with the centre of the border
        // stroke; a 4px border gives a rectangle from 2 to width - 2.
        val inset = if (borderWidth > 0) borderWidth / 2f else 0f

        rectF.set(inset, inset, width - inset, height - inset)

        if (useUniformRadius) {
            val radius = cornerRadius
            if (radius > 0) {
                path.addRoundRect(rectF, radius, radius, Path.Direction.CW)
            } else {
                path.addRect(rectF, Path.Direction.CW)
            }
        } else {
            drawRoundedRectPath(rectF, path)
        }

        canvas.drawPath(path, bgPaint)
    }

    private fun drawBorder(canvas: Canvas) {
        paint.color = borderColor
        paint.strokeWidth = borderWidth

        path.reset()
        val width = width.toFloat()
        val height = height.toFloat()
        // The stroke is centred on the path, so insetting by half its width keeps all of it inside
        // the view: a 4px border spans 0 to 4.
        val inset = borderWidth / 2f

        rectF.set(inset, inset, width - inset, height - inset)

        if (useUniformRadius) {
            path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
        } else {
            drawRoundedRectPath(rectF, path)
        }

        // 显式绘制边框Path
        canvas.drawPath(path, paint)
    }

    private fun drawRoundedRectPath(rect: RectF, path: Path) {
        // Each radius is capped at half the shorter side so that corners cannot overlap; in a 100
        // x 40 rect a radius of 30 becomes 20.
        val maxRadius = min(rect.width(), rect.height()) / 2f
        val tl = min(topLeftRadius, maxRadius)
        val tr = min(topRightRadius, maxRadius)
        val bl = min(bottomLeftRadius, maxRadius)
        val br = min(bottomRightRadius, maxRadius)

        // Traces clockwise from the end of the top-left corner. Each corner is a quadratic curve
        // whose control point is the rectangle corner, so a zero radius gives a sharp corner. The
        // path is not reset here; callers reset it first.
        path.moveTo(rect.left + tl, rect.top)
        path.lineTo(rect.right - tr, rect.top)
        path.quadTo(rect.right, rect.top, rect.right, rect.top + tr)
        path.lineTo(rect.right, rect.bottom - br)
        path.quadTo(rect.right, rect.bottom, rect.right - br, rect.bottom)
        path.lineTo(rect.left + bl, rect.bottom)
        path.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - bl)
        path.lineTo(rect.left, rect.top + tl)
        path.quadTo(rect.left, rect.top, rect.left + tl, rect.top)
        path.close()
    }

    // 子View裁剪
    override fun dispatchDraw(canvas: Canvas) {
        // Clips only when some rounding is set; with square corners the children draw unclipped.
        if (cornerRadius > 0f || !useUniformRadius) {
            val save = canvas.save()

            path.reset()
            val width = width.toFloat()
            val height = height.toFloat()
            val inset = if (borderWidth > 0) borderWidth / 2f else 0f

            rectF.set(inset, inset, width - inset, height - inset)

            if (useUniformRadius) {
                path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
            } else {
                drawRoundedRectPath(rectF, path)
            }

            canvas.clipPath(path)
            super.dispatchDraw(canvas)
            // Restoring drops the clip, so the border drawn after super.draw is not cut to this
            // shape.
            canvas.restoreToCount(save)
        } else {
            super.dispatchDraw(canvas)
        }
    }

    // 公共方法
    fun setBorderColor(color: Int) {
        this.borderColor = color
        invalidate()
    }

    fun setBorderWidth(width: Float) {
        this.borderWidth = width
        invalidate()
    }

    fun setCornerRadius(radius: Float) {
        this.cornerRadius = radius
        // Switches back to uniform mode, so the stored corner radii stop being used.
        this.useUniformRadius = true
        invalidate()
    }

    fun setCornerRadii(tl: Float, tr: Float, bl: Float, br: Float) {
        this.topLeftRadius = tl
        this.topRightRadius = tr
        this.bottomLeftRadius = bl
        this.bottomRightRadius = br
        // Per-corner mode is set even when all four are zero, which then draws square corners.
        this.useUniformRadius = false
        invalidate()
    }

    override fun setBackgroundColor(color: Int) {
        // Does not call super, so no View background is set; drawBackground paints the color only
        // inside the rounded shape, and Color.TRANSPARENT turns it off.
        this.backgroundColor = color
        invalidate()
    }
}
