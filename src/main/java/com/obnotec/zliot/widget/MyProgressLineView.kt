/*
 * Draws a rounded progress bar whose filled part is anchored to the right edge and grows leftward,
 * with an optional percentage label just above it. The track, fill and label are plain child views
 * created in init. onMeasure stacks the label height, a dp_2 gap and the bar height, and onLayout
 * sizes the fill from the stored percent. setProgress stores the capped value, recolours the fill
 * and label, requests layout and moves the label at once. Placing the label needs the track's
 * laid-out width, so while that width is zero a one-shot layout listener retries later.
 */
package com.obnotec.zliot.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obnotec.zliot.R
import com.obnotec.zliot.ui.device.mypackage.PackageItemTextUi

import kotlin.math.roundToInt

/**
 * 圆角进度条：进度从右向左填充，百分比文字位于进度条上方并随进度移动
 */
class MyProgressLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Capped value set by setProgress and read by both onLayout and updatePercentPosition.
     */
    private var percent: Double = 0.0
    private var showPercentage: Boolean = true
    private var barHeight: Int = 0
    /**
     * True while a retry listener is registered, so repeated calls before the first layout add
     * only one listener.
     */
    private var positionListenerPending: Boolean = false

    private val progressTrack: View
    private val progressFill: View
    private val percentText: TextView

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MyProgressLineView, defStyleAttr, 0)
        barHeight = a.getDimensionPixelSize(
            R.styleable.MyProgressLineView_myProgressHeight,
            resources.getDimensionPixelSize(R.dimen.dp_8)
        )
        showPercentage = a.getBoolean(R.styleable.MyProgressLineView_myShowPercentage, true)
        a.recycle()

        // Half the bar height as corner radius gives the track and fill fully rounded ends; the
        // default dp_8 bar gets a dp_4 radius.
        val radius = barHeight / 2f
        progressTrack = View(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                barHeight,
                Gravity.BOTTOM
            )
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = radius
                setColor(ContextCompat.getColor(context, R.color.progress_line_track))
            }
        }
        addView(progressTrack)

        progressFill = View(context).apply {
            // Gravity END anchors the fill to the right edge, which is what makes it grow
            // leftward.
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                barHeight,
                Gravity.BOTTOM or Gravity.END
            )
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = radius
                setColor(ContextCompat.getColor(context, R.color.uni_color_primary))
            }
        }
        addView(progressFill)

        percentText = TextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_12))
            setTextColor(ContextCompat.getColor(context, R.color.uni_color_primary))
            visibility = if (showPercentage) VISIBLE else GONE
        }
        addView(percentText)
    }

    fun setProgress(percent: Double, disabled: Boolean = false) {
        this.percent = PackageItemTextUi.capPercent(percent)
        val fillColor = if (disabled) {
            ContextCompat.getColor(context, R.color.package_progress_disabled)
        } else {
            ContextCompat.getColor(context, R.color.uni_color_primary)
        }
        (progressFill.background as? GradientDrawable)?.setColor(fillColor)
        percentText.setTextColor(
            ContextCompat.getColor(
                context,
                if (disabled) R.color.package_item_disabled_text else R.color.uni_color_primary
            )
        )
        percentText.text = "${PackageItemTextUi.formatPercent(this.percent)}%"
        // requestLayout resizes the fill on the next pass, while the label is moved now using the
        // track's current width.
        requestLayout()
        updatePercentPosition()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec)
        var textHeight = 0
        if (showPercentage && percentText.visibility == VISIBLE) {
            percentText.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            // This dp_2 gap must match the one in onLayout, which recomputes the same offset to
            // put the bar below the label.
            textHeight = percentText.measuredHeight + resources.getDimensionPixelSize(R.dimen.dp_2)
        }
        val totalHeight = textHeight + barHeight
        progressTrack.measure(
            MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY)
        )
        // The fill only gets an upper bound here, because onLayout sets its real width.
        progressFill.measure(
            MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY)
        )
        setMeasuredDimension(availableWidth, totalHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val textHeight = if (showPercentage && percentText.visibility == VISIBLE) {
            percentText.measuredHeight + resources.getDimensionPixelSize(R.dimen.dp_2)
        } else {
            0
        }
        val barTop = textHeight
        val viewWidth = width

        progressTrack.layout(0, barTop, viewWidth, barTop + barHeight)

        // Example: a 300 px wide view at 40% gives a 120 px fill spanning x 180 to 300; zero or
        // negative percent gives no fill.
        val fillWidth = when {
            percent <= 0.0 -> 0
            else -> (viewWidth * percent / 100.0).roundToInt()
        }
        // A fill that rounds to zero width is hidden instead of being laid out empty.
        if (fillWidth <= 0) {
            progressFill.visibility = GONE
        } else {
            progressFill.visibility = VISIBLE
            val fillLeft = (viewWidth - fillWidth)
            progressFill.layout(fillLeft, barTop, viewWidth, barTop + barHeight)
        }

        // The label's x depends on the final width, so it is placed again after every layout.
        updatePercentPosition()
    }

    private fun updatePercentPosition() {
        if (percentText.visibility != VISIBLE) return
        val viewWidth = progressTrack.width
        if (viewWidth <= 0) {
            // Already laid out with zero width: nothing to position until the next layout pass
            if (!(isLaidOut && !isLayoutRequested) && !positionListenerPending) {
                positionListenerPending = true
                // The listener removes itself before retrying, so each registration runs once.
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        l: Int, t: Int, r: Int, b: Int,
                        oldL: Int, oldT: Int, oldR: Int, oldB: Int
                    ) {
                        removeOnLayoutChangeListener(this)
                        positionListenerPending = false
                        updatePercentPosition()
                    }
                })
            }
            return
        }
        val fillWidth = when {
            percent <= 0.0 -> 0
            else -> (viewWidth * percent / 100.0).roundToInt()
        }
        percentText.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val tw = percentText.measuredWidth
        val th = percentText.measuredHeight
        val barTop = progressTrack.top
        val fillLeft = viewWidth - fillWidth

        // Example with a 300 px track and a 30 px label: 40% puts the label's left at the fill
        // edge, 180. At 10% the fill is 30 px and left is 300 - 3 - 30 = 267, which keeps the
        // label near the right end for short fills. At 0% the label sits flush right.
        val left = when {
            percent <= 0.0 -> viewWidth - tw
            percent <= 15.0 -> (viewWidth - fillWidth * 0.1f - tw).toInt().coerceAtLeast(0)
            else -> fillLeft.coerceAtLeast(0)
        }
        // The label's bottom rests on the bar's top. With top clamped to zero, a label taller than
        // the space above the bar is laid out shorter, not above the view.
        val top = (barTop - th).coerceAtLeast(0)
        percentText.layout(left, top, left + tw, barTop)
    }
}
