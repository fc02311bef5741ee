/*
 * Shows a second-authentication status dialog that cannot be cancelled. newInstance stores tipType
 * in the arguments, and onCreateDialog builds a plain Dialog from the binding and fills it from
 * the config SecondAuthHelper returns for that type. The host must call setCallbacks for the
 * buttons to do more than dismiss.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.DialogSecondAuthBinding
import com.obnotec.zliot.ui.device.secondauth.SecondAuthHelper
import com.obnotec.zliot.ui.dialog.DialogWindowUi

/**
 * 二次鉴权状态弹窗
 *
 * 说明：
 * - 仅承载 UI 展示与按钮交互，文案由 SecondAuthHelper 按 tipType 提供
 */
class SecondAuthDialog : DialogFragment() {

    companion object {
        private const val ARG_TIP_TYPE = "tip_type"
        fun newInstance(tipType: Int): SecondAuthDialog = SecondAuthDialog().apply {
            arguments = Bundle().apply { putInt(ARG_TIP_TYPE, tipType) }
        }
    }

    private var _binding: DialogSecondAuthBinding? = null
    /**
     * This throws if read before onCreateDialog or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    private var onClose: (() -> Unit)? = null
    /**
     * Both callbacks are held only in the instance, not in the arguments, so they are lost on
     * recreation.
     */
    private var onConfirm: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        _binding = DialogSecondAuthBinding.inflate(LayoutInflater.from(requireContext()))
        dialog.setContentView(binding.root)

        // 强制不可通过返回键/点击外部关闭
        setCancelable(false)

        // Throws IllegalStateException if the helper returns null for the stored tipType; a
        // missing argument reads as 0.
        val cfg = requireConfig()
        binding.ivTitleIcon.setImageResource(
            if (cfg.isOffline) R.drawable.ic_second_auth_title_offline else R.drawable.ic_second_auth_title_online,
        )
        // 不渲染顶部黑色标题文字，仅保留图标
        binding.ivTitleIcon.contentDescription = cfg.title
        binding.tvTitle.text = cfg.title
        binding.tvTitle.isVisible = false
        binding.tvPrefix.text = cfg.prefix
        binding.tvHighlight.text = cfg.highlight
        binding.tvSuffix.text = cfg.suffix
        binding.tvDesc.text = cfg.desc

        binding.ivClose.setOnClickListener {
            dismissAllowingStateLoss()
            onClose?.invoke()
        }
        binding.btnConfirm.setOnClickListener {
            dismissAllowingStateLoss()
            onConfirm?.invoke()
        }

        return dialog
    }

    override fun onStart() {
        super.onStart()
        DialogWindowUi.applyCenterWidthFraction(
            dialog,
            0.82666665f,
            dimAmount = 0.55f,
        )
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    fun setCallbacks(onConfirm: () -> Unit, onClose: () -> Unit) {
        this.onConfirm = onConfirm
        this.onClose = onClose
    }

    private fun requireConfig(): SecondAuthHelper.DialogConfig {
        val tipType = requireArguments().getInt(ARG_TIP_TYPE)
        return checkNotNull(
            SecondAuthHelper.dialogConfigForTipType(tipType),
        ) { "SecondAuthDialog requires tipType in 2,3,4" }
    }
}
