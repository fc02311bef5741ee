/*
 * Runs a three-step bank-card binding screen: step 1 collects card number, name, ID number and
 * mobile, step 2 takes a verification code, and step 3 shows success or failure. Text watchers
 * strip disallowed characters and ask the view model to validate each field, while the submit
 * button calls validateAndSubmit or verifyCode depending on the current step. The view model's
 * uiState drives all visibility through updateUI and updateStepUI, and its one-shot events show a
 * tips dialog or finish with RESULT_OK. The system back gesture and the title bar's left button
 * share one callback, which either steps back or finishes with a result matched to the step.
 */
package com.obnotec.zliot.ui.mycenter.bankcard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.data.model.BindCardFormData
import com.obnotec.zliot.data.model.BindCardUiState
import com.obnotec.zliot.databinding.ActivityBindBankCardBinding
import com.obnotec.zliot.utils.ImeInsetHelper

/**
 * 绑定银行卡页面
 */
class BindBankCardActivity : BaseActivity<ActivityBindBankCardBinding, BindBankCardViewModel>() {
    override val viewModel: BindBankCardViewModel by viewModels()
    /**
     * Assigned in initView before it is registered and before the title bar listener uses it, so
     * both back paths make the same decision.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback

    companion object {
        /**
         * Result key that callers read; it is set to true only on the two success exits, and every
         * cancel path sends RESULT_CANCELED with no extra.
         */
        const val EXTRA_BIND_SUCCESS = "extra_bind_success"

        private const val EXTRA_FROM_PAYMENT = "extra_from_payment"
        /**
         * fromPayment defaults to false. It reaches the view model in initView and later comes
         * back as state.isFromPayment, which picks the label of the success return button.
         */
        fun createIntent(context: Context, fromPayment: Boolean = false): Intent {
            return Intent(context, BindBankCardActivity::class.java).apply {
                putExtra(EXTRA_FROM_PAYMENT, fromPayment)
            }
        }
    }

    override val slideCloseOnFinish: Boolean
        get() = true

    override fun inflateBinding(inflater: LayoutInflater): ActivityBindBankCardBinding {
        return ActivityBindBankCardBinding.inflate(inflater)
    }

    override fun initView() {
        val fromPayment = intent.getBooleanExtra(EXTRA_FROM_PAYMENT, false)
        viewModel.setFromPayment(fromPayment)
        binding.titleBar.setTitle("绑卡")

        // Registered as enabled, so it intercepts every back press. The checks run in order: a
        // null state cancels, step 3 finishes OK or canceled depending on bindCardStatus, steps
        // above 1 go back one step, and step 1 cancels.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val state = viewModel.uiState.value
                if (state == null) {
                    setCanceledAndFinish()
                    return
                }

                if (state.currentStep == 3 && state.bindCardStatus) {
                    setResult(RESULT_OK, Intent().putExtra(EXTRA_BIND_SUCCESS, true))
                    finish()
                    return
                }

                // A failed bind finishes canceled instead of going back to step 2.
                if (state.currentStep == 3 && !state.bindCardStatus) {
                    setCanceledAndFinish()
                    return
                }

                // Only step 2 can reach here, because step 3 has already returned above.
                if (state.currentStep > 1) {
                    viewModel.goBack()
                    return
                }

                setCanceledAndFinish()
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        binding.titleBar.setOnLeftClickListener {
            backPressedCallback.handleOnBackPressed()
        }

        bindInputFiltersAndClicks()
        setupScrollToFocusedInput()
        // Shows step 1 before uiState emits anything. With a null state, both step-3 containers
        // and their buttons stay hidden.
        updateStepUI(1)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setupKeyboardInsets()
    }

    /**
     * Adjusts the root's bottom padding while the keyboard is shown.
     */
    private fun setupKeyboardInsets() {
        ImeInsetHelper.attachRootBottomPaddingListener(binding.root)
    }

    /**
     * Focused inputs auto-scroll into view.
     */
    private fun setupScrollToFocusedInput() {
        val inputs = listOf(
            binding.etBankCardNo,
            binding.etName,
            binding.etIdCardNo,
            binding.etMobile,
            binding.etYzm
        )
        inputs.forEach { input ->
            input.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    scrollInputIntoView(view)
                }
            }
        }
    }

    private fun scrollInputIntoView(target: View) {
        // Measures after a 120 ms delay instead of right away, so positions are read after pending
        // layout passes. Example, assuming spacing is 16 px: scrollView height 800, scrollY 0,
        // targetTop 900, target height 100 gives itemBottom 1000; 1016 > 800, so it scrolls to
        // 1000 - 800 + 16 = 216.
        binding.scrollView.postDelayed({
            // Skips views that are no longer shown, such as inputs in a step container hidden
            // during the delay.
            if (!target.isShown) return@postDelayed

            val scrollView = binding.scrollView
            val targetTop = computeOffsetTopWithinScrollContent(target)
            val visibleTop = scrollView.scrollY
            val visibleBottom = visibleTop + scrollView.height
            val itemBottom = targetTop + target.height
            val spacing = resources.getDimensionPixelSize(R.dimen.dp_16)

            // Keep extra breathing space around the focused input.
            if (itemBottom + spacing > visibleBottom) {
                val targetY = itemBottom - scrollView.height + spacing
                scrollView.smoothScrollTo(0, targetY)
            } else if (targetTop - spacing < visibleTop) {
                // Clamped so inputs near the top never ask for a negative scroll, e.g. targetTop
                // 10 - 16 = -6 becomes 0.
                val targetY = (targetTop - spacing).coerceAtLeast(0)
                scrollView.smoothScrollTo(0, targetY)
            }
        }, 120L)
    }

    /**
     * Each view's top is relative to its parent, so adding tops up the ancestor chain gives the
     * offset inside the scroll content. For example, input top 40 inside a container at top 300
     * gives 340. If the view is not inside scrollView, the loop sums up to the root.
     */
    private fun computeOffsetTopWithinScrollContent(target: View?): Int {
        var offset = 0
        var current: View? = target
        while (current != null && current != binding.scrollView) {
            offset += current.top
            current = current.parent as? View
        }
        return offset
    }

    override fun observeData() {
        viewModel.uiState.observe(this) { state ->
            updateUI(state)
        }
        viewModel.showBindCardTipsEvent.observe(this) {
            BindCardTipsDialog.show(this)
        }
        viewModel.finishAfterSuccessEvent.observe(this) {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_BIND_SUCCESS, true))
            finish()
        }
        // Greys out and disables submit while loading. The click handlers also check loadingState,
        // which covers tvRestart, whose enabled state is not changed here.
        viewModel.loadingState.observe(this) { loading ->
            binding.btnSubmit.isEnabled = !loading
            binding.btnSubmit.alpha = if (loading) 0.6f else 1f
        }
    }

    private fun setCanceledAndFinish() {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun bindInputFiltersAndClicks() {
        binding.etBankCardNo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Calling setText inside the watcher fires this method again. On that nested pass the
            // text is already filtered, so it does not loop, but validation runs on both passes.
            // The cursor is moved to the end after filtering.
            override fun afterTextChanged(s: Editable?) {
                // Keeps only ASCII letters and digits, e.g. "6222 02-01" becomes "62220201".
                val filtered = s?.toString()?.replace(Regex("[^0-9a-zA-Z]"), "")
                if (filtered != s?.toString()) {
                    binding.etBankCardNo.setText(filtered)
                    binding.etBankCardNo.setSelection(filtered?.length ?: 0)
                }
                // The field key must match the key applyFieldErrors reads, or the error will never
                // be shown.
                viewModel.validateField("bankCardNo", getFormData())
            }
        })

        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Removes only whitespace; all other characters in the name are kept.
                val filtered = s?.toString()?.replace(Regex("\\s"), "")
                if (filtered != s?.toString()) {
                    binding.etName.setText(filtered)
                    binding.etName.setSelection(filtered?.length ?: 0)
                }
                viewModel.validateField("name", getFormData())
            }
        })

        binding.etIdCardNo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val filtered = s?.toString()?.replace(Regex("[^0-9a-zA-Z]"), "")
                if (filtered != s?.toString()) {
                    binding.etIdCardNo.setText(filtered)
                    binding.etIdCardNo.setSelection(filtered?.length ?: 0)
                }
                viewModel.validateField("idCardNo", getFormData())
            }
        })

        binding.etMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Keeps digits only, e.g. "138-0000 1234" becomes "13800001234".
                val filtered = s?.toString()?.replace(Regex("[^0-9]"), "")
                if (filtered != s?.toString()) {
                    binding.etMobile.setText(filtered)
                    binding.etMobile.setSelection(filtered?.length ?: 0)
                }
                viewModel.validateField("mobile", getFormData())
            }
        })

        binding.btnSubmit.setOnClickListener {
            if (viewModel.loadingState.value == true) return@setOnClickListener
            // Does nothing when no state exists yet. At step 3 the button is hidden, and no branch
            // handles it.
            val step = viewModel.uiState.value?.currentStep ?: return@setOnClickListener
            if (step == 1) {
                viewModel.validateAndSubmit(getFormData())
            } else if (step == 2) {
                // The code is read as typed; unlike the other inputs, it has no filter.
                val yzm = binding.etYzm.text.toString()
                viewModel.verifyCode(yzm)
            }
        }

        binding.tvRestart.setOnClickListener {
            if (viewModel.loadingState.value == true) return@setOnClickListener
            // Resend is blocked during loading, the same as submit.
            viewModel.restartCode()
        }

        binding.btnSuccessReturn.setOnClickListener {
            viewModel.returnPage()
        }

        binding.btnRestart.setOnClickListener {
            viewModel.restartBind()
        }
    }

    /**
     * Takes a snapshot of all five inputs at call time, including the code field during step 1.
     */
    private fun getFormData(): BindCardFormData {
        return BindCardFormData(
            bankCardNo = binding.etBankCardNo.text.toString(),
            name = binding.etName.text.toString(),
            idCardNo = binding.etIdCardNo.text.toString(),
            mobile = binding.etMobile.text.toString(),
            yzm = binding.etYzm.text.toString()
        )
    }

    private fun updateUI(state: BindCardUiState) {
        updateStepUI(state.currentStep)
        applyFieldErrors(state.fieldErrors)

        // The countdown and resend link change only during step 2. Once the count reaches 0, the
        // resend link replaces the timer.
        if (state.currentStep == 2) {
            if (state.countDown > 0) {
                binding.tvCountDown.text = "${state.countDown}s"
                binding.tvCountDown.visibility = View.VISIBLE
                binding.tvRestart.visibility = View.GONE
            } else {
                binding.tvCountDown.visibility = View.GONE
                binding.tvRestart.visibility = View.VISIBLE
            }
        }

        if (state.currentStep == 3 && state.bindCardStatus) {
            // For example, a returnCountDown of 3 from payment shows "返回下单页(3S)"; otherwise it
            // shows "返回(3S)".
            val text = if (state.isFromPayment) {
                "返回下单页(${state.returnCountDown}S)"
            } else {
                "返回(${state.returnCountDown}S)"
            }
            binding.btnSuccessReturn.text = text
        }
    }

    /**
     * Takes the step as an argument but reads bindCardStatus from viewModel.uiState.value. At step
     * 3 with a null state, both the success and failure views stay hidden.
     */
    private fun updateStepUI(step: Int) {
        binding.tipsBar.visibility = if (step < 3) View.VISIBLE else View.GONE
        binding.step1Container.visibility = if (step == 1) View.VISIBLE else View.GONE
        binding.step2Container.visibility = if (step == 2) View.VISIBLE else View.GONE
        val state = viewModel.uiState.value
        binding.step3SuccessContainer.visibility =
            if (step == 3 && state != null && state.bindCardStatus) View.VISIBLE else View.GONE
        binding.step3FailContainer.visibility =
            if (step == 3 && state != null && !state.bindCardStatus) View.VISIBLE else View.GONE

        binding.tvInfo.visibility = if (step == 1) View.VISIBLE else View.GONE
        binding.btnSubmit.visibility = if (step < 3) View.VISIBLE else View.GONE
        // The label is reset on every update, so any other text set on the button is replaced.
        binding.btnSubmit.text = "下一步"
        binding.btnSuccessReturn.visibility =
            if (step == 3 && state != null && state.bindCardStatus) View.VISIBLE else View.GONE
        binding.btnRestart.visibility =
            if (step == 3 && state != null && !state.bindCardStatus) View.VISIBLE else View.GONE
    }

    /**
     * A missing key yields null, which hides that field's error view.
     */
    private fun applyFieldErrors(errors: Map<String, String>) {
        bindFieldError(binding.tvBankCardNoError, errors["bankCardNo"])
        bindFieldError(binding.tvNameError, errors["name"])
        bindFieldError(binding.tvIdCardNoError, errors["idCardNo"])
        bindFieldError(binding.tvMobileError, errors["mobile"])
    }

    /**
     * Blank messages count as no error: the view is hidden and its old text is cleared.
     */
    private fun bindFieldError(errorView: android.widget.TextView, message: String?) {
        if (message.isNullOrBlank()) {
            errorView.visibility = View.GONE
            errorView.text = ""
        } else {
            errorView.visibility = View.VISIBLE
            errorView.text = message
        }
    }
}
