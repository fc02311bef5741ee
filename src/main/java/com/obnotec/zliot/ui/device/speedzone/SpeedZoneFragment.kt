/*
 * Renders the device speed-zone purchase page from SpeedZoneViewModel LiveData and drives its
 * payment flow, with two helpers that format day and price labels. initData loads the zone config
 * and payment config once, while every resume reloads the balance and asks the view model to check
 * payment. Paying runs from the pay button to PayPopupDialog, then handleConfirmPay, then
 * viewModel.createOrderAndPay. That call's PaymentCallback drives the loading mask and posts
 * success as payComplete, which the observer turns into finishing the activity and opening an
 * order page.
 */
package com.obnotec.zliot.ui.device.speedzone

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.databinding.FragmentSpeedZoneBinding
import com.obnotec.zliot.ui.mycenter.balance.PayPopupDialog
import com.obnotec.zliot.ui.mycenter.order.OrderCenterActivity
import com.obnotec.zliot.ui.mycenter.order.OrderDetailsActivity
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.UniLoadingMaskDialog

/**
 * Only the last 天 is shrunk, found with lastIndexOf, and text without 天 comes back as a plain
 * string. For a formatted result such as 30天, the index is 2 and the span covers [2, 3).
 */
internal fun formatSpeedZoneTimeDays(context: Context, days: Int): CharSequence {
    val full = context.getString(R.string.speed_zone_time_days_fmt, days)
    // 仅处理“天”字为小字号（14sp）
    val suffix = '\u5929'
    val daySuffixIndex = full.lastIndexOf(suffix)
    if (daySuffixIndex < 0) return full

    val smallSizePx = context.resources.getDimensionPixelSize(R.dimen.sp_14)

    return SpannableString(full).apply {
        val end = daySuffixIndex + 1
        setSpan(
            AbsoluteSizeSpan(smallSizePx),
            daySuffixIndex,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

/**
 * The package list passes 0.0 for a null price. A formatted string containing no '.' is returned
 * as the plain string.
 */
internal fun formatSpeedZonePackagePrice(context: Context, price: Double): CharSequence {
    val full = context.getString(R.string.speed_zone_price_per_month_fmt, PriceUtils.formatPrice(price))
    // 将从第一个 '.' 到标记位置之间的部分设为小字号（12sp）
    val dotIndex = full.indexOf('.')
    val markerIndex = full.indexOf("")
    if (dotIndex < 0 || markerIndex <= dotIndex) return full

    val smallSizePx = context.resources.getDimensionPixelSize(R.dimen.sp_12)

    return SpannableString(full).apply {
        setSpan(
            AbsoluteSizeSpan(smallSizePx),
            dotIndex,
            markerIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}


/**
 * 设备加速区。
 */
class SpeedZoneFragment : BaseFragment<FragmentSpeedZoneBinding, SpeedZoneViewModel>() {

    /**
     * The view model is created directly by lazy, not through a ViewModelProvider, so each
     * fragment instance gets its own.
     */
    override val viewModel: SpeedZoneViewModel by lazy { SpeedZoneViewModel() }

    /**
     * Created by the first showPayMask and reused for every later message; hidePayMask only
     * dismisses it.
     */
    private var payLoadingMask: UniLoadingMaskDialog? = null
    /**
     * Tracks the current pay dialog. It is cleared by that dialog's own dismiss listener, by
     * onOrderCreated and by onDestroyView.
     */
    private var payPopup: PayPopupDialog? = null
    /**
     * Reset to false on each confirmed payment and set true in handlePaySuccess. Once it is true,
     * a further onPaySuccess no longer posts payComplete.
     */
    private var queryPayResultFlag = false

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentSpeedZoneBinding = FragmentSpeedZoneBinding.inflate(inflater, container, false)

    override fun initView() {
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }
        binding.rvPackages.layoutManager = LinearLayoutManager(requireContext())
        binding.rvTimes.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.btnPay.setOnClickListener { onPaySubmit() }
    }

    override fun initObserver() {
        viewModel.pageLoading.observe(viewLifecycleOwner) { loading ->
            binding.progressLoading.visibility = if (loading == true) View.VISIBLE else View.GONE
        }
        viewModel.conf.observe(viewLifecycleOwner, ::applyConf)
        // A fresh adapter is built for every emitted list. Row selection comes from each item's
        // select flag, which the adapter never changes itself.
        viewModel.packageList.observe(viewLifecycleOwner) { list ->
            binding.rvPackages.adapter = SpeedZonePackageAdapter(
                items = list ?: emptyList(),
                onSelect = viewModel::onPackageSelect,
                onShowDetail = { item -> showDetailImage(item.detailImg) },
            )
        }
        // The current time id is read once, when the adapter is built. Later changes reach it
        // through the currentTimeId observer and updateSelected, without a rebuild.
        viewModel.timeList.observe(viewLifecycleOwner) { times ->
            val selectedId = viewModel.currentTimeId.value
            binding.rvTimes.adapter = SpeedZoneTimeAdapter(
                items = times ?: emptyList(),
                selectedId = selectedId,
                onSelect = viewModel::selectTime,
            )
        }
        viewModel.currentTimeId.observe(viewLifecycleOwner) { selectedId ->
            (binding.rvTimes.adapter as? SpeedZoneTimeAdapter)?.updateSelected(selectedId)
        }
        // Pay and sale amounts each read the other's current value, so whichever arrives first is
        // shown next to 0.0 for a still-unset partner.
        viewModel.payMoney.observe(viewLifecycleOwner) { pay ->
            updatePayButtonText(pay ?: 0.0, viewModel.saleMoney.value ?: 0.0)
        }
        viewModel.saleMoney.observe(viewLifecycleOwner) { sale ->
            updatePayButtonText(viewModel.payMoney.value ?: 0.0, sale ?: 0.0)
        }
        viewModel.payMaskMessage.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) showPayMask(msg) else hidePayMask()
        }
        // Null values are ignored. A non-null result is consumed before handlePaySuccess finishes
        // the activity.
        viewModel.payComplete.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                viewModel.consumePayComplete()
                handlePaySuccess(result)
            }
        }
        viewModel.errorToast.observe(viewLifecycleOwner) { msg ->
            if (msg != null) {
                viewModel.consumeErrorToast()
                CenterToast.show(requireContext(), msg, 0)
            }
        }
    }

    override fun initData() {
        viewModel.loadConf()
        viewModel.loadPaymentConfig()
    }

    override fun initEvent() = Unit

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from a third-party payment app, so the
        // balance and payment state are checked again each time.
        viewModel.loadAccountBalance()
        viewModel.checkPayOnResume()
    }

    override fun onPause() {
        // Records the moment the page goes to the background, on every pause.
        viewModel.setHideTime(System.currentTimeMillis())
        super.onPause()
    }

    override fun onDestroyView() {
        // Both dialogs are dismissed and released here so that neither outlives the fragment's
        // view.
        payPopup?.dismiss()
        payPopup = null
        payLoadingMask?.dismiss()
        payLoadingMask = null
        super.onDestroyView()
    }

    private fun applyConf(conf: AccelerateZoneConfResponse?) {
        if (conf == null) return
        if (!conf.promotionImage.isNullOrBlank()) {
            Glide.with(this).load(conf.promotionImage).into(binding.ivBg)
        } else {
            binding.ivBg.setImageResource(R.drawable.bg_speed_zone)
        }
        // A null or non-positive rate hides the discount row, but the percent text is set either
        // way.
        val discountRate = conf.channelDiscountRati ?: 0.0
        binding.llDiscount.visibility = if (discountRate > 0) View.VISIBLE else View.GONE
        binding.tvDiscountPercent.text =
            getString(R.string.speed_zone_discount_percent_fmt, PriceUtils.formatPrice(discountRate, 0))
    }

    private fun updatePayButtonText(pay: Double, sale: Double) {
        binding.tvPayMoney.text =
            getString(R.string.speed_zone_pay_btn_fmt, PriceUtils.formatPrice(pay))
        binding.tvSaleMoney.text =
            getString(R.string.speed_zone_sale_money_fmt, PriceUtils.formatPrice(sale))
    }

    private fun onPaySubmit() {
        // At least one package type must be selected before the pay dialog can open.
        if (viewModel.selectedTypes().isEmpty()) {
            CenterToast.show(requireContext(), "请选择套餐", 0)
            return
        }
        // A popup that is showing blocks a second tap. One that exists but is hidden is dismissed
        // and replaced below.
        if (payPopup?.isShowing == true) return
        val payAmount = viewModel.payMoney.value ?: 0.0
        val cachedConfig = viewModel.resolvePayConfig()
        payPopup?.dismiss()
        val dialog =
            PayPopupDialog.showReturning(
                context = requireContext(),
                amount = payAmount,
                payConfig = cachedConfig,
                totalBalance = viewModel.totalBalance.value ?: 0.0,
                onPayClick = ::handleConfirmPay,
            )
        // The identity check stops a late dismiss of an older dialog from clearing a newer popup's
        // reference.
        dialog.setOnDismissListener {
            if (payPopup === dialog) payPopup = null
        }
        payPopup = dialog
    }

    private fun handleConfirmPay(payType: PayPopupDialog.PayType) {
        // Ignored while the view model reports a payment in flight, so repeated taps in the popup
        // start no second order.
        if (viewModel.payInFlight) return
        showPayMask("正在创建订单")
        payPopup?.setPayLoading(true)
        // Clearing the flag lets this attempt's onPaySuccess post payComplete.
        queryPayResultFlag = false
        // The popup's choice maps both to a channel, whose numeric value is sent, and to a
        // PaymentHelper.PayType. WECHAT maps to WEIXIN in each.
        val channel =
            when (payType) {
                PayPopupDialog.PayType.WECHAT -> PaymentHelper.PayChannel.WEIXIN
                PayPopupDialog.PayType.ALIPAY -> PaymentHelper.PayChannel.ALIPAY
                PayPopupDialog.PayType.BALANCE -> PaymentHelper.PayChannel.BALANCE
            }
        val type: PaymentHelper.PayType =
            when (payType) {
                PayPopupDialog.PayType.WECHAT -> PaymentHelper.PayType.WEIXIN
                PayPopupDialog.PayType.ALIPAY -> PaymentHelper.PayType.ALIPAY
                PayPopupDialog.PayType.BALANCE -> PaymentHelper.PayType.BALANCE
            }
        // Once the order exists, onOrderCreated closes the popup and the mask. Later phases reopen
        // the mask through the callback, each with its own message.
        viewModel.createOrderAndPay(
            activity = requireActivity(),
            payChannel = channel.value,
            payType = type,
            onOrderCreated = {
                payPopup?.dismiss()
                payPopup = null
                hidePayMask()
            },
            callback = object : PaymentHelper.PaymentCallback {
                override fun onPaySubmitNetworkPhaseStart(orderCode: String) {
                    showPayMask("正在支付...")
                }

                override fun onPaySubmitNetworkPhaseEndBeforePresentingPayUi(orderCode: String) {
                    hidePayMask()
                }

                override fun onQueryTradeResultAfterThirdPartySdk(orderCode: String) {
                    showPayMask("查询支付状态")
                }

                // The success toast appears only for balance payments. payComplete is posted only
                // while queryPayResultFlag is still false, and the observer turns it into
                // navigation.
                override fun onPaySuccess(orderCode: String, payment: Int) {
                    hidePayMask()
                    viewModel.endPay()
                    if (!queryPayResultFlag) {
                        if (payment == PaymentHelper.PayChannel.BALANCE.value) {
                            CenterToast.show(requireContext(), getString(R.string.speed_zone_pay_success))
                        }
                        viewModel.postPayComplete()
                    }
                }

                // A failure clears the stored order code and restores the popup's pay button. It
                // then toasts the message, or the default fail string when the message is blank.
                override fun onPayFail(orderCode: String, message: String) {
                    hidePayMask()
                    payPopup?.setPayLoading(false)
                    viewModel.endPay()
                    viewModel.clearSuccessOrderCode()
                    CenterToast.show(
                        requireContext(),
                        message.ifBlank { getString(R.string.speed_zone_pay_fail) },
                        0,
                    )
                }

                override fun onPayCancel(orderCode: String) {
                    hidePayMask()
                    payPopup?.setPayLoading(false)
                    viewModel.endPay()
                    viewModel.clearSuccessOrderCode()
                }

                // Processing does not call endPay. It only hides the mask and stores the order
                // code in the view model.
                override fun onPayProcessing(orderCode: String) {
                    hidePayMask()
                    viewModel.setSuccessOrderCode(orderCode)
                }
            },
        )
    }

    private fun handlePaySuccess(result: SpeedZoneViewModel.PayCompleteResult) {
        // Setting the flag first means a later onPaySuccess in this fragment posts nothing more.
        queryPayResultFlag = true
        val host = requireActivity()
        // finish() only schedules the activity's end, so the fragment is still attached and
        // requireContext works for the start calls below.
        host.finish()
        // Combined payments open the order center with 5. Single orders open their details with
        // showPay and payment both set to 0.
        if (result.isCombPay) {
            OrderCenterActivity.start(requireContext(), 5)
        } else {
            OrderDetailsActivity.start(
                requireContext(),
                result.orderCode,
                orderType = result.orderType,
                showPay = 0,
                payment = 0,
            )
        }
    }

    private fun showDetailImage(url: String?) {
        // A detail tap that arrives after the fragment has detached does nothing.
        if (!isAdded) return
        if (!url.isNullOrBlank()) {
            SpeedZoneDetailImageDialog.show(requireContext(), url)
        } else {
            CenterToast.show(requireContext(), getString(R.string.speed_zone_no_detail_image))
        }
    }

    private fun showPayMask(message: String) {
        // Skipped when detached or without an activity. The mask is bound to the host activity,
        // and the same instance shows each new message.
        if (!isAdded) return
        val host = activity ?: return
        if (payLoadingMask == null) {
            payLoadingMask = UniLoadingMaskDialog(host)
        }
        payLoadingMask?.show(message)
    }

    private fun hidePayMask() {
        // The instance is kept, so the next showPayMask reuses it.
        payLoadingMask?.dismiss()
    }
}
