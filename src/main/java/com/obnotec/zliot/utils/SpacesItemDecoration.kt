/*
 * Adds a fixed gap between RecyclerView items by offsetting every item except the first on its
 * leading edge.
 */
package com.obnotec.zliot.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacesItemDecoration(
    private val spaceDp: Int,
    private val orientation: Int = VERTICAL
) : RecyclerView.ItemDecoration() {

    companion object {
        const val VERTICAL = 0
        const val HORIZONTAL = 1
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Position 0 and RecyclerView.NO_POSITION (-1) both fail the > 0 test, so neither gets an
        // offset.
        val position = parent.getChildAdapterPosition(view)
        val itemCount = state.itemCount
        // The dp value is converted to pixels on every call and truncated, e.g. 8 dp at density
        // 2.75 gives 22 px.
        val space = (spaceDp * parent.context.resources.displayMetrics.density).toInt()
        when (orientation) {
            // Any orientation value other than VERTICAL, not only HORIZONTAL, uses the left edge.
            VERTICAL -> if (position > 0) outRect.top = space
            else -> if (position > 0) outRect.left = space
        }
    }
}
