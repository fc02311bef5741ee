/*
 * Holds the state of a screen where the user picks up to three purposes and saves them.
 * loadPurposeList fills purposeList from the API, while togglePurpose, setSelectedPurposes and
 * removePurpose edit selectedPurposes in memory only. updateUserPurpose sends a given list joined
 * by commas. On success it writes that list into the user JSON cached by TokenManager, then
 * signals either rewardData or updateSuccess. Both network methods share loading and errorMessage,
 * and each clears loading in a finally block.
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
 * 设置用户用途 ViewModel
 */
class SetUserPurposeViewModel : BaseViewModel() {

    // 用途列表
    val purposeList = MutableLiveData<List<String>>()
    
    // 当前选中的用途列表
    val selectedPurposes = MutableLiveData<List<String>>(emptyList())
    
    // 加载状态
    val loading = MutableLiveData<Boolean>()

    // 更新结果
    val updateSuccess = MutableLiveData<Boolean>()
    
    // 奖励弹窗数据
    val rewardData = MutableLiveData<RewardData>()

    // 最大选择数量
    private val maxSelection = 3

    /**
     * Only built in updateUserPurpose, where popup is always true; images comes straight from the
     * update response and may be null.
     */
    data class RewardData(
        val popup: Boolean,
        val images: String?
    )

    /**
     * 加载用途列表
     */
    fun loadPurposeList() {
        viewModelScope.launch {
            try {
                loading.value = true
                
                // 调用API获取用途列表
                try {
                    val response = Api.getUserPurpose()
                    // Status 0 counts as success; a null data list becomes an empty purpose list
                    // rather than leaving the old value.
                    if (response.status == 0) {
                        val purposes = response.data?.map { it.name } ?: emptyList()
                        purposeList.value = purposes
                    } else {
                        errorMessage.value = response.msg ?: "加载用途列表失败"
                        purposeList.value = emptyList()
                    }
                } catch (e: Exception) {
                    // On failure purposeList is still set to empty, so observers always get a
                    // value after loading.
                    errorMessage.value = "加载用途列表失败"
                    purposeList.value = emptyList()
                }
            } finally {
                // Runs on success, error and coroutine cancellation alike, so the loading flag
                // cannot stay stuck at true.
                loading.value = false
            }
        }
    }

    /**
     * 切换用途选择状态
     */
    fun togglePurpose(purpose: String) {
        val currentSelected = selectedPurposes.value ?: emptyList()
        // A present item is removed; an absent one is added only below the limit. With [A,B,C],
        // toggling D leaves the list unchanged and toggling B gives [A,C].
        val newSelected = if (currentSelected.contains(purpose)) {
            currentSelected.filter { it != purpose }
        } else {
            if (currentSelected.size < maxSelection) {
                currentSelected + purpose
            } else {
                currentSelected
            }
        }
        selectedPurposes.value = newSelected
    }

    /**
     * 回填选中项（替换旧选中，去重并限制数量）
     */
    fun setSelectedPurposes(purposes: List<String>) {
        // Trimming comes before distinct, and distinct before take, so padded duplicates and
        // blanks use no slots: [" A","A","","B","C","D"] gives [A,B,C].
        val normalized = purposes
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .take(maxSelection)
        selectedPurposes.value = normalized
    }

    /**
     * 移除已选中的用途
     */
    fun removePurpose(purpose: String) {
        val currentSelected = selectedPurposes.value ?: emptyList()
        // Removes every equal entry and does nothing if the purpose is absent.
        selectedPurposes.value = currentSelected.filter { it != purpose }
    }

    /**
     * 更新用户用途信息
     */
    fun updateUserPurpose(
        userId: String,
        purposes: List<String>,
        source: Int? = null
    ) {
        viewModelScope.launch {
            try {
                loading.value = true

                try {
                    val purposeString = purposes.joinToString(",")
                    val request = UpdateUserRequest(
                        id = userId,
                        direction = purposeString,
                        source = source
                    )
                    val response = Api.updateUserWithReward(request)
                    if (response.status == 0) {
                        // The local cache is updated only when the server reports status 0, and
                        // before the reward branch.
                        updateUserInfoDirection(purposes.joinToString(","))
                        val updateResponse = response.data
                        // Observers get exactly one signal: the reward path never sets
                        // updateSuccess.
                        if (updateResponse?.popup == true) {
                            rewardData.value = RewardData(
                                popup = true,
                                images = updateResponse.images
                            )
                            // 上报用户资料奖励
                            try {
                                // A failed report is swallowed, so it cannot replace the reward
                                // popup with the network error message.
                                val markRequest = SendUserInfoRewardRequest()
                                Api.sendUserInfoReward(markRequest)
                            } catch (_: Exception) { }
                        } else {
                            updateSuccess.value = true
                        }
                    } else {
                        errorMessage.value = response.msg ?: "更新失败"
                    }
                } catch (e: Exception) {
                    errorMessage.value = "网络错误，请稍后重试"
                }
            } finally {
                loading.value = false
            }
        }
    }

    private fun updateUserInfoDirection(direction: String) {
        try {
            // Prefers userData and falls back to userInfo; if both are null nothing is written.
            // Malformed JSON is ignored by the catch.
            val currentUserData = TokenManager.userData ?: TokenManager.userInfo ?: return
            val userObj = JSONObject(currentUserData)
            userObj.put("direction", direction)
            val updatedUserData = userObj.toString()
            // The same JSON is written to both fields, so they agree afterwards even if only one
            // held data before.
            TokenManager.userData = updatedUserData
            TokenManager.userInfo = updatedUserData
        } catch (_: Exception) { }
    }
}
