/*
 * Shows a recovery bottom sheet after a failed payment, with one layout per failure reason. The
 * show method picks a scenario builder from the reason. Each builder inflates its binding, fills
 * the texts or cards from PaymentFailureRecoveryArgs, wraps the root view in a dialog from
 * createBottomSheet and shows it. Every action button dismisses the dialog before it calls the
 * matching entry in Callbacks, so the caller's handler runs after the sheet is gone. The close
 * icon only dismisses and calls no callback.
 */
package com.obnotec.zliot.ui.payment.failurerecovery

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.databinding.DialogPaymentFailureScenario1Binding
import com.obnotec.zliot.databinding.DialogPaymentFailureScenario2Binding
import com.obnotec.zliot.databinding.DialogPaymentFailureScenario3Binding
import com.obnotec.zliot.databinding.DialogPaymentFailureScenario5Binding
import com.obnotec.zliot.databinding.ItemSetmealDetailBinding
import com.obnotec.zliot.ui.device.voucher.SetmealBlockItemBinder
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.setTextWithStrikeThrough

/**
 * 支付失败挽留：按场景展示底部弹窗。
 */
object PaymentFailureScenarioSheets {

    /** 调试日志，Logcat 过滤 tag: PaymentPayDebug */
    private const val TAG_PAY_DEBUG = "PaymentPayDebug"

    /**
     * Actions the caller supplies. Scenario 1 passes the discounted amount it displayed, scenario
     * 2 passes the tapped package, and scenarios 3 and 5 pass back the reason that opened the
     * sheet.
     */
    data class Callbacks(
        val onDiscountOrder: (Double) -> Unit,
        val onRecommendPackage: (SetmealItem) -> Unit,
        val onContinuePay: (PaymentFailureReason) -> Unit
    )

    /**
     * ARGB colour used as the text colour of the whole actual-pay price in scenario 1.
     */
    private const val ORANGE = 0xFFFC5215.toInt()

    /**
     * PAY_ISSUE and INTERRUPTED share the scenario 3 layout and differ only in their hint texts.
     */
    fun show(
        context: Context,
        reason: PaymentFailureReason,
        args: PaymentFailureRecoveryArgs,
        callbacks: Callbacks
    ) {
        when (reason) {
            PaymentFailureReason.TOO_EXPENSIVE -> showScenario1(context, args, callbacks)
            PaymentFailureReason.CHANGE_PACKAGE -> showScenario2(context, args, callbacks)
            PaymentFailureReason.PAY_ISSUE, PaymentFailureReason.INTERRUPTED ->
                showScenario3(context, args, reason, callbacks)
            PaymentFailureReason.GUARANTEE ->
                showScenario5(context, args, reason, callbacks)
        }
    }

    /**
     * The transparent window background lets the layout's own background show through instead of
     * the dialog default. The sheet can be dismissed by an outside touch or by back, and neither
     * of these calls any callback.
     */
    private fun createBottomSheet(context: Context, content: View, dimAmount: Float = 0.5f): Dialog {
        val dialog = Dialog(context, R.style.BottomSheetDialog)
        dialog.setContentView(content)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        DialogWindowUi.applyBottom(dialog, dimAmount = dimAmount)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        return dialog
    }

    /**
     * Every figure comes from args.scenario1 and is only displayed here, never computed. The
     * button label and the onDiscountOrder argument both use actualPay, so the user is charged the
     * amount they saw.
     */
    private fun showScenario1(context: Context, args: PaymentFailureRecoveryArgs, callbacks: Callbacks) {
        val binding = DialogPaymentFailureScenario1Binding.inflate(LayoutInflater.from(context))
        val s = args.scenario1
        binding.tvDiscountPackageName.text = s.packageName
        binding.tvDeductValue.text = PriceUtils.formatPrice(s.retainDeduct)
        binding.tvSaveAmount.text = PriceUtils.formatPrice(s.saveAmount)
        binding.tvOriginalTotal.setTextWithStrikeThrough(
            "¥" + PriceUtils.formatPrice(s.originalTotal)
        )
        binding.tvPayPrice.text = buildActualPaySpan(s.actualPay)
        binding.tvFormulaOriginal.text = buildYenAmountSpan(s.originalTotal, strike = false)
        binding.tvFormulaCombo.text = buildYenAmountSpan(s.comboDiscount, strike = false)
        binding.tvFormulaRetain.text = buildYenAmountSpan(s.retainDeduct, strike = false)
        binding.btnPrimary.text = context.getString(R.string.payment_failure_scenario1_order_btn_fmt, PriceUtils.formatPrice(s.actualPay))

        val dialog = createBottomSheet(context, binding.root)
        binding.ivClose.setOnClickListener { dialog.dismiss() }
        binding.btnPrimary.setOnClickListener {
            dialog.dismiss()
            callbacks.onDiscountOrder(s.actualPay)
        }
        dialog.show()
    }

    private fun showScenario2(context: Context, args: PaymentFailureRecoveryArgs, callbacks: Callbacks) {
        val binding = DialogPaymentFailureScenario2Binding.inflate(LayoutInflater.from(context))
        // Keeps at most two packages, one per card. With zero or one package, the missing cards
        // get null and are hidden.
        val pkgs = args.recommendPackages.take(2)
        LogUtils.d(TAG_PAY_DEBUG, "F07 scenario2 show: recommendCount=${pkgs.size}, packageIds=${pkgs.map { it.setmealId ?: it.id }}")
        // The card click handlers are built before the dialog exists, so they find it later
        // through the root view's tag rather than by capturing it.
        bindScenario2RecommendCard(binding.cardRecommend1, pkgs.getOrNull(0), dialogDismissThen(binding) { callbacks.onRecommendPackage(it) })
        bindScenario2RecommendCard(binding.cardRecommend2, pkgs.getOrNull(1), dialogDismissThen(binding) { callbacks.onRecommendPackage(it) })

        val dialog = createBottomSheet(context, binding.root)
        // 弹窗挂在根视图 tag 上，供卡片点击时关闭
        binding.root.tag = dialog
        binding.ivClose.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Wraps the action so that a tap first dismisses the dialog stored in the root tag and then
     * calls the action. If the tag does not hold a Dialog, the safe cast gives null and nothing is
     * dismissed, but the action still runs.
     */
    private fun dialogDismissThen(
        binding: DialogPaymentFailureScenario2Binding,
        action: (SetmealItem) -> Unit
    ): (SetmealItem) -> Unit = { item ->
        LogUtils.d(TAG_PAY_DEBUG, "F07 scenario2 dialogDismissThen: click item setmealId=${item.setmealId} id=${item.id} comboGroup=${item.comboGroup}")
        (binding.root.tag as? Dialog)?.dismiss()
        action(item)
    }

    /** 使用 item_setmeal_detail 渲染推荐套餐卡片，无数据时隐藏卡片 */
    private fun bindScenario2RecommendCard(
        card: ItemSetmealDetailBinding,
        item: SetmealItem?,
        onClick: (SetmealItem) -> Unit
    ) {
        if (item == null) {
            LogUtils.d(TAG_PAY_DEBUG, "F07 scenario2 bind card: item=null, hide card")
            // INVISIBLE rather than GONE, so the empty card keeps its space. Clearing the listener
            // stops a view that is bound again from keeping an older item's click.
            card.root.visibility = View.INVISIBLE
            card.root.setOnClickListener(null)
            return
        }
        LogUtils.d(TAG_PAY_DEBUG, "F07 scenario2 bind card: setmealId=${item.setmealId} id=${item.id} comboGroup=${item.comboGroup} rechargeCenterId=${item.rechargeCenterId}")
        card.root.visibility = View.VISIBLE
        // The shared setmeal block binder fills the card, so it looks like the package items shown
        // elsewhere.
        SetmealBlockItemBinder.bind(card, item, 0)
        card.root.setOnClickListener {
            LogUtils.d(TAG_PAY_DEBUG, "F07 scenario2 card onClick: setmealId=${item.setmealId} id=${item.id} comboGroup=${item.comboGroup}")
            onClick(item)
        }
    }

    private fun showScenario3(
        context: Context,
        args: PaymentFailureRecoveryArgs,
        reason: PaymentFailureReason,
        callbacks: Callbacks
    ) {
        val binding = DialogPaymentFailureScenario3Binding.inflate(LayoutInflater.from(context))
        // Only INTERRUPTED gets its own texts. Every other reason routed here, which in practice
        // means PAY_ISSUE, falls into the else branch.
        when (reason) {
            PaymentFailureReason.INTERRUPTED -> {
                binding.tvScenarioTitle.text = "订单已保存，可继续支付"
                binding.tvLockHint.text = "您的套餐和价格已锁定"
                binding.tvExtraHint.text = "5分内可到我的-订单中心完成支付"
            }
            else -> {
                binding.tvScenarioTitle.text = "订单已保存，可重新支付"
                binding.tvLockHint.text = "您的套餐和价格已锁定"
                binding.tvExtraHint.text = "继续支付可选择其他支付方式"
            }
        }
        // The amount is inserted exactly as args.actionPriceText provides it, with no formatting
        // applied here.
        binding.btnPrimary.text = "继续支付 ¥${args.actionPriceText}"
        val dialog = createBottomSheet(context, binding.root)
        binding.ivClose.setOnClickListener { dialog.dismiss() }
        binding.btnPrimary.setOnClickListener {
            dialog.dismiss()
            callbacks.onContinuePay(reason)
        }
        dialog.show()
    }

    /**
     * Same flow as scenario 3, but with a fixed styled title and no texts that depend on the
     * reason.
     */
    private fun showScenario5(
        context: Context,
        args: PaymentFailureRecoveryArgs,
        reason: PaymentFailureReason,
        callbacks: Callbacks
    ) {
        val binding = DialogPaymentFailureScenario5Binding.inflate(LayoutInflater.from(context))
        binding.tvScenarioTitle.text = buildGuaranteedTitle(context)
        binding.btnPrimary.text = "继续支付 ¥${args.actionPriceText}"
        val dialog = createBottomSheet(context, binding.root)
        binding.ivClose.setOnClickListener { dialog.dismiss() }
        binding.btnPrimary.setOnClickListener {
            dialog.dismiss()
            callbacks.onContinuePay(reason)
        }
        dialog.show()
    }

    private fun buildGuaranteedTitle(context: Context): CharSequence {
        val full = "放心购买，有保障"
        val keyword = "有保障"
        val sp = SpannableString(full)
        // The keyword starts at index 5 of the 8-character title, so the colour span covers
        // indices 5 to 8. The check guards the span in case the two strings stop matching.
        val start = full.indexOf(keyword)
        if (start >= 0) {
            sp.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.bind_design_blue)),
                start,
                start + keyword.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return sp
    }

    /**
     * For example, value 9.9 gives "¥ " followed by PriceUtils.formatPrice(9.9). The whole string
     * is coloured and bold.
     */
    private fun buildActualPaySpan(value: Double): CharSequence {
        val prefix = "¥ "
        val full = prefix + PriceUtils.formatPrice(value)
        val sp = SpannableString(full)
        sp.setSpan(ForegroundColorSpan(ORANGE), 0, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Only the two-character prefix "¥ " is scaled, to about 0.583 of the text size, so it
        // renders smaller than the digits.
        sp.setSpan(RelativeSizeSpan(0.7f / 1.2f), 0, prefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp.setSpan(StyleSpan(Typeface.BOLD), 0, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sp
    }

    /**
     * Builds "¥" plus the formatted amount for the breakdown rows in scenario 1. Those callers
     * pass strike = false, so no strikethrough is applied there.
     */
    private fun buildYenAmountSpan(amount: Double, strike: Boolean): CharSequence {
        val text = "¥" + PriceUtils.formatPrice(amount)
        val sp = SpannableString(text)
        // The span covers index 0 to 1, the yen sign only, and scales it to about 0.857 of the
        // text size.
        sp.setSpan(RelativeSizeSpan(0.6f / 0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (strike) {
            sp.setSpan(StrikethroughSpan(), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return sp
    }
}
