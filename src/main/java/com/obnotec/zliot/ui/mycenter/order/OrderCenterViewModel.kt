/*
 * Loads a device's order list from Api and exposes it through LiveData, together with flags for
 * whether the device has 5GHz orders or refund orders. setDeviceInfo should run first, because
 * every request reads the stored IMEI, and the list request also reads the ICCID. Paging keeps
 * pageNum at 1 and grows pageSize instead, so each load-more re-fetches the whole list and
 * replaces it. Cancelling an order changes the passed OrderItem in place and reports the result
 * through a callback.
 */
package com.obnotec.zliot.ui.mycenter.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.OrderItem
import com.obnotec.zliot.data.model.OrderListRequest
import com.obnotec.zliot.data.model.OrderListResponse
import com.obnotec.zliot.data.model.OrderStatus
import com.obnotec.zliot.data.model.OrderType
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch

/**
 * 订单中心ViewModel
 * 管理订单列表
 */
class OrderCenterViewModel : BaseViewModel() {

    // 订单列表
    private val _orderList = MutableLiveData<List<OrderItem>>()
    val orderList: LiveData<List<OrderItem>> = _orderList

    // 是否有5GHz订单
    private val _has5GHzList = MutableLiveData<Boolean>()
    val has5GHzList: LiveData<Boolean> = _has5GHzList

    // 是否有退款订单
    private val _hasRefund = MutableLiveData<Boolean>()
    val hasRefund: LiveData<Boolean> = _hasRefund

    // 分页参数
    private var pageNum = 1
    private var totalCount = 0
    /**
     * Starts at INITIAL_PAGE_SIZE and grows by 10 with each load-more; a reset puts it back to 50.
     */
    private var pageSize = INITIAL_PAGE_SIZE
    // 当前订单类型
    private var currentOrderType = OrderType.FLOW.value
    // 设备信息
    private var deviceImei = ""
    private var deviceIccid = ""

    companion object {
        private const val INITIAL_PAGE_SIZE = 50
    }

    /**
     * 设置设备信息
     */
    fun setDeviceInfo(imei: String, iccid: String) {
        deviceImei = imei
        deviceIccid = iccid
    }

    /**
     * 获取订单列表
     */
    fun getOrderList(type: Int, resetPagination: Boolean = true) {
        // 保存当前订单类型
        currentOrderType = type

        // Passing false keeps the enlarged pageSize, which loadMoreIfNeeded relies on.
        if (resetPagination) {
            pageNum = 1
            pageSize = INITIAL_PAGE_SIZE
        }

        viewModelScope.launch {
            try {
                loadingState.value = true
                val response = Api.orderPage(OrderListRequest(
                    imei = deviceImei,
                    iccid = deviceIccid,
                    pageNum = pageNum,
                    pageSize = pageSize,
                    type = type
                ))

                // Status 0 counts as success; totalCount is saved so loadMoreIfNeeded can tell
                // whether records remain.
                if (response.status == 0) {
                    val data: OrderListResponse? = response.data
                    totalCount = data?.total ?: 0
                    val list = data?.records ?: emptyList()
                    // This replaces the list rather than appending to it. Because pageNum stays 1,
                    // a larger pageSize already returns the earlier records too.
                    _orderList.value = list
                } else {
                    errorMessage.value = response.msg
                }
            } catch (e: Exception) {
                errorMessage.value = "获取订单列表失败: ${e.message}"
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * 检查5GHz订单
     */
    fun check5GhzOrder() {
        viewModelScope.launch {
            try {
                // On a non-zero status or an exception the previous value is kept and no error is
                // shown.
                val response = Api.orderCheck5Ghz(deviceImei)
                if (response.status == 0) {
                    _has5GHzList.value = response.data ?: false
                }
            } catch (e: Exception) {
                // Silent fail
            }
        }
    }

    /**
     * 检查退款订单
     */
    fun checkHasReturnOrder() {
        viewModelScope.launch {
            try {
                val response = Api.orderHasReturn(deviceImei)
                if (response.status == 0) {
                    _hasRefund.value = response.data ?: false
                }
            } catch (e: Exception) {
                // Silent fail
            }
        }
    }

    /**
     * 取消订单
     */
    fun cancelOrder(orderItem: OrderItem, callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            try {
                // The busy flag lives on the item itself and is cleared in finally, after the
                // callback has already run.
                orderItem.loading = true
                val response = Api.cancelOrder(orderItem.orderCode)
                if (response.status == 0) {
                    // 更新订单状态
                    orderItem.orderStatus = OrderStatus.CANCELLED.value
                    callback(true)
                } else {
                    errorMessage.value = response.msg
                    callback(false)
                }
            } catch (e: Exception) {
                errorMessage.value = "取消订单失败: ${e.message}"
                callback(false)
            } finally {
                orderItem.loading = false
            }
        }
    }

    /**
     * 自动取消订单
     */
    fun autoCancelOrder(orderItem: OrderItem, index: Int) {
        // 更新订单状态为已取消
        orderItem.orderStatus = OrderStatus.CANCELLED.value

        // 直接更新列表中的对应项
        val current = _orderList.value?.toMutableList() ?: mutableListOf()
        // An index at or beyond the list size leaves the list untouched, though orderItem has
        // already been changed above.
        if (index < current.size) {
            current[index] = orderItem
            _orderList.value = current
        }
    }

    /**
     * 是否正在加载
     */
    fun isLoading(): Boolean {
        // A loading state that was never set counts as not loading.
        return loadingState.value ?: false
    }

    /**
     * 加载更多
     */
    fun loadMoreIfNeeded() {
        val currentSize = _orderList.value?.size ?: 0
        // Example with total 73 and 50 loaded: pageSize becomes 60, then 70, then 80, and the
        // fetch of 80 returns all 73 records. At that point currentSize equals totalCount and no
        // further fetches happen. No isLoading check is made here.
        if (currentSize < totalCount) {
            // 有更多数据
            if (totalCount > pageSize) {
                // 只增加pageSize，页码不变
                pageSize += 10
                getOrderList(currentOrderType, false)
            }
        }
    }
}
