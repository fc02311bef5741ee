/*
 * Builds a horizontal menu row from an inflated binding holding an icon, a name, a tips marker, an
 * arrow and a divider, and forces its height to the 343:50 ratio of its width. The constructor
 * reads the XML attributes once to set up the children, and the public setters and getters change
 * them afterwards. Clicks anywhere on the row go through one listener set in init, which calls
 * whatever callback setOnMenuClickListener last stored.
 */
package com.obnotec.zliot.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.ViewMyMenuItemBinding
import kotlin.math.roundToInt

/**
 * 我的页自定义菜单项：图标 + 名称 + 右箭头 + 分隔线
 * 高度按设计稿 343x50 的宽高比随宽度计算
 */
class MyMenuItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: ViewMyMenuItemBinding

    /**
     * Stays null until setOnMenuClickListener runs, so a click before then does nothing.
     */
    private var onMenuClickListener: (() -> Unit)? = null

    companion object {
        // 设计稿基准尺寸
        private const val DESIGN_WIDTH = 343
        private const val DESIGN_HEIGHT = 50
    }

    init {
        orientation = HORIZONTAL
        binding = ViewMyMenuItemBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        attrs?.let {
            // An icon of 0 means the attribute is absent, so the layout's own image stays, and a
            // missing name keeps the layout text. Arrow and divider default to visible. The tips
            // marker has no attribute and keeps its layout visibility.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.MyMenuItemView)
            val iconRes = typedArray.getResourceId(R.styleable.MyMenuItemView_myIcon, 0)
            val menuName = typedArray.getString(R.styleable.MyMenuItemView_myName)
            val showArrow = typedArray.getBoolean(R.styleable.MyMenuItemView_myShowArrow, true)
            val showDivider = typedArray.getBoolean(R.styleable.MyMenuItemView_myShowDivider, true)

            if (iconRes != 0) binding.menuIcon.setImageResource(iconRes)
            menuName?.let { binding.menuName.text = it }
            binding.menuArrow.visibility = if (showArrow) VISIBLE else GONE
            binding.menuDivider.visibility = if (showDivider) VISIBLE else GONE
            typedArray.recycle()
        }

        setOnClickListener { onMenuClickListener?.invoke() }
    }

    /**
     * 宽度已知时按设计稿 343x50 的宽高比强制测量高度
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // An UNSPECIFIED mode or a zero width gives no base for the ratio, so the parent's height
        // spec is passed on unchanged.
        if (widthMode != MeasureSpec.UNSPECIFIED && width > 0) {
            // Example: width 686 gives 686*50/343 = 100. Width 1000 gives 145.77, which rounds to
            // 146. Width 1 rounds to 0 and is raised to 1.
            val height = (width * DESIGN_HEIGHT / DESIGN_WIDTH.toFloat()).roundToInt().coerceAtLeast(1)
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setIcon(resId: Int) {
        binding.menuIcon.setImageResource(resId)
    }

    fun getIconView(): ImageView = binding.menuIcon

    fun setName(name: String) {
        binding.menuName.text = name
    }

    fun getNameView(): TextView = binding.menuName

    fun setTipsVisible(visible: Boolean) {
        binding.menuTips.visibility = if (visible) VISIBLE else GONE
    }

    fun getTipsView(): View = binding.menuTips

    fun setArrowVisible(visible: Boolean) {
        binding.menuArrow.visibility = if (visible) VISIBLE else GONE
    }

    fun setDividerVisible(visible: Boolean) {
        binding.menuDivider.visibility = if (visible) VISIBLE else GONE
    }

    fun getDividerView(): View = binding.menuDivider

    fun setOnMenuClickListener(listener: () -> Unit) {
        onMenuClickListener = listener
    }
}
