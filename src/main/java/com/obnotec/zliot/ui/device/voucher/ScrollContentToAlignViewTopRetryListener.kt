/*
 * Second stage of anchor alignment. It waits for the anchor's own next layout change, removes
 * itself so it fires only once, then schedules the timed scroll passes with the settings it was
 * given.
 */
package com.obnotec.zliot.ui.device.voucher

import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * Registered on the anchor only when the anchor had not yet finished layout when the scroll view
 * laid out.
 */
class ScrollContentToAlignViewTopRetryListener(
    private val retryDelaysMs: LongArray,
    private val anchor: View,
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
        v.removeOnLayoutChangeListener(this)
        VoucherCenterFragment.scrollContentToAlignViewTopSchedulePasses(
            retryDelaysMs,
            anchor,
            fragment,
            isRouteScroll,
            scrollView,
            minStepPx,
            onAligned
        )
    }
}
