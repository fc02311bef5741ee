package com.obnotec.zliot.ui.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.NewUserDiscountDto
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.matchesAddFlowDevice
import com.obnotec.zliot.data.model.mergeCardStatusLikeUni
import com.obnotec.zliot.data.model.toDeviceHomeApiResponse
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils
import kotlinx.coroutines.launch

class AddDeviceViewModel : BaseViewModel() {

    var deviceData: DeviceHomeApiResponse? = null

    var deviceImei: String? = null
        set(value) {
            field = value
        }

    /**
     * Falls back to the first package when the previous id is null, blank or no longer present;
     * both sides are trimmed before comparing.
     */
    private fun resolveStep3SelectedIndex(packages: List<Step3PackageUi>, previousSelectedId: String?): Int {
        if (previousSelectedId == null) return 0
        val id = previousSelectedId.trim()
        if (id.isEmpty()) return 0
        val next = packages.indexOfFirst { it.rawItem?.id?.trim() == id }
        return if (next >= 0) next else 0
    }


    private fun normalizeNewUserDiscounts(raw: List<NewUserDiscountDto>?): List<NewUserDiscountDto> {
        // Keeps entries with a positive reduction or a non-blank title or label. The first two are
        // returned only when at least two remain, so a lone discount yields an empty list.
        val list = (raw ?: emptyList())
            .filter { (it.reductionMoney ?: 0.0) > 0.0 || !(it.title.isNullOrBlank() && it.label.isNullOrBlank()) }
        return if (list.size >= 2) list.take(2) else emptyList()
    }

    private fun pickBestNewUserDiscount(salePrice: Double, discounts: List<NewUserDiscountDto>): NewUserDiscountDto? {
        if (discounts.isEmpty()) return null
        // An item qualifies when the sale price reaches its threshold (null counts as 0) and its
        // reduction is positive; the largest reduction wins. For example, at 99, (50 off 10)
        // qualifies but (100 off 30) does not.
        if (salePrice <= 0.0) return null
        return discounts
            .filter { salePrice >= (it.fullMoney ?: 0.0) && (it.reductionMoney ?: 0.0) > 0.0 }
            .maxByOrNull { (it.reductionMoney ?: 0.0) }
    }

    private fun buildStep3PackageUi(item: SetmealItem, discounts: List<NewUserDiscountDto> = emptyList()): Step3PackageUi {
        val traffic = item.showName?.takeIf { it.isNotBlank() }
            ?: item.setmealName
            ?: ""

        val bottomText = item.bottomMark ?: ""

        val originalPrice = item.linePrice ?: 0.0
        val salePrice = item.price

        val bestDiscount = pickBestNewUserDiscount(salePrice, discounts)
        val discountAmount = bestDiscount?.reductionMoney ?: 0.0
        val discountFullMoney = bestDiscount?.fullMoney ?: 0.0

        // Floored at zero so a reduction larger than the sale price never shows a negative price.
        val finalPrice = (salePrice - discountAmount).coerceAtLeast(0.0)
        val showPrice = PriceUtils.initNum(finalPrice)
        val priceText = buildStep3DailyPriceText(showPrice, item)

        val isReal = item.pattern == 1 && !item.picture.isNullOrBlank()
        val cornerText = item.cornerMark ?: ""

        return Step3PackageUi(
            titleTraffic = traffic,
            topLeftText = bottomText,
            topRightText = cornerText,
            rightTagText = if (discountAmount > 0) "已立减${formatMoneyForBadge(discountAmount)}元" else "",
            priceText = showPrice,
            oldPriceText = originalPrice,
            dailyPriceText = priceText,
            isReal = isReal,
            imageUrl = item.picture,
            rawItem = item,
            discountFullMoney = discountFullMoney,
            discountReductionMoney = discountAmount,
            originPrice = discountAmount,
        )
    }

    private fun buildStep3DailyPriceText(displayPrice: Double, item: SetmealItem): String {
        // Guards the division below against zero or negative durations.
        if (item.timeValue <= 0) return ""
        // Unknown types are treated as months. For example, price 90, type 2, timeValue 3 gives 90
        // / (3 × 30) = 1.0 per day.
        val unitDays = when (item.type) {
            1 -> 1      // 日
            2 -> 30     // 月
            3 -> 365    // 年
            else -> 30
        }
        val dailyPrice = displayPrice / (item.timeValue * unitDays)
        val dailyPriceShow = PriceUtils.initNum(dailyPrice)
        return "约¥${PriceUtils.formatPrice(dailyPriceShow)}/日"
    }

    private fun formatMoneyForBadge(value: Double): String {
        // Whole amounts show without decimals (5.0 becomes "5"), and others show two places (5.5
        // becomes "5.50").
        val asLong = value.toLong()
        return if (value == asLong.toDouble()) asLong.toString() else String.format("%.2f", value)
    }

    /** 是否为其它设备 */
    fun isOtherDevice(): Boolean {
        // The in-memory flag takes precedence, then the persisted one. Without an app instance
        // this is false.
        if (DeviceInfoManager.isOtherDevice) return true
        val ctx = MyApp.getInstance() ?: return false
        return SharedPreferencesUtils.getIsOtherDevice(ctx)
    }

    // ─── LiveData ───

    private val _addDeviceSuccess = MutableLiveData<Boolean>()
    /**
     * Resetting lets an observer ignore an already handled event when it re-subscribes.
     */
    fun consumeAddDeviceSuccess() {
        _addDeviceSuccess.value = false
    }

    private val _bindDeviceFailure = MutableLiveData<BindDeviceFailure?>()

    fun consumeBindDeviceFailure() {
        _bindDeviceFailure.value = null
    }

    private val _finishAfterDirectedCardAdd = MutableLiveData<Boolean>()
    fun consumeFinishAfterDirectedCardAdd() {
        _finishAfterDirectedCardAdd.value = false
    }

    val iccid: LiveData<String> = _iccid

    private fun resolveIccidType(data: DeviceHomeApiResponse): Int {
        // A missing or out-of-range slot falls back to card 1. A non-zero explicit iccidType
        // overrides the per-slot type.
        val activeCard = data.activeCard?.takeIf { it in 1..3 } ?: 1
        val typeByActive = when (activeCard) {
            1 -> data.iccid1Type
            2 -> data.iccid2Type
            3 -> data.iccid3Type
            else -> data.iccid1Type
        }
        return data.iccidType?.takeIf { it != 0 } ?: typeByActive
    }

    private fun deviceImeiForCardStatusQuery(): String? {
        val data = deviceData
        // Order is imei, then deviceImei from the response, then the property; blank values are
        // skipped.
        val fromData = data?.imei?.takeIf { it.isNotBlank() }
            ?: data?.deviceImei?.takeIf { it.isNotBlank() }
        return fromData ?: deviceImei?.takeIf { it.isNotBlank() }
    }

    private fun syncCurrentDeviceInfoAfterCardStatusRefresh(refreshed: DeviceHomeApiResponse) {
        try {
            val prev = DeviceInfoManager.currentDevice?.let { toDeviceHomeApiResponse(it) }
            // deviceData, when present, is merged in preference to the refreshed response.
            val merged = mergeCardStatusLikeUni(deviceData ?: refreshed, prev)
            val current = DeviceInfoManager.currentDevice
            // total and isOtherDevice are carried over from the current in-memory device rather
            // than taken from the merged response.
            val info = toCurrentDeviceInfo(merged).copy(
                total = current?.total,
                isOtherDevice = current?.isOtherDevice ?: false,
            )
            DeviceHomeDebugLog.bindFlow(
                "Realname | syncCurrentDeviceInfoAfterCardStatusRefresh WRITE resp=${devicePageRecordHintForLog(merged)} " +
                    "storePlatform=${merged.storePlatform} infoImei=${DeviceHomeDebugLog.imeiTail(info.imei)} infoIccid=${DeviceHomeDebugLog.iccidTail(info.iccid)}",
            )
            // Memory is updated before preferences. Preferences are skipped when there is no app
            // instance.
            DeviceInfoManager.setCurrentDeviceInfo(info)
            MyApp.getInstance()?.let { ctx ->
                SharedPreferencesUtils.setDeviceImei(ctx, info.imei)
                SharedPreferencesUtils.setDeviceIccid(ctx, info.iccid)
                SharedPreferencesUtils.setDeviceCategoryId(ctx, info.categoryId)
                DeviceHomeDebugLog.bindFlow(
                    "Realname | syncCurrentDeviceInfoAfterCardStatusRefresh SP_WRITE spImei=${DeviceHomeDebugLog.imeiTail(SharedPreferencesUtils.getDeviceImei(ctx))} " +
                        "spIccid=${DeviceHomeDebugLog.iccidTail(SharedPreferencesUtils.getDeviceIccid(ctx))}",
                )
            }
        } catch (e: Exception) {
            // Failures are logged and not rethrown, so any writes made before the exception
            // remain.
            DeviceHomeDebugLog.bindFlowWarn(
                "Realname | syncCurrentDeviceInfoAfterCardStatusRefresh EXCEPTION ${e.javaClass.simpleName}: ${e.message}",
            )
        }
    }

    private fun activeIccidFromDeviceData(): String? {
        val data = deviceData ?: return null
        val activeCard = data.activeCard?.takeIf { it in 1..3 } ?: 1
        return when (activeCard) {
            1 -> data.iccid1
            2 -> data.iccid2
            3 -> data.iccid3
            else -> data.iccid1
        }
    }

    /**
     * 若内存设备信息与当前绑定目标不一致，先 [refreshDeviceListAfterBind]，
     * 最后无论成功与否都回调 [onReady]。
     */
    fun ensureDevicePageBeforeVoucherCenter(onReady: () -> Unit) {
        viewModelScope.launch {
            try {
                // The property is preferred here, unlike the card-status lookup, which prefers the
                // response fields.
                val imei = deviceImei?.takeIf { it.isNotBlank() }
                    ?: deviceData?.deviceImei?.takeIf { it.isNotBlank() }
                    ?: deviceData?.imei?.takeIf { it.isNotBlank() }
                val bindIccid = deviceData?.iccid?.takeIf { it.isNotBlank() }
                    ?: activeIccidFromDeviceData()
                    ?: DeviceInfoManager.addDeviceBindIccid
                val prevFlowId = DeviceInfoManager.currentDevice?.let { toDeviceHomeApiResponse(it) }
                // With no current device or no deviceData this is false, so a refresh is always
                // attempted.
                val alignedToBindTarget =
                    prevFlowId != null && deviceData != null &&
                        matchesAddFlowDevice(deviceData!!, prevFlowId, bindIccid)
                DeviceHomeDebugLog.bindFlow(
                    "AddDevice | ensureDevicePageBeforeVoucherCenter mgrImei=${DeviceHomeDebugLog.imeiTail(DeviceInfoManager.deviceImei)} " +
                        "bindImei=${DeviceHomeDebugLog.imeiTail(imei)} bindIccid=${DeviceHomeDebugLog.iccidTail(bindIccid)} " +
                        "aligned=$alignedToBindTarget needRefresh=${!alignedToBindTarget}",
                )
                if (!alignedToBindTarget) {
                    refreshDeviceListAfterBind(bindIccid, imei)
                }
            } finally {
                // Runs on success, exception and cancellation alike, so the caller always
                // proceeds.
                onReady()
            }
        }
    }
}
