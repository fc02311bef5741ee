/*
 * Defers a one-shot callback until the view it is attached to finishes a layout, then queues it on
 * the content view's message queue.
 */
package com.obnotec.zliot.ui.device.voucher

import android.view.View
import android.widget.LinearLayout

/** 布局完成一次后取消监听，再通过 `content.post` 执行 `onReady`。 */
class PrepareRechargeTabOnLayoutListener(
    private val content: LinearLayout,
    private val onReady: () -> Unit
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
        // Posting lets onReady run after the current layout pass ends, not inside it.
        content.post(onReady)
    }
}
