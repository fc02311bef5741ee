/*
 * Shows icon-font glyphs as text: the typeface from IconFontHelper is applied once, at
 * construction, and the setters only change the text or its color.
 */
package com.obnotec.zliot.weiget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.obnotec.zliot.core.IconFontHelper

/**
 * 用于显示自定义字体图标的 TextView
 */
class IconTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // 设置字体
        IconFontHelper.getTypeface()?.let {
            // If no typeface is returned, the default font stays in place and the glyph codes are
            // drawn with it.
            typeface = it
        }
    }

    /**
     * 设置图标
     */
    fun setIcon(icon: IconFontHelper.Icon) {
        text = icon.char
    }

    /**
     * 设置图标颜色
     */
    fun setIconColor(color: Int) {
        setTextColor(color)
    }

    /**
     * 直接设置 Unicode 字符
     */
    fun setIconCode(code: String) {
        text = code
    }
}
