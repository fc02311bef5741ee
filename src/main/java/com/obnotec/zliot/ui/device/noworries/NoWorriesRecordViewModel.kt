/*
 * Loads a device's card records and, for one record, its exchange info and shipment tracking,
 * publishing results through LiveData or caller-supplied callbacks. Every call runs in
 * viewModelScope and treats a response status of 0 as success. A thrown exception gets the same
 * fallback as a failed status. load and fetchExchangeInfo drive the inherited loadingState,
 * queryLogistics drives its own logisticsLoading flag, and the company-list and update calls show
 * no progress. Logistics detail and companies sit behind read-only LiveData, while records and
 * logisticsLoading can be set from outside.
 */
package com.obnotec.zliot.ui.device.noworries

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.CardRecordRequest
import com.obnotec.zliot.data.model.ChangeNewInfoRequest
import com.obnotec.zliot.data.model.ChangeNewRequest
import com.obnotec.zliot.data.model.ExchangeInfo
import com.obnotec.zliot.data.model.FreeReturnCardInfo
import com.obnotec.zliot.data.model.LogisticsCompany
import com.obnotec.zliot.data.model.LogisticsDetail
import com.obnotec.zliot.data.model.QueryDeliveryRequest
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch

class NoWorriesRecordViewModel : BaseViewModel() {
    val records = MutableLiveData<List<FreeReturnCardInfo>>()

    private val _logisticsDetail = MutableLiveData<LogisticsDetail?>()
    val logisticsDetail: LiveData<LogisticsDetail?> = _logisticsDetail

    private val _logisticsCompanies = MutableLiveData<List<LogisticsCompany>>()
    val logisticsCompanies: LiveData<List<LogisticsCompany>> = _logisticsCompanies

    val logisticsLoading = MutableLiveData(false)

    fun load(deviceId: String) {
        viewModelScope.launch {
            loadingState.value = true
            try {
                val response = Api.queryCardRecord(CardRecordRequest(deviceId, 1, 99))
                // A status of 0 with no data or no records also yields an empty list, so observers
                // cannot tell a failed request from a device with no records.
                records.value = if (response.status == 0) response.data?.records ?: emptyList() else emptyList()
            } catch (e: Exception) {
                records.value = emptyList()
            } finally {
                loadingState.value = false
            }
        }
    }

    fun fetchExchangeInfo(recordId: Long, callback: (ExchangeInfo?) -> Unit) {
        viewModelScope.launch {
            loadingState.value = true
            try {
                val response = Api.changeNewInfo(ChangeNewInfoRequest(recordId))
                // The callback gets null both for a non-zero status and for an exception, and
                // loadingState is cleared only after the callback returns.
                callback(if (response.status == 0) response.data else null)
            } catch (e: Exception) {
                callback(null)
            } finally {
                loadingState.value = false
            }
        }
    }

    fun queryLogistics(cardInfo: FreeReturnCardInfo) {
        viewModelScope.launch {
            logisticsLoading.value = true
            // Clearing the detail first drops the previously shown record's result, so null means
            // a lookup is pending while LogisticsDetail("fail") marks any failed lookup.
            _logisticsDetail.value = null
            try {
                // Prefer the merchant's return shipment; fall back to the user's own shipment
                val request = if (!cardInfo.businessLogistics.isNullOrEmpty()) {
                    QueryDeliveryRequest(
                        cardInfo.recordId,
                        cardInfo.businessLogistics,
                        cardInfo.businessLcId,
                        cardInfo.businessLcPhone
                    )
                } else {
                    QueryDeliveryRequest(
                        cardInfo.recordId,
                        cardInfo.userLogistics,
                        cardInfo.userLcId,
                        cardInfo.userLcPhone
                    )
                }
                val response = Api.queryDelivery(request)
                // A status of 0 that carries no data is treated the same as a failure.
                _logisticsDetail.value = if (response.status == 0) {
                    response.data ?: LogisticsDetail("fail")
                } else {
                    LogisticsDetail("fail")
                }
            } catch (e: Exception) {
                _logisticsDetail.value = LogisticsDetail("fail")
            } finally {
                logisticsLoading.value = false
            }
        }
    }

    fun queryLogisticsCompanies() {
        viewModelScope.launch {
            try {
                val response = Api.queryComList()
                // On a non-zero status or an exception the previous company list stays as it was
                // and no error is reported.
                if (response.status == 0) _logisticsCompanies.value = response.data ?: emptyList()
            } catch (e: Exception) {
            }
        }
    }

    fun updateLogistics(recordId: Long, lcId: String, logistics: String, callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            try {
                val request = ChangeNewRequest(
                    userLogistics = logistics,
                    userLcId = lcId,
                    recordId = recordId
                )
                val response = Api.changeNewUpdate(request)
                // The callback gets true only for status 0; viewModelScope runs it on the main
                // thread, so it can update views directly.
                callback(response.status == 0)
            } catch (e: Exception) {
                callback(false)
            }
        }
    }
}
