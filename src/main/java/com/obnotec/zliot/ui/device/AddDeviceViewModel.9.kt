package com.obnotec.zliot.ui.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.carrierForCardIndex
import com.obnotec.zliot.data.model.realNameMethodForCardIndex
import com.obnotec.zliot.ui.device.certify.CertifyYcCardHelper
import kotlinx.coroutines.launch

class AddDeviceViewModel : BaseViewModel() {

    // ==================== 数据 ====================

    // 设备详情数据
    var deviceData: DeviceHomeApiResponse? = null

    private var deviceImei: String? = null

    // 刷新实名图标 loading
    private val _refreshRealnameIconLoading = MutableLiveData<Boolean>()

    // ==================== 引导逻辑相关 ====================

    //对外只读对象
    val iccid: LiveData<String> = _iccid

    // 是否需要进入下一张卡实名页面
    private val _showGuideNextCard = MutableLiveData<Boolean>()
    private val _showCertificationAfter = MutableLiveData<Boolean>()

    // 当前激活卡索引
    private var activeCardIndex: Int = 0

    // ==================== 引导逻辑 ====================

    private data class AddDeviceBindResult(
        val iccidType: Int,
        val iccid: String?
    )

    /**
     * 前往下一张无实名的卡（引导流程中给用户实名）
     */
    fun goToRealnameNextCard() {
        /**
         * The flag is cleared first so observers don't act on it again.
         */
        _showGuideNextCard.value = false
        val noReal = getNoRealnameCardIndexList()
        if (noReal.isNotEmpty()) {
            // The first card without real-name becomes active. With an empty list, the active
            // index stays as it was.
            setActiveCardIndex(noReal[0])
            deviceData?.let { data -> launchRequest { getVideoTutorialsForCard(noReal[0], data) } }
        }
    }

    /**
     * 重置引导流程状态
     */
    fun resetGuideNextCardState() {
        _showGuideNextCard.value = false
    }

    /**
     * 重置实名完成后的显示状态
     */
    fun resetShowCertificationAfterState() {
        _showCertificationAfter.value = false
    }

    /** 当前卡实名方式 */
    fun getRealNameMethod(): Int = deviceData?.realNameMethodForCardIndex(activeCardIndex) ?: 0

    /**
     * 拉取远特设备状态；非远特设备、缺少 IMEI 或正在刷新时直接回调 [onDone]。
     */
    fun refreshYcDeviceStatus(
        showLoading: Boolean = true,
        allowDowngradeRealname: Boolean = true,
        onDone: (() -> Unit)? = null
    ) {
        // The local copy means the coroutine works on this snapshot even if deviceData is
        // reassigned meanwhile.
        val dd = deviceData
        val imei = deviceImeiForCardStatusQuery()
        // onDone is still called when skipping, so callers waiting on it always continue.
        if (dd == null || imei.isNullOrBlank() || !CertifyYcCardHelper.isYcDevice(dd)) {
            onDone?.invoke()
            return
        }
        // An in-flight refresh blocks only loading refreshes, which return at once with onDone.
        // Silent refreshes (showLoading false) still run.
        if (showLoading && _refreshRealnameIconLoading.value == true) {
            onDone?.invoke()
            return
        }
        viewModelScope.launch {
            refreshYcDeviceStatusAsync(
                showLoading = showLoading,
                dd = dd,
                imei = imei,
                allowDowngradeRealname = allowDowngradeRealname,
                onDone = onDone
            )
        }
    }

    /** 当前卡运营商 */
    fun getCarrierType_2(): Int {
        // With no device data, 0 is returned.
        val data = deviceData ?: return 0
        return data.carrierForCardIndex(activeCardIndex)
    }

    /**
     * 判断是否已获取设备信息
     */
    fun hasDeviceInfo(): Boolean {
        val data = deviceData ?: return false
        return if (CertifyYcCardHelper.isYcDevice(data)) {
            // Either IMEI field being non-blank is enough for this kind of device.
            !(data.imei.isNullOrBlank() && data.deviceImei.isNullOrBlank())
        } else {
            // A null activeCard or one outside 1..3 falls back to card 1.
            val activeCardIndex = data.activeCard?.takeIf { it in 1..3 } ?: 1
            val iccid = when (activeCardIndex) {
                1 -> data.iccid1
                2 -> data.iccid2
                3 -> data.iccid3
                else -> data.iccid1
            }
            !iccid.isNullOrEmpty()
        }
    }

}
