/*
 * Gives a view an endless scale pulse and stores the animator in a view tag, so a later call can
 * find it and stop it. Starting always stops first, so repeated calls never stack animators.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

/**
 * 开通按钮轻微缩放。
 */
object SuperVipPayButtonUi {
    private const val PAY_BUTTON_SCALE_MAX = 1.04f
    private const val PAY_BUTTON_ANIM_DURATION_MS = 1200L
    /**
     * Tag key under which the running animator is stored on the view and found again.
     */
    private val PAY_BUTTON_ANIM_TAG = "super_vip_pay_button_anim".hashCode()

    fun startPayButtonPulse(payButton: View) {
        stopPayButtonPulse(payButton)
        // Runs after the pending layout pass, so width and height are set for the centre pivot. A
        // view that is detached before the runnable runs gets no animator.
        payButton.post {
            if (!payButton.isAttachedToWindow) return@post
            payButton.pivotX = payButton.width / 2f
            payButton.pivotY = payButton.height / 2f
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                payButton,
                PropertyValuesHolder.ofFloat(
                    View.SCALE_X, 1f, PAY_BUTTON_SCALE_MAX
                ),
                PropertyValuesHolder.ofFloat(
                    View.SCALE_Y, 1f, PAY_BUTTON_SCALE_MAX
                )
            ).apply {
                duration = PAY_BUTTON_ANIM_DURATION_MS
                interpolator = AccelerateDecelerateInterpolator()
                // Grows from 1 to 1.04 over 1200 ms and shrinks back in the same time, so each
                // full pulse lasts 2400 ms.
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            payButton.setTag(PAY_BUTTON_ANIM_TAG, animator)
            animator.start()
        }
    }

    /**
     * Safe to call when no pulse is running. It cancels the stored animator and any
     * ViewPropertyAnimator, clears the tag, and sets the scale back to 1 so the button is not left
     * enlarged.
     */
    fun stopPayButtonPulse(payButton: View) {
        (payButton.getTag(PAY_BUTTON_ANIM_TAG) as? ObjectAnimator)?.cancel()
        payButton.setTag(PAY_BUTTON_ANIM_TAG, null)
        payButton.animate().cancel()
        payButton.scaleX = 1f
        payButton.scaleY = 1f
    }
}
