/*
 * Draws one vertical dashed line down the centre of the view. The paint gets its stroke width and
 * dash pattern from dimension resources once, and the init block then sets its colour from the XML
 * attribute, falling back to a colour resource. onMeasure asks for a narrow fixed width but takes
 * the height from the parent, and onDraw strokes the full height at the horizontal centre.
 */
package com.obnotec.zliot.widget.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R

/**
 * 单根竖直虚线分割条
 */
class VerticalDashDividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.BUTT
        // coerceAtLeast keeps the stroke at least one pixel wide even if the dimension resolves
        // below 1 px.
        strokeWidth = resources.getDimension(R.dimen.dp_1).coerceAtLeast(1f)
        // 4dp dash with 4dp gap.
        val dash = resources.getDimension(R.dimen.dp_4)
        val gap = resources.getDimension(R.dimen.dp_4)
        // Phase 0 starts the pattern with a dash at y = 0.
        pathEffect = DashPathEffect(floatArrayOf(dash, gap), 0f)
    }

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalDashDividerView, defStyleAttr, 0)
        paint.color = ta.getColor(
            R.styleable.VerticalDashDividerView_myDashColor,
            ContextCompat.getColor(context, R.color.danger_ffc1)
        )
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = resources.getDimensionPixelSize(R.dimen.dp_2)
        // resolveSize keeps an EXACTLY width, caps the desired width at an AT_MOST limit, and uses
        // the desired width when the spec is unspecified.
        val resolvedWidth = resolveSize(desiredWidth, widthMeasureSpec)
        val defaultHeight = suggestedMinimumHeight
        // getDefaultSize returns the spec size for both AT_MOST and EXACTLY, so wrap_content fills
        // the height the parent offers.
        val resolvedHeight = getDefaultSize(defaultHeight, heightMeasureSpec)
        setMeasuredDimension(resolvedWidth, resolvedHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = width / 2f
        canvas.drawLine(x, 0f, x, height.toFloat(), paint)
    }
}
