/*
 * Builds a RefundDetail from a JSON string, keeps it in LiveData, and lets the screen cancel or
 * confirm that refund through Api calls. Both actions read detail.value, so parseDetail must run
 * first, and each updates that same detail through copy on success. The two loading flags are
 * shared, so only one request runs at a time. Outcomes and errors go to operationResult as a
 * success flag plus a message. Fields are pulled out with regular expressions rather than a JSON
 * parser.
 */
package com.obnotec.zliot.ui.mycenter.refund

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.RefundDetail
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch

class RefundDetailViewModel : BaseViewModel() {
    val detail = MutableLiveData<RefundDetail?>()
    val cancelLoading = MutableLiveData<Boolean>()
    val confirmLoading = MutableLiveData<Boolean>()
    val operationResult = MutableLiveData<Pair<Boolean, String>>()
    val goToCustomerServiceEvent = MutableLiveData<Unit>()

    /**
     * Missing keys do not throw: ints and doubles become 0, booleans false and strings null. The
     * catch covers conversion failures, such as a digit run too long for toInt, and in that case
     * it leaves detail unchanged.
     */
    fun parseDetail(json: String) {
        try {
            val type = extractInt(json, "type")
            val productName = extractString(json, "productName")
            val comboName = extractString(json, "comboName")
            val orderCode = extractString(json, "orderCode")
            val createtime = extractString(json, "createtime")
            val returnMoney = extractDouble(json, "returnMoney")
            val returnStatus = extractInt(json, "returnStatus")
            val returnOrderCode = extractString(json, "returnOrderCode")
            val clearSetmeal = extractBoolean(json, "clearSetmeal")

            detail.value = RefundDetail(
                type, productName, comboName, orderCode, createtime,
                returnMoney, returnStatus, returnOrderCode, clearSetmeal
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun cancelRefund() {
        // Without a parsed detail and a returnOrderCode, the call silently does nothing.
        val currentDetail = detail.value ?: return
        val returnOrderCode = currentDetail.returnOrderCode ?: return
        // A request of either kind already in flight blocks this one; the flag is set as the
        // coroutine starts.
        if (cancelLoading.value == true || confirmLoading.value == true) {
            return
        }
        viewModelScope.launch {
            try {
                cancelLoading.value = true
                val resp = Api.cancelRefund(returnOrderCode)
                // Success needs both status 0 and data 1. The new status is applied to the
                // snapshot taken before launch, so the screen updates without fetching again.
                if (resp.status == 0 && resp.data == 1) {
                    detail.value = currentDetail.copy(returnStatus = 11)
                    operationResult.value = Pair(true, "取消成功")
                } else {
                    operationResult.value = Pair(false, "取消失败")
                }
            } catch (e: Exception) {
                operationResult.value = Pair(false, e.message ?: "网络请求失败")
            } finally {
                // The flag is cleared on every path, including exceptions, so later taps are not
                // blocked.
                cancelLoading.value = false
            }
        }
    }

    fun confirmRefund(context: Context) {
        val currentDetail = detail.value ?: return
        // Status 5 skips both the API call and the loading check and only emits the navigation
        // event.
        if (currentDetail.returnStatus == 5) {
            goToCustomerServiceEvent.value = Unit
            return
        }
        val returnOrderCode = currentDetail.returnOrderCode ?: return
        if (cancelLoading.value == true || confirmLoading.value == true) {
            return
        }
        viewModelScope.launch {
            try {
                confirmLoading.value = true
                val resp = Api.confirmRefund(returnOrderCode)
                // On success only detail changes; unlike cancel, no success message is posted.
                if (resp.status == 0) {
                    detail.value = currentDetail.copy(returnStatus = 6)
                } else {
                    operationResult.value = Pair(false, resp.msg ?: "确认失败")
                }
            } catch (e: Exception) {
                operationResult.value = Pair(false, e.message ?: "网络请求失败")
            } finally {
                confirmLoading.value = false
            }
        }
    }

    /**
     * The digits must follow the colon directly, and the first match anywhere in the text wins,
     * nested objects included. A space or a minus sign after the colon yields 0.
     */
    private fun extractInt(json: String, key: String): Int {
        val regex = """"$key":(\d+)""".toRegex()
        return regex.find(json)?.groupValues?.get(1)?.toInt() ?: 0
    }

    private fun extractDouble(json: String, key: String): Double {
        val regex = """"$key":([\d.]+)""".toRegex()
        return regex.find(json)?.groupValues?.get(1)?.toDouble() ?: 0.0
    }

    private fun extractString(json: String, key: String): String? {
        // An empty value does not match and gives null; the capture stops at the first quote
        // character.
        val regex = """"$key":"([^"]+)"""".toRegex()
        return regex.find(json)?.groupValues?.get(1)
    }

    private fun extractBoolean(json: String, key: String): Boolean {
        // A JSON null or an absent key yields false.
        val regex = """"$key":(true|false)""".toRegex()
        return regex.find(json)?.groupValues?.get(1)?.toBoolean() ?: false
    }
}
