/*
 * Shows a speed-up offer for one device and lets the user buy it through a payment dialog.
 * initView reads the device id from the arguments, and initData and onResume ask the view model to
 * load the offer, the payment config and the balance. The LiveData observers in initObserver
 * switch between the loading, error and content panels and fill in the offer card. A pay click
 * opens PayPopupDialog from the already loaded offer and config, and the chosen method goes to
 * createOrderAndPay, whose callback drives the full-screen mask and the dialog's loading state. A
 * finished payment makes the view model post an order code, which opens the order detail screen
 * and closes the activity.
 */
package com.obnotec.zliot.ui.device.mypackage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.SpeedUpInfoResponse
import com.obnotec.zliot.databinding.FragmentSpeedUpBinding
import com.obnotec.zliot.ui.mycenter.balance.PayPopupDialog
import com.obnotec.zliot.ui.mycenter.order.OrderDetailsActivity
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.UniLoadingMaskDialog
import com.bumptech.glide.Glide
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 提速页面 Fragment
 */
class SpeedUpFragment : BaseFragment<FragmentSpeedUpBinding, SpeedUpViewModel>() {
    
    /**
     * viewModels() scopes the view model to this fragment, so its LiveData and payment state
     * outlive view recreation but not the fragment itself.
     */
    override val viewModel: SpeedUpViewModel by viewModels()

    /** 设备 ID（deviceFlowId），来自 arguments 中的 "id" */
    private var deviceFlowId: String = ""

    /**
     * This is how the device id is passed in; initView reads it back under the same "id" key, so
     * the two keys must change together.
     */
    companion object {
        fun newInstance(id: String): SpeedUpFragment {
            val fragment = SpeedUpFragment()
            val args = Bundle()
            args.putString("id", id)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created lazily by the first showPaymentLoading and then reused; hidePaymentLoading only
     * dismisses it, and onDestroyView releases it.
     */
    private var payLoadingMask: UniLoadingMaskDialog? = null
    /**
     * Lets a second pay click see that the dialog is already open, and lets the payment callbacks
     * toggle its loading state; it is cleared by its own dismiss listener or once an order is
     * created.
     */
    private var speedUpPayDialog: PayPopupDialog? = null
    
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSpeedUpBinding {
        return FragmentSpeedUpBinding.inflate(inflater, container, false)
    }
    
    override fun initView() {
        // 从 arguments 获取 deviceFlowId
        arguments?.let { bundle ->
            deviceFlowId = bundle.getString("id", "")
        }
        
        // 重试按钮
        binding.tvRetry.setOnClickListener {
            // Retry does nothing without an id, because initData has already put the page into the
            // error state for that case.
            if (deviceFlowId.isNotEmpty()) {
                viewModel.loadSpeedUpInfo(deviceFlowId)
            }
        }
    }
    
    override fun initObserver() {
        // 页面加载状态
        viewModel.pageLoadingState.observe(viewLifecycleOwner) { state ->
            when (state) {
                // Each state sets all three panels, so exactly one of loading, error or content is
                // visible at a time.
                SpeedUpViewModel.LoadingState.LOADING -> {
                    binding.llLoading.visibility = View.VISIBLE
                    binding.llError.visibility = View.GONE
                    binding.content.visibility = View.GONE
                }
                SpeedUpViewModel.LoadingState.SUCCESS -> {
                    binding.llLoading.visibility = View.GONE
                    binding.llError.visibility = View.GONE
                    binding.content.visibility = View.VISIBLE
                    // The pay button is made visible only here, so it appears only once the offer
                    // has loaded successfully.
                    binding.btnPay.visibility = View.VISIBLE
                }
                SpeedUpViewModel.LoadingState.ERROR -> {
                    binding.llLoading.visibility = View.GONE
                    binding.llError.visibility = View.VISIBLE
                    binding.content.visibility = View.GONE
                }
            }
        }
        
        // 加速信息
        viewModel.speedUpInfo.observe(viewLifecycleOwner) { info ->
            info?.let { updateSpeedUpInfo(it) }
        }
        
        // 支付配置
        viewModel.payConfig.observe(viewLifecycleOwner) { config ->
            // 支付配置已更新
        }
        
        // 余额
        viewModel.totalBalance.observe(viewLifecycleOwner) { balance ->
            // 余额已更新
        }
        
        // A null or blank message hides the mask, and any other text shows it, so the view model
        // can drive the mask just by posting messages.
        viewModel.payMaskMessage.observe(viewLifecycleOwner) { msg ->
            if (msg.isNullOrBlank()) {
                hidePaymentLoading()
            } else {
                showPaymentLoading(msg)
            }
        }
        
        // The event is consumed after navigating so that the same order code is not handled again
        // when the observer re-attaches, for example after the view is recreated.
        viewModel.navigateToOrderDetailForSpeedUpPay.observe(viewLifecycleOwner) { orderCode ->
            if (orderCode != null) {
                navigateToOrderDetail(orderCode)
                viewModel.consumeNavigateToOrderDetailForSpeedUpPay()
            }
        }
        
        viewModel.pageErrorMessage.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                showToast(error)
            }
        }
    }
    
    override fun initEvent() {
        // 标题栏返回
        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }
        
        // 购买按钮
        binding.btnPay.setOnClickListener {
            onPayButtonClick()
        }
    }
    
    /**
     * An empty id skips the offer load and goes straight to the error state. The payment config
     * loads either way, and the balance loads only when an IMEI is stored.
     */
    override fun initData() {
        if (deviceFlowId.isNotEmpty()) {
            viewModel.loadSpeedUpInfo(deviceFlowId)
        } else {
            viewModel.setErrorState("参数错误")
        }
        viewModel.loadPaymentConfig()

        val imei = SharedPreferencesUtils.getDeviceImei(requireContext())
        if (!imei.isNullOrEmpty()) {
            viewModel.loadAccountBalance(imei)
        }
    }

    /**
     * On first display this repeats the loads from initData. Later it also runs when the user
     * comes back from another screen, so the pending speed-up pay result is checked and the
     * balance and config are refreshed.
     */
    override fun onResume() {
        super.onResume()
        // 回到页面时检查待处理的提速支付结果
        viewModel.checkSpeedUpPayOnResume()
        // 回到页面时重新拉取余额 / 支付配置
        viewModel.loadPaymentConfig()
        val imei = SharedPreferencesUtils.getDeviceImei(requireContext())
        if (!imei.isNullOrEmpty()) {
            viewModel.loadAccountBalance(imei)
        }
    }

    // 自动退出事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAutoBackEvent(event: MyEvent) {
        // Only EVENT_AUTO_BACK closes the activity, and all other tags are ignored;
        // ThreadMode.MAIN makes finish run on the UI thread.
        when (event.eventTag) {
            EventTag.EVENT_AUTO_BACK -> {
                requireActivity().finish()
            }
            else -> Unit
        }
    }
    
    /**
     * The dialogs are dismissed and dropped before super so they do not outlive the view they were
     * shown over.
     */
    override fun onDestroyView() {
        speedUpPayDialog?.dismiss()
        speedUpPayDialog = null
        payLoadingMask?.dismiss()
        payLoadingMask = null
        super.onDestroyView()
    }
    
    /**
     * 更新加速信息
     */
    private fun updateSpeedUpInfo(info: SpeedUpInfoResponse) {
        binding.llInfoCard.visibility = View.VISIBLE
        binding.tvSetmealName.text = info.setmealName ?: ""
        // For example, a pendingEffectiveValue of 3 gives "3个月".
        binding.tvPendingPeriod.text = "${info.pendingEffectiveValue}个月"
        
        // 当前网络模式：1 为 2.4GHz，其他不显示
        val networkModeText = when (info.currentNetworkMode) {
            1 -> "2.4GHz"
            else -> ""
        }
        binding.tvNetworkMode.text = networkModeText
        
        // 更新按钮文本
        binding.btnPay.text = "支付(${info.price}元)"
        
        // 显示套餐图片（使用 image5Ghz）
        info.image5Ghz?.let { imageUrl ->
            if (imageUrl.isNotEmpty()) {
                binding.cvSpeedUpImage.visibility = View.VISIBLE
                Glide.with(this)
                    .load(info.image5Ghz)
                    .into(binding.ivSpeedUpImage)
            } else {
                binding.cvSpeedUpImage.visibility = View.GONE
            }
        } ?: run {
            binding.cvSpeedUpImage.visibility = View.GONE
        }
    }
    
    /**
     * 支付按钮点击
     */
    private fun onPayButtonClick() {
        // A tap while the dialog is open does nothing, and so does a tap before both the offer and
        // the config have loaded. A missing balance counts as 0.0, which also turns off the
        // balance option, since the option is enabled only when the balance is greater than 0 (for
        // example, 12.5 enables it). A switch counts as on only if it equals "on" exactly.
        if (speedUpPayDialog?.isShowing == true) return
        val info = viewModel.speedUpInfo.value ?: return
        val paymentConfig = viewModel.payConfig.value ?: return
        val balanceValue = viewModel.totalBalance.value ?: 0.0
        val alipayEnabled = paymentConfig.alipayPaymentSwitch == "on"
        val wechatEnabled = paymentConfig.wechatPaymentSwitch == "on"
        speedUpPayDialog?.dismiss()
        speedUpPayDialog = PayPopupDialog.showReturning(
            requireContext(),
            info.price,
            alipayEnabled,
            wechatEnabled,
            balanceValue > 0,
            balanceValue,
            0.0, false, false, 0, false, false, false, false, null,
            { handleConfirmPay(it) }
        ).apply {
            // The identity check keeps an older dialog's dismiss from clearing the reference to a
            // newer one.
            setOnDismissListener {
                if (speedUpPayDialog === this) speedUpPayDialog = null
            }
        }
    }

    /**
     * 确认支付：创建订单并发起支付，网络 / 交易查询阶段显示全屏遮罩。
     */
    private fun handleConfirmPay(payType: PayPopupDialog.PayType) {
        // The mask and the dialog's spinner go up before the in-flight check, and they are taken
        // down again if a payment is already running.
        val info = viewModel.speedUpInfo.value ?: return
        showPaymentLoading("正在创建订单")
        speedUpPayDialog?.setPayLoading(true)
        // Both whens map the dialog's pay type in the same way; for example, WECHAT becomes WEIXIN
        // for both the helper type and the channel value.
        val payTypeCode = when (payType) {
            PayPopupDialog.PayType.ALIPAY -> PaymentHelper.PayType.ALIPAY
            PayPopupDialog.PayType.WECHAT -> PaymentHelper.PayType.WEIXIN
            PayPopupDialog.PayType.BALANCE -> PaymentHelper.PayType.BALANCE
        }
        val channel = when (payType) {
            PayPopupDialog.PayType.ALIPAY -> PaymentHelper.PayChannel.ALIPAY.value
            PayPopupDialog.PayType.WECHAT -> PaymentHelper.PayChannel.WEIXIN.value
            PayPopupDialog.PayType.BALANCE -> PaymentHelper.PayChannel.BALANCE.value
        }
        // 已有支付进行中时不重复发起
        if (viewModel.payInFlight) {
            speedUpPayDialog?.setPayLoading(false)
            hidePaymentLoading()
            return
        }
        // The device id sent here comes from the offer response, with an empty string if it is
        // null, and not from the fragment's argument.
        viewModel.createOrderAndPay(
            activity = requireActivity(),
            deviceFlowId = info.deviceFlowId ?: "",
            actuallyMoney = info.price,
            payChannel = channel,
            payType = payTypeCode,
            onOrderCreated = {
                speedUpPayDialog?.dismiss()
                this.speedUpPayDialog = null
                hidePaymentLoading()
            },
            callback = object : PaymentHelper.PaymentCallback {
                // The phases alternate the mask: it shows during the submit request, hides before
                // the third-party pay screen opens so it does not cover it, and shows again while
                // the trade result is queried.
                override fun onPaySubmitNetworkPhaseStart(orderCode: String) {
                    showPaymentLoading("正在支付...")
                }

                override fun onPaySubmitNetworkPhaseEndBeforePresentingPayUi(orderCode: String) {
                    hidePaymentLoading()
                }

                override fun onQueryTradeResultAfterThirdPartySdk(orderCode: String) {
                    showPaymentLoading("查询支付结果")
                }

                // Only balance payments get a toast, and every success then ends in the redirect
                // observed above.
                override fun onPaySuccess(orderCode: String, payment: Int) {
                    hidePaymentLoading()
                    viewModel.endPay()
                    if (payment == PaymentHelper.PayChannel.BALANCE.value) {
                        showToast("购买成功")
                    }
                    viewModel.postSpeedUpPayCompleteRedirect(orderCode)
                }

                // Failure and cancel reset the same state, so the mask is hidden, the dialog can
                // be used again, the pay ends and the success order code is cleared. A blank
                // failure message falls back to a generic one.
                override fun onPayFail(orderCode: String, message: String) {
                    hidePaymentLoading()
                    speedUpPayDialog?.setPayLoading(false)
                    viewModel.endPay()
                    viewModel.clearSuccessOrderCode()
                    showToast(message.ifBlank { "支付失败" })
                }

                override fun onPayCancel(orderCode: String) {
                    hidePaymentLoading()
                    speedUpPayDialog?.setPayLoading(false)
                    viewModel.endPay()
                    viewModel.clearSuccessOrderCode()
                    showToast("支付已取消")
                }

                // Unlike the other outcomes, this one does not call endPay; it only stores the
                // order code with the view model.
                override fun onPayProcessing(orderCode: String) {
                    hidePaymentLoading()
                    viewModel.setSuccessOrderCode(orderCode)
                }
            }
        )
    }
    
    /**
     * The mask is hidden first so that it is not left over the finishing activity.
     */
    private fun navigateToOrderDetail(orderCode: String) {
        hidePaymentLoading()
        OrderDetailsActivity.start(
            requireContext(),
            orderCode,
            orderType = 5
        )
        requireActivity().finish()
    }

    private fun showPaymentLoading(message: String) {
        // These guards make payment callbacks that arrive after the fragment has detached do
        // nothing.
        if (!isAdded) return
        val ctx = activity ?: return
        if (payLoadingMask == null) {
            payLoadingMask = UniLoadingMaskDialog(ctx)
        }
        payLoadingMask?.show(message)
    }

    private fun hidePaymentLoading() {
        payLoadingMask?.dismiss()
    }
    
    private fun showToast(message: String) {
        // The toast is skipped when the fragment has no context.
        val ctx = context ?: return
        CenterToast.show(ctx, message, 0)
    }
}
