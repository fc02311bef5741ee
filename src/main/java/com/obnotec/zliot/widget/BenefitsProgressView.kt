/*
 * Draws a thin rounded progress bar with evenly spaced target dots on top of it. Callers set
 * progressPercent to fill the bar, energyThresholds to place the dots and activeEnergy to decide
 * which dots light up. Each setter invalidates, so onDraw repaints from the current values.
 * sectionType picks both the fill gradient and the lit dot colour, which keeps the bar and the
 * dots in one palette. Dot lighting compares only activeEnergy with each threshold and never reads
 * progressPercent, so the fill and the dots change independently.
 */
package com.obnotec.zliot.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * 福利入口进度条。
 *
 * 进度比例由业务层写入 [progressPercent]，取值 0~100 表示百分比，默认 0%。
 * 按 [energyThresholds] 均匀绘制目标圆点，[activeEnergy] 达到阈值的圆点高亮。
 */
class BenefitsProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** 分区类型，用于不同高亮颜色（2、3 为特殊配色，其余为默认蓝色） */
    var sectionType: Int = 1
        set(value) {
            field = value
            invalidate()
        }

    /** 当前积分，用于判断哪些目标节点已点亮 */
    var activeEnergy: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /** 积分节点列表，用于绘制高亮点 */
    var energyThresholds: List<Int> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, com.obnotec.zliot.R.color.uni_border_color_2)
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val targetPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val targetBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = ContextCompat.getColor(context, com.obnotec.zliot.R.color.white)
    }
    /**
     * These rectangles are reused on every draw, so onDraw allocates none.
     */
    private val barRect = RectF()
    private val progressRect = RectF()
    /** 0~100（表示百分比），超出范围时截断 */
    var progressPercent: Float = 0f
        set(value) {
            // Example: 150 is stored as 100 and -5 as 0, so this setter never passes an
            // out-of-range value to onDraw.
            field = value.coerceIn(0f, PERCENT_FULL)
            invalidate()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is fixed to dp_8 whatever the height spec says. The width takes the spec size
        // as it is, so with wrap_content the view fills the space the parent offers.
        val height = resources.getDimensionPixelSize(com.obnotec.zliot.R.dimen.dp_8)
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn before the view has a width.
        if (width <= 0) return

        val barHeight = resources.getDimension(com.obnotec.zliot.R.dimen.dp_2)
        // Centres the dp_2 track vertically inside the dp_8 view.
        val top = (height - barHeight) / 2f
        val bottom = top + barHeight
        val radius = resources.getDimension(com.obnotec.zliot.R.dimen.dp_5)

        barRect.set(0f, top, width.toFloat(), bottom)
        canvas.drawRoundRect(barRect, radius, radius, trackPaint)

        // Example: a width of 300 px and progressPercent 40 give a 120 px fill. At 0 the fill is
        // skipped.
        val progressWidth = width * progressPercent.coerceIn(0f, PERCENT_FULL) / PERCENT_FULL
        if (progressWidth > 0f) {
            progressRect.set(0f, top, progressWidth, bottom)
            // The gradient spans only the filled width, so its full colour range shows at any
            // percent. The shader is cleared afterwards so the paint does not keep a stale
            // gradient.
            progressPaint.shader = createProgressGradient(progressWidth)
            canvas.drawRoundRect(progressRect, radius, radius, progressPaint)
            progressPaint.shader = null
        }

        // 绘制目标
        if (energyThresholds.isNotEmpty()) {
            val targetRadius = resources.getDimension(com.obnotec.zliot.R.dimen.dp_4)
            val borderWidth = resources.getDimension(com.obnotec.zliot.R.dimen.dp_2)
            val innerRadius = targetRadius - borderWidth
            targetBorderPaint.strokeWidth = borderWidth
            
            val targetCount = energyThresholds.size
            energyThresholds.forEachIndexed { index, threshold ->
                // 计算位置：均匀分布
                val x = (width * (index + 1)).toFloat() / targetCount - targetRadius
                val y = height / 2f
                // A dot lights once activeEnergy reaches its threshold, and an equal value counts.
                val isLit = activeEnergy >= threshold
                val color = if (isLit) {
                    progressColor()
                } else {
                    ContextCompat.getColor(context, com.obnotec.zliot.R.color.uni_border_color_3)
                }
                targetPaint.color = color
                // 绘制填充圆
                canvas.drawCircle(x, y, innerRadius, targetPaint)
                // 绘制边框
                canvas.drawCircle(x, y, targetRadius - borderWidth / 2f, targetBorderPaint)
            }
        }
    }

    private fun createProgressGradient(width: Float): LinearGradient {
        val colors = when (sectionType) {
            3 -> intArrayOf(
                ContextCompat.getColor(context, com.obnotec.zliot.R.color.warning_20),
                ContextCompat.getColor(context, com.obnotec.zliot.R.color.orange_ffd0)
            )
            2 -> intArrayOf(
                ContextCompat.getColor(context, com.obnotec.zliot.R.color.orange_20),
                ContextCompat.getColor(context, com.obnotec.zliot.R.color.orange)
            )
            else -> intArrayOf(
                ContextCompat.getColor(context, com.obnotec.zliot.R.color.primary_20),
                ContextCompat.getColor(context, com.obnotec.zliot.R.color.blue_2672ff)
            )
        }
        // The gradient runs horizontally from x 0 to the fill width. CLAMP holds the end colours
        // beyond that range.
        return LinearGradient(0f, 0f, width, 0f, colors[0], colors[1], Shader.TileMode.CLAMP)
    }

    private fun progressColor(): Int {
        // Uses the same sectionType cases as the gradient so that lit dots match the bar's
        // palette. The value 1 and any unknown value fall through to blue.
        return when (sectionType) {
            2 ->
                ContextCompat.getColor(context, com.obnotec.zliot.R.color.orange)
            3 ->
                ContextCompat.getColor(context, com.obnotec.zliot.R.color.warning)
            else -> ContextCompat.getColor(context, com.obnotec.zliot.R.color.blue_2672ff)
        }
    }

    companion object {
        /** 进度比例 0~100，即百分比，≥ 100 按写满处理 */
        private const val PERCENT_FULL: Float = 100f
    }
}
