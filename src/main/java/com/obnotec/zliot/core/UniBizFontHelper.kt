/*
 * Sets one of four bundled fonts on a TextView, loading each from res/font on first use and
 * caching it in a field of this object for later calls.
 */
package com.obnotec.zliot.core

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.obnotec.zliot.R

/**
 * uni-biz 风格字体：d-din（主页版本号、购买须知同款）、device_name（设备中心名字/SN/单价）、number_bold（设备中心价格/余额等数字）、阿里妈妈数黑体（户主中心数字、添加设备编辑标题）。
 * 字体从 res/font 懒加载并缓存。
 */
object UniBizFontHelper {

    /**
     * Cached per process and loaded with the application context, so the cache holds no Activity.
     */
    private var dDin: Typeface? = null
    private var deviceName: Typeface? = null
    private var numberBold: Typeface? = null
    private var alimamaShuHeiTi: Typeface? = null

    enum class Family {
        D_DIN,           // d_din：主页版本号、购买须知同款
        DEVICE_NAME,     // device_name：设备中心名字/SN/单价
        NUMBER_BOLD,     // number_bold：设备中心价格/余额等数字
        ALIMAMA_SHUHEITI // 阿里妈妈数黑体：户主中心数字、添加设备编辑标题
    }

    /**
     * 为指定 TextView 设置 uni-biz 风格字体
     * @param view 目标 TextView
     * @param family 字体族
     * @param bold 是否同时加粗
     */
    fun apply(view: TextView, family: Family, bold: Boolean = false) {
        val context = view.context.applicationContext
        val typeface = when (family) {
            Family.D_DIN -> dDin ?: ResourcesCompat.getFont(context, R.font.d_din).also { dDin = it }
            Family.DEVICE_NAME -> deviceName ?: ResourcesCompat.getFont(context, R.font.device_name).also { deviceName = it }
            Family.NUMBER_BOLD -> numberBold ?: ResourcesCompat.getFont(context, R.font.number_bold).also { numberBold = it }
            Family.ALIMAMA_SHUHEITI -> alimamaShuHeiTi ?: ResourcesCompat.getFont(context, R.font.alimama_shuheiti_bold).also { alimamaShuHeiTi = it }
        }
        // Typeface.create derives a bold style from the cached face rather than loading a separate
        // bold file.
        view.typeface = if (bold) Typeface.create(typeface, Typeface.BOLD) else typeface
    }

    /**
     * 户主中心统计数字专用：关闭样式调整后用系统默认字体+默认字距，开启时用 d_din 粗体 + 负字距。
     */
    fun applyMyCenterStatNum(view: TextView, closeStyleAdjust: Boolean) {
        if (closeStyleAdjust) {
            // This branch resets both typeface and spacing, so a reused view does not keep the
            // d_din bold look.
            view.typeface = Typeface.DEFAULT
            view.letterSpacing = 0f
        } else {
            apply(view, Family.D_DIN, bold = true)
            // letterSpacing is in ems. At a 20sp text size, -0.02 tightens each character gap by
            // 0.4sp.
            view.letterSpacing = -0.02f
        }
    }
}
