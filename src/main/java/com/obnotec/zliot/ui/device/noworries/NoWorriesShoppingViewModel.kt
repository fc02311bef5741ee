/*
 * Backs a free-return card screen: each public method launches a coroutine in viewModelScope,
 * calls one Api endpoint and treats a response status of 0 as success. Results reach the UI
 * through read-only LiveData fields, each backed by a private mutable one, while preChangeNew and
 * updateLogistics report through callbacks instead. On a non-zero status or an exception, a method
 * clears its value, sets a "fail" placeholder, keeps the old value or passes a failure to its
 * callback, depending on the method. Only queryEnableCard touches the loadingState it shares with
 * BaseViewModel.
 */
package com.obnotec.zliot.ui.device.noworries

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.ChangeNewInfoRequest
import com.obnotec.zliot.data.model.ChangeNewRequest
import com.obnotec.zliot.data.model.ExchangeInfo
import com.obnotec.zliot.data.model.FreeReturnCardInfo
import com.obnotec.zliot.data.model.LogisticsCompany
import com.obnotec.zliot.data.model.LogisticsDetail
import com.obnotec.zliot.data.model.PreChangeNewRequest
import com.obnotec.zliot.data.model.QueryDeliveryRequest
import com.obnotec.zliot.data.model.QueryEnableCardRequest
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch

class NoWorriesShoppingViewModel : BaseViewModel() {
    
    /**
     * Starts false and becomes true once any queryEnableCard call finishes, whatever the outcome;
     * nothing here sets it back to false.
     */
    private val _hasConnected = MutableLiveData(false)
    val hasConnected: LiveData<Boolean> = _hasConnected
    
    /**
     * Null means no usable card: a non-zero status, an exception or a response with null data.
     */
    private val _cardInfo = MutableLiveData<FreeReturnCardInfo?>()
    val cardInfo: LiveData<FreeReturnCardInfo?> = _cardInfo
    
    private val _logisticsDetail = MutableLiveData<LogisticsDetail?>()
    val logisticsDetail: LiveData<LogisticsDetail?> = _logisticsDetail
    
    private val _exchangeInfo = MutableLiveData<ExchangeInfo?>()
    val exchangeInfo: LiveData<ExchangeInfo?> = _exchangeInfo
    
    /**
     * This field and logisticsCompanies have no initial value, so observers receive nothing until
     * the first successful query.
     */
    private val _rulesData = MutableLiveData<List<String>>()
    val rulesData: LiveData<List<String>> = _rulesData
    
    private val _logisticsCompanies = MutableLiveData<List<LogisticsCompany>>()
    val logisticsCompanies: LiveData<List<LogisticsCompany>> = _logisticsCompanies
    
    /**
     * 查询可用的免费退换卡
     * @param deviceId 设备ID
     * @param showFullScreenLoading 是否显示全屏loading
     */
    fun queryEnableCard(deviceId: String, showFullScreenLoading: Boolean = true) {
        viewModelScope.launch {
            if (showFullScreenLoading) {
                // Callers that refresh quietly pass false, and the finally block then leaves
                // loadingState alone too.
                loadingState.value = true
            }
            try {
                val request = QueryEnableCardRequest(deviceId)
                val response = Api.queryEnableCard(request)
                if (response.status == 0) {
                    // 直接使用data对象
                    _cardInfo.value = response.data
                } else {
                    _cardInfo.value = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _cardInfo.value = null
            } finally {
                // Runs in finally so it is set after success, a non-zero status or an exception
                // alike, and before loading is cleared.
                _hasConnected.value = true
                // 只有在全屏loading时才关闭loading
                if (showFullScreenLoading) {
                    loadingState.value = false
                }
            }
        }
    }
    
    /**
     * 预申请换新
     * 回调返回结果中的 status，失败时为 -1
     */
    fun preChangeNew(deviceId: String, callback: (Int) -> Unit) {
        viewModelScope.launch {
            try {
                val request = PreChangeNewRequest(deviceId)
                val response = Api.preChangeNew(request)
                if (response.status == 0) {
                    // 直接使用data对象
                    val result = response.data
                    // The callback gets the inner result status, not the outer response status, so
                    // null data reports -1 just as a failed request does.
                    callback(result?.status ?: -1)
                } else {
                    callback(-1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback(-1)
            }
        }
    }
    
    /**
     * 查询物流详情
     */
    fun queryLogistics(cardInfo: FreeReturnCardInfo) {
        viewModelScope.launch {
            try {
                // The business tracking fields win whenever businessLogistics is non-null and
                // non-empty; for example, businessLogistics "" falls back to the user's number,
                // company id and phone.
                val request = if (!cardInfo.businessLogistics.isNullOrEmpty()) {
                    // 商家已发货
                    QueryDeliveryRequest(
                        cardInfo.recordId,
                        cardInfo.businessLogistics,
                        cardInfo.businessLcId,
                        cardInfo.businessLcPhone
                    )
                } else {
                    // 用户已发货
                    QueryDeliveryRequest(
                        cardInfo.recordId,
                        cardInfo.userLogistics,
                        cardInfo.userLcId,
                        cardInfo.userLcPhone
                    )
                }
                
                // Both branches build the request from the same recordId and differ only in which
                // tracking fields they pass.
                val response = Api.queryDelivery(request)
                if (response.status == 0) {
                    // 直接使用data对象
                    _logisticsDetail.value = response.data ?: LogisticsDetail("fail")
                } else {
                    // A failed query publishes a LogisticsDetail("fail") placeholder rather than
                    // null, so observers always receive a value and can tell a failure apart from
                    // a query that has not yet run.
                    _logisticsDetail.value = LogisticsDetail("fail")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _logisticsDetail.value = LogisticsDetail("fail")
            }
        }
    }
    
    /**
     * 查询换新详情
     */
    fun queryExchangeInfo(recordId: Long) {
        viewModelScope.launch {
            try {
                val request = ChangeNewInfoRequest(recordId)
                val response = Api.changeNewInfo(request)
                if (response.status == 0) {
                    // Unlike logistics, a failure or null data publishes null here, as with
                    // cardInfo.
                    _exchangeInfo.value = response.data
                } else {
                    _exchangeInfo.value = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _exchangeInfo.value = null
            }
        }
    }
    
    /**
     * 更新物流信息
     */
    fun updateLogistics(recordId: Long, lcId: String, logistics: String, callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            try {
                val request = ChangeNewRequest(
                    userLogistics = logistics,
                    userLcId = lcId,
                    recordId = recordId
                )
                val response = Api.changeNewUpdate(request)
                // Reports true only for status 0; any data in the response is ignored.
                callback(response.status == 0)
            } catch (e: Exception) {
                e.printStackTrace()
                callback(false)
            }
        }
    }

    /**
     * 查询退货/换货规则
     */
    fun queryRules() {
        // Because viewModelScope runs on the main dispatcher, the LiveData writes and callbacks in
        // these methods happen on the main thread.
        viewModelScope.launch {
            try {
                val response = Api.changeNewRule()
                // There is no else branch, so a non-zero status or an exception leaves the
                // previous rules list in place.
                if (response.status == 0) {
                    // 直接使用data对象
                    _rulesData.value = response.data ?: emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    
    /**
     * 查询物流公司列表
     */
    fun queryLogisticsCompanies() {
        viewModelScope.launch {
            try {
                val response = Api.queryComList()
                if (response.status == 0) {
                    // Null data becomes an empty list, so a successful call always publishes a
                    // non-null list; failures keep the last list.
                    _logisticsCompanies.value = response.data ?: emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
