/*
 * Wraps the WeChat OpenSDK. init creates and registers one IWXAPI with the app id from
 * EnvironmentManager, and the login, bind and mini-program methods send requests through it. Until
 * init runs, api is null, so every send returns false and handleIntent does nothing. Responses
 * come back through handleIntent to the handler the caller passes in.
 */
package com.obnotec.zliot.core

import android.content.pm.PackageManager
import com.obnotec.zliot.utils.LogUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import android.content.Context

/**
 * 微信SDK管理类 - 处理微信登录、绑定等操作
 */
object WeChatManager {
    
    private  val TAG = "WeChatManager"
    private  val OBNOTEC_ECOMMERCE_MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ORIGINAL_ID"
    private var api: IWXAPI? = null
    
    /**
     * 初始化微信SDK
     */
    fun init(context: Context) {
        // 从 EnvironmentManager 获取微信 AppId
        val appId = EnvironmentManager.getWxAppId()

        // The true argument asks the SDK to check the app signature. The application context keeps
        // the stored API from holding an Activity.
        api = WXAPIFactory.createWXAPI(context.applicationContext, appId, true)
        api?.registerApp(appId)
    }
    
    /**
     * 检查微信是否安装
     */
    fun isInstalled(context: Context): Boolean {
        return try {
            // Detects the app by its package name through PackageManager alone, so it works before
            // init.
            context.packageManager.getPackageInfo("com.tencent.mm", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
    
    /**
     * 发起微信登录
     */
    fun login(): Boolean {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // login and bindWechat differ only in state. The auth response returned through
        // handleIntent carries state back, which is how the handler tells them apart.
        req.state = "wechat_login"
        return api?.sendReq(req) ?: false
    }
    
    /**
     * 发起微信绑定操作
     * 注意：这里使用同样的snsapi_userinfo scope和wechat_bind的state来区分绑定请求
     */
    fun bindWechat(): Boolean {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_bind"  // 通过state参数标识这是绑定操作
        return api?.sendReq(req) ?: false
    }
    
    /**
     * 跳转到微信小程序（通过原始目标 ID 和路径）
     * @param originalId 原始目标 ID（例如：gh_xxx）
     * @param path 路径（可选）
     * @param type 类型（0-正式版，1-测试版, 2-预览版）
     * @return 是否成功发起请求
     */
    fun launchMiniProgram(originalId: String, path: String = "", type: Int = 0): Boolean {
        val req = WXLaunchMiniProgram.Req()
        req.userName = originalId
        req.path = path
        req.miniprogramType = type  // 明确使用传入的参数值
        LogUtils.d(TAG, "launchMiniProgram: originalId=$originalId, path=$path, type=$type")
        return api?.sendReq(req) ?: false
    }

    /**
     * 跳转到学生认证小程序（路径含 userId，type 根据 EnvironmentManager 自适应）
     * @param userId 用户 ID
     * @return 是否成功发起请求
     */
    fun launchStudentCertificationMiniProgram(userId: String): Boolean {
        // Example: userId "42" gives the path /pages/studentCertification/index?userId=42, sent
        // with the type EnvironmentManager reports.
        return launchMiniProgram(
            OBNOTEC_ECOMMERCE_MINI_PROGRAM_ID,
            "/pages/studentCertification/index?userId=$userId",
            EnvironmentManager.getWxOriginalIdType()  // 使用 EnvironmentManager 自适应
        )
    }
    
    /**
     * 处理微信回调
     */
    fun handleIntent(intent: android.content.Intent, handler: IWXAPIEventHandler) {
        api?.handleIntent(intent, handler)
    }
    
    /**
     * 获取微信API实例
     */
    fun getApi(): IWXAPI? = api
}
