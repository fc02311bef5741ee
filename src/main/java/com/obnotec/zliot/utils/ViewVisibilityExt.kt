/*
 * Helpers that animate visibility changes and keep scrolled content steady. setVisibleAnimated
 * hands attached, laid-out views with a ViewGroup parent to runWithVisibilityTransition, fades
 * views whose parent is not a ViewGroup, and switches unlaid views at once. The ScrollView helpers
 * find an enclosing scroll container, test viewport overlap, and scroll once before the next draw
 * so a view keeps its earlier screen Y.
 */
package com.obnotec.zliot.utils

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

/**
 * 可见性过渡动画的默认时长（毫秒）。
 */
const val DEFAULT_VISIBILITY_TRANSITION_MS = 220L

/**
 * 将可见性改为 [visible] 时，是否会与当前 [visibility] 不一致（即是否应走过渡再改）。
 */
fun View.willChangeVisibility(visible: Boolean, gone: Boolean = true): Boolean {
    val target = when {
        visible -> View.VISIBLE
        gone -> View.GONE
        else -> View.INVISIBLE
    }
    // Uses the same mapping as setVisibleAnimated, so visible=false with gone=false compares
    // against INVISIBLE.
    return visibility != target
}

/**
 * 在 [block] 前对当前 [ViewGroup] 使用 [TransitionManager.beginDelayedTransition]，用于父布局内子 View 进出场的**重排**动画。
 *
 * - 仅当布局已 [isLaidOut]、已 [isAttachedToWindow] 且 [animate] 为 true 时启用，否则直接执行 [block]。
 * - [excludeTargets] 及其子 View 不参与过渡。
 * - 随后在 [block] 内修改 [View.setVisibility] 等才会参与过渡。
 */
fun ViewGroup.runWithVisibilityTransition(
    durationMs: Long = DEFAULT_VISIBILITY_TRANSITION_MS,
    animate: Boolean = true,
    excludeTargets: List<View> = emptyList(),
    block: () -> Unit
) {
    if (animate && isLaidOut() && isAttachedToWindow()) {
        TransitionManager.beginDelayedTransition(
            this,
            AutoTransition().apply {
                duration = durationMs
                excludeTargets.forEach { target ->
                    excludeTarget(target, true)
                    excludeChildren(target, true)
                }
            }
        )
    }
    // Visibility changes made inside block after beginDelayedTransition are what the transition
    // captures.
    block()
}

/**
 * 带过渡地切换 [View] 的可见性。
 *
 * - 父容器为 [ViewGroup] 且本 View 已布局、已 attach 时，通过 [runWithVisibilityTransition] 修改可见性；
 * - 否则若已 attach 且已布局，以 alpha 渐变显示或隐藏（动画结束才设置目标可见性）；
 * - 其余情况直接设置可见性。
 *
 * @param visible 目标 [View.VISIBLE]
 * @param gone 为 false 时不可见状态为 [View.INVISIBLE]；默认 [View.GONE]
 */
fun View.setVisibleAnimated(
    visible: Boolean,
    durationMs: Long = DEFAULT_VISIBILITY_TRANSITION_MS,
    gone: Boolean = true
) {
    val target = when {
        visible -> View.VISIBLE
        gone -> View.GONE
        else -> View.INVISIBLE
    }
    // This is a no-op when the view is already at the target, so no transition or fade starts.
    if (visibility == target) return
    val parentVg = parent as? ViewGroup
    if (parentVg != null && isLaidOut() && isAttachedToWindow()) {
        parentVg.runWithVisibilityTransition(
            durationMs = durationMs,
            block = { visibility = target }
        )
        return
    }
    if (!isAttachedToWindow() || !isLaidOut()) {
        animate().cancel()
        alpha = 1f
        visibility = target
        return
    }
    // Cancelling first stops an earlier fade whose end action would otherwise overwrite the new
    // visibility.
    animate().cancel()
    if (visible) {
        alpha = 0f
        visibility = View.VISIBLE
        animate()
            .alpha(1f)
            .setDuration(durationMs)
            .withEndAction { alpha = 1f }
            .start()
    } else {
        // INVISIBLE：可恢复，不释放布局；GONE：释放占位
        animate()
            .alpha(0f)
            .setDuration(durationMs)
            .withEndAction {
                // Visibility changes only when the fade ends, and alpha then returns to 1 so a
                // later show is not left transparent.
                visibility = target
                alpha = 1f
            }
            .start()
    }
}

/** 沿父链向上查找第一个 [ScrollView]；不含自身 */
fun View.findParentScrollView(): ScrollView? {
    var parentView = parent
    // The loop ends when the parent is no longer a View, which happens at the top of the
    // hierarchy.
    while (parentView is View) {
        if (parentView is ScrollView) return parentView
        parentView = parentView.parent
    }
    return null
}

/**
 * 在下一次绘制树前，若 [view] 在屏幕上的 Y 与 [screenYBefore] 不一致，用 [ScrollView.scrollBy] 纵向校正，
 * 使 [view] 在布局变化后保持原屏幕位置。
 */
fun ScrollView.keepViewScreenYAfterLayout(view: View, screenYBefore: Int) {
    if (!view.isAttachedToWindow || !viewTreeObserver.isAlive) return
    viewTreeObserver.addOnPreDrawListener(
        object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself on its first call, so the correction runs once per
                // call of this function.
                val obs = viewTreeObserver
                if (obs.isAlive) {
                    obs.removeOnPreDrawListener(this)
                }
                if (!view.isAttachedToWindow) return true
                val lp = IntArray(2)
                view.getLocationOnScreen(lp)
                // For example, a recorded Y of 300 and a current Y of 420 give a delta of 120, and
                // scrollBy(0, 120) moves the content up by 120 so the view is back at 300.
                // Returning true lets the frame draw.
                val delta = lp[1] - screenYBefore
                if (delta != 0) {
                    scrollBy(0, delta)
                }
                return true
            }
        }
    )
}

/** 子 [view] 是否有任意面积在本 [scrollView] 的视口内 */
fun View.isPartiallyVisibleIn(scrollView: ScrollView): Boolean {
    if (!isShown || !isLaidOut() || !scrollView.isLaidOut()) return false
    val vLoc = IntArray(2)
    val sLoc = IntArray(2)
    getLocationOnScreen(vLoc)
    scrollView.getLocationOnScreen(sLoc)
    val vTop = vLoc[1]
    val vBottom = vTop + height
    val sTop = sLoc[1]
    val sBottom = sTop + scrollView.height
    // The comparisons are strict: a viewport spanning 100 to 600 and a view from 580 to 620
    // overlap, but a view starting exactly at 600 does not.
    return vBottom > sTop && vTop < sBottom
}
