/*
 * Adds a fixed gap in pixels below every item of a RecyclerView, the last item included.
 */
package com.obnotec.zliot.ui.mycenter.order

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表项之间的纵向间距（px），加在每一项的下方。
 */
class VerticalSpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
    }
}
