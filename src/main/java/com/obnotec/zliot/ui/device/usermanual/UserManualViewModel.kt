/*
 * Fetches the user-manual list in a coroutine, trims it to the items this device may show, and
 * publishes the result through manualList and hasData while toggling the base class's
 * loadingState. reportHit sends click reports separately and shares no state with loading.
 */
package com.obnotec.zliot.ui.device.usermanual

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.network.UserManualItem
import kotlinx.coroutines.launch

class UserManualViewModel : BaseViewModel() {
    
    private val _manualList = MutableLiveData<List<UserManualItem>>()
    val manualList: MutableLiveData<List<UserManualItem>> = _manualList
    
    /**
     * Starts false and becomes true only when a successful response yields a non-empty trimmed
     * list.
     */
    private val _hasData = MutableLiveData<Boolean>(false)
    val hasData: MutableLiveData<Boolean> = _hasData
    
    // 当前版本展示的使用指南 code 列表
    private val currentVersionCodes = listOf(
        "bind", "realname", "buy", "wifi_setting",
        "swtich", "view"
    )
    
    /**
     * 加载使用指南列表
     */
    fun loadManualList() {
        viewModelScope.launch {
            loadingState.value = true
            
            try {
                // 使用 Kotlin 协程方式调用挂起函数
                val response = Api.userManualHome()
                
                // 处理响应：status == 0 表示成功
                if (response.status == 0) {
                    val data = response.data
                    if (data != null) {
                        // 仅保留当前版本需要展示的使用指南项
                        val filteredList = data.filter { it.code in currentVersionCodes }.toMutableList()
                        
                        // ==== 业务裁剪逻辑 ====
                        // Trimming runs for every user: self-device-only and unsupported switch-SIM
                        // items are hidden unless the current device is this phone's own and supports them.
                        // 非本机设备不显示仅限本机展示的项（needSelfDeviceShow == 1）
                        filteredList.removeAll {
                            // The self-device check is queried again for each item inside the
                            // predicate.
                            val isSelfDevice = DeviceInfoManager.isSelfDevice()
                            it.needSelfDeviceShow == 1 && !isSelfDevice
                        }
                        
                        // 切换 Sim：不支持的设备不显示
                        if (filteredList.any { it.code == "swtich" } && !DeviceInfoManager.supportsSwitchSim()) {
                            filteredList.removeAll { it.code == "swtich" }
                        }
                        
                        // 更新数据
                        _manualList.value = filteredList.toList()
                        _hasData.value = filteredList.isNotEmpty()
                    } else {
                        // 数据为空
                        _hasData.value = false
                    }
                } else {
                    // 请求失败
                    _hasData.value = false
                }
            } catch (e: Exception) {
                // Falls back to fixed text when the exception has no message.
                errorMessage.value = e.message ?: "获取使用指南失败"
                _hasData.value = false
            } finally {
                // Runs after both success and failure, so the loading indicator is cleared either
                // way.
                loadingState.value = false
            }
        }
    }
    
    /**
     * 点击上报
     */
    fun reportHit(id: String, type: Int) {
        viewModelScope.launch {
            try {
                // Any exception from the report is swallowed, so a failed report leaves UI state
                // unchanged.
                Api.userManualHit(id, type)
            } catch (e: Exception) {
                // 忽略异常
            }
        }
    }
}
