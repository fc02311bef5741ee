/*
 * Keeps process-wide state for one recovery flow. put stores the nav payload, config and reorder
 * snapshot together. Two weak activity references remember the payment screen that started the
 * flow and the payment screen stacked beneath it, so neither activity is kept alive. clear resets
 * the data and the source reference but leaves the stacked reference. Only
 * finishStackedUnderPaymentActivity or clearStackedUnderPaymentActivityIfMatch resets the stacked
 * reference.
 */
package com.obnotec.zliot.ui.payment.failurerecovery

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * 付款失败挽回流程的会话状态（配置、导航数据、重新下单快照及相关页面引用）。
 */
object PaymentFailureRecoverySession {
    @Volatile
    var config: PaymentFailureRecoveryConfig? = null

    @Volatile
    var nav: PaymentFailureNavPayload? = null

    @Volatile
    var reorderSnapshot: PaymentFailureReorderSnapshot? = null

    /** 从哪个页面触发失败弹窗/挽回流（用于流程完成后结束该 Activity）。 */
    @Volatile
    private var sourcePaymentActivityRef: WeakReference<Activity>? = null

    /**
     * 压在当前页面下方的原付款页，由 [finishStackedUnderPaymentActivity] 结束。
     */
    @Volatile
    private var stackedUnderPaymentActivityRef: WeakReference<Activity>? = null

    fun put(
        nav: PaymentFailureNavPayload,
        config: PaymentFailureRecoveryConfig,
        reorderSnapshot: PaymentFailureReorderSnapshot?,
    ) {
        this.nav = nav
        this.config = config
        this.reorderSnapshot = reorderSnapshot
    }

    fun rememberSourcePaymentActivity(activity: Activity?) {
        sourcePaymentActivityRef = activity?.let { WeakReference(it) }
    }

    fun finishRememberedSourcePaymentActivity() {
        val activity = sourcePaymentActivityRef?.get()
        // Skips finish when the activity was already collected, is finishing or is destroyed. The
        // reference is dropped in every case, so a second call does nothing.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            activity.finish()
        }
        sourcePaymentActivityRef = null
    }

    fun rememberStackedUnderPaymentActivity(activity: Activity?) {
        stackedUnderPaymentActivityRef = activity?.let { WeakReference(it) }
    }

    fun finishStackedUnderPaymentActivity() {
        val activity = stackedUnderPaymentActivityRef?.get()
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            activity.finish()
        }
        stackedUnderPaymentActivityRef = null
    }

    fun clearStackedUnderPaymentActivityIfMatch(activity: Activity) {
        // The identity check clears the entry only when this exact instance is the one remembered.
        // A different activity leaves the stored reference in place.
        if (stackedUnderPaymentActivityRef?.get() === activity) {
            stackedUnderPaymentActivityRef = null
        }
    }

    fun clear() {
        nav = null
        config = null
        reorderSnapshot = null
        sourcePaymentActivityRef = null
    }
}
