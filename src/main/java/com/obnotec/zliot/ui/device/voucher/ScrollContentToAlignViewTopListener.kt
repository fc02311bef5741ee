/*
 * Starts anchor alignment once the scroll view has laid out. If the anchor is already measured and
 * has no pending layout, it schedules the timed scroll passes at once. Otherwise it registers a
 * retry listener on the anchor, which schedules them after the anchor's next layout. All settings
 * are passed on unchanged.
 */
package com.obnotec.zliot.ui.device.voucher

import android.view.View
import androidx.core.widget.NestedScrollView

/** 布局完成后，若目标 `View` 已完成布局则排定对齐滚动，否则等待其布局完成。 */
class ScrollContentToAlignViewTopListener(
    private val anchor: View,
    private val retryDelaysMs: LongArray,
    private val fragment: VoucherCenterFragment,
    private val isRouteScroll: Boolean,
    private val scrollView: NestedScrollView,
    private val minStepPx: Int,
    private val onAligned: () -> Unit
) : View.OnLayoutChangeListener {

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
        // Unregistered first, so later layouts of the scroll view never start alignment again.
        v.removeOnLayoutChangeListener(this)
        // isLaidOut alone is not enough: a pending layout request means the anchor's top may still
        // move, so measuring now could give a stale offset.
        if (anchor.isLaidOut && !anchor.isLayoutRequested) {
            VoucherCenterFragment.scrollContentToAlignViewTopSchedulePasses(
                retryDelaysMs,
                anchor,
                fragment,
                isRouteScroll,
                scrollView,
                minStepPx,
                onAligned
            )
        } else {
            anchor.addOnLayoutChangeListener(
                ScrollContentToAlignViewTopRetryListener(
                    retryDelaysMs,
                    anchor,
                    fragment,
                    isRouteScroll,
                    scrollView,
                    minStepPx,
                    onAligned
                )
            )
        }
    }
}
