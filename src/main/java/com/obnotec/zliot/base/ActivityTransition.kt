/*
 * Four helpers pass enter and exit animation resource pairs to Activity.overridePendingTransition.
 * Each affects only the transition already pending, so call it right after startActivity or
 * finish.
 */
package com.obnotec.zliot.base

import android.app.Activity
import com.obnotec.zliot.R

/**
 * Activity 转场动画封装：提供统一的打开/关闭效果。
 *
 * - 打开页面：默认“自右向左”滑入
 * - 关闭页面：默认“自左向右”滑出
 */
object ActivityTransition {
    /** 应用打开页面动画：右入左出 */
    fun applySlideOpen(activity: Activity) {
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /** 应用关闭页面动画：左入右出 */
    fun applySlideClose(activity: Activity) {
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /** 淡入/淡出 */
    fun applyFade(activity: Activity) {
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /** 无动画 */
    fun applyNone(activity: Activity) {
        // Zero for both resource ids turns off both the entering and the exiting animation.
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(0, 0)
    }
}
