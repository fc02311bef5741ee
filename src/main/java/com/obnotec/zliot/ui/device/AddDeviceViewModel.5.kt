package com.obnotec.zliot.ui.device

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.AddDeviceRequest
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddDeviceViewModel : BaseViewModel() {

    private var deviceImei: String? = null

    /** 营销广告详情 ID（来自 Splash 广告） */
    var marketingDetailId: String? = null

    /** 为 true 时走模拟添加流程，不调真实接口 */
    private var mockApiFlowEnabled = false

    /** 添加设备请求中 */
    private val _isLoading = MutableLiveData<Boolean>()


    /** 绑定请求失败 */
    private val _bindDeviceFailure = MutableLiveData<BindDeviceFailure?>()
    /** 初始化营销广告详情 ID（传入为空时通过接口拉取） */
    fun initMarketingDetailId(detailId: String?) {
        // A blank ID counts as missing, so it is fetched from the advert list.
        marketingDetailId = detailId?.ifBlank { null }
        if (marketingDetailId != null) return
        viewModelScope.launch {
            try {
                val params = mapOf(
                    "needAutoMarketing" to 1,
                    "needMember" to 1,
                    "pageNum" to 1,
                    "pageSize" to 100,
                    "showPlace" to 1,
                    "userId" to (TokenManager.getUserId() ?: "")
                )
                val response = Api.pageAdvert(params)
                if (response.status == 0) {
                    // Takes the first record with status 1 whose linkLocation is not 5. If none
                    // matches, the ID stays null. Errors are swallowed and also leave it null.
                    marketingDetailId = response.data?.records
                        ?.firstOrNull { it.status == 1 && it.linkLocation != 5 }
                        ?.id
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * 添加设备成功后领取营销奖励
     */
    private fun fetchMarketingGiftAfterBind(imei: String) {
        viewModelScope.launch {
            fetchMarketingGiftAfterBindBody(imei, this@AddDeviceViewModel)
        }
    }

    fun addDevice(imei: String, source: BindSource = BindSource.MANUAL) {
        // The trimmed IMEI is used for the guard, the request and every failure report.
        val normalizedImei = imei.trim()
        if (normalizedImei.isEmpty()) return
        // Runs before tryBegin, so a call rejected here never takes the guard and never reaches
        // the end() in the finally blocks.
        if (_isLoading.value == true) return
        if (!AddDeviceBindGuard.tryBegin(normalizedImei)) return

        deviceImei = normalizedImei
        notifyScanHubBindLoading(true)
        if (mockApiFlowEnabled) {
            launchRequest {
                _isLoading.value = true
                try {
                    delay(280)
                    val data = buildMockSuccessfulAddDeviceResponse(normalizedImei)
                    // In the mock flow, if the normal success handling throws, the lenient handler
                    // is tried before the call counts as a failure.
                    try {
                        applySuccessfulDeviceAppAdd(data)
                    } catch (_: Exception) {
                        applyMockDeviceAppAddLenient(data)
                    }
                } catch (e: Exception) {
                    emitBindFailure(source, normalizedImei, e.message ?: "模拟添加失败")
                } finally {
                    _isLoading.value = false
                    notifyScanHubBindLoading(false)
                    AddDeviceBindGuard.end()
                }
            }
            return
        }

        launchRequest {
            _isLoading.value = true
            try {
                try {
                    val user = TokenManager.getUserInfo_2()
                    val params = AddDeviceRequest(
                        imei = normalizedImei,
                        phone = user?.phone,
                        uid = user?.id,
                        nick = user?.nick,
                        status = 1
                    )
                    val response = withContext(Dispatchers.IO) { requestAddDevice(params) }
                    if (response.status == 0) {
                        val data: DeviceHomeApiResponse? = response.data
                        // A status of 0 with no data is still reported as a failure, using the
                        // server message or a default.
                        if (data == null) {
                            emitBindFailure(source, normalizedImei, response.msg.ifEmpty { "添加设备失败" })
                        } else {
                            applySuccessfulDeviceAppAdd(data)
                        }
                    } else {
                        emitBindFailure(source, normalizedImei, response.msg.ifEmpty { "添加设备失败" })
                    }
                } catch (e: Exception) {
                    emitBindFailure(source, normalizedImei, e.message ?: "网络请求失败")
                }
            } finally {
                // Always runs, on success or failure, so the loading flag, the hub spinner and the
                // bind guard are released together and the next addDevice can proceed.
                _isLoading.value = false
                notifyScanHubBindLoading(false)
                AddDeviceBindGuard.end()
            }
        }
    }

    /**
     * Skipped when no scan hub is active or no callback is set.
     */
    private fun notifyScanHubBindLoading(show: Boolean) {
        if (AddDeviceScanHubBridge.isActive()) {
            AddDeviceScanHubBridge.onBindLoading?.invoke(show)
        }
    }

    private fun emitBindFailure(source: BindSource, imei: String, msg: String) {
        when (source) {
            BindSource.SCAN -> {
                // 扫码 Hub 未激活时改由本页的 LiveData 通知失败
                if (AddDeviceScanHubBridge.isActive()) {
                    AddDeviceScanHubBridge.onBindFailed?.invoke(imei, msg)
                } else {
                    _bindDeviceFailure.value = BindDeviceFailure(imei, msg)
                }
            }
            // Manual binds always report through this page's LiveData.
            BindSource.MANUAL -> {
                _bindDeviceFailure.value = BindDeviceFailure(imei, msg)
            }
        }
    }

    private fun notifyScanHubBindSucceeded() {
        if (AddDeviceScanHubBridge.isActive()) {
            AddDeviceScanHubBridge.onBindSucceeded?.invoke()
        }
    }

}
