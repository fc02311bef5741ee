/*
 * Aligns one RecyclerView item with the top of the fragment's scroll content after the list lays
 * out, then removes itself so it acts on a single pass.
 */
package com.obnotec.zliot.ui.device.voucher

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

class ScrollToRecyclerViewItemTopListener(
    private val recyclerView: RecyclerView,
    private val index: Int,
    private val fragment: VoucherCenterFragment,
    private val onAligned: () -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 在布局完成后滚动到指定位置，并取消注册。
     */
    override fun onGlobalLayout() {
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Gives null when the item at index is not bound to a view, for example when it is
        // off-screen; then nothing scrolls and onAligned is never called.
        val holder = recyclerView.findViewHolderForAdapterPosition(index)
        if (holder != null) {
            fragment.scrollContentToAlignViewTop(holder.itemView, onAligned)
        }
    }
}
