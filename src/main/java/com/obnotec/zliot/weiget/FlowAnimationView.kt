/*
 * Draws a filled wave whose level follows a remaining percentage, clipped to a rounded rectangle.
 * setFlowState sets the fill level and picks a blue or an orange-red gradient. An infinite
 * ValueAnimator shifts the sine phase on each frame and invalidates. drawWave builds a closed path
 * from the wave line down to the bottom edge. The animation starts once the view has a size, in
 * onSizeChanged or on reattach, and stops on detach.
 */
package com.obnotec.zliot.weiget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import com.obnotec.zliot.R
import com.obnotec.zliot.utils.LogUtils
import kotlin.math.sin

class FlowAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "WaveView"

        // ─── Wave canvas constants (reference canvas width 480 CSS px, wave base Y 182 CSS px) ─────────────────────────
        private const val WAVE_PERIOD_DURATION = 6000L
        private const val UNI_CANVAS_CSS_WIDTH = 480f
        private const val UNI_WAVE_BASE_HEIGHT = 182f
        /**
         * Amplitude in dp; onSizeChanged multiplies it by density to get waveHeight in pixels.
         */
        private const val UNI_WAVE_AMPLITUDE_CSS_PX = 5f
        /**
         * Radians per dp of horizontal distance, applied after waveOffsetY converts x from pixels
         * to dp.
         */
        private const val UNI_WAVE_ANGULAR_FREQ = 0.05f
        /**
         * Sample spacing as a fraction of the width, so the wave is built from 24 segments
         * whatever the width is.
         */
        private const val UNI_WAVE_PIXEL_STEP = 1f / 24f
        private const val UNI_SLIDE_FRACTION = 10.5f / 20f
        /**
         * The phase runs from 0 to this many radians over each 6000 ms cycle, then restarts at 0.
         */
        private const val WAVE_PHASE_PER_CYCLE = 12.599999f
    }

    enum class FlowState {
        NORMAL, LOW
    }

    private var phase: Float = 0f
    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private var animator: ValueAnimator? = null
    private var viewWidth = 0
    private var viewHeight = 0
    private val wavePath = Path()
    private val rectF = RectF()

    /**
     * Fraction of the height filled from the bottom; setFlowState keeps it between 0.10 and 0.92.
     */
    private var fillRatio: Float = 0.5f
    private var waveHeight: Float = 5f
    private var density: Float = 1f
    private var flowState: FlowState = FlowState.NORMAL
    /**
     * Corner radius in pixels, read by the outline provider on every outline request.
     */
    private var cornerRadius: Float = resources.getDimension(R.dimen.dp_21)

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: android.graphics.Outline) {
                val radius = cornerRadius
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }

    private fun getWaveGradient(): LinearGradient {
        // The gradient starts at the wave baseline and ends at the bottom, so its top color always
        // sits at the current fill level; a new shader is built on each draw.
        val waveY = viewHeight * (1f - fillRatio)
        return when (flowState) {
            FlowState.LOW -> LinearGradient(
                0f, waveY, 0f, viewHeight.toFloat(),
                intArrayOf(Color.parseColor("#F6881E"), Color.parseColor("#EF3535")),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
            FlowState.NORMAL -> LinearGradient(
                0f, waveY, 0f, viewHeight.toFloat(),
                intArrayOf(Color.parseColor("#94E4FF"), Color.parseColor("#2372F5")),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        density = resources.displayMetrics.density
        rectF.set(0f, 0f, w.toFloat(), h.toFloat())
        waveHeight = UNI_WAVE_AMPLITUDE_CSS_PX * density
        // The rounded outline depends on the view size, so it has to be recomputed whenever the
        // size changes.
        invalidateOutline()
        LogUtils.d(TAG, "onSizeChanged: w=$w, h=$h, waveHeight=$waveHeight")
        // Restarts the animator for the new size; startAnimation cancels any running instance
        // first.
        startAnimation()
    }

    private fun startAnimation() {
        // No animation until the view has been measured, since drawing is skipped at zero size
        // anyway.
        if (viewWidth <= 0 || viewHeight <= 0) return
        stopAnimation()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = WAVE_PERIOD_DURATION
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                val t = it.animatedValue as Float
                phase = WAVE_PHASE_PER_CYCLE * t
                invalidate()
            }
        }
        animator?.start()
        LogUtils.d(TAG, "startAnimation: started")
    }

    private fun stopAnimation() {
        animator?.cancel()
        animator = null
    }

    fun setFlowState(remainRatio: Double, realnameState: Boolean) {
        val clamped = remainRatio.coerceIn(0.0, 100.0)
        // The percentage is clamped to 0..100 and then to 10..92, so 5 gives 0.10, 50 gives 0.50
        // and 100 gives 0.92.
        fillRatio = clamped.coerceIn(10.0, 92.0).toFloat() / 100f
        // Scales the percentage onto the 182 base height; 10 gives 18.2 (LOW when realnameState is
        // true) and 11 gives 20.02 (NORMAL), so LOW applies below about 10.99 percent.
        val waveBaseY = (UNI_WAVE_BASE_HEIGHT * clamped.toFloat() / 100f)
            .coerceIn(10f, 92f)
        val newState = if (realnameState && waveBaseY < 20f) {
            FlowState.LOW
        } else {
            FlowState.NORMAL
        }
        LogUtils.d(TAG, "setFlowState: remainRatio=$remainRatio, fillRatio=$fillRatio, realnameState=$realnameState, newState=$newState")
        if (newState != flowState) {
            flowState = newState
        }
        // Invalidates even when the state is unchanged, because the fill level may still have
        // moved.
        invalidate()
    }

    private fun waveOffsetY(xPx: Float): Float {
        // x is converted to dp so the wave has the same number of crests on screens of different
        // density, while the amplitude stays in pixels.
        val x = xPx / density
        return waveHeight * sin(UNI_WAVE_ANGULAR_FREQ * x + phase)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (viewWidth <= 0 || viewHeight <= 0) return
        drawWave(canvas)
    }

    private fun drawWave(canvas: Canvas) {
        wavePath.reset()
        wavePaint.shader = getWaveGradient()

        // Same y as the gradient's start point, viewHeight multiplied by 1 minus fillRatio.
        val baseLineY = viewHeight - viewHeight * fillRatio
        wavePath.moveTo(0f, baseLineY)
        val step = viewWidth * UNI_WAVE_PIXEL_STEP
        var x = 0f
        while (x < viewWidth) {
            wavePath.lineTo(x, baseLineY + waveOffsetY(x))
            x += step
        }
        // The loop stops before x reaches the width, so the right edge point is added explicitly.
        wavePath.lineTo(viewWidth.toFloat(), baseLineY + waveOffsetY(viewWidth.toFloat()))
        // Runs down the right edge, along the bottom and back up, so the area under the wave is
        // filled.
        wavePath.lineTo(viewWidth.toFloat(), viewHeight.toFloat())
        wavePath.lineTo(0f, viewHeight.toFloat())
        wavePath.close()
        canvas.drawPath(wavePath, wavePaint)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes only if a size is already known; otherwise onSizeChanged starts the animation
        // later.
        if (viewWidth > 0 && viewHeight > 0) startAnimation()
    }

}
