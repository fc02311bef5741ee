/*
 * Shows a bottom dialog offering close, cancel and confirm. Each button first dismisses the dialog
 * and then runs its callback. onCreate sets the layout, applies the shared bottom-window styling
 * with a 0.6 dim, and adds the navigation bar height to the root's bottom padding. It then wires
 * the buttons. The companion show builds and shows the dialog with the same callbacks.
 */
package com.obnotec.zliot.ui.mycenter.balance

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi

/**
 * 底部提示弹窗
 */
class BalanceRecLessDialog(
    context: Context,
    private val onCancel: () -> Unit,
    private val onConfirm: () -> Unit,
    private val onClose: (() -> Unit)? = null
) : Dialog(context, R.style.BottomSheetDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_balance_rec_less)

        DialogWindowUi.applyBottom(this, dimAmount = 0.6f)
        applyBottomSafeAreaInset()

        initView()
    }

    /** 把导航栏 insets 叠加到根布局的 padding-bottom */
    private fun applyBottomSafeAreaInset() {
        // If the layout has no view with this id, the inset handling is skipped without error.
        val root = findViewById<View>(R.id.root_balance_rec_less) ?: return
        // Captured once, outside the listener, so repeated inset dispatches do not stack. For
        // example, a base of 16px and a navigation bar of 48px gives 64px every time, not 112px on
        // the second pass.
        val basePaddingBottom = root.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            val navBottom = insets.getInsets(
                WindowInsetsCompat.Type.navigationBars()
            ).bottom
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, basePaddingBottom + navBottom)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        // Requests a fresh dispatch, so the listener runs even if insets were already delivered
        // before it was attached.
        ViewCompat.requestApplyInsets(root)
    }

    private fun initView() {
        val btnCancel = findViewById<TextView>(R.id.btn_cancel)
        val btnConfirm = findViewById<TextView>(R.id.btn_confirm)

        // onClose is optional, so with null the close icon only dismisses.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
            onClose?.invoke()
        }
        btnCancel.setOnClickListener {
            dismiss()
            onCancel()
        }
        // Dismissal comes before the callback, so the callback can open another dialog without
        // this one still showing.
        btnConfirm.setOnClickListener {
            dismiss()
            onConfirm()
        }
    }

    companion object {
        /**
         * 显示提示弹窗
         * @param context 上下文
         * @param onCancel 点击取消按钮回调（关闭本弹窗）
         * @param onConfirm 点击确认按钮回调（关闭本弹窗）
         * @param onClose 点击关闭按钮回调（可选）
         */
        fun show(
            context: Context,
            onCancel: () -> Unit,
            onConfirm: () -> Unit,
            onClose: (() -> Unit)? = null
        ) {
            val dialog = BalanceRecLessDialog(context, onCancel, onConfirm, onClose)
            dialog.show()
        }
    }
}
