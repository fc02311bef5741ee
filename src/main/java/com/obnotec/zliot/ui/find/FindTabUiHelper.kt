/*
 * Styles a category tab's label and its icon indicator as selected or unselected, either at once
 * or with a 200 ms transition. The animated path keeps its ValueAnimator in the label's tag, so
 * the next call can cancel it through cancelTabAnimations before starting another. Selected text
 * gets a LinearGradient shader on its paint and a white text colour, so the gradient colours the
 * glyphs. The shader needs a real width and height, so when the view has no size yet it is applied
 * after its first layout. Unselected state removes the shader and restores the grey colour.
 */
package com.obnotec.zliot.ui.find

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.core.IconFontHelper
import com.obnotec.zliot.weiget.IconTextView
import kotlin.math.cos
import kotlin.math.sin

/** 发现页分类 Tab 与图标指示器的共用样式（渐变 + 选中态）。 */
object FindTabUiHelper {

    private const val TAB_ANIM_DURATION_MS = 200L
    /**
     * In Android's y-down coordinates, cos 135° ≈ -0.707 and sin 135° ≈ 0.707. The gradient
     * therefore runs from startColor at the top-right to endColor at the bottom-left.
     */
    private const val GRADIENT_ANGLE = 135f

    /**
     * When animate is false, the tab jumps straight to its final state with no transition.
     */
    fun applyTabStyle(
        labelView: TextView,
        indicatorView: IconTextView,
        active: Boolean,
        animate: Boolean
    ) {
        if (animate) {
            applyTabStyleAnimated(labelView, indicatorView, active)
        } else {
            applyTabStyleImmediate(labelView, indicatorView, active)
        }
    }

    private fun applyTabStyleAnimated(
        labelView: TextView,
        indicatorView: IconTextView,
        active: Boolean
    ) {
        // The previous animator is cancelled first, which sets its cancelled flag. Without this,
        // its end action could overwrite the state being set here.
        cancelTabAnimations(labelView, indicatorView)

        val ctx = labelView.context
        val resources = ctx.resources
        val smallSize = resources.getDimension(R.dimen.sp_14)
        val largeSize = resources.getDimension(R.dimen.sp_18)
        val targetSize = if (active) largeSize else smallSize
        // The animation starts from the current size rather than a fixed one, so a reversal
        // partway through continues from where the text is.
        val currentSize = labelView.textSize

        // Colour and weight change at once; only the text size is animated.
        if (!active) {
            clearGradient(labelView)
            labelView.setTextColor(ContextCompat.getColor(ctx, R.color.uni_text_color_grey))
            labelView.setTypeface(null, Typeface.NORMAL)
        } else {
            labelView.setTypeface(null, Typeface.BOLD)
        }

        // The colours are resolved once here, not on every animation frame.
        val (startColor, endColor) = gradientColors(ctx)

        val anim = ValueAnimator.ofFloat(currentSize, targetSize).apply {
            duration = TAB_ANIM_DURATION_MS
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { va ->
                val value = va.animatedValue as Float
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
                // The shader is rebuilt on every frame from the view's current size, which can
                // change as the text grows. Frames where the view has zero size are skipped.
                if (active && labelView.width > 0 && labelView.height > 0) {
                    labelView.paint.shader = createGradientShader(
                        labelView.width.toFloat(),
                        labelView.height.toFloat(),
                        startColor,
                        endColor
                    )
                    labelView.setTextColor(Color.WHITE)
                    labelView.invalidate()
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                // Android calls onAnimationEnd after onAnimationCancel as well. This flag keeps a
                // cancelled run from applying its final state.
                private var cancelled = false

                override fun onAnimationEnd(animation: android.animation.Animator) {
                    labelView.setTag(null)
                    if (cancelled) return
                    if (active) {
                        applyGradientWhenLaidOut(labelView, startColor, endColor)
                    } else {
                        // For deselection, the final immediate pass makes the size exactly sp_14,
                        // hides the indicator and clears both shaders.
                        applyTabStyleImmediate(labelView, indicatorView, false)
                    }
                }

                override fun onAnimationCancel(animation: android.animation.Animator) {
                    cancelled = true
                    labelView.setTag(null)
                }
            })
        }
        // Storing the animator in the tag lets cancelTabAnimations find it. This replaces any
        // other tag on the label.
        labelView.setTag(anim)
        anim.start()

        animateIndicator(indicatorView, active, ctx)
    }

    /**
     * On selection the indicator fades in and grows from 0.85 to 1 scale. Its gradient is applied
     * only in the end action, once it is visible.
     */
    private fun animateIndicator(indicatorView: IconTextView, active: Boolean, ctx: Context) {
        indicatorView.animate().cancel()
        if (active) {
            indicatorView.setIcon(IconFontHelper.Icon.FAXIAN_TAB)
            setTextSizeSp(indicatorView, R.dimen.sp_13)
            indicatorView.visibility = View.VISIBLE
            indicatorView.alpha = 0f
            indicatorView.scaleX = 0.85f
            indicatorView.scaleY = 0.85f
            indicatorView.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(TAB_ANIM_DURATION_MS)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    val (start, end) = gradientColors(ctx)
                    applyGradientWhenLaidOut(indicatorView, start, end)
                }
                .start()
        } else {
            // On deselection the indicator shrinks and fades out. The end action then resets alpha
            // and scale to 1, so a later immediate select shows it at full size.
            indicatorView.animate()
                .alpha(0f)
                .scaleX(0.85f)
                .scaleY(0.85f)
                .setDuration(TAB_ANIM_DURATION_MS)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    indicatorView.visibility = View.GONE
                    indicatorView.alpha = 1f
                    indicatorView.scaleX = 1f
                    indicatorView.scaleY = 1f
                    clearGradient(indicatorView)
                }
                .start()
        }
    }

    /**
     * Callers use this directly, and the animated deselect calls it at the end of its run.
     */
    internal fun applyTabStyleImmediate(
        labelView: TextView,
        indicatorView: IconTextView,
        active: Boolean
    ) {
        // Cancelling here keeps a running transition from overriding this state later.
        cancelTabAnimations(labelView, indicatorView)
        val ctx = labelView.context
        if (!active) {
            clearGradient(labelView)
            labelView.setTextColor(ContextCompat.getColor(ctx, R.color.uni_text_color_grey))
            labelView.setTypeface(null, Typeface.NORMAL)
            setTextSizeSp(labelView, R.dimen.sp_14)
            indicatorView.visibility = View.GONE
            indicatorView.alpha = 1f
            indicatorView.scaleX = 1f
            indicatorView.scaleY = 1f
            clearGradient(indicatorView)
            return
        }

        labelView.setTypeface(null, Typeface.BOLD)
        setTextSizeSp(labelView, R.dimen.sp_18)
        indicatorView.visibility = View.VISIBLE
        indicatorView.alpha = 1f
        indicatorView.scaleX = 1f
        indicatorView.scaleY = 1f
        indicatorView.setIcon(IconFontHelper.Icon.FAXIAN_TAB)
        setTextSizeSp(indicatorView, R.dimen.sp_13)

        val (startColor, endColor) = gradientColors(ctx)
        applyGradientWhenLaidOut(labelView, startColor, endColor)
        applyGradientWhenLaidOut(indicatorView, startColor, endColor)
    }

    /**
     * The tag is cancelled only if it holds an Animator, but it is always cleared.
     */
    private fun cancelTabAnimations(labelView: TextView, indicatorView: IconTextView) {
        (labelView.tag as? android.animation.Animator)?.cancel()
        labelView.setTag(null)
        indicatorView.animate().cancel()
    }

    private fun gradientColors(ctx: Context): Pair<Int, Int> {
        val start = ContextCompat.getColor(ctx, R.color.blue_4262)
        val end = ContextCompat.getColor(ctx, R.color.find_tab_gradient_end)
        return start to end
    }

    private fun setTextSizeSp(textView: TextView, dimenRes: Int) {
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textView.resources.getDimension(dimenRes)
        )
    }

    /**
     * This overload takes the two colours separately and packs them into a Pair.
     */
    internal fun applyGradientWhenLaidOut(
        view: TextView,
        startColor: Int,
        endColor: Int
    ) {
        applyGradientWhenLaidOut(view, Pair(startColor, endColor))
    }

    private fun applyGradientWhenLaidOut(
        view: TextView,
        colors: Pair<Int, Int>
    ) {
        if (view.width > 0 && view.height > 0) {
            applyShader(view, colors.first, colors.second)
            return
        }
        // This branch is reached only when the size is zero, so applyShader leaves the view
        // unchanged and no layout listener is added.
        if (view.isLaidOut && !view.isLayoutRequested) {
            applyShader(view, colors.first, colors.second)
            return
        }
        // 尚未完成布局时，等首次布局后再设置渐变
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                // The listener removes itself, so the shader is built only on the first layout and
                // later resizes do not rebuild it. If that first layout still gives zero size,
                // applyShader does nothing.
                v.removeOnLayoutChangeListener(this)
                applyShader(view, colors.first, colors.second)
            }
        })
    }

    private fun applyShader(view: TextView, startColor: Int, endColor: Int) {
        val w = view.width
        val h = view.height
        // A zero-size view cannot hold a meaningful gradient, so it is left untouched.
        if (w <= 0 || h <= 0) return
        view.paint.shader = createGradientShader(w.toFloat(), h.toFloat(), startColor, endColor)
        // With a shader set, the paint colour supplies only alpha, so white keeps the gradient
        // fully opaque.
        view.setTextColor(Color.WHITE)
        view.invalidate()
    }

    private fun clearGradient(view: TextView) {
        view.paint.shader = null
    }

    /**
     * Example: width 100 and height 40 give a centre of (50, 20) and a length of about 53.85. The
     * start point is then about (88.1, -18.1) and the end about (11.9, 58.1).
     */
    private fun createGradientShader(
        width: Float,
        height: Float,
        startColor: Int,
        endColor: Int
    ): LinearGradient {
        val radians = Math.toRadians(GRADIENT_ANGLE.toDouble())
        val cx = width / 2f
        val cy = height / 2f
        val dx = cos(radians).toFloat()
        val dy = sin(radians).toFloat()
        // Half the diagonal is at least as long as any corner's projection onto the gradient
        // direction. So every pixel falls between the two end points, and CLAMP never applies
        // inside the view.
        val length = kotlin.math.sqrt((width * width + height * height).toDouble()).toFloat() / 2f
        return LinearGradient(
            cx - dx * length,
            cy - dy * length,
            cx + dx * length,
            cy + dy * length,
            startColor,
            endColor,
            Shader.TileMode.CLAMP
        )
    }
}
