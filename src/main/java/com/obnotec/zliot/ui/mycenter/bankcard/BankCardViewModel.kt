/*
 * Loads the user's bank card through Api.bankCardInfo and publishes it as LiveData, along with a
 * loading flag and two one-shot events for navigation and the binding agreement. loadCardInfo is
 * the entry point. It serves debug mock data once loadMockCardInfo has switched that on; otherwise
 * it starts a request, or marks a single follow-up request if one is already running.
 * performLoadCardInfo and the reloadAfterCurrent flag share this state on the main thread. A
 * failed call leaves cardInfo as null, which is the no-card state.
 */
package com.obnotec.zliot.ui.mycenter.bankcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.BankCardInfo
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch

/**
 * 银行卡信息 ViewModel
 */
class BankCardViewModel : BaseViewModel() {

    private val _cardInfo = MutableLiveData<BankCardInfo?>()
    val cardInfo: LiveData<BankCardInfo?> = _cardInfo

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _navigateToDetail = MutableLiveData<Boolean>()
    val navigateToDetailEvent: LiveData<Boolean> = _navigateToDetail

    private val _showAgreement = MutableLiveData<Boolean>()
    val showAgreementEvent: LiveData<Boolean> = _showAgreement

    /** 是否使用模拟数据（仅 DEBUG 且调用 loadMockCardInfo 后为 true） */
    var useMockData = false
        private set

    /**
     * Set by calls that arrive during a load; several such calls still give only one extra load.
     */
    private var reloadAfterCurrent = false

    /**
     * 获取银行卡信息。
     * 网络请求成功（status == 0）：有 data 则展示绑卡状态，无 data 或调用失败则显示为空（无卡）状态。
     * 正在加载时不重复请求，而是在当前请求结束后再加载一次。
     * DEBUG 且已启用模拟数据后，直接使用内置 MOCK 数据（可重复触发），便于调试，无需网络。
     */
    fun loadCardInfo() {
        if (useMockData && BankCardDebugHelper.isDebugBuild()) {
            _cardInfo.value = BankCardDebugHelper.buildMockBankCardInfo()
            return
        }
        if (_isLoading.value == true) {
            reloadAfterCurrent = true
            return
        }
        performLoadCardInfo()
    }

    private fun performLoadCardInfo() {
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so this flag is set before another
            // loadCardInfo call can check it.
            _isLoading.value = true
            try {
                val response = Api.bankCardInfo(emptyMap())
                if (response.status == 0 && response.data != null) {
                    val card = parseCardInfo(response.data)
                    _cardInfo.value = card
                } else {
                    _cardInfo.value = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _cardInfo.value = null
            } finally {
                _isLoading.value = false
                // Example: a call made during a running load sets the flag, so here the flag is
                // cleared and exactly one new request starts.
                if (reloadAfterCurrent) {
                    reloadAfterCurrent = false
                    performLoadCardInfo()
                }
            }
        }
    }

    /**
     * 加载模拟绑卡数据（可重复触发，每次都会重置并返回模拟数据）
     * 仅 DEBUG 可用，用于 UI 调试
     */
    fun loadMockCardInfo() {
        if (!BankCardDebugHelper.isDebugBuild()) return
        useMockData = true
        BankCardDebugHelper.resetMockState()
        _cardInfo.value = BankCardDebugHelper.buildMockBankCardInfo()
    }

    /**
     * 解析接口返回的 data 为 BankCardInfo
     */
    @Suppress("UNCHECKED_CAST")
    private fun parseCardInfo(data: Any?): BankCardInfo? {
        if (data == null) return null
        return try {
            // Any data shape other than a map, and any exception while building the card, gives
            // null, which is shown as no card.
            when (data) {
                is Map<*, *> -> {
                    val map = data as Map<String, Any>
                    BankCardInfo.fromResponseMap(map)
                }
                else -> null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 触发跳转详情页事件
     */
    fun toDetail() {
        // Reset to false right after delivery, so an observer that subscribes again does not
        // receive true again.
        _navigateToDetail.value = true
        _navigateToDetail.value = false
    }

    /**
     * 添加银行卡：触发展示绑卡协议事件
     */
    fun toAddCard() {
        // Active observers see true and then false at once; an observer that starts later sees
        // only false.
        _showAgreement.value = true
        _showAgreement.value = false
    }
}
