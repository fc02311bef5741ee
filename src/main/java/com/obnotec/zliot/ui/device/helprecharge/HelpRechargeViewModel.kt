/*
 * Verifies an IMEI by calling Api.getCardStatusByDevice, fills in the display fields, and checks
 * the result. It then publishes either the parsed response in verifiedApiData or a message in the
 * inherited errorMessage. isLoading is set for the length of the request and also blocks
 * overlapping calls.
 */
package com.obnotec.zliot.ui.device.helprecharge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.withIccidShowFallbackFromRaw
import com.obnotec.zliot.data.model.withPartialDualCardShowFallback
import com.obnotec.zliot.data.network.Api

/**
 * 帮他人充值 ViewModel
 */
class HelpRechargeViewModel : BaseViewModel() {

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _verifiedApiData = MutableLiveData<DeviceHomeApiResponse?>()
    val verifiedApiData: LiveData<DeviceHomeApiResponse?> = _verifiedApiData

    /**
     * 验证设备
     * @param imei 设备IMEI号
     */
    fun verifyDevice(imei: String) {
        // Ignores calls while a request is in flight, and ignores blank input.
        if (_isLoading.value == true) return
        val code = imei.trim()
        if (code.isEmpty()) return

        launchRequest {
            try {
                _isLoading.value = true
                val response = Api.getCardStatusByDevice(code)
                // Both display fallbacks run in order; null response data gives a null parsed
                // value, which is reported as an error.
                val parsed = response.data?.withIccidShowFallbackFromRaw()
                    ?.withPartialDualCardShowFallback()
                if (response.status != 0 || parsed == null || !parsed.isValidHelpRechargeDevice(code)) {
                    // The server's msg is shown unless it is empty, in which case the fixed
                    // message is used.
                    errorMessage.postValue(response.msg.ifEmpty { "设备不存在或IMEI不正确" })
                    return@launchRequest
                }
                _verifiedApiData.postValue(parsed)
            } catch (e: Exception) {
                errorMessage.postValue(e.message ?: "网络请求失败")
            } finally {
                // finally also runs after the early return@launchRequest, so loading is reset on
                // success, rejection and exception alike.
                _isLoading.postValue(false)
            }
        }
    }

    /**
     * 判断接口返回的数据是否为有效设备：有 id、IMEI 与请求一致或返回了 ICCID。
     */
    private fun DeviceHomeApiResponse.isValidHelpRechargeDevice(requestImei: String): Boolean {
        // A non-empty id alone accepts the device. Otherwise an IMEI match counts after trimming:
        // for example, request "8612" matches deviceImei " 8612 ".
        if (!id.isNullOrEmpty()) return true
        val req = requestImei.trim()
        if (req.isNotEmpty()) {
            val hit = listOf(deviceImei, imei).any { it?.trim() == req }
            if (hit) return true
        }
        // 至少返回了 ICCID，视为验卡成功
        return !iccid1.isNullOrBlank()
    }
}
