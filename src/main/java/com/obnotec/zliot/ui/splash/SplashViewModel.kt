/*
 * Loads the splash-screen adverts and checks once whether the stored login is still valid,
 * publishing both through LiveData. The advert path calls the API, keeps the active records,
 * caches them as JSON and then posts the list. The token path moves tokenPrefetchState from Idle
 * to Loading to Done. Callers that ask while the check is running are queued in
 * tokenValidityCallbacks and all get the one result.
 */
package com.obnotec.zliot.ui.splash

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.SplashAdvertModel
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import com.google.gson.Gson
import kotlinx.coroutines.launch

/**
 * 启动页 ViewModel
 * 管理启动页广告数据和 Token 预拉取状态
 */
class SplashViewModel : ViewModel() {

    companion object {
        private const val TAG = "SplashViewModel"
    }

    /** 广告列表 LiveData */
    val advertList = MutableLiveData<List<SplashAdvertModel>>()

    /** Token 预拉取状态 */
    val tokenPrefetchState = MutableLiveData<TokenPrefetchState>(TokenPrefetchState.Idle)

    /** 等待 Token 校验回调列表 */
    private val tokenValidityCallbacks = mutableListOf<(Boolean) -> Unit>()

    /**
     * 拉取启动页广告列表
     */
    fun loadAdvertList() {
        viewModelScope.launch {
            try {
                val params = mapOf(
                    "needMember" to 1,
                    "pageNum" to 1,
                    "pageSize" to 100,
                    "showPlace" to 4,
                    "deviceImei" to (DeviceInfoManager.getCurrentDevice()?.imei ?: "")
                )
                val response = Api.pageAdvert(params)
                // A status of 0 is taken as success; any other status publishes an empty list.
                if (response.status == 0) {
                    val allRecords = response.data?.records
                    val targetList = if (!allRecords.isNullOrEmpty()) {
                        // Only status 1 records are kept, in reverse order, so [A(1), B(0), C(1)]
                        // becomes [C, A].
                        allRecords.filter { it.status == 1 }.reversed()
                    } else {
                        emptyList()
                    }
                    // 保存广告列表到缓存
                    persistSwiperListCache(targetList)
                    advertList.value = targetList
                } else {
                    advertList.value = emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On a failure observers still get an empty list, and the previous cache stays as
                // it was.
                advertList.value = emptyList()
            }
        }
    }

    /**
     * 持久化广告列表缓存
     */
    private fun persistSwiperListCache(list: List<SplashAdvertModel>) {
        try {
            AppStorageManager.swiperList = Gson().toJson(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 预拉取 Token 有效性
     */
    fun prefetchTokenValidity() {
        // The check only starts from Idle, so repeated calls never start a second request.
        if (tokenPrefetchState.value is TokenPrefetchState.Loading ||
            tokenPrefetchState.value is TokenPrefetchState.Done) return
        startTokenValidityCheck()
    }

    /**
     * 获取 Token 有效性
     * @param callback 回调函数 (isValid: Boolean)
     */
    fun checkTokenValidity(callback: (Boolean) -> Unit) {
        when (val state = tokenPrefetchState.value) {
            is TokenPrefetchState.Done -> {
                callback(state.isValid)
                return
            }
            is TokenPrefetchState.Loading -> {
                // The callback joins the check already running and is called when it finishes.
                tokenValidityCallbacks.add(callback)
                return
            }
            else -> {
                tokenValidityCallbacks.add(callback)
                startTokenValidityCheck()
            }
        }
    }

    /**
     * 开始 Token 有效性校验
     */
    private fun startTokenValidityCheck() {
        // Loading is set on the caller's thread before the coroutine starts, so a call that comes
        // right after sees Loading and queues.
        tokenPrefetchState.value = TokenPrefetchState.Loading
        val startElapsed = SystemClock.elapsedRealtime()
        LogUtils.d(
            TAG, "Token预拉取开始 elapsed=$startElapsed"
        )
        viewModelScope.launch {
            val isValid = fetchTokenValidity()
            val costMs = SystemClock.elapsedRealtime() - startElapsed
            // Done is set before the queued callbacks run, so a callback that checks again is
            // answered at once.
            tokenPrefetchState.value = TokenPrefetchState.Done(isValid)
            LogUtils.d(
                TAG, "Token预拉取完成 isValid=$isValid costMs=$costMs"
            )
            // 通知所有等待的回调
            val callbacks = tokenValidityCallbacks.toList()
            tokenValidityCallbacks.clear()
            callbacks.forEach { it(isValid) }
        }
    }

    /**
     * 获取 Token 有效性校验结果
     */
    private suspend fun fetchTokenValidity(): Boolean {
        return try {
            val userId = TokenManager.userId
            // With no user id, the token counts as invalid and no request is made.
            if (userId.isNullOrEmpty()) return false
            Api.getUserInfo(userId).status == 0
        } catch (e: Exception) {
            e.printStackTrace()
            // An exception ends in Done(false), and that result is kept for later callers with no
            // retry.
            false
        }
    }
}
