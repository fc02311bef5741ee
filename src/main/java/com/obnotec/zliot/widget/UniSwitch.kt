/*
 * Draws a pill-shaped on/off switch on a CompoundButton. The track and thumb sizes come from
 * dimension resources, picked by a size attribute. One value, thumbFraction, runs from 0 (off) to
 * 1 (on). It places the thumb and blends the track color between the off and on colors. setChecked
 * animates that value toward the new state, while setCheckedQuietly jumps straight to it. Calls to
 * setChecked made before init has finished are ignored through the ready flag.
 */
package com.obnotec.zliot.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R

/**
 * Unified toggle: rounded track with a round white thumb.
 */
class UniSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CompoundButton(context, attrs) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Drawn under the thumb, shifted down by thumbShadowDyPx, to give a drop shadow.
     */
    private val thumbShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x33000000 }
    private val trackRect = RectF()

    private val trackWidthPx: Int
    private val trackHeightPx: Int
    private val thumbDiameterPx: Int
    private val thumbInsetPx: Int
    private val thumbShadowDyPx: Float
    private val colorTrackOff: Int
    private val colorTrackOn: Int

    /**
     * 0 is off and 1 is on. Values in between occur only while an animation runs.
     */
    private var thumbFraction = 0f
    private var thumbAnimator: ValueAnimator? = null
    /**
     * Stays false while the superclass constructor runs, since that constructor may call
     * setChecked before these fields and resources exist.
     */
    private var ready = false

    /** When true, [toggle] is ignored so only [setChecked] changes the state. */
    var suppressUserToggle: Boolean = false

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.UniSwitch)
        // Any value other than 1, including the default 0, uses the regular dimensions.
        val sizeMode = ta.getInt(R.styleable.UniSwitch_uniSwitchSize, 0)
        ta.recycle()
        // Size mode 1 selects the compact dimensions
        val compact = sizeMode == 1
        trackWidthPx = resources.getDimensionPixelSize(
            if (compact) R.dimen.switch_uni_compact_track_width else R.dimen.switch_uni_track_width,
        )
        trackHeightPx = resources.getDimensionPixelSize(
            if (compact) R.dimen.switch_uni_compact_track_height else R.dimen.switch_uni_track_height,
        )
        thumbDiameterPx = resources.getDimensionPixelSize(
            if (compact) R.dimen.switch_uni_compact_thumb_size else R.dimen.switch_uni_thumb_size,
        )
        thumbInsetPx = resources.getDimensionPixelSize(
            if (compact) R.dimen.switch_uni_compact_padding else R.dimen.switch_uni_padding,
        )
        thumbShadowDyPx = resources.getDimension(
            if (compact) R.dimen.switch_uni_compact_thumb_shadow_dy else R.dimen.switch_uni_thumb_shadow_dy,
        )
        colorTrackOff = ContextCompat.getColor(context, R.color.switch_uni_track_off)
        colorTrackOn = ContextCompat.getColor(context, R.color.uni_color_primary)

        // Clears CompoundButton's default background, button drawable and padding, so only the
        // track and thumb from onDraw are shown.
        background = null
        buttonDrawable = null
        setPadding(0, 0, 0, 0)
        minWidth = 0
        minHeight = 0
        setMinimumWidth(trackWidthPx)
        setMinimumHeight(trackHeightPx)
        thumbPaint.color = ContextCompat.getColor(context, R.color.white)

        // Picks up any checked state that the superclass constructor already applied.
        thumbFraction = if (isChecked) 1f else 0f
        ready = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Prefers the track size, but an exact spec wins, and onDraw then scales the track to the
        // real width and height.
        setMeasuredDimension(
            resolveSize(trackWidthPx, widthMeasureSpec),
            resolveSize(trackHeightPx, heightMeasureSpec),
        )
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // A corner radius of half the height turns the track into a pill.
        val radius = h / 2f
        trackPaint.color = blendTrackColor(thumbFraction)
        trackRect.set(0f, 0f, w, h)
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint)

        // Thumb only (no halo behind / inside track)
        val tr = thumbDiameterPx / 2f
        // The thumb center travels between these two x positions. With width 50, inset 2 and
        // diameter 20, it runs from 12 to 38, so a fraction of 0.5 puts it at 25.
        val left = thumbInsetPx + tr
        val right = w - thumbInsetPx - tr
        val cx = left + (right - left) * thumbFraction
        canvas.drawCircle(cx, radius + thumbShadowDyPx, tr, thumbShadowPaint)
        canvas.drawCircle(cx, radius, tr, thumbPaint)
    }

    override fun toggle() {
        // performClick goes through toggle, so when this is true a tap leaves the state unchanged.
        if (suppressUserToggle) return
        super.toggle()
    }

    override fun setChecked(checked: Boolean) {
        // Read before super.setChecked, because that call updates isChecked.
        val changed = isChecked != checked
        super.setChecked(checked)
        if (!changed || !ready) return
        // Runs only for a real change after construction.
        animateThumbTo(if (checked) 1f else 0f)
    }

    /** Updates checked state and moves the thumb there at once, without animating. */
    fun setCheckedQuietly(checked: Boolean) {
        thumbAnimator?.cancel()
        // Calls the superclass directly, which skips the animating override. Checked-change
        // listeners still run as usual for CompoundButton.
        super.setChecked(checked)
        thumbFraction = if (checked) 1f else 0f
        invalidate()
    }

    private fun animateThumbTo(target: Float) {
        // Starts from the current fraction, so reversing partway through an animation continues
        // from where the thumb is now.
        thumbAnimator?.cancel()
        if (thumbFraction == target) {
            invalidate()
            return
        }
        thumbAnimator = ValueAnimator.ofFloat(thumbFraction, target).apply {
            duration = ANIM_DURATION_MS
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                thumbFraction = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    /**
     * Blends each ARGB channel linearly and truncates the result. For example, red going from 0 to
     * 200 at fraction 0.25 gives 50.
     */
    private fun blendTrackColor(fraction: Float): Int {
        if (fraction <= 0f) return colorTrackOff
        if (fraction >= 1f) return colorTrackOn
        val a0 = Color.alpha(colorTrackOff)
        val r0 = Color.red(colorTrackOff)
        val g0 = Color.green(colorTrackOff)
        val b0 = Color.blue(colorTrackOff)
        val a1 = Color.alpha(colorTrackOn)
        val r1 = Color.red(colorTrackOn)
        val g1 = Color.green(colorTrackOn)
        val b1 = Color.blue(colorTrackOn)
        return Color.argb(
            (a0 + (a1 - a0) * fraction).toInt(),
            (r0 + (r1 - r0) * fraction).toInt(),
            (g0 + (g1 - g0) * fraction).toInt(),
            (b0 + (b1 - b0) * fraction).toInt(),
        )
    }

    override fun onDetachedFromWindow() {
        // Stops animation updates once the view has left the window.
        thumbAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val ANIM_DURATION_MS = 200L
    }
}
