/*
 * Runs a purchase screen where the user picks one rule item from a list, picks Alipay or WeChat,
 * and pays for it. The fragment only renders and forwards taps: LiveData from the view model
 * (rules, selected, payConfig, mask message, completion, errors, loading state) drives the
 * observers set up in initObserver. A tap on the pay button goes to createOrderAndPay. The
 * PaymentCallback passed there maps each payment phase onto one shared loading dialog, which
 * payMaskMessage can also show or hide. initData loads rules and payment config once, and onResume
 * reloads the config and calls checkPayOnResume each time the page returns.
 */
package com.obnotec.zliot.ui.device.noworries

import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.FreeReturnRuleItem
import com.obnotec.zliot.data.model.PaymentConfig
import com.obnotec.zliot.databinding.FragmentNoWorriesPurchaseCardBinding
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.utils.UniLoadingMaskDialog

/**
 * 无忧卡购卡：列表选卡 → 选择支付方式 → 支付（使用 [PaymentHelper]：创建订单 → 第三方 SDK）。
 */
class NoWorriesPurchaseCardFragment :
    BaseFragment<FragmentNoWorriesPurchaseCardBinding, NoWorriesPurchaseCardViewModel>() {

    override val viewModel: NoWorriesPurchaseCardViewModel by lazy { NoWorriesPurchaseCardViewModel() }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentNoWorriesPurchaseCardBinding {
        return FragmentNoWorriesPurchaseCardBinding.inflate(inflater, container, false)
    }

    /**
     * Starts as ALIPAY. applyPaymentConfig overwrites it, moving to WEIXIN when only WeChat is
     * switched on; when both methods are off, it keeps its previous value.
     */
    private var activePayType: PaymentHelper.PayType = PaymentHelper.PayType.ALIPAY

    /** 支付流程中的加载遮罩 */
    private var payLoadingMask: UniLoadingMaskDialog? = null

    /**
     * Set in onResume. onPause subtracts it from the current time to get the whole seconds spent
     * on the page.
     */
    private var pageEnter = 0L
    override fun initEvent() {}

    override fun initView() {
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }
        binding.rvRules.layoutManager = LinearLayoutManager(requireContext())
        binding.btnPay.setOnClickListener { onPayClick() }
        setupPayMethods()
    }

    private fun setupPayMethods() {
        binding.llMethodAlipay.setOnClickListener {
            selectPayType(PaymentHelper.PayType.ALIPAY)
        }
        binding.llMethodWechat.setOnClickListener {
            selectPayType(PaymentHelper.PayType.WEIXIN)
        }
        updatePayMethodCheckedState()
    }

    private fun selectPayType(type: PaymentHelper.PayType) {
        // Tapping the method that is already chosen returns early, so nothing is redrawn.
        if (activePayType == type) return
        activePayType = type
        updatePayMethodCheckedState()
    }

    /**
     * 刷新支付方式勾选态：选中项着主题色，未选项清除着色。
     */
    private fun updatePayMethodCheckedState() {
        // SRC_IN tints only the drawn pixels of the checked drawable with this colour. Unchecked
        // icons have their filter cleared so they show their own colours.
        val primary = ContextCompat.getColor(requireContext(), R.color.primary)

        binding.ivMethodAlipayChecked.setImageResource(
            if (activePayType == PaymentHelper.PayType.ALIPAY) R.drawable.bg_pay_method_checked else R.drawable.bg_pay_method_unchecked
        )
        if (activePayType == PaymentHelper.PayType.ALIPAY) {
            binding.ivMethodAlipayChecked.setColorFilter(primary, PorterDuff.Mode.SRC_IN)
        } else {
            binding.ivMethodAlipayChecked.clearColorFilter()
        }

        binding.ivMethodWechatChecked.setImageResource(
            if (activePayType == PaymentHelper.PayType.WEIXIN) R.drawable.bg_pay_method_checked else R.drawable.bg_payment_checkbox_unchecked
        )
        if (activePayType == PaymentHelper.PayType.WEIXIN) {
            binding.ivMethodWechatChecked.setColorFilter(primary, PorterDuff.Mode.SRC_IN)
        } else {
            binding.ivMethodWechatChecked.clearColorFilter()
        }
    }

    override fun initObserver() {
        // Rebuilds the page for each emitted list, treating null as empty. A non-empty list gets a
        // new adapter whose highlighted id is the current selection, or the first item's id when
        // nothing is selected yet.
        viewModel.rules.observe(this) { list ->
            val items = list ?: emptyList()
            val empty = items.isEmpty()
            binding.groupContent.visibility = if (empty) View.GONE else View.VISIBLE
            binding.bottomButtonBox.visibility = if (empty) View.GONE else View.VISIBLE

            binding.layoutEmpty.visibility = if (empty) View.VISIBLE else View.GONE
            // The spinner follows loadingState. The empty text appears only when the list is empty
            // and no load is running.
            binding.progressLoading.visibility = if (viewModel.loadingState.value == true) View.VISIBLE else View.GONE
            binding.tvEmpty.visibility = if (empty && viewModel.loadingState.value != true) View.VISIBLE else View.GONE

            if (!empty) {
                val selId = viewModel.selected.value?.id ?: items.firstOrNull()?.id
                binding.rvRules.adapter = PurchaseRuleAdapter(items, selId) { item ->
                    viewModel.selected.value = item
                }
            }
        }
        // Each selection change recomputes the prices and pushes the new id into the existing
        // adapter. notifyDataSetChanged redraws every row so the old highlight is cleared.
        viewModel.selected.observe(this) { sel ->
            updateOrderInfo(sel)
            (binding.rvRules.adapter as? PurchaseRuleAdapter)?.apply {
                selectedId = sel?.id
                notifyDataSetChanged()
            }
        }
        // A null config is ignored, so the pay method views keep their last state.
        viewModel.payConfig.observe(this) { cfg -> cfg?.let { applyPaymentConfig(it) } }
        /** mask 用 null 表示未显示；空串也视为隐藏，避免误锁支付 */
        viewModel.payMaskMessage.observe(this) { msg ->
            if (!msg.isNullOrBlank()) {
                showPayMask(msg)
            } else {
                hidePayMask()
            }
            // The pay button is disabled and unclickable exactly while a non-blank mask message is
            // shown. This stops a second order from starting mid-flow.
            binding.btnPay.isEnabled = msg.isNullOrBlank()
            binding.btnPay.isClickable = msg.isNullOrBlank()
        }
        viewModel.payCompleteBack.observe(this) { complete ->
            if (complete == true) {
                // The flag is consumed first, so a later observation of the same value does not
                // finish again or repeat the toast.
                viewModel.consumePayCompleteBack()
                // The application context is taken before finish, because the toast fires after
                // the activity is gone.
                val appCtx = requireContext().applicationContext
                /** 先 finish，再延后 1s 用应用 Context 提示 */
                requireActivity().finish()
                // Posts to the main looper with a 1000 ms delay, so the success toast appears
                // after the page has closed.
                Handler(Looper.getMainLooper()).postDelayed({
                    CenterToast.show(appCtx, "购买成功，优惠券已发放，可在我的券中查看", 1)
                }, 1000L)
            }
        }
        viewModel.payErrorMessage.observe(this) { msg ->
            if (msg != null) {
                // Consumed before showing, so each error message is toasted once.
                viewModel.consumePayErrorMessage()
                CenterToast.show(requireContext(), msg, 0)
            }
        }
        // Acts only while no rules are present. Once content exists, the rules observer owns these
        // views. When loading ends with an empty list, the empty text replaces the spinner.
        viewModel.loadingState.observe(this) { loading ->
            if (viewModel.rules.value.isNullOrEmpty()) {
                binding.progressLoading.visibility = if (loading) View.VISIBLE else View.GONE
                binding.tvEmpty.visibility = if (loading) View.GONE else View.VISIBLE
                binding.layoutEmpty.visibility = View.VISIBLE
            }
        }
    }

    override fun initData() {
        viewModel.loadRules()
        viewModel.loadPaymentConfig()
    }

    override fun onResume() {
        super.onResume()
        pageEnter = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1031030281207L)
        // Runs on every resume, including the return to this page after another activity (such as
        // a payment app) was in front. The payment config is also refreshed each time.
        viewModel.checkPayOnResume()
        viewModel.loadPaymentConfig()
    }

    override fun onPause() {
        // Integer division gives whole seconds, e.g. 2500 ms becomes 2. A negative result, such as
        // from a clock that moved backwards, is not tracked.
        val dt =(System.currentTimeMillis() -pageEnter ) / 1000
        if(dt >=0) {
            TrackingUtil.trackPageLeave(1031030281208L, dt)
        }
        // Hands the pause time to the view model for use by checkPayOnResume or related logic.
        viewModel.setHideTime(System.currentTimeMillis())
        super.onPause()
    }

    override fun onDestroyView() {
        // Dismisses the dialog and drops it, so a new one is built against the next host activity
        // rather than reusing one tied to a destroyed view.
        payLoadingMask?.dismiss()
        payLoadingMask = null
        super.onDestroyView()
    }

    private fun applyPaymentConfig(cfg: PaymentConfig) {
        // Only the exact string "on" enables a method. Null or any other value hides it.
        val alipayOn = cfg.alipayPaymentSwitch == "on"
        val wechatOn = cfg.wechatPaymentSwitch == "on"
        binding.llMethodAlipay.visibility = if (alipayOn) View.VISIBLE else View.GONE
        binding.llMethodWechat.visibility = if (wechatOn) View.VISIBLE else View.GONE
        // With both switches off, the method list is hidden and tvNoPayMethod is shown instead.
        binding.llPayMethodList.visibility = if (alipayOn || wechatOn) View.VISIBLE else View.GONE
        binding.tvNoPayMethod.visibility = if (alipayOn || wechatOn) View.GONE else View.VISIBLE
        if (alipayOn) {
            activePayType = PaymentHelper.PayType.ALIPAY
        } else if (wechatOn) {
            activePayType = PaymentHelper.PayType.WEIXIN
        }
        updatePayMethodCheckedState()
    }

    private fun updateOrderInfo(sel: FreeReturnRuleItem?) {
        // A null or non-positive price shows "¥0". A positive price passes through
        // PriceUtils.initNum and then formatPrice. Total and actual price always get the same
        // text.
        val p = sel?.price ?: 0.0
        val text = if (p > 0.0) {
            "¥${PriceUtils.formatPrice(PriceUtils.initNum(p))}"
        } else {
            "¥0"
        }
        binding.tvTotalPrice.text = text
        binding.tvActualPrice.text = text
    }

    private fun onPayClick() {
        val sel = viewModel.selected.value
        // With no selection, a hint toast is shown and no order is attempted.
        if (sel == null) {
            CenterToast.show(requireContext(), getString(R.string.no_worries_purchase_select_hint), 0)
            return
        }

        handleConfirmPay(sel, activePayType)
    }

    private fun handleConfirmPay(sel: FreeReturnRuleItem, payType: PaymentHelper.PayType) {
        // The device id comes from the current or persisted device and is trimmed. A null or blank
        // id aborts before any mask is shown.
        val deviceInfo = DeviceInfoManager.currentDeviceOrPersisted()
        val deviceId = deviceInfo?.id?.trim().orEmpty()
        if (deviceId.isEmpty()) {
            CenterToast.show(requireContext(), "缺少设备信息", 0)
            return
        }
        // A null price is sent as 0.0.
        val amount = sel.price ?: 0.0
        val payChannel = when (payType) {
            PaymentHelper.PayType.ALIPAY -> PaymentHelper.PayChannel.ALIPAY.value
            PaymentHelper.PayType.WEIXIN -> PaymentHelper.PayChannel.WEIXIN.value
            else -> {
                CenterToast.show(requireContext(), "请选择支付方式", 0)
                return
            }
        }
        // The mask stays up until the order exists (onOrderCreated), or until createOrderAndPay
        // reports that nothing asynchronous started.
        showPayMask("正在创建订单...")
        val iccid = deviceInfo?.iccid
        // When the device record has no IMEI, DeviceInfoManager.getDeviceImei supplies one.
        val imei = deviceInfo?.imei ?: DeviceInfoManager.getDeviceImei()
        val asyncStarted = viewModel.createOrderAndPay(
            activity = requireActivity(),
            sel = sel,
            deviceId = deviceId,
            iccid = iccid,
            deviceImei = imei,
            actuallyMoney = amount,
            payChannel = payChannel,
            payType = payType,
            onOrderCreated = { hidePayMask() },
            callback = object : PaymentHelper.PaymentCallback {
                override fun onThirdPartySdkPayConfirmed(orderCode: String) {
                    viewModel.onThirdPartySdkPayConfirmed()
                }

                override fun onPaySubmitNetworkPhaseStart(orderCode: String) {
                    // The mask is reshown during the network submission step, then hidden just
                    // before the payment UI appears.
                    showPayMask("正在支付...")
                }

                override fun onPaySubmitNetworkPhaseEndBeforePresentingPayUi(orderCode: String) {
                    hidePayMask()
                }

                override fun onQueryTradeResultAfterThirdPartySdk(orderCode: String) {
                    showPayMask("查询支付结果")
                }

                override fun onPaySuccess(orderCode: String, payType: Int) {
                    hidePayMask()
                    viewModel.onPaySuccess()
                }

                override fun onPayFail(orderCode: String, errorMsg: String) {
                    hidePayMask()
                    // Only a non-blank order code together with this exact error text switches to
                    // polling the trade result. Any other failure marks the flow failed and toasts
                    // the message, with "支付失败" used when the message is blank.
                    if (orderCode.isNotBlank() && errorMsg == "支付结果查询失败") {
                        viewModel.pollTradeResultAfterSdkFail(orderCode)
                    } else {
                        viewModel.onPayFailOrCancel(true)
                        CenterToast.show(requireContext(), errorMsg.ifBlank { "支付失败" }, 0)
                    }
                }

                override fun onPayCancel(orderCode: String) {
                    hidePayMask()
                    // Read before onPayFailOrCancel, so the failure toast depends on the state
                    // before that call. A cancel with no pending flow shows no toast.
                    val hadOrderFlow = viewModel.hasPendingPayFlow()
                    viewModel.onPayFailOrCancel(true)
                    if (hadOrderFlow) CenterToast.show(requireContext(), "支付失败", 0)
                }

                override fun onPayProcessing(orderCode: String) {
                    hidePayMask()
                    // A processing result leaves the order code stored in the view model instead
                    // of ending the flow.
                    viewModel.setPendingOrderCode(orderCode)
                }
            }
        )
        // False means no asynchronous work began, so no callback will hide the mask.
        if (!asyncStarted) {
           hidePayMask()
        }
    }

    private fun showPayMask(message: String) {
        // Does nothing when the fragment is detached or has no activity. The dialog is created
        // lazily once and reused for each message.
        if (!isAdded) return
        val hostActivity = activity ?: return
        if (payLoadingMask == null) {
            payLoadingMask = UniLoadingMaskDialog(hostActivity)
        }
        payLoadingMask?.show(message)
    }

    private fun hidePayMask() {
        // Only dismisses, keeping the instance so showPayMask can reuse it.
        payLoadingMask?.dismiss()
    }

}
