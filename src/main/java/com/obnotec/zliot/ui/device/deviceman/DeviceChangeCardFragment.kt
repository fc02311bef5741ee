/*
 * Shows a device's SIM cards in three fixed slots, with their state and real-name tags, the active
 * card, an intelligent-switch toggle and contextual tips, all driven by LiveData from
 * DeviceChangeCardViewModel. initView resolves the IMEI and device name from arguments, or from
 * DeviceInfoManager when they are blank, and passes them to viewModel.initData. initObserver then
 * binds each LiveData to a view update. Several observers re-run updateCardViews, because per-card
 * rendering reads the current values of activeCard, cardInfoLoading and switchLoadingCardIndex
 * directly. Card and switch clicks ask the view model for a SwitchCardUiAction, which may open the
 * one SwitchCardConfirmDialog the fragment holds. onResume and onPause report page enter and leave
 * with the elapsed time.
 */
package com.obnotec.zliot.ui.device.deviceman

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.databinding.FragmentDeviceChangeCardBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.certify.RealNameEntryHelper
import com.obnotec.zliot.ui.device.dialog.SwitchCardConfirmDialog
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.launch

/**
 * 设备更换卡 Fragment
 * 页面内管理卡状态、弹窗和页面埋点。
 */
class DeviceChangeCardFragment : BaseFragment<FragmentDeviceChangeCardBinding, DeviceChangeCardViewModel>() {

    /**
     * Holds the argument keys shared by newInstance and the resolve helpers, and the two page
     * codes passed to TrackingUtil in onResume and onPause.
     */
    companion object {
        private const val ARG_IMEI = "imei"
        private const val ARG_DEVICE_NAME = "deviceName"
        private const val PAGE_TRACKING_CODE_ENTER = 1031030221157L
        private const val PAGE_TRACKING_CODE_LEAVE = 1031030221158L

        /**
         * deviceName defaults to an empty string. A blank IMEI or name in the arguments makes
         * resolveDeviceImei or resolveDeviceName fall back to DeviceInfoManager.
         */
        fun newInstance(imei: String, deviceName: String = ""): DeviceChangeCardFragment {
            return DeviceChangeCardFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_IMEI, imei)
                    putString(ARG_DEVICE_NAME, deviceName)
                }
            }
        }
    }

    /**
     * Built with a plain constructor rather than through a ViewModelProvider, so its state belongs
     * to this fragment instance and is not kept in a ViewModelStore across recreation.
     */
    override val viewModel: DeviceChangeCardViewModel by lazy { DeviceChangeCardViewModel() }

    // 切卡确认弹窗由 Fragment 持有引用
    private var confirmDialog: SwitchCardConfirmDialog? = null
    /**
     * Created on the first loading state and reused on every later sync, so repeated syncs do not
     * allocate new animations.
     */
    private var syncRotateAnimation: RotateAnimation? = null
    /**
     * Refreshed in initView and onResume. The real-name click handlers call resolveDeviceImei()
     * again instead of reading this field.
     */
    private var deviceImei: String = ""
    /**
     * Set in every onResume and subtracted in onPause to give the stay duration reported on leave.
     */
    private var pageEnterTime = 0L

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentDeviceChangeCardBinding {
        // attachToParent is false because the fragment machinery adds the returned root to the
        // container itself.
        return FragmentDeviceChangeCardBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // Must be resolved before initData below, which receives this value.
        deviceImei = resolveDeviceImei()

        // Changes the hosting activity's window, so the transparent status bar and dark icons
        // apply to the whole activity. Nothing happens if the fragment is detached.
        activity?.window?.let { window ->
            window.statusBarColor = Color.TRANSPARENT
            WindowCompat.getInsetsController(window, binding.root)?.isAppearanceLightStatusBars = true
        }

        viewModel.initData(deviceImei, resolveDeviceName())
    }

    override fun initObserver() {
        viewModel.deviceName.observe(viewLifecycleOwner) { binding.tvDeviceName.text = it }
        // A null value is treated as offline.
        viewModel.onlineState.observe(viewLifecycleOwner) { updateOnlineStatus(it == true) }
        // Each IMEI row is shown only when its value is non-blank. A null or blank value hides the
        // row so no empty line remains.
        viewModel.imei1.observe(viewLifecycleOwner) { binding.tvImei1.apply { text = it; visibility = if (it.isNullOrBlank()) View.GONE else View.VISIBLE } }
        viewModel.imei2.observe(viewLifecycleOwner) { imei2 ->
            if (!imei2.isNullOrBlank()) { binding.tvImei2.text = imei2; binding.tvImei2.visibility = View.VISIBLE } else { binding.tvImei2.visibility = View.GONE }
        }
        viewModel.imei3.observe(viewLifecycleOwner) { imei3 ->
            if (!imei3.isNullOrBlank()) { binding.tvImei3.text = imei3; binding.tvImei3.visibility = View.VISIBLE } else { binding.tvImei3.visibility = View.GONE }
        }
        viewModel.cardList.observe(viewLifecycleOwner) { updateCardViews(it) }
        // Cards are re-rendered as well as re-highlighted, because updateCardView reads activeCard
        // to pick name colours and to decide which cards get a switch button.
        viewModel.activeCard.observe(viewLifecycleOwner) { activeCard ->
            updateActiveCardIndicator(activeCard)
            viewModel.cardList.value?.let { updateCardViews(it) }
        }
        viewModel.showSwitch.observe(viewLifecycleOwner) { binding.llIntelligentSwitch.visibility = if (it) View.VISIBLE else View.GONE }
        // Only status 1 shows the switch as checked. Null or any other value shows it unchecked.
        viewModel.switchStatus.observe(viewLifecycleOwner) { applyIntelligentSwitchUi(it == 1) }
        // Only the nullness of switchChecked1 is used. Null shows the placeholder text in place of
        // the switch, and any Boolean shows the switch.
        viewModel.switchChecked1.observe(viewLifecycleOwner) { uiChecked -> if (uiChecked != null) { binding.switchIntelligent.visibility = View.VISIBLE; binding.tvSwitchPlaceholder.visibility = View.GONE } else { binding.switchIntelligent.visibility = View.GONE; binding.tvSwitchPlaceholder.visibility = View.VISIBLE } }
        // The loading flag also changes which tags each card shows (loading tag versus state and
        // real-name tags), so the card list is redrawn together with the sync icon rotation.
        viewModel.cardInfoLoading.observe(viewLifecycleOwner) { isLoading -> updateSyncButtonAnimation(isLoading); viewModel.cardList.value?.let { updateCardViews(it) } }
        // Redraws so that only the card whose index matches this value shows its switch button in
        // the loading state.
        viewModel.switchLoadingCardIndex.observe(viewLifecycleOwner) { viewModel.cardList.value?.let { updateCardViews(it) } }
        // Blank messages are ignored. A shown message is cleared right away so that a re-created
        // view, observing the same LiveData, does not toast it again.
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            if (it.isNotBlank()) {
                CenterToast.show(requireContext(), it)
                viewModel.clearErrorMessage()
            }
        }
        viewModel.toastMessage.observe(viewLifecycleOwner) {
            if (it != null) {
                CenterToast.show(requireContext(), it)
                viewModel.clearToastMessage()
            }
        }
    }

    override fun initEvent() {
        // Back finishes the whole hosting activity instead of popping a back stack entry.
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }
        // The switch does not toggle on its own. Clicks go to onIntelligentSwitchClick, and the
        // checked state shown comes back through the switchStatus observer.
        binding.switchIntelligent.suppressUserToggle = true
        binding.switchIntelligent.setOnClickListener { onIntelligentSwitchClick() }
        binding.llSync.setOnClickListener { viewModel.syncCardInfo() }
        // The underline flag is ORed in so that existing paint flags are kept.
        binding.tvLinkRecharge.paintFlags = binding.tvLinkRecharge.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.tvLinkRecharge.setOnClickListener { DeviceNavHelper.toVoucherCenter(requireActivity()) }
        binding.tvLinkService.paintFlags = binding.tvLinkService.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.tvLinkService.setOnClickListener { navigateToCustomerService() }
        setupCardButtons()
    }

    /**
     * The timer restarts on every resume, so each resume and pause pair is reported as one visit.
     * The MyApp.isCertification flag is consumed here: it is reset before syncing, so the extra
     * card sync runs on only one resume.
     */
    override fun onResume() {
        super.onResume()
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(PAGE_TRACKING_CODE_ENTER, "103022")
        deviceImei = resolveDeviceImei()
        if (MyApp.isCertification) {
            MyApp.isCertification = false
            viewModel.syncCardInfo()
        }
    }

    /**
     * Tracking is sent before super.onPause(), using the time since the latest onResume.
     */
    override fun onPause() {
        val duration = System.currentTimeMillis() - pageEnterTime
        TrackingUtil.trackPageLeave(PAGE_TRACKING_CODE_LEAVE, duration, "103022")
        super.onPause()
    }

    /**
     * The dialog is closed before the view goes away, because its listeners call requireActivity
     * and the view model and its reference would otherwise outlive the view.
     */
    override fun onDestroyView() {
        dismissSwitchCardDialog()
        super.onDestroyView()
    }

    // ==================== 参数与通用事件 ====================

    private fun resolveDeviceImei(): String {
        // ifBlank turns an empty or whitespace argument into null so the Elvis falls through. For
        // example, an argument of "" makes the method return DeviceInfoManager's IMEI, or "" if
        // that is null too.
        val fromArgs = arguments?.getString(ARG_IMEI).orEmpty().ifBlank { null }
        return fromArgs ?: DeviceInfoManager.getDeviceImei().orEmpty()
    }

    private fun resolveDeviceName(): String {
        val fromArgs = arguments?.getString(ARG_DEVICE_NAME).orEmpty().ifBlank { null }
        return fromArgs ?: DeviceInfoManager.getCurrentDevice()?.deviceName.orEmpty()
    }

    private fun navigateToCustomerService() {
        // Each value has its own fallback chain. For example, with currentIccid null, activeCard 2
        // and a card at index 2 with iccid X, X is used. With activeCard null, index 1 is looked
        // up. If no card matches, the current device's iccid is used.
        val categoryId = viewModel.categoryId.value ?: DeviceInfoManager.getCurrentDevice()?.categoryId
        val currentCardIccid = viewModel.currentIccid.value ?: run {
            val activeCard = viewModel.activeCard.value ?: 1
            viewModel.cardList.value?.firstOrNull { it.cardIndex == activeCard }?.iccid
                ?: DeviceInfoManager.getCurrentDevice()?.iccid
        }

        DeviceNavHelper.toCustomerService(
            activity = requireActivity(),
            categoryId = categoryId,
            iccid = currentCardIccid
        )
    }

    // ==================== 设备状态与卡列表 ====================

    private fun applyIntelligentSwitchUi(uiChecked: Boolean) {
        binding.switchIntelligent.setCheckedQuietly(uiChecked)
    }

    /**
     * Status 1 turns the feature off directly with no dialog. Null or any other status counts as
     * off, so the view model prepares turning it on, and only a ShowDialog result opens the
     * dialog. Other results are ignored here.
     */
    private fun onIntelligentSwitchClick() {
        when ((viewModel.switchStatus.value ?: 0)) {
            1 -> viewModel.updateSwitchStatus(0)
            else -> {
                val dialogAction = viewModel.prepareIntelligentSwitchOn()
                if (dialogAction is SwitchCardUiAction.ShowDialog) {
                    showSwitchCardDialog(dialogAction.popupType)
                }
            }
        }
    }

    /**
     * Offline also reveals the offline tip, and online hides it. Each branch sets all five views
     * so that no style from the other state is left behind.
     */
    private fun updateOnlineStatus(isOnline: Boolean) {
        if (isOnline) {
            binding.tvDeviceStatus.text = "在线"
            binding.tvDeviceStatus.setTextColor(requireContext().getColor(R.color.success_2ac672))
            binding.llDeviceStatus.setBackgroundResource(R.drawable.bg_device_status_online)
            binding.vStatusDot.setBackgroundResource(R.drawable.bg_status_dot_online)
            binding.tvTipOffline.visibility = View.GONE
        } else {
            binding.tvDeviceStatus.text = "离线"
            binding.tvDeviceStatus.setTextColor(requireContext().getColor(R.color.uni_color_flaming))
            binding.llDeviceStatus.setBackgroundResource(R.drawable.bg_device_status_offline)
            binding.vStatusDot.setBackgroundResource(R.drawable.bg_status_dot_offline)
            binding.tvTipOffline.visibility = View.VISIBLE
        }
    }

    // ==================== 卡片刷新 ====================

    private fun updateCardViews(cardList: List<com.obnotec.zliot.data.model.CardInfo>) {
        updateCardView(1, cardList.find { it.cardIndex == 1 })
        updateCardView(2, cardList.find { it.cardIndex == 2 })
        updateCardView(3, cardList.find { it.cardIndex == 3 })

        binding.llSync.visibility = View.VISIBLE
        updateTips(cardList)
    }

    /**
     * The else branches map any other index to slot 3, but every caller passes only 1, 2 or 3.
     */
    private fun updateCardView(cardIndex: Int, card: com.obnotec.zliot.data.model.CardInfo?) {
        val container = when (cardIndex) {
            1 -> binding.llCard1
            2 -> binding.llCard2
            3 -> binding.llCard3
            else -> binding.llCard3
        }

        // A missing card hides its container and returns early, so its tags and buttons keep
        // whatever state they had until the card reappears.
        if (card == null) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE

        val tvName = when (cardIndex) {
            1 -> binding.tvCard1Name
            2 -> binding.tvCard2Name
            3 -> binding.tvCard3Name
            else -> binding.tvCard3Name
        }
        tvName.text = "卡$cardIndex"

        val tvState = when (cardIndex) {
            1 -> binding.tvCard1TagState
            2 -> binding.tvCard2TagState
            3 -> binding.tvCard3TagState
            else -> binding.tvCard3TagState
        }
        val tvLoading = when (cardIndex) {
            1 -> binding.tvCard1TagLoading
            2 -> binding.tvCard2TagLoading
            3 -> binding.tvCard3TagLoading
            else -> binding.tvCard3TagLoading
        }
        val tvRealname = when (cardIndex) {
            1 -> binding.tvCard1TagRealname
            2 -> binding.tvCard2TagRealname
            3 -> binding.tvCard3TagRealname
            else -> binding.tvCard3TagRealname
        }

        // During a sync only the neutral loading tag is shown, and the state and real-name tags
        // are hidden until the load ends.
        if (viewModel.cardInfoLoading.value == true) {
            tvLoading.visibility = View.VISIBLE
            applyCardTagStyle(tvLoading, CardTagStyle.DEFAULT)
            tvState.visibility = View.GONE
            tvRealname.visibility = View.GONE
        } else {
            tvLoading.visibility = View.GONE

            tvState.text = card.stateText
            tvState.visibility = View.VISIBLE
            // stateTagType 1, 2 and 3 choose PRIMARY, ERROR and WARNING. Any other value,
            // including unknown ones, falls back to DEFAULT.
            applyCardTagStyle(tvState, when (card.stateTagType) {
                1 -> CardTagStyle.PRIMARY
                2 -> CardTagStyle.ERROR
                3 -> CardTagStyle.WARNING
                else -> CardTagStyle.DEFAULT
            })

            tvRealname.text = card.realnameText
            tvRealname.visibility = View.VISIBLE
            // Only realnameTagType 1 gets PRIMARY, and every other value is shown in ORANGE.
            applyCardTagStyle(tvRealname, if (card.realnameTagType == 1) CardTagStyle.PRIMARY else CardTagStyle.ORANGE)
        }

        // A null activeCard becomes 0, which matches no slot, so every card name gets the default
        // colour.
        val activeCard = viewModel.activeCard.value ?: 0
        val textColorActive = requireContext().getColor(R.color.uni_color_primary)
        val textColorDefault = requireContext().getColor(R.color.text_primary)
        tvName.setTextColor(if (activeCard == cardIndex) textColorActive else textColorDefault)

        val btnRealname = when (cardIndex) {
            1 -> binding.btnCard1Realname
            2 -> binding.btnCard2Realname
            3 -> binding.btnCard3Realname
            else -> binding.btnCard3Realname
        }
        val btnSwitch = when (cardIndex) {
            1 -> binding.btnCard1Switch
            2 -> binding.btnCard2Switch
            3 -> binding.btnCard3Switch
            else -> binding.btnCard3Switch
        }

        // A card with realnameState 0 shows only the real-name button. Otherwise a switch button
        // appears only on non-active cards. For example, with activeCard 1, card 2 verified and
        // switchLoadingCardIndex 2, card 2 shows a loading switch button and card 1 shows none.
        // Hidden switch buttons have isLoading reset so they do not reappear still spinning.
        val isSwitchLoading = viewModel.switchLoadingCardIndex.value == cardIndex
        if (card.realnameState == 0) {
            btnRealname.visibility = View.VISIBLE
            btnSwitch.visibility = View.GONE
            btnSwitch.isLoading = false
        } else {
            btnRealname.visibility = View.GONE
            if (activeCard != cardIndex) {
                btnSwitch.visibility = View.VISIBLE
                // Enabled state comes from the view model per card and is applied only while the
                // button is visible.
                val isDisabled = viewModel.isSwitchButtonDisabled(cardIndex)
                btnSwitch.isLoading = isSwitchLoading
                btnSwitch.isButtonEnabled = !isDisabled
            } else {
                btnSwitch.visibility = View.GONE
                btnSwitch.isLoading = false
            }
        }
    }

    /**
     * Name colours here use the same rule as updateCardView, so either call leaves consistent
     * colours. Any value outside 1..3 clears all three highlights.
     */
    private fun updateActiveCardIndicator(activeCard: Int) {
        val textColorActive = requireContext().getColor(R.color.uni_color_primary)
        val textColorDefault = requireContext().getColor(R.color.text_primary)

        binding.llCard1Check.visibility = if (activeCard == 1) View.VISIBLE else View.GONE
        binding.llCard1.setBackgroundResource(if (activeCard == 1) R.drawable.bg_card_active else R.drawable.bg_card_normal)
        binding.tvCard1Name.setTextColor(if (activeCard == 1) textColorActive else textColorDefault)

        binding.llCard2Check.visibility = if (activeCard == 2) View.VISIBLE else View.GONE
        binding.llCard2.setBackgroundResource(if (activeCard == 2) R.drawable.bg_card_active else R.drawable.bg_card_normal)
        binding.tvCard2Name.setTextColor(if (activeCard == 2) textColorActive else textColorDefault)

        binding.llCard3Check.visibility = if (activeCard == 3) View.VISIBLE else View.GONE
        binding.llCard3.setBackgroundResource(if (activeCard == 3) R.drawable.bg_card_active else R.drawable.bg_card_normal)
        binding.tvCard3Name.setTextColor(if (activeCard == 3) textColorActive else textColorDefault)
    }

    /**
     * The missing real-name tip is independent of the others. Of the remaining three tips, at most
     * one shows, by priority: card state 5 shows the stopped tip, then an abnormal card, then the
     * sync-state tip. All three are hidden first so that a tip from an earlier list does not
     * linger.
     */
    private fun updateTips(cardList: List<com.obnotec.zliot.data.model.CardInfo>) {
        binding.tvTipNoRealname.visibility = if (viewModel.hasCardNoRealname()) View.VISIBLE else View.GONE
        if (viewModel.hasCardNoRealname()) {
            binding.tvTipNoRealname.text = viewModel.getNoRealnameTipText()
        }

        val cardState = viewModel.getCardState()
        binding.llTipStopped.visibility = View.GONE
        binding.llTipAbnormal.visibility = View.GONE
        binding.tvTipSyncState.visibility = View.GONE

        when {
            cardState == 5 -> {
                binding.llTipStopped.visibility = View.VISIBLE
            }
            viewModel.hasCardIsAbnormal() -> {
                binding.llTipAbnormal.visibility = View.VISIBLE
            }
            viewModel.shouldShowSyncStateTip() -> {
                binding.tvTipSyncState.visibility = View.VISIBLE
            }
        }
    }

    // ==================== 卡片交互与弹窗 ====================

    private fun setupCardButtons() {
        // Each real-name button opens the guide for its own slot number, resolving the IMEI at
        // click time.
        binding.btnCard1Realname.setOnClickListener {
            RealNameEntryHelper.enterRealNameGuide(requireActivity(), 1, resolveDeviceImei())
        }
        binding.btnCard1Switch.setOnClickListener { onSwitchCardButtonClick(1) }

        binding.btnCard2Realname.setOnClickListener {
            RealNameEntryHelper.enterRealNameGuide(requireActivity(), 2, resolveDeviceImei())
        }
        binding.btnCard2Switch.setOnClickListener { onSwitchCardButtonClick(2) }

        binding.btnCard3Realname.setOnClickListener {
            RealNameEntryHelper.enterRealNameGuide(requireActivity(), 3, resolveDeviceImei())
        }
        binding.btnCard3Switch.setOnClickListener { onSwitchCardButtonClick(3) }
    }

    /**
     * Launched in the view's lifecycle scope, so the work is cancelled if the view is destroyed
     * before prepareSwitchCardClick returns. DirectSwitch confirms without a dialog, and None does
     * nothing.
     */
    private fun onSwitchCardButtonClick(cardIndex: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            when (val action = viewModel.prepareSwitchCardClick(cardIndex)) {
                is SwitchCardUiAction.ShowDialog -> showSwitchCardDialog(action.popupType)
                SwitchCardUiAction.DirectSwitch -> viewModel.confirmSwitchCard()
                is SwitchCardUiAction.Toast -> CenterToast.show(requireContext(), action.message)
                SwitchCardUiAction.None -> Unit
            }
        }
    }

    /**
     * Any open dialog is dismissed first, so only one is ever referenced. Cancel both dismisses
     * the dialog and clears the popup state. A user dismissal only clears the state, and the risk
     * checkbox value is forwarded to the view model.
     */
    private fun showSwitchCardDialog(popupType: Int) {
        dismissSwitchCardDialog()
        confirmDialog = SwitchCardConfirmDialog(requireContext()).apply {
            setPopupType(popupType)
            setOnConfirmListener { handleSwitchCardDialogConfirm(popupType) }
            setOnCancelListener {
                dismissSwitchCardDialog()
                viewModel.clearPopupState()
            }
            setOnDismissFromUserListener { viewModel.clearPopupState() }
            setOnRiskAgreedListener { viewModel.setRiskAgreed(it) }
            show()
        }
    }

    /**
     * Confirm depends on popupType. Type 1 opens the real-name guide and leaves the dialog open.
     * Type 2 closes it and opens customer service. Type 3 acts only after risk is agreed. Types 4
     * and 5 confirm the card switch. Any other type does nothing.
     */
    private fun handleSwitchCardDialogConfirm(popupType: Int) {
        when (popupType) {
            1 -> {
                val guideCardIndex = viewModel.resolveRealNameGuideCardIndex()
                RealNameEntryHelper.enterRealNameGuide(requireActivity(), guideCardIndex, resolveDeviceImei())
            }

            2 -> {
                dismissSwitchCardDialog()
                viewModel.clearPopupState()
                navigateToCustomerService()
            }

            3 -> {
                if (viewModel.riskAgreed.value == true) {
                    // The confirm button shows loading while the request runs. The dialog closes
                    // and the popup state is cleared only when onFinished is called.
                    viewModel.updateSwitchStatus(
                        status = 1,
                        fromRiskPopup = true,
                        onLoadingChanged = { confirmDialog?.setConfirmLoading(it) },
                        onFinished = {
                            dismissSwitchCardDialog()
                            viewModel.clearPopupState()
                        }
                    )
                }
            }

            4,
            5 -> {
                // Uses the same loading and closing callbacks as type 3. Because they read
                // confirmDialog with ?., they do nothing if the dialog was already dismissed.
                viewModel.confirmSwitchCard(
                    onLoadingChanged = { confirmDialog?.setConfirmLoading(it) },
                    onFinished = {
                        dismissSwitchCardDialog()
                        viewModel.clearPopupState()
                    }
                )
            }
        }
    }

    /**
     * With no dialog open this only sets null. Clearing the reference stops later loading
     * callbacks from reaching a closed dialog.
     */
    private fun dismissSwitchCardDialog() {
        confirmDialog?.dismiss()
        confirmDialog = null
    }

    // ==================== 同步动画与标签样式 ====================

    private fun updateSyncButtonAnimation(isLoading: Boolean) {
        // Spins the icon a full turn every 3000 ms about its own centre, repeating until a
        // non-loading value calls clearAnimation. The same instance is restarted on each sync.
        if (isLoading) {
            if (syncRotateAnimation == null) {
                syncRotateAnimation = RotateAnimation(
                    0f, 360f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f
                ).apply { duration = 3000; repeatCount = Animation.INFINITE }
            }
            binding.ivSyncIcon.startAnimation(syncRotateAnimation)
        } else {
            binding.ivSyncIcon.clearAnimation()
        }
    }

    /**
     * The tag looks used for the loading, state and real-name tags. Each value maps to one
     * background and text colour pair in applyCardTagStyle.
     */
    private enum class CardTagStyle {
        PRIMARY, ERROR, WARNING, ORANGE, DEFAULT
    }

    /**
     * Sets the background and text colour together, so a reused tag never keeps the colour of its
     * previous style.
     */
    private fun applyCardTagStyle(textView: TextView, style: CardTagStyle) {
        val context = requireContext()
        when (style) {
            CardTagStyle.PRIMARY -> {
                textView.setBackgroundResource(R.drawable.bg_tag_primary)
                textView.setTextColor(ContextCompat.getColor(context, R.color.uni_color_primary))
            }
            CardTagStyle.ERROR -> {
                textView.setBackgroundResource(R.drawable.bg_tag_error)
                textView.setTextColor(ContextCompat.getColor(context, R.color.uni_color_error))
            }
            CardTagStyle.WARNING -> {
                textView.setBackgroundResource(R.drawable.bg_tag_warning)
                textView.setTextColor(ContextCompat.getColor(context, R.color.orange_ff85))
            }
            CardTagStyle.ORANGE -> {
                textView.setBackgroundResource(R.drawable.bg_tag_orange)
                textView.setTextColor(ContextCompat.getColor(context, R.color.orange_ffa5))
            }
            CardTagStyle.DEFAULT -> {
                textView.setBackgroundResource(R.drawable.bg_tag_default)
                textView.setTextColor(ContextCompat.getColor(context, R.color.uni_text_color_grey))
            }
        }
    }

}
