/*
 * Runs a balance recharge screen that shows device and balance figures, a three-column grid of
 * recharge packages, and a recharge button that opens a payment popup. The activity renders
 * LiveData from BalanceViewModel and forwards clicks to it. Dialogs and navigation arrive as event
 * LiveData, and several of those handlers hand the event back to the view model once it is
 * handled. The view model gets this activity as its context in initView, receives a hide time on
 * every pause, and on every resume reloads data and checks the pay result. Once a payment
 * succeeds, the result stays RESULT_OK with the order code, even if the user then navigates back.
 */
package com.obnotec.zliot.ui.mycenter.balance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.obnotec.zliot.R
import com.obnotec.zliot.base.ActivityTransition
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.databinding.ActivityBalanceRechargeBinding
import com.obnotec.zliot.ui.device.purchasenotice.PurchaseNoticeFragment
import com.obnotec.zliot.ui.mycenter.order.OrderDetailsActivity
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.widget.GridSpacingItemDecoration

class BalanceRechargeActivity : BaseActivity<ActivityBalanceRechargeBinding, BalanceViewModel>() {

    companion object {
        const val EXTRA_ICCID = "iccid"
        const val EXTRA_ORDER_CODE = "extra_order_code"

        /**
         * The iccid extra is written only when a value is given, so a receiver finds the key
         * absent rather than mapped to null.
         */
        fun createIntent(context: Context, iccid: String? = null): Intent =
            Intent(context, BalanceRechargeActivity::class.java).apply {
                iccid?.let { putExtra(EXTRA_ICCID, it) }
            }

        fun start(context: Context, iccid: String? = null) {
            context.startActivityWithSlide(createIntent(context, iccid))
        }

        /**
         * Used when the caller wants a result back; the slide-open transition is applied only when
         * the context is an Activity.
         */
        fun launch(launcher: ActivityResultLauncher<Intent>, context: Context, iccid: String? = null) {
            launcher.launch(createIntent(context, iccid))
            (context as? Activity)?.let(ActivityTransition::applySlideOpen)
        }
    }

    override val viewModel: BalanceViewModel by viewModels()
    override val slideCloseOnFinish: Boolean = true

    /**
     * Holds the popup on screen so repeated taps cannot stack popups and onDestroy can dismiss it.
     */
    private var activePayPopup: PayPopupDialog? = null
    /**
     * Set when the payment-success event is handled, so handleNavigateUp does not overwrite
     * RESULT_OK with RESULT_CANCELED.
     */
    private var paymentSucceeded = false

    private val packageAdapter: BalancePackageAdapter by lazy {
        BalancePackageAdapter { pkg ->
            viewModel.selectPackage(pkg)
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityBalanceRechargeBinding {
        return ActivityBalanceRechargeBinding.inflate(inflater)
    }

    override fun initView() {
        setupStatusBarBlackText()
        setupRecyclerView()

        binding.ivBack.setOnClickListener {
            handleNavigateUp()
        }
        // System back goes through the same handler as the toolbar icon, so both paths set the
        // result the same way.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@BalanceRechargeActivity.handleNavigateUp()
            }
        })

        binding.tvPurchaseNotice.setOnClickListener {
            viewModel.navigateToPurchaseNotice()
        }

        binding.tvDetail.setOnClickListener {
            viewModel.showBalanceDetail()
        }

        binding.btnRecharge.setOnClickListener {
            onRechargeButtonClick()
        }

        viewModel.setContext(this)
    }

    override fun observeData() {
        viewModel.deviceName.observe(this) { name ->
            binding.tvDeviceName.text = name
        }

        viewModel.iccid.observe(this) { iccid ->
            binding.tvIccid.text = iccid
        }

        viewModel.balance.observe(this) { balance ->
            binding.tvBalance.text = "¥$balance"
        }

        viewModel.free.observe(this) { free ->
            binding.tvFree.text = "¥$free"
        }

        viewModel.totalBalance.observe(this) { total ->
            binding.tvTotalBalance.text = total
        }

        viewModel.showDetail.observe(this) { show ->
            binding.tvDetail.visibility = if (show) View.VISIBLE else View.GONE
        }

        viewModel.packageList.observe(this) { list ->
            packageAdapter.submitList(list)
            // Visibility depends only on the list; whether the button is enabled is decided
            // separately by updateRechargeButtonState.
            binding.btnRecharge.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        viewModel.selectedPackage.observe(this) { selected ->
            packageAdapter.setSelectedPackage(selected)
            updateRechargeButtonState()
        }

        // The button state reads selection, config loading and pay loading together, so a change
        // to any one of them recomputes it.
        viewModel.payConfigLoading.observe(this) {
            updateRechargeButtonState()
        }

        viewModel.isPayLoading.observe(this) {
            updateRechargeButtonState()
        }

        viewModel.payErrorMessage.observe(this) { message ->
            if (!message.isNullOrBlank()) {
                CenterToast.show(this, message, 1)
            }
        }

        viewModel.balanceDetailDialogEvent.observe(this) { event ->
            val snapshot = event ?: return@observe
            // A null event is ignored, and no dialog is shown on a finishing or destroyed
            // activity; in that case the event is not consumed.
            if (isFinishing || isDestroyed) return@observe

            BalanceDetailDialog.show(this, snapshot)
            // The event is consumed only after the dialog has been shown.
            viewModel.consumeBalanceDetailDialogEvent()
        }

        viewModel.navigateToPurchaseNoticeEvent.observe(this) {
            FragmentHolderActivity.start(this, PurchaseNoticeFragment.newInstance(2))
        }

        viewModel.navigateToPaymentSuccessEvent.observe(this) { payload ->
            if (payload == null) return@observe
            PaymentSuccessActivity.start(this, payload)
            // The order code goes back to a caller that started this screen through launch, and
            // the flag below keeps later back navigation from replacing it.
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_ORDER_CODE, payload.orderCode))
            paymentSucceeded = true
            viewModel.consumeNavigateToPaymentSuccess()
        }

        viewModel.navigateToOrderDetailEvent.observe(this) { event ->
            val (code, status, parent) = event ?: return@observe
            OrderDetailsActivity.start(this, code, status, 0, parent)
            // This screen closes once the order details screen has been started.
            finish()
        }
    }

    override fun onDestroy() {
        activePayPopup?.dismiss()
        activePayPopup = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, which reloads data and checks the pay result every time the screen
        // returns to the foreground.
        viewModel.setHideTime(System.currentTimeMillis())
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadData()
        viewModel.checkPayResultOnResume()
    }

    private fun onRechargeButtonClick() {
        // A second tap while a popup is showing does nothing.
        if (activePayPopup?.isShowing == true) return
        viewModel.prepareRechargePay()
        // prepareRechargePay runs even without a selected package, but no popup opens in that
        // case.
        val selectedPackage = viewModel.selectedPackage.value ?: return
        // A missing payment config falls back to a default PaymentConfigData for the Alipay and
        // WeChat flags.
        val paymentConfig = viewModel.paymentConfig.value ?: BalanceViewModel.PaymentConfigData()
        val popup = PayPopupDialog.showReturning(
            context = this,
            amount = selectedPackage.packageMoney,
            supportAlipay = paymentConfig.supportAlipay,
            supportWechat = paymentConfig.supportWechat,
            onPayClick = { payType ->
                viewModel.onRechargePayConfirmed(this, payType)
            }
        )
        popup.setOnDismissListener {
            // The identity check stops a dismissed earlier popup from clearing the reference to a
            // newer one.
            if (activePayPopup === popup) {
                activePayPopup = null
            }
        }
        activePayPopup = popup
    }

    private fun setupStatusBarBlackText() {
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, binding.root)
            ?.isAppearanceLightStatusBars = true
    }

    private fun handleNavigateUp() {
        // Both the toolbar back icon and system back report RESULT_CANCELED unless a payment has
        // already succeeded.
        if (!paymentSucceeded) setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun updateRechargeButtonState() {
        val hasSelectedPackage = viewModel.selectedPackage.value != null
        val paymentConfigLoading = viewModel.payConfigLoading.value == true
        val payLoading = viewModel.isPayLoading.value == true
        // Example: a package is selected and the config has loaded, but isPayLoading is true, so
        // the button stays disabled until the pay request finishes.
        binding.btnRecharge.isEnabled = hasSelectedPackage && !paymentConfigLoading && !payLoading
    }

    private fun setupRecyclerView() {
        val spacing = resources.getDimensionPixelSize(R.dimen.dp_12)
        val spanCount = 3

        binding.rvPackages.apply {
            layoutManager = GridLayoutManager(this@BalanceRechargeActivity, spanCount)
            adapter = packageAdapter
            // Adding the decoration only when none exists keeps spacing from doubling if this
            // setup runs again on the same RecyclerView.
            if (itemDecorationCount == 0) {
                addItemDecoration(GridSpacingItemDecoration(spanCount, spacing, false))
            }
        }
    }
}
