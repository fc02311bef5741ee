/*
 * Loads a bank card's details and runs delete, cancel and renewal requests for a screen,
 * publishing results through LiveData. getBankCardInfo, deleteBankCard and cancelCard run inside
 * launchRequest, while continueRenewal and refreshBankCardInfo are suspend functions the caller
 * runs. continueRenewal reports failure by throwing. useMockData routes card loading and renewal
 * to BankCardDebugHelper.
 */
package com.obnotec.zliot.ui.mycenter.bankcard

import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.BankCardInfo
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

class BankCardDetailViewModel : BaseViewModel() {

    /**
     * Checked by getBankCardInfo, continueRenewal and refreshBankCardInfo, but not by
     * deleteBankCard or cancelCard.
     */
    private var useMockData = false

    private val _cardInfo = MutableLiveData<BankCardInfo>()
    val cardInfo: MutableLiveData<BankCardInfo> = _cardInfo

    /**
     * Holds a success flag and a message.
     */
    private val _operationResult = MutableLiveData<Pair<Boolean, String>>()
    val operationResult: MutableLiveData<Pair<Boolean, String>> = _operationResult

    // Mock data is only honoured in debug builds
    fun setUseMockData(enabled: Boolean) {
        useMockData = enabled && BankCardDebugHelper.isDebugBuild()
    }

    fun getBankCardInfo() {
        launchRequest {
            if (useMockData) {
                _cardInfo.value = BankCardDebugHelper.buildMockBankCardInfo()
                return@launchRequest
            }
            val resp = Api.bankCardInfo(emptyMap())
            val data = resp.data
            // Data that is not a map becomes null and is still passed to fromResponseMap.
            @Suppress("UNCHECKED_CAST")
            val map = data as? Map<String, Any>

            _cardInfo.value = BankCardInfo.fromResponseMap(map)
        }
    }

    fun deleteBankCard(id: String) {
        launchRequest {
            val resp = Api.deleteBankCard(mapOf("id" to id))
            val success = isRenewalOperationSuccess(resp)
            // The message is the success text even when success is false, so observers must check
            // the Boolean first.
            _operationResult.value = Pair(success, "删除成功")
        }
    }

    fun cancelCard(id: String) {
        launchRequest {
            val resp = Api.signCancel(mapOf("id" to id))
            val success = isRenewalOperationSuccess(resp)
            _operationResult.value = Pair(success, "解约成功")
        }
    }

    // Succeeds on status 0 unless the data is a number equal to 0
    private fun isRenewalOperationSuccess(response: BaseResponse<Any>): Boolean {
        if (response.status != 0) {
            return false
        }
        // Null or non-numeric data counts as success. A data value of 1 gives true, while 0 or 0.5
        // (toInt gives 0) gives false.
        val number = response.data as? Number ?: return true
        return number.toInt() != 0
    }

    fun clearOperationResult() {
        // Observers of operationResult must handle a null value.
        _operationResult.value = null
    }

    suspend fun continueRenewal(signId: String) {
        if (useMockData) {
            BankCardDebugHelper.mockContinueRenewal(signId)
            return
        }
        // Renewal returns an order number, which is then checked through the trade query. A
        // non-zero status, missing order number or failed query throws, using the server msg or a
        // fallback text.
        val renewalResponse = Api.continueRenewal(mapOf("signId" to signId))
        if (renewalResponse.status != 0) {
            throw IllegalStateException(renewalResponse.msg.ifBlank { "续费失败，请稍后重试" })
        }
        val orderNo = renewalResponse.data as? String
        if (orderNo.isNullOrEmpty()) {
            throw IllegalStateException(renewalResponse.msg.ifBlank { "续费失败，请稍后重试" })
        }
        val tradeResp = Api.queryTradeResult(orderNo, "LIANLIAN_QUICK_PAY")
        if (tradeResp.status != 0) {
            throw IllegalStateException(tradeResp.msg.ifBlank { "续费失败，请稍后重试" })
        }
    }

    suspend fun refreshBankCardInfo() {
        if (useMockData) {
            _cardInfo.value = BankCardDebugHelper.buildMockBankCardInfo()
            return
        }
        // Unlike getBankCardInfo, this runs without launchRequest, so request exceptions reach the
        // caller.
        val resp = Api.bankCardInfo(emptyMap())
        val data = resp.data
        @Suppress("UNCHECKED_CAST")
        val map = data as? Map<String, Any>
        _cardInfo.value = BankCardInfo.fromResponseMap(map)
    }
}
