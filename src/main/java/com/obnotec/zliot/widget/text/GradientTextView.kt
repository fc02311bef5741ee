/*
 * Draws the TextView's text itself, painting it with a LinearGradient shader instead of a solid
 * colour. The base text colour is set to transparent, and onDraw never calls the base onDraw; it
 * repaints the text with textPaint, which carries the gradient. updateShader builds the shader
 * from the current size and angle. It runs in onSizeChanged, lazily in onDraw, and again in every
 * colour or angle setter. Drawing takes one of three routes: a full single line, an ellipsized
 * single line, or a multi-line mode that copies line breaks and baselines from the TextView's own
 * Layout.
 */
package com.obnotec.zliot.widget.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.obnotec.zliot.R
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 渐变色文字 TextView，支持两色或三色渐变效果
 */
class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var startColor: Int = Color.parseColor("#192a76")
    private var endColor: Int = Color.parseColor("#4e8eff")
    /**
     * Null means a two-colour gradient; once set, the three-colour form is used until
     * setGradientColors(start, end) clears it.
     */
    private var middleColor: Int? = null
    /**
     * Fraction from 0 to 1 along the gradient line where the middle colour sits.
     */
    private var middleColorPosition: Float = 0.5f
    private var gradientAngle: Float = 135f // 渐变角度，默认 135度（右上到左下）

    /**
     * Null until a size is known, or after a setter runs while the view has no size; onDraw and
     * the setters check it.
     */
    private var shader: Shader? = null

    init {
        obtainAttributes(attrs)
        // Keeps the base text colour transparent, so the visible glyphs come only from textPaint.
        setTextColor(Color.TRANSPARENT)
    }

    private fun obtainAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.GradientTextView).apply {
            startColor = getColor(R.styleable.GradientTextView_startColor, startColor)
            endColor = getColor(R.styleable.GradientTextView_endColor, endColor)
            gradientAngle = getFloat(R.styleable.GradientTextView_gradientAngle, gradientAngle)

            // 读取中间颜色（如果未设置则为 null）
            val mid = getColor(R.styleable.GradientTextView_middleColor, -1)
            // -1 is the not-set marker, so middleColor stays null unless the attribute gives
            // another value.
            if (mid != -1) {
                middleColor = mid
            }
            middleColorPosition = getFloat(R.styleable.GradientTextView_middleColorPosition, 0.5f)

            recycle()
        }
    }

    // 复用的文字画笔
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // These are only starting values; onDraw copies the size, typeface and fake-bold flag from
        // the TextView on every draw.
        textSize = this@GradientTextView.textSize
        typeface = this@GradientTextView.typeface
        // LEFT alignment makes the x passed to drawText the left edge of the text, which
        // horizontalDrawX computes.
        textAlign = Paint.Align.LEFT
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader(w.toFloat(), h.toFloat())
    }

    private fun updateShader(width: Float, height: Float) {
        // 根据角度计算渐变方向
        val angleRad = Math.toRadians(gradientAngle.toDouble())
        val cx = width / 2f
        val cy = height / 2f
        val cosA = cos(angleRad).toFloat()
        val sinA = sin(angleRad).toFloat()
        // Half the diagonal puts both ends on a circle that encloses the view, so the colour range
        // covers every corner at any angle. For 200 x 100 at 0 degrees, the half-diagonal is about
        // 111.8, giving x0 = -11.8 and x1 = 211.8 at y = 50. At 135 degrees, cos is negative and
        // sin is positive, so the start is top-right and the end is bottom-left.
        val diagonal = sqrt(width * width + height * height) / 2f

        val x0 = cx - cosA * diagonal
        val y0 = cy - sinA * diagonal
        val x1 = cx + cosA * diagonal
        val y1 = cy + sinA * diagonal

        // 构建渐变，支持中间色
        shader = if (middleColor != null) {
            // requireNotNull is needed because middleColor is a mutable property and cannot be
            // smart-cast; CLAMP repeats the end colours beyond the two points.
            LinearGradient(
                x0, y0, x1, y1,
                intArrayOf(startColor, requireNotNull(middleColor), endColor),
                floatArrayOf(0f, middleColorPosition, 1f),
                Shader.TileMode.CLAMP
            )
        } else {
            LinearGradient(
                x0, y0, x1, y1,
                startColor, endColor,
                Shader.TileMode.CLAMP
            )
        }

        // 同步到复用 paint
        textPaint.shader = shader
    }

    override fun onDraw(canvas: Canvas) {
        // 使用复用的 textPaint 来绘制
        val text = this.text ?: return

        // 如果没有文本则不绘制任何内容
        if (text.isEmpty()) return

        // 确保 paint 同步当前文本样式（处理 style 改变）
        textPaint.textSize = this.textSize
        textPaint.typeface = this.typeface
        // The fake-bold flag is read from the base paint, so a bold style applied without a bold
        // typeface still shows.
        textPaint.isFakeBoldText = this.paint.isFakeBoldText

        // 确保 shader 已准备好（以防 onSizeChanged 尚未产生 shader）
        if (shader == null && width > 0 && height > 0) {
            // Covers a draw that happens before onSizeChanged, or after a setter dropped the
            // shader while the view had no size.
            updateShader(width.toFloat(), height.toFloat())
        }

        // Compound padding includes the space taken by compound drawables; with no width left,
        // nothing is drawn.
        val contentWidth = width - compoundPaddingLeft - compoundPaddingRight
        if (contentWidth <= 0) return

        // A maxLines of 0 or less is treated as unlimited, so only an explicit limit of one line
        // takes the single-line routes.
        val maxLines = if (this.maxLines > 0) this.maxLines else Int.MAX_VALUE

        if (maxLines == 1) {
            if (ellipsize != null) {
                drawEllipsizedSingleLine(canvas, text, contentWidth)
            } else {
                drawFullSingleLine(canvas, text, contentWidth)
            }
            return
        }

        drawMultiLineFromLayout(canvas, text)
    }

    /** 单行 + 省略号：用 [TextUtils.ellipsize] 截断后绘制。 */
    private fun drawEllipsizedSingleLine(canvas: Canvas, content: CharSequence, availableWidth: Int) {
        val el = ellipsize ?: return
        // Truncation is measured with the base TextView paint, which onDraw has kept at the same
        // size and typeface as textPaint; a null result draws nothing.
        val ellipsized = TextUtils.ellipsize(content, paint, availableWidth.toFloat(), el) ?: return
        val line = ellipsized.toString()
        val w = textPaint.measureText(line)
        val startX = horizontalDrawX(w, availableWidth)
        val baseline = singleLineBaseline()
        canvas.drawText(line, startX, baseline, textPaint)
    }

    /** 单行、不省略：整串一次测量 + 一次绘制。 */
    private fun drawFullSingleLine(canvas: Canvas, content: CharSequence, availableWidth: Int) {
        // The whole string is drawn on one baseline with no wrapping or truncation.
        val line = content.toString()
        val w = textPaint.measureText(line)
        val startX = horizontalDrawX(w, availableWidth)
        val baseline = singleLineBaseline()
        canvas.drawText(line, startX, baseline, textPaint)
    }

    /** 多行：按布局逐行绘制。 */
    private fun drawMultiLineFromLayout(canvas: Canvas, content: CharSequence) {
        // Depends on the Layout the TextView builds during measure; while it is null, nothing is
        // drawn.
        val layout = getLayout() ?: return
        // Use extended padding so measurement matches TextView (descent / line spacing).
        val paddingTop = extendedPaddingTop
        val availableWidth = width - compoundPaddingLeft - compoundPaddingRight
        val el = ellipsize

        for (line in 0 until layout.lineCount) {
            val lineStart = layout.getLineStart(line)
            // getLineVisibleEnd leaves out trailing whitespace, so a line holding only spaces or a
            // line break gives an empty range and is skipped.
            val lineEnd = layout.getLineVisibleEnd(line)
            if (lineStart >= lineEnd) continue

            var lineSequence: CharSequence = content.subSequence(lineStart, lineEnd)
            if (el != null) {
                // Each line is shortened on its own, so every line wider than availableWidth gets
                // its own ellipsis; a null result skips the line.
                lineSequence = TextUtils.ellipsize(lineSequence, paint, availableWidth.toFloat(), el) ?: continue
            }

            val text = lineSequence.toString()
            val w = textPaint.measureText(text)
            val startX = horizontalDrawX(w, availableWidth)
            // Layout baselines are relative to the text area, so adding the top padding maps them
            // to view coordinates.
            val baseline = paddingTop + layout.getLineBaseline(line).toFloat()
            canvas.drawText(text, startX, baseline, textPaint)
        }
    }

    private fun horizontalDrawX(textWidth: Float, availableWidth: Int): Float {
        // getAbsoluteGravity turns START and END into LEFT and RIGHT for the current layout
        // direction; anything other than centre or right falls back to the left edge.
        val hGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK
        return when (hGravity) {
            // For example, left padding 10, available width 200 and text width 80 give x = 10 + 60
            // = 70.
            Gravity.CENTER_HORIZONTAL -> compoundPaddingLeft + (availableWidth - textWidth) / 2f
            Gravity.RIGHT -> (width - compoundPaddingRight - textWidth)
            else -> compoundPaddingLeft.toFloat()
        }
    }

    /** 根据 [Paint.fontMetrics] 和垂直 gravity 计算单行基线。 */
    private fun singleLineBaseline(): Float {
        val fm = textPaint.fontMetrics
        val contentHeight = (height - compoundPaddingTop - compoundPaddingBottom).toFloat()
        // fm.top is negative (above the baseline), so bottom minus top is the full glyph box
        // height, and subtracting fm.top moves from the box top down to the baseline.
        val textBlockHeight = (fm.bottom - fm.top)
        val topY = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            // For example, a 100 px content height, zero padding and a 30 px box give topY = 35
            // and a baseline of 35 - fm.top.
            Gravity.CENTER_VERTICAL, Gravity.CENTER -> compoundPaddingTop + (contentHeight - textBlockHeight) / 2f
            Gravity.BOTTOM -> compoundPaddingTop + contentHeight - textBlockHeight
            else -> compoundPaddingTop.toFloat()
        }
        return topY - fm.top
    }

    /**
     * 设置起始颜色
     */
    fun setStartColor(color: Int) {
        // With no size yet, the shader is dropped and rebuilt lazily in onDraw once width and
        // height are positive.
        startColor = color
        // 保持 middleColor 不变，重建 shader（保持尺寸一致）
        if (width > 0 && height > 0) updateShader(width.toFloat(), height.toFloat()) else shader = null
        // 同步到 textPaint（可能为 null）
        textPaint.shader = shader
        invalidate()
    }

    /**
     * 设置结束颜色
     */
    fun setEndColor(color: Int) {
        endColor = color
        if (width > 0 && height > 0) updateShader(width.toFloat(), height.toFloat()) else shader = null
        textPaint.shader = shader
        invalidate()
    }

    /**
     * 设置渐变角度
     * @param angle 角度，0 为从左到右，90 为从上到下
     */
    fun setGradientAngle(angle: Float) {
        gradientAngle = angle
        if (width > 0 && height > 0) updateShader(width.toFloat(), height.toFloat()) else shader = null
        textPaint.shader = shader
        invalidate()
    }

    /**
     * 同时设置起始和结束颜色
     */
    fun setGradientColors(start: Int, end: Int) {
        startColor = start
        endColor = end
        // Clearing middleColor returns to two-colour mode.
        middleColor = null
        if (width > 0 && height > 0) updateShader(width.toFloat(), height.toFloat()) else shader = null
        textPaint.shader = shader
        invalidate()
    }

    /**
     * 设置三色渐变（起始、中间、结束）
     */
    fun setGradientColors(start: Int, mid: Int, end: Int, position: Float = 0.5f) {
        startColor = start
        middleColor = mid
        endColor = end
        // position goes straight to LinearGradient as the middle colour stop.
        middleColorPosition = position
        if (width > 0 && height > 0) updateShader(width.toFloat(), height.toFloat()) else shader = null
        textPaint.shader = shader
        invalidate()
    }
}
