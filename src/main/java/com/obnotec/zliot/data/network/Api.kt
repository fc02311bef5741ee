/*
 * Gives the app one object through which it calls the backend. Every network call here runs inside
 * withContext(Dispatchers.IO) and then goes to the ApiService instance held by the service
 * property, except getOssSignature, getOssFileUrl and deviceAppCmdResult, which go to
 * package-level functions. The service property builds that instance lazily and builds it again
 * whenever EnvironmentManager reports a mode other than the one it was built for; reset() forces
 * the same on the next access. Many wrappers take plain arguments and pack them into request
 * objects or maps, and buildMap drops null values so that optional fields are left out. No wrapper
 * here inspects, retries or catches the BaseResponse or any exception; results and failures go
 * back to the caller as they are.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.data.model.AccelerateZoneConfRequest
import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.ActivityRechargeResponse
import com.obnotec.zliot.data.model.AdWelfareGearListResponse
import com.obnotec.zliot.data.model.AdWelfareResultResponse
import com.obnotec.zliot.data.model.AdWelfareSetmealDetailResponse
import com.obnotec.zliot.data.model.AdWelfareShowResponse
import com.obnotec.zliot.data.model.AdWelfareTimesResultResponse
import com.obnotec.zliot.data.model.AddDeviceRequest
import com.obnotec.zliot.data.model.AddGreetingCardUserRecordByChoicenessRequest
import com.obnotec.zliot.data.model.AddGreetingCardUserRecordRequest
import com.obnotec.zliot.data.model.AiToolSwitchResponse
import com.obnotec.zliot.data.model.AppDownloadConfig
import com.obnotec.zliot.data.model.AppSetmealInfoVo
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.BindPhoneRequest
import com.obnotec.zliot.data.model.BindWechatRequest
import com.obnotec.zliot.data.model.BindWechatResponse
import com.obnotec.zliot.data.model.BusinessAddress
import com.obnotec.zliot.data.model.CardRecordRequest
import com.obnotec.zliot.data.model.CardRecordResponse
import com.obnotec.zliot.data.model.ChangeNewInfoRequest
import com.obnotec.zliot.data.model.ChangeNewRequest
import com.obnotec.zliot.data.model.CheckPhoneCodeRequest
import com.obnotec.zliot.data.model.CheckUserExistRequest
import com.obnotec.zliot.data.model.CheckUserExistResponse
import com.obnotec.zliot.data.model.CouponDiscountItem
import com.obnotec.zliot.data.model.CouponInfo
import com.obnotec.zliot.data.model.CouponListData
import com.obnotec.zliot.data.model.CouponListRequest
import com.obnotec.zliot.data.model.CouponListResponse
import com.obnotec.zliot.data.model.CouponMaybeUseItem
import com.obnotec.zliot.data.model.CouponPacketResponse
import com.obnotec.zliot.data.model.Create5GhzOrderRequest
import com.obnotec.zliot.data.model.Create5GhzOrderResponse
import com.obnotec.zliot.data.model.CreateAccelZoneOrderResponse
import com.obnotec.zliot.data.model.CreateBalanceOrderRequest
import com.obnotec.zliot.data.model.CreateBalanceOrderResponse
import com.obnotec.zliot.data.model.CreateSuperMemberOrderRequest
import com.obnotec.zliot.data.model.DeleteGreetingCardUserRecordRequest
import com.obnotec.zliot.data.model.DeviceFlowPageRequest
import com.obnotec.zliot.data.model.DeviceFlowPageResponse
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.DeviceIpInfo
import com.obnotec.zliot.data.model.DeviceLogPageRequest
import com.obnotec.zliot.data.model.DeviceLogPageResponse
import com.obnotec.zliot.data.model.DevicePageRequest
import com.obnotec.zliot.data.model.DevicePageResponse
import com.obnotec.zliot.data.model.DeviceYcCardInfo
import com.obnotec.zliot.data.model.DiagnosisRecordPageResponse
import com.obnotec.zliot.data.model.DiscountSetmealResponse
import com.obnotec.zliot.data.model.DisplayPosVo
import com.obnotec.zliot.data.model.EffectiveFlowRequest
import com.obnotec.zliot.data.model.ExchangeAdWelfareRequest
import com.obnotec.zliot.data.model.ExchangeAdWelfareSetmealRequest
import com.obnotec.zliot.data.model.ExchangeHistoryResponse
import com.obnotec.zliot.data.model.ExchangeInfo
import com.obnotec.zliot.data.model.ExpiringCouponResponse
import com.obnotec.zliot.data.model.FeedbackEffectRequest
import com.obnotec.zliot.data.model.FeedbackPageRequest
import com.obnotec.zliot.data.model.FeedbackPageResponse
import com.obnotec.zliot.data.model.FeedbackType
import com.obnotec.zliot.data.model.FindAddContentNumberRequest
import com.obnotec.zliot.data.model.FindContentPageData
import com.obnotec.zliot.data.model.FindContentRequest
import com.obnotec.zliot.data.model.FindContentType
import com.obnotec.zliot.data.model.FindContentTypeRequest
import com.obnotec.zliot.data.model.FindRecommendGroup
import com.obnotec.zliot.data.model.FoldSetmealResponse
import com.obnotec.zliot.data.model.FreeReturnCardInfo
import com.obnotec.zliot.data.model.FreeReturnCreateOrderRequest
import com.obnotec.zliot.data.model.FreeReturnRuleResponse
import com.obnotec.zliot.data.model.GetCouponRequest
import com.obnotec.zliot.data.model.GetDeviceByImeiRequest
import com.obnotec.zliot.data.model.GetOssFileUrlRequest
import com.obnotec.zliot.data.model.GetOssFileUrlResponse
import com.obnotec.zliot.data.model.GetOssSignatureResponse
import com.obnotec.zliot.data.model.GratiaSetmealResponse
import com.obnotec.zliot.data.model.GreetingCardChoiceness
import com.obnotec.zliot.data.model.GreetingCardStyle
import com.obnotec.zliot.data.model.GreetingCardTemplate
import com.obnotec.zliot.data.model.GreetingCardTip
import com.obnotec.zliot.data.model.GreetingCardUserRecord
import com.obnotec.zliot.data.model.HomePopupConfig
import com.obnotec.zliot.data.model.ImageLibraryGroup
import com.obnotec.zliot.data.model.ImageLibraryItem
import com.obnotec.zliot.data.model.InstructionCategory
import com.obnotec.zliot.data.model.InstructionDetailResponse
import com.obnotec.zliot.data.model.InstructionPageResponse
import com.obnotec.zliot.data.model.LoginRequest
import com.obnotec.zliot.data.model.LogisticsCompany
import com.obnotec.zliot.data.model.LogisticsDetail
import com.obnotec.zliot.data.model.MessageListRequest
import com.obnotec.zliot.data.model.MessageListResponse
import com.obnotec.zliot.data.model.OrderDetail
import com.obnotec.zliot.data.model.OrderListRequest
import com.obnotec.zliot.data.model.OrderListResponse
import com.obnotec.zliot.data.model.OrderSubmitRequest
import com.obnotec.zliot.data.model.OrderSubmitResponse
import com.obnotec.zliot.data.model.PackageAppListRequest
import com.obnotec.zliot.data.model.PackageAppListResponse
import com.obnotec.zliot.data.model.PackagePayRequest
import com.obnotec.zliot.data.model.PackagePayResponse
import com.obnotec.zliot.data.model.PackageRecordListRequest
import com.obnotec.zliot.data.model.PackageRecordListResponse
import com.obnotec.zliot.data.model.PageGreetingCardChoicenessNewRequest
import com.obnotec.zliot.data.model.PageGreetingCardUserRecordRequest
import com.obnotec.zliot.data.model.PageImageLibraryRequest
import com.obnotec.zliot.data.model.PaymentConfig
import com.obnotec.zliot.data.model.PaymentCreateOrderResponse
import com.obnotec.zliot.data.model.PaymentEffectiveDateResponse
import com.obnotec.zliot.data.model.PaymentVipBuyResponse
import com.obnotec.zliot.data.model.PersonalConfigItem
import com.obnotec.zliot.data.model.PersonalConfigListRequest
import com.obnotec.zliot.data.model.PhoneLoginRequest
import com.obnotec.zliot.data.model.PlaceItem
import com.obnotec.zliot.data.model.PreChangeNewRequest
import com.obnotec.zliot.data.model.PreChangeNewResult
import com.obnotec.zliot.data.model.PreSubmitRequest
import com.obnotec.zliot.data.model.PreSubmitResponse
import com.obnotec.zliot.data.model.PurposeItem
import com.obnotec.zliot.data.model.QueryDeliveryRequest
import com.obnotec.zliot.data.model.QueryEnableCardRequest
import com.obnotec.zliot.data.model.QuestionSurveyDetailDto
import com.obnotec.zliot.data.model.QuestionSurveyListItem
import com.obnotec.zliot.data.model.RatingEvaluateRequest
import com.obnotec.zliot.data.model.ReAuthTipInfoRequest
import com.obnotec.zliot.data.model.ReAuthTipInfoResponse
import com.obnotec.zliot.data.model.ReceiveAddressPageRequest
import com.obnotec.zliot.data.model.ReceiveAddressPageResponse
import com.obnotec.zliot.data.model.ReceiveMarketingCouponResponse
import com.obnotec.zliot.data.model.RechargeCenterCompareInfo
import com.obnotec.zliot.data.model.RefundListRequest
import com.obnotec.zliot.data.model.RefundListResponse
import com.obnotec.zliot.data.model.ScoreGoodsPageResponse
import com.obnotec.zliot.data.model.SelectProductModeResponse
import com.obnotec.zliot.data.model.SendPhoneCodeResponse
import com.obnotec.zliot.data.model.SendUserInfoRewardRequest
import com.obnotec.zliot.data.model.SendUserInfoRewardResponse
import com.obnotec.zliot.data.model.SetUserPasswordRequest
import com.obnotec.zliot.data.model.SetmealDetailResponse
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealRuleRequest
import com.obnotec.zliot.data.model.SmsVerificationRequest
import com.obnotec.zliot.data.model.SpeedUpInfoResponse
import com.obnotec.zliot.data.model.SplashAdvertResponse
import com.obnotec.zliot.data.model.StudentRechareCenterIdResponse
import com.obnotec.zliot.data.model.Submit5GhzOrderRequest
import com.obnotec.zliot.data.model.Submit5GhzOrderResponse
import com.obnotec.zliot.data.model.SubmitBalanceOrderResponse
import com.obnotec.zliot.data.model.SubmitBalanceTradeRequest
import com.obnotec.zliot.data.model.SuperMemberBenefitClaimRequest
import com.obnotec.zliot.data.model.SuperMemberBenefitItem
import com.obnotec.zliot.data.model.SuperMemberBenefitUseRequest
import com.obnotec.zliot.data.model.SuperMemberBenefitsResponse
import com.obnotec.zliot.data.model.SuperMemberBirthdayRequest
import com.obnotec.zliot.data.model.SuperMemberInfoResponse
import com.obnotec.zliot.data.model.SuperMemberMyBenefitItem
import com.obnotec.zliot.data.model.SuperVipVideoProductItem
import com.obnotec.zliot.data.model.SwitchStatusResponse
import com.obnotec.zliot.data.model.TarotAppDrawCardRequest
import com.obnotec.zliot.data.model.TarotAppDrawCardResponse
import com.obnotec.zliot.data.model.TarotAppPageRequest
import com.obnotec.zliot.data.model.TarotAppPageResponse
import com.obnotec.zliot.data.model.TarotAppResourceRequest
import com.obnotec.zliot.data.model.TarotAppResourceResponse
import com.obnotec.zliot.data.model.TarotAppSessionDetailRequest
import com.obnotec.zliot.data.model.TarotAppSessionDetailResponse
import com.obnotec.zliot.data.model.TarotAppSessionMsgDetailRequest
import com.obnotec.zliot.data.model.TarotAppSessionMsgDetailResponse
import com.obnotec.zliot.data.model.TarotAskQuestionRequest
import com.obnotec.zliot.data.model.TarotAskQuestionResponse
import com.obnotec.zliot.data.model.TarotCard
import com.obnotec.zliot.data.model.TarotConfirmQuestionRequest
import com.obnotec.zliot.data.model.TarotConfirmQuestionResponse
import com.obnotec.zliot.data.model.TarotDeleteAppSessionRequest
import com.obnotec.zliot.data.model.TarotExampleAppPageRequest
import com.obnotec.zliot.data.model.TarotExampleAppPageResponse
import com.obnotec.zliot.data.model.TarotExplainTarotRequest
import com.obnotec.zliot.data.model.TarotExplainTarotResponse
import com.obnotec.zliot.data.model.TarotSpread
import com.obnotec.zliot.data.model.TarotTodayHoroscopeAnswerRequest
import com.obnotec.zliot.data.model.TarotTodayHoroscopeAnswerResponse
import com.obnotec.zliot.data.model.TarotTodayHoroscopeConfirmRequest
import com.obnotec.zliot.data.model.TarotTodayHoroscopeConfirmResponse
import com.obnotec.zliot.data.model.TarotTodayHoroscopeInfoRequest
import com.obnotec.zliot.data.model.TarotTodayHoroscopeInfoResponse
import com.obnotec.zliot.data.model.TarotUpdateSessionRequest
import com.obnotec.zliot.data.model.TarotUpdateSessionSpreadRequest
import com.obnotec.zliot.data.model.TradeResult
import com.obnotec.zliot.data.model.UpdateGreetingCardUserRecordRequest
import com.obnotec.zliot.data.model.UpdateSwitchStatusRequest
import com.obnotec.zliot.data.model.UpdateUserPasswordRequest
import com.obnotec.zliot.data.model.UpdateUserPushInfoResponse
import com.obnotec.zliot.data.model.UpdateUserRequest
import com.obnotec.zliot.data.model.UpdateUserResponse
import com.obnotec.zliot.data.model.UpdateVersionRequest
import com.obnotec.zliot.data.model.UpgradesCreateRequest
import com.obnotec.zliot.data.model.UpgradesCreateResponse
import com.obnotec.zliot.data.model.UserAccountInformationResponse
import com.obnotec.zliot.data.model.UserAdWelfareDataResponse
import com.obnotec.zliot.data.model.UserAdWelfareEnergyResponse
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.data.model.UserInfoRewardPopupShowResponse
import com.obnotec.zliot.data.model.UserPrivilegeResponse
import com.obnotec.zliot.data.model.UsingDeviceFlowInfo
import com.obnotec.zliot.data.model.VipSetmealResponse
import com.obnotec.zliot.data.model.WorkOrderRecord
import com.obnotec.zliot.data.model.WxLoginData
import com.obnotec.zliot.data.model.WxLoginRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 高级 API 封装工具类
 */
object Api {
    @Volatile
    private var _service: ApiService? = null
    
    /**
     * Holds the EnvironmentMode that the current _service was built for. The getter compares it
     * with EnvironmentManager.getCurrentMode() on every access. It is written only inside the
     * lock, together with _service.
     */
    private var currentMode: EnvironmentManager.EnvironmentMode? = null

    /**
     * 构建 Map 的辅助方法，自动过滤空值（null）
     * @param pairs 键值对
     * @return 过滤后的 Map
     */
    internal fun buildMap(vararg pairs: Pair<String, Any?>): Map<String, String> {
        // Starts empty, so a call with no pairs, or with only null values, returns an empty map.
        val map = mutableMapOf<String, String>()
        // Pairs are visited in argument order. A repeated key keeps the value of its last non-null
        // pair: ("a" to 1, "a" to 2) gives {a=2}, while ("a" to 1, "a" to null) keeps {a=1}.
        pairs.forEach { (key, value) ->
            if (value != null) {
                // toString() produces the text that is sent. Int 20 becomes "20", Long 5 becomes
                // "5" and Boolean true becomes "true", so callers can pass numbers and flags
                // directly. Example: ("deviceImei" to "abc", "provinceCode" to null) gives
                // {deviceImei=abc}.
                map[key] = value.toString()
            }
        }
        // Returned as a read-only Map<String, String>. Kotlin's Map is covariant in its value
        // type, so the order-creation overloads can also pass this map where a Map<String, Any> is
        // expected.
        return map
    }
    
    // 延迟获取 API 服务实例，确保在环境模式切换后重新创建
    internal val service: ApiService
        get() {
            // The mode is read on every access and before any lock. A wrapper called after an
            // environment switch therefore works against a service built for the new mode.
            val newMode = EnvironmentManager.getCurrentMode()
            
            // 如果服务为空或环境模式已变化，重新创建
            var local = _service
            // Fast path: if an instance exists and was built for the current mode, no lock is
            // taken. Example: built under mode A and still A, it returns at once; if the mode is
            // now B, control falls into the locked block.
            if (local == null || currentMode != newMode) {
                // The lock is the Api object itself, the same monitor reset() uses. A rebuild and
                // a reset therefore never interleave.
                synchronized(this) {
                    // Checked again under the lock because another thread may have rebuilt the
                    // service for newMode while this one waited. Without this second check, two
                    // threads seeing the same switch would each create an instance.
                    if (_service == null || currentMode != newMode) {
                        // The mode is recorded before the new instance is stored. Both writes
                        // happen under the lock, so any thread that enters the lock sees them as a
                        // pair.
                        currentMode = newMode
                        // A new ApiService comes from RetrofitClient.create, and the previous
                        // instance in _service is replaced rather than reused.
                        _service = RetrofitClient.create(ApiService::class.java)
                    }
                    // local is read from _service inside the lock, so the method returns the
                    // instance that the locked check left in place, even when another thread built
                    // it.
                    local = _service
                }
            }
            
            // local cannot be null here. The fast path only skips the lock when local is non-null,
            // and the locked path either found an instance or just assigned one.
            return local!!
        }
    
    /**
     * 重置服务实例（用于环境切换后重新创建 API 服务）
     */
    fun reset() {
        // Uses the same lock as the service getter, so a reset can never land between the mode
        // update and the assignment of a rebuild.
        synchronized(this) {
            // With _service null, the next access to service always takes the locked path and
            // builds a fresh instance, whatever the mode is.
            _service = null
            // The recorded mode is cleared as well, so no mode stays recorded for an instance that
            // no longer exists.
            currentMode = null
        }
    }

    /**
     * 发送短信验证码
     */
    suspend fun sendVerificationCode(request: SendSmsRequst): BaseResponse<SendSmsResult> = withContext(Dispatchers.IO) {
        // Shows the pattern the wrappers below follow. withContext(Dispatchers.IO) moves the call
        // off the caller's dispatcher, and service is read there, so the environment check runs on
        // each call. The BaseResponse is returned as received, and an exception from the service
        // call reaches the caller.
        service.sendSms(request)
    }

    /**
     * 微信授权登录
     */
    suspend fun wxLogin(request: WxLoginRequest): BaseResponse<WxLoginData> = withContext(Dispatchers.IO) {
        // The WeChat login returns WxLoginData. The password and phone logins below return
        // UserData instead.
        service.wxLogin(request)
    }

    /**
     * 绑定手机号
     */
    suspend fun bindPhone(request: BindPhoneRequest): BaseResponse<UserData> = withContext(Dispatchers.IO) {
        // Binding a phone returns the same UserData type as the login calls, so a caller can treat
        // the result like a sign-in result.
        service.bindPhone(request)
    }

    /**
     * 绑定微信
     */
    suspend fun bindWechat(request: BindWechatRequest): BaseResponse<BindWechatResponse> = withContext(Dispatchers.IO) {
        // Its counterpart unbindWechat below takes its own request type and returns only a String
        // payload.
        service.bindWechat(request)
    }

    /**
     * 解绑微信
     */
    suspend fun unbindWechat(request: UnbindWechatRequest): BaseResponse<String> = withContext(Dispatchers.IO) {
        // The payload is typed String rather than a response object.
        service.unbindWechat(request)
    }

    /**
     * 账号密码登录
     */
    suspend fun login(request: LoginRequest): BaseResponse<UserData> = withContext(Dispatchers.IO) {
        // Password login. It returns UserData, as phoneLogin and checkPhoneCode do, so the three
        // sign-in paths yield the same type.
        service.login(request)
    }

    /**
     * 手机+验证码登录
     */
    suspend fun phoneLogin(request: PhoneLoginRequest): BaseResponse<UserData> = withContext(Dispatchers.IO) {
        // The phone-and-code login takes one PhoneLoginRequest object, not separate arguments.
        service.phoneLogin(request)
    }

    /**
     * 发送短信验证码（验证码登录/注册）
     * @param phone 手机号
     * @param type 模板类型，默认 "login"
     */
    suspend fun smsVerification(phone: String, type: String = "login"): BaseResponse<String> = 
        withContext(Dispatchers.IO) {
            // type is sent as given and defaults to "login", so a caller sending a code for any
            // other template must pass type. phone and type go to the service as two separate
            // arguments, not as a map.
            service.smsVerification(phone, type)
        }

    /**
     * 发送手机验证码
     */
    suspend fun sendPhoneCode(request: SmsVerificationRequest): BaseResponse<SendPhoneCodeResponse> = 
        withContext(Dispatchers.IO) {
            // Takes a ready SmsVerificationRequest, unlike smsVerification above, which builds
            // nothing and passes phone and type separately.
            service.sendPhoneCode(request)
        }

    /**
     * 校验手机验证码
     */
    suspend fun checkPhoneCode(request: CheckPhoneCodeRequest): BaseResponse<UserData> = withContext(Dispatchers.IO) {
        // A successful code check returns UserData, the same type the login calls return.
        service.checkPhoneCode(request)
    }

    /**
     * 设置密码
     */
    suspend fun setUserPassword(request: SetUserPasswordRequest): BaseResponse<String> = withContext(Dispatchers.IO) {
        // Setting a first password and changing an existing one use two distinct request types,
        // and both return a bare String payload.
        service.setUserPassword(request)
    }

    /**
     * 修改密码
     */
    suspend fun updateUserPassword(request: UpdateUserPasswordRequest): BaseResponse<String> = withContext(Dispatchers.IO) {
        service.updateUserPassword(request)
    }

    /**
     * 更新用户信息
     */
    suspend fun updateUser(request: UpdateUserRequest): BaseResponse<String> = withContext(Dispatchers.IO) {
        // updateUser and updateUserWithReward take the same UpdateUserRequest. This one returns a
        // String payload; the reward variant returns UpdateUserResponse.
        service.updateUser(request)
    }

    /**
     * 更新用户信息（带积分奖励）
     */
    suspend fun updateUserWithReward(request: UpdateUserRequest): BaseResponse<UpdateUserResponse> = 
        withContext(Dispatchers.IO) {
            // Same input as updateUser, routed to a separate service method with a richer result
            // type.
            service.updateUserWithReward(request)
        }

    /**
     * 获取用户随机昵称
     */
    suspend fun getUserRandomNick(): BaseResponse<String> = withContext(Dispatchers.IO) {
        // Takes no input. The generated nickname comes back as the String payload.
        service.getUserRandomNick()
    }

    /**
     * 根据用户ID查询用户信息
     * @param id 用户ID
     */
    suspend fun getUserInfo(id: String): BaseResponse<UserData> = withContext(Dispatchers.IO) {
        // The id goes to the service as a single String argument, not inside a map.
        service.getUserInfo(id)
    }

    /**
     * 退出登录
     * @param id 用户ID
     */
    suspend fun loginOut(id: String): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // The user id is wrapped in a one-entry map under the key "id"; for example "42" becomes
        // {id=42}.
        service.loginOut(mapOf("id" to id))
    }

    /**
     * 注销账号
     */
    suspend fun cancelAccount(request: Any): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // request is typed Any and forwarded as is, so the caller decides its whole shape.
        service.cancelAccount(request)
    }

    /**
     * 生成OSS上传签名
     */
    suspend fun getOssSignature(): BaseResponse<GetOssSignatureResponse> = withContext(Dispatchers.IO) {
        // The call is qualified with the package name so it reaches the package-level
        // getOssSignature function. An unqualified call here would resolve to this member and call
        // itself.
        com.obnotec.zliot.data.network.getOssSignature()
    }

    /**
     * 批量获取OSS文件地址
     */
    suspend fun getOssFileUrl(request: GetOssFileUrlRequest): BaseResponse<GetOssFileUrlResponse> = 
        withContext(Dispatchers.IO) {
            // Calls the package-level apiGetOssFileUrl directly and does not read service here.
            apiGetOssFileUrl(request)
        }

    /**
     * 查询所有地点
     */
    suspend fun getUserPlace(): BaseResponse<List<PlaceItem>> = withContext(Dispatchers.IO) {
        // The place, purpose and hobby lookups take no input. Places and purposes come back as
        // item types; hobbies come back as plain strings.
        service.getUserPlace()
    }

    /**
     * 查询所有用途
     */
    suspend fun getUserPurpose(): BaseResponse<List<PurposeItem>> = withContext(Dispatchers.IO) {
        service.getUserPurpose()
    }

    /**
     * 查询所有爱好
     */
    suspend fun getUserHobbies(): BaseResponse<List<String>> = withContext(Dispatchers.IO) {
        service.getUserHobbies()
    }

    /**
     * 修改信息发放积分
     */
    suspend fun sendUserInfoReward(request: SendUserInfoRewardRequest): BaseResponse<SendUserInfoRewardResponse> = 
        withContext(Dispatchers.IO) {
            // The reward call takes its own request type and returns SendUserInfoRewardResponse,
            // separate from updateUserWithReward above.
            service.sendUserInfoReward(request)
        }

    /**
     * 校验用户是否存在
     */
    suspend fun checkUserExist(request: CheckUserExistRequest): BaseResponse<CheckUserExistResponse> = 
        withContext(Dispatchers.IO) {
            // The existence check takes a CheckUserExistRequest and returns a
            // CheckUserExistResponse.
            service.checkUserExist(request)
        }

    /**
     * 登录获取验证码图片
     * @param timestamp 当前时间戳
     */
    suspend fun getCaptchaCode(timestamp: Long): BaseResponse<String> = withContext(Dispatchers.IO) {
        // The timestamp goes to the service as a separate Long argument. The captcha comes back as
        // the String payload.
        service.getCaptchaCode(timestamp)
    }

    /**
     * 升级版本号
     */
    suspend fun updateVersion(request: UpdateVersionRequest): BaseResponse<String> = 
        withContext(Dispatchers.IO) {
            // The version update takes an UpdateVersionRequest and returns a bare String payload.
            service.updateVersion(request)
        }

    /**
     * 更新用户推送信息
     */
    suspend fun updateUserPushInfo(request: com.obnotec.zliot.data.model.UpdateUserPushInfoRequest): BaseResponse<UpdateUserPushInfoResponse> = 
        withContext(Dispatchers.IO) {
            // UpdateUserPushInfoRequest is written with its full package name because it is not
            // among the imports at the top.
            service.updateUserPushInfo(request)
        }

    /**
     * AB测试配置列表
     */
    suspend fun getPersonalConfigList(
        request: PersonalConfigListRequest = PersonalConfigListRequest()
    ): BaseResponse<List<PersonalConfigItem>> = withContext(Dispatchers.IO) {
        // The default argument creates a new PersonalConfigListRequest() on every call that omits
        // it, because Kotlin evaluates default expressions per call.
        service.getPersonalConfigList(request)
    }

    /**
     * 查询贺卡提示列表
     */
    suspend fun getGreetingCardTips(request: Map<String, String> = emptyMap()): BaseResponse<List<GreetingCardTip>> = 
        withContext(Dispatchers.IO) {
            // The greeting-card lookups that take Map<String, String> default to an empty map,
            // which the service receives as an empty parameter set.
            service.getGreetingCardTips(request)
        }

    /**
     * 查询贺卡风格列表
     */
    suspend fun getGreetingCardStyle(request: Map<String, String> = emptyMap()): BaseResponse<List<GreetingCardStyle>> = 
        withContext(Dispatchers.IO) {
            // Same defaulting as getGreetingCardTips; the result is a list of styles.
            service.getGreetingCardStyle(request)
        }

    /**
     * 查询AI提示词
     */
    suspend fun getAIStylePrompt(request: Map<String, String> = emptyMap()): BaseResponse<String> = 
        withContext(Dispatchers.IO) {
            // Same empty-map default. The prompt text comes back as the String payload.
            service.getAIStylePrompt(request)
        }

    /**
     * 创作记录保存
     */
    suspend fun addGreetingCardUserRecord(
        request: AddGreetingCardUserRecordRequest
    ): BaseResponse<GreetingCardUserRecord> = withContext(Dispatchers.IO) {
        // Saving a record returns the stored GreetingCardUserRecord.
        service.addGreetingCardUserRecord(request)
    }

    /**
     * 查询创作记录
     */
    suspend fun getGreetingCardUserRecord(request: Map<String, String>): BaseResponse<GreetingCardUserRecord> = 
        withContext(Dispatchers.IO) {
            // Unlike the lookups above, this map has no default, so every caller must pass one,
            // even if it is empty.
            service.getGreetingCardUserRecord(request)
        }

    /**
     * 创作记录分页查询
     */
    suspend fun pageGreetingCardUserRecord(
        request: PageGreetingCardUserRecordRequest
    ): BaseResponse<List<GreetingCardUserRecord>> = withContext(Dispatchers.IO) {
        // Paging uses a typed request, and the result is a plain list of records with no wrapper
        // object.
        service.pageGreetingCardUserRecord(request)
    }

    /**
     * 创作记录删除
     */
    suspend fun deleteGreetingCardUserRecord(
        request: DeleteGreetingCardUserRecordRequest
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // Deletion and update below both return BaseResponse<Any>, so callers only use the status
        // fields.
        service.deleteGreetingCardUserRecord(request)
    }

    /**
     * 修改创作记录
     */
    suspend fun updateGreetingCardUserRecord(
        request: UpdateGreetingCardUserRecordRequest
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // Update takes its own request type, separate from the one used to add a record.
        service.updateGreetingCardUserRecord(request)
    }

    /**
     * 查询所有图库组
     */
    suspend fun getImageLibraryGroup(request: Map<String, String> = emptyMap()): BaseResponse<List<ImageLibraryGroup>> = 
        withContext(Dispatchers.IO) {
            // The image-library group lookup defaults to an empty map, like the greeting-card
            // lookups.
            service.getImageLibraryGroup(request)
        }

    /**
     * 分页查询图库列表
     */
    suspend fun pageImageLibrary(
        request: PageImageLibraryRequest
    ): BaseResponse<List<ImageLibraryItem>> = withContext(Dispatchers.IO) {
        // Image paging takes a typed request and returns a plain list of items.
        service.pageImageLibrary(request)
    }

    /**
     * 查询贺卡模板列表
     */
    suspend fun getGreetingCardTemplate(request: Map<String, String> = emptyMap()): BaseResponse<List<GreetingCardTemplate>> = 
        withContext(Dispatchers.IO) {
            // The template lookup defaults to an empty map and returns a list.
            service.getGreetingCardTemplate(request)
        }

    /**
     * 查询贺卡AI工具切换状态
     */
    suspend fun getAiToolSwitch(request: Map<String, String> = emptyMap()): BaseResponse<AiToolSwitchResponse> = 
        withContext(Dispatchers.IO) {
            // The AI tool switch lookup defaults to an empty map and returns one
            // AiToolSwitchResponse.
            service.getAiToolSwitch(request)
        }

    /**
     * 通过精选内容新增贺卡创作记录
     */
    suspend fun addGreetingCardUserRecordByChoiceness(
        request: AddGreetingCardUserRecordByChoicenessRequest
    ): BaseResponse<GreetingCardUserRecord> = withContext(Dispatchers.IO) {
        // Creating a record from a choiceness item returns a GreetingCardUserRecord, the same type
        // addGreetingCardUserRecord returns.
        service.addGreetingCardUserRecordByChoiceness(request)
    }

    /**
     * 精选内容分页查询
     */
    suspend fun pageGreetingCardChoicenessNew(
        request: PageGreetingCardChoicenessNewRequest
    ): BaseResponse<List<GreetingCardChoiceness>> = withContext(Dispatchers.IO) {
        // Choiceness paging returns a plain list with no page wrapper.
        service.pageGreetingCardChoicenessNew(request)
    }

    /**
     * 查询塔罗牌
     */
    suspend fun tarotAppList(request: Map<String, String> = emptyMap()): BaseResponse<List<TarotCard>> = 
        withContext(Dispatchers.IO) {
            // The tarot card and spread lookups take a map that defaults to empty and return
            // lists.
            service.tarotAppList(request)
        }

    /**
     * 查询塔罗牌排列方式
     */
    suspend fun tarotSpreadAppList(request: Map<String, String> = emptyMap()): BaseResponse<List<TarotSpread>> = 
        withContext(Dispatchers.IO) {
            service.tarotSpreadAppList(request)
        }

    /**
     * 创建会话
     */
    suspend fun tarotAskQuestion(
        request: TarotAskQuestionRequest
    ): BaseResponse<TarotAskQuestionResponse> = withContext(Dispatchers.IO) {
        // Session creation returns TarotAskQuestionResponse. The confirm, spread and explain calls
        // below each take their own request type.
        service.tarotAskQuestion(request)
    }

    /**
     * 确认提问
     */
    suspend fun tarotConfirmQuestion(
        request: TarotConfirmQuestionRequest
    ): BaseResponse<TarotConfirmQuestionResponse> = withContext(Dispatchers.IO) {
        // Confirming a question takes a TarotConfirmQuestionRequest and returns a
        // TarotConfirmQuestionResponse.
        service.tarotConfirmQuestion(request)
    }

    /**
     * 更新会话排列方式
     */
    suspend fun tarotUpdateSessionSpread(
        request: TarotUpdateSessionSpreadRequest
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // Updating the spread returns BaseResponse<Any>, so only the status is meaningful to
        // callers.
        service.tarotUpdateSessionSpread(request)
    }

    /**
     * 解析牌义
     */
    suspend fun tarotExplainTarot(
        request: TarotExplainTarotRequest
    ): BaseResponse<TarotExplainTarotResponse> = withContext(Dispatchers.IO) {
        // Explaining the cards takes a TarotExplainTarotRequest and returns a
        // TarotExplainTarotResponse.
        service.tarotExplainTarot(request)
    }

    /**
     * 删除APP会话
     */
    suspend fun tarotDeleteAppSession(
        request: TarotDeleteAppSessionRequest
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // Deleting and updating a session both return BaseResponse<Any>.
        service.tarotDeleteAppSession(request)
    }

    /**
     * 更新APP会话
     */
    suspend fun tarotUpdateSession(
        request: TarotUpdateSessionRequest
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        service.tarotUpdateSession(request)
    }

    /**
     * 按问题查询占卜结果
     */
    suspend fun tarotAppSessionMsgDetail(
        request: TarotAppSessionMsgDetailRequest
    ): BaseResponse<TarotAppSessionMsgDetailResponse> = withContext(Dispatchers.IO) {
        // Results can be looked up by message, here, or by whole session in tarotAppSessionDetail;
        // the two take different request types.
        service.tarotAppSessionMsgDetail(request)
    }

    /**
     * 按会话查询占卜结果
     */
    suspend fun tarotAppSessionDetail(
        request: TarotAppSessionDetailRequest
    ): BaseResponse<TarotAppSessionDetailResponse> = withContext(Dispatchers.IO) {
        service.tarotAppSessionDetail(request)
    }

    /**
     * 应用端查询塔罗占卜记录
     */
    suspend fun tarotAppPage(
        request: TarotAppPageRequest
    ): BaseResponse<TarotAppPageResponse> = withContext(Dispatchers.IO) {
        // Record paging returns a TarotAppPageResponse object rather than a bare list.
        service.tarotAppPage(request)
    }

    /**
     * 查询塔罗牌示例问题
     */
    suspend fun tarotExampleAppPage(
        request: TarotExampleAppPageRequest
    ): BaseResponse<TarotExampleAppPageResponse> = withContext(Dispatchers.IO) {
        // The example-question lookup takes a TarotExampleAppPageRequest and returns a
        // TarotExampleAppPageResponse.
        service.tarotExampleAppPage(request)
    }

    /**
     * 今日运势问题
     */
    suspend fun tarotTodayHoroscopeInfo(
        request: TarotTodayHoroscopeInfoRequest
    ): BaseResponse<TarotTodayHoroscopeInfoResponse> = withContext(Dispatchers.IO) {
        // The daily horoscope calls come in three steps, info, confirm and answer, each with its
        // own request and response types.
        service.tarotTodayHoroscopeInfo(request)
    }

    /**
     * 今日运势确认提问
     */
    suspend fun tarotTodayHoroscopeConfirm(
        request: TarotTodayHoroscopeConfirmRequest
    ): BaseResponse<TarotTodayHoroscopeConfirmResponse> = withContext(Dispatchers.IO) {
        service.tarotTodayHoroscopeConfirm(request)
    }

    /**
     * 今日运势占卜结果
     */
    suspend fun tarotTodayHoroscopeAnswer(
        request: TarotTodayHoroscopeAnswerRequest
    ): BaseResponse<TarotTodayHoroscopeAnswerResponse> = withContext(Dispatchers.IO) {
        // The answer step returns TarotTodayHoroscopeAnswerResponse. todayHoroscopeAnswerTest
        // further down is a separate call typed Any.
        service.tarotTodayHoroscopeAnswer(request)
    }

    /**
     * 抽牌
     */
    suspend fun tarotAppDrawCard(
        request: TarotAppDrawCardRequest
    ): BaseResponse<TarotAppDrawCardResponse> = withContext(Dispatchers.IO) {
        // Drawing cards takes a TarotAppDrawCardRequest and returns a TarotAppDrawCardResponse.
        service.tarotAppDrawCard(request)
    }

    /**
     * 获取塔罗牌资源
     */
    suspend fun tarotAppResource(
        request: TarotAppResourceRequest
    ): BaseResponse<TarotAppResourceResponse> = withContext(Dispatchers.IO) {
        // The resource lookup takes a TarotAppResourceRequest and returns a
        // TarotAppResourceResponse.
        service.tarotAppResource(request)
    }

    /**
     * 查询流量包
     */
    suspend fun packageAppList(
        request: PackageAppListRequest
    ): BaseResponse<PackageAppListResponse> = withContext(Dispatchers.IO) {
        // The package list, record and pay calls each take typed request objects built by the
        // caller.
        service.packageAppList(request)
    }

    /**
     * 查询流量包使用记录
     */
    suspend fun packageRecordList(
        request: PackageRecordListRequest
    ): BaseResponse<PackageRecordListResponse> = withContext(Dispatchers.IO) {
        service.packageRecordList(request)
    }

    /**
     * 购买流量包
     */
    suspend fun packagePay(
        request: PackagePayRequest
    ): BaseResponse<PackagePayResponse> = withContext(Dispatchers.IO) {
        // Paying for a package returns a PackagePayResponse.
        service.packagePay(request)
    }

    /**
     * APP端-商品明细
     */
    suspend fun goodsAppDetail(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // From here through appConfigInfo, both request and result are typed Any. Callers build
        // the expected body and read the payload without compile-time types.
        service.goodsAppDetail(request)
    }

    /**
     * 订单支付
     */
    suspend fun orderPay(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // orderPay and orderPayPro go to two separate service methods that share the same Any
        // signature.
        service.orderPay(request)
    }

    /**
     * 订单支付（Pro）
     */
    suspend fun orderPayPro(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        service.orderPayPro(request)
    }

    /**
     * 查询订单详情
     */
    suspend fun orderDetail(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // Order detail lookup, typed Any in both directions.
        service.orderDetail(request)
    }

    /**
     * 分页查询订单
     */
    suspend fun orderPage(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // An orderPage overload further down takes OrderListRequest. Overload resolution picks
        // that typed version for an OrderListRequest argument and this one for anything else.
        service.orderPage(request)
    }

    /**
     * 查询支付渠道
     */
    suspend fun payChannels(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // The payment channel query is typed Any in both directions.
        service.payChannels(request)
    }

    /**
     * 添加无支付记录
     */
    suspend fun addNoPaymentRecord(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // Adding the record is typed Any in both directions.
        service.addNoPaymentRecord(request)
    }

    /**
     * 获取记录图文
     */
    suspend fun getRecordImageAndText(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // Fetching the record image and text is typed Any in both directions.
        service.getRecordImageAndText(request)
    }

    /**
     * 更新记录状态
     */
    suspend fun updateRecordStatus(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // Updating the record status is typed Any in both directions.
        service.updateRecordStatus(request)
    }

    /**
     * 查询app贺卡字体列表
     */
    suspend fun greetCardFontAppList(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // The font list query is typed Any in both directions.
        service.greetCardFontAppList(request)
    }

    /**
     * 查询塔罗师列表
     */
    suspend fun getTarotAugurList(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // The tarot reader list query is typed Any in both directions.
        service.getTarotAugurList(request)
    }

    /**
     * 领取签到积分
     */
    suspend fun acquireSignInAward(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // The sign-in calls (award, check, detail, finish task) all pass an Any request through
        // unchanged.
        service.acquireSignInAward(request)
    }

    /**
     * 查询用户今天是否签到
     */
    suspend fun checkUserSignIn(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        service.checkUserSignIn(request)
    }

    /**
     * 查询用户累计签到详情
     */
    suspend fun getUserSignInDetail(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        service.getUserSignInDetail(request)
    }

    /**
     * 获取活动免费次数
     */
    suspend fun getActivityFreeTimes(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // The free-times query is typed Any in both directions.
        service.getActivityFreeTimes(request)
    }

    /**
     * 完成签到任务
     */
    suspend fun signFinishTask(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        service.signFinishTask(request)
    }

    /**
     * app端查询塔罗问题列表
     */
    suspend fun tarotQuestionAppList(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // The tarot question list query is typed Any in both directions.
        service.tarotQuestionAppList(request)
    }

    /**
     * 是否可以观看塔罗广告
     */
    suspend fun checkTarotAd(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // The ad check and ad callback each pass their Any request through unchanged.
        service.checkTarotAd(request)
    }

    /**
     * 观看广告成功回调
     */
    suspend fun adSuccessCallBack(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        service.adSuccessCallBack(request)
    }

    /**
     * 获取今日占卜通知设置
     */
    suspend fun getTodayTarotNotice(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // Reading and setting the daily notice go to separate service methods, and both are typed
        // Any.
        service.getTodayTarotNotice(request)
    }

    /**
     * 设置每日占卜通知
     */
    suspend fun setTodayTarotNotice(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        service.setTodayTarotNotice(request)
    }

    /**
     * 今日运势-查询用户是否选中通知
     */
    suspend fun todayTarotNoticeCheck(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // The notice check is typed Any in both directions.
        service.todayTarotNoticeCheck(request)
    }

    /**
     * 记录举报日志
     */
    suspend fun addReportRecord(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // The report record call is typed Any in both directions.
        service.addReportRecord(request)
    }

    /**
     * 查询配置
     */
    suspend fun appConfigInfo(
        request: Any
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // The app configuration query is typed Any in both directions.
        service.appConfigInfo(request)
    }

    /**
     * 添加设备
     */
    suspend fun deviceAppAdd(request: AddDeviceRequest): BaseResponse<DeviceHomeApiResponse> = withContext(Dispatchers.IO) {
        // Adding a device returns DeviceHomeApiResponse, the same type deviceAppGetByImei returns.
        service.deviceAppAdd(request)
    }
    
    /**
     * 分页查询设备列表
     */
    suspend fun deviceAppPage(request: DevicePageRequest): BaseResponse<DevicePageResponse> = withContext(Dispatchers.IO) {
        // Device paging takes a DevicePageRequest and returns a DevicePageResponse.
        service.deviceAppPage(request)
    }
    
    /**
     * 根据IMEI查询设备详情
     */
    suspend fun deviceAppGetByImei(request: GetDeviceByImeiRequest): BaseResponse<DeviceHomeApiResponse> = withContext(Dispatchers.IO) {
        // The IMEI lookup takes a GetDeviceByImeiRequest object rather than a bare string.
        service.deviceAppGetByImei(request)
    }
    
    /**
     * 解绑设备
     * @param imei 设备IMEI
     */
    suspend fun deviceAppUnbind(imei: String): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // The IMEI goes to the service as the query and again in the body.
        service.deviceAppUnbind(imei, mapOf("imei" to imei))
    }
    
    /**
     * 修改设备名称
     */
    suspend fun deviceAppUpdateName(request: Any): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // Renaming a device is typed Any in both directions.
        service.deviceAppUpdateName(request)
    }
    
    /**
     * 设备日志分页查询
     */
    suspend fun deviceAppLogPage(request: DeviceLogPageRequest): BaseResponse<DeviceLogPageResponse> = 
        withContext(Dispatchers.IO) {
            // Log paging is typed on both sides, unlike the device control calls below.
            service.deviceAppLogPage(request)
        }
    
    /**
     * 查询设备下的热点
     */
    suspend fun deviceAppWifiHotset(request: Any): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            // The hotspot query and WiFi change pass an Any request through unchanged.
            service.deviceAppWifiHotset(request)
        }
    
    /**
     * 设备wifi参数修改
     */
    suspend fun deviceAppModifyWifiInfo(request: Any): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            service.deviceAppModifyWifiInfo(request)
        }
    
    /**
     * 设备进入休眠模式
     */
    suspend fun deviceAppSleep(request: Any): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            // The sleep, power-off, reboot and factory-reset commands each take an Any request and
            // return BaseResponse<Any>.
            service.deviceAppSleep(request)
        }
    
    /**
     * 设备关机
     */
    suspend fun deviceAppPowerOff(request: Any): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            service.deviceAppPowerOff(request)
        }
    
    /**
     * 设备重启
     */
    suspend fun deviceAppReboot(request: Any): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            service.deviceAppReboot(request)
        }
    
    /**
     * 设备恢复出厂设置
     */
    suspend fun deviceAppRecoverFactorySet(request: Any): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            service.deviceAppRecoverFactorySet(request)
        }
    
    /**
     * 获取设备指令执行结果
     */
    suspend fun deviceAppCmdResult(request: Any): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            // The call is qualified with the package name so it reaches the package-level
            // deviceAppCmdResult; an unqualified call would resolve to this member itself and
            // recurse.
            com.obnotec.zliot.data.network.deviceAppCmdResult(request)
        }
    
    /**
     * 下发设备更换网络
     */
    suspend fun deviceAppChangeIsp(request: Any): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            // The ISP change and SIM switch commands are typed Any in both directions.
            service.deviceAppChangeIsp(request)
        }
    
    /**
     * 切换SIM卡
     */
    suspend fun deviceAppSwitchSim(request: Any): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            service.deviceAppSwitchSim(request)
        }
    
    /**
     * 查询所有产品模式名称
     */
    suspend fun deviceAppGetSelectProductMode(): BaseResponse<List<SelectProductModeResponse>> = 
        withContext(Dispatchers.IO) {
            // Sends an empty map because the service method takes a parameter map even when there
            // is nothing to filter by.
            service.deviceAppGetSelectProductMode(emptyMap())
        }
    
    /**
     * 查询智能开关状态
     * @param deviceImei 设备IMEI
     */
    suspend fun deviceAppGetSwitch(deviceImei: String): BaseResponse<SwitchStatusResponse> = 
        withContext(Dispatchers.IO) {
            // The IMEI is sent under the key "deviceImei". Some device calls below use "imei"
            // instead, so the key differs per endpoint.
            service.deviceAppGetSwitch(mapOf("deviceImei" to deviceImei))
        }
    
    /**
     * 修改智能开关状态
     * @param deviceImei 设备IMEI
     * @param intelligentSwitch 开关状态
     */
    suspend fun deviceAppUpdateSwitchStatus(
        deviceImei: String,
        intelligentSwitch: Int
    ): BaseResponse<Any> = withContext(Dispatchers.IO) {
        // The request object is built with named arguments, so its field order does not matter
        // here.
        service.deviceAppUpdateSwitchStatus(UpdateSwitchStatusRequest(deviceImei = deviceImei, intelligentSwitch = intelligentSwitch))
    }
    
    /**
     * 检测流量阈值
     * @param deviceImei 设备IMEI
     * @param switchTargetCard 目标卡
     */
    suspend fun deviceAppCheckTrafficThreshold(
        deviceImei: String,
        switchTargetCard: Int
    ): BaseResponse<Int> = withContext(Dispatchers.IO) {
        // switchTargetCard is turned into text before sending; for example 2 becomes "2". The
        // payload comes back as an Int.
        service.deviceAppCheckTrafficThreshold(mapOf("deviceImei" to deviceImei, "switchTargetCard" to switchTargetCard.toString()))
    }
    
    /**
     * OTA升级
     */
    suspend fun deviceAppOtaUpgrade(request: Any): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            // Starting an OTA upgrade and querying its state are typed Any in both directions.
            service.deviceAppOtaUpgrade(request)
        }
    
    /**
     * 查询OTA升级状态
     */
    suspend fun deviceAppGetOtaUpgrade(request: Any): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            service.deviceAppGetOtaUpgrade(request)
        }
    
    /**
     * 触发WiFi换频
     * @param imei 设备IMEI
     */
    suspend fun deviceAppSwitchWifiChannel(imei: String): BaseResponse<Boolean> = 
        withContext(Dispatchers.IO) {
            // This call uses the key "imei", not "deviceImei", and the result is a Boolean.
            service.deviceAppSwitchWifiChannel(mapOf("imei" to imei))
        }
    
    /**
     * 查询设备连接列表
     */
    suspend fun deviceAppArudlist(request: Any): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            // The connection list, device database paging and MAC rename calls are typed Any in
            // both directions.
            service.deviceAppArudlist(request)
        }
    
    /**
     * 设备分页查询
     */
    suspend fun deviceAppDbPage(request: Any): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            service.deviceAppDbPage(request)
        }
    
    /**
     * 修改设备MAC备注名
     */
    suspend fun deviceAppUpdateMacName(request: Any): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            service.deviceAppUpdateMacName(request)
        }
    
    /**
     * 根据广告位查询广告列表
     */
    suspend fun pageAdvert(request: Any): BaseResponse<SplashAdvertResponse> = withContext(Dispatchers.IO) {
        // The request is typed Any. getBannerList near the end calls the same service.pageAdvert
        // with a map it builds itself.
        service.pageAdvert(request)
    }
    
    /**
     * 查询APP推荐内容
     */
    suspend fun pageAppRecommendContent(request: FindContentRequest): BaseResponse<List<FindRecommendGroup>> = 
        withContext(Dispatchers.IO) {
            // Recommended content and content paging share FindContentRequest but return different
            // types: a list of groups here and a page object in pageAppContent.
            service.pageAppRecommendContent(request)
        }
    
    /**
     * 分页查询APP内容
     */
    suspend fun pageAppContent(request: FindContentRequest): BaseResponse<FindContentPageData> = 
        withContext(Dispatchers.IO) {
            service.pageAppContent(request)
        }
    
    /**
     * 查询APP内容类型列表
     */
    suspend fun getConContentTypeList(request: FindContentTypeRequest): BaseResponse<List<FindContentType>> = 
        withContext(Dispatchers.IO) {
            // The content type list takes a FindContentTypeRequest and returns a list of
            // FindContentType.
            service.getConContentTypeList(request)
        }
    
    /**
     * 新增文章内容点赞阅读数量
     */
    suspend fun addContentNumber(request: FindAddContentNumberRequest): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            // Adding to the like or read count returns BaseResponse<Any>.
            service.addContentNumber(request)
        }

    /**
     * 首页弹窗参数配置
     */
    suspend fun homePopupShow(request: Any): BaseResponse<HomePopupConfig> =
        withContext(Dispatchers.IO) {
            // The popup config comes back typed as HomePopupConfig. The not-remind and click calls
            // below are typed Any.
            service.homePopupShow(request)
        }

    /**
     * 首页弹窗不再提醒
     */
    suspend fun homePopupNotRemind(request: Any): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // Typed Any in both directions.
            service.homePopupNotRemind(request)
        }

    /**
     * 首页弹窗营销点击记录
     */
    suspend fun homePopupMarketingClick(request: Any): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // Typed Any in both directions.
            service.homePopupMarketingClick(request)
        }

    /**
     * APP端查询优惠券
     */
    suspend fun couponAppPage(request: Any): BaseResponse<CouponListData> =
        withContext(Dispatchers.IO) {
            // Takes Any but returns a typed CouponListData, unlike couponAppMyCouponList, which is
            // typed on both sides.
            service.couponAppPage(request)
        }

    /**
     * APP端查询我的优惠券列表
     */
    suspend fun couponAppMyCouponList(request: CouponListRequest): BaseResponse<CouponListResponse> =
        withContext(Dispatchers.IO) {
            // Takes a CouponListRequest and returns a CouponListResponse.
            service.couponAppMyCouponList(request)
        }

    /**
     * 优惠券包活动上线通知
     * @param deviceImei 设备IMEI（可选）
     */
    suspend fun couponPacketLiveOn(deviceImei: String? = null): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // With no IMEI, the query goes without the "deviceImei" parameter.
            service.couponPacketLiveOn(deviceImei)
        }

    /**
     * 首页领取优惠券
     * @param deviceImei 设备IMEI（可选）
     */
    suspend fun couponPacket(deviceImei: String? = null): BaseResponse<CouponPacketResponse> =
        withContext(Dispatchers.IO) {
            // The query has the same shape as in couponPacketLiveOn.
            service.couponPacket(deviceImei)
        }

    /**
     * 查询即将过期的优惠券
     */
    suspend fun couponAppGetExpiring(request: Any): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // Typed Any. getExpiringCoupon further down takes a map and returns
            // ExpiringCouponResponse.
            service.couponAppGetExpiring(request)
        }

    /**
     * 检查是否存在优惠券
     */
    suspend fun checkExistCoupon(request: Map<String, String>): BaseResponse<Int> =
        withContext(Dispatchers.IO) {
            // The existence check returns an Int payload, not a Boolean.
            service.checkExistCoupon(request)
        }

    /**
     * 领券中心图片
     */
    suspend fun queryCouponCenterImage(): BaseResponse<String> =
        withContext(Dispatchers.IO) {
            // Sends an empty map. The image comes back as the String payload.
            service.queryCouponCenterImage(emptyMap())
        }

    /**
     * 获取协议配置
     */
    suspend fun getAgreementConfig(request: Map<String, String>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // The agreement config is forwarded with the caller's map, and the result is typed
            // Any.
            service.getAgreementConfig(request)
        }

    /**
     * 获取App下载页配置信息
     */
    suspend fun getAppDownloadConfig(request: Map<String, String> = emptyMap()): BaseResponse<AppDownloadConfig> =
        withContext(Dispatchers.IO) {
            // The download config defaults to an empty map and returns an AppDownloadConfig.
            service.getAppDownloadConfig(request)
        }

    /**
     * APP端升级套餐
     */
    suspend fun getAppSetmealUpgrades(request: Map<String, String>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // The upgrade lookup takes the caller's map and returns BaseResponse<Any>.
            service.getAppSetmealUpgrades(request)
        }

    /**
     * 查询银行卡信息
     */
    suspend fun bankCardInfo(request: Map<String, String>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // The bank card calls (info, bind, delete, cancel signing, check) all forward a
            // caller-built Map<String, String> and return BaseResponse<Any>.
            service.bankCardInfo(request)
        }

    /**
     * 绑定银行卡
     */
    suspend fun bindBankCard(request: Map<String, String>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            service.bindBankCard(request)
        }

    /**
     * 删除银行卡
     */
    suspend fun deleteBankCard(request: Map<String, String>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            service.deleteBankCard(request)
        }

    /**
     * 取消签约
     */
    suspend fun signCancel(request: Map<String, String>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            service.signCancel(request)
        }

    /**
     * 校验银行卡
     */
    suspend fun checkBankCard(request: Map<String, String>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            service.checkBankCard(request)
        }

    /**
     * 设备产品分页查询
     */
    suspend fun deviceProductPage(request: Map<String, String>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // Product paging takes the caller's map, and the result is typed Any.
            service.deviceProductPage(request)
        }

    /**
     * 获取专属客服
     * @param categoryId 业务ID
     * @param iccId ICCID
     */
    suspend fun getImCustomerByCategoryId(categoryId: String, iccId: String): BaseResponse<String> =
        withContext(Dispatchers.IO) {
            // categoryId is sent under the key "id", not "categoryId"; for example ("7", "8986")
            // gives {id=7, iccId=8986}.
            service.getImCustomerByCategoryId(mapOf("id" to categoryId, "iccId" to iccId))
        }

    /**
     * 读取系统配置
     * @param rowKey 键名
     */
    suspend fun getCustomConfig(rowKey: String): BaseResponse<String> =
        withContext(Dispatchers.IO) {
            // rowKey goes to the service as a single String argument.
            service.getCustomConfig(rowKey)
        }

    /**
     * 获取用户账户信息
     */
    suspend fun getUserAccountInformation(
        request: Map<String, String>
    ): BaseResponse<UserAccountInformationResponse> =
        withContext(Dispatchers.IO) {
            // The account information, expiring coupon and privilege lookups each take a
            // caller-built map with no default.
            service.getUserAccountInformation(request)
        }

    /**
     * 查询即将过期的优惠券
     */
    suspend fun getExpiringCoupon(
        request: Map<String, String>
    ): BaseResponse<ExpiringCouponResponse> =
        withContext(Dispatchers.IO) {
            // Typed counterpart of couponAppGetExpiring above, with a map request and an
            // ExpiringCouponResponse result.
            service.getExpiringCoupon(request)
        }

    /**
     * 用户特权列表
     */
    suspend fun getUserPrivilege(
        request: Map<String, String>
    ): BaseResponse<UserPrivilegeResponse> =
        withContext(Dispatchers.IO) {
            // Takes the caller's map and returns a UserPrivilegeResponse.
            service.getUserPrivilege(request)
        }

    /**
     * 超级会员-会员首页数据
     */
    suspend fun getSuperMemberInfo(
        request: Map<String, String> = emptyMap()
    ): BaseResponse<SuperMemberInfoResponse> =
        withContext(Dispatchers.IO) {
            // The three super-member lookups default to an empty map. Info, benefit config and
            // benefits return different types.
            service.getSuperMemberInfo(request)
        }

    /**
     * 超级会员权益配置
     */
    suspend fun getSuperMemberBenefitsConfig(
        request: Map<String, String> = emptyMap()
    ): BaseResponse<List<SuperMemberBenefitItem>> =
        withContext(Dispatchers.IO) {
            // Returns a list of SuperMemberBenefitItem.
            service.getSuperMemberBenefitsConfig(request)
        }

    /**
     * 超级会员权益列表
     */
    suspend fun getSuperMemberBenefits(
        request: Map<String, String> = emptyMap()
    ): BaseResponse<SuperMemberBenefitsResponse> =
        withContext(Dispatchers.IO) {
            // Returns one SuperMemberBenefitsResponse rather than a list.
            service.getSuperMemberBenefits(request)
        }

    /**
     * 用户设置生日
     */
    suspend fun setSuperMemberBirthday(
        birthday: Long
    ): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // The Long birthday is wrapped in a SuperMemberBirthdayRequest before sending.
            service.setSuperMemberBirthday(SuperMemberBirthdayRequest(birthday))
        }

    /**
     * 领取超级会员权益
     */
    suspend fun claimSuperMemberBenefit(
        memberBenefitsId: String,
        confId: Int?,
        couponId: String? = null
    ): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // memberBenefitsId is sent as the request's id field. confId must be passed but may be
            // null, while couponId defaults to null.
            service.claimSuperMemberBenefit(SuperMemberBenefitClaimRequest(id = memberBenefitsId, confId = confId, couponId = couponId))
        }

    /**
     * 超级会员订单创建
     */
    suspend fun createSuperMemberOrder(
        actuallyMoney: Double,
        payChannel: Int
    ): BaseResponse<CreateBalanceOrderResponse> =
        withContext(Dispatchers.IO) {
            // actuallyMoney and payChannel go into the request by position, so their order must
            // match the CreateSuperMemberOrderRequest constructor.
            service.createSuperMemberOrder(CreateSuperMemberOrderRequest(actuallyMoney, payChannel))
        }

    /**
     * 超级会员订单提交
     */
    suspend fun submitSuperMemberOrder(
        orderCode: String,
        payType: String,
        actuallyMoney: Double,
        supportLianLian: Int = 1
    ): BaseResponse<SubmitBalanceOrderResponse> =
        withContext(Dispatchers.IO) {
            // supportLianLian defaults to 1.
            service.submitSuperMemberOrder(mapOf("orderCode" to orderCode, "payType" to payType, "supportLianLian" to supportLianLian, "actuallyMoney" to actuallyMoney))
        }

    /**
     * 我的超级会员权益列表
     */
    suspend fun getSuperMemberBenefitsList(): BaseResponse<List<SuperMemberMyBenefitItem>> =
        withContext(Dispatchers.IO) {
            // Sends an explicitly typed empty map and returns the caller's own benefits as a list.
            service.getSuperMemberBenefitsList(emptyMap<String, String>())
        }

    /**
     * 超级会员权益使用
     */
    suspend fun useSuperMemberBenefit(
        request: SuperMemberBenefitUseRequest
    ): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // Using a benefit takes a SuperMemberBenefitUseRequest and returns BaseResponse<Any>.
            service.useSuperMemberBenefit(request)
        }

    /**
     * 超级会员-视频商品查询
     */
    suspend fun getSuperMemberVipVideos(): BaseResponse<List<SuperVipVideoProductItem>> =
        withContext(Dispatchers.IO) {
            // Sends an empty map and returns the video products as a list.
            service.getSuperMemberVipVideos(emptyMap<String, String>())
        }

    /**
     * 当前设备是否有正在使用的免费退货权益
     * @param deviceId 设备ID
     */
    suspend fun hasSuperMemberUsingFreeReturn(
        deviceId: String
    ): BaseResponse<Boolean> =
        withContext(Dispatchers.IO) {
            // The device id is sent under the key "deviceId", and the answer is a Boolean.
            service.hasSuperMemberUsingFreeReturn(mapOf("deviceId" to deviceId))
        }

    /**
     * 查询设备正在使用的流量套餐
     * @param deviceId 设备ID
     */
    suspend fun queryUsingDeviceFlow(
        deviceId: String
    ): BaseResponse<UsingDeviceFlowInfo> =
        withContext(Dispatchers.IO) {
            // Same single "deviceId" key. The result is the flow package in use.
            service.queryUsingDeviceFlow(mapOf("deviceId" to deviceId))
        }

    /**
     * 获取用户余额明细
     */
    suspend fun getAPPBalanceDetail(
        request: Map<String, String>
    ): BaseResponse<Boolean> =
        withContext(Dispatchers.IO) {
            // Takes the caller's map, and the payload is typed Boolean.
            service.getAPPBalanceDetail(request)
        }

    /**
     * 修改信息发放积分弹窗展示
     */
    suspend fun getUserInfoRewardPopupShow(
        request: Map<String, String>
    ): BaseResponse<UserInfoRewardPopupShowResponse> =
        withContext(Dispatchers.IO) {
            // Takes the caller's map and returns a UserInfoRewardPopupShowResponse.
            service.getUserInfoRewardPopupShow(request)
        }

    /**
     * 查询学生充值中心id
     */
    suspend fun appStudentRechareCenterId(
        request: Map<String, String>
    ): BaseResponse<StudentRechareCenterIdResponse> =
        withContext(Dispatchers.IO) {
            // Takes the caller's map and returns a StudentRechareCenterIdResponse.
            service.appStudentRechareCenterId(request)
        }

    /**
     * 反馈-查询是否开启反馈
     */
    suspend fun feedbackFlag(): BaseResponse<Boolean> =
        withContext(Dispatchers.IO) {
            // The feedback flag and type list calls take no input.
            service.feedbackFlag()
        }

    /**
     * 反馈-查询反馈类型列表
     */
    suspend fun feedbackTypes(): BaseResponse<List<FeedbackType>> =
        withContext(Dispatchers.IO) {
            service.feedbackTypes()
        }

    /**
     * 反馈-提交反馈
     */
    suspend fun feedbackEffect(
        request: FeedbackEffectRequest
    ): BaseResponse<Boolean> =
        withContext(Dispatchers.IO) {
            // Submitting feedback returns a Boolean payload.
            service.feedbackEffect(request)
        }

    /**
     * 反馈-分页查询反馈
     */
    suspend fun feedbackPage(
        request: FeedbackPageRequest
    ): BaseResponse<FeedbackPageResponse> =
        withContext(Dispatchers.IO) {
            // Feedback paging takes a FeedbackPageRequest and returns a FeedbackPageResponse.
            service.feedbackPage(request)
        }

    /**
     * 反馈-更新已读状态
     */
    suspend fun feedbackUpdateStatus(): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // Takes no input and returns BaseResponse<Any>.
            service.feedbackUpdateStatus()
        }

    /**
     * 同步sim卡信息
     */
    suspend fun syncSimInfo(request: Map<String, String>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // The SIM sync call forwards the caller's map.
            service.syncSimInfo(request)
        }

    /**
     * 根据类型获取字典
     * @param type 字典类型
     */
    suspend fun getDictionaryByType(
        type: String
    ): BaseResponse<List<DictionaryItem>> =
        withContext(Dispatchers.IO) {
            // The type is sent under the key "type" in a one-entry map.
            service.getDictionaryByType(mapOf("type" to type))
        }

    /**
     * 实名认证
     */
    suspend fun realNameAuthentication(
        iccid: String,
        authenticationType: String
    ): BaseResponse<String> =
        withContext(Dispatchers.IO) {
            // Both values go into a two-entry map under the keys "iccid" and "authenticationType".
            service.realNameAuthentication(mapOf("iccid" to iccid, "authenticationType" to authenticationType))
        }

    /**
     * 根据设备IMEI查询卡状态
     * @param deviceImei 设备IMEI
     */
    suspend fun getCardStatusByDevice(
        deviceImei: String
    ): BaseResponse<DeviceHomeApiResponse> =
        withContext(Dispatchers.IO) {
            // Goes to the service method deviceAppGetCardStatus and returns the same
            // DeviceHomeApiResponse type as the device lookups.
            service.deviceAppGetCardStatus(mapOf("deviceImei" to deviceImei))
        }

    /**
     * 根据设备imei查询IP信息
     * @param deviceImei 设备IMEI
     */
    suspend fun getDeviceIpInfo(
        deviceImei: String
    ): BaseResponse<DeviceIpInfo> =
        withContext(Dispatchers.IO) {
            // The IMEI is sent under the key "deviceImei", and the result is a DeviceIpInfo.
            service.getDeviceIpInfo(mapOf("deviceImei" to deviceImei))
        }

    /**
     * 根据设备imei查询卡信息
     * @param deviceImei 设备IMEI
     * @param provinceCode 省份编码
     */
    suspend fun getCardInfoByYC(
        deviceImei: String,
        provinceCode: String? = null
    ): BaseResponse<DeviceYcCardInfo> =
        withContext(Dispatchers.IO) {
            // A blank provinceCode is treated like null and left out. For example "  " fails
            // takeIf, becomes null, and buildMap drops it, leaving {deviceImei=...}.
            service.getCardInfoByYC(buildMap("deviceImei" to deviceImei, "provinceCode" to provinceCode?.takeIf { it.isNotBlank() }))
        }

    /**
     * 查询设备流量
     * @param imei 设备IMEI
     */
    suspend fun queryTrafficByImei(
        imei: String
    ): BaseResponse<DeviceHomeApiResponse> =
        withContext(Dispatchers.IO) {
            // Goes to deviceAppQueryTrafficByImei with the IMEI as a plain String argument, not
            // inside a map.
            service.deviceAppQueryTrafficByImei(imei)
        }

    /**
     * 查询设备是否需要重新实名认证
     * @param deviceImei 设备imei
     */
    suspend fun getReAuthTipInfo(
        deviceImei: String
    ): BaseResponse<ReAuthTipInfoResponse> =
        withContext(Dispatchers.IO) {
            // The IMEI is wrapped in a ReAuthTipInfoRequest before sending.
            service.getReAuthTipInfo(ReAuthTipInfoRequest(deviceImei))
        }

    /**
     * 查询实名认证
     */
    suspend fun qryAuthRealName(
        request: Map<String, String>
    ): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // The real-name query and renewal each forward the caller's map and return
            // BaseResponse<Any>.
            service.qryAuthRealName(request)
        }

    /**
     * 续费
     */
    suspend fun continueRenewal(
        request: Map<String, String>
    ): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            service.continueRenewal(request)
        }

    /**
     * 订单记录分页查询
     */
    suspend fun orderPage(request: OrderListRequest): BaseResponse<OrderListResponse> = 
        withContext(Dispatchers.IO) {
            // The typed overload of orderPage. An OrderListRequest argument selects this version
            // over the Any one above, and the result is an OrderListResponse.
            service.orderPage(request)
        }

    /**
     * 查询5ghz订单是否存在
     */
    suspend fun orderCheck5Ghz(
        imei: String
    ): BaseResponse<Boolean> =
        withContext(Dispatchers.IO) {
            // The 5GHz order check and the return check both send the IMEI under the key "imei"
            // and return a Boolean.
            service.orderCheck5Ghz(mapOf("imei" to imei))
        }

    /**
     * 查询设备是否退货中
     */
    suspend fun orderHasReturn(
        imei: String
    ): BaseResponse<Boolean> =
        withContext(Dispatchers.IO) {
            service.orderHasReturn(mapOf("imei" to imei))
        }

    /**
     * 订单详情
     */
    suspend fun orderInfo(
        orderCode: String
    ): BaseResponse<OrderDetail> =
        withContext(Dispatchers.IO) {
            // orderInfo and orderInfoV2 both pass orderCode as a plain String and return
            // OrderDetail, but they go to different service methods.
            service.orderInfo(orderCode)
        }

    /**
     * 订单详情（V2）
     * @param orderCode 订单编号
     */
    suspend fun orderInfoV2(orderCode: String): BaseResponse<OrderDetail> =
        withContext(Dispatchers.IO) {
            // The V2 lookup takes the same orderCode argument as orderInfo.
            service.orderInfoV2(orderCode)
        }

    /**
     * 创建订单
     */
    suspend fun orderCreate(
        imei: String,
        iccid: String,
        setmealId: String,
        setmealGroupId: String? = null
    ): BaseResponse<PaymentCreateOrderResponse> =
        withContext(Dispatchers.IO) {
            // setmealGroupId defaults to null and is then left out. The Map overload below
            // lets callers send a field set of their own choosing instead.
            service.orderCreate(buildMap("imei" to imei, "iccid" to iccid, "setmealId" to setmealId, "setmealGroupId" to setmealGroupId))
        }

    /**
     * 创建订单（Map版本）
     */
    suspend fun orderCreate(request: Map<String, Any>): BaseResponse<PaymentCreateOrderResponse> =
        withContext(Dispatchers.IO) {
            // The Map overload forwards the caller's map unchanged, so callers can send fields the
            // string overload does not cover.
            service.orderCreate(request)
        }

    /**
     * 取消订单
     */
    suspend fun cancelOrder(
        orderCode: String
    ): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // orderCode goes to the service as a plain String argument.
            service.cancelOrder(orderCode)
        }

    /**
     * 提交订单
     */
    suspend fun orderSubmit(
        request: OrderSubmitRequest
    ): BaseResponse<OrderSubmitResponse> =
        withContext(Dispatchers.IO) {
            // Regular and VIP order submission share OrderSubmitRequest and OrderSubmitResponse
            // but go to separate service methods.
            service.orderSubmit(request)
        }

    /**
     * VIP提交订单
     */
    suspend fun vipOrderSubmit(
        request: OrderSubmitRequest
    ): BaseResponse<OrderSubmitResponse> =
        withContext(Dispatchers.IO) {
            service.vipOrderSubmit(request)
        }

    /**
     * 创建订单（会员&流量）
     */
    suspend fun createVipAndFlow(
        imei: String,
        iccid: String,
        setmealId: String,
        setmealGroupId: String? = null
    ): BaseResponse<PaymentCreateOrderResponse> =
        withContext(Dispatchers.IO) {
            // Builds the same fields as the string overload of orderCreate: a null setmealGroupId
            // is dropped, so ("1", "2", "3", null) gives {imei=1, iccid=2, setmealId=3}.
            service.createVipAndFlow(buildMap("imei" to imei, "iccid" to iccid, "setmealId" to setmealId, "setmealGroupId" to setmealGroupId))
        }

    /**
     * 创建订单（会员&流量）（Map版本）
     */
    suspend fun createVipAndFlow(request: Map<String, Any>): BaseResponse<PaymentCreateOrderResponse> =
        withContext(Dispatchers.IO) {
            // The Map overload forwards the caller's map unchanged.
            service.createVipAndFlow(request)
        }

    /**
     * 创建订单（余额&流量）
     */
    suspend fun createBalanceAndFlow(
        imei: String,
        iccid: String,
        setmealId: String,
        setmealGroupId: String? = null
    ): BaseResponse<PaymentCreateOrderResponse> =
        withContext(Dispatchers.IO) {
            // Same field building as createVipAndFlow, with a null setmealGroupId omitted.
            service.createBalanceAndFlow(buildMap("imei" to imei, "iccid" to iccid, "setmealId" to setmealId, "setmealGroupId" to setmealGroupId))
        }

    /**
     * 创建订单（余额&流量）（Map版本）
     */
    suspend fun createBalanceAndFlow(request: Map<String, Any>): BaseResponse<PaymentCreateOrderResponse> =
        withContext(Dispatchers.IO) {
            // The Map overload forwards the caller's map unchanged.
            service.createBalanceAndFlow(request)
        }

    /**
     * 查询交易结果
     */
    suspend fun queryTradeResult(
        orderCode: String,
        tradeChannel: String
    ): BaseResponse<TradeResult> =
        withContext(Dispatchers.IO) {
            // orderCode and tradeChannel go to the service as two separate String arguments.
            service.queryTradeResult(orderCode, tradeChannel)
        }

    /**
     * 套餐详情规则
     */
    suspend fun getSetmealDetailRule(
        request: SetmealRuleRequest
    ): BaseResponse<SetmealDetailRule> =
        withContext(Dispatchers.IO) {
            // The rule lookup takes a SetmealRuleRequest and returns a SetmealDetailRule.
            service.getSetmealDetailRule(request)
        }

    /**
     * 查询生效时间
     */
    suspend fun getEffectiveDate(
        iccidNumber: String,
        setmealId: String,
        isProxyCharging: Int? = null
    ): BaseResponse<PaymentEffectiveDateResponse> =
        withContext(Dispatchers.IO) {
            // isProxyCharging defaults to null here and is then left out. The buildMap-based
            // setmeal queries further down default it to 0 instead.
            service.getEffectiveDate(buildMap("iccidNumber" to iccidNumber, "setmealId" to setmealId, "isProxyCharging" to isProxyCharging))
        }

    /**
     * 查询是否有相同流量套餐
     * @param setmealId 套餐ID
     * @param iccidNumber 卡号
     */
    suspend fun queryHasSameFlow(
        setmealId: String,
        iccidNumber: String
    ): BaseResponse<HasSameFlowResponse> =
        withContext(Dispatchers.IO) {
            // Both values are non-null Strings, so buildMap always yields both keys.
            service.queryHasSameFlow(buildMap("setmealId" to setmealId, "iccidNumber" to iccidNumber))
        }

    /**
     * 查询当前设备vip购买信息
     */
    suspend fun appVipBuy(
        setmealType: Int,
        deviceImei: String
    ): BaseResponse<PaymentVipBuyResponse> =
        withContext(Dispatchers.IO) {
            // setmealType is stringified by buildMap; for example 2 becomes "2".
            service.appVipBuy(buildMap("setmealType" to setmealType, "deviceImei" to deviceImei))
        }

    /**
     * 查询用户账户余额
     */
    suspend fun queryAccountBalance(
        deviceImei: String
    ): BaseResponse<AccountBalance> =
        withContext(Dispatchers.IO) {
            // The IMEI is sent under the key "deviceImei", and the result is an AccountBalance.
            service.queryAccountBalance(mapOf("deviceImei" to deviceImei))
        }

    /**
     * 查询可充值的余额套餐
     */
    suspend fun getBalanceList(
        deviceImei: String,
        iccid: String
    ): BaseResponse<List<BalancePackage>> =
        withContext(Dispatchers.IO) {
            // Both keys are always present because mapOf keeps every entry and both parameters are
            // non-null.
            service.getBalanceList(mapOf("deviceImei" to deviceImei, "iccid" to iccid))
        }

    /**
     * 提交余额交易
     */
    suspend fun submitBalanceTrade(
        request: SubmitBalanceTradeRequest
    ): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // Submitting a balance trade takes a typed request and returns BaseResponse<Any>.
            service.submitBalanceTrade(request)
        }

    /**
     * 获取支付配置
     */
    suspend fun getPaymentConfig(): BaseResponse<PaymentConfig> =
        withContext(Dispatchers.IO) {
            // Takes no input and returns the PaymentConfig.
            service.getPaymentConfig()
        }

    /**
     * 查询是否需要弹出评价
     */
    suspend fun ratingCheck(): BaseResponse<Boolean> = withContext(Dispatchers.IO) {
        // The rating check takes no input. ratingEvaluate below submits the rating with a typed
        // request.
        service.ratingCheck()
    }

    /**
     * 提交评价
     */
    suspend fun ratingEvaluate(request: RatingEvaluateRequest): BaseResponse<Any> = withContext(Dispatchers.IO) {
        service.ratingEvaluate(request)
    }

    /**
     * 创建余额充值订单
     * 
     * @param request 创建订单请求对象
     * @return 订单创建响应
     */
    suspend fun createBalanceOrder(
        request: CreateBalanceOrderRequest
    ): BaseResponse<CreateBalanceOrderResponse> =
        withContext(Dispatchers.IO) {
            // Creating a balance order returns CreateBalanceOrderResponse, the same type
            // createSuperMemberOrder returns.
            service.createBalanceOrder(request)
        }

    /**
     * 提交余额订单
     * 
     * @param orderCode 订单号
     * @param payType 支付方式
     * @param actuallyMoney 实际金额
     * @param supportLianLian 是否支持连连支付
     * @param channel 渠道
     * @param orderType 订单类型
     * @return 提交订单响应
     */
    suspend fun submitBalanceOrder(
        orderCode: String,
        payType: String,
        actuallyMoney: Double,
        supportLianLian: Int = 1,
        channel: Int = 1,
        orderType: Int? = null
    ): BaseResponse<SubmitBalanceOrderResponse> =
        withContext(Dispatchers.IO) {
            // orderType may be null and is then left out of the body. The defaults are
            // supportLianLian 1 and channel 1.
            service.submitBalanceOrder(mapOf("orderCode" to orderCode, "payType" to payType, "supportLianLian" to supportLianLian, "actuallyMoney" to actuallyMoney, "channel" to channel, "orderType" to orderType))
        }

    /**
     * supportLianLian comes first and defaults to null, while payType has no default, so a caller
     * using the default must name payType. Both values go into PreSubmitRequest by position.
     */
    suspend fun preSubmit(supportLianLian: Int? = null, payType: String): BaseResponse<PreSubmitResponse> =
        withContext(Dispatchers.IO) {
            // The argument order here must match the PreSubmitRequest constructor.
            service.preSubmit(PreSubmitRequest(supportLianLian, payType))
        }

    /**
     * 今日运势答案测试接口
     */
    suspend fun todayHoroscopeAnswerTest(
        request: Any
    ): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // The test call is typed Any in both directions.
            service.todayHoroscopeAnswerTest(request)
        }

    /**
     * The map defaults to an empty Map<String, Any>, so values stay as given and are not
     * stringified the way buildMap stringifies them.
     */
    suspend fun userMessageNums(request: Map<String, Any> = emptyMap()): BaseResponse<MessageNumsResponse> =
        withContext(Dispatchers.IO) {
            service.userMessageNums(request)
        }

    suspend fun getUserNoReadyMessageList(
        pageNum: Int = 1,
        pageSize: Int = 20,
        type: Int = 2,
        todoType: Int? = null,
        newVersion: Int = 1,
        status: Int? = null
    ): BaseResponse<MessageListResponse> =
        withContext(Dispatchers.IO) {
            service.getUserNoReadyMessageList(MessageListRequest(pageNum, pageSize, type, todoType, newVersion, status))
        }

    suspend fun getWorkOrderRecordList(): BaseResponse<List<WorkOrderRecord>> =
        withContext(Dispatchers.IO) {
            // Takes no input and returns the work order records as a list.
            service.getWorkOrderRecordList()
        }

    suspend fun userReadySurveyMessage(type: Int = 3): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // mapOf keeps type as an Int, unlike buildMap, and the default type is 3.
            service.userReadySurveyMessage(mapOf("type" to type))
        }

    suspend fun getAppUserQuestionSurvey(): BaseResponse<List<QuestionSurveyListItem>> =
        withContext(Dispatchers.IO) {
            // Takes no input and returns the survey list.
            service.getAppUserQuestionSurvey()
        }

    suspend fun getUserQuestionSurveyDetail(id: String): BaseResponse<List<QuestionSurveyDetailDto>> =
        withContext(Dispatchers.IO) {
            // The survey id is sent under the key "id". The detail comes back as a list.
            service.getUserQuestionSurveyDetail(mapOf("id" to id))
        }

    suspend fun submitAppUserQuestionSurvey(userSurveyId: String, answerJson: String): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // answerJson is sent as the caller's String, unparsed, alongside userSurveyId.
            service.submitAppUserQuestionSurvey(mapOf(
                "userSurveyId" to userSurveyId,
                "answerJson" to answerJson
            ))
        }

    suspend fun userOpSendMsg(msgContent: String): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // The message content goes to the service as a plain String argument.
            service.userOpSendMsg(msgContent)
        }

    /**
     * 恢复断卡
     */
    suspend fun toResumeSim(request: Map<String, String>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // Resuming the SIM forwards the caller's map.
            service.toResumeSim(request)
        }

    /**
     * 查询诊断记录分页列表
     */
    suspend fun deviceCheckList(request: Map<String, Any>): BaseResponse<DiagnosisRecordPageResponse> =
        withContext(Dispatchers.IO) {
            // The diagnosis calls (list, delete, check, SIM check, detail, serial number) take a
            // Map<String, Any>, so values are sent as given and not turned into strings.
            service.deviceCheckList(request)
        }

    /**
     * 删除诊断检测记录
     */
    suspend fun deviceDeleteCheck(request: Map<String, Any>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            service.deviceDeleteCheck(request)
        }

    /**
     * 发起设备诊断
     */
    suspend fun deviceCheck(request: Map<String, Any>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            service.deviceCheck(request)
        }

    /**
     * 网络诊断
     */
    suspend fun deviceSimCheck(request: Map<String, Any>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            service.deviceSimCheck(request)
        }

    /**
     * 查询诊断详情
     */
    suspend fun deviceCheckDetail(request: Map<String, Any>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            service.deviceCheckDetail(request)
        }

    /**
     * 获取设备序列号
     */
    suspend fun deviceGetSerialNumber(request: Map<String, Any>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            service.deviceGetSerialNumber(request)
        }

    /**
     * 判断是否开启连接失败提示
     */
    suspend fun getConnectionFailTip(request: Map<String, String>): BaseResponse<Boolean> =
        withContext(Dispatchers.IO) {
            // Takes the caller's map, and the answer is a Boolean.
            service.getConnectionFailTip(request)
        }

    suspend fun appQueryIcon(request: Map<String, String> = emptyMap()): BaseResponse<AppIconConfigResponse> =
        withContext(Dispatchers.IO) {
            // The icon config lookup defaults to an empty map.
            service.appQueryIcon(request)
        }

    /**
     * 首页推荐查询
     */
    suspend fun homeRecommend(request: Map<String, String>): BaseResponse<List<HomeRecommendItem>> =
        withContext(Dispatchers.IO) {
            // The recommendation lookup takes the caller's map and returns a list.
            service.homeRecommend(request)
        }

    /**
     * 查询套餐的最高规格
     */
    suspend fun getHighSpecification(
        detailId: String,
        setmealId: String,
        deviceId: String,
        comboType: Int
    ): BaseResponse<String> = withContext(Dispatchers.IO) {
        // All four parameters are non-null, so all four keys are always present.
        service.highSpecification(buildMap(
            "detailId" to detailId,
            "setmealId" to setmealId,
            "deviceId" to deviceId,
            "comboType" to comboType
        ))
    }

    /**
     * 赠送券
     */
    suspend fun giftCoupon(
        deviceId: String
    ): BaseResponse<Boolean> = withContext(Dispatchers.IO) {
        // deviceId goes to the service as a plain String argument, and a Boolean comes back.
        service.giftCoupon(deviceId)
    }

    /**
     * 获取通用配置
     */
    suspend fun getGeneralConf(request: Map<String, String>): BaseResponse<BenefitsConfigResponse> = 
        withContext(Dispatchers.IO) {
            // The general config and show check both take the caller's map; only the show check
            // returns a Boolean.
            service.getGeneralConf(request)
        }

    /**
     * 查询配置是否展示
     */
    suspend fun getGeneralCheckShow(request: Map<String, String>): BaseResponse<Boolean> = 
        withContext(Dispatchers.IO) {
            // Returns a Boolean for whether the configuration is shown.
            service.getGeneralCheckShow(request)
        }

    /**
     * 查询广告福利套餐详情
     * @param deviceImei 设备IMEI
     */
    suspend fun getAppAdWelfareSetmealDetail(deviceImei: String?): BaseResponse<AdWelfareSetmealDetailResponse> = 
        withContext(Dispatchers.IO) {
            // A null IMEI is left out of the body.
            service.getAppAdWelfareSetmealDetail(buildMap("deviceImei" to deviceImei))
        }

    /**
     * 查询用户广告福利次数
     */
    suspend fun getUserAdWelfareAdTimes(): BaseResponse<UserAdWelfareDataResponse> = 
        withContext(Dispatchers.IO) {
            // Sends an explicitly typed empty map.
            service.getUserAdWelfareAdTimes(emptyMap<String, String>())
        }

    /**
     * 兑换广告福利套餐
     * @param deviceId 设备ID
     * @param adWelfareGearsId 档位ID
     */
    suspend fun exchangeAdWelfareSetmeal(deviceId: String, adWelfareGearsId: Long): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            // adWelfareGearsId is a Long and is forwarded unchanged in the request.
            service.exchangeAdWelfareSetmeal(ExchangeAdWelfareSetmealRequest(deviceId, adWelfareGearsId))
        }

    /**
     * 查询广告福利次数结果
     * @param activeAdId 广告ID
     */
    suspend fun getAdWelfareTimesResult(activeAdId: String?): BaseResponse<AdWelfareTimesResultResponse> = 
        withContext(Dispatchers.IO) {
            // A null activeAdId is dropped, so the request becomes an empty map.
            service.getAdWelfareTimesResult(buildMap("activeAdId" to activeAdId))
        }

    /**
     * 查询用户广告福利数据
     */
    suspend fun getUserAdWelfareData(): BaseResponse<UserAdWelfareDataResponse> = 
        withContext(Dispatchers.IO) {
            // The data, energy and gear list lookups each send an empty map and differ only in
            // result type.
            service.getUserAdWelfareData(emptyMap<String, String>())
        }

    /**
     * 查询用户广告福利能量
     */
    suspend fun getUserAdWelfareEnergy(): BaseResponse<UserAdWelfareEnergyResponse> = 
        withContext(Dispatchers.IO) {
            service.getUserAdWelfareEnergy(emptyMap<String, String>())
        }

    /**
     * 查询广告福利档位列表
     */
    suspend fun getAdWelfareGearList(): BaseResponse<AdWelfareGearListResponse> = 
        withContext(Dispatchers.IO) {
            service.getAdWelfareGearList(emptyMap<String, String>())
        }

    /**
     * 兑换广告福利
     * @param deviceId 设备ID
     * @param adWelfareGearsId 档位ID
     * @param effectiveType 生效方式
     * @param customEffectiveTime 自定义生效时间
     */
    suspend fun exchangeAdWelfare(
        deviceId: String, 
        adWelfareGearsId: Long,
        effectiveType: Int = 1,
        customEffectiveTime: String? = null
    ): BaseResponse<Any> = 
        withContext(Dispatchers.IO) {
            // effectiveType defaults to 1 and customEffectiveTime defaults to null. Both go into the
            // request as given.
            service.exchangeAdWelfare(ExchangeAdWelfareRequest(deviceId, adWelfareGearsId, effectiveType, customEffectiveTime))
        }

    /**
     * 获取广告福利完成状态
     * @param activeAdId 广告id
     */
    suspend fun getAdWelfareResult(activeAdId: Int): BaseResponse<AdWelfareResultResponse> = 
        withContext(Dispatchers.IO) {
            // activeAdId stays an Int here because mapOf does not stringify values the way
            // buildMap does.
            service.getAdWelfareResult(mapOf("activeAdId" to activeAdId))
        }

    /**
     * 查询广告福利兑换记录
     * @param deviceImei 设备IMEI
     * @param pageNum 页码，默认1
     * @param pageSize 每页大小，默认20
     */
    suspend fun getAdWelfareExchangeList(
        deviceImei: String,
        pageNum: Int = 1,
        pageSize: Int = 20
    ): BaseResponse<ExchangeHistoryResponse> = 
        withContext(Dispatchers.IO) {
            // pageNum and pageSize are stringified by buildMap; the defaults give {deviceImei=...,
            // pageNum=1, pageSize=20}.
            service.getAdWelfareExchangeList(buildMap("deviceImei" to deviceImei, "pageNum" to pageNum, "pageSize" to pageSize))
        }

    /**
     * 查询广告福利套餐记录
     * @param deviceImei 设备IMEI
     * @param pageNum 页码，默认1
     * @param pageSize 每页大小，默认20
     */
    suspend fun appAdWelfareSetmealRecord(
        deviceImei: String,
        pageNum: Int = 1,
        pageSize: Int = 20
    ): BaseResponse<ExchangeHistoryResponse> = 
        withContext(Dispatchers.IO) {
            // Builds the same fields as getAdWelfareExchangeList but goes to a different service
            // method.
            service.appAdWelfareSetmealRecord(buildMap("deviceImei" to deviceImei, "pageNum" to pageNum, "pageSize" to pageSize))
        }

    /**
     * 查询淘宝开关是否开启
     */
    suspend fun getTaobaoSwitch(request: Any = emptyMap<String, String>()): BaseResponse<Boolean> =
        withContext(Dispatchers.IO) {
            // request is typed Any and defaults to an empty String map.
            service.getTaobaoSwitch(request)
        }

    /**
     * 查询埋点UUID
     */
    suspend fun getTrackingUuid(request: Map<String, String>): BaseResponse<String> =
        withContext(Dispatchers.IO) {
            // The tracking UUID comes back as the String payload.
            service.getTrackingUuid(request)
        }

    /**
     * 数据埋点上报
     */
    suspend fun dataTracking(request: Map<String, Any>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // The tracking map is typed Map<String, Any>, so values go out as given.
            service.dataTracking(request)
        }

    /**
     * 使用手册首页
     */
    suspend fun userManualHome(): BaseResponse<List<UserManualItem>> =
        withContext(Dispatchers.IO) {
            // Takes no input and returns the manual home items as a list.
            service.userManualHome()
        }

    /**
     * 使用手册点击记录
     */
    suspend fun userManualHit(id: String, type: Int): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // Both values are non-null, so the map always holds id and the stringified type.
            service.userManualHit(buildMap(
                "id" to id,
                "type" to type
            ))
        }

    /**
     * 说明书首页
     */
    suspend fun userManualInstruction(imei: String?): BaseResponse<List<InstructionCategory>> =
        withContext(Dispatchers.IO) {
            // A null imei leaves an empty map.
            service.userManualInstruction(buildMap("imei" to imei))
        }

    /**
     * 说明书分页查询
     */
    suspend fun userManualInstructionPage(
        type: String?,
        pageNum: Int,
        pageSize: Int,
        imei: String?
    ): BaseResponse<InstructionPageResponse> =
        withContext(Dispatchers.IO) {
            // type and imei are dropped when null, while pageNum and pageSize are always sent. For
            // example (null, 1, 10, null) gives {pageNum=1, pageSize=10}.
            service.userManualInstructionPage(buildMap(
                "type" to type,
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "imei" to imei
            ))
        }

    /**
     * 说明书详情
     */
    suspend fun instructionDetail(id: String): BaseResponse<InstructionDetailResponse> =
        withContext(Dispatchers.IO) {
            // Goes to userManualInstructionDetail with the id as a plain String argument.
            service.userManualInstructionDetail(id)
        }

    /**
     * 说明书点赞/点踩
     */
    suspend fun instructionEffect(id: String, status: Int): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // Both keys are always present. status is stringified, so 1 becomes "1".
            service.userManualInstructionEffect(buildMap(
                "id" to id,
                "status" to status
            ))
        }

    /**
     * 根据展示位置查询列表
     */
    suspend fun instructionByDisplayPosition(displayPosition: String): BaseResponse<List<DisplayPosVo>> =
        withContext(Dispatchers.IO) {
            // displayPosition goes to the service as a plain String argument.
            service.instructionByDisplayPosition(displayPosition)
        }

    /**
     * 查询优惠券折扣列表
     */
    suspend fun couponDiscountList(
        deviceId: String,
        tabType: Int = 1,
        filterCouponId: String? = null
    ): BaseResponse<List<CouponDiscountItem>> =
        withContext(Dispatchers.IO) {
            // tabType defaults to 1, and a null filterCouponId is dropped from the map.
            service.couponDiscountList(buildMap(
                "deviceId" to deviceId,
                "tabType" to tabType,
                "filterCouponId" to filterCouponId
            ))
        }

    /**
     * 查询可能可以使用的优惠券
     * @param iccids 卡号
     * @param isProxyCharging 是否代充
     */
    suspend fun getCouponMaybeUseList(iccids: String, isProxyCharging: Int): BaseResponse<List<CouponMaybeUseItem>> =
        withContext(Dispatchers.IO) {
            // iccids and isProxyCharging go to the service as two separate arguments, not in a
            // map.
            service.getCouponMaybeUseList(iccids, isProxyCharging)
        }

    /**
     * 查询可使用的优惠券列表
     */
    suspend fun getAvailableCouponList(
        setmealId: String,
        groupId: String,
        rechargeCenterId: String,
        isLimitedTimeOffer: Boolean,
        iccids: String,
        isProxyCharging: Int
    ): BaseResponse<List<CouponMaybeUseItem>> =
        withContext(Dispatchers.IO) {
            // isLimitedTimeOffer is stringified to "true" or "false". All six values are non-null,
            // so all six keys are always sent.
            service.getAvailableCouponList(buildMap(
                "setmealId" to setmealId,
                "groupId" to groupId,
                "rechargeCenterId" to rechargeCenterId,
                "isLimitedTimeOffer" to isLimitedTimeOffer,
                "iccids" to iccids,
                "isProxyCharging" to isProxyCharging
            ))
        }

    /**
     * 查询充值中心信息
     * @param rechargeCenterId 充值中心ID
     * @param deviceImei 设备imei
     * @param isProxyCharging 是否代充
     */
    suspend fun getAPPSetmealDetail(
        rechargeCenterId: String,
        deviceImei: String,
        isProxyCharging: Int = 0
    ): BaseResponse<SetmealDetailResponse> =
        withContext(Dispatchers.IO) {
            // Goes to getAppSetmealDetail. isProxyCharging defaults to 0 and is always present.
            service.getAppSetmealDetail(buildMap(
                "rechargeCenterId" to rechargeCenterId,
                "deviceImei" to deviceImei,
                "isProxyCharging" to isProxyCharging
            ))
        }

    /**
     * 查询套餐信息
     */
    suspend fun getAppSetmealInfo(
        scene: String,
        imeiOrIccid: String? = null,
        setmealDetailId: Long? = null,
        orderCode: String? = null
    ): BaseResponse<AppSetmealInfoVo> =
        withContext(Dispatchers.IO) {
            // Only scene is required; imeiOrIccid, setmealDetailId and orderCode are each dropped
            // when null. For example ("pay", null, 5L, null) gives {scene=pay, setmealDetailId=5}.
            service.getAppSetmealInfo(buildMap(
                "scene" to scene,
                "imeiOrIccid" to imeiOrIccid,
                "setmealDetailId" to setmealDetailId,
                "orderCode" to orderCode
            ))
        }

    /**
     * 根据字典类型查询字典内容
     * @param type 字典类型
     */
    suspend fun getContentDictionaryByType(type: String): BaseResponse<String> =
        withContext(Dispatchers.IO) {
            // The single type key is always present.
            service.getContentDictionaryByType(buildMap("type" to type))
        }

    /**
     * 查询套餐详情（V2）
     */
    suspend fun getAppSetmealDetailV2(
        deviceImei: String,
        isProxyCharging: Int = 0,
        filterCouponId: String? = null,
        isAutoMarketing: Int? = null
    ): BaseResponse<SetmealDetailResponse> =
        withContext(Dispatchers.IO) {
            // isProxyCharging defaults to 0 and is always sent. filterCouponId and isAutoMarketing
            // are dropped when null.
            service.getAppSetmealDetailV2(buildMap(
                "deviceImei" to deviceImei,
                "isProxyCharging" to isProxyCharging,
                "filterCouponId" to filterCouponId,
                "isAutoMarketing" to isAutoMarketing
            ))
        }

    /**
     * 查询套餐对比详情
     */
    suspend fun getCompareSetmealDetail(storeSetmealDetailId: String): BaseResponse<RechargeCenterCompareInfo> =
        withContext(Dispatchers.IO) {
            // The single storeSetmealDetailId key is always present.
            service.getCompareSetmealDetail(buildMap("storeSetmealDetailId" to storeSetmealDetailId))
        }

    /**
     * 查询套餐
     */
    suspend fun appFindSetmeal(
        deviceImei: String,
        setmealType: Int,
        isProxyCharging: Int = 0,
        filterCouponId: String? = null
    ): BaseResponse<GratiaSetmealResponse> =
        withContext(Dispatchers.IO) {
            // setmealType is required and isProxyCharging defaults to 0. A null filterCouponId is
            // dropped.
            service.appFindSetmeal(buildMap(
                "deviceImei" to deviceImei,
                "setmealType" to setmealType,
                "isProxyCharging" to isProxyCharging,
                "filterCouponId" to filterCouponId
            ))
        }

    /**
     * 查询活动充值套餐
     */
    suspend fun getAppActivityRecharge(
        deviceImei: String,
        iccid: String,
        filterCouponId: String? = null
    ): BaseResponse<ActivityRechargeResponse> =
        withContext(Dispatchers.IO) {
            // deviceImei and iccid are always sent, and filterCouponId only when non-null.
            service.getAppActivityRecharge(buildMap(
                "deviceImei" to deviceImei,
                "iccid" to iccid,
                "filterCouponId" to filterCouponId
            ))
        }

    /**
     * 查询折叠套餐
     */
    suspend fun getFoldSetmealDetail(
        deviceImei: String,
        isProxyCharging: Int = 0,
        filterCouponId: String? = null
    ): BaseResponse<List<FoldSetmealResponse>> =
        withContext(Dispatchers.IO) {
            // Builds the same fields as getDiscountSetmealGroup below: isProxyCharging defaults to
            // 0, and a null filterCouponId is dropped.
            service.getFoldSetmealDetail(buildMap(
                "deviceImei" to deviceImei,
                "isProxyCharging" to isProxyCharging,
                "filterCouponId" to filterCouponId
            ))
        }

    /**
     * 查询优惠套餐分组
     */
    suspend fun getDiscountSetmealGroup(
        deviceImei: String,
        isProxyCharging: Int = 0,
        filterCouponId: String? = null
    ): BaseResponse<DiscountSetmealResponse> =
        withContext(Dispatchers.IO) {
            // Builds the same field set as getFoldSetmealDetail but returns a
            // DiscountSetmealResponse.
            service.getDiscountSetmealGroup(buildMap(
                "deviceImei" to deviceImei,
                "isProxyCharging" to isProxyCharging,
                "filterCouponId" to filterCouponId
            ))
        }

    /**
     * 查询会员套餐
     */
    suspend fun appFindVipSetmeal(
        deviceImei: String,
        filterCouponId: String? = null
    ): BaseResponse<VipSetmealResponse> =
        withContext(Dispatchers.IO) {
            // deviceImei is always sent, and filterCouponId only when non-null.
            service.appFindVipSetmeal(buildMap(
                "deviceImei" to deviceImei,
                "filterCouponId" to filterCouponId
            ))
        }

    /**
     * 查询购买须知
     */
    suspend fun appPurchasingNotice(
        isProxyCharging: Int,
        deviceImei: String,
        storeId: String,
        plateForm: String
    ): BaseResponse<String> =
        withContext(Dispatchers.IO) {
            // Builds the same four always-present keys as appNewUserBenefits; the two go to
            // different service methods.
            service.appPurchasingNotice(buildMap(
                "isProxyCharging" to isProxyCharging,
                "deviceImei" to deviceImei,
                "storeId" to storeId,
                "plateForm" to plateForm
            ))
        }

    /**
     * 查询新用户优惠说明信息
     */
    suspend fun appNewUserBenefits(
        isProxyCharging: Int,
        deviceImei: String,
        storeId: String,
        plateForm: String
    ): BaseResponse<String> =
        withContext(Dispatchers.IO) {
            // All four parameters are non-null, so buildMap keeps every key.
            service.appNewUserBenefits(buildMap(
                "isProxyCharging" to isProxyCharging,
                "deviceImei" to deviceImei,
                "storeId" to storeId,
                "plateForm" to plateForm
            ))
        }

    /**
     * 查询是否展示广告福利套餐
     * @param deviceImei 设备IMEI
     */
    suspend fun appAdWelfareSetmealShow(deviceImei: String): BaseResponse<AdWelfareShowResponse> =
        withContext(Dispatchers.IO) {
            // The single deviceImei key is always present.
            service.appAdWelfareSetmealShow(buildMap("deviceImei" to deviceImei))
        }

    /**
     * 查询banner列表
     * @param showPlace 展示位置
     * @param userId 当前用户
     * @param deviceImei 设备IMEI
     */
    suspend fun getBannerList(
        showPlace: Int,
        userId: String?,
        deviceImei: String?
    ): BaseResponse<SplashAdvertResponse> =
        withContext(Dispatchers.IO) {
            // Uses the same service.pageAdvert as the pageAdvert wrapper, with a map built here.
            // showPlace is always sent, and userId and deviceImei are dropped when null; for
            // example (1, null, "abc") gives {showPlace=1, deviceImei=abc}.
            service.pageAdvert(buildMap(
                "showPlace" to showPlace,
                "userId" to userId,
                "deviceImei" to deviceImei
            ))
        }

    /**
     * 增加广告点击量
     */
    suspend fun addAdvertClickNumber(id: String): BaseResponse<Any> {
        // Builds a one-entry map and hands it to the Map overload below, which does the dispatcher
        // switch, so this function needs no withContext of its own. A Map argument selects that
        // overload rather than this String one.
        return addAdvertClickNumber(mapOf("id" to id))
    }

    /**
     * 增加广告点击量（Map参数版本）
     * @param params 参数Map
     */
    suspend fun addAdvertClickNumber(params: Map<String, Any>): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // The caller's map is forwarded unchanged with Any values.
            service.addAdvertClickNumber(params)
        }

    /**
     * 领取营销优惠券
     * @param deviceImei 设备IMEI
     * @param marketingDetailId 营销活动详情ID
     */
    suspend fun receiveMarketingCoupon(
        deviceImei: String,
        marketingDetailId: String
    ): BaseResponse<ReceiveMarketingCouponResponse> =
        withContext(Dispatchers.IO) {
            // Both keys are always present because both parameters are non-null.
            service.receiveMarketingCoupon(buildMap(
                "deviceImei" to deviceImei,
                "marketingDetailId" to marketingDetailId
            ))
        }

    /**
     * 查询购买赠送优惠券
     * @param orderCode 订单号
     */
    suspend fun buyGiveCoupon(orderCode: String): BaseResponse<List<CouponInfo>> =
        withContext(Dispatchers.IO) {
            // orderCode goes to the service as a plain String argument, and the coupons come back
            // as a list.
            service.buyGiveCoupon(orderCode)
        }

    /**
     * 分页查询积分商品
     */
    suspend fun pageScoreGoods(
        pageNum: Int = 1,
        pageSize: Int = 100,
        labelId: String? = "1983421424635416577",
        sortBy: String = "label"
    ): BaseResponse<ScoreGoodsPageResponse> = 
        withContext(Dispatchers.IO) {
            // labelId defaults to a fixed id string, and passing null drops labelId from the map.
            // pageSize defaults to 100, and sortBy defaults to "label".
            service.pageScoreGoods(buildMap(
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "labelId" to labelId,
                "sortBy" to sortBy
            ))
        }

    /**
     * 查询退货记录
     */
    suspend fun getRefundList(
        deviceImei: String,
        pageNum: Int = 1,
        pageSize: Int = 20
    ): BaseResponse<RefundListResponse> =
        withContext(Dispatchers.IO) {
            // The paging defaults are page 1 with 20 items.
            service.returnList(RefundListRequest(deviceImei, pageNum, pageSize))
        }

    /**
     * 确认退货
     * @param orderReturnCode 退货订单编号
     */
    suspend fun confirmRefund(orderReturnCode: String): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // Goes to the service method confirmReturn with orderReturnCode as the only key.
            service.confirmReturn(buildMap("orderReturnCode" to orderReturnCode))
        }

    /**
     * 取消退货
     * @param orderReturnCode 退货订单编号
     */
    suspend fun cancelRefund(orderReturnCode: String): BaseResponse<Int> =
        withContext(Dispatchers.IO) {
            // Goes to cancelReturn. The payload here is typed Int, unlike confirmRefund's Any.
            service.cancelReturn(buildMap("orderReturnCode" to orderReturnCode))
        }

    /**
     * 分页查询设备流量包
     */
    suspend fun pageDeviceFlow(
        deviceImei: String,
        pageNum: Int = 1,
        pageSize: Int = 20
    ): BaseResponse<DeviceFlowPageResponse> =
        withContext(Dispatchers.IO) {
            // The paging values go to the service as Int fields of the request.
            service.pageDeviceFlow(DeviceFlowPageRequest(deviceImei, pageNum, pageSize))
        }

    /**
     * 立即生效流量包
     */
    suspend fun effectiveFlowPackage(id: String): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // The id is wrapped in an EffectiveFlowRequest before sending.
            service.effectiveFlowPackage(EffectiveFlowRequest(id))
        }

    /**
     * 创建升级订单
     */
    suspend fun upgradesCreate(
        request: UpgradesCreateRequest
    ): BaseResponse<UpgradesCreateResponse> =
        withContext(Dispatchers.IO) {
            // Creating an upgrade takes an UpgradesCreateRequest and returns an
            // UpgradesCreateResponse.
            service.upgradesCreate(request)
        }

    /**
     * 查询用户设备流量广告
     * @param deviceImei 设备IMEI
     */
    suspend fun getUserDeviceFlowAd(deviceImei: String): BaseResponse<Boolean> =
        withContext(Dispatchers.IO) {
            // The single deviceImei key is always present, and a Boolean comes back.
            service.getUserDeviceFlowAd(buildMap("deviceImei" to deviceImei))
        }

    /**
     * 查询5ghz信息
     */
    suspend fun get5GhzInfo(id: String): BaseResponse<SpeedUpInfoResponse> =
        withContext(Dispatchers.IO) {
            // The id is sent under the key "id".
            service.get5GhzInfo(buildMap("id" to id))
        }

    /**
     * 创建5ghz订单
     */
    suspend fun create5GhzOrder(
        request: Create5GhzOrderRequest
    ): BaseResponse<Create5GhzOrderResponse> =
        withContext(Dispatchers.IO) {
            // The 5GHz create and submit calls take typed requests built by the caller.
            service.create5GhzOrder(request)
        }

    /**
     * 提交5ghz订单
     */
    suspend fun submit5GhzOrder(
        request: Submit5GhzOrderRequest
    ): BaseResponse<Submit5GhzOrderResponse> =
        withContext(Dispatchers.IO) {
            // Submitting returns a Submit5GhzOrderResponse.
            service.submit5GhzOrder(request)
        }

    /**
     * 查询加速专区配置
     * @param deviceImei 设备IMEI
     * @param monthNum 月数
     */
    suspend fun getAccelerateZoneConf(
        deviceImei: String,
        monthNum: Int? = null
    ): BaseResponse<AccelerateZoneConfResponse> =
        withContext(Dispatchers.IO) {
            // monthNum defaults to null and is placed into AccelerateZoneConfRequest as given.
            service.getAccelerateZoneConf(AccelerateZoneConfRequest(deviceImei, monthNum))
        }

    /**
     * 创建加速专区订单
     */
    suspend fun createAccelZoneOrder(
        request: MutableMap<String, Any>
    ): BaseResponse<CreateAccelZoneOrderResponse> =
        withContext(Dispatchers.IO) {
            // The acceleration zone and combined-pay order calls forward the caller's MutableMap
            // here without changing it.
            service.createAccelZoneOrder(request)
        }

    /**
     * 提交加速专区订单
     */
    suspend fun submitAccelZoneOrder(
        request: MutableMap<String, Any>
    ): BaseResponse<SubmitBalanceOrderResponse> =
        withContext(Dispatchers.IO) {
            // Submitting returns SubmitBalanceOrderResponse, the type the balance order submission
            // also returns.
            service.submitAccelZoneOrder(request)
        }

    /**
     * 创建组合支付订单
     */
    suspend fun createCombPayVaOrder(
        request: MutableMap<String, Any>
    ): BaseResponse<CreateAccelZoneOrderResponse> =
        withContext(Dispatchers.IO) {
            // Creating a combined-pay order returns CreateAccelZoneOrderResponse, the same type as
            // createAccelZoneOrder.
            service.createCombPayVaOrder(request)
        }

    /**
     * 提交组合支付订单
     */
    suspend fun submitCombPayVaOrder(
        request: MutableMap<String, Any>
    ): BaseResponse<SubmitBalanceOrderResponse> =
        withContext(Dispatchers.IO) {
            // Submitting a combined-pay order forwards the caller's map and returns
            // SubmitBalanceOrderResponse.
            service.submitCombPayVaOrder(request)
        }

    /**
     * 检查是否符合换新卡的资格
     */
    suspend fun queryEnableCard(request: QueryEnableCardRequest): BaseResponse<FreeReturnCardInfo> =
        withContext(Dispatchers.IO) {
            // The eligibility check takes a QueryEnableCardRequest and returns FreeReturnCardInfo.
            service.queryEnableCard(request)
        }

    /**
     * 查询换新卡记录
     */
    suspend fun queryCardRecord(request: CardRecordRequest): BaseResponse<CardRecordResponse> =
        withContext(Dispatchers.IO) {
            // The record query takes a CardRecordRequest and returns a CardRecordResponse.
            service.queryCardRecord(request)
        }

    /**
     * 查询物流
     */
    suspend fun queryDelivery(request: QueryDeliveryRequest): BaseResponse<LogisticsDetail> =
        withContext(Dispatchers.IO) {
            // The delivery query takes a QueryDeliveryRequest and returns LogisticsDetail.
            service.queryDelivery(request)
        }

    /**
     * 查询所有物流公司
     */
    suspend fun queryComList(): BaseResponse<List<LogisticsCompany>> {
        // Written with a block body and return, but it behaves like the expression-bodied
        // wrappers.
        return withContext(Dispatchers.IO) {
            // Takes no input and returns every logistics company as a list.
            service.queryComList()
        }
    }

    /**
     * 查询换卡规则
     */
    suspend fun changeNewRule(): BaseResponse<List<String>> =
        withContext(Dispatchers.IO) {
            // The rules come back as a list of strings.
            service.changeNewRule()
        }

    /**
     * 换卡预校验
     */
    suspend fun preChangeNew(request: PreChangeNewRequest): BaseResponse<PreChangeNewResult> =
        withContext(Dispatchers.IO) {
            // The pre-check takes a PreChangeNewRequest and returns PreChangeNewResult.
            service.preChangeNew(request)
        }

    /**
     * 查询业务地址
     */
    suspend fun businessAddress(): BaseResponse<BusinessAddress> =
        withContext(Dispatchers.IO) {
            // Takes no input and returns a single BusinessAddress.
            service.businessAddress()
        }

    /**
     * 查询收货地址列表
     */
    suspend fun receiveAddressPage(request: ReceiveAddressPageRequest): BaseResponse<ReceiveAddressPageResponse> =
        withContext(Dispatchers.IO) {
            // Address paging takes a ReceiveAddressPageRequest and returns a
            // ReceiveAddressPageResponse.
            service.receiveAddressPage(request)
        }

    /**
     * 新增换新卡记录
     */
    suspend fun changeNewAdd(request: ChangeNewRequest): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // Adding and updating a record share ChangeNewRequest but go to separate service
            // methods.
            service.changeNewAdd(request)
        }

    /**
     * 更新换新卡记录
     */
    suspend fun changeNewUpdate(request: ChangeNewRequest): BaseResponse<Any> =
        withContext(Dispatchers.IO) {
            // Updating returns BaseResponse<Any>, as adding does.
            service.changeNewUpdate(request)
        }

    /**
     * 换卡详情
     */
    suspend fun changeNewInfo(request: ChangeNewInfoRequest): BaseResponse<ExchangeInfo> =
        withContext(Dispatchers.IO) {
            // The detail lookup takes a ChangeNewInfoRequest and returns ExchangeInfo.
            service.changeNewInfo(request)
        }

    /**
     * 查询免费换卡规则
     */
    suspend fun queryFreeReturnRule(): BaseResponse<FreeReturnRuleResponse> =
        withContext(Dispatchers.IO) {
            // Takes no input and returns the free return rules.
            service.queryFreeReturnRule()
        }

    /**
     * 创建免费换卡订单
     */
    suspend fun freeReturnCreateOrder(request: FreeReturnCreateOrderRequest): BaseResponse<PaymentCreateOrderResponse> =
        withContext(Dispatchers.IO) {
            // Returns PaymentCreateOrderResponse, the same type orderCreate returns.
            service.freeReturnCreateOrder(request)
        }

    /**
     * 提交免费换卡订单
     */
    suspend fun freeReturnSubmitOrder(request: OrderSubmitRequest): BaseResponse<OrderSubmitResponse> =
        withContext(Dispatchers.IO) {
            // Reuses OrderSubmitRequest and OrderSubmitResponse from orderSubmit, on a separate
            // service method.
            service.freeReturnSubmitOrder(request)
        }

    /**
     * 领取优惠券
     */
    suspend fun getCoupon(request: GetCouponRequest): BaseResponse<String> =
        withContext(Dispatchers.IO) {
            // Claiming a coupon returns a String payload.
            service.getCoupon(request)
        }

}
