package com.obnotec.zliot.widget.layout

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

/**
 * 可限制最大高度的 [androidx.recyclerview.widget.RecyclerView]。
 */
class MyMaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var maxHeightPx: Int = 0

    fun setMaxHeightPx(maxHeight: Int) {
        // Negative values become 0, which removes the cap.
        maxHeightPx = max(0, maxHeight)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val capped = maxHeightPx
        // A cap of 0 means no limit. A positive cap replaces the parent's height spec with AT_MOST
        // cap only when the parent allows more, so an EXACTLY 300 parent with cap 500 keeps 300.
        val heightSpec = if (capped > 0 &&
            (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ||
                MeasureSpec.getSize(heightMeasureSpec) > capped)
        ) {
            MeasureSpec.makeMeasureSpec(capped, MeasureSpec.AT_MOST)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
