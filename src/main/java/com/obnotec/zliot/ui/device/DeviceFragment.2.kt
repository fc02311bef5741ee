package com.obnotec.zliot.ui.device

import android.Manifest
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.databinding.FragmentDeviceBinding
import com.obnotec.zliot.ui.device.certify.RealNameEntryHelper
import com.obnotec.zliot.ui.dialog.PermissionPurposeUi
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.TrackingUtil

class DeviceFragment : BaseFragment<FragmentDeviceBinding, DeviceViewModel>() {

    /**
     * Registered as a property initializer because AndroidX only accepts registerForActivityResult
     * before the fragment reaches STARTED; registering later throws IllegalStateException.
     */
    private val requestLocationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                // A granted permission goes on to the GPS check, the same as the onGranted path in
                // requestLocationPermissionWithPurpose.
                viewModel.checkGpsEnabled()
            } else {
                viewModel.showLocationPermissionDenied()
            }
        }

    override fun initObserver() {
        viewModel.isRefreshing.observe(viewLifecycleOwner) { isRefreshing ->
            if (isRefreshing) {
                startRefreshIconAnimation()
            } else {
                stopRefreshIconAnimation()
                // When a refresh finishes, the notice list is rendered again from its current
                // value, not only when noticeList itself emits.
                updateNoticeList(viewModel.noticeList.value, true)
            }
        }
        viewModel.toastMsg.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrEmpty()) toast(msg)
        }
        viewModel.dialogEvents.observe(viewLifecycleOwner) { msg ->
            if (msg.isEmpty()) return@observe
            toast(msg)
        }

        viewModel.deviceInfo.observe(viewLifecycleOwner) { di ->
            logBg("deviceInfo LiveData emit id=${di?.id} name=${di?.deviceName} url=${bgUrlForLog(di?.fileUrlV2)} ${shortCallStack()}")
            // The log runs even for null, but a null value leaves the shown device info unchanged.
            if (di == null) return@observe
            updateDeviceHomeInfo(di)
            updateSecondAuthFloatingVisibility()
        }
        viewModel.noticeList.observe(viewLifecycleOwner) { noticeList ->
            updateNoticeList(noticeList)
        }
        viewModel.popupEvent.observe(viewLifecycleOwner) { popupConfig ->
            if (popupConfig != null) {
                showPopupReminder(popupConfig)
                // Clearing after showing stops LiveData from delivering the same config again when
                // the view is recreated and observers re-attach.
                viewModel.clearPopupConfig()
            }
        }
        viewModel.festivalCampaignEvent.observe(viewLifecycleOwner) { popup ->
            if (popup != null) {
                LogUtils.i("FestivalPopup", "Fragment observe → showFestivalCampaignPopup title=${popup.content.title} pkgs=${popup.group.conStoreSetmealDetailList?.size}")
                showFestivalCampaignPopup(popup)
                // Cleared for the same reason as the popup reminder, so the campaign popup shows
                // once per event.
                viewModel.clearFestivalCampaignPopup()
            }
        }
        viewModel.secondAuthTipEvent.observe(viewLifecycleOwner) { tipType ->
            if (tipType != null) {
                showSecondAuthDialog(tipType)
                // Cleared so a recreated view does not show the second-auth dialog again.
                viewModel.clearSecondAuthTipType()
            }
        }
        viewModel.showUpdateTimeInfo.observe(viewLifecycleOwner) { shouldShow ->
            if (shouldShow) {
                showUpdateTimeInfoDialog()
                // Reset so the last stored true is not replayed to a new view.
                viewModel.resetUpdateTimeInfoShown()
            }
        }
        // 监听WiFi提示框显示状态
        viewModel.showWifiTooltip.observe(viewLifecycleOwner) { show ->
            if (show) {
                binding.wifiTooltipBoxCard.apply {
                    visibility = View.VISIBLE
                    // The card starts invisible at 20% scale, lowered by 80% of its current
                    // height. For example, a 100px card starts 80px down.
                    alpha = 0f
                    scaleX = 0.2f
                    scaleY = 0.2f
                    translationY = height * 0.8f

                    // It grows into place over 750ms after a 150ms delay, so it is fully shown
                    // about 900ms after the emit.
                    animate()
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .translationY(0f)
                        .setDuration(750)
                        .setStartDelay(150)
                        .start()
                }
            } else {
                // It is hidden at once, with no exit animation.
                binding.wifiTooltipBoxCard.visibility = View.GONE
            }
        }
        viewModel.recommendedCombos.observe(viewLifecycleOwner) { comboList ->
            LogUtils.d("DeviceFragment", "推荐套餐数据更新: ${comboList.size} 条")
        }
        viewModel.accelerateZoneConf.observe(viewLifecycleOwner) { conf ->
            updateAccelerateZoneEntry(conf)
        }
        viewModel.benefitsEntryVisible.observe(viewLifecycleOwner) { visible ->
            updateBenefitsEntrance(visible, viewModel.benefitsTipsTxt.value)
        }
        viewModel.iconConfig.observe(viewLifecycleOwner) { iconConfig ->
            updateMenuIcons(iconConfig)
        }
        viewModel.bannerList.observe(viewLifecycleOwner) { banners ->
            updateBannerList(banners)
        }
        viewModel.myGiftList.observe(viewLifecycleOwner) { giftList ->
            if (giftList.isNotEmpty()) binding.myGiftTipsView.showItems(giftList)
        }
        // 监听恢复套餐按钮文本
        viewModel.btnRecoverText.observe(viewLifecycleOwner) { text ->
            if (text.isEmpty()) return@observe
            // An empty text keeps the previous label.
            binding.btnRecoverText.text = text
        }
        // 监听恢复套餐按钮可用性
        viewModel.btnRecoverEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.btnRecover.isEnabled = enabled
            // The label is enabled and disabled together with the button so both show the same
            // state.
            binding.btnRecoverText.isEnabled = enabled
        }
        // 充值气泡提示
        viewModel.rechargeBubble.observe(viewLifecycleOwner) { bubbleText ->
            if (bubbleText.isEmpty()) {
                binding.menuRechargeBubble.visibility = View.GONE
            } else {
                binding.menuRechargeBubble.text = bubbleText
                binding.menuRechargeBubble.visibility = View.VISIBLE
            }
        }
        // 设备菜单气泡提示
        viewModel.deviceEndBubble.observe(viewLifecycleOwner) { bubbleText ->
            if (bubbleText.isEmpty()) {
                binding.menuDeviceBubble.visibility = View.GONE
            } else {
                binding.menuDeviceBubble.text = bubbleText
                binding.menuDeviceBubble.visibility = View.VISIBLE
            }
        }
        viewModel.showLocationPermissionDialog.observe(viewLifecycleOwner) { shouldShow ->
            if (shouldShow) {
                showLocationPermissionDialog()
                // Reset right after showing so re-observing does not open the dialog again.
                viewModel.resetLocationPermissionDialog()
            }
        }
        viewModel.showGpsLocationDialog.observe(viewLifecycleOwner) { shouldShow ->
            if (shouldShow) {
                showGpsLocationDialog()
                // Reset for the same one-shot reason as the permission dialog.
                viewModel.resetGpsLocationDialog()
            }
        }
        viewModel.requestLocationPermission.observe(viewLifecycleOwner) { shouldRequest ->
            if (shouldRequest) {
                //申请定位权限
                requestLocationPermissionWithPurpose()
                // Reset so a recreated view does not trigger a second permission request.
                viewModel.resetRequestLocationPermission()
            }
        }
    }

    private fun requestLocationPermissionWithPurpose() {
        // Both paths end in checkGpsEnabled. onRequest goes through the launcher, whose denied
        // branch reports the denial.
        PermissionPurposeUi.withPurposeIfNeeded(
            context = requireContext(),
            fm = childFragmentManager,
            permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            title = getString(R.string.permission_purpose_location_title),
            message = getString(R.string.huawei_permission_tips_content),
            onGranted = { viewModel.checkGpsEnabled() },
            onRequest = { requestLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION) },
            scene = "location_purpose"
        )
    }

    override fun initEvent() {
        binding.deviceNameArea.setOnClickListener { showDeviceSwitchDialog() }
        binding.btnMessage.setOnClickListener { DeviceNavHelper.toMessageCenter(requireActivity()) }
        binding.btnExitVisitor.setOnClickListener { DeviceNavHelper.exitVisitorMode() }
        binding.btnRecover.setOnClickListener { viewModel.recoverDevice() }
        binding.flowCard.root.setOnClickListener { DeviceNavHelper.toMyPackage(requireActivity()) }
        binding.flowCard.btnRecharge.setOnClickListener {
            TrackingUtil.trackClick(1031030012023)
            // This opens the same charge center as menuRecharge. The two are told apart only by
            // their tracking IDs.
            DeviceNavHelper.goToChargeCenterFromDeviceHome(requireActivity(), viewModel.deviceInfo.value)
        }
        binding.realnameCard.root.setOnClickListener {
            // imei is null while no device info has loaded.
            val imei = viewModel.deviceInfo.value?.imei
            RealNameEntryHelper.enterRealNameGuide(
                requireActivity(),
                imei = imei
            )
        }
        binding.menuRecharge.setOnClickListener {
            TrackingUtil.trackClick(1031030012026)
            DeviceNavHelper.goToChargeCenterFromDeviceHome(requireActivity(), viewModel.deviceInfo.value)
        }
        binding.menuDevice.setOnClickListener { 
            TrackingUtil.trackClick(1031030012024)
            DeviceNavHelper.toDeviceManage(requireActivity()) 
        }
        binding.menuService.setOnClickListener {
            TrackingUtil.trackClick(1031030012029)
            val di = viewModel.deviceInfo.value
            // A hasDevice value that is not set yet counts as no device.
            val exists = viewModel.hasDevice.value == true
            DeviceNavHelper.toCustomerService(requireActivity(), di?.categoryId, di?.iccid, exists)
        }
        binding.menuCoupon.setOnClickListener { 
            TrackingUtil.trackClick(1031030012027)
            DeviceNavHelper.toCouponCenter(requireActivity(), null) 
        }
        binding.menuPackage.setOnClickListener { 
            TrackingUtil.trackClick(1031030012025)
            DeviceNavHelper.toMyPackage(requireActivity()) 
        }
        binding.menuDiagnosis.setOnClickListener { 
            TrackingUtil.trackClick(1031030012030)
            DeviceNavHelper.toAbnormalDiagnosis(requireActivity())
        }
        binding.btnAddDevice.setOnClickListener { 
            TrackingUtil.trackClick(1031030012020)
            DeviceNavHelper.toAddDevice(requireActivity()) 
        }
        binding.btnUserManual.setOnClickListener {
            TrackingUtil.trackClick(1031030012302)
            DeviceNavHelper.toUserManual(requireActivity())
        }
        binding.deviceInfo.refreshIcon.setOnClickListener { viewModel.refresh() }
        binding.deviceInfo.updateTimeArea.setOnClickListener { viewModel.refresh() }
        binding.deviceInfo.networkSwitch.setOnClickListener { showChangeNetworkDialog() }
        // 两个测速入口共用同一个跳转逻辑
        val openSpeedCheck = { openSpeedEntry(this@DeviceFragment) }
        binding.deviceInfo.speedEntryMultiConn.setOnClickListener { onSpeedEntryMultiConn(openSpeedCheck, it) }
        binding.deviceInfo.speedEntryLiveAccel.setOnClickListener { onSpeedEntryLiveAccel(openSpeedCheck, it) }
        binding.speedZoneFloatingIcon.setOnClickListener { onSpeedZoneFloating(this@DeviceFragment, it) }
        setupSecondAuthFloatingEntry()
        binding.deviceInfo.otaUpdateIcon.setOnClickListener { onOtaUpdate(this@DeviceFragment, it) }
        binding.btnWifiAi.setOnClickListener { onWifiAi(this@DeviceFragment, it) }
        // 关闭WiFi提示框
        binding.btnCloseWifiTooltip.setOnClickListener { onCloseWifiTooltip(this@DeviceFragment, it) }
        // 一键复制ICCID
        binding.deviceInfo.copyIccid.setOnClickListener { onCopyIccid(this@DeviceFragment, it) }
        // 一键复制IMEI
        binding.deviceInfo.copyImei.setOnClickListener { onCopyImei(this@DeviceFragment, it) }
    }
}
