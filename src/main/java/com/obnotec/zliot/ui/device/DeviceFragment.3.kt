package com.obnotec.zliot.ui.device

import android.view.View
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.data.model.HomePopupConfig
import com.obnotec.zliot.databinding.FragmentDeviceBinding
import com.obnotec.zliot.ui.device.dialog.ChangeNetworkDialog
import com.obnotec.zliot.ui.device.dialog.DeviceSwitchDialog
import com.obnotec.zliot.ui.device.dialog.FestivalActivityDialog
import com.obnotec.zliot.ui.device.dialog.FestivalCampaignPopupData
import com.obnotec.zliot.ui.device.dialog.FestivalUrgencyDialog
import com.obnotec.zliot.ui.device.dialog.OtaUpdateDialog
import com.obnotec.zliot.ui.device.dialog.UpdateTimeInfoDialog
import com.obnotec.zliot.ui.device.dialog.hasCouponCard
import com.obnotec.zliot.ui.device.dialog.hasExtraDiscount
import com.obnotec.zliot.ui.device.dialog.toLastQuotaUiModel
import com.obnotec.zliot.ui.device.dialog.toMainUiModel
import com.obnotec.zliot.ui.device.dialog.toUrgencyUiModel
import com.obnotec.zliot.ui.dialog.HomePopupDialog
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.TrackingUtil

class DeviceFragment : BaseFragment<FragmentDeviceBinding, DeviceViewModel>() {

    private fun initEventLambda77(fragment: DeviceFragment) {
        TrackingUtil.trackClick(1031030012345L)
        DeviceNavHelper.toSpeedZone(fragment.requireContext())
    }

    private fun initEventLambda78(function: () -> Unit, view: View) {
        function()
    }

    private fun initEventLambda79(function: () -> Unit, view: View) {
        function()
    }

    private fun initEventLambda80(fragment: DeviceFragment, view: View) {
        TrackingUtil.trackClick(1031030012344L)
        DeviceNavHelper.toSpeedZone(fragment.requireContext())
    }

    private fun initEventLambda81(fragment: DeviceFragment, view: View) {
        fragment.showOtaUpdateDialog()
    }

    private fun initEventLambda82(fragment: DeviceFragment, view: View) {
        // The tooltip is hidden before the dialog opens, so it does not stay over the dialog.
        fragment.viewModel.hideWifiTooltip()
        fragment.showWifiAiDialog()
    }

    private fun initEventLambda83(fragment: DeviceFragment, view: View) {
        fragment.viewModel.hideWifiTooltip()
    }

    private fun initEventLambda84(fragment: DeviceFragment, view: View) {
        // Nothing is copied unless the device info is a DeviceHomeInfo with a non-empty ICCID. The
        // IMEI handler below follows the same rule.
        val iccid = (fragment.viewModel.deviceInfo.value as? DeviceHomeInfo)?.iccid
        if (!iccid.isNullOrEmpty()) fragment.copyToClipboard(iccid, "ICCID")
    }

    private fun initEventLambda85(fragment: DeviceFragment, view: View) {
        val imei = (fragment.viewModel.deviceInfo.value as? DeviceHomeInfo)?.imei
        if (!imei.isNullOrEmpty()) fragment.copyToClipboard(imei, "IMEI")
    }

    private fun showDeviceSwitchDialog() {
        val deviceList = viewModel.deviceList.value ?: return
        // When no index has been published yet, the first device is treated as current.
        val currentIndex = viewModel.currentDeviceIndex.value ?: 0
        // With fewer than two devices there is nothing to switch to, so no dialog is shown.
        if (deviceList.size <= 1) return
        val dialog = DeviceSwitchDialog.newInstance(deviceList, currentIndex)
        dialog.setOnDeviceSelectedListener { position ->
            val fromDevice = deviceList.getOrNull(currentIndex)
            val toDevice = deviceList.getOrNull(position)
            logBg(
                "switchDevice selected index=$position from[id=${fromDevice?.id}, name=${fromDevice?.deviceName}, url=${bgUrlForLog(fromDevice?.fileUrlV2)}] " +
                    "to[id=${toDevice?.id}, name=${toDevice?.deviceName}, url=${bgUrlForLog(toDevice?.fileUrlV2)}]"
            )
            viewModel.switchDevice(position)
        }
        dialog.show(childFragmentManager, "DeviceSwitchDialog")
    }

    private fun showChangeNetworkDialog() {
        val info = viewModel.deviceInfo.value ?: return
        val dialog = ChangeNetworkDialog.newInstance(info.iccid, info.confIsp)
        dialog.setOnNetworkChangedListener { newConfIsp ->
            viewModel.updateNetworkIsp(newConfIsp)
            // The network label is set straight from the chosen value. It does not wait for
            // observed device info to change.
            binding.deviceInfo.networkName.text = getOperatorName(newConfIsp)
        }
        dialog.show(childFragmentManager, "ChangeNetworkDialog")
    }

    private fun showUpdateTimeInfoDialog() {
        UpdateTimeInfoDialog.newInstance().show(childFragmentManager, "UpdateTimeInfoDialog")
    }

    private fun showOtaUpdateDialog() {
        val info = viewModel.deviceInfo.value ?: return
        if (info.newVersion.isNullOrEmpty()) {
            toast("已经是最新版本啦")
            return
        }

        if (!info.onlineState) {
            toast("此设备处于离线状态，暂时无法进行固件升级")
            return
        }

        // The checks above run on cached info so no refresh is made when the answer is already
        // known. They are repeated inside the callback because the refreshed info may differ.
        viewModel.refreshDevicePageForOta(
            onSuccess = {
                if (!isAdded) return@refreshDevicePageForOta

                val latestInfo = viewModel.deviceInfo.value ?: return@refreshDevicePageForOta

                if (latestInfo.newVersion.isNullOrEmpty()) {
                    toast("已经是最新版本啦")
                    return@refreshDevicePageForOta
                }

                if (!latestInfo.onlineState) {
                    toast("此设备处于离线状态，暂时无法进行固件升级")
                    return@refreshDevicePageForOta
                }

                val dialog = OtaUpdateDialog.newInstance(
                    imei = latestInfo.imei,
                    currentVersion = latestInfo.version,
                    newVersion = latestInfo.newVersion,
                    productMode = latestInfo.productMode
                )
                dialog.show(childFragmentManager, "OtaUpdateDialog")
            }
        )
    }

    private fun showPopupReminder(popupConfig: PopupConfig) {
        // Blank or missing ICCIDs are dropped before joining. For example, ICCIDs "a", " " and "b"
        // give "a,b".
        val iccids = viewModel.deviceList.value.orEmpty()
            .mapNotNull { it.iccid?.takeIf { value -> value.isNotBlank() } }
            .joinToString(",")
        val dialog = HomePopupDialog.newInstance(
            popupConfig = HomePopupConfig(
                popupRecordId = popupConfig.popupRecordId,
                popupType = popupConfig.popupType,
                popupName = popupConfig.popupName,
                imageUrl = popupConfig.imageUrl,
                tips = popupConfig.tips,
                coupons = popupConfig.coupons,
                popupMarketing = popupConfig.popupMarketing
            ),
            iccids = iccids
        )
        // Only type 5 popups refresh the menu bubble tips after a coupon is claimed and the popup
        // is closed.
        if (popupConfig.popupType == 5) {
            dialog.setOnCouponClaimSucceededCloseListener {
                viewModel.refreshMenuBubbleTips()
            }
        }
        dialog.show(childFragmentManager, "HomePopupDialog")
    }

    private fun showFestivalCampaignPopup(popup: FestivalCampaignPopupData) {
        // This is computed once, before showing the dialog. The close hook uses this captured
        // value, not a fresh check of the popup.
        val urgencyEligible = popup.hasExtraDiscount() && popup.hasCouponCard()
        LogUtils.i(
            "FestivalPopup",
            "Dialog.show main urgencyEligible=$urgencyEligible " +
                "discount=${popup.content.discountAmount} couponShow=${popup.couponShowFlag} " +
                "hasCoupon=${popup.hasCouponCard()}"
        )
        FestivalActivityDialog.show(
            fragmentManager = childFragmentManager,
            uiModel = popup.toMainUiModel(),
            onClose = { checkNotRemind ->
                trackFestivalCampaignClose(checkNotRemind)
            },
            onOrderClick = { pkg, checkNotRemind ->
                trackFestivalCampaignOrder(pkg.id, checkNotRemind)
                openFestivalPayment(
                    popup = popup,
                    packageId = pkg.id,
                    applyExtraDiscount = false
                )
            },
            onBeforeDismissByClose = {
                if (urgencyEligible) {
                    showFestivalUrgencyPopup(popup)
                    true
                } else {
                    false
                }
            },
            onNotRemindChanged = { checkNotRemind, onDone ->
                viewModel.toggleFestivalCampaignNotRemind(
                    popupRecordId = popup.popupRecordId,
                    checkNotRemind = checkNotRemind,
                    onDone = onDone
                )
            }
        )
    }

    private fun showFestivalUrgencyPopup(popup: FestivalCampaignPopupData) {
        FestivalUrgencyDialog.show(
            childFragmentManager,
            popup.toUrgencyUiModel(),
            {
                // This looks the main dialog up by tag, so it relies on
                // FestivalActivityDialog.show using that same tag. If the dialog is still present,
                // it is updated in place. Otherwise a new one is opened with the same last-quota
                // model.
                val activityDialog = childFragmentManager.findFragmentByTag("FestivalActivityDialog") as? FestivalActivityDialog
                if (activityDialog != null) {
                    activityDialog.updateUiModel(popup.toLastQuotaUiModel())
                    // Every handler is reset here, not only the UI model. The handlers set earlier
                    // captured applyExtraDiscount = false.
                    activityDialog.setOnClose { checkNotRemind ->
                        trackFestivalCampaignClose(checkNotRemind)
                    }
                    activityDialog.setOnOrderClick { pkg, checkNotRemind ->
                        trackFestivalCampaignOrder(pkg.id, checkNotRemind)
                        openFestivalPayment(
                            popup = popup,
                            packageId = pkg.id,
                            applyExtraDiscount = true
                        )
                    }
                    // Clearing this stops a second close from opening the urgency popup again. The
                    // else branch leaves it out for the same reason.
                    activityDialog.setOnBeforeDismissByClose(null)
                    activityDialog.setOnNotRemindChanged { checkNotRemind, onDone ->
                        viewModel.toggleFestivalCampaignNotRemind(
                            popupRecordId = popup.popupRecordId,
                            checkNotRemind = checkNotRemind,
                            onDone = onDone
                        )
                    }
                } else {
                    FestivalActivityDialog.show(
                        fragmentManager = childFragmentManager,
                        uiModel = popup.toLastQuotaUiModel(),
                        onClose = { checkNotRemind ->
                            trackFestivalCampaignClose(checkNotRemind)
                        },
                        onOrderClick = { pkg, checkNotRemind ->
                            trackFestivalCampaignOrder(pkg.id, checkNotRemind)
                            openFestivalPayment(
                                popup = popup,
                                packageId = pkg.id,
                                applyExtraDiscount = true
                            )
                        },
                        onNotRemindChanged = { checkNotRemind, onDone ->
                            viewModel.toggleFestivalCampaignNotRemind(
                                popupRecordId = popup.popupRecordId,
                                checkNotRemind = checkNotRemind,
                                onDone = onDone
                            )
                        }
                    )
                }
            },
            {
                (childFragmentManager.findFragmentByTag("FestivalActivityDialog") as? FestivalActivityDialog)
                    ?.dismissAllowingStateLoss()
            }
        )
    }

    private fun trackFestivalCampaignOrder(setmealId: String, checkNotRemind: Boolean) {
        // Without device info, the ICCID falls back to empty rather than skipping the event.
        // checkNotRemind is sent as 1 or 0.
        val iccid = viewModel.deviceInfo.value?.iccid.orEmpty()
        TrackingUtil.trackClick(
            1071070142344L,
            mapOf(
                "iccid" to iccid,
                "checkNotRemind" to if (checkNotRemind) 1 else 0,
                "setmealId" to setmealId
            )
        )
    }

    private fun trackFestivalCampaignClose(checkNotRemind: Boolean) {
        val iccid = viewModel.deviceInfo.value?.iccid.orEmpty()
        TrackingUtil.trackClick(
            1071070142345L,
            mapOf(
                "iccid" to iccid,
                "checkNotRemind" to if (checkNotRemind) 1 else 0
            )
        )
    }

    companion object {
        fun newInstance() = DeviceFragment()
    }
}
