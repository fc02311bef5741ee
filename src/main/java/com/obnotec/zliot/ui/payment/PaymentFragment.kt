/*
 * Hosts the payment page. It renders each PaymentUiState from PaymentViewModel into content cards,
 * pay-method rows and footer buttons, and forwards every tap back to the view model. The view
 * model also emits one-shot events for navigation, dialogs, toasts and scrolling; the fragment
 * acts on each and then calls the matching consume method. The fragment also runs an
 * exit-retention flow with two triggers. One is a stay timer, scheduled when the view model
 * publishes its retention config, paused in onPause and resumed in onResume. The other is back
 * interception through an OnBackPressedCallback. Both triggers end in tryShowExitRetention, and a
 * payment in progress defers the timer trigger until the payment ends. The companion factories
 * build the argument bundles that initData hands to viewModel.bindArgs.
 */
package com.obnotec.zliot.ui.payment

import android.app.Activity
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.transition.TransitionManager
import com.obnotec.zliot.R
import com.obnotec.zliot.base.ActivityTransition
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.IconFontHelper
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.data.model.PaymentChannelConfig
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.databinding.FragmentPaymentBinding
import com.obnotec.zliot.ui.mycenter.balance.BalanceConfirmDialog
import com.obnotec.zliot.ui.mycenter.balance.BalanceDetailDialog
import com.obnotec.zliot.ui.mycenter.balance.BalanceRecLessDialog
import com.obnotec.zliot.ui.mycenter.balance.BalanceRechargeActivity
import com.obnotec.zliot.ui.mycenter.balance.PayPopupDialog
import com.obnotec.zliot.ui.mycenter.balance.PaymentSuccessActivity
import com.obnotec.zliot.ui.mycenter.bankcard.AgreementPopupDialog
import com.obnotec.zliot.ui.mycenter.bankcard.BindBankCardActivity
import com.obnotec.zliot.ui.mycenter.freeTraffic.FreeTrafficFragment
import com.obnotec.zliot.ui.mycenter.order.OrderDetailsActivity
import com.obnotec.zliot.ui.payment.dialog.LianlianQuickPaySuccessDialog
import com.obnotec.zliot.ui.payment.dualchannelretention.DualChannelRetentionDialog
import com.obnotec.zliot.ui.payment.dualchannelretention.DualChannelRetentionHelper
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionDialog
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionHelper
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionUiModel
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentFailureRecoveryActivity
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentFailureRecoverySession
import com.obnotec.zliot.ui.payment.models.PaymentDialogEvent
import com.obnotec.zliot.ui.payment.models.PaymentExitRetainPayPopupPayload
import com.obnotec.zliot.ui.webview.WebViewFragment
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.utils.UniLoadingMaskDialog
import com.obnotec.zliot.utils.isPartiallyVisibleIn
import com.obnotec.zliot.utils.keepViewScreenYAfterLayout
import com.obnotec.zliot.utils.runWithVisibilityTransition
import com.obnotec.zliot.utils.willChangeVisibility
import com.google.gson.Gson

/**
 * 支付页面
 */
class PaymentFragment : BaseFragment<FragmentPaymentBinding, PaymentViewModel>() {

    /**
     * The exit-retention pay popup on screen, if any. A second ShowExitRetainPayPopup event is
     * ignored while it is showing. The dismiss listener clears the field only when it still holds
     * that same dialog instance.
     */
    private var activeExitRetainPayPopup: PayPopupDialog? = null

    /**
     * The view model is built directly on first access and is not obtained from a ViewModelStore,
     * so it lives and dies with this fragment instance. onDestroyView calls cleanup on it.
     */
    override val viewModel: PaymentViewModel by lazy { PaymentViewModel() }

    /**
     * Held so that a repeated balance-detail event is ignored while the dialog is open, and so
     * that onDestroyView can dismiss the dialog.
     */
    private var balanceDetailDialog: BalanceDetailDialog? = null

    /**
     * Inflates with attachToParent false; the container only supplies layout params.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPaymentBinding {
        return FragmentPaymentBinding.inflate(inflater, container, false)
    }

    /**
     * Wall-clock time set in initView. onDestroyView subtracts it from the current time to get the
     * stay duration for the page-leave tracking call.
     */
    private var pageEnterTime: Long = 0

    /** 支付页：拉单/待支付/SDK 期间的全屏遮罩加载 */
    private var payLoadingMask: UniLoadingMaskDialog? = null

    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the fragment is started. Only RESULT_OK triggers a full reload through loadInitData; a
     * cancelled bind leaves the page as it was.
     */
    private val bindBankCardLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // 银行卡绑定成功后刷新页面数据，以便用快捷支付
                viewModel.loadInitData()
            }
        }
    /**
     * Shared by the insufficient-balance dialog and the exit-retain pay popup. It reloads only on
     * RESULT_OK, so the balance, packages and available methods are refreshed only after a
     * completed recharge.
     */
    private val balanceRechargeLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // 从充值页返回后刷新支付数据，更新余额与可用支付方式
                viewModel.loadInitData()
            }
        }

    /**
     * Set just before a recommended plan opens a second payment page on top of this one. The next
     * onResume clears it and calls restoreCurrentOrderManagerFromLocal once.
     */
    private var needsRestoreOrderManagerAfterRecommendStack = false

    /**
     * The single balance confirmation dialog allowed at a time. It is checked and set in
     * showTrackedBalanceConfirm and dismissed in onDestroyView.
     */
    private var activeBalanceConfirm: BalanceConfirmDialog? = null

    /** 支付进行中触发的留存，待支付结束后再显示 */
    private var exitRetentionPendingAfterPay = false
    /**
     * Becomes true once a retention dialog has actually been shown. From then on handlePaymentBack
     * stops offering retention, and back closes an open dialog or leaves the page.
     */
    private var exitRetainBackIntercepted = false

    /**
     * Stays false until a render shows pay methods, order info or the pay bar. While it is false,
     * visibility changes are applied without transitions and no scroll anchoring is done, so the
     * first fill of the page does not animate.
     */
    private var paymentUiBoundOnce = false

    /** 本支付页会话内仅弹出一次双通道留存（多次选档位不再重复弹） */
    private var dualChannelRetentionShownThisPage = false
    /**
     * Set when the stay timer elapses or when any retention dialog is shown. It stops the timer
     * from being scheduled, resumed or re-posted again for this view.
     */
    private var exitRetainStayFired = false
    /**
     * Main-looper handler, so the stay runnable runs on the UI thread where the dialog can be
     * shown.
     */
    private val exitRetainHandler = Handler(Looper.getMainLooper())
    private var exitRetainStayRunnable: Runnable? = null
    /**
     * elapsedRealtime deadline of the posted stay runnable, or 0 when none is pending.
     * elapsedRealtime is monotonic, so wall-clock changes do not shift the trigger.
     */
    private var exitRetainStayTriggerAtElapsedMs: Long = 0L
    /**
     * Delay left when the page paused, reposted on resume. Example: a 30 s trigger paused after 12
     * s stores 18000.
     */
    private var exitRetainStayRemainingMs: Long = 0L
    /**
     * Set when the timer fired but the dialog could not be shown because the child fragment state
     * was saved. onResume then retries the dialog.
     */
    private var exitRetainStayPendingShow = false
    /**
     * Kept so it can be disabled before back is forwarded to the dispatcher, and removed in
     * onDestroyView.
     */
    private var exitRetainBackCallback: OnBackPressedCallback? = null

    /**
     * Both the title-bar back button and system back go through handlePaymentBack. Only the
     * title-bar path records the back-click tracking event.
     */
    override fun initView() {
        pageEnterTime = System.currentTimeMillis()
        binding.payMethodsView.setBalancePackageAdapter(viewModel.balancePackageAdapter)

        binding.titleBarPayment.setOnLeftClickListener {
            TrackingUtil.trackClick(TRACKING_BACK_PRESS)
            handlePaymentBack()
        }
        // Created enabled and registered with viewLifecycleOwner, so it intercepts every back
        // press until handlePaymentBack disables it to let one through.
        exitRetainBackCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handlePaymentBack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, exitRetainBackCallback!!)
        // The agreement indicator starts unchecked; later renders drive it from state.isAgree.
        updateAgreementCheckState(false)
        setupExitRetentionDebugEntry()
    }

    /**
     * One-shot event handlers return on null and call the matching consume method after acting, so
     * each event is handled once even if the holder delivers its value again.
     */
    override fun initObserver() {
        // A null or blank message hides the mask. Any other message is trimmed and shown in the
        // one reusable mask dialog.
        observeSafe(viewModel.payMaskMessage) { message ->
            if (message.isNullOrBlank()) {
                dismissFullscreenPayLoadingMask()
            } else {
                showFullscreenPayLoadingMask(message.trim())
            }
        }
        // Every config delivery restarts the stay timer from zero. The schedule call itself does
        // nothing once the timer has fired or retention is skipped or suppressed.
        observeSafe(viewModel.exitRetentionConfigEvent) {
            scheduleExitRetentionStayTrigger()
        }
        // When a payment ends and a timer-triggered retention was deferred during that payment,
        // the deferred retention is retried now as a non-back trigger.
        observeSafe(viewModel.paymentInProgressEvent) { inProgress ->
            if (!inProgress && exitRetentionPendingAfterPay) {
                exitRetentionPendingAfterPay = false
                tryShowExitRetention(fromBack = false)
            }
        }
        // 统一页面状态渲染：由 uiState 驱动
        observeSafe(viewModel.uiState) { state ->
            val animateExisting = paymentUiBoundOnce
            // Inner section animations of the pay-methods view are turned off on every render, and
            // the outer transition below also excludes that view, so pay-method rows update in
            // place.
            binding.payMethodsView.animateSectionVisibility = false

            // Anchoring is needed only on re-renders, while the speed zone is at least partly on
            // screen and the content is scrolled. Its screen Y is recorded before anything
            // changes, so cards appearing or disappearing above it do not make it jump.
            val needAnchorSpeedZone =
                animateExisting &&
                    binding.paymentSpeedZoneView.isPartiallyVisibleIn(binding.svContent) &&
                    binding.svContent.scrollY > 0
            // Filled by getLocationOnScreen as x,y; only index 1, the y value, is used later.
            val speedZoneTopBefore = IntArray(2)
            if (needAnchorSpeedZone) {
                binding.paymentSpeedZoneView.getLocationOnScreen(speedZoneTopBefore)
            }

            // 支付方式卡片
            binding.payMethodsView.setTitle(state.pageTitle)
            // A pay type that does not map to a pay-methods view type returns null and leaves the
            // current selection untouched.
            state.activePayType.toPayMethodsViewType()?.let { binding.payMethodsView.setActivePayType(it) }
            binding.payMethodsView.setBalanceDisabled(state.disableBalance)
            binding.payMethodsView.setBalanceMethodDetail(state.totalBalance, state.freezeTotalBalance)
            binding.payMethodsView.setQuickPayMethodInfo(state.renewalBankBankName, state.renewalBankBankCardNo)
            // The renewal bank row needs both the flag and a non-blank description; a flag with an
            // empty text stays hidden.
            val showRenewalBankEffective =
                state.showRenewalBank &&
                    state.renewalBankDesc.isNotBlank()
            // The speed card shows when any of the three conditions holds, so an add-on the user
            // already checked stays visible even if showSpeedVipCard is false.
            val showSpeedCardEffective =
                state.showSpeedVipCard ||
                    state.orderInfoData.speedFeeEligible ||
                    state.orderInfoData.speedVipChecked
            // The rules card is never shown without data to bind, whatever the flag says.
            val showBuyRulesEffective =
                state.showBuyRulesCard &&
                    state.buyRulesData != null

            // Computed before any visibility is touched, because willChangeVisibility compares
            // each view's current state with its target. The || chain stops at the first
            // difference. The coupon card counts only when it is being hidden, since this render
            // never shows it.
            val changedCardVisibility =
                binding.vipCard.willChangeVisibility(state.showVipCard) ||
                    binding.setmealGroupView.willChangeVisibility(state.showSetmealGroupCard) ||
                    binding.relatedSetmealSelectView.willChangeVisibility(state.showRelatedSetmealSelect) ||
                    binding.aisleView.willChangeVisibility(state.showAisleCard) ||
                    binding.autoRenewalView.willChangeVisibility(state.showAutoRenewalCard) ||
                    binding.limitedTimeGiftView.willChangeVisibility(state.showLimitedGiftCard) ||
                    binding.effectivePickerView.willChangeVisibility(state.showEffectivePickerCard) ||
                    binding.paymentSpeedZoneView.willChangeVisibility(state.showSpeedZoneCard) ||
                    binding.exchangeCardView.willChangeVisibility(state.showExchangeCard) ||
                    binding.buyRulesView.willChangeVisibility(showBuyRulesEffective) ||
                    (!state.showCouponCard && binding.paymentCouponView.willChangeVisibility(false)) ||
                    binding.speedVipView.willChangeVisibility(showSpeedCardEffective) ||
                    binding.orderInfoView.willChangeVisibility(state.showOrderInfoCard)
            // The main and quick pay buttons are mutually exclusive: exactly one is visible,
            // depending on whether the active type is LIANLIAN_QUICK_PAY.
            val changedButtonVisibility =
                binding.btnFreeExchange.willChangeVisibility(state.showFreeExchange) ||
                    binding.llRenewalAgreement.willChangeVisibility(state.showQuickAgreement) ||
                    binding.llPayButtons.willChangeVisibility(state.showPayButtonBar) ||
                    binding.btnPayMain.willChangeVisibility(state.activePayType != PaymentPayType.LIANLIAN_QUICK_PAY) ||
                    binding.btnPayQuick.willChangeVisibility(state.activePayType == PaymentPayType.LIANLIAN_QUICK_PAY)

            // Ends any running transition first, so this state is applied from the final values of
            // the previous one and not from the middle of an animation.
            TransitionManager.endTransitions(binding.llContentWrap)

            // Pay-method sub-sections are set directly, outside both transition blocks. This
            // matches their exclusion from the content transition.
            binding.payMethodsView.setPayMethodsAvailability(
                state.supportAlipay,
                state.supportWechat,
                state.supportBalanceMethodVisible,
                state.showQuickMethod
            )
            binding.payMethodsView.setBalancePackageListVisible(state.showBalancePackageList)
            binding.payMethodsView.setBalanceDetailVisible(state.showBalanceDetail)
            binding.payMethodsView.setRenewalBankInfo(state.renewalBankDesc)
            binding.payMethodsView.setRenewalBankVisible(showRenewalBankEffective)
            binding.payMethodsView.setBankSectionDividerVisible(state.showBankSection)
            binding.payMethodsView.setAddBankCardVisible(state.showAddBankCard)
            binding.payMethodsView.setQuickPayDiscount(state.renewalBankDiscount)
            binding.payMethodsView.setAddBankCardDiscount(state.renewalBankDiscount)
            binding.payMethodsView.setNoPayMethodVisible(state.showNoPayMethod)
            binding.payMethodsView.setPayMethodsVisible(state.showPayMethodsCard)

            // 内容卡片区域（仅在有变化时执行轻量过渡）
            binding.llContentWrap.runWithVisibilityTransition(
                animate = animateExisting && changedCardVisibility,
                excludeTargets = listOf(binding.payMethodsView)
            ) {
                // Only visibility changes happen inside the block, so the transition captures just
                // these changes. Card data is bound after the block.
                binding.vipCard.isVisible = state.showVipCard
                binding.setmealGroupView.isVisible = state.showSetmealGroupCard
                binding.relatedSetmealSelectView.isVisible = state.showRelatedSetmealSelect
                binding.aisleView.isVisible = state.showAisleCard
                binding.autoRenewalView.isVisible = state.showAutoRenewalCard
                binding.limitedTimeGiftView.isVisible = state.showLimitedGiftCard
                binding.effectivePickerView.isVisible = state.showEffectivePickerCard
                binding.paymentSpeedZoneView.isVisible = state.showSpeedZoneCard
                binding.exchangeCardView.isVisible = state.showExchangeCard
                // Uses the effective flag computed above, not state.showBuyRulesCard.
                binding.buyRulesView.isVisible = showBuyRulesEffective
                // 优惠券卡片的显示由 updateCouponView 决定，这里只负责隐藏
                if (!state.showCouponCard) {
                    binding.paymentCouponView.isVisible = false
                }
                binding.speedVipView.isVisible = showSpeedCardEffective
                // Equivalent to isVisible; GONE removes the card from layout.
                binding.orderInfoView.visibility = if (state.showOrderInfoCard) View.VISIBLE else View.GONE
            }
            // Debug trace comparing the related-setmeal flags with the view's actual visibility
            // after the update.
            LogUtils.d(
                "PaymentPayDebug",
                "PaymentFragment.uiState: showRelatedSetmealSelect=${state.showRelatedSetmealSelect} showSetmealGroupCard=${state.showSetmealGroupCard} relatedView.visibility=${binding.relatedSetmealSelectView.visibility}"
            )

            // 绑定卡片数据
            if (state.showVipCard) {
                // Card data is bound only for visible cards, so a hidden card keeps whatever it
                // showed last.
                binding.vipCard.apply {
                    setVipType(state.vipCardType)
                    setTitle(state.vipCardTitle)
                    setPrice(state.vipCardPrice)
                }
            }

            // 通道选择：数据和状态同步
            if (state.showAisleCard) {
                // The aisle list, the active aisle and the unit price come from the view model's
                // fields, not from the state object. Type 1 is used when no active aisle resolves.
                binding.aisleView.setAisleList(viewModel.currentAisleList)
                binding.aisleView.setActiveType(viewModel.resolveActiveAisle()?.type ?: 1)
                binding.aisleView.setUnitPrice(viewModel.currentRulePrice)
            }

            if (state.showAutoRenewalCard) {
                // The renewal image comes from the view model's current rule and may be null.
                binding.autoRenewalView.setRenewalImage(viewModel.currentRule?.renewalImage)
            }

            if (state.showLimitedGiftCard) {
                // The gift rule comes from getLimitedGiftDisplayRule, and the aisle is resolved
                // again for its premium.
                val limitedRule = viewModel.getLimitedGiftDisplayRule()
                val aisle = viewModel.resolveActiveAisle()
                // A premium is added only for aisle types above 1 that have one. Type 2 with
                // premium 5.0 gives 5.0; type 1, or a null premium, gives 0.0.
                val premium = if ((aisle?.type ?: 1) > 1 && aisle?.premium != null) aisle.premium else 0.0
                // The countdown start is assigned before setData, so the data is rendered against
                // that start time.
                binding.limitedTimeGiftView.countdownStartTime = viewModel.getOrStartLimitedGiftCountdownStartTime()
                binding.limitedTimeGiftView.setData(limitedRule, premium, viewModel.limitedGiftChecked)
            }

            if (state.showEffectivePickerCard) {
                // The last argument encodes isOtherDevice as 1 and its absence as 0.
                binding.effectivePickerView.initData(
                    viewModel.resolveSetmealIdForEffectiveDate(),
                    viewModel.iccid,
                    viewModel.imei,
                    if (viewModel.isOtherDevice) 1 else 0
                )
            }

            if (state.showSpeedZoneCard) {
                // Speed-zone config and package list come straight from the state.
                binding.paymentSpeedZoneView.setData(state.speedZoneConf, state.speedZonePackageList)
            }

            // Also guards against null card data even when the flag is set.
            if (state.showExchangeCard && state.exchangeCardData != null) {
                binding.exchangeCardView.setData(state.exchangeCardData)
            }

            if (state.showBuyRulesCard && state.buyRulesData != null) {
                // Bound on full renders; limitedTimeUiTick refreshes the same card between
                // renders.
                binding.buyRulesView.setData(state.buyRulesData)
            }

            if (state.showCouponCard) {
                // The view model fills the coupon view and decides whether to show it. This render
                // only hides it.
                viewModel.updateCouponView(binding.paymentCouponView)
            }
            if (showSpeedCardEffective) {
                // 加速包价格优先取 speedVipPrice，否则取订单信息中的价格
                val resolvedSpeedPrice = if (state.speedVipPrice > 0) state.speedVipPrice else state.orderInfoData.speedPrice
                // Example: speedVipPrice 0.0 with an order speedPrice of 9.9 shows 9.9; any
                // positive speedVipPrice wins.
                binding.speedVipView.setPrice(resolvedSpeedPrice)
                // The checked state is set from state.speedVipChecked on every render, so the view
                // always mirrors the view model.
                binding.speedVipView.setChecked(state.speedVipChecked)
            }

            if (state.showOrderInfoCard) {
                // The order summary is bound only while its card is shown.
                binding.orderInfoView.setData(state.orderInfoData)
            }

            // 协议状态
            updateAgreementCheckState(state.isAgree)

            // 底部按钮区域
            binding.llPayBottom.runWithVisibilityTransition(
                animate = animateExisting && changedButtonVisibility
            ) {
                // Footer visibility follows the same capture-then-animate pattern as the content
                // cards.
                binding.btnFreeExchange.visibility =
                    if (state.showFreeExchange) View.VISIBLE else View.GONE
                binding.llRenewalAgreement.visibility =
                    if (state.showQuickAgreement) View.VISIBLE else View.GONE
                binding.llPayButtons.visibility =
                    if (state.showPayButtonBar) View.VISIBLE else View.GONE
                binding.btnPayMain.visibility =
                    if (state.activePayType == PaymentPayType.LIANLIAN_QUICK_PAY) View.GONE else View.VISIBLE
                binding.btnPayQuick.visibility =
                    if (state.activePayType == PaymentPayType.LIANLIAN_QUICK_PAY) View.VISIBLE else View.GONE
            }
            // Must run before applyPayButtonClickable. It replaces the button backgrounds, and the
            // grey filter applied afterwards is set on the new drawables; in the other order the
            // filter would be lost.
            applyPayFooterButtonStyles(state.showFreeExchange)
            // Both labels are set even though only one button is visible.
            binding.btnPayMain.text = state.payButtonText
            binding.btnPayQuick.text = state.quickPayButtonText
            // Enabled and greyed state depend on the view model's payment-in-progress status as
            // well as on the state.
            applyPayButtonClickable(state)

            // The anchor is restored only if the speed zone is still shown after this render.
            if (needAnchorSpeedZone && state.showSpeedZoneCard) {
                binding.svContent.keepViewScreenYAfterLayout(binding.paymentSpeedZoneView, speedZoneTopBefore[1])
            }

            // Latched once real content has been shown; from then on card changes animate.
            if (state.showPayMethodsCard || state.showOrderInfoCard || state.showPayButtonBar) {
                paymentUiBoundOnce = true
            }
        }
        // Blank messages are only logged.
        observeSafe(viewModel.toastText) { message ->
            LogUtils.d("PaymentToast", "收到 toast 值: '$message', isNotBlank=${message.isNotBlank()}")
            if (message.isNotBlank()) {
                // Messages in UNI_PAY_TOAST_LONG_DURATION get a centered long toast; every other
                // message goes through the base toast helper.
                if (message in UNI_PAY_TOAST_LONG_DURATION) {
                    // Posted through the activity; if the fragment is detached, activity is null
                    // and nothing is shown.
                    activity?.runOnUiThread {
                        CenterToast.show(requireContext(), message, Toast.LENGTH_LONG)
                    }
                } else {
                    toast(message)
                }
            }
        }
        // Closes a failure-recovery page stacked below, opens the success screen, finishes this
        // host activity and only then consumes the event.
        observeSafe(viewModel.navigateToSuccessEvent) { payload ->
            if (payload == null) return@observeSafe
            finishStackedFailureRecoveryIfNeeded()
            PaymentSuccessActivity.start(requireContext(), payload)
            requireActivity().finish()
            viewModel.consumeNavigateToSuccessEvent()
        }
        // Clears the retention timer and any open retention dialog first, so nothing pops up while
        // the activity finishes.
        observeSafe(viewModel.navigateToOrderDetailsEvent) { payload ->
            if (payload == null) return@observeSafe
            clearExitRetentionForPayResultLeave()
            finishStackedFailureRecoveryIfNeeded()
            // Order code, type, payment and page form come from the payload; a null pageForm
            // becomes an empty string.
            OrderDetailsActivity.start(
                requireContext(),
                payload.orderCode,
                payload.orderType,
                0,
                payload.payment,
                payload.pageForm.orEmpty()
            )
            requireActivity().finish()
            viewModel.consumeNavigateToOrderDetailsEvent()
        }
        // Same teardown as the order-details path. The current activity is recorded in
        // PaymentFailureRecoverySession before the recovery activity is started from that session.
        observeSafe(viewModel.navigateToFailureRecoveryEvent) { payload ->
            if (payload == null) return@observeSafe
            clearExitRetentionForPayResultLeave()
            finishStackedFailureRecoveryIfNeeded()
            PaymentFailureRecoverySession.rememberSourcePaymentActivity(requireActivity())
            PaymentFailureRecoveryActivity.startFromSession(requireContext())
            requireActivity().finish()
            viewModel.consumeNavigateToFailureRecoveryEvent()
        }
        // Most branches handle the event and fall through to the single consume call at the end.
        observeSafe(viewModel.payDialogEvent) { event ->
            when (event) {
                is PaymentDialogEvent.ShowJjgConfirm -> showJjgDialog()
                is PaymentDialogEvent.ShowBalanceLessConfirm -> showBalanceLessConfirmDialog(event.popupBalanceType)
                is PaymentDialogEvent.ShowBalancePayConfirm -> showBalancePayConfirmDialog()
                is PaymentDialogEvent.ShowBalanceRecLessConfirm -> showBalanceRecLessDialog()
                is PaymentDialogEvent.ShowNoPaymentBalancePopup -> showNoPaymentBalancePopup()
                is PaymentDialogEvent.ShowBalancePayMethods -> showBalancePayMethodsDialog()
                is PaymentDialogEvent.ShowLianlianQuickPaySuccess -> showLianlianQuickPaySuccessDialog()
                is PaymentDialogEvent.ShowExitRetainPayPopup -> {
                    // The two exit-retain events consume first and defer their action with
                    // view.post, so the popup or the payment starts after this dispatch. They then
                    // return so they are not consumed a second time.
                    val payload = event.payload
                    viewModel.consumePayDialogEvent()
                    view?.post {
                        // The fragment may have been detached between post and run; requireContext
                        // would throw then.
                        if (!isAdded) return@post
                        showExitRetainPayPopupDialog(payload)
                    }
                    return@observeSafe
                }
                is PaymentDialogEvent.ProceedExitRetainPay -> {
                    viewModel.consumePayDialogEvent()
                    view?.post {
                        if (!isAdded) return@post
                        // Starts the same pre-payment flow as the pay buttons.
                        viewModel.handlePayBefore(requireContext())
                    }
                    return@observeSafe
                }
                // Null means the event was already consumed, so there is nothing to consume again.
                null -> return@observeSafe
            }
            viewModel.consumePayDialogEvent()
        }
        // Opens the agreement text, and on agree the view model marks the agreement as accepted.
        observeSafe(viewModel.agreementDialogEvent) { payload ->
            if (payload == null) return@observeSafe
            showAgreementDialog(payload.title, payload.content)
            viewModel.consumeAgreementDialogEvent()
        }
        // Starts the add-card flow: agreement popup first, then the bind-card screen.
        observeSafe(viewModel.addBankCardAgreementEvent) { event ->
            if (event == null) return@observeSafe
            showAddBankCardAgreementFlow()
            viewModel.consumeAddBankCardAgreementEvent()
        }
        // The view model loads the balance and then emits it here for display.
        observeSafe(viewModel.balanceDetailDialogEvent) { balance ->
            if (balance == null) return@observeSafe
            showBalanceDetailDialog(balance)
            viewModel.consumeBalanceDetailDialogEvent()
        }
        // Scrolls the selected balance package into view inside the pay-methods card.
        observeSafe(viewModel.scrollBalancePackageIntoViewEvent) { event ->
            if (event == null) return@observeSafe
            binding.payMethodsView.scrollBalancePackageSelectionIntoViewIfNeeded()
            viewModel.consumeScrollBalancePackageIntoViewEvent()
        }
        // A lightweight tick between renders: only the rules card is refreshed, using the view
        // model's data stamped with the current time. It is skipped before the first state arrives
        // or when the card is hidden.
        observeSafe(viewModel.limitedTimeUiTick) {
            val state = viewModel.uiState.value ?: return@observeSafe
            if (state.showBuyRulesCard && state.buyRulesData != null) {
                binding.buyRulesView.setData(viewModel.currentBuyRulesDataWithTickingNow())
            }
        }
        // The event holds the group's setmeal list and the selected id.
        observeSafe(viewModel.setmealGroupDataEvent) { data ->
            if (data == null) return@observeSafe
            val (setmealList, selectedSetmealId) = data
            val related = viewModel.relatedSetmealDisplayList
            // The related selector falls back to the full group list when the view model has no
            // related list.
            val relatedDisplayList = related.ifEmpty { setmealList }
            LogUtils.d(
                "PaymentPayDebug",
                "PaymentFragment.setmealGroupDataEvent: listSize=${setmealList.size} selectedId=$selectedSetmealId items=${setmealList.joinToString(prefix = "[", postfix = "]") { "{id=${it.id},setmealId=${it.setmealId},comboType=${it.comboType},relatedSetmealDetailId=${it.relatedSetmealDetailId}}" }}"
            )
            // The group view gets the list and the selection id straight from the event.
            binding.setmealGroupView.setSetmealList(setmealList)
            binding.setmealGroupView.setSelectedSetmealId(selectedSetmealId)

            // The related selector is keyed by the selected setmeal's id, which may be null when
            // nothing is selected.
            binding.relatedSetmealSelectView.setData(
                list = relatedDisplayList,
                selectedSetmealIdOrDetailId = viewModel.getSelectedSetmealOrNull()?.id
            )
        }
    }

    /**
     * 通道点击：从双通道切到单通道时，本页首次先弹双通道留存弹窗。
     */
    private fun handleAisleClick(aisle: PaymentChannelConfig) {
        // The previous aisle type is read at the view model's current index, and defaults to 1
        // when the index is out of range.
        val list = viewModel.currentAisleList
        val prev = list.getOrNull(viewModel.currentAisleIndex)?.type ?: 1
        // The dual-channel retention shows at most once per page, and only when the helper allows
        // it for this list.
        val canShow = !dualChannelRetentionShownThisPage &&
            DualChannelRetentionHelper.canShowRetention(list)
        if (canShow && DualChannelRetentionHelper.isDualToSingleSwitch(prev, aisle)) {
            val model = DualChannelRetentionHelper.buildUiModel(list)
            // With no model to show, the click is applied normally and the page-level flag stays
            // unset, so a later switch can still try.
            if (model == null) {
                viewModel.onAisleItemClick(aisle)
                return
            }
            // Marked before showing. The clicked aisle is not applied here; only the dialog
            // callbacks change the aisle, using the model's single or dual channel.
            dualChannelRetentionShownThisPage = true
            DualChannelRetentionDialog.show(
                host = this,
                model = model,
                onSelectSingle = {
                    viewModel.onAisleItemClick(model.singleChannel)
                },
                onSelectDual = {
                    viewModel.onAisleItemClick(model.dualChannel)
                }
            )
            return
        }
        viewModel.onAisleItemClick(aisle)
    }

    /** 返回键/导航返回：留存弹窗显示中则先关闭，否则尝试弹出退出留存，未拦截时执行系统返回。 */
    private fun handlePaymentBack() {
        // A visible retention dialog consumes this back press by closing.
        if (ExitRetentionDialog.isShowing(childFragmentManager)) {
            ExitRetentionDialog.dismissIfShowing(childFragmentManager)
            return
        }
        // Retention is offered only until one has been shown. A true result means the dialog is
        // now up, and the page stays.
        if (!exitRetainBackIntercepted && tryShowExitRetention(fromBack = true)) {
            return
        }
        // The callback is disabled first. Otherwise onBackPressed would call this same enabled
        // callback again and loop. The dispatcher then runs the next enabled callback or the
        // activity's default back.
        exitRetainBackCallback?.isEnabled = false
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Clears any pending runnable and saved remainder, then schedules only when not fired, not
     * skipped or suppressed, and when the config applies.
     */
    private fun scheduleExitRetentionStayTrigger() {
        removeExitRetentionStayCallbacks()
        exitRetainStayRemainingMs = 0L
        if (exitRetainStayFired || viewModel.skipExitRetention || viewModel.suppressExitRetainProactiveShow) return
        val config = viewModel.exitRetentionConfig
        if (!config.applicable) return
        // Seconds are clamped to 1..60: 0 becomes 1 s, 90 becomes 60 s, and 15 becomes 15000 ms.
        val delaySec = config.triggerSeconds.coerceIn(1, 60)
        postExitRetentionStayRunnable(delaySec * 1000L)
    }

    /**
     * Always removes the previous runnable first, so at most one stay runnable is pending.
     */
    private fun postExitRetentionStayRunnable(delayMs: Long) {
        removeExitRetentionStayCallbacks()
        val safeDelay = delayMs.coerceAtLeast(0L)
        // A zero or negative delay fires synchronously instead of being posted.
        if (safeDelay == 0L) {
            onExitRetentionStayTimerElapsed()
            return
        }
        // The deadline is recorded so a later pause can compute how much time is left.
        exitRetainStayTriggerAtElapsedMs = SystemClock.elapsedRealtime() + safeDelay
        exitRetainStayRunnable = Runnable {
            onExitRetentionStayTimerElapsed()
        }
        exitRetainHandler.postDelayed(exitRetainStayRunnable!!, safeDelay)
    }

    /** Runnable 到点后由 Handler 调用，统一处理弹窗或挂起 */
    private fun onExitRetentionStayTimerElapsed() {
        // Timer bookkeeping is cleared first, so pause and resume see no pending timer.
        exitRetainStayRunnable = null
        exitRetainStayTriggerAtElapsedMs = 0L
        exitRetainStayRemainingMs = 0L
        // When detached, this returns without marking fired.
        if (!isAdded) return
        if (viewModel.suppressExitRetainProactiveShow || viewModel.skipExitRetention) return
        // Marked fired before trying, so the timer never re-arms. A failure for any reason other
        // than saved state is not retried.
        exitRetainStayFired = true
        // Only the saved-state case is parked for onResume. Rule refusals give up, and a payment
        // in progress is handled through exitRetentionPendingAfterPay.
        if (!tryShowExitRetention(fromBack = false) && !canShowExitRetentionDialog()) {
            exitRetainStayPendingShow = true
        }
    }

    private fun pauseExitRetentionStayTrigger() {
        // Acts only while a runnable is pending with a deadline; a fired, parked or idle timer is
        // left alone.
        if (exitRetainStayFired || exitRetainStayPendingShow || exitRetainStayRunnable == null) return
        if (exitRetainStayTriggerAtElapsedMs <= 0L) return
        // Example: deadline 100000 with now at 88000 leaves 12000 ms, which resume reposts. A
        // deadline already passed is stored as 0.
        val remaining = exitRetainStayTriggerAtElapsedMs - SystemClock.elapsedRealtime()
        removeExitRetentionStayCallbacks()
        exitRetainStayRemainingMs = remaining.coerceAtLeast(0L)
    }

    private fun resumeExitRetentionStayTrigger() {
        // A parked dialog is retried first and stays parked only if the state is still saved. A
        // parked show ends the method without reposting the timer.
        if (exitRetainStayPendingShow) {
            exitRetainStayPendingShow = false
            if (!tryShowExitRetention(fromBack = false) && !canShowExitRetentionDialog()) {
                exitRetainStayPendingShow = true
            }
            return
        }
        if (exitRetainStayFired) return
        // Only a positive saved remainder is reposted, and it is cleared before posting.
        if (exitRetainStayRemainingMs > 0L) {
            val remaining = exitRetainStayRemainingMs
            exitRetainStayRemainingMs = 0L
            postExitRetentionStayRunnable(remaining)
        }
    }

    /**
     * Drops the runnable and its deadline but keeps the saved remainder and the parked flag, which
     * pause and resume still need.
     */
    private fun removeExitRetentionStayCallbacks() {
        exitRetainStayRunnable?.let { exitRetainHandler.removeCallbacks(it) }
        exitRetainStayRunnable = null
        exitRetainStayTriggerAtElapsedMs = 0L
    }

    /**
     * Full reset: no runnable, no remainder, no parked show.
     */
    private fun cancelExitRetentionStayTrigger() {
        removeExitRetentionStayCallbacks()
        exitRetainStayRemainingMs = 0L
        exitRetainStayPendingShow = false
    }

    /**
     * False when detached or after the child fragment manager has saved its state, so the dialog
     * is not shown through that manager after state save.
     */
    private fun canShowExitRetentionDialog(): Boolean {
        if (!isAdded) return false
        return !childFragmentManager.isStateSaved
    }

    /** 离开去支付结果页（成功 / 订单详情 / 失败恢复）前，取消留存计时与留存弹窗 */
    private fun clearExitRetentionForPayResultLeave() {
        // Also drops a deferral made during payment, so the end of that payment cannot pop
        // retention while the page is leaving.
        exitRetentionPendingAfterPay = false
        cancelExitRetentionStayTrigger()
        ExitRetentionDialog.dismissIfShowing(childFragmentManager)
    }

    /**
     * @return 是否弹出了留存弹窗（拦截本次导航）
     */
    private fun tryShowExitRetention(fromBack: Boolean): Boolean {
        // The checks run in order, and each false return means back proceeds or the timer trigger
        // is dropped.
        if (viewModel.skipExitRetention) return false
        // Back during payment still goes on to the rules. Only timer triggers are deferred until
        // the payment ends.
        if (!fromBack && viewModel.isPaymentInProgress()) {
            exitRetentionPendingAfterPay = true
            return false
        }
        if (viewModel.suppressExitRetainProactiveShow) return false
        // 关联年套餐不弹留存
        if (viewModel.isRelatedYearSetmealSelected()) return false
        // pageForm and setmealGroupId prefer the view model's values and fall back to the fragment
        // arguments.
        val pageForm = viewModel.pageForm ?: arguments?.getString("pageForm")
        val setmealGroupId = viewModel.getSetmealGroupIdForExitRetain()
            ?: arguments?.getString("setmealGroupId")
        val config = viewModel.exitRetentionConfig
        // Prefers imei and uses iccid when imei is blank; both blank gives null. Example: imei ""
        // with iccid "X" gives "X".
        val deviceKey = viewModel.imei.ifBlank { viewModel.iccid }.takeIf { it.isNotBlank() }
        if (!ExitRetentionHelper.canShowByRules(
                pageForm = pageForm,
                setmealGroupId = setmealGroupId,
                config = config,
                deviceKey = deviceKey
            )
        ) {
            return false
        }
        // The price breakdown is computed only after the rules pass.
        val breakdown = viewModel.computeExitRetentionPriceBreakdown()
        // A null model, such as when nothing can be offered, means no dialog.
        val model = ExitRetentionHelper.buildUiModel(
            setmealGroupId = setmealGroupId,
            order = viewModel.getSelectedSetmealOrNull(),
            config = config,
            priceBreakdown = breakdown
        ) ?: return false
        // Rule-driven shows are always recorded against the device and group.
        return showExitRetentionDialog(model, deviceKey, markDailyShown = true)
    }

    /**
     * @param markDailyShown true=规则触发，记录当日已展示；false=演示入口，不记录
     */
    private fun showExitRetentionDialog(
        model: ExitRetentionUiModel,
        deviceKey: String?,
        markDailyShown: Boolean
    ): Boolean {
        // Returns false without side effects if the dialog cannot be shown now or reports it was
        // not shown.
        if (!canShowExitRetentionDialog()) return false
        val shown = ExitRetentionDialog.show(
            host = this,
            model = model,
            onClose = {},
            onDiscountOrder = { ui -> viewModel.applyExitRetainDiscount(ui) },
            onRecommendClick = { plan -> openExitRetainRecommendPayment(plan) },
            onDismissWithoutChoice = {}
        )
        if (!shown) return false
        if (markDailyShown) {
            // Recorded only for rule-driven shows, through ExitRetentionHelper.markShown.
            ExitRetentionHelper.markShown(deviceKey, model.setmealGroupId)
        }
        // After a successful show, back is no longer intercepted, the timer is spent and all timer
        // state is reset.
        exitRetainBackIntercepted = true
        exitRetainStayFired = true
        cancelExitRetentionStayTrigger()
        return true
    }

    /** 从失败恢复页进入时，一并结束叠放在下方的失败恢复页 */
    private fun finishStackedFailureRecoveryIfNeeded() {
        // Uses the same pageForm fallback as retention. Only the exact value
        // "paymentFailureRecovery" ends the stacked recovery page.
        val pageForm = viewModel.pageForm ?: arguments?.getString("pageForm")
        if (pageForm == "paymentFailureRecovery") {
            PaymentFailureRecoverySession.finishStackedUnderPaymentActivity()
        }
    }

    /**
     * 留存弹窗中选择推荐套餐：在当前页之上再打开一个支付页，新页面跳过退出留存。
     */
    private fun openExitRetainRecommendPayment(plan: SetmealItem) {
        if (!isAdded) return
        // The view model may swap in a prepared plan; if it returns null, the chosen plan is
        // opened as is.
        val toOpen = viewModel.prepareExitRetainRecommendForStack(plan) ?: plan
        // Set before the start so that returning to this page runs the restore in onResume.
        needsRestoreOrderManagerAfterRecommendStack = true
        // With no pageForm from the view model or the arguments, "voucherCenter" is used.
        val pageForm = viewModel.pageForm ?: arguments?.getString(KEY_PAGE_FORM) ?: "voucherCenter"
        val bundle = Bundle().apply {
            putString(KEY_SETMEAL_ID, toOpen.setmealId)
            // The new page gets no group id, order type 1, and skipExitRetention, so it never
            // offers retention itself. This page stays underneath.
            putString(KEY_SETMEAL_GROUP_ID, null)
            putString(KEY_PAGE_FORM, pageForm)
            putInt(KEY_ORDER_TYPE, 1)
            putBoolean("isVipCombinationOrder", viewModel.isVipCombinationOrder())
            putBoolean("isOtherDevice", viewModel.isOtherDevice)
            putBoolean("skipExitRetention", true)
            putBoolean("fromExitRetainRecommend", true)
        }
        FragmentHolderActivity.start(requireActivity(), PaymentFragment::class.java, bundle)
    }

    /**
     * Checked shows the confirm icon on a gradient and hides the border. Unchecked makes the icon
     * INVISIBLE, which keeps its space, with no background, and shows the empty border.
     */
    private fun updateAgreementCheckState(agreed: Boolean) {
        if (agreed) {
            binding.tvAgreementIcon.setIcon(IconFontHelper.Icon.CONFIRM)
            binding.tvAgreementIcon.visibility = View.VISIBLE
            binding.tvAgreementIcon.setBackgroundResource(R.drawable.bg_checkbox_gradient)
            binding.vAgreementCheckBorder.visibility = View.GONE
        } else {
            binding.tvAgreementIcon.visibility = View.INVISIBLE
            binding.tvAgreementIcon.background = null
            binding.vAgreementCheckBorder.visibility = View.VISIBLE
        }
    }

    /**
     * Every listener only forwards to the view model. Results come back as uiState or events
     * through initObserver.
     */
    override fun initEvent() {
        // 支付方式选择
        binding.payMethodsView.setOnPayTypeClickListener { payType ->
            viewModel.selectPayType(payType.toPaymentPayType())
        }

        // 余额详情（调接口获取并展示弹窗）
        binding.payMethodsView.setOnBalanceDetailClickListener {
            viewModel.loadBalanceDetail()
        }

        // 添加银行卡
        binding.payMethodsView.setOnAddBankCardClickListener {
            viewModel.navigateToAddBankCard()
        }

        // 协议勾选
        binding.ivAgreementCheck.setOnClickListener {
            viewModel.toggleAgreement()
        }

        // 协议文本点击
        PaymentAgreementHelper.setupAgreementText(binding.tvAgreementTips) { flag ->
            viewModel.loadAgreement(flag)
        }

        // 支付按钮
        binding.btnPayMain.setOnClickListener {
            // Both pay buttons run the same pre-payment flow; which one is visible depends on the
            // active pay type.
            viewModel.handlePayBefore(requireContext())
        }
        binding.btnPayQuick.setOnClickListener {
            viewModel.handlePayBefore(requireContext())
        }

        // 免费兑换
        binding.btnFreeExchange.setOnClickListener {
            // Free exchange has its own fallback chain in onFreeExchangeClick.
            onFreeExchangeClick()
        }

        // 套餐点击
        binding.setmealGroupView.setOnSetmealClickListener { item ->
            viewModel.onSetmealItemClick(item)
        }
        // The group and related selectors share the same setmeal click handler.
        binding.relatedSetmealSelectView.setOnSetmealClickListener { item ->
            viewModel.onSetmealItemClick(item)
        }

        // 通道点击：双通道切单通道时先弹双通道留存
        binding.aisleView.setOnAisleClickListener { aisle ->
            handleAisleClick(aisle)
        }

        // 优惠券选择
        binding.paymentCouponView.setOnCouponSelectedListener { item ->
            viewModel.onCouponSelectedFromView(item)
        }

        // Gift, effective-time, speed-zone and speed-VIP changes are stored in the view model,
        // which re-emits state.
        binding.limitedTimeGiftView.setOnCheckedChangeListener { checked ->
            viewModel.setLimitedGiftChecked(checked)
        }

        binding.effectivePickerView.setOnEffectiveTimeChangeListener { result ->
            viewModel.setEffectiveTimeFromPicker(result)
        }
        binding.paymentSpeedZoneView.setOnPackageClickListener { index ->
            viewModel.onSpeedZonePackageSelect(index)
        }
        binding.speedVipView.setOnCheckedChangeListener { checked ->
            viewModel.setSpeedVipChecked(checked)
        }
    }

    /**
     * Device identifiers and product mode are read here and passed to bindArgs together with the
     * fragment arguments before the first load.
     */
    override fun initData() {
        viewModel.bindArgs(
            args = arguments,
            imei = SharedPreferencesUtils.getDeviceImei(requireContext()),
            iccid = SharedPreferencesUtils.getDeviceIccid(requireContext()),
            productMode = resolveDeviceProductModeForPayment(),
            iccid1 = SharedPreferencesUtils.getDeviceIccid1(requireContext())
        )
        // The first data load; later reloads come from the bind-card and recharge result
        // launchers.
        viewModel.loadInitData()
        // 页面曝光埋点
        TrackingUtil.trackPageEnter(TRACKING_PAYMENT_PAGE_ID, TRACKING_PAYMENT_EVENT_CODE)
    }

    private fun setupExitRetentionDebugEntry() {
    }

    /**
     * Prefers the trimmed product mode from shared preferences. Otherwise it parses
     * AppStorageManager.currentDeviceInfo as CurrentDeviceInfo with Gson. A parse exception, null
     * JSON or a missing field all yield an empty string.
     */
    private fun resolveDeviceProductModeForPayment(): String {
        val fromShared = SharedPreferencesUtils.getDeviceProductMode(requireContext())?.trim().orEmpty()
        if (fromShared.isNotEmpty()) return fromShared
        return runCatching {
            Gson().fromJson(AppStorageManager.currentDeviceInfo, CurrentDeviceInfo::class.java)
                ?.productMode
                ?.trim()
                .orEmpty()
        }.getOrDefault("")
    }

    /**
     * 0元兑换入口点击
     * 兜底链接无效时直接提示不可用；否则优先打开原生 FreeTrafficFragment，失败再降级 H5。
     */
    private fun onFreeExchangeClick() {
        // The view model is notified on every click, even when the entry then turns out to be
        // unavailable.
        viewModel.onFreeExchangeClick()
        // An invalid fallback URL stops here with a toast, before either page is tried.
        if (!viewModel.isFreeExchangeFallbackUrlValid()) {
            toast("0元兑换入口暂不可用，请稍后重试")
            return
        }

        // Opening the native page is wrapped in runCatching, so any exception falls through to the
        // web page.
        val openNativeFreeTraffic = runCatching {
            FragmentHolderActivity.start(requireActivity(), FreeTrafficFragment.newInstance())
        }.isSuccess
        if (openNativeFreeTraffic) return

        val openWebSuccess = runCatching {
            WebViewFragment.open(
                context = requireContext(),
                url = viewModel.freeExchangeFallbackWebUrl(),
                title = viewModel.freeExchangeFallbackWebTitle()
            )
        }.isSuccess
        // Only when both routes throw does the user get the unavailable toast.
        if (!openWebSuccess) {
            toast("0元兑换入口暂不可用，请稍后重试")
        }
    }

    /**
     * With free exchange shown, that button takes the filled style with white text, and the pay
     * buttons switch to the secondary style with blue text. Otherwise the pay buttons use the
     * primary selector with white text.
     */
    private fun applyPayFooterButtonStyles(showFreeExchange: Boolean) {
        val footerButtons = listOf(binding.btnPayMain, binding.btnPayQuick)
        if (showFreeExchange) {
            val blue = ContextCompat.getColor(requireContext(), R.color.blue_2672ff)
            footerButtons.forEach { button ->
                button.setBackgroundResource(R.drawable.bg_payment_btn_secondary)
                button.setTextColor(blue)
            }
            binding.btnFreeExchange.apply {
                setBackgroundResource(R.drawable.bg_payment_btn_free_exchange)
                setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            }
        } else {
            val white = ContextCompat.getColor(requireContext(), R.color.white)
            footerButtons.forEach { button ->
                button.setBackgroundResource(R.drawable.bg_payment_btn_primary_selector)
                button.setTextColor(white)
            }
        }
    }

    /** 根据页面状态与支付进行中状态，设置支付按钮的可点击状态与灰阶样式 */
    private fun applyPayButtonClickable(state: PaymentUiState) {
        // The pay buttons are disabled while paying, or when the state disables them and the
        // zero-pay exception does not apply.
        val paying = viewModel.isPaymentInProgress()
        val noLegitMethods =
            state.disableBalance && state.activePayType == PaymentPayType.NO_PAYMENT
        // The zero-pay exception needs a non-rules setmeal, no no-method notice, and not the case
        // of disabled balance with NO_PAYMENT. Example: payButtonEnabled false, a non-rules
        // setmeal, showNoPayMethod false and balance enabled leave the buttons interactive.
        val zeroPayNoMethods = viewModel.isNonRulesSetmeal() && !state.showNoPayMethod && !noLegitMethods
        val disableByState = (!state.payButtonEnabled && !zeroPayNoMethods) || paying
        val interactive = !disableByState
        // isEnabled follows interactive. The visual pass below then sets isClickable again from
        // its own inputs.
        binding.btnPayMain.isEnabled = interactive
        binding.btnPayQuick.isEnabled = interactive
        binding.btnPayMain.isClickable = interactive
        binding.btnPayQuick.isClickable = interactive
        applyPayButtonVisualState(
            payButtonEnabled = state.payButtonEnabled && !paying,
            isNonRulesSetmeal = zeroPayNoMethods,
            showFreeExchange = state.showFreeExchange
        )
    }

    /**
     * 支付按钮灰阶反馈：
     *
     * 不可点击时给按钮背景统一应用灰阶滤镜，不用透明度表达禁用。
     */
    private fun applyPayButtonVisualState(
        payButtonEnabled: Boolean,
        isNonRulesSetmeal: Boolean,
        showFreeExchange: Boolean
    ) {
        // The buttons are greyed only when they are not enabled (payButtonEnabled false or a
        // payment in progress) and the zero-pay exception does not apply.
        val isDisabled = !payButtonEnabled && !isNonRulesSetmeal

        // Saturation 0 turns the background grey; one filter is shared by all the buttons.
        val grayMatrix = ColorMatrix().apply { setSaturation(0f) }
        val grayFilter = ColorMatrixColorFilter(grayMatrix)

        // The free exchange button is greyed too, but only while it is shown.
        val buttons = mutableListOf<TextView>().apply {
            add(binding.btnPayMain)
            add(binding.btnPayQuick)
            if (showFreeExchange) add(binding.btnFreeExchange)
        }.filterNotNull()

        buttons.forEach { button ->
            button.isClickable = !isDisabled

            // 只改背景灰阶；文字颜色不做多余覆盖
            button.background?.mutate()?.colorFilter = if (isDisabled) grayFilter else null

            // 防止 alpha 被改小；本页不用透明度表达禁用
            button.alpha = 1f
        }
    }

    /**
     * The order manager is restored before the mask is reapplied and the pay result is checked, so
     * both work against the restored order.
     */
    override fun onResume() {
        super.onResume()
        if (needsRestoreOrderManagerAfterRecommendStack) {
            needsRestoreOrderManagerAfterRecommendStack = false
            viewModel.restoreCurrentOrderManagerFromLocal()
        }
        // 支付中重挂遮罩
        viewModel.reapplyPayMaskIfNeeded()
        // 从后台返回时检查支付结果
        viewModel.checkPayResultOnResume()
        // Re-posts the saved stay remainder or retries a parked dialog.
        resumeExitRetentionStayTrigger()
    }

    /**
     * During payment the mask stays up, so it is still there when the user comes back from paying.
     */
    override fun onPause() {
        // 支付进行中保留遮罩，否则关闭
        if (!viewModel.isPaymentInProgress()) {
            dismissFullscreenPayLoadingMask()
        }
        // Saves the stay remainder before the page stops.
        pauseExitRetentionStayTrigger()
        super.onPause()
        viewModel.onPagePause()
    }

    /**
     * The timer is cancelled first, so no runnable fires after the view is gone.
     */
    override fun onDestroyView() {
        cancelExitRetentionStayTrigger()
        // Removes the back callback and drops the reference.
        exitRetainBackCallback?.remove()
        exitRetainBackCallback = null
        // The mask is dismissed and dropped, so the next view creates a new one against the
        // current activity.
        dismissFullscreenPayLoadingMask()
        payLoadingMask = null
        // Open balance dialogs are closed before the view goes.
        activeBalanceConfirm?.dismiss()
        activeBalanceConfirm = null
        balanceDetailDialog?.dismiss()
        balanceDetailDialog = null
        // Reports the stay time measured from initView.
        TrackingUtil.trackPageLeave(
            trackingCode = 1031030111028L,
            stayTime = System.currentTimeMillis() - pageEnterTime,
            trackingPage = TRACKING_PAYMENT_EVENT_CODE
        )
        // The view model is cleaned up before super.onDestroyView.
        viewModel.cleanup()
        super.onDestroyView()
    }

    /**
     * Reuses one mask dialog, created lazily against the current activity; nothing is shown while
     * detached.
     */
    private fun showFullscreenPayLoadingMask(message: String) {
        if (!isAdded) return
        val act = activity ?: return
        if (payLoadingMask == null) {
            payLoadingMask = UniLoadingMaskDialog(act)
        }
        payLoadingMask?.show(message)
    }

    private fun dismissFullscreenPayLoadingMask() {
        payLoadingMask?.dismiss()
    }

    /**
     * Price, time and type come from the view model as one destructured value. The user's answer
     * goes back with the context.
     */
    private fun showJjgDialog() {
        val (addBuyPrice, addBuyTime, addBuyType) = viewModel.getJjgDialogData()
        PaymentDialogHelper.showJjgDialog(
            context = requireContext(),
            addBuyPrice = addBuyPrice,
            addBuyTime = addBuyTime,
            addBuyType = addBuyType
        ) { confirmed ->
            viewModel.onJjgConfirmResult(confirmed, requireContext())
        }
    }

    /** 防止重复叠加余额弹窗；弹窗关闭时通知 ViewModel */
    private fun showTrackedBalanceConfirm(factory: () -> BalanceConfirmDialog) {
        if (activeBalanceConfirm?.isShowing == true) return
        val dialog = factory()
        // The listener clears the field only for this same instance and always notifies the view
        // model.
        dialog.setOnDismissListener {
            if (activeBalanceConfirm === dialog) activeBalanceConfirm = null
            viewModel.onPreSdkDialogDismissed()
        }
        activeBalanceConfirm = dialog
    }

    /**
     * No dialog is shown before the first state. The amount is the actual balance payment, and a
     * missing balance counts as 0.0.
     */
    private fun showBalanceLessConfirmDialog(popupBalanceType: Int = 1) {
        val state = viewModel.uiState.value ?: return
        val hasBalanceList = viewModel.currentBalancePackages.isNotEmpty()
        val amount = viewModel.computeActualPay(PaymentPayType.BALANCE, true)
        val availableBalance = viewModel.currentBalance?.totalBalance ?: 0.0
        showTrackedBalanceConfirm {
            BalanceConfirmDialog.showInsufficient(
                context = requireContext(),
                amount = amount,
                totalBalance = availableBalance,
                hasBalanceList = hasBalanceList,
                popupBalanceType = popupBalanceType,
                isVipCombinationOrder = viewModel.isVipCombinationOrder(),
                supportAlipay = state.supportAlipay,
                supportWechat = state.supportWechat,
                onContinuePay = { viewModel.onBalanceLessConfirmResult(true) },
                onRecharge = {
                    balanceRechargeLauncher.launch(
                        BalanceRechargeActivity.createIntent(requireContext())
                    )
                },
                onCancel = { viewModel.onPreSdkDialogDismissed() },
                onKnowClick = { viewModel.onPreSdkDialogDismissed() }
            )
        }
    }

    /** 无可用支付方式：复用余额不足弹窗样式 */
    private fun showNoPaymentBalancePopup() {
        // Reuses the insufficient-balance dialog with zero balance and no alternatives; either
        // button only reports dismissal.
        val amount = viewModel.computeActualPay(PaymentPayType.BALANCE, true)
        showTrackedBalanceConfirm {
            BalanceConfirmDialog.showInsufficient(
                context = requireContext(),
                amount = amount,
                totalBalance = 0.0,
                hasBalanceList = false,
                supportAlipay = false,
                supportWechat = false,
                onContinuePay = { viewModel.onPreSdkDialogDismissed() },
                onCancel = { viewModel.onPreSdkDialogDismissed() }
            )
        }
    }

    /**
     * Confirming submits the balance payment; cancel reports dismissal.
     */
    private fun showBalancePayConfirmDialog() {
        val amount = viewModel.computeActualPay(PaymentPayType.BALANCE, true)
        showTrackedBalanceConfirm {
            BalanceConfirmDialog.showConfirm(
                context = requireContext(),
                amount = amount,
                onConfirm = { viewModel.confirmBalancePayAndSubmit(requireContext()) },
                onCancel = { viewModel.onPreSdkDialogDismissed() }
            )
        }
    }

    /**
     * The cancel, confirm and close actions each go to their own view model handler.
     */
    private fun showBalanceRecLessDialog() {
        BalanceRecLessDialog.show(
            context = requireContext(),
            onCancel = { viewModel.onBalanceRecLessCancel() },
            onConfirm = { viewModel.onBalanceRecLessConfirm() },
            onClose = { viewModel.onBalanceRecLessPopupClose() }
        )
    }

    /**
     * The selected method goes back to the view model with the context.
     */
    private fun showBalancePayMethodsDialog() {
        val payload = viewModel.buildBalancePayMethodsDialogPayload()
        PaymentDialogHelper.showBalancePayMethodsDialog(
            context = requireContext(),
            payload = payload,
            onCancel = { viewModel.onBalancePayMethodDialogCancelled() },
            onConfirm = { type -> viewModel.onBalancePayMethodSelected(type, requireContext()) }
        )
    }

    /**
     * 退出留存支付弹窗：使用 [PayPopupDialog] 选择支付方式后直接发起支付。
     */
    private fun showExitRetainPayPopupDialog(payload: PaymentExitRetainPayPopupPayload) {
        // Ignores the event while the popup is showing.
        if (activeExitRetainPayPopup?.isShowing == true) return
        // The balance row visibility is computed only for logging: balance must be supported and
        // the user must have total balance, frozen balance or a package list.
        val shouldShowBalance = payload.supportBalance &&
            (payload.totalBalance > 0.0 || payload.freezeTotalBalance > 0.0 || payload.hasBalanceList)
        LogUtils.d(
            "F05PayBalance",
            "show dialog: sA=${payload.supportAlipay} sW=${payload.supportWechat} sB=${payload.supportBalance} total=${payload.totalBalance} freeze=${payload.freezeTotalBalance} hasList=${payload.hasBalanceList} amount=${payload.paymentAmount} balanceRowVisible=$shouldShowBalance"
        )
        LogUtils.d(
            "PayRuleSelect",
            "popup.showDialog sA=${payload.supportAlipay} sW=${payload.supportWechat} sB=${payload.supportBalance} amount=${payload.paymentAmount} default=${payload.defaultPayType} balanceRowVisible=$shouldShowBalance hasList=${payload.hasBalanceList} total=${payload.totalBalance} freeze=${payload.freezeTotalBalance} balType=${payload.popupBalanceType}"
        )
        // WEIXIN maps to WECHAT and BALANCE to BALANCE; every other type, including quick pay,
        // defaults to ALIPAY.
        val defaultPayTypeForPopup = when (payload.defaultPayType) {
            PaymentPayType.WEIXIN -> PayPopupDialog.PayType.WECHAT
            PaymentPayType.BALANCE -> PayPopupDialog.PayType.BALANCE
            else -> PayPopupDialog.PayType.ALIPAY
        }
        val dialog = PayPopupDialog.showReturning(
            context = requireContext(),
            amount = payload.paymentAmount,
            supportAlipay = payload.supportAlipay,
            supportWechat = payload.supportWechat,
            supportBalance = payload.supportBalance,
            totalBalance = payload.totalBalance,
            freezeTotalBalance = payload.freezeTotalBalance,
            payLoading = payload.payLoading,
            hasBalanceList = payload.hasBalanceList,
            popupBalanceType = payload.popupBalanceType,
            isVipCombinationOrder = payload.isVipCombinationOrder,
            preferredDefaultPayType = defaultPayTypeForPopup,
            onPayClick = { payType ->
                val mapped = when (payType) {
                    PayPopupDialog.PayType.ALIPAY -> PaymentPayType.ALIPAY
                    PayPopupDialog.PayType.WECHAT -> PaymentPayType.WEIXIN
                    PayPopupDialog.PayType.BALANCE -> PaymentPayType.BALANCE
                }
                viewModel.confirmExitRetainPayPopup(mapped)
                viewModel.handlePayBefore(requireContext())
            },
            onRechargeClick = {
                balanceRechargeLauncher.launch(
                    Intent(requireContext(), BalanceRechargeActivity::class.java)
                )
            }
        )
        // The listener clears the field only for this same popup instance.
        dialog.setOnDismissListener {
            if (activeExitRetainPayPopup === dialog) activeExitRetainPayPopup = null
        }
        activeExitRetainPayPopup = dialog
    }

    /**
     * On the dialog callback, the stacked recovery page is ended and back is disabled and
     * forwarded, so the page closes without retention.
     */
    private fun showLianlianQuickPaySuccessDialog() {
        LianlianQuickPaySuccessDialog.show(requireContext()) {
            finishStackedFailureRecoveryIfNeeded()
            exitRetainBackCallback?.isEnabled = false
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Agreeing marks the agreement accepted in the view model.
     */
    private fun showAgreementDialog(title: String, content: String) {
        AgreementPopupDialog.showForPaymentAgreement(
            context = requireContext(),
            title = title,
            content = content,
            onAgree = { viewModel.setAgreementAgreed(true) }
        )
    }

    /** 添加银行卡：先弹绑定协议弹窗，同意后再跳转绑卡页 */
    private fun showAddBankCardAgreementFlow() {
        // The bind-card screen opens only after the agreement is accepted. Its result comes back
        // through bindBankCardLauncher, and the slide animation is applied to the host activity.
        AgreementPopupDialog.show(
            context = requireContext(),
            isBindCard = false,
            isSubmit = false
        ) {
            bindBankCardLauncher.launch(BindBankCardActivity.createIntent(requireContext(), fromPayment = true))
            ActivityTransition.applySlideOpen(requireActivity())
        }
    }

    /**
     * Ignores the event while the dialog is showing. The dismiss listener clears the field only
     * for this same instance.
     */
    private fun showBalanceDetailDialog(balance: AccountBalance) {
        if (balanceDetailDialog?.isShowing == true) return
        val dialog = BalanceDetailDialog(requireContext(), balance)
        balanceDetailDialog = dialog
        dialog.setOnDismissListener {
            if (balanceDetailDialog === dialog) balanceDetailDialog = null
        }
        dialog.show()
    }

    /**
     * Argument keys are shared by the factories and openExitRetainRecommendPayment; bindArgs reads
     * them back.
     */
    companion object {
        private const val TRACKING_PAYMENT_PAGE_ID = 1031030111027L
        /**
         * Used as the event code for page enter and as the page in the page-leave report.
         */
        private const val TRACKING_PAYMENT_EVENT_CODE = "103011"
        /** 返回按钮点击埋点 */
        private const val TRACKING_BACK_PRESS = 1031030112051L
        private const val KEY_ORDER_TYPE = "orderType"
        private const val KEY_PAGE_FORM = "pageForm"
        private const val KEY_SETMEAL_ID = "setmealId"
        private const val KEY_SETMEAL_GROUP_ID = "setmealGroupId"
        private const val KEY_SUPER_VIP = "superVip"
        private const val KEY_POPUP_PAGE_CODE = "popupPageCode"
        private const val KEY_POPUP_REMIND = "popupRemind"
        private const val KEY_PUSH_MESSAGE_ID = "pushMessageId"
        private const val KEY_IS_BY_RECOMMENDATION = "isByRecommendation"

        /**
         * Every value is written, nulls included, so the default order type is 1.
         */
        fun newInstance(
            setmealId: String?,
            setmealGroupId: String?,
            pageForm: String?,
            orderType: Int = 1,
            superVip: Boolean = false,
            popupPageCode: String? = null,
            popupRemind: Int = 0,
            pushMessageId: String? = null,
            isByRecommendation: Boolean = false
        ): PaymentFragment {
            val fragment = PaymentFragment()
            val bundle = Bundle().apply {
                putString(KEY_SETMEAL_ID, setmealId)
                putString(KEY_SETMEAL_GROUP_ID, setmealGroupId)
                putString(KEY_PAGE_FORM, pageForm)
                putInt(KEY_ORDER_TYPE, orderType)
                putBoolean(KEY_SUPER_VIP, superVip)
                putString(KEY_POPUP_PAGE_CODE, popupPageCode)
                putInt(KEY_POPUP_REMIND, popupRemind)
                putString(KEY_PUSH_MESSAGE_ID, pushMessageId)
                putBoolean(KEY_IS_BY_RECOMMENDATION, isByRecommendation)
            }
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Optional values are written only when non-blank or positive, so a missing key means
         * none. skipExitRetention defaults to true.
         */
        fun newInstanceForFailureRecovery(
            setmealId: String?,
            setmealGroupId: String?,
            pageForm: String?,
            discountType: String?,
            immediateDiscountMoney: Double,
            paymentFailureReason: String?,
            preferredPayType: String? = null,
            // 默认跳过退出留存
            skipExitRetention: Boolean = true
        ): PaymentFragment {
            LogUtils.d(
                "PaymentPayDebug",
                "F07 scenario2/new payment fragment args: setmealId=$setmealId setmealGroupId=$setmealGroupId pageForm=$pageForm discountType=$discountType immediateDiscountMoney=$immediateDiscountMoney paymentFailureReason=$paymentFailureReason preferredPayType=$preferredPayType skipExitRetention=$skipExitRetention"
            )
            val fragment = PaymentFragment()
            val bundle = Bundle().apply {
                putString(KEY_SETMEAL_ID, setmealId)
                putString(KEY_SETMEAL_GROUP_ID, setmealGroupId)
                putString(KEY_PAGE_FORM, pageForm)
                putInt(KEY_ORDER_TYPE, 1)
                // Written explicitly, so the recovery page can turn retention back on by passing
                // false.
                putBoolean("skipExitRetention", skipExitRetention)
                discountType?.takeIf { it.isNotBlank() }?.let { putString("discountType", it) }
                if (immediateDiscountMoney > 0.0) {
                    putDouble("immediateDiscountMoney", immediateDiscountMoney)
                }
                paymentFailureReason?.takeIf { it.isNotBlank() }?.let {
                    putString("paymentFailureReason", it)
                }
                preferredPayType?.takeIf { it.isNotBlank() }?.let { putString("preferredPayType", it) }
            }
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Like the recovery factory without skipExitRetention. The holiday content id is written
         * only when positive, and the coupon filter only when non-blank.
         */
        fun newInstanceForCampaign(
            setmealId: String?,
            setmealGroupId: String?,
            pageForm: String?,
            discountType: String?,
            immediateDiscountMoney: Double,
            holidayPopupContentId: Long?,
            filterCouponId: String?
        ): PaymentFragment {
            val fragment = PaymentFragment()
            val bundle = Bundle().apply {
                putString(KEY_SETMEAL_ID, setmealId)
                putString(KEY_SETMEAL_GROUP_ID, setmealGroupId)
                putString(KEY_PAGE_FORM, pageForm)
                putInt(KEY_ORDER_TYPE, 1)
                discountType?.takeIf { it.isNotBlank() }?.let { putString("discountType", it) }
                if (immediateDiscountMoney > 0.0) {
                    putDouble("immediateDiscountMoney", immediateDiscountMoney)
                }
                holidayPopupContentId?.takeIf { it > 0L }?.let { putLong("holidayPopupContentId", it) }
                filterCouponId?.takeIf { it.isNotBlank() }?.let { putString("filterCouponId", it) }
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
