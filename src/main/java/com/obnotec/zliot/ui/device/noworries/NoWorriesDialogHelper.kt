/*
 * Builds the module's popup dialogs. Each create method inflates its own layout, sets the shared
 * title text view and passes the root to createCenterDialog. That wraps it in a styled Dialog that
 * closes on an outside touch and is sized to a fraction of the screen width, with a dim behind it.
 * The Dialog is returned unshown, so callers must call show.
 */
package com.obnotec.zliot.ui.device.noworries

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.DialogExchangeFailBinding
import com.obnotec.zliot.databinding.DialogExchangeInfoBinding
import com.obnotec.zliot.databinding.DialogNoWorriesLogisticsBinding
import com.obnotec.zliot.databinding.DialogRulesBinding
import com.obnotec.zliot.ui.dialog.DialogWindowUi

/**
 * 无忧设备模块多种弹窗的创建与内容绑定。
 */
object NoWorriesDialogHelper {

    /**
     * The dim amount is shared by all four dialogs; the width fractions go to
     * DialogWindowUi.applyCenterWidthFraction, with the logistics dialog widest at 0.88.
     */
    private const val DIM_AMOUNT = 0.49f
    private const val WIDTH_FRACTION_DEFAULT = 0.8f
    private const val WIDTH_FRACTION_LOGISTICS = 0.88f
    private const val WIDTH_FRACTION_EXCHANGE_INFO = 0.82f

    // ========== 兑换失败 ==========
    fun createExchangeFailDialog(context: Context): Dialog {
        val binding = DialogExchangeFailBinding.inflate(LayoutInflater.from(context))
        bindPopupTitle(binding.root, R.string.no_worries_exchange_fail_title)
        return createCenterDialog(context, binding.root, WIDTH_FRACTION_DEFAULT)
    }

    // ========== 换货信息 ==========
    fun createExchangeInfoDialog(context: Context): Dialog {
        val binding = DialogExchangeInfoBinding.inflate(LayoutInflater.from(context))
        bindPopupTitle(binding.root, R.string.no_worries_exchange_info_title)
        return createCenterDialog(context, binding.root, WIDTH_FRACTION_EXCHANGE_INFO)
    }

    // ========== 兑换规则 ==========
    fun createRulesDialog(context: Context): Dialog {
        val binding = DialogRulesBinding.inflate(LayoutInflater.from(context))
        bindPopupTitle(binding.root, R.string.no_worries_exchange_rules_title)
        return createCenterDialog(context, binding.root, WIDTH_FRACTION_DEFAULT)
    }

    // ========== 物流详情 ==========
    fun createLogisticsDialog(context: Context): Dialog {
        val binding = DialogNoWorriesLogisticsBinding.inflate(LayoutInflater.from(context))
        bindPopupTitle(binding.root, R.string.no_worries_logistics_title)
        return createCenterDialog(context, binding.root, WIDTH_FRACTION_LOGISTICS)
    }

    private fun bindPopupTitle(root: View, @StringRes titleRes: Int) {
        // Every layout passed here must contain a TextView with id tv_my_popup_title.
        root.findViewById<TextView>(R.id.tv_my_popup_title).setText(titleRes)
    }

    private fun createCenterDialog(
        context: Context,
        contentView: View,
        widthFraction: Float
    ): Dialog {
        return Dialog(context, R.style.CommonDialogStyle).apply {
            // Touching outside the window cancels the dialog, so callers should expect dismissal
            // without a button press.
            setCanceledOnTouchOutside(true)
            setContentView(contentView)
            // Sizing runs after setContentView, inside apply, so the returned Dialog is already
            // configured.
            DialogWindowUi.applyCenterWidthFraction(this, widthFraction, dimAmount = DIM_AMOUNT)
        }
    }
}
