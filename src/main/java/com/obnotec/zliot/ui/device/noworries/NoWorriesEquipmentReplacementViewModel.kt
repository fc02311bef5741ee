/*
 * Holds the state of an equipment exchange screen as four LiveData fields. Each load method fills
 * one field from a single Api call inside viewModelScope. A response status of 0 counts as
 * success; any other status, or any exception, posts null or an empty list, so observers always
 * get a value. loadHistory and submit also turn the inherited loadingState on and off around their
 * request.
 */
package com.obnotec.zliot.ui.device.noworries

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.BusinessAddress
import com.obnotec.zliot.data.model.ChangeNewInfoRequest
import com.obnotec.zliot.data.model.ChangeNewRequest
import com.obnotec.zliot.data.model.ExchangeInfo
import com.obnotec.zliot.data.model.LogisticsCompany
import com.obnotec.zliot.data.model.ReceiveAddress
import com.obnotec.zliot.data.model.ReceiveAddressPageRequest
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch

class NoWorriesEquipmentReplacementViewModel : BaseViewModel() {

    /**
     * These are written with .value from viewModelScope coroutines, which run on the main thread,
     * so no postValue is needed.
     */
    val business = MutableLiveData<BusinessAddress?>()
    val companies = MutableLiveData<List<LogisticsCompany>>()
    val storeAddresses = MutableLiveData<List<ReceiveAddress>>()
    val history = MutableLiveData<ExchangeInfo?>()

    /** Loads the business address; null on failure. */
    fun loadBusiness() {
        viewModelScope.launch {
            try {
                val resp = Api.businessAddress()
                business.value = if (resp.status == 0) resp.data else null
            } catch (_: Exception) {
                business.value = null
            }
        }
    }

    /** Loads the logistics companies; empty list when status is not 0 or on failure. */
    fun loadCompanies() {
        viewModelScope.launch {
            try {
                val resp = Api.queryComList()
                // A status of 0 with null data still gives an empty list through orEmpty.
                companies.value = if (resp.status == 0) resp.data.orEmpty() else emptyList()
            } catch (_: Exception) {
                companies.value = emptyList()
            }
        }
    }

    /** Loads the first page (up to 99 entries) of store receive addresses. */
    fun loadStoreAddresses() {
        viewModelScope.launch {
            try {
                // The arguments are page 1 and size 99, so records past the 99th are never
                // requested here.
                val page = ReceiveAddressPageRequest(1, 99)
                val resp = Api.receiveAddressPage(page)
                storeAddresses.value = if (resp.status == 0) {
                    // Either null data or null records gives an empty list.
                    resp.data?.records.orEmpty()
                } else {
                    emptyList()
                }
            } catch (_: Exception) {
                storeAddresses.value = emptyList()
            }
        }
    }

    /** Loads the exchange info of the given record, showing the loading state meanwhile. */
    fun loadHistory(recordId: Long) {
        viewModelScope.launch {
            // This is set inside the coroutine, so the indicator starts only when the request is
            // launched.
            loadingState.value = true
            try {
                val resp = Api.changeNewInfo(ChangeNewInfoRequest(recordId))
                history.value = if (resp.status == 0) resp.data else null
            } catch (_: Exception) {
                history.value = null
            } finally {
                // finally clears the indicator after success, a non-zero status, an exception or
                // cancellation alike.
                loadingState.value = false
            }
        }
    }

    /**
     * Submits the exchange request.
     * @param isUpdate true to update an existing request, false to add a new one
     */
    fun submit(
        request: ChangeNewRequest,
        isUpdate: Boolean,
        done: (success: Boolean, msg: String?) -> Unit
    ) {
        viewModelScope.launch {
            loadingState.value = true
            try {
                val resp = if (isUpdate) {
                    Api.changeNewUpdate(request)
                } else {
                    Api.changeNewAdd(request)
                }
                // done runs on the main thread before loadingState is reset; msg is passed on
                // whether the call succeeded or failed.
                done(resp.status == 0, resp.msg)
            } catch (_: Exception) {
                // An exception reports failure with a null msg, so callers must handle a missing
                // message.
                done(false, null)
            } finally {
                loadingState.value = false
            }
        }
    }
}
