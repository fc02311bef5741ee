/*
 * Forwards the content scroll view's global-layout event to the fragment's dispatch-once routine.
 * It carries the shared executed flag and listener holder, so the action runs at most once.
 */
package com.obnotec.zliot.ui.device.voucher

import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import kotlin.jvm.internal.Ref

/**
 * runAfterContentLayout stores this instance in listener before registering it, which lets the
 * dispatcher unregister it on the first callback.
 */
class RunAfterContentLayoutListener(
    private val executed: Ref.BooleanRef,
    private val fragment: VoucherCenterFragment,
    private val listener: Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener?>,
    private val scrollView: NestedScrollView,
    private val action: () -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 在布局完成后分发回调，来源标记为 "globalLayout"。
     */
    override fun onGlobalLayout() {
        VoucherCenterFragment.runAfterContentLayoutDispatchOnce(
            executed,
            fragment,
            listener,
            scrollView,
            action,
            "globalLayout"
        )
    }
}
