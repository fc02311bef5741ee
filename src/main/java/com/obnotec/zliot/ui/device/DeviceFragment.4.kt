package com.obnotec.zliot.ui.device

import android.view.MotionEvent
import android.view.View
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.FullReductionItem
import com.obnotec.zliot.databinding.FragmentDeviceBinding
import com.obnotec.zliot.ui.device.dialog.FestivalCampaignPopupData
import com.obnotec.zliot.ui.device.dialog.GpsLocationDialog
import com.obnotec.zliot.ui.device.dialog.LocationPermissionDialog
import com.obnotec.zliot.ui.device.dialog.SecondAuthDialog
import com.obnotec.zliot.ui.device.dialog.WifiAiDialog
import com.obnotec.zliot.ui.payment.PaymentFragment
import com.obnotec.zliot.ui.payment.PaymentSetmealRuleMergeHelper
import com.obnotec.zliot.utils.LogUtils
import com.google.gson.Gson
import kotlin.math.abs

/**
 * 设备首页 Fragment
 */
class DeviceFragment : BaseFragment<FragmentDeviceBinding, DeviceViewModel>() {

    /** 二次认证悬浮入口拖动状态：按下时的触点与入口位置，以及是否已判定为拖动 */
    private var secondAuthDownRawX = 0f
    private var secondAuthDownRawY = 0f
    private var secondAuthMoved = false
    private var secondAuthStartX = 0f
    private var secondAuthStartY = 0f

    companion object {
        fun newInstance(): DeviceFragment = DeviceFragment()
    }

    private fun showSecondAuthDialog(tipType: Int) {
        val imei = viewModel.deviceInfo.value?.imei
        val dialog = SecondAuthDialog.newInstance(tipType)
        dialog.setCallbacks(
            onConfirm = {
                // 确认后进入二次鉴权页
                DeviceNavHelper.openSecondaryAuth(
                    context = requireContext(),
                    deviceSn = imei,
                    testerId = 1031030012348L,
                    navigationFrom = true
                )
                viewModel.onSecondAuthDialogClosed()
            },
            onCancel = {
                viewModel.onSecondAuthDialogClosed()
            }
        )
        dialog.show(childFragmentManager, "SecondAuthDialog")
    }

    /**
     * 将二次认证悬浮入口按“距右边距”重新定位。
     */
    private fun positionSecondAuthFloatingEntry(entry: View) {
        val parent = entry.parent as? View ?: return
        // Sizes are read after a post, once layout has run. A hidden entry, or a width of 0 on the
        // entry or parent, skips repositioning.
        entry.post {
            if (entry.visibility != View.VISIBLE || parent.width <= 0 || entry.width <= 0) return@post
            // The right margin scales with the parent width as 32/750 of it. For example, a parent
            // 1080 px wide gives a margin of 1080 / 750 × 32 = 46.08 px.
            val rightMarginPx = parent.width / 750f * 32f
            // The result is clamped to 0 so an entry wider than the space left never goes past the
            // left edge.
            entry.x = (parent.width - entry.width - rightMarginPx).coerceAtLeast(0f)
        }
    }
    private fun setupSecondAuthFloatingEntry() {
        val touchSlop = resources.getDimensionPixelSize(R.dimen.dp_4)
        positionSecondAuthFloatingEntry(binding.secondAuthFloating)
        // 可拖动的悬浮入口：位移超过阈值视为拖动，否则抬起时按点击处理
        binding.secondAuthFloating.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    secondAuthDownRawX = event.rawX
                    secondAuthDownRawY = event.rawY
                    secondAuthStartX = view.x
                    secondAuthStartY = view.y
                    secondAuthMoved = false
                    // Returning true on ACTION_DOWN is what lets this listener receive the later
                    // MOVE and UP events.
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - secondAuthDownRawX
                    val dy = event.rawY - secondAuthDownRawY
                    // Once the drag threshold is passed, the flag stays set until the next
                    // ACTION_DOWN. Small jitter therefore still ends as a click.
                    if (abs(dx) > touchSlop || abs(dy) > touchSlop) {
                        secondAuthMoved = true
                    }
                    val parent = view.parent as? View ?: return@setOnTouchListener true
                    val maxX = (parent.width - view.width).coerceAtLeast(0).toFloat()
                    val maxY = (parent.height - view.height).coerceAtLeast(0).toFloat()
                    // coerceAtLeast(0) on maxX and maxY is needed because coerceIn throws when its
                    // maximum is below its minimum. That would happen if the entry were larger
                    // than its parent. The position is the start position plus the raw delta, so
                    // moving the view does not change the delta.
                    view.x = (secondAuthStartX + dx).coerceIn(0f, maxX)
                    view.y = (secondAuthStartY + dy).coerceIn(0f, maxY)
                    true
                }
                MotionEvent.ACTION_UP -> {
                    if (!secondAuthMoved) {
                        // Clicks are handled only on ACTION_UP without a drag. ACTION_CANCEL is
                        // consumed and never opens the page.
                        view.performClick()
                        DeviceNavHelper.openSecondaryAuth(
                            context = requireContext(),
                            deviceSn = viewModel.deviceInfo.value?.imei,
                            testerId = 1031030012347L,
                            navigationFrom = true
                        )
                    }
                    true
                }
                MotionEvent.ACTION_CANCEL -> true
                else -> false
            }
        }
    }

    /**
     * 根据当前绑定设备状态切换二次认证入口可见性。
     */
    private fun updateSecondAuthFloatingVisibility() {
        // The entry shows only when the device list is non-empty, visitor mode is off, and
        // productType is exactly 1. A null deviceInfo hides it.
        val shouldShow = !(
            viewModel.deviceList.value.orEmpty().isEmpty() ||
                viewModel.visitorMode.value == true ||
                viewModel.deviceInfo.value?.productType != 1
            )
        binding.secondAuthFloating.visibility = if (shouldShow) View.VISIBLE else View.GONE
        if (shouldShow) {
            positionSecondAuthFloatingEntry(binding.secondAuthFloating)
        }
    }

    private fun showWifiAiDialog() {
        val info = viewModel.deviceInfo.value ?: return
        val dialog = WifiAiDialog.newInstance(
            info.imei,
            info.connectedDeviceNumber,
            info.onlineState,
            true
        )
        dialog.show(childFragmentManager, "WifiAiDialog")
    }

    private fun showLocationPermissionDialog() {
        val dialog = LocationPermissionDialog.newInstance()
        dialog.show(childFragmentManager, "LocationPermissionDialog")
    }

    private fun showGpsLocationDialog() {
        val dialog = GpsLocationDialog.newInstance()
        dialog.show(childFragmentManager, "GpsLocationDialog")
    }

    private fun openFestivalPayment(
        popup: FestivalCampaignPopupData,
        packageId: String,
        applyExtraDiscount: Boolean
    ) {
        // The package is matched by id or setmealId. If nothing matches, the method returns and no
        // payment page opens.
        val selectedPackage = popup.group.conStoreSetmealDetailList
            .orEmpty()
            .firstOrNull { it.id == packageId || it.setmealId == packageId }
            ?: return
        val deviceInfo = viewModel.deviceInfo.value
        // A null or 0 setmealType falls back to 2.
        val setmealType = popup.content.setmealType?.takeIf { it != 0 } ?: 2
        // Every package is marked selected with quantity 1. comboGroup, iccid and imei are filled
        // in only where they are null.
        val normalizedPackageList = popup.group.conStoreSetmealDetailList
            .orEmpty()
            .map { packageItem ->
                packageItem.copy(
                    isSelected = true,
                    quantity = 1,
                    setmealType = setmealType,
                    comboGroup = packageItem.comboGroup ?: popup.group.id,
                    iccid = packageItem.iccid ?: deviceInfo?.iccid,
                    imei = packageItem.imei ?: deviceInfo?.imei
                )
            }
        val normalizedSelectedPackage = normalizedPackageList.firstOrNull {
            it.id == selectedPackage.id || it.setmealId == selectedPackage.setmealId
        } ?: selectedPackage.copy(
            isSelected = true,
            quantity = 1,
            setmealType = setmealType
        )
        // A ready fullReductionList takes precedence over the raw JSON string.
        val fullReductionRules = popup.group.fullReductionList
            ?: parseFestivalFullReduction(popup.group.fullReduction)
        val selectedGroupForOrder = popup.group.copy(
            defaultSetmealId = normalizedSelectedPackage.setmealId ?: popup.group.defaultSetmealId,
            conStoreSetmealDetailList = normalizedPackageList,
            fullReductionList = fullReductionRules
        )
        // The order group is narrowed to the single selected package. The selected id falls back
        // to the group's default when setmealId is null.
        val selectedSetmealForOrder = selectedGroupForOrder.copy(
            defaultSetmealId = normalizedSelectedPackage.setmealId ?: selectedGroupForOrder.defaultSetmealId,
            conStoreSetmealDetailList = listOf(normalizedSelectedPackage)
        )
        // The order and group are stored in CurrentOrderManager before PaymentFragment is built.
        CurrentOrderManager.setOrderInfo(normalizedSelectedPackage)
        CurrentOrderManager.setSetmealGroupInfo(
            PaymentSetmealRuleMergeHelper.enrichSetmealGroupWithRechargeCenterId(selectedSetmealForOrder)
        )
        val fragment = PaymentFragment.newInstanceForCampaign(
            setmealId = normalizedSelectedPackage.setmealId,
            orderNo = null,
            fromRouter = "deviceIndexFestivalCampaign",
            type = if (applyExtraDiscount) "CAMPAIGN" else null,
            discountAmount = if (applyExtraDiscount) popup.content.discountAmount ?: 0.0 else 0.0,
            campaignPopupContentId = if (applyExtraDiscount) popup.content.holidayPopupContentId else null,
            couponId = popup.coupon?.id?.toString() ?: popup.content.couponId?.toString()
        )
        FragmentHolderActivity.start(requireContext(), fragment)
    }

    private fun parseFestivalFullReduction(raw: String?): List<FullReductionItem>? {
        // Null or blank input, malformed JSON, and a JSON null all yield null.
        if (raw.isNullOrBlank()) return null
        return runCatching {
            Gson().fromJson(raw, Array<FullReductionItem>::class.java)?.toList()
        }.getOrNull()
    }

    override fun initData() {
        // 游客模式下不加载设备信息。
        if (TokenManager.isVisitorMode()) {
            LogUtils.d("DeviceFragment", "[游客模式] 不加载设备信息")
            applyVisitorModeUi(true)
        }
    }

    override fun onMainEvent(event: MyEvent) {
        super.onMainEvent(event)
        // 绑定成功后刷新设备页
        if (event.eventTag == EventTag.EVENT_DEVICE_BOUND && TokenManager.isLoggedIn()) {
            val imei = event.obj1 as? String
            DeviceHomeDebugLog.fragment(
                "EVENT_DEVICE_BOUND -> loadDeviceHomeInfo imei=${DeviceHomeDebugLog.imeiTail(imei)} " +
                    "tabVisible=${isDeviceTabVisible()} hidden=$isHidden bindIccid=${DeviceHomeDebugLog.iccidTail(DeviceInfoManager.getAddDeviceBindIccid())}"
            )
            viewModel.loadDeviceHomeInfo(source = "event_device_bound")
        }
        // 解绑成功后交由 ViewModel 处理
        if (event.eventTag == EventTag.EVENT_DEVICE_UNBOUND && TokenManager.isLoggedIn()) {
            val imei = event.obj1 as? String
            DeviceHomeDebugLog.fragment(
                "EVENT_DEVICE_UNBOUND -> onDeviceUnbound imei=${DeviceHomeDebugLog.imeiTail(imei)} tabVisible=${isDeviceTabVisible()} hidden=$isHidden"
            )
            viewModel.onDeviceUnbound(imei)
        }

    }

    private fun applyVisitorModeUi(isVisitor: Boolean) {
        // 游客模式下显示游客头部
        binding.visitorModeHeader.visibility = if (isVisitor) View.VISIBLE else View.GONE
        // Visitor mode hides the message button, badge and manual button, and forces the no-device
        // area.
        if (isVisitor) {
            binding.btnMessage.visibility = View.GONE
            binding.messageBadge.visibility = View.GONE
            binding.btnUserManual.visibility = View.GONE
            applyNoDeviceAreaVisibility(showNoDevice = true)
        } else {
            refreshDeviceAreaVisibility()
        }
    }

    private fun refreshDeviceAreaVisibility() {
        // 游客时优先切换为游客 UI
        if (viewModel.visitorMode.value == true) {
            applyVisitorModeUi(true)
            return
        }
        val hasDev = viewModel.hasDevice.value == true
        // 无设备态需等设备页加载结束才展示
        val pageLoadEnd = viewModel.devicePageLoadEnd.value == true
        updateHeaderActionsForDeviceState(hasDevice = hasDev)
        binding.btnUserManual.visibility = if (TokenManager.isLoggedIn()) View.VISIBLE else View.GONE

        if (hasDev) {
            applyNoDeviceAreaVisibility(showNoDevice = false)
            return
        }
        // The no-device area is shown only after loading ends. Before that, both areas and the
        // overlay stay hidden.
        if (pageLoadEnd) {
            applyNoDeviceAreaVisibility(showNoDevice = true)
            return
        }
        // 加载尚未结束：隐藏两侧区域
        binding.containerDevice.visibility = View.GONE
        binding.noDeviceArea.visibility = View.GONE
        binding.bgGradientOverlay.visibility = View.GONE
    }

    /**
     * 无设备时隐藏消息与未读角标。
     */
    private fun updateHeaderActionsForDeviceState(hasDevice: Boolean) {
        binding.btnMessage.visibility = if (hasDevice) View.VISIBLE else View.GONE
        // The badge is only hidden here and is never made visible by this method.
        if (!hasDevice) {
            binding.messageBadge.visibility = View.GONE
        }
    }

    /**
     * 无设备与有设备内容区互斥展示。
     */
    private fun applyNoDeviceAreaVisibility(showNoDevice: Boolean) {
        if (!showNoDevice) {
            binding.containerDevice.visibility = View.VISIBLE
            binding.noDeviceArea.visibility = View.GONE
        } else {
            binding.containerDevice.visibility = View.GONE
            binding.noDeviceArea.visibility = View.VISIBLE
        }
        // 无设备时隐藏渐变背景
        binding.bgGradientOverlay.visibility = if (showNoDevice) View.GONE else View.VISIBLE
    }

}
