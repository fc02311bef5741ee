package com.obnotec.zliot.ui.device

import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.ui.device.certify.CertifyYcCardHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AddDeviceViewModel : BaseViewModel() {
    private val _iccid: MutableLiveData<String> = MutableLiveData<String>()
    private val _refreshRealnameIconLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private var deviceData: DeviceHomeApiResponse? = null
    private var mockApiFlowEnabled: Boolean = false

    /**
     * 刷新卡状态，结束后回调 ICCID 是否非空，并一定重置 loading。
     */
    fun refreshIccidEmptyState(
        onComplete: (loadedCardStatusAfterRefresh: Boolean) -> Unit
    ) {
        // The mock flow makes no network request, and the early return keeps the real path from
        // also running.
        if (mockApiFlowEnabled) {
            launchRequest {
                _refreshRealnameIconLoading.value = true
                try {
                    delay(200)
                    buildMockCardStatusRefreshData()?.let { mockData ->
                        applyRefreshCardStatusAfterSuccess(mockData, false, false)
                        syncCurrentDeviceInfoAfterCardStatusRefresh(mockData)
                    }
                    val icc = _iccid.value
                    onComplete(!icc.isNullOrBlank())
                } finally {
                    _refreshRealnameIconLoading.value = false
                }
            }
            return
        }
        val currentDevice = deviceData
        // YC devices use their own refresh and skip the IMEI-based query below.
        if (currentDevice != null && CertifyYcCardHelper.isYcDevice(currentDevice)) {
            refreshYcDeviceStatus {
                val icc = _iccid.value
                onComplete(!icc.isNullOrBlank())
            }
            return
        }
        val imei = deviceImeiForCardStatusQuery()
        // Without an IMEI, no request is made and the loading flag is never set.
        if (imei == null) {
            onComplete(false)
            return
        }
        launchRequest {
            _refreshRealnameIconLoading.value = true
            try {
                val baseResponse = withContext(Dispatchers.IO) { requestDeviceHome(imei) }
                val data = baseResponse.data
                // A non-zero status or absent data reports false, and the finally block still
                // clears the loading flag.
                if (baseResponse.status != 0 || data == null) {
                    onComplete(false)
                    return@launchRequest
                }
                applyRefreshCardStatusAfterSuccess(data, false, false)
                syncCurrentDeviceInfoAfterCardStatusRefresh(data)
                // ICCID is read only after the apply and sync steps, so the callback sees the
                // refreshed value.
                val iccid = _iccid.value
                if (!iccid.isNullOrBlank()) {
                    syncSimInfo(iccid)
                }
                onComplete(!iccid.isNullOrBlank())
            } catch (e: Exception) {
                onComplete(false)
            } finally {
                _refreshRealnameIconLoading.value = false
            }
        }
    }
}
