/*
 * Runs a payment screen: taps on the pay types, the pay button, the agreement links and back are
 * forwarded to SuperVipPaymentViewModel, and the views are redrawn from its uiState, loadingState
 * and one-shot event LiveData. Pay-result toasts arrive either through the observer while resumed
 * or through consumePendingPayResultToast in onResume, and each shown toast is cleared in the view
 * model. The first back press asks for a retain dialog, and a later one lets the dispatcher go
 * back. bindPaymentAgreement builds the agreement line, whose two links report keys 10 and 11.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.databinding.ActivitySuperVipPaymentBinding
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.enableSpannableLinkClicks
import com.obnotec.zliot.utils.noUnderlineClickableSpan

/**
 * 超级会员支付页。
 */
class SuperVipPaymentActivity : BaseActivity<ActivitySuperVipPaymentBinding, SuperVipPaymentViewModel>() {

    override val viewModel: SuperVipPaymentViewModel by viewModels()

    override val slideCloseOnFinish: Boolean = true

    private var backPressedCallback: OnBackPressedCallback? = null
    private var agreementDialog: SuperVipAgreementDialog? = null
    /**
     * Set on the first back press that requested the retain dialog; the retain dialog's third
     * callback resets it, so the next back press asks again.
     */
    private var backIntercepted = false

    override fun inflateBinding(inflater: LayoutInflater): ActivitySuperVipPaymentBinding {
        return ActivitySuperVipPaymentBinding.inflate(inflater)
    }

    override fun initView() {
        bindPaymentAgreement(binding.tvAgreement) { key ->
            viewModel.showAgreement(key)
        }

        binding.titleBar.setOnLeftClickListener {
            handleBack()
        }

        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBack()
            }
        }
        // Registered with this activity as lifecycle owner; the !! holds because the field was
        // assigned just above.
        onBackPressedDispatcher.addCallback(this, backPressedCallback!!)

        binding.itemAlipay.setOnClickListener {
            viewModel.selectPayType(PaymentHelper.PayType.ALIPAY)
        }
        binding.itemWechat.setOnClickListener {
            viewModel.selectPayType(PaymentHelper.PayType.WEIXIN)
        }
        binding.btnPay.setOnClickListener {
            viewModel.createOrderAndPay(this)
        }

        viewModel.loadPage()
    }

    override fun observeData() {
        viewModel.uiState.observe(this) { state ->
            binding.tvPrice.text = PriceUtils.formatPrice(state.price).toString()
            binding.tvSalePrice.text = "¥ ${PriceUtils.formatPrice(state.price)}"
            binding.tvPhone.text = state.phone
            binding.tvPurchaseRule.text = state.purchaseRule

            binding.itemAlipay.isVisible = state.supportAlipay
            // The divider shows only when both items show, so a state with only WeChat support
            // hides it.
            binding.dividerWechat.isVisible = state.supportAlipay && state.supportWechat
            binding.itemWechat.isVisible = state.supportWechat

            binding.ivAlipayCheck.isSelected = state.payType == PaymentHelper.PayType.ALIPAY
            binding.ivWechatCheck.isSelected = state.payType == PaymentHelper.PayType.WEIXIN

            // countdownSuffix is appended straight onto the label with no separator.
            binding.btnPay.text = "${getString(R.string.super_vip_open_now)}${state.countdownSuffix}"
            applyPayButtonEnabled(state)
        }

        // A loading change re-runs the enable check with the last uiState; before any state
        // exists, value is null and nothing happens.
        viewModel.loadingState.observe(this) {
            viewModel.uiState.value?.let(::applyPayButtonEnabled)
        }

        viewModel.toastEvent.observe(this) { message ->
            if (!message.isNullOrBlank()) {
                CenterToast.show(this, message)
            }
        }

        viewModel.payResultToastEvent.observe(this) { message ->
            if (!message.isNullOrBlank() && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                // Messages arriving while not resumed are not shown here; onResume shows whatever
                // consumePendingPayResultToast returns.
                flushPayResultToast(message)
            }
        }

        viewModel.paySuccessEvent.observe(this) { payload ->
            if (payload == null) {
                return@observe
            }
            SuperVipSuccessActivity.start(this, payload.first, payload.second, payload.third)
            // The event is consumed only after starting the success screen and finishing, so the
            // same payload is not acted on again.
            finish()
            viewModel.consumePaySuccessEvent()
        }

        viewModel.showRetainDialogEvent.observe(this) { shouldShow ->
            if (shouldShow == true) {
                showRetainDialog()
            }
        }

        viewModel.agreementDialogEvent.observe(this) { event ->
            when (event) {
                null -> return@observe
                is SuperVipAgreementDialogEvent.Open -> showAgreementDialog(event)
                is SuperVipAgreementDialogEvent.ContentReady -> {
                    val dlg = agreementDialog
                    // Content applies only to a showing dialog whose type still matches, so late
                    // content for another agreement is dropped.
                    if (dlg?.isShowing == true && viewModel.agreementDialogType == event.type) {
                        dlg.updateContent(event.content)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.checkPayResultOnResume()
        viewModel.consumePendingPayResultToast()?.let(::flushPayResultToast)
    }

    private fun flushPayResultToast(message: String) {
        CenterToast.show(this, message)
        viewModel.clearPayResultToastEvent()
    }

    override fun onPause() {
        // Records when the screen was left, before super.onPause runs.
        viewModel.setHideTime(System.currentTimeMillis())
        super.onPause()
    }

    override fun onDestroy() {
        // Dismissed and cleared so the dialog does not outlive the activity.
        agreementDialog?.dismiss()
        agreementDialog = null
        super.onDestroy()
    }

    private fun handleBack() {
        if (!backIntercepted) {
            backIntercepted = true
            viewModel.requestRetainDialog()
            return
        }
        // Disabling first matters: while enabled, onBackPressed would call this callback again
        // instead of performing the default back.
        backPressedCallback?.isEnabled = false
        onBackPressedDispatcher.onBackPressed()
    }

    private fun showAgreementDialog(event: SuperVipAgreementDialogEvent.Open) {
        // needShow is false only when a dialog is showing for the same type; then cached content,
        // if any, just refreshes it.
        val needShow = agreementDialog?.isShowing != true || viewModel.agreementDialogType != event.type
        if (!needShow) {
            event.cachedContent?.let { agreementDialog?.updateContent(it) }
            return
        }
        agreementDialog?.dismiss()
        val dialog = SuperVipAgreementDialog.show(
            this,
            event.title,
            event.cachedContent
        )
        viewModel.markAgreementDialogShown()
        dialog.setOnDismissListener {
            // Identity check keeps a dismissed older dialog from clearing the field once a newer
            // dialog has replaced it.
            if (agreementDialog === dialog) {
                agreementDialog = null
            }
            viewModel.clearAgreementDialogEvent()
        }
        agreementDialog = dialog
    }

    private fun applyPayButtonEnabled(state: SuperVipPaymentUiState) {
        // All three must hold; a null loading value counts as not loading.
        val enabled = state.canPay && !viewModel.isPayInFlight && viewModel.loadingState.value != true
        binding.btnPay.isEnabled = enabled
        binding.btnPay.isClickable = enabled
        binding.btnPay.alpha = if (enabled) 1f else 0.5f
    }

    private fun showRetainDialog() {
        // Shows at most the first four interests; the second callback finishes the screen and the
        // third allows the next back press to ask again.
        SuperVipRetainDialog.show(
            this,
            viewModel.retainInterests.take(4),
            { },
            { finish() },
            { backIntercepted = false }
        )
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SuperVipPaymentActivity::class.java)
        }

        fun start(context: Context) {
            context.startActivityWithSlide(createIntent(context))
        }
    }
}

/**
 * Builds prefix + term1 + middle + term2 as one spanned text and sets clickable spans over the two
 * terms, passing 10 for term1 and 11 for term2.
 */
internal fun bindPaymentAgreement(
    textView: TextView,
    onAgreementClick: (Int) -> Unit
) {
    val context = textView.context
    val agreementTextColor = ContextCompat.getColor(context, R.color.text_8082_alpha_70)
    val agreementLinkColor = ContextCompat.getColor(context, R.color.uni_primary)
    val prefix = context.getString(R.string.super_vip_agreement_prefix)
    val term1 = context.getString(R.string.super_vip_agreement_10)
    val middle = context.getString(R.string.super_vip_agreement_middle)
    val term2 = context.getString(R.string.super_vip_agreement_11)
    val content = prefix + term1 + middle + term2
    val span = SpannableString(content).apply {
        // The base colour covers the whole text; the link spans set afterwards carry their own
        // colour over the two terms.
        setSpan(
            ForegroundColorSpan(agreementTextColor),
            0,
            content.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Offsets follow the concatenation order, e.g. prefix length 3, term1 length 4 and middle
        // length 1 give term1 at 3..7 and term2 starting at 8.
        val term1Start = prefix.length
        val term1End = term1Start + term1.length
        val span1 = noUnderlineClickableSpan(
            color = agreementLinkColor,
            onClick = { onAgreementClick(10) }
        )
        setSpan(span1, term1Start, term1End, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

        val term2Start = term1End + middle.length
        val term2End = term2Start + term2.length
        val span2 = noUnderlineClickableSpan(
            color = agreementLinkColor,
            onClick = { onAgreementClick(11) }
        )
        setSpan(span2, term2Start, term2End, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    textView.text = span
    textView.enableSpannableLinkClicks()
}
