/*
 * Shows a centred tips dialog about card binding, with a fixed title and close and confirm buttons
 * that both dismiss it. The static show method holds the current dialog in showingDialog and does
 * not open a second one while that one is showing. The dismiss listener and onDetachedFromWindow
 * both clear that field.
 */
package com.obnotec.zliot.ui.mycenter.bankcard

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi

/**
 * 绑卡提示弹窗：标题「提示」，内容使用 dialog_bind_card_tips 布局
 */
class BindCardTipsDialog(context: Context) : Dialog(context, R.style.CommonDialogStyle) {

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_bind_card_tips, null)
        setContentView(root)
        setCancelable(true)
        // The back button cancels the dialog, but a touch outside does not.
        setCanceledOnTouchOutside(false)

        // 标题「提示」
        root.findViewById<TextView>(R.id.tv_my_popup_title)?.text = "提示"
        // 关闭按钮
        root.findViewById<View>(R.id.iv_my_popup_close)?.setOnClickListener { dismiss() }
        // 确认按钮
        root.findViewById<View>(R.id.btnConfirm)?.setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        DialogWindowUi.applyCenterWidthFraction(this, 0.8f, dimAmount = 0.49f)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the reference when the window goes away without a dismiss, so the static field no
        // longer holds this dialog.
        if (showingDialog === this) showingDialog = null
    }

    companion object {
        /**
         * Holds the showing dialog, and with it its context, until it is dismissed or its window is removed.
         */
        private var showingDialog: BindCardTipsDialog? = null

        /**
         * 显示绑卡提示弹窗（若已有弹窗在显示则不再重复弹出）
         */
        fun show(context: Context) {
            if (showingDialog?.isShowing == true) return
            val dialog = BindCardTipsDialog(context)
            showingDialog = dialog
            dialog.setOnDismissListener {
                // The identity check keeps the dismiss of an older dialog from clearing a newer
                // one.
                if (showingDialog === dialog) showingDialog = null
            }
            dialog.show()
        }
    }
}
