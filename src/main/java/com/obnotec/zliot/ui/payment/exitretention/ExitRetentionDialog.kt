/*
 * Shows a bottom-anchored retention dialog built from an ExitRetentionUiModel and reports which
 * way the user left it through the callback fields. The companion's show methods are the entry
 * point: they refuse to add a second instance under the same tag or to add one after state is
 * saved, then set the model and callbacks before the fragment is shown. The dialog's view is
 * inflated and filled in onCreateDialog. The close icon, the back key and the order button all
 * pass through the choseAction flag, so that at most one of onClose or onDiscountOrder runs.
 * onCancel reports onDismissWithoutChoice only while that flag is still unset.
 */
package com.obnotec.zliot.ui.payment.exitretention

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.databinding.DialogExitRetentionBinding
import com.obnotec.zliot.databinding.ItemSetmealDetailBinding
import com.obnotec.zliot.ui.device.voucher.SetmealBlockItemBinder
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.setTextWithStrikeThrough

/**
 * 退出挽留弹窗。
 * - [onClose]：点击关闭 ✕ 或返回键
 * - [onDiscountOrder]：点击下单
 */
class ExitRetentionDialog : DialogFragment() {

    /**
     * Replaced by show before the dialog is displayed; the initial value only matters if the
     * fragment is created some other way.
     */
    var uiModel: ExitRetentionUiModel = ExitRetentionMock.designPreviewModel()
    /**
     * The callbacks live only in memory, so a system-recreated instance has none, which is why
     * onCreate dismisses a restored dialog.
     */
    var onClose: (() -> Unit)? = null
    var onDiscountOrder: ((ExitRetentionUiModel) -> Unit)? = null
    var onRecommendClick: ((SetmealItem) -> Unit)? = null
    /** 弹窗被取消且尚未选择关闭/下单时回调 */
    var onDismissWithoutChoice: (() -> Unit)? = null

    /**
     * Set in onCreateDialog and cleared in onDestroyView; reading binding outside that window
     * throws IllegalStateException from checkNotNull.
     */
    private var _binding: DialogExitRetentionBinding? = null
    private val binding get() = checkNotNull(_binding)

    /** 是否已选择「关闭 / 下单」 */
    private var choseAction = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog rebuilt by the system has lost its model and callbacks, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * The view is inflated here rather than in onCreateView, so the binding has to exist before
     * the Dialog is built and given it as content.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogExitRetentionBinding.inflate(layoutInflater)
        bindContent()
        binding.ivClose.setOnClickListener { performClose() }
        binding.btnOrder.setOnClickListener {
            // Ignores a second tap and any tap after a close, so onDiscountOrder runs at most once
            // and never after onClose.
            if (choseAction) return@setOnClickListener
            choseAction = true
            onDiscountOrder?.invoke(uiModel)
            dismiss()
        }
        // Set on both the fragment and the Dialog, so neither an outside touch nor the default
        // back handling can cancel it without a choice.
        isCancelable = false
        return Dialog(requireContext(), R.style.CommonDialogStyle).apply {
            setContentView(binding.root)
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    performClose()
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * Shared by the ✕ icon and the back key, which makes the two exits behave the same way.
     */
    private fun performClose() {
        if (choseAction) return
        choseAction = true
        onClose?.invoke()
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart because the dialog's window exists by then.
        DialogWindowUi.applyBottom(dialog, dimAmount = 0.6f)
    }

    /**
     * dismiss() does not trigger onCancel, so after a close or an order this runs only if a cancel
     * still reaches the dialog.
     */
    override fun onCancel(dialog: DialogInterface) {
        if (!choseAction) {
            onDismissWithoutChoice?.invoke()
        }
        super.onCancel(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun bindContent() {
        binding.tvPackageName.text = uiModel.packageName
        binding.tvRetainDeductAmount.text = PriceUtils.formatPrice(uiModel.retainDeduct)
        binding.tvSaveAmount.text = PriceUtils.formatPrice(uiModel.saveAmount)
        binding.tvOriginalTotal.setTextWithStrikeThrough(
            "¥" + PriceUtils.formatPrice(uiModel.originalTotal),
        )
        binding.tvActualPay.text = buildActualPaySpan(uiModel.actualPay)
        binding.tvFormulaOriginal.text = buildYenAmountSpan(uiModel.originalTotal)
        binding.tvFormulaCombo.text = buildYenAmountSpan(uiModel.comboDiscount)
        binding.tvFormulaRetain.text = buildYenAmountSpan(uiModel.retainDeduct)

        // Plans past the second are ignored; with zero or one plan, getOrNull yields null and the
        // matching card is hidden.
        val recommends = uiModel.recommendPlans.take(2)
        bindRecommendCard(binding.cardRecommend1, recommends.getOrNull(0))
        bindRecommendCard(binding.cardRecommend2, recommends.getOrNull(1))
    }

    private fun bindRecommendCard(
        cardBinding: ItemSetmealDetailBinding,
        plan: SetmealItem?,
    ) {
        // 统一走电子代金券套餐卡片的 binder
        if (plan == null) {
            // 用 INVISIBLE 占位而不是 GONE
            cardBinding.root.visibility = View.INVISIBLE
            // Clears a listener from an earlier bind, so the hidden card keeps no reference to an
            // old plan.
            cardBinding.root.setOnClickListener(null)
            return
        }
        cardBinding.root.visibility = View.VISIBLE
        SetmealBlockItemBinder.bind(cardBinding, plan, 0)
        // Captures this card's plan, so each card reports its own plan.
        cardBinding.root.setOnClickListener { onRecommendClick?.invoke(plan) }
    }

    /** 到手价样式：整体着色加粗，¥ 半号 */
    private fun buildActualPaySpan(amount: Double): CharSequence {
        // For example, if formatPrice returns "12.5", full is "¥ 12.5" (length 6): colour and bold
        // cover 0..6, and the half-size span covers 0..2, the ¥ and the space.
        val full = "¥ " + PriceUtils.formatPrice(amount)
        return SpannableString(full).apply {
            setSpan(
                ForegroundColorSpan(0xFFFC5215.toInt()),
                0,
                full.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            setSpan(
                RelativeSizeSpan(0.5f),
                0,
                "¥ ".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                full.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    /** 套餐原价 / 优惠 / 立减：¥ 小号 + 金额标准字号 */
    private fun buildYenAmountSpan(
        amount: Double,
        strike: Boolean = false,
    ): CharSequence {
        val full = "¥" + PriceUtils.formatPrice(amount)
        return SpannableString(full).apply {
            // Range 0..1 covers only the leading ¥, so the amount digits keep the TextView's own
            // size.
            setSpan(RelativeSizeSpan(0.85714287f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (strike) {
                setSpan(StrikethroughSpan(), 0, full.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    companion object {
        /**
         * Used both as the fragment tag and as the log tag; the lookups in show, isShowing and
         * dismissIfShowing all depend on it.
         */
        private const val TAG = "ExitRetentionDialog"

        fun show(
            host: Fragment,
            model: ExitRetentionUiModel,
            onClose: () -> Unit,
            onDiscountOrder: (ExitRetentionUiModel) -> Unit,
            onRecommendClick: (SetmealItem) -> Unit,
            onDismissWithoutChoice: () -> Unit,
        ): Boolean = show(
            fragmentManager = host.childFragmentManager,
            model = model,
            onClose = onClose,
            onDiscountOrder = onDiscountOrder,
            onRecommendClick = onRecommendClick,
            onDismissWithoutChoice = onDismissWithoutChoice,
        )

        fun show(
            fragmentManager: FragmentManager,
            model: ExitRetentionUiModel,
            onClose: () -> Unit,
            onDiscountOrder: (ExitRetentionUiModel) -> Unit,
            onRecommendClick: (SetmealItem) -> Unit,
            onDismissWithoutChoice: () -> Unit,
        ): Boolean {
            // Adding a fragment after state is saved would throw, so this returns false instead.
            if (fragmentManager.isStateSaved) {
                LogUtils.d(TAG, "show skipped: fragment manager state saved")
                return false
            }
            // Returns false when a fragment with this tag is already present, which keeps a second
            // instance from stacking.
            if (fragmentManager.findFragmentByTag(TAG) != null) {
                return false
            }
            return try {
                ExitRetentionDialog().apply {
                    this.uiModel = model
                    this.onClose = onClose
                    this.onDiscountOrder = onDiscountOrder
                    this.onRecommendClick = onRecommendClick
                    this.onDismissWithoutChoice = onDismissWithoutChoice
                }.show(fragmentManager, TAG)
                true
            } catch (e: IllegalStateException) {
                LogUtils.w(TAG, "show IllegalStateException", e)
                false
            }
        }

        fun isShowing(fragmentManager: FragmentManager): Boolean =
            fragmentManager.findFragmentByTag(TAG) is ExitRetentionDialog

        fun dismissIfShowing(fragmentManager: FragmentManager) {
            (fragmentManager.findFragmentByTag(TAG) as? ExitRetentionDialog)?.dismissAllowingStateLoss()
        }
    }
}
