/*
 * Shows a speed-VIP option with a price and a check icon that toggles on tap. Tapping the toggle
 * row flips isChecked, redraws the icon and then passes the new value to the listener. setChecked
 * redraws without notifying anyone. The checked icon is tinted with a color resource, and the
 * unchecked icon has its tint removed.
 */
package com.obnotec.zliot.ui.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obnotec.zliot.R

class SpeedVipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    private val rootView: LinearLayout
    private val tvTitle: TextView
    private val ivIcon: ImageView
    private val tvExplain: TextView
    private val llToggle: LinearLayout
    private val tvPrice: TextView
    private val ivChecked: ImageView
    
    private var isChecked: Boolean = false
    private var onCheckedChangeListener: ((Boolean) -> Unit)? = null
    
    init {
        orientation = VERTICAL
        // Lets children draw outside this view's bounds and padding.
        clipChildren = false
        clipToPadding = false
        
        val view = LayoutInflater.from(context).inflate(R.layout.view_speed_vip, this, true)
        rootView = view.findViewById(R.id.rootSpeedVip)
        tvTitle = view.findViewById(R.id.tvSpeedVipTitle)
        ivIcon = view.findViewById(R.id.ivSpeedVipIcon)
        tvExplain = view.findViewById(R.id.tvSpeedVipExplain)
        llToggle = view.findViewById(R.id.llSpeedVipToggle)
        tvPrice = view.findViewById(R.id.tvSpeedVipPrice)
        ivChecked = view.findViewById(R.id.ivSpeedVipChecked)
        
        // 设置点击事件
        llToggle.setOnClickListener {
            isChecked = !isChecked
            updateCheckedState()
            // The listener runs after the icon is redrawn, so isCheckedState already returns the
            // new value inside it.
            onCheckedChangeListener?.invoke(isChecked)
        }
    }
    
    /**
     * 设置价格
     */
    fun setPrice(price: Double) {
        // Always shows two decimals using the default locale, so 12.5 appears as ¥12.50元.
        tvPrice.text = "¥${String.format("%.2f", price)}元"
    }
    
    /**
     * 设置选中状态
     */
    fun setChecked(checked: Boolean) {
        isChecked = checked
        updateCheckedState()
    }
    
    /**
     * 获取选中状态
     */
    fun isCheckedState(): Boolean {
        return isChecked
    }
    
    /**
     * 更新选中状态UI
     */
    private fun updateCheckedState() {
        if (isChecked) {
            ivChecked.setImageResource(R.mipmap.ic_seep_up_checked)
            ivChecked.setColorFilter(resources.getColor(R.color.speed_vip_title))
        } else {
            ivChecked.setImageResource(R.mipmap.ic_seed_un_checked)
            // Clears the tint set for the checked state so the unchecked image keeps its own
            // colors.
            ivChecked.colorFilter = null
        }
    }
    
    /**
     * 设置选中状态变化监听器
     */
    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        this.onCheckedChangeListener = listener
    }
}
