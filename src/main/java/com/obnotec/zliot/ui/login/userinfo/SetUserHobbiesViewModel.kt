/*
 * Holds the state for a hobby picker. It fetches the available hobbies, keeps up to three selected
 * ones in selectedHobbies, and sends a chosen list to the server. toggleHobby, setSelectedHobbies
 * and removeHobby each replace selectedHobbies with a new list. updateUserHobbies takes its list
 * as a parameter and does not read selectedHobbies. On success it writes the comma-joined string
 * into the cached user JSON in TokenManager, then posts either rewardData or updateSuccess, so
 * observers must handle both outcomes.
 */
package com.obnotec.zliot.ui.login.userinfo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.SendUserInfoRewardRequest
import com.obnotec.zliot.data.model.UpdateUserRequest
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 设置用户兴趣爱好 ViewModel
 */
class SetUserHobbiesViewModel : BaseViewModel() {

    // UI状态
    val hobbiesList = MutableLiveData<List<String>>()
    /**
     * Starts as an empty list rather than null, so the first toggle or remove has a list to work
     * from.
     */
    val selectedHobbies = MutableLiveData<List<String>>(emptyList())
    val loading = MutableLiveData<Boolean>()
    val updateSuccess = MutableLiveData<Boolean>()
    /**
     * Posted in place of updateSuccess when the server asks for a reward popup, so a successful
     * save sets only one of the two.
     */
    val rewardData = MutableLiveData<RewardData>()

    // 常量
    private val maxSelection = 3

    /**
     * 加载兴趣爱好列表
     */
    fun loadHobbiesList() {
        viewModelScope.launch {
            loading.value = true
            try {
                val response = Api.getUserHobbies()
                if (response.status == 0) {
                    // A null data field gives an empty list, and blank names are dropped so they
                    // never become options.
                    hobbiesList.value = response.data?.filter { it.isNotBlank() } ?: emptyList()
                } else {
                    errorMessage.value = response.msg ?: "加载兴趣爱好列表失败"
                    // An empty list is posted even on failure, so observers still get a value and
                    // can leave their waiting state.
                    hobbiesList.value = emptyList()
                }
            } catch (e: Exception) {
                errorMessage.value = "加载兴趣爱好列表失败"
                hobbiesList.value = emptyList()
            } finally {
                // Runs on success, on an error status and on an exception, so loading is always
                // cleared.
                loading.value = false
            }
        }
    }

    /**
     * 切换选择状态
     */
    fun toggleHobby(hobby: String) {
        val currentSelected = selectedHobbies.value ?: emptyList()

        // Example: with [a, b, c] selected, toggling b gives [a, c], but toggling d leaves [a, b,
        // c] unchanged and gives no error.
        val newSelected = if (currentSelected.contains(hobby)) {
            // 取消选择
            currentSelected.filter { it != hobby }
        } else {
            // 添加选择
            if (currentSelected.size < maxSelection) {
                currentSelected + hobby
            } else {
                currentSelected // 已达到最大选择数量
            }
        }

        selectedHobbies.value = newSelected
    }

    /**
     * 设置已选中的兴趣爱好
     */
    fun setSelectedHobbies(hobbies: List<String>) {
        // 过滤空字符串并限制最大数量
        val filteredHobbies = hobbies
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .take(maxSelection)
        
        // Example: ["  a", "a", "", "b", "c", "d"] becomes [a, b, c]. Only this path trims;
        // toggleHobby compares the raw strings.
        selectedHobbies.value = filteredHobbies
    }

    /**
     * 移除已选的兴趣爱好
     */
    fun removeHobby(hobby: String) {
        val currentSelected = selectedHobbies.value ?: emptyList()
        val newSelected = currentSelected.filter { it != hobby }
        // A hobby that is not selected leaves the contents as they are, but the list is still
        // posted again to observers.
        selectedHobbies.value = newSelected
    }

    /**
     * 更新用户兴趣爱好
     * @param userId 用户ID
     * @param hobbies 选中的兴趣爱好列表
     * @param source 来源
     */
    fun updateUserHobbies(userId: String, hobbies: List<String>, source: Int? = null) {
        viewModelScope.launch {
            loading.value = true
            try {
                // Example: [x, y] becomes "x,y". Commas inside a hobby name are not escaped.
                val hobbiesString = hobbies.joinToString(",")
                val request = UpdateUserRequest(
                    id = userId,
                    hobbies = hobbiesString,
                    source = source
                )

                val response = Api.updateUserWithReward(request)

                if (response.status == 0) {
                    // 先更新本地用户数据中的兴趣爱好
                    updateUserInfoHobbies(hobbiesString)
                    
                    // 检查是否有奖励
                    val updateData = response.data
                    // A missing data field or a null popup counts as no reward.
                    if (updateData?.popup == true) {
                        // 有奖励，发送奖励信息
                        rewardData.value = RewardData(true, updateData.images)
                        // 请求奖励API
                        try {
                            val rewardRequest = SendUserInfoRewardRequest()
                            // Runs after rewardData is posted. A failure here is ignored, and this
                            // branch never sets updateSuccess.
                            Api.sendUserInfoReward(rewardRequest)
                        } catch (e: Exception) {
                            // 奖励API调用失败不影响主流程
                        }
                    } else {
                        // 无奖励，直接更新成功
                        updateSuccess.value = true
                    }
                } else {
                    // Uses the server message when there is one, otherwise a generic failure text.
                    errorMessage.value = response.msg ?: "更新失败"
                }
            } catch (e: Exception) {
                // Catches failures from building the request or from the update call. Cache and
                // reward errors are already caught in their own blocks.
                errorMessage.value = "网络错误，请稍后重试"
            } finally {
                loading.value = false
            }
        }
    }

    /**
     * 更新本地用户数据中的兴趣爱好
     */
    private fun updateUserInfoHobbies(hobbies: String) {
        try {
            // userData is preferred over userInfo. Both are overwritten with the same JSON, so
            // they match afterwards.
            val userInfoJson = TokenManager.userData ?: TokenManager.userInfo
            if (userInfoJson != null) {
                // Invalid JSON throws here and is caught below, which leaves both cached values
                // unchanged.
                val jsonObj = JSONObject(userInfoJson)
                jsonObj.put("hobbies", hobbies)
                val updatedUserInfoJson = jsonObj.toString()
                // 更新用户数据（同时更新 userData 和 userInfo）
                TokenManager.userData = updatedUserInfoJson
                TokenManager.userInfo = updatedUserInfoJson
            }
        } catch (e: Exception) {
            // 如果更新失败，不影响主流程
        }
    }

    /**
     * As built in this class, popup is always true. images is passed through from the update
     * response as it is.
     */
    data class RewardData(
        val popup: Boolean,
        val images: String?
    )
}
