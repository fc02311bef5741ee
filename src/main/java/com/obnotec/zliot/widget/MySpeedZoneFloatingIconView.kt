/*
 * Runs looping decorative animations on six floating icons and a label inside a layout scaled up
 * by 1.2 with child clipping off, so motion can spill past its bounds. Starting is driven from
 * attach and from this view becoming visible, and waits for a layout pass when needed; stopping is
 * driven from detach and from hiding. The animators list and animationsStarted flag are the shared
 * state: start adds animators only while the flag is false, and stop cancels them, empties the
 * list, clears the flag and resets the views.
 */
package com.obnotec.zliot.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obnotec.zliot.R

class MySpeedZoneFloatingIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val ivSpeedZoneFloat1: ImageView
    private val ivSpeedZoneFloat2: ImageView
    private val ivSpeedZoneFloat3: ImageView
    private val ivSpeedZoneFloat4: ImageView
    private val ivSpeedZoneFloat5: ImageView
    private val ivSpeedZoneFloat6: ImageView
    private val tvSpeedZoneFloatingLabel: TextView

    private val animators = mutableListOf<Animator>()
    private var animationsStarted = false

    init {
        clipChildren = false
        clipToPadding = false
        scaleX = ROOT_SCALE
        scaleY = ROOT_SCALE
        LayoutInflater.from(context).inflate(R.layout.view_speed_zone_floating_icon, this, true)
        ivSpeedZoneFloat1 = findViewById(R.id.ivSpeedZoneFloat1)
        ivSpeedZoneFloat2 = findViewById(R.id.ivSpeedZoneFloat2)
        ivSpeedZoneFloat3 = findViewById(R.id.ivSpeedZoneFloat3)
        ivSpeedZoneFloat4 = findViewById(R.id.ivSpeedZoneFloat4)
        ivSpeedZoneFloat5 = findViewById(R.id.ivSpeedZoneFloat5)
        ivSpeedZoneFloat6 = findViewById(R.id.ivSpeedZoneFloat6)
        tvSpeedZoneFloatingLabel = findViewById(R.id.tvSpeedZoneFloatingLabel)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scheduleStartAnimations()
    }

    override fun onDetachedFromWindow() {
        stopAnimations()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This callback also fires for ancestor visibility changes; only this view's own
        // visibility starts or stops the loops.
        if (changedView != this) return
        if (visibility == VISIBLE) {
            scheduleStartAnimations()
        } else {
            stopAnimations()
        }
    }

    /**
     * Amplitudes are derived from child sizes, so starting is deferred until a size exists, either
     * now or through a one-shot layout listener.
     */
    private fun scheduleStartAnimations() {
        if (visibility != VISIBLE) return
        if (width > 0 && height > 0) {
            startAnimationsIfNeeded()
            return
        }
        if (isLaidOut && !isLayoutRequested) {
            startAnimationsIfNeeded()
            return
        }
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                removeOnLayoutChangeListener(this)
                startAnimationsIfNeeded()
            }
        })
    }

    private fun startAnimationsIfNeeded() {
        if (visibility != VISIBLE || animationsStarted) return
        // Every animator scales its motion by view size; with an unmeasured first icon nothing
        // starts and the flag stays false, so a later call can try again.
        if (ivSpeedZoneFloat1.width == 0) return
        animationsStarted = true

        // Alternating 2000 and 3000 ms durations keep neighbouring icons out of step.
        animators.add(swayAnimator(ivSpeedZoneFloat1, DURATION_SWAY_SHORT))
        animators.add(swayAnimator(ivSpeedZoneFloat2, DURATION_SWAY_LONG))
        animators.add(swayAnimator(ivSpeedZoneFloat3, DURATION_SWAY_SHORT))
        animators.add(swayAnimator(ivSpeedZoneFloat4, DURATION_SWAY_LONG))
        animators.add(swayAnimator(ivSpeedZoneFloat5, DURATION_SWAY_SHORT))
        animators.add(icon6Animator(ivSpeedZoneFloat6))
        animators.add(buttonScaleAnimator(tvSpeedZoneFloatingLabel))

        animators.forEach { it.start() }
    }

    /**
     * Swings between opposite corners: a 50x40 icon moves from (-2, 1.6) to (2, -1.6) pixels while
     * rotating from -10° to 10°, then reverses forever with ease-in-out timing.
     */
    private fun swayAnimator(view: View, durationMs: Long): Animator {
        val tx = view.width.toFloat()
        val ty = view.height.toFloat()
        return ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -tx * 0.04f, tx * 0.04f),
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, ty * 0.04f, -ty * 0.04f),
            PropertyValuesHolder.ofFloat(View.ROTATION, -10f, 10f)
        ).apply {
            duration = durationMs
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    /**
     * Unlike the sway, the range is lopsided and has no rotation: for a 50x50 icon X goes from -1
     * to 3 and Y from 1 to -3, so it drifts mostly up and to the right over 1600 ms.
     */
    private fun icon6Animator(view: View): Animator {
        val tx = view.width.toFloat()
        val ty = view.height.toFloat()
        return ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -tx * 0.02f, tx * 0.06f),
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, ty * 0.02f, -ty * 0.06f)
        ).apply {
            duration = DURATION_ICON6
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    private fun buttonScaleAnimator(view: View): Animator {
        // The pivot sits at the center so the label grows evenly on all sides; a 100 px wide label
        // reaches 106 px, 3 px past each edge.
        view.pivotX = view.width / 2f
        view.pivotY = view.height / 2f
        return ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, BUTTON_SCALE),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, BUTTON_SCALE)
        ).apply {
            duration = DURATION_BUTTON
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    private fun stopAnimations() {
        // Cancel leaves each property at its current frame, so the views are reset below; clearing
        // the list means the next start builds new animators from current sizes.
        animators.forEach { it.cancel() }
        animators.clear()
        animationsStarted = false
        resetAnimatedViews(ivSpeedZoneFloat1, ivSpeedZoneFloat2, ivSpeedZoneFloat3, ivSpeedZoneFloat4, ivSpeedZoneFloat5, ivSpeedZoneFloat6)
        // The label is scaled as well as moved, so its scale is reset along with translation and
        // rotation.
        tvSpeedZoneFloatingLabel.apply {
            translationX = 0f
            translationY = 0f
            rotation = 0f
            scaleX = 1f
            scaleY = 1f
        }
    }

    private fun resetAnimatedViews(vararg views: View) {
        views.forEach { view ->
            view.translationX = 0f
            view.translationY = 0f
            view.rotation = 0f
        }
    }

    companion object {
        /**
         * Applied to the whole view in init, around its default center pivot.
         */
        private const val ROOT_SCALE = 1.2f
        private const val DURATION_SWAY_SHORT = 2000L
        private const val DURATION_SWAY_LONG = 3000L
        private const val DURATION_ICON6 = 1600L
        private const val DURATION_BUTTON = 1000L
        private const val BUTTON_SCALE = 1.06f
    }
}
