/*
 * Builds two kinds of dialog from inflated layouts: a centred text dialog with confirm and cancel
 * buttons, and a bottom action sheet with one row per option. Both use CommonDialogStyle and close
 * when the user touches outside. Each one sizes and places its window through DialogWindowUi after
 * show().
 */
package com.obnotec.zliot.ui.mycenter.supervip

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi

internal object SuperVipMyInterestPopup {

    /**
     * Width fraction passed to DialogWindowUi.applyCenterWidthFraction for the text dialog.
     */
    const val POPUP_WIDTH_FRACTION = 0.728f

    fun showText(
        context: Context,
        inflater: LayoutInflater,
        title: String = context.getString(R.string.super_vip_popup_title),
        message: CharSequence,
        tips: CharSequence? = null,
        confirmText: String = context.getString(R.string.confirm),
        cancelText: String = context.getString(R.string.cancel),
        onConfirm: () -> Unit,
        onCancel: (() -> Unit)? = null
    ) {
        val view = inflater.inflate(R.layout.dialog_super_vip_text_popup, null, false)
        view.findViewById<TextView>(R.id.tvTitle).text = title
        view.findViewById<TextView>(R.id.tvMessage).text = message
        view.findViewById<TextView>(R.id.tvTips).apply {
            // A null, empty or whitespace-only tips value hides the tips row completely, so it
            // takes no space.
            if (tips.isNullOrBlank()) visibility = View.GONE
            else {
                visibility = View.VISIBLE
                text = tips
            }
        }
        view.findViewById<TextView>(R.id.btnConfirm).text = confirmText
        view.findViewById<TextView>(R.id.btnCancel).text = cancelText

        val dialog = Dialog(context, R.style.CommonDialogStyle)
        // The callback runs before the dismiss. Touching outside the dialog closes it without
        // calling onConfirm or onCancel.
        view.findViewById<View>(R.id.btnConfirm).setOnClickListener {
            onConfirm()
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.btnCancel).setOnClickListener {
            // onCancel is optional. When it is null, the cancel button only closes the dialog.
            onCancel?.invoke()
            dialog.dismiss()
        }

        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        DialogWindowUi.applyCenterWidthFraction(dialog, POPUP_WIDTH_FRACTION)
    }

    fun showDeviceActionSheet(
        context: Context,
        inflater: LayoutInflater,
        title: String,
        options: List<String>,
        onSelect: (Int) -> Unit
    ) {
        // With no options, no dialog is built and onSelect is never called.
        if (options.isEmpty()) return
        val view = inflater.inflate(R.layout.dialog_super_vip_device_action_sheet, null, false)
        view.findViewById<TextView>(R.id.tvTitle).text = title

        val itemsLayout = view.findViewById<LinearLayout>(R.id.layoutItems)
        val dialog = Dialog(context, R.style.CommonDialogStyle)

        // Rows are inflated against itemsLayout for their layout params but are not attached until
        // addView. The divider is hidden only on the last row, so three options show dividers
        // under rows 0 and 1.
        options.forEachIndexed { index, text ->
            val itemView = inflater.inflate(R.layout.item_device_switch, itemsLayout, false)
            itemView.findViewById<TextView>(R.id.device_name).text = text
            itemView.findViewById<View>(R.id.item_divider).visibility =
                if (index == options.lastIndex) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.device_name).setOnClickListener {
                // The index passed back is the option's position in the options list. The sheet
                // then closes.
                onSelect(index)
                dialog.dismiss()
            }
            itemsLayout.addView(itemView)
        }

        // The cancel button and touches outside both close the sheet without calling onSelect.
        view.findViewById<View>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        DialogWindowUi.applyBottom(dialog, dimAmount = 0.6f)
    }
}
