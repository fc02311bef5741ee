/*
 * Context and Activity extensions that start or finish a screen and then apply an
 * ActivityTransition animation. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK added when the
 * intent lacks it. The animation runs only when the receiver is an Activity.
 */
@file:JvmName("ActivityTransitionKt")

package com.obnotec.zliot.base

import android.app.Activity
import android.content.Context

/**
 * 以右->左入场、左->右退场方式启动 Activity。
 * - 如果当前上下文不是 Activity（例如 Application/Service），会自动添加 NEW_TASK 标志以避免崩溃
 */
fun Context.startActivityWithSlide(intent: android.content.Intent) {
    val isActivityContext = this is android.app.Activity
    // The bit test leaves an intent that already carries NEW_TASK unchanged.
    if (!isActivityContext && (intent.flags and android.content.Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
    // The override follows startActivity because it only changes the transition already pending.
    if (isActivityContext) {
        ActivityTransition.applySlideOpen(this as Activity)
    }
}

/**
 * 结束当前页面并应用“左->右”退场动画。
 */
fun Activity.finishWithSlide() {
    // finish comes first so the close animation applies to this screen's pending exit.
    finish()
    ActivityTransition.applySlideClose(this)
}

/**
 * 启动 Activity 并应用淡入淡出动画。
 */
fun Context.startActivityWithFade(intent: android.content.Intent) {
    val isActivityContext = this is Activity
    if (!isActivityContext && (intent.flags and android.content.Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
    if (isActivityContext) {
        ActivityTransition.applyFade(this as Activity)
    }
}

/**
 * 结束当前页面并应用淡入淡出动画。
 */
fun Activity.finishWithFade() {
    finish()
    ActivityTransition.applyFade(this)
}
