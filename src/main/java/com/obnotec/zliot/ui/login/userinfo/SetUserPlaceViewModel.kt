/*
 * Manages the place-selection step of the user-info flow. It loads place names from
 * Api.getUserPlace into placeList, keeps the chosen names in selectedPlaces and saves them through
 * Api.updateUserWithReward as one comma-joined string. On a successful save it writes the new
 * place into TokenManager's cached user JSON and posts a PlaceSaveComplete event. The observer
 * clears that event with consumePlaceSaveComplete so it is not handled twice. Each request sets
 * loading to true and resets it in finally, and failures are reported through errorMessage.
 */
package com.obnotec.zliot.ui.login.userinfo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.UpdateUserRequest
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch
import org.json.JSONObject

class SetUserPlaceViewModel : BaseViewModel() {
    private val _placeList = MutableLiveData<List<String>>()
    val placeList: MutableLiveData<List<String>> get() = _placeList

    private val _selectedPlaces = MutableLiveData<List<String>>(emptyList())
    val selectedPlaces: MutableLiveData<List<String>> get() = _selectedPlaces

    private val _loading = MutableLiveData<Boolean>()
    val loading: MutableLiveData<Boolean> get() = _loading

    /**
     * Null means no save result is waiting to be handled.
     */
    private val _placeSaveComplete = MutableLiveData<PlaceSaveComplete?>()
    val placeSaveComplete: MutableLiveData<PlaceSaveComplete?> get() = _placeSaveComplete

    data class PlaceSaveComplete(
        val popup: Boolean,
        val images: String?
    )

    fun consumePlaceSaveComplete() {
        _placeSaveComplete.value = null
    }

    /**
     * Upper bound used by togglePlace and setSelectedPlaces only.
     */
    private val maxSelection = 3

    fun loadPlaceList() {
        viewModelScope.launch {
            _loading.value = true
            try {
                val response = Api.getUserPlace()
                // A status of 0 with null data also takes the else branch, which shows msg or the
                // default text.
                if (response.status == 0 && response.data != null) {
                    val places = response.data?.map { it.name } ?: emptyList()
                    _placeList.value = places
                } else {
                    errorMessage.value = response.msg ?: "加载场所列表失败"
                }
            } catch (e: Exception) {
                errorMessage.value = "加载场所列表失败"
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * Toggling removes a selected place and adds an unselected one only while fewer than three are
     * chosen. For example, with A, B and C selected, toggling D changes nothing and toggling B
     * leaves A and C.
     */
    fun togglePlace(place: String) {
        val current = _selectedPlaces.value ?: emptyList()
        val newList = if (current.contains(place)) {
            current.filter { it != place }
        } else {
            if (current.size < maxSelection) {
                current + place
            } else {
                current
            }
        }
        _selectedPlaces.value = newList
    }

    /** 去除首尾空白、空项和重复项后，最多保留 maxSelection 个 */
    fun setSelectedPlaces(places: List<String>) {
        _selectedPlaces.value = places
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .take(maxSelection)
    }

    /**
     * Applies no trimming, de-duplication or cap, unlike setSelectedPlaces.
     */
    fun replaceSelectedFromUserInfo(places: List<String>) {
        _selectedPlaces.value = places
    }

    /**
     * Skips only empty input and may exceed maxSelection or add a duplicate.
     */
    fun appendPlaceFromOtherDialog(value: String) {
        if (value.isEmpty()) return
        val current = _selectedPlaces.value ?: emptyList()
        _selectedPlaces.value = current + value
    }

    fun removePlace(place: String) {
        val current = _selectedPlaces.value ?: emptyList()
        _selectedPlaces.value = current.filter { it != place }
    }

    fun updateUserPlace(userId: String, places: List<String>, source: Int? = null) {
        viewModelScope.launch {
            _loading.value = true
            try {
                // For example, A and B become "A,B", and an empty list becomes an empty string.
                val placeString = places.joinToString(",")
                val request = UpdateUserRequest(
                    id = userId,
                    place = placeString,
                    source = source
                )
                val response = Api.updateUserWithReward(request)

                if (response.status == 0) {
                    updateUserInfoPlace(places.joinToString(","))
                    val data = response.data
                    // With null data this gives popup false and images null.
                    _placeSaveComplete.value = PlaceSaveComplete(
                        popup = data?.popup == true,
                        images = data?.images
                    )
                } else {
                    errorMessage.value = response.msg ?: "更新失败"
                }
            } catch (e: Exception) {
                errorMessage.value = "网络错误，请稍后重试"
            } finally {
                _loading.value = false
            }
        }
    }

    private fun updateUserInfoPlace(place: String) {
        try {
            // Uses userData first and falls back to userInfo. If both are null, the method returns
            // and nothing is cached.
            val userInfoStr = TokenManager.userData ?: TokenManager.userInfo ?: return
            val json = JSONObject(userInfoStr)
            json.put("place", place)
            val newInfo = json.toString()
            // Writes the same JSON to both fields so they agree after the update.
            TokenManager.userData = newInfo
            TokenManager.userInfo = newInfo
        } catch (e: Exception) {
            // 本地缓存的用户信息无法解析时忽略
        }
    }
}
