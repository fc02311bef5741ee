/*
 * Holds the state of a user-profile setup screen in LiveData fields, filled by plain setters and
 * by pickers, and sends it to the server through Api. The industry and income pickers store both
 * the chosen text and its index, so reopening a picker starts at the last choice. uploadAvatar
 * prepares an image, uploads it with OssUploadUtil and stores the returned signed URL in
 * avatarUrl. updateUser sends every field with hasCollect = 1 and then merges the same values into
 * TokenManager.userData, while skipUserInfo sends only hasCollect. The one-shot events are set to
 * Unit and must be reset through their consume methods after handling.
 */
package com.obnotec.zliot.ui.login.userinfo

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.UpdateUserRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.NumberPickerDateBottomSheet
import com.obnotec.zliot.utils.OssUploadUtil
import com.obnotec.zliot.utils.PickerUtil
import com.obnotec.zliot.utils.media.MediaUploadPreparer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONObject

class SetUserInfoViewModel : BaseViewModel() {

    // 头像URL
    val avatarUrl = MutableLiveData<String>()

    // 昵称
    val nickname = MutableLiveData<String>()

    // 性别
    val gender = MutableLiveData<String>()

    // 出生日期
    val birthday = MutableLiveData<String>()

    // 省市区code
    val provinceCode = MutableLiveData<String>()

    // 省市区
    val province = MutableLiveData<String>()

    // 行业
    val industry = MutableLiveData<String>()

    // 月收入
    val monthlyIncome = MutableLiveData<String>()

    // 加载状态
    val loading = MutableLiveData<Boolean>()

    // 更新成功
    val updateSuccess = MutableLiveData<Boolean>()

    // 随机昵称
    val randomNickname = MutableLiveData<String>()

    // 上传进度
    val uploadProgress = MutableLiveData<Int>()

    /** 头像 OSS 上传成功事件。 */
    val avatarUploadSucceededEvent = MutableLiveData<Unit?>()

    /**
     * Set to Unit only after skipUserInfo succeeds. LiveData redelivers its last value to a new
     * observer, so it stays set until consumeSkipNavigateToPlaceEvent clears it.
     */
    val skipNavigateToPlaceEvent = MutableLiveData<Unit?>()

    fun consumeAvatarUploadSucceededEvent() {
        // Observers receive this null as well, so they must treat null as "no event".
        avatarUploadSucceededEvent.value = null
    }

    fun consumeSkipNavigateToPlaceEvent() {
        skipNavigateToPlaceEvent.value = null
    }

    // 行业索引
    val industryIndex = MutableLiveData<Int>()
    // 月收入索引
    val monthlyIncomeIndex = MutableLiveData<Int>()

    // 行业列表
    val industryList = listOf(
        "学生", "程序员", "销售", "外卖员", "快递员", "家政", "医生", "教师",
        "餐饮", "建筑", "金融", "货运", "科研", "农业", "制造", "个体户",
        "自由职业", "其他"
    )

    // 月收入列表
    val monthlyIncomeList = listOf(
        "3千以下",
        "3千~8千",
        "8千~1.2万",
        "1.2万~1.8万",
        "1.8万~2.3万",
        "2.3万~3万",
        "3万以上",
        "不方便透露"
    )

    val cityIndex = MutableLiveData<Int>()

    // 设置头像
    fun setAvatar(url: String) {
        avatarUrl.value = url
    }

    // 设置昵称
    fun setNickname(nick: String) {
        nickname.value = nick
    }

    // 设置性别
    fun setGender(selectedGender: String) {
        gender.value = selectedGender
    }

    // 设置生日
    fun setBirthday(date: String) {
        birthday.value = date
    }

    // 设置省市区
    fun setCity(code: String, name: String) {
        // Code and name are written together so that updateUser and the local merge never send one
        // without the other from this path.
        provinceCode.value = code
        province.value = name
    }

    // 设置行业
    fun setIndustry(selectedIndustry: String) {
        industry.value = selectedIndustry
    }

    // 设置月收入
    fun setMonthlyIncome(selectedIncome: String) {
        monthlyIncome.value = selectedIncome
    }

    /**
     * 底部数字滚动选择生日：写入 [birthday]（yyyy-MM-dd）。
     * @param onDismiss sheet 被关闭时回调。
     * @param onSelected 选定日期后回调。
     */
    fun showBirthdayPicker(
        fragment: SetUserInfoBasicFragment,
        onDismiss: (() -> Unit)? = null,
        onSelected: (() -> Unit)? = null
    ) {
        val birthdayString = birthday.value
        // A null or empty birthday opens the picker at today. Text that does not parse as
        // yyyy-MM-dd, such as "1990/01/01", makes parse throw, and runCatching turns that into
        // null and then today. SimpleDateFormat is lenient by default, so "1990-13-01" opens at
        // 1991-01-01.
        val initialDate = if (birthdayString.isNullOrEmpty()) {
            Date()
        } else {
            runCatching {
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthdayString)
            }.getOrNull() ?: Date()
        }
        // Today is passed as the upper bound. The callback's formatted string goes straight into
        // birthday before onSelected runs.
        NumberPickerDateBottomSheet.show(
            fragment = fragment,
            currentDate = initialDate,
            maxDate = Date(),
            onDismiss = onDismiss
        ) { formatted ->
            birthday.value = formatted
            onSelected?.invoke()
        }
    }

    // 显示行业选择器
    fun showIndustryPicker(context: Context, onDismiss: (() -> Unit)? = null, onSelected: (() -> Unit)? = null) {
        // Before any choice this is 0, the first entry. It is not derived from industry, so
        // setIndustry does not move the picker's starting row.
        val currentIndex = industryIndex.value ?: 0
        PickerUtil.showOptionPicker(
            context,
            industryList,
            currentIndex,
            onDismiss = onDismiss
        ) { selectedIndustry: String, index: Int ->
            industryIndex.value = index
            // The list text, not the index, is what updateUser sends.
            industry.value = selectedIndustry
            onSelected?.invoke()
        }
    }

    // 显示月收入选择器
    fun showMonthlyIncomePicker(context: Context, onDismiss: (() -> Unit)? = null, onSelected: (() -> Unit)? = null) {
        // As with industry, the start row comes only from monthlyIncomeIndex and defaults to the
        // first entry.
        val currentIndex = monthlyIncomeIndex.value ?: 0
        PickerUtil.showOptionPicker(
            context,
            monthlyIncomeList,
            currentIndex,
            onDismiss = onDismiss
        ) { selectedIncome: String, index: Int ->
            monthlyIncomeIndex.value = index
            monthlyIncome.value = selectedIncome
            onSelected?.invoke()
        }
    }

    /**
     * 上传头像
     */
    fun uploadAvatar(context: Context, fileUri: Uri) {
        // viewModelScope runs on the main dispatcher, which is why the LiveData fields can be
        // assigned with .value inside the coroutine.
        viewModelScope.launch {
            loading.value = true
            uploadProgress.value = 0

            // On a failed preparation the coroutine returns before the try block, so cleanup is
            // not called for an upload that was never prepared.
            val preparedUpload = MediaUploadPreparer
                .prepareImageForUpload(context, fileUri)
                .getOrElse {
                    errorMessage.value = it.message ?: "图片处理失败"
                    loading.value = false
                    return@launch
                }
            try {
                val uploadResult = OssUploadUtil.uploadFile(
                    context = context,
                    fileUri = preparedUpload.uri,
                    ossPath = "app/user/image"
                )

                // A failure can arrive either as a failed Result or as a thrown exception. Both
                // end in the same "上传头像失败" message.
                uploadResult
                    .onSuccess { signedUrl: String ->
                        avatarUrl.value = signedUrl
                        // Progress only jumps from 0 to 100, and on failure it stays at 0.
                        uploadProgress.value = 100
                        // postValue is used rather than .value, so the event is delivered in a
                        // later main-thread turn, after avatarUrl already holds the new URL.
                        avatarUploadSucceededEvent.postValue(Unit)
                    }
                    .onFailure { exception: Throwable ->
                        errorMessage.value = "上传头像失败: ${exception.message}"
                    }
            } catch (e: Exception) {
                errorMessage.value = "上传头像失败: ${e.message}"
            } finally {
                // Runs on success, on a failed Result and on a thrown exception, so the prepared
                // upload is released on every path once preparation succeeded.
                preparedUpload.cleanup()
                loading.value = false
            }
        }
    }

    /**
     * 获取随机昵称
     */
    fun getRandomNickname() {
        viewModelScope.launch {
            try {
                loading.value = true
                val response = Api.getUserRandomNick()
                // Status 0 with non-null data counts as success. Any other status or null data
                // leaves randomNickname unchanged and sets no error.
                if (response.status == 0 && response.data != null) {
                    randomNickname.value = response.data
                }
            } catch (e: Exception) {
                errorMessage.value = "获取随机昵称失败"
            } finally {
                loading.value = false
            }
        }
    }

    /**
     * 更新用户信息
     */
    fun updateUser(userId: String) {
        viewModelScope.launch {
            try {
                loading.value = true

                // An empty nickname is sent as null. The other fields go out as they stand, so any
                // field never set is null.
                val request = UpdateUserRequest(
                    id = userId,
                    icon = avatarUrl.value,
                    nick = nickname.value?.takeIf { it.isNotEmpty() },
                    gender = gender.value,
                    birthday = birthday.value,
                    provinceCode = provinceCode.value,
                    province = province.value,
                    industry = industry.value,
                    monthlyIncome = monthlyIncome.value,
                    hasCollect = 1
                )

                val response = Api.updateUser(request)

                if (response.status == 0) {
                    // 更新本地存储的用户信息
                    updateLocalUserData()
                    updateSuccess.value = true
                } else {
                    errorMessage.value = response.msg ?: "更新失败"
                }
            } catch (e: Exception) {
                // Every exception maps to one fixed message, unlike skipUserInfo, which shows the
                // exception's own message.
                errorMessage.value = "网络错误，请稍后重试"
            } finally {
                loading.value = false
            }
        }
    }

    /**
     * 更新本地存储的用户数据
     */
    private fun updateLocalUserData() {
        // When no data is stored, the merge starts from an empty object. Keys not written below
        // keep their stored values, and fields that are null here are skipped rather than removed.
        // If the stored text is not valid JSON, the JSONObject constructor throws, userData stays
        // unchanged, and updateUser still reports success.
        val currentUserData = TokenManager.userData ?: "{}"
        try {
            val jsonObject = JSONObject(currentUserData)

            avatarUrl.value?.let {
                jsonObject.put("icon", it)
            }
            nickname.value?.takeIf { it.isNotEmpty() }?.let {
                jsonObject.put("nick", it)
            }
            gender.value?.let {
                jsonObject.put("gender", it)
            }
            birthday.value?.let {
                jsonObject.put("birthday", it)
            }
            provinceCode.value?.let {
                jsonObject.put("provinceCode", it)
            }
            province.value?.let {
                jsonObject.put("province", it)
            }
            industry.value?.let {
                jsonObject.put("industry", it)
            }
            monthlyIncome.value?.let {
                jsonObject.put("monthlyIncome", it)
            }
            jsonObject.put("hasCollect", 1)

            TokenManager.userData = jsonObject.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 只提交 hasCollect = 1，不修改头像、昵称、生日等字段；
     * 成功后发出 [skipNavigateToPlaceEvent]。
     */
    fun skipUserInfo(userId: String) {
        viewModelScope.launch {
            try {
                loading.value = true
                val request = UpdateUserRequest(
                    id = userId,
                    hasCollect = 1
                )
                val response = Api.updateUser(request)
                if (response.status == 0) {
                    mergeSkipHasCollectIntoLocalUser()
                    // The event is raised only after the local hasCollect merge, matching the
                    // order used in updateUser.
                    skipNavigateToPlaceEvent.value = Unit
                } else {
                    errorMessage.value = response.msg ?: "更新失败"
                }
            } catch (e: Exception) {
                errorMessage.value = e.message ?: "网络错误，请稍后重试"
            } finally {
                loading.value = false
            }
        }
    }

    /**
     * Does the same merge as updateLocalUserData but writes only hasCollect = 1. If the stored
     * text is not valid JSON, userData stays untouched while the skip event still fires.
     */
    private fun mergeSkipHasCollectIntoLocalUser() {
        val currentUserData = TokenManager.userData ?: "{}"
        try {
            val jsonObject = JSONObject(currentUserData)
            jsonObject.put("hasCollect", 1)
            TokenManager.userData = jsonObject.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
