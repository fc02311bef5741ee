/*
 * Shows a retention dialog whose benefit list and outcome callbacks are assigned to plain fields
 * by the companion show overloads before display. onCreateDialog inflates the binding, builds the
 * two-colour title and the benefit rows, and wires both buttons. A button click runs its own
 * callback and then dismisses. Cancelling with back or an outside touch runs the no-choice
 * callback instead. The binding lives from onCreateDialog until onDestroyView.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.SuperMemberBenefitItem
import com.obnotec.zliot.databinding.DialogSuperVipRetainBinding
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.PriceUtils

/**
 * 挽回弹窗：展示最多 4 项会员权益，提供继续与拒绝两个选项
 */
class SuperVipRetainDialog : DialogFragment() {

    private var _binding: DialogSuperVipRetainBinding? = null
    /**
     * Throws if read before onCreateDialog inflates the binding or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    var items: List<SuperMemberBenefitItem> = emptyList()
    var onContinue: (() -> Unit)? = null
    var onReject: (() -> Unit)? = null
    var onDismissWithoutChoice: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Items and callbacks are kept only in fields and are not restored after recreation, so a
        // restored instance closes itself at once.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogSuperVipRetainBinding.inflate(layoutInflater)

        bindTitle2()
        bindInterests()

        // Callback runs before dismiss; dismiss() does not go through onCancel, so the no-choice
        // callback is not also fired.
        binding.btnConfirm.setOnClickListener {
            onContinue?.invoke()
            dismiss()
        }
        binding.btnCancel.setOnClickListener {
            onReject?.invoke()
            dismiss()
        }

        val dialog = Dialog(requireContext(), R.style.CommonDialogStyle)
        dialog.setContentView(binding.root)
        // An outside touch cancels the dialog, which reaches onCancel and the no-choice callback.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, once the dialog's window exists, with 0.80 passed as the width
        // fraction.
        DialogWindowUi.applyCenterWidthFraction(dialog, 0.80f)
    }

    override fun onCancel(dialog: DialogInterface) {
        // Only cancellation reaches here, not the button paths, which call dismiss().
        onDismissWithoutChoice?.invoke()
        super.onCancel(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun bindTitle2() {
        val prefix = getString(R.string.super_vip_retain_title2_prefix)
        val highlight = getString(R.string.super_vip_retain_title2_highlight)
        val text = prefix + highlight
        val ss = SpannableString(text)
        // The span starts at prefix.length, so only the highlight is coloured; with a 5-character
        // prefix and 3-character highlight, characters 5 to 8 get the warning colour.
        ss.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.warning)),
            prefix.length,
            text.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvTitle2.text = ss
    }

    private fun bindInterests() {
        val container = binding.layoutInterests
        // Clears earlier rows so that building the rows again does not duplicate them.
        container.removeAllViews()

        val inflater = LayoutInflater.from(requireContext())
        items.take(4).forEach { item ->
            val itemView = inflater.inflate(R.layout.item_super_vip_retain_interest, container, false)

            val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
            // A null or zero icon id both fall back to the default super_vip_icon_1 drawable.
            val iconRes = item.iconResId ?: 0
            if (iconRes != 0) {
                ivIcon.setImageResource(iconRes)
            } else {
                ivIcon.setImageResource(R.drawable.super_vip_icon_1)
            }

            itemView.findViewById<TextView>(R.id.tvName).text = item.name ?: ""
            itemView.findViewById<TextView>(R.id.tvSubName).text = item.subName ?: ""
            itemView.findViewById<TextView>(R.id.tvValue).text =
                "¥${PriceUtils.formatPrice(item.estimatedValue ?: 0.0)}"

            container.addView(itemView)
        }
    }

    companion object {
        /**
         * Shared by both public overloads, which differ only in the FragmentManager they pass in;
         * every instance uses the same fixed tag.
         */
        private fun show(
            fragmentManager: FragmentManager,
            items: List<SuperMemberBenefitItem>,
            onContinue: () -> Unit,
            onReject: () -> Unit,
            onDismissWithoutChoice: () -> Unit
        ) {
            SuperVipRetainDialog().apply {
                this.items = items
                this.onContinue = onContinue
                this.onReject = onReject
                this.onDismissWithoutChoice = onDismissWithoutChoice
            }.show(fragmentManager, "SuperVipRetainDialog")
        }

        fun show(
            host: Fragment,
            items: List<SuperMemberBenefitItem>,
            onContinue: () -> Unit,
            onReject: () -> Unit,
            onDismissWithoutChoice: () -> Unit
        ) {
            // The child fragment manager ties the dialog to the host fragment's lifecycle.
            show(
                host.childFragmentManager,
                items,
                onContinue,
                onReject,
                onDismissWithoutChoice
            )
        }

        fun show(
            host: FragmentActivity,
            items: List<SuperMemberBenefitItem>,
            onContinue: () -> Unit,
            onReject: () -> Unit,
            onDismissWithoutChoice: () -> Unit
        ) {
            // The activity's support fragment manager is used when there is no host fragment.
            show(
                host.supportFragmentManager,
                items,
                onContinue,
                onReject,
                onDismissWithoutChoice
            )
        }
    }
}
