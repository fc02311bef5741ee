package com.obnotec.zliot.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obnotec.zliot.utils.StatusBarHeightUtil

/**
 * 高度等于系统状态栏高度的占位 View，用于沉浸式页面顶部。
 */
class AutoStatusBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            getStatusBarHeight(context)
        )
    }

    companion object {
        fun getStatusBarHeight(context: Context): Int = StatusBarHeightUtil.getStatusBarHeightPx(context)
    }
}
