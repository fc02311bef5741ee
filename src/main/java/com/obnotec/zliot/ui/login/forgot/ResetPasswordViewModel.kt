/*
 * Submits a password reset and reports the outcome through LiveData: setUserPassword raises
 * loading, calls the API off the main thread, then sets setPasswordSuccess or error.
 */
package com.obnotec.zliot.ui.login.forgot

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.SetUserPasswordRequest
import com.obnotec.zliot.data.network.Api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResetPasswordViewModel : BaseViewModel() {
//    当前手机号
    val phone : MutableLiveData<String> = MutableLiveData<String>()
    //    验证码
    val code : MutableLiveData<String> = MutableLiveData<String>()
    // 用户Id
    val userId : MutableLiveData<String> = MutableLiveData<String>()
//    新密码
    val newPassword = MutableLiveData<String>()
    //    再输入一遍新新密码
    val againPassword = MutableLiveData<String>()
    //    加载时的展示效果
    val loading = MutableLiveData<Boolean>()

    val setPasswordSuccess = MutableLiveData<Boolean>()
    //    错误信息
    val error = MutableLiveData<String>()
    /**
     * Starts both flags at false so observers see a defined state before any request.
     */
    init {
        loading.value = false
        setPasswordSuccess.value = false
    }


    fun setUserPassword(password : String , code : String , userId : String){
        loading.value = true
        viewModelScope.launch {
            try {
                // The same password fills both of the first two request fields.
                val setPassword = SetUserPasswordRequest(
                    password ,
                    password ,
                    code ,
                    userId
                )
                val response = withContext(Dispatchers.IO){
                    Api.setUserPassword(setPassword)
                }

                // Only status 0 counts as success; any other status posts the server message, or a
                // fixed fallback when msg is null.
                if(response.status == 0){
                    setPasswordSuccess.value = true
                } else {
                    error.value = response.msg ?: "设置密码失败"
                }
            }catch (exception : Exception){
                exception.printStackTrace()
                // Any exception lands here with a fixed message rather than escaping the
                // coroutine.
                error.value = "网络错误，请稍后重试"
            }finally {
                // Runs after success, server error or exception alike, so loading always ends
                // false.
                loading.value = false
            }
        }
    }


}
