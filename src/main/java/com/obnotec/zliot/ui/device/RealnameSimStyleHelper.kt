/*
 * Styles SIM card views by real-name state: the icon mask, a glow drawn by the icon's parent
 * ShadowLayout, overlay stacking, the badge and white labels. The object holds no state, so
 * callers pass isDone on each call.
 */
package com.obnotec.zliot.ui.device

import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import net.orandja.shadowlayout.ShadowLayout

/**
 * 实名页卡片样式统一处理：
 * 所有 SIM 相关元素的"已实名/未实名"状态颜色统一由此类管理。
 */
object RealnameSimStyleHelper {

    /** SIM 图标外层投影半径 */
    private const val SIM_GLOW_RADIUS = 12f

    /** 设置 SIM 图标：按已实名/未实名状态应用卡面遮罩 */
    fun applySimIcon(icon: ImageView, isDone: Boolean) {
        RealnameSimIconMask.applyTo(icon, isDone)
    }

    /** 投影域内增强已实名/未实名发光（由当前 isDone 决定） */
    fun applySimIconShadow(icon: ImageView, isDone: Boolean) {
        // Clearing elevation and outline shadow colors (which exist only from API 28) keeps the
        // platform shadow from stacking under the ShadowLayout glow.
        icon.elevation = 0f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            icon.outlineAmbientShadowColor = Color.TRANSPARENT
            icon.outlineSpotShadowColor = Color.TRANSPARENT
        }
        // The glow is applied only when the icon's direct parent is a ShadowLayout; otherwise the
        // method returns after clearing elevation.
        val shadowHost = icon.parent as? ShadowLayout ?: return
        shadowHost.shadow_color = ContextCompat.getColor(
            icon.context,
            if (isDone) R.color.shadow_sim_blue_glow else R.color.shadow_sim_grey_glow,
        )
        shadowHost.shadow_radius = SIM_GLOW_RADIUS
        // Zero shifts keep the glow centred on the icon.
        shadowHost.shadow_x_shift = 0f
        shadowHost.shadow_y_shift = 0f
    }

    /** 将 SIM 相关悬浮元素抬至图标发光层之上 */
    fun applySimOverlayZOrder(vararg overlays: View?) {
        val list = overlays.filterNotNull()
        // An all-null or empty call returns before reading resources from the first view.
        if (list.isEmpty()) return
        val zParent = list.first().resources.getDimension(R.dimen.dp_8)
        // This puts overlays above the icon, which applySimIconShadow leaves at elevation 0.
        list.forEach { it.elevation = zParent }
    }

    /** 设置已实名徽章图标 */
    fun applyCertifiedBadge(badge: ImageView, isDone: Boolean) {
        badge.visibility = View.VISIBLE
        // The badge is always made visible; only its image depends on isDone.
        badge.setImageResource(if (isDone) R.mipmap.ic_device_home_realdone else R.mipmap.ic_device_home_realdone_un)
    }

    /** 设置 SIM 序号标签文本（如：卡1、卡2） */
    fun applySimNumLabel(label: TextView, cardIndex: Int) {
        // cardIndex is used as given, so 2 gives "卡2".
        label.text = "卡$cardIndex"
        label.setTextColor(ContextCompat.getColor(label.context, R.color.sim_status_white))
    }

    /** 设置 SIM 状态文本颜色 */
    fun applyStatusText(status: TextView) {
        status.setTextColor(ContextCompat.getColor(status.context, R.color.sim_status_white))
    }
}
