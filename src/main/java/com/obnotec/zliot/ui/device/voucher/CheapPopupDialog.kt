package com.obnotec.zliot.ui.device.voucher

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.databinding.DialogCheapPopupBinding

/**
 * A dialog that shows one recommended plan and offers close, cancel and confirm paths. Each path
 * dismisses the dialog and then calls its own optional callback, so a null callback only skips the
 * notification.
 */
class CheapPopupDialog(
    context: Context,
    private val recommendItem: SetmealItem,
    private val onCancel: (() -> Unit)? = null,
    private val onClose: (() -> Unit)? = null,
    private val onConfirm: ((SetmealItem) -> Unit)? = null
) : Dialog(context) {

    /**
     * This is assigned in onCreate. The setup methods that read it run only after that assignment,
     * so touching it before the dialog is created throws.
     */
    private lateinit var binding: DialogCheapPopupBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogCheapPopupBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // 点击外围不消失
        setCanceledOnTouchOutside(false)
        
        // Both setup steps read binding, so they must stay after the inflate and setContentView
        // calls above.
        setupViews()
        setupListeners()
    }

    private fun setupViews() {
        // 显示套餐名称和颜色
        binding.tvName.text = recommendItem.showName ?: recommendItem.setmealName ?: ""

        // 默认使用橙色
        binding.tvName.setTextColor(context.getColor(R.color.orange_ff7d))
        
        // 显示价格（单月价格）
        val (price, hasMonthUnit) = SetmealPriceUtils.calculatePrice(recommendItem)
        binding.tvPrice.text = price
        // The unit label's text and its visibility follow the same flag, so with no monthly unit
        // the label is both emptied and removed from the layout.
        binding.tvPriceUnit.text = if (hasMonthUnit) "/月" else ""
        binding.tvPriceUnit.visibility = if (hasMonthUnit) View.VISIBLE else View.GONE
        
        // 显示总价
        val totalPriceText = SetmealPriceUtils.formatSetmealTotalPrice(recommendItem.price)
        // The total is formatted from the raw item.price, independent of the per-month figure that
        // calculatePrice produced above.
        binding.tvTotalPrice.text = "总价¥$totalPriceText"
    }

    private fun setupListeners() {
        // 关闭按钮，点击关闭弹窗
        binding.ivClose.setOnClickListener {
            handleClose()
        }
        
        // 系统返回事件，点击返回按钮后取消弹框
        setOnCancelListener {
            // A back press cancels the dialog and ends up here, so callers get onClose, not
            // onCancel, for it. Outside taps are blocked above and never reach this path.
            handleClose()
        }
        
        // 取消按钮
        binding.btnCancel.setOnClickListener {
            dismiss()
            // The dialog is dismissed before the callback runs, so the callback sees it already
            // closed.
            onCancel?.invoke()
        }
        
        // 兑换此套餐按钮
        binding.btnConfirm.setOnClickListener {
            dismiss()
            // The confirm callback receives the same item instance that was passed to the
            // constructor.
            onConfirm?.invoke(recommendItem)
        }
    }
    
    private fun handleClose() {
        dismiss()
        onClose?.invoke()
    }

    companion object {
        fun show(
            context: Context,
            recommendItem: SetmealItem,
            onCancel: (() -> Unit)? = null,
            onClose: (() -> Unit)? = null,
            onConfirm: ((SetmealItem) -> Unit)? = null
        ): CheapPopupDialog {
            // The dialog is built and shown in one call, and the instance is returned so the
            // caller can dismiss it later.
            val dialog = CheapPopupDialog(context, recommendItem, onCancel, onClose, onConfirm)
            dialog.show()
            return dialog
        }
    }
}
