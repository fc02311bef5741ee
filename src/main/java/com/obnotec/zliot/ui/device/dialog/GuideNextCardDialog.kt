/*
 * Asks the user to verify another card, with a cancel button and a continue button. The tip text
 * is chosen once in onCreate from the arguments that newInstance writes. A non-empty coupon tip
 * wins over the smart card-switch flag, and the default text is used otherwise. Callers register
 * both listeners through the setters. Each button runs its listener and then dismisses the dialog.
 * A back-press cancel does not reach onCancelListener, which only the cancel button calls.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R

/**
 * 引导去实名下一张卡
 * 如有智能切卡提示：实名所有的卡即可开启智能切卡
 * 如有账号实名优惠券提示：提示全部卡实名完成后可获得超值券包
 */
class GuideNextCardDialog : DialogFragment() {

    private var _binding: View? = null
    private val binding get() = _binding!!

    private var onCancelListener: (() -> Unit)? = null
    private var onConfirmListener: (() -> Unit)? = null

    // 提示文字
    private var tipText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, tipText stays an empty string and the tip view shows nothing.
        arguments?.let {
            val canIntelligentCuttingCard = it.getBoolean("canIntelligentCuttingCard", false)
            // Only whether this string is empty matters. Its own text is never displayed.
            val realNameCouponTip = it.getString("realNameCouponTip")

            // 根据不同情况设置提示文字
            tipText = when {
                // For example, a coupon tip of "x" together with canIntelligentCuttingCard = true
                // still selects the coupon text, because this branch is checked first.
                !realNameCouponTip.isNullOrEmpty() -> {
                    // 实名优惠券提示
                    "继续实名下一张卡，全部卡实名完成后，您可以获得超值券包"
                }

                canIntelligentCuttingCard -> {
                    // 智能切卡提示
                    "实名所有的卡，即可开启智能切卡"
                }

                else -> {
                    // 默认提示
                    "实名多张卡，可切卡使用"
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Outside taps do not close the dialog, so the user must pick a button or press back.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // 设置弹窗宽度为屏幕的80%，并居中显示
        CertifyMyPopupWindowUi.applyCenterWidthFraction(dialog, 0.8f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = inflater.inflate(R.layout.dialog_guide_next_card, container, false)
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        setupClickListeners()
    }

    private fun initViews() {
        // 设置提示文字
        val tipTv = binding.findViewById<TextView>(R.id.tv_tip)
        // tipText is already set because onCreate runs before the view exists.
        tipTv.text = tipText
    }

    private fun setupClickListeners() {
        // 取消按钮
        val cancelBtn = binding.findViewById<View>(R.id.btn_cancel)
        // 继续实名按钮
        val confirmBtn = binding.findViewById<View>(R.id.btn_confirm)

        cancelBtn.setOnClickListener {
            // The listener runs before dismiss, so it still executes while the dialog is attached.
            onCancelListener?.invoke()
            dismiss()
        }

        confirmBtn.setOnClickListener {
            onConfirmListener?.invoke()
            dismiss()
        }
    }

    /**
     * 设置取消按钮点击监听
     */
    fun setOnCancelListener(listener: () -> Unit) {
        this.onCancelListener = listener
    }

    /**
     * 设置确认按钮点击监听（继续实名按钮）
     */
    fun setOnConfirmListener(listener: () -> Unit) {
        this.onConfirmListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /**
         * 创建弹窗实例
         * @param canIntelligentCuttingCard 是否可以开启智能切卡
         * @param realNameCouponTip 实名优惠券提示（非空时展示券包提示）
         */
        fun newInstance(
            canIntelligentCuttingCard: Boolean,
            realNameCouponTip: String?,
        ): GuideNextCardDialog {
            return GuideNextCardDialog().apply {
                // These keys must match the ones read in onCreate, or the defaults false and null
                // apply.
                arguments = Bundle().apply {
                    putBoolean("canIntelligentCuttingCard", canIntelligentCuttingCard)
                    putString("realNameCouponTip", realNameCouponTip)
                }
            }
        }
    }
}
