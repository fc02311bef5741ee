/*
 * Runs the screen that lists a member's own benefits and walks the user through using one.
 * loadList fetches the list, reads bound devices from stored JSON, and fills the benefit config
 * cache if it is empty. useInterest records the tapped item and branches on its benefitsConfId: it
 * loads video products, asks for a device, or queries the device's active plan. Each path emits a
 * dialog through dialogEvent, and the dialog's callbacks lead to postUse. The fields activeItem,
 * activeSetmeal, targetDeviceId and selectedTvProductId carry state between these steps, so the UI
 * must call useInterest before the confirm and submit methods.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.SuperMemberBenefitItem
import com.obnotec.zliot.data.model.SuperMemberBenefitUseRequest
import com.obnotec.zliot.data.model.SuperMemberMyBenefitItem
import com.obnotec.zliot.data.model.SuperVipVideoProductItem
import com.obnotec.zliot.data.model.UsingDeviceFlowInfo
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.RegexUtils
import com.obnotec.zliot.utils.TimeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

class SuperVipMyInterestsViewModel : BaseViewModel() {

    /**
     * Filled only by loadList when the status is 0; a null payload becomes an empty list, so
     * observers can tell "loaded, nothing" from "not loaded".
     */
    val list = MutableLiveData<List<SuperMemberMyBenefitItem>>()
    /**
     * Can receive null from postUse when the server message is blank or the exception has no
     * message.
     */
    val toastEvent = MutableLiveData<String>()
    /**
     * Each event carries the callbacks that continue the use flow once the user answers.
     */
    val dialogEvent = MutableLiveData<InterestDialogEvent>()

    /**
     * Set on every useInterest call; postUse does nothing while it is null.
     */
    private var activeItem: SuperMemberMyBenefitItem? = null
    /**
     * Cleared on each useInterest call and set only after queryActiveSetmeal finds a plan; its id
     * is sent as deviceFlowId.
     */
    private var activeSetmeal: UsingDeviceFlowInfo? = null
    /**
     * Keeps the last valid product pick; useInterest does not clear it.
     */
    private var selectedTvProductId: String? = null
    /**
     * Blocks postUse from starting another request while one is in flight.
     */
    private var useLoading = false

    /** 多设备绑定列表 */
    private var deviceOptions: List<DeviceOption> = emptyList()

    /** 当前实际作用的设备 ID */
    private var targetDeviceId: String? = null

    /** 视频会员产品列表 */
    private var tvProducts: List<SuperVipVideoProductItem> = emptyList()

    /** 设备选择完成后的刷新回调 */
    private var pendingDevicePickRefresh: (() -> Unit)? = null

    fun loadList() {
        viewModelScope.launch {
            try {
                val response = Api.getSuperMemberBenefitsList()
                if (response.status == 0) {
                    list.value = response.data ?: emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs synchronously, before the benefit list response arrives.
        loadDevices()
        ensureInterestsConfig()
    }

    /** 兜底：若未拉取过全站权益配置，进入列表时补拉一次 */
    private fun ensureInterestsConfig() {
        // Skips the network call once the cache holds any entries.
        if (SuperVipInterestsCache.getOrEmpty().isNotEmpty()) return
        viewModelScope.launch {
            try {
                val response = Api.getSuperMemberBenefitsConfig()
                if (response.status == 0) {
                    val merged = mergeInterests(response.data ?: emptyList())
                    SuperVipInterestsCache.setIfAbsent(merged)
                    // Posts a copy of the current list so observers run again and can read the
                    // newly cached names and icons; does nothing if the list has not loaded yet.
                    list.value?.let { list.value = it.toList() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** 仅保留本地静态配置中存在的 id，使用静态 icon/subName，name 优先取后端返回 */
    private fun mergeInterests(remote: List<SuperMemberBenefitItem>): List<SuperMemberBenefitItem> =
        remote.mapNotNull { r ->
            val local = SuperVipInterestsConfig.originById(r.id) ?: return@mapNotNull null
            // Example: a remote item with a null name whose id exists locally takes the local
            // name; a remote id missing from the local config is dropped entirely.
            r.copy(
                name = r.name ?: local.name,
                iconResId = local.iconResId,
                subName = local.subName
            )
        }

    /** 优先使用配置 name，其次静态名称 */
    fun interestNameFor(confId: Int?): String =
        SuperVipInterestsCache.getOrEmpty().find { it.id == confId }?.name
            ?: SuperVipInterestsConfig.originById(confId)?.name ?: ""

    private fun loadDevices() {
        // A null stored value is treated the same as an empty one.
        val devicesJson = AppStorageManager.deviceList?.trim() ?: ""
        // A blank value or the literal "[]" skips Gson parsing.
        deviceOptions = if (devicesJson.isEmpty() || devicesJson == "[]") emptyList() else {
            try {
                val type = object : TypeToken<List<Map<String, Any>>>() {}.type
                val list: List<Map<String, Any>> = Gson().fromJson(devicesJson, type)
                // Entries without an "id" key are dropped; any parse error yields an empty device
                // list.
                list.mapNotNull { map ->
                    val id = map["id"]?.toString() ?: return@mapNotNull null
                    DeviceOption(id, map["deviceName"]?.toString(), map["deviceImei"]?.toString())
                }
            } catch (_: Exception) {
                emptyList()
            }
        }
    }

    fun deviceDisplayName(): String {
        // A device picked in the dialog takes priority over the current device.
        val id = targetDeviceId ?: DeviceInfoManager.getCurrentDevice()?.id
        // Falls back to the current device's own name, then to an empty string.
        return deviceOptions.find { it.id == id }?.name
            ?: DeviceInfoManager.getCurrentDevice()?.deviceName
            ?: ""
    }

    fun showDevicePicker(onSelected: () -> Unit) {
        // With no devices, no dialog is shown and the callback is not kept.
        if (deviceOptions.isEmpty()) return
        pendingDevicePickRefresh = onSelected
        dialogEvent.value = InterestDialogEvent.Choice(
            vmString(R.string.super_vip_select_device_title),
            deviceOptions.map { it.name ?: "" }
        ) { which ->
            targetDeviceId = deviceOptions.getOrNull(which)?.id
            pendingDevicePickRefresh?.invoke()
            // The callback is consumed once, so a later pick needs a new showDevicePicker call.
            pendingDevicePickRefresh = null
        }
    }

    /** 按全站 config id 返回本地图标；未缓存配置时用静态兜底 */
    fun iconFor(confId: Int?): Int =
        SuperVipInterestsCache.getOrEmpty().find { it.id == confId }?.iconResId?.takeIf { it != 0 }
            ?: SuperVipInterestsConfig.originById(confId)?.iconResId
            ?: R.drawable.super_vip_icon_1

    /** 点击「使用」入口 */
    fun useInterest(item: SuperMemberMyBenefitItem) {
        activeItem = item
        activeSetmeal = null

        // With a null config id, the method only resets the state fields above.
        val confId = item.benefitsConfId ?: return
        // Every config id except 3 requires a current device with a non-blank IMEI.
        if (confId != 3) {
            val imei = DeviceInfoManager.getCurrentDevice()?.imei
            if (imei.isNullOrBlank()) {
                toastEvent.value = vmString(R.string.super_vip_bind_device_first)
                return
            }
        }

        when (confId) {
            3 -> loadTvAndShow()
            8 -> {
                ensureDefaultTargetDevice()
                dialogEvent.value = InterestDialogEvent.BirthdayUse(
                    item.setmealName ?: "", deviceOptions.size > 1
                )
            }
            else -> {
                // With several devices the user confirms a device first; onPickDeviceConfirmed
                // then continues the flow.
                if (deviceOptions.size > 1) {
                    ensureDefaultTargetDevice()
                    dialogEvent.value = InterestDialogEvent.PickDevice(vmString(R.string.super_vip_select_device))
                } else if (deviceOptions.size == 1) {
                    // With exactly one device the picker is skipped, and the target or current
                    // device is used.
                    queryActiveSetmeal()
                } else {
                    toastEvent.value = vmString(R.string.super_vip_bind_device_first)
                }
            }
        }
    }

    fun onPickDeviceConfirmed() {
        queryActiveSetmeal()
    }

    fun confirmBirthdayUse() {
        // No plan is queried on this path, so deviceFlowId stays null and only the item's
        // setmealId is sent.
        postUse(setmealId = activeItem?.setmealId)
    }

    private fun ensureDefaultTargetDevice() {
        // Only fills an empty target, so an earlier pick survives into later uses.
        if (targetDeviceId.isNullOrBlank()) {
            targetDeviceId = DeviceInfoManager.getCurrentDevice()?.id ?: deviceOptions.firstOrNull()?.id
        }
    }

    private fun loadTvAndShow() {
        viewModelScope.launch {
            try {
                val response = Api.getSuperMemberVipVideos()
                // A failed or empty response shows no dialog and no toast.
                if (response.status == 0 && !response.data.isNullOrEmpty()) {
                    tvProducts = response.data!!
                    dialogEvent.value = InterestDialogEvent.TvSelect(tvProducts)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun onTvProductSelected(products: List<SuperVipVideoProductItem>, selectedIndex: Int) {
        // An out-of-range index leaves the previous selection unchanged.
        if (selectedIndex in products.indices) {
            selectedTvProductId = products[selectedIndex].thirdProductId
        }
    }

    fun submitTvAccount(account: String) {
        if (account.isBlank()) {
            toastEvent.value = vmString(R.string.super_vip_tv_account_empty)
            return
        }
        // The account must pass the phone-number check before anything is sent.
        if (!RegexUtils.isValidPhone(account)) {
            toastEvent.value = vmString(R.string.please_input_correct_phone)
            return
        }
        postUse(videoProductId = selectedTvProductId, account = account)
    }

    private fun queryActiveSetmeal() {
        // Returns silently when no device id is available.
        val deviceId = targetDeviceId ?: DeviceInfoManager.getCurrentDevice()?.id ?: return
        val confId = activeItem?.benefitsConfId ?: return

        viewModelScope.launch {
            try {
                // This id checks a flag instead of the device plan; both branches end in postUse,
                // and only the dialog type and text differ.
                if (confId == 7) {
                    val stubbornResp = Api.hasSuperMemberUsingFreeReturn(deviceId)
                    if (stubbornResp.data == true) {
                        dialogEvent.value = InterestDialogEvent.StubbornWarn(
                            vmString(R.string.super_vip_exchange_warn2)
                        ) { postUse() }
                    } else {
                        dialogEvent.value = InterestDialogEvent.Confirm(
                            vmString(R.string.super_vip_exchange_warn1)
                        ) { postUse() }
                    }
                    return@launch
                }

                val response = Api.queryUsingDeviceFlow(deviceId)
                val setmeal = response.data
                // A device with no plan gets a dialog that carries no action, so the flow stops
                // here.
                if (setmeal == null) {
                    dialogEvent.value = InterestDialogEvent.NoSetmeal(
                        vmString(R.string.super_vip_no_setmeal)
                    )
                    return@launch
                }
                // Stored so postUse can send its id as deviceFlowId.
                activeSetmeal = setmeal

                when (confId) {
                    // Ids 1 and 2 pick their dialog from the plan's features; any other id posts
                    // at once.
                    1 -> show5gDialog(setmeal)
                    2 -> showChannelDialog(setmeal)
                    else -> postUse()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun show5gDialog(setmeal: UsingDeviceFlowInfo) {
        // When the feature is already on, a warning dialog is shown; otherwise a confirm dialog
        // shows the plan name and expiry date.
        if (setmeal.has5GhzEnabled()) {
            dialogEvent.value = InterestDialogEvent.StubbornWarn(
                vmString(R.string.super_vip_5g_warn2)
            ) { postUse() }
        } else {
            // A missing expireTime is formatted as 0L.
            val expire = TimeUtils.formatTime(setmeal.expireTime ?: 0L, "yyyy-MM-dd")
            dialogEvent.value = InterestDialogEvent.Confirm(
                vmString(R.string.super_vip_5g_warn1, setmeal.setmealName ?: "", expire),
                vmString(R.string.super_vip_5g_tip)
            ) { postUse() }
        }
    }

    private fun showChannelDialog(setmeal: UsingDeviceFlowInfo) {
        // Same pattern as show5gDialog, keyed on the intelligent-channel flag.
        if (setmeal.hasIntelligentChannel()) {
            dialogEvent.value = InterestDialogEvent.StubbornWarn(
                vmString(R.string.super_vip_channel_warn2)
            ) { postUse() }
        } else {
            val expire = TimeUtils.formatTime(setmeal.expireTime ?: 0L, "yyyy-MM-dd")
            dialogEvent.value = InterestDialogEvent.Confirm(
                vmString(R.string.super_vip_channel_warn1, setmeal.setmealName ?: "", expire),
                vmString(R.string.super_vip_channel_tip)
            ) { postUse() }
        }
    }

    private fun postUse(
        videoProductId: String? = null,
        account: String? = null,
        setmealId: String? = null
    ) {
        val item = activeItem ?: return
        // A second call while a request is in flight is dropped silently.
        if (useLoading) return
        viewModelScope.launch {
            useLoading = true
            try {
                val request = SuperMemberBenefitUseRequest(
                    detailId = item.id,
                    deviceId = if (videoProductId != null) null
                    else (targetDeviceId ?: DeviceInfoManager.getCurrentDevice()?.id),
                    deviceFlowId = activeSetmeal?.id,
                    setmealId = setmealId,
                    videoProductId = videoProductId,
                    account = account
                )
                val res = Api.useSuperMemberBenefit(request)
                if (res.status == 0) {
                    toastEvent.value = vmString(R.string.super_vip_use_success)
                    // Reloading also re-reads devices and re-checks the config cache.
                    loadList()
                } else {
                    toastEvent.value = res.msg?.takeIf { it.isNotBlank() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                toastEvent.value = e.localizedMessage
            } finally {
                // Clears the guard after success, failure or cancellation.
                useLoading = false
            }
        }
    }
}
