package com.obnotec.zliot.widget.layout

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import kotlin.math.max

/**
 * 可限制最大高度的 [androidx.core.widget.NestedScrollView]。
 */
class MyMaxHeightNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private var maxHeightPx: Int = 0

    fun setMaxHeightPx(maxHeight: Int) {
        // Negative values become 0, which removes the cap.
        maxHeightPx = max(0, maxHeight)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val capped = maxHeightPx
        // A cap of 0 means no limit. A positive cap limits the height to AT_MOST cap, but a parent
        // limit at or below the cap is kept, so an EXACTLY 300 parent with cap 500 allows 300.
        val parentMode = MeasureSpec.getMode(heightMeasureSpec)
        val parentSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightSpec = if (capped > 0) {
            if (parentMode != MeasureSpec.UNSPECIFIED && parentSize <= capped) {
                heightMeasureSpec
            } else {
                MeasureSpec.makeMeasureSpec(capped, MeasureSpec.AT_MOST)
            }
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
