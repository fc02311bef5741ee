/*
 * Backs a settings screen: it holds the signed-in user in LiveData, changes the notice status,
 * binds and unbinds WeChat, and logs out. loadUserInfo must run first, because the other actions
 * read the user from _userInfo and skip their local updates when it is empty. After each remote
 * success, the changed user is copied back into TokenManager, so the LiveData and the stored user
 * stay the same. actionInProgress is set while bind, unbind or logout runs and is cleared in
 * finally, and failures are reported through errorMessage from BaseViewModel.
 */
package com.obnotec.zliot.ui.mycenter.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.UpdateUserRequest
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BindWechatRequest
import com.obnotec.zliot.data.network.UnbindWechatRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class SettingsBeforeViewModel : BaseViewModel() {

    // 用户信息
    private val _userInfo = MutableLiveData<UserData?>()
    val userInfo: MutableLiveData<UserData?> = _userInfo

    // 通知开关状态
    private val _notificationEnabled = MutableLiveData(false)
    val notificationEnabled: MutableLiveData<Boolean> = _notificationEnabled

    // 绑定微信结果
    private val _bindWechatSuccess = MutableLiveData<Boolean>()
    val bindWechatSuccess: MutableLiveData<Boolean> = _bindWechatSuccess

    // 操作进行中状态
    private val _actionInProgress = MutableLiveData<Boolean>(false)
    val actionInProgress: MutableLiveData<Boolean> = _actionInProgress

    /**
     * 加载用户信息
     */
    fun loadUserInfo() {
        // Reads the stored user at once, with no request. updateNoticeStatus needs this value to
        // do anything, and bindWechat and unbindWechat need it to change the local user.
        _userInfo.value = TokenManager.getUserInfo_2()
    }

    /**
     * 保存绑定微信提示显示标记
     */
    fun setBindWxTips() {
        AppStorageManager.bindWxTips = true
    }

    /**
     * 更新通知开关状态
     * @param status 通知状态
     */
    fun updateNoticeStatus(status: Int) {
        viewModelScope.launch {
            try {
                // Returns before any request when no user is loaded or the user has no id.
                val currentUser = _userInfo.value ?: return@launch
                val userId = currentUser.id ?: return@launch

                val request = UpdateUserRequest(
                    id = userId,
                    noticeStatus = status,
                    type = 2
                )
                // The local user changes only if this call returns without throwing. Any exception
                // is swallowed, so the screen gets no error, and notificationEnabled is never
                // written here.
                Api.updateUser(request)

                // 本地同步更新
                _userInfo.value?.let { latestUser ->
                    _userInfo.value = latestUser.copy(noticeStatus = status.toString())
                    // The user is re-read after the request, so an edit made while it ran is kept;
                    // the notice status is stored as a string in noticeStatus.
                    TokenManager.setUserInfo(_userInfo.value!!)
                }
            } catch (e: Exception) {
                // 忽略异常
            }
        }
    }

    /**
     * 绑定微信
     */
    fun bindWechat(code: String) {
        viewModelScope.launch {
            try {
                _actionInProgress.value = true
                // The request runs on the IO dispatcher, and the LiveData writes after it run back
                // on the coroutine's own dispatcher.
                val response = withContext(Dispatchers.IO) {
                    Api.bindWechat(BindWechatRequest(code))
                }
                // Success needs both status 0 and a data body. For example, status 0 with null
                // data goes to the else branch and shows the server message or the fallback text.
                if (response.status == 0 && response.data != null) {
                    _userInfo.value?.let { latestUser ->
                        _userInfo.value = latestUser.copy(loginOpenid = response.data.loginOpenid, wechatNickName = response.data.wechatNickName)
                        TokenManager.setUserInfo(_userInfo.value!!)
                    }
                    // Set to true even when no user was loaded and nothing local changed.
                    _bindWechatSuccess.value = true
                } else {
                    errorMessage.value = response.msg ?: "绑定微信失败"
                }
            } catch (e: Exception) {
                errorMessage.value = e.message ?: "绑定微信失败"
            } finally {
                _actionInProgress.value = false
            }
        }
    }

    /**
     * 解绑微信
     */
    fun unbindWechat() {
        viewModelScope.launch {
            try {
                _actionInProgress.value = true
                // Called without a dispatcher switch, unlike the bind request.
                val response = Api.unbindWechat(UnbindWechatRequest())
                if (response.status == 0) {
                    _userInfo.value?.let { latestUser ->
                        _userInfo.value = latestUser.copy(
                            loginOpenid = null,
                            wechatNickName = null
                        )
                        TokenManager.setUserInfo(_userInfo.value!!)
                    }
                    // The success text goes out through errorMessage as well, so the observer
                    // shows it the same way it shows failures.
                    errorMessage.value = "解绑微信成功"
                } else {
                    errorMessage.value = response.msg
                }
            } catch (e: Exception) {
                errorMessage.value = e.message ?: "解绑微信失败"
            } finally {
                _actionInProgress.value = false
            }
        }
    }

    /**
     * 退出登录
     */
    fun logout() {
        viewModelScope.launch {
            try {
                _actionInProgress.value = true
                // 调用退出接口
                val userId = _userInfo.value?.id
                // A null or blank id skips the server call, but local data is still cleared below.
                if (!userId.isNullOrBlank()) {
                    Api.loginOut(userId)
                }
                // 清除本地数据
                TokenManager.clearAllUserData()
            } catch (e: Exception) {
                // 退出接口出错时仍清除本地数据
                TokenManager.clearAllUserData()
            } finally {
                // Runs on every path, so the logout event is posted even when the server call
                // threw. The event is posted after the progress flag is cleared.
                _actionInProgress.value = false

                // 发送退出登录事件
                EventBus.getDefault().post(MyEvent(EventTag.EVENT_LOGOUT, null, null))
            }
        }
    }
}
