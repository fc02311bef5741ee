/*
 * Shows a bottom-sheet dialog with a title, one wheel column of string options and cancel/confirm
 * actions, and reports the confirmed choice. The wheel counts from 1, so the starting index and
 * the confirmed value are each shifted by one and clamped into the list's range.
 */
package com.obnotec.zliot.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.obnotec.zliot.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.shawnlin.numberpicker.NumberPicker

/**
 * 底部弹出的 NumberPicker 单列选择器（包含标题与确定/取消）。
 */
object NumberPickerOptionBottomSheet {
    fun show(
        context: Context,
        title: String = "请选择",
        items: List<String>,
        selectedIndex: Int = 0,
        onDismiss: (() -> Unit)? = null,
        onSelected: (value: String, index: Int) -> Unit
    ) {
        // An empty list shows nothing, which also keeps the clamp ranges below from having an
        // upper bound of -1.
        if (items.isEmpty()) return

        val dialog = BottomSheetDialog(context)
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_number_picker_option, null, false)
        dialog.setContentView(contentView)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnDismissListener { onDismiss?.invoke() }

        val tvTitle: TextView = contentView.findViewById(R.id.tvTitle)
        val tvCancel: TextView = contentView.findViewById(R.id.tvCancel)
        val tvConfirm: TextView = contentView.findViewById(R.id.tvConfirm)
        val npOption: NumberPicker = contentView.findViewById(R.id.npOption)

        tvTitle.text = title

        // An out-of-range start is clamped first, e.g. index 7 with 3 items becomes 2 and the
        // wheel shows value 3; -1 becomes 0.
        val safeIndex = selectedIndex.coerceIn(0, items.size - 1)
        npOption.minValue = 1
        npOption.maxValue = items.size
        npOption.displayedValues = items.toTypedArray()
        npOption.value = safeIndex + 1

        tvCancel.setOnClickListener { dialog.dismiss() }
        tvConfirm.setOnClickListener {
            // Wheel value 1 maps back to index 0, and the clamp keeps the lookup inside the list.
            val index = (npOption.value - 1).coerceIn(0, items.size - 1)
            onSelected(items[index], index)
            // onSelected runs before this dismiss, so onDismiss from the dismiss listener follows
            // the selection callback.
            dialog.dismiss()
        }

        dialog.show()
    }
}
