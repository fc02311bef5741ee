/*
 * Holds the signed-in user's editable profile as one LiveData per field and keeps the cached user
 * JSON in TokenManager in step with the server. Reading goes through refreshUserInfoFromCache,
 * which merges the userInfo cache over userData, turns the result into a UserData and publishes it
 * on userInfo. Each update* method, and a finished avatar upload, first sets the matching LiveData
 * and then calls doUpdateUser. On status 0, doUpdateUser writes every field's LiveData back into
 * both caches, posts a profile-updated event on EventBus, rereads the cache and emits a one-shot
 * UserUpdateUiEvent.
 */
package com.obnotec.zliot.ui.mycenter.settings

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.SendUserInfoRewardRequest
import com.obnotec.zliot.data.model.UpdateUserRequest
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.OssUploadUtil
import com.obnotec.zliot.utils.media.MediaUploadPreparer
import com.google.gson.Gson
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 编辑资料页：各个账号字段单独 LiveData，头像上传成功后即时调用 doUpdateUser；
 * 资料展示由 [refreshUserInfoFromCache] 从本地缓存加载。
 */
class UserInfoSettingsViewModel : BaseViewModel() {

    /**
     * Used only to turn the merged cache JSON into a UserData.
     */
    private val gson = Gson()

    /** userData 与 userInfo 缓存合并后的快照 */
    private val _userInfo = MutableLiveData<UserData?>()
    val userInfo: LiveData<UserData?> = _userInfo

    /**
     * After a successful update, updateLocalUserData copies any non-null value held here into the
     * cache, whether or not that field was part of the request.
     */
    val avatarUrl = MutableLiveData<String>()
    val nickname = MutableLiveData<String>()
    val gender = MutableLiveData<String>()
    val birthday = MutableLiveData<String>()
    val provinceCode = MutableLiveData<String>()
    val province = MutableLiveData<String>()
    val industry = MutableLiveData<String>()
    val monthlyIncome = MutableLiveData<String>()
    val place = MutableLiveData<String>()
    val direction = MutableLiveData<String>()
    val hobbies = MutableLiveData<String>()

    /**
     * A one-shot result for the screen; it stays set until consumeUpdateUiEvent clears it.
     */
    private val _updateUiEvent = MutableLiveData<UserUpdateUiEvent?>()
    val updateUiEvent: LiveData<UserUpdateUiEvent?> = _updateUiEvent

    /**
     * Resetting to null stops an observer that subscribes again from showing the same toast or
     * reward twice.
     */
    fun consumeUpdateUiEvent() {
        _updateUiEvent.value = null
    }

    /** 从缓存重新合并 userData 与 userInfo，刷新 [userInfo] */
    fun refreshUserInfoFromCache() {
        // postValue is used rather than value, so this may run from any thread; observers receive
        // null when the cache cannot be parsed into a UserData.
        val merged = loadMergedUserFromCache()
        _userInfo.postValue(merged?.let { normalizeProfileFields(it) })
    }

    /**
     * userInfo 中非空的若干键覆盖 userData。
     * 仅做缓存读取，不做网络请求。
     */
    private fun loadMergedUserFromCache(): UserData? {
        // A missing or malformed userData string starts the merge from an empty object instead of
        // failing.
        val baseJson = try {
            JSONObject(TokenManager.userData ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
        val infoJson = TokenManager.userInfo
        if (!infoJson.isNullOrBlank()) {
            try {
                val j = JSONObject(infoJson)
                // Only the keys in MERGE_CACHE_KEYS are copied, and JSON null values are skipped
                // just like absent ones.
                MERGE_CACHE_KEYS.forEach { key ->
                    if (j.has(key) && !j.isNull(key)) {
                        val v = j.get(key)
                        // Blank strings do not override: with userData nick "A" and userInfo nick
                        // "", nick stays "A", while a userInfo icon "y" replaces userData's icon.
                        if (v is String && v.isBlank()) {
                            // skip blank overrides
                        } else {
                            baseJson.put(key, v)
                        }
                    }
                }
            } catch (e: Exception) {
                // 解析失败时仅使用 userData
            }
        }
        // Any Gson failure yields null instead of an exception.
        return runCatching { gson.fromJson(baseJson.toString(), UserData::class.java) }
            .getOrNull()
    }

    /**
     * direction 为空而 purpose 有值时，将 purpose 写入 [UserData.direction]。
     */
    private fun normalizeProfileFields(user: UserData): UserData {
        // A copy is made only when the resolved text differs. For example, a blank direction with
        // purpose "study" gives direction "study"; when both are blank the result is null and the
        // same object is returned.
        val resolved = resolveDirectionForDisplay(user)
        return if (resolved != null && resolved != user.direction) {
            user.copy(direction = resolved)
        } else {
            user
        }
    }

    /**
     * A null URL is stored as an empty string, which updateLocalUserData then leaves out of the
     * cache.
     */
    fun setAvatar(url: String?) {
        avatarUrl.value = url ?: ""
    }

    /**
     * The set* methods only change local state; the matching update* methods also send the change
     * to the server.
     */
    fun setNickname(nick: String) {
        nickname.value = nick
    }

    fun setGender(gender: String) {
        this.gender.value = gender
    }

    fun setBirthday(birthday: String) {
        this.birthday.value = birthday
    }

    fun setCity(code: String, name: String) {
        provinceCode.value = code
        province.value = name
    }

    fun setIndustry(industry: String) {
        this.industry.value = industry
    }

    fun setMonthlyIncome(income: String) {
        monthlyIncome.value = income
    }

    fun setPlace(place: String) {
        this.place.value = place
    }

    fun setDirection(direction: String) {
        this.direction.value = direction
    }

    fun setHobbies(hobbies: String) {
        this.hobbies.value = hobbies
    }

    /**
     * 处理并上传头像到 OSS，成功后更新 [avatarUrl] 并通过 doUpdateUser 提交到服务端。
     */
    fun uploadAvatar(context: Context, fileUri: Uri) {
        viewModelScope.launch {
            loadingState.value = true
            // Loading is switched on before the image is prepared, and a preparation failure ends
            // the coroutine here without any upload.
            val prepared = MediaUploadPreparer.prepareImageForUpload(context, fileUri)
            if (prepared.isFailure) {
                loadingState.value = false
                errorMessage.value = prepared.exceptionOrNull()?.message ?: "图片处理失败"
                return@launch
            }
            val upload = prepared.getOrThrow()
            try {
                val uploadResult = OssUploadUtil.uploadFile(context, upload.uri, "app/user/image")
                // On success loading is left on; doUpdateUser turns it off in its finally block or
                // in its early return.
                uploadResult.onSuccess { ossUrl ->
                    avatarUrl.value = ossUrl
                    doUpdateUser(icon = ossUrl)
                }
                uploadResult.onFailure {
                    loadingState.value = false
                    errorMessage.value = "上传头像失败: ${it.message}"
                }
            } catch (e: Exception) {
                loadingState.value = false
                errorMessage.value = "上传头像失败: ${e.message}"
            } finally {
                // Runs after upload success, failure or exception, so the prepared file is
                // released on every path; doUpdateUser launches its own coroutine and is not
                // awaited.
                upload.cleanup()
            }
        }
    }

    fun updateNickname(nick: String) {
        nickname.value = nick
        doUpdateUser(nick = nick)
    }

    fun updateGender(gender: String) {
        this.gender.value = gender
        doUpdateUser(gender = gender)
    }

    fun updateBirthday(birthday: String) {
        this.birthday.value = birthday
        doUpdateUser(birthday = birthday)
    }

    fun updateCity(code: String, name: String) {
        provinceCode.value = code
        province.value = name
        doUpdateUser(provinceCode = code, province = name)
    }

    fun updateIndustry(industry: String) {
        this.industry.value = industry
        doUpdateUser(industry = industry)
    }

    fun updateMonthlyIncome(income: String) {
        monthlyIncome.value = income
        doUpdateUser(monthlyIncome = income)
    }

    /**
     * 更新用户信息。仅传入要更新的字段，其余为 null；icon 为空时沿用当前的 avatarUrl。
     */
    private fun doUpdateUser(
        icon: String? = null,
        nick: String? = null,
        gender: String? = null,
        birthday: String? = null,
        provinceCode: String? = null,
        province: String? = null,
        industry: String? = null,
        monthlyIncome: String? = null,
    ) {
        val userId = TokenManager.userId
        // The cached user id is required, and it is sent as the request id. Without it, no
        // request is made.
        if (userId.isNullOrEmpty()) {
            // Loading is reset here because uploadAvatar may already have switched it on.
            loadingState.value = false
            errorMessage.value = "用户信息异常"
            return
        }

        viewModelScope.launch {
            loadingState.value = true
            try {
                // Only the changed field is non-null, except icon, which falls back to the current
                // avatarUrl so every request carries the avatar; isComplete is always 2.
                val updateData = UpdateUserRequest(
                    id = userId,
                    icon = icon ?: avatarUrl.value,
                    nick = nick,
                    gender = gender,
                    birthday = birthday,
                    provinceCode = provinceCode,
                    province = province,
                    industry = industry,
                    monthlyIncome = monthlyIncome,
                    isComplete = 2
                )

                val response = Api.updateUserWithReward(updateData)
                // Only status 0 counts as success; any other status shows msg or a default text
                // and leaves the caches untouched.
                if (response.status == 0) {
                    // The cache is written before the event is posted and before
                    // refreshUserInfoFromCache runs, so both see the new values.
                    updateLocalUserData()
                    EventBus.getDefault().post(MyEvent(EventTag.EVENT_USER_PROFILE_UPDATED))
                    refreshUserInfoFromCache()

                    val body = response.data
                    // A popup flag of true shows the reward with body.images and then asks the
                    // server to send the reward; null data or a false popup gives the success
                    // toast instead.
                    if (body?.popup == true) {
                        _updateUiEvent.value = UserUpdateUiEvent(
                            showReward = true,
                            rewardImage = body.images
                        )
                        // Errors from the reward call are caught here so they do not reach the
                        // outer catch and replace the success result with a network error.
                        try {
                            Api.sendUserInfoReward(
                                SendUserInfoRewardRequest(utype = 1, token = null)
                            )
                        } catch (e: Exception) {
                            // 奖励发放失败不影响资料更新结果
                        }
                    } else {
                        _updateUiEvent.value = UserUpdateUiEvent(
                            toastMessage = "用户信息更新成功"
                        )
                    }
                } else {
                    errorMessage.value = response.msg ?: "更新失败"
                }
            } catch (e: Exception) {
                // Any exception from the update request gives this generic message, and finally
                // still clears loading.
                errorMessage.value = "网络错误，请稍后重试"
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * 将当前各字段写入缓存的用户 JSON（保留其它已有字段），并同步到 userData 与 userInfo。
     */
    private fun updateLocalUserData() {
        // userData is preferred as the base, falling back to userInfo and then to an empty object;
        // fields not written below are kept.
        val userJson = TokenManager.userData ?: TokenManager.userInfo ?: "{}"
        try {
            val jsonObject = JSONObject(userJson)
            // Unlike the other fields, a blank avatar is not written, so an empty avatarUrl keeps
            // the cached icon.
            avatarUrl.value?.takeIf { it.isNotBlank() }?.let { jsonObject.put("icon", it) }
            nickname.value?.let { jsonObject.put("nick", it) }
            gender.value?.let { jsonObject.put("gender", it) }
            birthday.value?.let { jsonObject.put("birthday", it) }
            provinceCode.value?.let { jsonObject.put("provinceCode", it) }
            province.value?.let { jsonObject.put("province", it) }
            industry.value?.let { jsonObject.put("industry", it) }
            monthlyIncome.value?.let { jsonObject.put("monthlyIncome", it) }
            place.value?.let { jsonObject.put("place", it) }
            direction.value?.let { jsonObject.put("direction", it) }
            hobbies.value?.let { jsonObject.put("hobbies", it) }
            // The same string goes into both caches, so a later merge finds no differing
            // overrides.
            val s = jsonObject.toString()
            TokenManager.userData = s
            TokenManager.userInfo = s
        } catch (e: Exception) {
            // Malformed cached JSON is only logged; the server update still counts as successful
            // and the success event and toast still follow.
            e.printStackTrace()
        }
    }

    /**
     * MERGE_CACHE_KEYS limits which userInfo values may replace userData values during the merge,
     * and it includes id and token.
     */
    companion object {
        /**
         * userInfo 中可覆盖 userData 的键。
         */
        private val MERGE_CACHE_KEYS = arrayOf(
            "id", "icon", "nick", "gender", "birthday", "province", "provinceCode",
            "industry", "monthlyIncome", "place", "direction", "purpose", "hobbies",
            "token", "loginOpenid", "hasPassword", "hasCollect"
        )

        /** 优先取 direction，为空时回退到 purpose */
        fun resolveDirectionForDisplay(userData: UserData): String? =
            userData.direction?.takeIf { it.isNotBlank() }
                ?: userData.purpose?.takeIf { it.isNotBlank() }
    }

    /**
     * Fixed option lists exposed to the screen, held as plain display strings.
     */
    val industryList = listOf(
        "学生", "程序员", "销售", "外卖员", "快递员", "家政", "医生",
        "教师", "餐饮", "建筑", "金融", "货运", "科研", "农业", "制造",
        "个体户", "自由职业", "其他"
    )

    val monthlyIncomeList = listOf(
        "3千以下", "3千~8千", "8千~1.2万", "1.2万~1.8万",
        "1.8万~2.3万", "2.3万~3万", "3万以上", "不方便透露"
    )
}
