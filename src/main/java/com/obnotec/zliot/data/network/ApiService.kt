/*
 * Declares, as one Retrofit interface, the HTTP endpoints for login, user profile, devices, orders
 * and payment, coupons, content, greeting cards, member benefits and free returns. Retrofit builds
 * the implementation at runtime from the annotations, so each method is exactly one request and
 * holds no client-side logic. Every method is a suspend function and must be called from a
 * coroutine. A non-2xx status is raised as an exception, and a 2xx body is decoded into the
 * declared return type, which is BaseResponse for every call except the two raw OSS calls. Request
 * bodies are typed request models, string maps, or untyped Any values whose encoding is left to
 * the configured converter. Paths that start with a slash resolve from the host root, while the
 * others resolve relative to the base URL, so the two forms reach different places whenever the
 * base URL has a path of its own.
 */
package com.obnotec.zliot.data.network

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
import com.obnotec.zliot.data.model.GetOssCreditApiResponse
import com.obnotec.zliot.data.model.GetOssSignedUrlApiResponse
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
import com.obnotec.zliot.data.model.UpdateUserPushInfoRequest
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

import kotlinx.serialization.Contextual

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 聚合的API接口
 */
@JvmSuppressWildcards
interface ApiService {
    
    @POST("/user/web/app/user/wxLogin")
    suspend fun wxLogin(@Body request: WxLoginRequest): BaseResponse<WxLoginData>
    
    /**
     * The body is a plain string map, so this interface fixes no field names and the caller
     * supplies every key. The payload is typed Any, so no typed result comes back.
     */
    @POST("/user/app/user/loginOut")
    suspend fun loginOut(@Body request: Map<String, String>): BaseResponse<Any>

    /**
     * A GET whose only input is the timestamp query parameter. Retrofit turns the Long into its
     * decimal text, so a value of 42 is sent as timestamp=42.
     */
    @GET("/user/web/app/user/getCaptchaCode")
    suspend fun getCaptchaCode(@Query("timestamp") timestamp: Long): BaseResponse<String>

    /**
     * The type parameter defaults to "login", and Kotlin fills in that default at the call site.
     * Retrofit therefore always sends both query parameters; a call that passes only the phone
     * still carries type=login.
     */
    @GET("/user/web/app/user/smsVerification")
    suspend fun smsVerification(
        @Query("phone") phone: String,
        @Query("type") type: String = "login",
    ): BaseResponse<String>

    /**
     * The payload is the same UserData model that checkPhoneCode, phoneLogin and bindPhone return,
     * so one handler can process the user from any of these routes.
     */
    @POST("/user/web/app/user/login")
    suspend fun login(@Body request: LoginRequest): BaseResponse<UserData>
    
    /**
     * Sends a typed CheckPhoneCodeRequest body, and the reply is a full UserData payload rather
     * than a yes-or-no value.
     */
    @POST("/user/web/app/user/checkPhoneCode")
    suspend fun checkPhoneCode(@Body request: CheckPhoneCodeRequest): BaseResponse<UserData>
    
    /**
     * PhoneLoginRequest is a separate model from LoginRequest and CheckPhoneCodeRequest. Each
     * login route has its own body shape even though all three decode to UserData.
     */
    @POST("/user/web/app/user/phoneLogin")
    suspend fun phoneLogin(@Body request: PhoneLoginRequest): BaseResponse<UserData>

    /**
     * Lives under /user/web/app, while updateUserPassword lives under /user/app. Both return a
     * bare String payload and take different request models.
     */
    @POST("/user/web/app/user/setUserPassword")
    suspend fun setUserPassword(@Body request: SetUserPasswordRequest): BaseResponse<String>

    /**
     * Uses UpdateUserPasswordRequest instead of SetUserPasswordRequest, so the compiler stops
     * either password call from being sent with the other's body type.
     */
    @POST("/user/app/user/updateUserPassword")
    suspend fun updateUserPassword(@Body request: UpdateUserPasswordRequest): BaseResponse<String>
    
    /**
     * Sends the request as a typed SmsVerificationRequest body, whereas smsVerification above
     * sends phone and type as GET query parameters. The two calls also decode different payload
     * types.
     */
    @POST("/user/web/app/user/sendPhoneCode")
    suspend fun sendPhoneCode(@Body request: SmsVerificationRequest): BaseResponse<SendPhoneCodeResponse>

    /** 短信接口 */
    @POST("/user/sms/send")
    suspend fun sendSms(@Body request: SendSmsRequst): BaseResponse<SendSmsResult>

    @POST("/user/app/user/cancelAccount")
    suspend fun cancelAccount(@Body request: @kotlinx.serialization.Contextual Any?): BaseResponse<@kotlinx.serialization.Contextual Any>

    /** 获取用户信息 */
    @GET("/user/app/user/appGetUser")
    suspend fun getUserInfo(@Query("id") id: String): BaseResponse<UserData>

    @POST("/user/app/user/getUserRandomNick")
    suspend fun getUserRandomNick(): BaseResponse<String>

    /**
     * Shares its path and request model with updateUserWithReward. The only difference is that
     * this method decodes the reply as a String.
     */
    @POST("/user/app/user/updateUser")
    suspend fun updateUser(@Body request: UpdateUserRequest): BaseResponse<String>

    /**
     * Sends the same request to the same endpoint as updateUser but decodes the reply as
     * UpdateUserResponse. Choosing between the two methods changes only how the reply is read, not
     * what is sent.
     */
    @POST("/user/app/user/updateUser")
    suspend fun updateUserWithReward(@Body request: UpdateUserRequest): BaseResponse<UpdateUserResponse>

    /**
     * Has a typed request and a typed reply. The leading slash places it under the host root, like
     * the other /user/app calls.
     */
    @POST("/user/app/user/updateUserPushInfo")
    suspend fun updateUserPushInfo(@Body request: UpdateUserPushInfoRequest): BaseResponse<UpdateUserPushInfoResponse>

    /**
     * The only path here under /user/api; the other user calls use /user/app or /user/web.
     */
    @POST("/user/api/user-info/updateVersion")
    suspend fun updateVersion(@Body request: UpdateVersionRequest): BaseResponse<String>

    /** 检查用户是否存在 */
    @POST("/user/web/app/user/checkUserExist")
    suspend fun checkUserExist(@Body request: CheckUserExistRequest): BaseResponse<CheckUserExistResponse>

    /**
     * Has no leading slash, unlike the /user paths above, so it resolves relative to the base URL.
     * With a base URL path of /gw/, this becomes /gw/user/web/user/hobby, while a path such as
     * /user/app/user/updateUser stays /user/app/user/updateUser.
     */
    @GET("user/web/user/hobby")
    suspend fun getUserHobbies(): BaseResponse<List<String>>

    /**
     * Decodes a List of PlaceItem. It follows the same relative-path rule as getUserHobbies.
     */
    @GET("user/app/user/preference/place")
    suspend fun getUserPlace(): BaseResponse<List<PlaceItem>>

    /**
     * Decodes a List of PurposeItem, with the items in the order the response lists them.
     */
    @GET("user/app/user/preference/purpose")
    suspend fun getUserPurpose(): BaseResponse<List<PurposeItem>>

    @POST("user/app/user/check/popupShow")
    suspend fun getUserInfoRewardPopupShow(@Body request: @Contextual Any?): BaseResponse<UserInfoRewardPopupShowResponse>

    /**
     * Although the method name is about user rewards, the path is under content/app/home/popup and
     * not under user/, so it resolves beside the other content calls.
     */
    @POST("content/app/home/popup/user/reward")
    suspend fun sendUserInfoReward(@Body request: SendUserInfoRewardRequest): BaseResponse<SendUserInfoRewardResponse>

    /**
     * Takes a dedicated page request and returns a page model, unlike most list calls in this
     * interface, which decode a bare List.
     */
    @POST("user/app/receiveAddress/page")
    suspend fun receiveAddressPage(@Body request: ReceiveAddressPageRequest): BaseResponse<ReceiveAddressPageResponse>

    // ==================== 个人配置 ====================
    /** 获取个人配置列表 */
    @POST("aihub/aihub_personal_config/getPersonalConfigList")
    suspend fun getPersonalConfigList(
        @Body request: PersonalConfigListRequest = PersonalConfigListRequest()
    ): BaseResponse<List<PersonalConfigItem>>

    /** 获取用户权限 */
    @POST("content/app/adWelfare/getUserPrivilege")
    suspend fun getUserPrivilege(@Body request: Any?): BaseResponse<UserPrivilegeResponse>

    /** 获取 OSS STS 临时凭证 */
    @GET("icc/web/realNameAuthentication/getCredit")
    suspend fun getOssCreditRaw(): GetOssCreditApiResponse

    /** 获取 OSS 下载地址 */
    @GET("icc/web/realNameAuthentication/signedUrl")
    suspend fun getOssFileUrlRaw(@Query("dirFileUrl") dirFileUrl: String): GetOssSignedUrlApiResponse

    /**
     * The body is a string map, so every field this step needs must be added by the caller as a
     * String value. The reply is a bare String.
     */
    @POST("icc/web/realNameAuthentication/h5Auth")
    suspend fun realNameAuthentication(@Body request: Map<String, String>): BaseResponse<String>

    // ==================== 意见反馈 ====================
    /** 获取反馈接口开关 */
    @GET("content/app/user/feedback/flag")
    suspend fun feedbackFlag(): BaseResponse<Boolean>

    /** 获取反馈类型列表 */
    @GET("content/web/app/user/feedback/types")
    suspend fun feedbackTypes(): BaseResponse<List<FeedbackType>>

    /** 反馈列表 */
    @POST("content/app/user/feedback/page")
    suspend fun feedbackPage(@Body request: FeedbackPageRequest): BaseResponse<FeedbackPageResponse>

    /**
     * A GET with no parameters and an untyped payload, so callers receive no typed data from it.
     */
    @GET("content/app/user/feedback/updateStatus")
    suspend fun feedbackUpdateStatus(): BaseResponse<@Contextual Any>

    /** 反馈评价 */
    @POST("content/web/app/user/feedback/effect")
    suspend fun feedbackEffect(@Body request: FeedbackEffectRequest): BaseResponse<Boolean>

    // ==================== 使用手册 ====================
    @GET("content/web/app/user/manual/home")
    suspend fun userManualHome(): BaseResponse<List<UserManualItem>>

    /**
     * Takes a string-map body and returns an untyped reply. This interface does not fix the map
     * keys.
     */
    @POST("content/web/app/user/manual/hit")
    suspend fun userManualHit(@Body request: Map<String, String>): BaseResponse<@Contextual Any>

    /**
     * Posts a string map and decodes a List of InstructionCategory.
     */
    @POST("content/web/app/user/manual/instruction")
    suspend fun userManualInstruction(@Body request: Map<String, String>): BaseResponse<List<InstructionCategory>>

    /**
     * Passes the id as a query parameter, which Retrofit percent-encodes, and decodes one
     * InstructionDetailResponse.
     */
    @GET("content/web/app/user/manual/instruction/detail")
    suspend fun userManualInstructionDetail(@Query("id") id: String): BaseResponse<InstructionDetailResponse>

    /**
     * Uses the same string-map body style as the other manual calls, with an untyped reply.
     */
    @POST("content/web/app/user/manual/instruction/effect")
    suspend fun userManualInstructionEffect(@Body request: Map<String, String>): BaseResponse<@Contextual Any>

    /**
     * Takes a string map like its neighbours but decodes InstructionPageResponse, a page model,
     * instead of a List.
     */
    @POST("content/web/app/user/manual/instruction/page")
    suspend fun userManualInstructionPage(@Body request: Map<String, String>): BaseResponse<InstructionPageResponse>

    /**
     * The only path under content/using. displayPosition is sent as a query value, and the result
     * is a List of DisplayPosVo.
     */
    @GET("content/using/instruction/display-position")
    suspend fun instructionByDisplayPosition(@Query("displayPosition") displayPosition: String): BaseResponse<List<DisplayPosVo>>

    // ==================== 游戏加速 ====================
    /** 根据设备唯一标识，获取用户配置 */
    @POST("content/accelerateZone/app/getConf")
    suspend fun getAccelerateZoneConf(@Body request: AccelerateZoneConfRequest): BaseResponse<AccelerateZoneConfResponse>

    /** 游戏加速页 设备IP、宽带等信息 */
    @POST("iot/device/app/getDeviceIpInfo")
    suspend fun getDeviceIpInfo(@Body request: Map<String, String>): BaseResponse<DeviceIpInfo>

    /**
     * A Map<String, Any?> body lets callers mix strings, numbers and nulls in one request; how
     * null and non-string values are written depends on the converter. The reply model,
     * CreateAccelZoneOrderResponse, is shared with createCombPayVaOrder.
     */
    @POST("icc/pay/combPay/order/app/createAccelZone")
    suspend fun createAccelZoneOrder(@Body request: Map<String, @Contextual Any?>): BaseResponse<CreateAccelZoneOrderResponse>

    /**
     * Decodes SubmitBalanceOrderResponse, the model also used by submitCombPayVaOrder,
     * submitSuperMemberOrder and submitBalanceOrder, so one result handler fits all four submit
     * calls.
     */
    @POST("icc/pay/combPay/order/app/submitAccelZone")
    suspend fun submitAccelZoneOrder(@Body request: Map<String, @Contextual Any?>): BaseResponse<SubmitBalanceOrderResponse>

    /**
     * Shares CreateAccelZoneOrderResponse with createAccelZoneOrder, so values read from either
     * reply have the same fields.
     */
    @POST("icc/pay/combPay/order/app/createCombPayVaOrder")
    suspend fun createCombPayVaOrder(@Body request: Map<String, @Contextual Any?>): BaseResponse<CreateAccelZoneOrderResponse>

    /**
     * The submit call under the same combPay/order/app prefix. It also decodes
     * SubmitBalanceOrderResponse and takes a Map<String, Any?> body.
     */
    @POST("icc/pay/combPay/order/app/submitCombPayVaOrder")
    suspend fun submitCombPayVaOrder(@Body request: Map<String, @Contextual Any?>): BaseResponse<SubmitBalanceOrderResponse>

    // ==================== 开机页广告 ====================
    @POST("content/web/con-agreement-config/pageAdvert")
    suspend fun pageAdvert(@Body request: Any?): BaseResponse<SplashAdvertResponse>

    // ==================== 弹窗广告 ====================
    @POST("content/app/adWelfare/checkShow")
    suspend fun getGeneralCheckShow(@Body request: @Contextual Any?): BaseResponse<Boolean>

    /**
     * Shares the adWelfare prefix with getGeneralCheckShow, but that call returns only a Boolean,
     * while this one decodes BenefitsConfigResponse.
     */
    @POST("content/app/adWelfare/getGeneralConf")
    suspend fun getGeneralConf(@Body request: @Contextual Any?): BaseResponse<BenefitsConfigResponse>

    // ==================== 星辰抽卡 ====================
    @POST("aihub/aihub-tarot/app-list")
    suspend fun tarotAppList(@Body request: Map<String, String> = emptyMap()): BaseResponse<List<TarotCard>>

    /**
     * The body defaults to an empty map, which Kotlin supplies at the call site. An empty map is
     * still passed to the converter and sent as the request body.
     */
    @POST("aihub/aihub-tarot-spread/app-list")
    suspend fun tarotSpreadAppList(@Body request: Map<String, String> = emptyMap()): BaseResponse<List<TarotSpread>>

    /**
     * A paged session list with its own request and response models.
     */
    @POST("aihub/aihub-tarot-session/app-page")
    suspend fun tarotAppPage(@Body request: TarotAppPageRequest): BaseResponse<TarotAppPageResponse>

    /**
     * A paged example list whose request and response models are separate from the session page
     * above. The two pages cannot share a request object.
     */
    @POST("aihub/aihub-tarot-example/app-page")
    suspend fun tarotExampleAppPage(@Body request: TarotExampleAppPageRequest): BaseResponse<TarotExampleAppPageResponse>

    /**
     * Has a typed request and an untyped reply. Every call from here through askQuestion uses the
     * aihub-tarot-session prefix.
     */
    @POST("aihub/aihub-tarot-session/updateTarotSession")
    suspend fun tarotUpdateSession(@Body request: TarotUpdateSessionRequest): BaseResponse<@Contextual Any>

    /**
     * A separate endpoint from tarotUpdateSession, with its own request model. A spread update
     * cannot be sent through the general session update.
     */
    @POST("aihub/aihub-tarot-session/updateSessionSpread")
    suspend fun tarotUpdateSessionSpread(@Body request: TarotUpdateSessionSpreadRequest): BaseResponse<@Contextual Any>

    /**
     * Returns its own TarotConfirmQuestionResponse. Each session call pairs its request model with
     * a reply model of the same name, or with Any.
     */
    @POST("aihub/aihub-tarot-session/confirmQuestion")
    suspend fun tarotConfirmQuestion(@Body request: TarotConfirmQuestionRequest): BaseResponse<TarotConfirmQuestionResponse>

    /**
     * Sits under aihub-tarot rather than aihub-tarot-session, like tarotAppList, and decodes
     * TarotAppResourceResponse.
     */
    @POST("aihub/aihub-tarot/app-resource")
    suspend fun tarotAppResource(@Body request: TarotAppResourceRequest): BaseResponse<TarotAppResourceResponse>

    /**
     * The only call under aihub-tarot-draw-card, with a typed request and a typed reply.
     */
    @POST("aihub/aihub-tarot-draw-card/app-draw-card")
    suspend fun tarotAppDrawCard(@Body request: TarotAppDrawCardRequest): BaseResponse<TarotAppDrawCardResponse>

    /**
     * Takes TarotExplainTarotRequest and decodes TarotExplainTarotResponse under the session
     * prefix.
     */
    @POST("aihub/aihub-tarot-session/explainTarot")
    suspend fun tarotExplainTarot(@Body request: TarotExplainTarotRequest): BaseResponse<TarotExplainTarotResponse>

    /**
     * Has a typed delete request and an untyped reply, so only the BaseResponse envelope is typed.
     */
    @POST("aihub/aihub-tarot-session/deleteAppTarotSession")
    suspend fun tarotDeleteAppSession(@Body request: TarotDeleteAppSessionRequest): BaseResponse<@Contextual Any>

    /**
     * appSessionDetail and appSessionMsgDetail are separate endpoints, each with its own request
     * and response pair.
     */
    @POST("aihub/aihub-tarot-session/appSessionDetail")
    suspend fun tarotAppSessionDetail(@Body request: TarotAppSessionDetailRequest): BaseResponse<TarotAppSessionDetailResponse>

    /**
     * The message-level detail counterpart to tarotAppSessionDetail, decoded into its own model.
     */
    @POST("aihub/aihub-tarot-session/appSessionMsgDetail")
    suspend fun tarotAppSessionMsgDetail(@Body request: TarotAppSessionMsgDetailRequest): BaseResponse<TarotAppSessionMsgDetailResponse>

    /**
     * Takes TarotAskQuestionRequest and decodes TarotAskQuestionResponse.
     */
    @POST("aihub/aihub-tarot-session/askQuestion")
    suspend fun tarotAskQuestion(@Body request: TarotAskQuestionRequest): BaseResponse<TarotAskQuestionResponse>

    /**
     * The info, confirm and answer calls share the aihub-tarot-today-horoscope-app prefix. Each of
     * the three has its own typed request and response pair.
     */
    @POST("aihub/aihub-tarot-today-horoscope-app/today-horoscope-info")
    suspend fun tarotTodayHoroscopeInfo(@Body request: TarotTodayHoroscopeInfoRequest): BaseResponse<TarotTodayHoroscopeInfoResponse>

    /**
     * The confirm step, with its own request and response models.
     */
    @POST("aihub/aihub-tarot-today-horoscope-app/today-horoscope-confirm")
    suspend fun tarotTodayHoroscopeConfirm(@Body request: TarotTodayHoroscopeConfirmRequest): BaseResponse<TarotTodayHoroscopeConfirmResponse>

    /**
     * The answer step, with its own request and response models.
     */
    @POST("aihub/aihub-tarot-today-horoscope-app/today-horoscope-answer")
    suspend fun tarotTodayHoroscopeAnswer(@Body request: TarotTodayHoroscopeAnswerRequest): BaseResponse<TarotTodayHoroscopeAnswerResponse>

    /**
     * Sits under aihub/web instead of the today-horoscope-app prefix, with an untyped body and an
     * untyped reply.
     */
    @POST("aihub/web/today-horoscope-answer")
    suspend fun todayHoroscopeAnswerTest(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Uses the same prefix as the horoscope calls above; getTodayTarotNotice and
     * setTodayTarotNotice further down use it as well. Both the body and the reply are untyped.
     */
    @POST("aihub/aihub-tarot-today-horoscope-app/today-tarot-notice-check")
    suspend fun todayTarotNoticeCheck(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    // ==================== H5/WebView ====================
    /** 微信绑定 */
    @POST("/user/app/user/bindWechat")
    suspend fun bindWechat(@Body request: BindWechatRequest): BaseResponse<BindWechatResponse>

    /** 微信解绑 */
    @POST("/user/app/user/unbindWechat")
    suspend fun unbindWechat(@Body request: UnbindWechatRequest): BaseResponse<String>

    /** 绑定手机号 */
    @POST("/user/web/app/user/bindPhone")
    suspend fun bindPhone(@Body request: BindPhoneRequest): BaseResponse<UserData>

    /**
     * Replies with a Boolean. The string-map body carries whatever keys the caller sets.
     */
    @POST("icc/pay/app/order/hasReturnOrder")
    suspend fun orderHasReturn(@Body request: Map<String, String>): BaseResponse<Boolean>

    // ==================== 更多全局弹窗 ====================
    @POST("content/app/home/popup/show")
    suspend fun homePopupShow(@Body request: @Contextual Any?): BaseResponse<HomePopupConfig>

    /**
     * Has an untyped body and reply, under the same content/app/home/popup prefix as
     * homePopupShow.
     */
    @POST("content/app/home/popup/notRemind")
    suspend fun homePopupNotRemind(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * The marketing-click call under the same popup prefix, also untyped in both directions.
     */
    @POST("content/app/home/popup/marketing/click")
    suspend fun homePopupMarketingClick(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    // ==================== 消息 ====================
    @POST("iot/app/systemMessage/userMessageNumsV2")
    suspend fun userMessageNums(@Body request: @Contextual Any?): BaseResponse<MessageNumsResponse>

    /**
     * Has a typed request and a typed response, whereas userMessageNums above and userOpSendMsg
     * below take untyped bodies.
     */
    @POST("iot/app/systemMessage/userNoReadyMessageList")
    suspend fun getUserNoReadyMessageList(@Body request: MessageListRequest): BaseResponse<MessageListResponse>

    /**
     * Has an untyped body and reply under iot/app/systemMessage.
     */
    @POST("iot/app/systemMessage/userOpSendMsg")
    suspend fun userOpSendMsg(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    // ==================== 我的订单 ====================
    /** 支付回跳后查询订单支付结果 */
    @POST("pay/app/payment/trade/queryTradeResult")
    suspend fun queryTradeResult(
        @Query("orderCode") orderCode: String?,
        @Query("tradeChannel") tradeChannel: String
    ): BaseResponse<TradeResult>

    /**
     * Overloaded with the orderPage below. An OrderListRequest argument selects this icc/pay path.
     * Any other argument, including null or an OrderListRequest held in a variable typed Any,
     * selects the aihub path, because Kotlin picks an overload from the argument's static type.
     */
    @POST("icc/pay/app/order/page")
    suspend fun orderPage(@Body request: OrderListRequest): BaseResponse<OrderListResponse>

    /**
     * The aihub overload of orderPage, with an untyped body and reply. A call reaches it only when
     * the argument's static type is not OrderListRequest.
     */
    @POST("aihub/aihub-order-app/page")
    suspend fun orderPage(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * A POST whose only input is orderCode as a query parameter, so Retrofit sends an empty body.
     * It decodes the same OrderDetail model as orderInfoV2.
     */
    @POST("icc/pay/app/order/info")
    suspend fun orderInfo(@Query("orderCode") orderCode: String): BaseResponse<OrderDetail>

    /**
     * An aihub order detail call with an untyped body and reply, separate from orderInfo's typed
     * OrderDetail.
     */
    @POST("aihub/aihub-order-app/detail")
    suspend fun orderDetail(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Takes the same orderCode query and decodes the same OrderDetail payload as orderInfo, but on
     * a different path, so both replies fill one model.
     */
    @POST("icc/pay/app/order/vaOrderinfo")
    suspend fun orderInfoV2(@Query("orderCode") orderCode: String): BaseResponse<OrderDetail>

    /**
     * orderCode travels in the query string and the body is empty, as in orderInfo.
     */
    @POST("icc/pay/app/order/cancelOrder")
    suspend fun cancelOrder(@Query("orderCode") orderCode: String): BaseResponse<@Contextual Any>

    /**
     * Decodes an Int payload from a string-map body.
     */
    @POST("icc/pay/app/order/cancelReturn")
    suspend fun cancelReturn(@Body request: Map<String, String>): BaseResponse<Int>

    /**
     * Uses the same string-map body style as cancelReturn but has an untyped reply.
     */
    @POST("icc/pay/app/order/confirmReturn")
    suspend fun confirmReturn(@Body request: Map<String, String>): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply under icc/pay/app/order.
     */
    @POST("icc/pay/app/order/continueRenewal")
    suspend fun continueRenewal(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * A typed package list request under aihub-package-app; packageRecordList uses the same
     * prefix.
     */
    @POST("aihub/aihub-package-app/package-list")
    suspend fun packageAppList(@Body request: PackageAppListRequest): BaseResponse<PackageAppListResponse>

    /**
     * Has an untyped body and reply under aihub-order-app.
     */
    @POST("aihub/aihub-order-app/aihub-pay-channels")
    suspend fun payChannels(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * The record list under aihub-package-app, with its own request and response models.
     */
    @POST("aihub/aihub-package-app/package-record-list")
    suspend fun packageRecordList(@Body request: PackageRecordListRequest): BaseResponse<PackageRecordListResponse>

    /**
     * Has an untyped body and reply under aihub-goods.
     */
    @POST("aihub/aihub-goods/app/detail")
    suspend fun goodsAppDetail(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * The body defaults to an empty map that Kotlin supplies at the call site, so calling
     * getPaymentConfig() with no argument still sends a body.
     */
    @POST("pay/payment/config/getPaymentConfig")
    suspend fun getPaymentConfig(@Body request: Map<String, String> = emptyMap()): BaseResponse<PaymentConfig>

    /**
     * orderPay and orderPayPro are separate aihub endpoints with untyped bodies and replies;
     * packagePay below is the typed call.
     */
    @POST("aihub/aihub-order-app/pay")
    suspend fun orderPay(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * A separate path from orderPay, with the same untyped body and reply.
     */
    @POST("aihub/aihub-order-app/pay-pro")
    suspend fun orderPayPro(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Takes a typed PackagePayRequest and decodes PackagePayResponse.
     */
    @POST("aihub/aihub-order-app/package-pay")
    suspend fun packagePay(@Body request: PackagePayRequest): BaseResponse<PackagePayResponse>

    /**
     * Takes a string-map body and decodes SetmealDetailResponse.
     */
    @POST("content/con-setmeal/getAPPSetmealDetail")
    suspend fun getAppSetmealDetail(@Body request: Map<String, String>): BaseResponse<SetmealDetailResponse>

    /**
     * Takes the same string-map body and decodes the same SetmealDetailResponse as
     * getAppSetmealDetail, so callers can switch between the two without changing models.
     */
    @POST("content/con-setmeal/getAPPSetmealDetailV2")
    suspend fun getAppSetmealDetailV2(@Body request: Map<String, String>): BaseResponse<SetmealDetailResponse>

    /**
     * Decodes PaymentCreateOrderResponse, the model shared with createBalanceAndFlow,
     * createVipAndFlow and freeReturnCreateOrder. The Map<String, Any?> body allows values other
     * than strings.
     */
    @POST("icc/pay/app/order/create")
    suspend fun orderCreate(@Body request: Map<String, @Contextual Any?>): BaseResponse<PaymentCreateOrderResponse>

    /**
     * OrderSubmitRequest and OrderSubmitResponse are shared with vipOrderSubmit and
     * freeReturnSubmitOrder, so one request builder and one result handler serve all three submit
     * paths.
     */
    @POST("icc/pay/app/order/submit")
    suspend fun orderSubmit(@Body request: OrderSubmitRequest): BaseResponse<OrderSubmitResponse>

    /**
     * The path is icc/pay/order, without the app segment that orderSubmit uses.
     */
    @POST("icc/pay/order/preSubmit")
    suspend fun preSubmit(@Body request: PreSubmitRequest): BaseResponse<PreSubmitResponse>

    /**
     * Has a typed refund request and response.
     */
    @POST("icc/pay/app/order/return")
    suspend fun returnList(@Body request: RefundListRequest): BaseResponse<RefundListResponse>

    /**
     * Decodes a Boolean from a string-map body. create5GhzOrder and submit5GhzOrder follow with
     * their own typed models.
     */
    @POST("icc/pay/app/order/check5GhzOrder")
    suspend fun orderCheck5Ghz(@Body request: Map<String, String>): BaseResponse<Boolean>

    /**
     * Takes Create5GhzOrderRequest and decodes Create5GhzOrderResponse, not the shared
     * PaymentCreateOrderResponse.
     */
    @POST("icc/pay/app/order/5Ghz/create")
    suspend fun create5GhzOrder(@Body request: Create5GhzOrderRequest): BaseResponse<Create5GhzOrderResponse>

    /**
     * Takes Submit5GhzOrderRequest and decodes Submit5GhzOrderResponse, not the shared
     * OrderSubmitResponse.
     */
    @POST("icc/pay/app/order/5Ghz/submit")
    suspend fun submit5GhzOrder(@Body request: Submit5GhzOrderRequest): BaseResponse<Submit5GhzOrderResponse>

    // ==================== 套餐列表 ====================
    @POST("content/con-setmeal-recharge-center/getAppSetmealInfo")
    suspend fun getAppSetmealInfo(@Body request: Map<String, @Contextual Any?>): BaseResponse<AppSetmealInfoVo>

    /**
     * Takes a Map<String, Any?> body like getAppSetmealInfo, so non-string values can be included,
     * and decodes RechargeCenterCompareInfo.
     */
    @POST("content/con-setmeal/getCompareSetmealDetail")
    suspend fun getCompareSetmealDetail(@Body request: Map<String, @Contextual Any?>): BaseResponse<RechargeCenterCompareInfo>

    /**
     * Takes a string-map body and decodes ActivityRechargeResponse.
     */
    @POST("content/con-setmeal/getAppActivityRecharge")
    suspend fun getAppActivityRecharge(@Body request: Map<String, String>): BaseResponse<ActivityRechargeResponse>

    /**
     * Has an untyped body and decodes StudentRechareCenterIdResponse.
     */
    @POST("content/con-setmeal/appStudentRechareCenterId")
    suspend fun appStudentRechareCenterId(@Body request: @Contextual Any?): BaseResponse<StudentRechareCenterIdResponse>

    // ==================== 应用图标 ====================
    @POST("content/web/app/icon/appQueryIconV2")
    suspend fun appQueryIcon(@Body request: @Contextual Any?): BaseResponse<AppIconConfigResponse>

    /**
     * Decodes only a Boolean payload.
     */
    @POST("content/app/con-balancepackage/getAPPBalanceDetail")
    suspend fun getAPPBalanceDetail(@Body request: @Contextual Any?): BaseResponse<Boolean>

    /**
     * Decodes a List of BalancePackage; getAPPBalanceDetail above shares the con-balancepackage
     * prefix.
     */
    @POST("content/app/con-balancepackage/getAPPBalanceList")
    suspend fun getBalanceList(@Body request: Map<String, String>): BaseResponse<List<BalancePackage>>

    /** 获取充流量页的按钮组 */
    @POST("content/con-setmeal/getFoldSetmealDetail")
    suspend fun getFoldSetmealDetail(@Body request: Map<String, String>): BaseResponse<List<FoldSetmealResponse>>

    /**
     * Takes a typed SetmealRuleRequest and decodes SetmealDetailRule.
     */
    @POST("content/con-setmeal/getAPPSetmealDetailRule")
    suspend fun getSetmealDetailRule(@Body request: SetmealRuleRequest): BaseResponse<SetmealDetailRule>

    /**
     * appFindSetmeal and appFindVipSetmeal share the gratiaSetmeal prefix but decode different
     * models.
     */
    @POST("content/gratiaSetmeal/appFind")
    suspend fun appFindSetmeal(@Body request: Map<String, String>): BaseResponse<GratiaSetmealResponse>

    /** 附近影院 */
    @POST("content/gratiaSetmeal/appFindVipSetmeal")
    suspend fun appFindVipSetmeal(@Body request: Map<String, String>): BaseResponse<VipSetmealResponse>

    // ==================== 设备相关 ====================
    @POST("iot/device/app/cmdResult")
    suspend fun deviceAppCmdResult(
        @Query("imei") imei: String,
        @Body request: @Contextual Any?,
    ): BaseResponse<@Contextual Any>

    /**
     * imei goes in the query string while the untyped value goes in the body, as in
     * deviceAppCmdResult above. Both arguments must be supplied.
     */
    @POST("iot/device/app/unBindDevice")
    suspend fun deviceAppUnbind(
        @Query("imei") imei: String,
        @Body request: @Contextual Any?,
    ): BaseResponse<@Contextual Any>

    /**
     * Decodes a Boolean from an untyped body.
     */
    @POST("content/con-firstfill/getTaobaoSwitch")
    suspend fun getTaobaoSwitch(@Body request: @Contextual Any?): BaseResponse<Boolean>

    /**
     * Takes a string-map body and returns a bare String.
     */
    @POST("content/con-setmeal/appNewUserBenefits")
    suspend fun appNewUserBenefits(@Body request: Map<String, String>): BaseResponse<String>

    /**
     * This content getDictionaryByType returns a String, while the icc getDictionaryByType below
     * returns a List of DictionaryItem. They are different endpoints that share a last path
     * segment.
     */
    @POST("content/con-setmeal/app/getDictionaryByType")
    suspend fun getContentDictionaryByType(@Body request: Map<String, String>): BaseResponse<String>

    /** 采购须知 */
    @POST("content/con-setmeal/appPurchasingNotice")
    suspend fun appPurchasingNotice(@Body request: Map<String, String>): BaseResponse<String>

    /**
     * A GET keyed by rowKey, which Retrofit percent-encodes as a query value. The payload is a
     * String.
     */
    @GET("icc/customConfig/getValue")
    suspend fun getCustomConfig(@Query("rowKey") rowKey: String): BaseResponse<String>

    /** 获得字典值列表 */
    @POST("icc/app/common/getDictionaryByType")
    suspend fun getDictionaryByType(@Body request: Map<String, String>): BaseResponse<List<DictionaryItem>>

    /** 个人中心 - 获得用户的账户信息 */
    @POST("icc/app/common/getUserAccountInformation")
    suspend fun getUserAccountInformation(@Body request: @Contextual Any?): BaseResponse<UserAccountInformationResponse>

    // ==================== 用户提交问卷相关 ====================

    /** 问卷列表 */
    @POST("user/app/user/getAppUserQuestionSurvey")
    suspend fun getAppUserQuestionSurvey(@Body body: Map<String, @Contextual Any> = emptyMap()): BaseResponse<List<QuestionSurveyListItem>>

    /** 问卷详情 */
    @POST("user/app/user/getUserQuestionSurveyDetail")
    suspend fun getUserQuestionSurveyDetail(@Body body: Map<String, @Contextual Any>): BaseResponse<List<QuestionSurveyDetailDto>>

    /** 提交问卷 */
    @POST("user/app/user/submitAppUserQuestionSurvey")
    suspend fun submitAppUserQuestionSurvey(@Body body: Map<String, @Contextual Any>): BaseResponse<@Contextual Any>

    /**
     * The body is Map<String, Any> with non-null values, unlike the Map<String, Any?> bodies
     * elsewhere, so the type itself rules out null entries.
     */
    @POST("iot/app/systemMessage/userReadySurveyMessage")
    suspend fun userReadySurveyMessage(@Body body: Map<String, @Contextual Any>): BaseResponse<@Contextual Any>

    /**
     * Decodes DeviceHomeApiResponse, the same model as deviceAppGetCardStatus,
     * deviceAppQueryTrafficByImei and deviceAppGetByImei.
     */
    @POST("iot/device/app/add")
    suspend fun deviceAppAdd(@Body request: AddDeviceRequest): BaseResponse<DeviceHomeApiResponse>

    /** 设备列表 */
    @POST("iot/device/app/page")
    suspend fun deviceAppPage(@Body request: DevicePageRequest): BaseResponse<DevicePageResponse>

    /**
     * Has no app segment in its path and an untyped reply.
     */
    @POST("iot/deviceproduct/page")
    suspend fun deviceProductPage(@Body request: Map<String, String>): BaseResponse<@Contextual Any>

    /**
     * A typed log page request and response.
     */
    @POST("iot/device/app/logpage")
    suspend fun deviceAppLogPage(@Body request: DeviceLogPageRequest): BaseResponse<DeviceLogPageResponse>

    /**
     * Decodes an Int payload from a string-map body.
     */
    @POST("iot/device/app/checkTrafficThreshold")
    suspend fun deviceAppCheckTrafficThreshold(@Body request: Map<String, String>): BaseResponse<Int>

    /**
     * Takes a typed RatingEvaluateRequest and returns an untyped reply.
     */
    @POST("content/app/user/feedback/evaluate")
    suspend fun ratingEvaluate(@Body request: RatingEvaluateRequest): BaseResponse<@Contextual Any>

    /**
     * The body defaults to an empty map supplied at the call site, and the reply is a Boolean.
     */
    @POST("content/app/user/feedback/check")
    suspend fun ratingCheck(@Body request: Map<String, String> = emptyMap()): BaseResponse<Boolean>

    /**
     * Takes a string-map body and decodes the shared DeviceHomeApiResponse model.
     */
    @POST("iot/device/app/getCardStatusByDevice")
    suspend fun deviceAppGetCardStatus(@Body request: Map<String, String>): BaseResponse<DeviceHomeApiResponse>

    /** 获取产品的当前的选卡模式 */
    @POST("iot/device/app/getSelectProductMode")
    suspend fun deviceAppGetSelectProductMode(@Body request: Map<String, String>): BaseResponse<List<SelectProductModeResponse>>

    /**
     * Takes a typed request with an untyped reply; getSwitch below reads the state back as
     * SwitchStatusResponse.
     */
    @POST("iot/device/app/updateSwitchStatus")
    suspend fun deviceAppUpdateSwitchStatus(@Body request: UpdateSwitchStatusRequest): BaseResponse<@Contextual Any>

    /**
     * Takes a string-map body and decodes SwitchStatusResponse.
     */
    @POST("iot/device/app/getSwitch")
    suspend fun deviceAppGetSwitch(@Body request: Map<String, String>): BaseResponse<SwitchStatusResponse>

    /** 设备盒子 - 切换运营商 */
    @POST("iot/device/app/changeISP")
    suspend fun deviceAppChangeIsp(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Calls getRealNameStatus and decodes DeviceYcCardInfo.
     */
    @POST("iot/device/app/getRealNameStatus")
    suspend fun getCardInfoByYC(@Body request: Map<String, String>): BaseResponse<DeviceYcCardInfo>

    /**
     * Decodes a Boolean from an untyped body.
     */
    @POST("iot/device/app/getConnectionFailTip")
    suspend fun getConnectionFailTip(@Body request: @Contextual Any?): BaseResponse<Boolean>

    /**
     * Shares the telcomOperators prefix with getReAuthTipInfo and syncSimInfo, and has an untyped
     * body and reply.
     */
    @POST("icc/app/telcomOperators/qryAuthRealName")
    suspend fun qryAuthRealName(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * The typed call under the telcomOperators prefix.
     */
    @POST("icc/app/telcomOperators/getReAuthTipInfo")
    suspend fun getReAuthTipInfo(@Body request: ReAuthTipInfoRequest): BaseResponse<ReAuthTipInfoResponse>

    /**
     * Has an untyped body and reply.
     */
    @POST("iot/device/app/appSwitchSim")
    suspend fun deviceAppSwitchSim(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /** 同步 SIM 卡信息 */
    @POST("icc/app/telcomOperators/syncSimInfo")
    suspend fun syncSimInfo(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply under iot/device/app.
     */
    @POST("iot/device/app/toResumeSim")
    suspend fun toResumeSim(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * getOtaUpgradeByVersion and otaUpgrade are separate calls, both with untyped bodies and
     * replies.
     */
    @POST("iot/device/app/getOtaUpgradeByVersion")
    suspend fun deviceAppGetOtaUpgrade(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply.
     */
    @POST("iot/device/app/otaUpgrade")
    suspend fun deviceAppOtaUpgrade(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /** 设置设备 WiFi 信息 */
    @POST("iot/device/app/modifyWifiInfo")
    suspend fun deviceAppModifyWifiInfo(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Decodes a Boolean from a string-map body, whereas modifyWifiInfo returns an untyped payload.
     */
    @POST("iot/device/app/switchWifiChannel")
    suspend fun deviceAppSwitchWifiChannel(@Body request: Map<String, String>): BaseResponse<Boolean>

    /** 设置设备名称 */
    @POST("iot/device/app/updateDeviceName")
    suspend fun deviceAppUpdateName(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply, separate from deviceAppUpdateName.
     */
    @POST("iot/device/app/updateMacName")
    suspend fun deviceAppUpdateMacName(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    @POST("iot/device/app/queryTrffaicByImei")
    suspend fun deviceAppQueryTrafficByImei(@Query("imei") imei: String): BaseResponse<DeviceHomeApiResponse>

    /**
     * Sends a GetDeviceByImeiRequest body instead of a query parameter, and decodes the shared
     * DeviceHomeApiResponse.
     */
    @POST("iot/device/app/getDeviceByImei")
    suspend fun deviceAppGetByImei(@Body request: GetDeviceByImeiRequest): BaseResponse<DeviceHomeApiResponse>
    
    // ==================== 抵用券 ====================

    @POST("content/coupon/app/mycouponlist")
    suspend fun couponAppMyCouponList(@Body request: CouponListRequest): BaseResponse<CouponListResponse>

    /**
     * Has an untyped body and decodes CouponListData.
     */
    @POST("content/coupon/app/page")
    suspend fun couponAppPage(@Body request: @Contextual Any?): BaseResponse<CouponListData>

    /**
     * Shares its path with getExpiringCoupon. This variant decodes the payload as Any.
     */
    @POST("content/coupon/app/getExpiringCoupon")
    suspend fun couponAppGetExpiring(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * The same endpoint as couponAppGetExpiring, decoded as ExpiringCouponResponse. Choosing
     * between them changes only how the reply is read.
     */
    @POST("content/coupon/app/getExpiringCoupon")
    suspend fun getExpiringCoupon(@Body request: @Contextual Any?): BaseResponse<ExpiringCouponResponse>

    /**
     * Decodes an Int payload from a string-map body.
     */
    @POST("content/coupon/app/checkExistCoupon")
    suspend fun checkExistCoupon(@Body request: Map<String, String>): BaseResponse<Int>

    /**
     * Takes a string-map body and returns a bare String.
     */
    @POST("content/coupon/app/queryCouponCenterImage")
    suspend fun queryCouponCenterImage(@Body request: Map<String, String>): BaseResponse<String>

    /**
     * Takes a string-map body and decodes HasSameFlowResponse under icc/app/deviceFlow.
     */
    @POST("icc/app/deviceFlow/hasSameFlow")
    suspend fun queryHasSameFlow(@Body request: Map<String, String>): BaseResponse<HasSameFlowResponse>

    /**
     * Takes a string-map body and decodes PaymentEffectiveDateResponse.
     */
    @POST("icc/app/deviceFlow/getEffectiveDate")
    suspend fun getEffectiveDate(@Body request: Map<String, String>): BaseResponse<PaymentEffectiveDateResponse>

    /**
     * Takes a typed EffectiveFlowRequest and returns an untyped reply.
     */
    @POST("icc/app/deviceFlow/effective")
    suspend fun effectiveFlowPackage(@Body request: EffectiveFlowRequest): BaseResponse<@Contextual Any>

    /**
     * A typed page request and response under the deviceFlow prefix.
     */
    @POST("icc/app/deviceFlow/pageDeviceFlow")
    suspend fun pageDeviceFlow(@Body request: DeviceFlowPageRequest): BaseResponse<DeviceFlowPageResponse>

    /**
     * Takes a Map<String, Any?> body and decodes the shared PaymentCreateOrderResponse.
     */
    @POST("icc/pay/app/balancerechange/order/createBalanceAndFlow")
    suspend fun createBalanceAndFlow(@Body request: Map<String, @Contextual Any?>): BaseResponse<PaymentCreateOrderResponse>

    /**
     * Uses typed models; createSuperMemberOrder also decodes CreateBalanceOrderResponse.
     */
    @POST("icc/pay/app/balancerechange/order/create")
    suspend fun createBalanceOrder(@Body request: CreateBalanceOrderRequest): BaseResponse<CreateBalanceOrderResponse>

    /** 查询用户流量的有效期 */
    @POST("icc/app/deviceFlow/queryUsingDeviceFlow")
    suspend fun queryUsingDeviceFlow(@Body request: Map<String, String>): BaseResponse<UsingDeviceFlowInfo>

    /**
     * Decodes a List of CouponDiscountItem from a string-map body.
     */
    @POST("content/coupon/app/discount/list")
    suspend fun couponDiscountList(@Body request: Map<String, String>): BaseResponse<List<CouponDiscountItem>>

    // ==================== 余额充值 ====================

    @POST("pay/app/balance/account/queryAccountBalance")
    suspend fun queryAccountBalance(@Body request: Map<String, String>): BaseResponse<AccountBalance>

    /**
     * Takes a typed SubmitBalanceTradeRequest and returns an untyped reply.
     */
    @POST("pay/app/payment/trade/submitBalanceTrade")
    suspend fun submitBalanceTrade(@Body request: SubmitBalanceTradeRequest): BaseResponse<@Contextual Any>

    // ==================== 无感续费 ====================

    @POST("content/app/userRenewal/bankCardInfo")
    suspend fun bankCardInfo(@Body request: Map<String, String>): BaseResponse<@Contextual Any>

    /** 关闭免密支付/解约 */
    @POST("content/app/userRenewal/sign/cancel")
    suspend fun signCancel(@Body request: Map<String, String>): BaseResponse<@Contextual Any>

    /** 绑定银行卡 */
    @POST("content/app/userRenewal/bindBankCard")
    suspend fun bindBankCard(@Body request: Map<String, String>): BaseResponse<@Contextual Any>

    /** 删除银行卡信息 */
    @POST("content/app/userRenewal/deleteBankCard")
    suspend fun deleteBankCard(@Body request: Map<String, String>): BaseResponse<@Contextual Any>

    /**
     * Takes a string-map body and returns an untyped reply under content/app/userRenewal.
     */
    @POST("content/app/userRenewal/checkBankCard")
    suspend fun checkBankCard(@Body request: Map<String, String>): BaseResponse<@Contextual Any>

    /**
     * Takes a typed FindAddContentNumberRequest and returns an untyped reply.
     */
    @POST("content/con-content/addContentNumber")
    suspend fun addContentNumber(@Body request: FindAddContentNumberRequest): BaseResponse<@Contextual Any>

    /** 弹窗广告点击添加点击量 */
    @POST("content/web/con-agreement-config/addAdvertClickNumber")
    suspend fun addAdvertClickNumber(@Body request: Map<String, @Contextual Any?>): BaseResponse<@Contextual Any>

    /**
     * Takes a typed FindContentTypeRequest and decodes a List of FindContentType.
     */
    @POST("content/web/con-agreement-config/getConContentTypeList")
    suspend fun getConContentTypeList(@Body request: FindContentTypeRequest): BaseResponse<List<FindContentType>>

    /**
     * pageAppContent and pageAppRecommendContent take the same FindContentRequest but decode a
     * page model and a list of groups respectively.
     */
    @POST("content/web/con-agreement-config/pageAppContent")
    suspend fun pageAppContent(@Body request: FindContentRequest): BaseResponse<FindContentPageData>

    /**
     * Takes the same request model as pageAppContent and decodes a List of FindRecommendGroup.
     */
    @POST("content/web/con-agreement-config/pageAppRecommendContent")
    suspend fun pageAppRecommendContent(@Body request: FindContentRequest): BaseResponse<List<FindRecommendGroup>>

    // ==================== 积分商城 ====================

    /** 积分商城列表 */
    @POST("shop/shop/shop-score-goods/pageByOrder")
    suspend fun pageScoreGoods(@Body request: Map<String, @Contextual Any?>): BaseResponse<ScoreGoodsPageResponse>

    // ==================== 星言气泡 ====================

    @POST("aihub/aihub_tarot_augur/getTarotAugurList")
    suspend fun getTarotAugurList(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Like getTarotAugurList above, this call and every call through appConfigInfo take and return
     * untyped values, so the caller and the converter alone set their field names and reply
     * shapes.
     */
    @POST("aihub/aihub_tarot_user_activity_record/getActivityFreeTimes")
    suspend fun getActivityFreeTimes(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply under aihub_tarot_question.
     */
    @POST("aihub/aihub_tarot_question/appList")
    suspend fun tarotQuestionAppList(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * The four sign-in calls share the aihub_tarot_user_signin prefix.
     */
    @POST("aihub/aihub_tarot_user_signin/getUserSignInDetail")
    suspend fun getUserSignInDetail(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply under the sign-in prefix.
     */
    @POST("aihub/aihub_tarot_user_signin/checkUserSignIn")
    suspend fun checkUserSignIn(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply under the sign-in prefix.
     */
    @POST("aihub/aihub_tarot_user_signin/signFinishTask")
    suspend fun signFinishTask(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply under the sign-in prefix.
     */
    @POST("aihub/aihub_tarot_user_signin/acquireSignInAward")
    suspend fun acquireSignInAward(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * The get and set notice calls sit under the today-horoscope-app prefix.
     */
    @POST("aihub/aihub-tarot-today-horoscope-app/getTodayTarotNotice")
    suspend fun getTodayTarotNotice(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * The setter counterpart to getTodayTarotNotice, with an untyped body and reply.
     */
    @POST("aihub/aihub-tarot-today-horoscope-app/setTodayTarotNotice")
    suspend fun setTodayTarotNotice(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply under the today-horoscope-app prefix.
     */
    @POST("aihub/aihub-tarot-today-horoscope-app/check-ad")
    suspend fun checkTarotAd(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * The only call under aihub-ad-app.
     */
    @POST("aihub/aihub-ad-app/success-call-back")
    suspend fun adSuccessCallBack(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Shares the aihub-report-record prefix with appConfigInfo.
     */
    @POST("aihub/aihub-report-record/app-add")
    suspend fun addReportRecord(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply under aihub-report-record.
     */
    @POST("aihub/aihub-report-record/app-config-info")
    suspend fun appConfigInfo(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    // ==================== 设备检测诊断 ====================

    @POST("iot/device/app/checkList")
    suspend fun deviceCheckList(@Body request: @Contextual Any?): BaseResponse<DiagnosisRecordPageResponse>

    /**
     * deviceCheckList above decodes DiagnosisRecordPageResponse, but this call and every device
     * call through deviceAppWifiHotset decode untyped payloads.
     */
    @POST("iot/device/app/checkDetail")
    suspend fun deviceCheckDetail(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply.
     */
    @POST("iot/device/app/deviceCheck")
    suspend fun deviceCheck(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply.
     */
    @POST("iot/device/app/simCheck")
    suspend fun deviceSimCheck(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply.
     */
    @POST("iot/device/app/dbpage")
    suspend fun deviceAppDbPage(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply.
     */
    @POST("iot/device/app/getSerialNumber")
    suspend fun deviceGetSerialNumber(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply.
     */
    @POST("iot/device/app/deleteCheck")
    suspend fun deviceDeleteCheck(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply.
     */
    @POST("iot/device/app/arudlist")
    suspend fun deviceAppArudlist(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * None of the power, reboot, factory-reset and sleep calls takes a query parameter, so all
     * their inputs travel in the untyped body.
     */
    @POST("iot/device/app/powerOff")
    suspend fun deviceAppPowerOff(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply.
     */
    @POST("iot/device/app/reboot")
    suspend fun deviceAppReboot(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply.
     */
    @POST("iot/device/app/recovefactoryset")
    suspend fun deviceAppRecoverFactorySet(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply.
     */
    @POST("iot/device/app/sleep")
    suspend fun deviceAppSleep(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply.
     */
    @POST("iot/device/app/wifihotset")
    suspend fun deviceAppWifiHotset(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    // ==================== 埋点 ====================

    @POST("tracking/web/tracking/data")
    suspend fun dataTracking(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Decodes a String payload, while dataTracking above returns Any.
     */
    @POST("tracking/web/tracking/uuid")
    suspend fun getTrackingUuid(@Body request: @Contextual Any?): BaseResponse<String>

    // ==================== 分享 ====================

    @POST("content/web/con-agreement-config/getAppDownloadConfig")
    suspend fun getAppDownloadConfig(@Body request: Map<String, String>): BaseResponse<AppDownloadConfig>

    /**
     * Takes a string-map body and returns a bare String.
     */
    @POST("content/con-setmeal/app/highSpecification")
    suspend fun highSpecification(@Body request: Map<String, String>): BaseResponse<String>

    // ==================== 专属福利 ====================

    @POST("content/app/adWelfare/getUserAdWelfareAdTimes")
    suspend fun getUserAdWelfareAdTimes(@Body request: @Contextual Any?): BaseResponse<UserAdWelfareDataResponse>

    /**
     * Has an untyped body and decodes UserAdWelfareEnergyResponse.
     */
    @POST("content/app/adWelfare/getUserAdWelfareEnergy")
    suspend fun getUserAdWelfareEnergy(@Body request: @Contextual Any?): BaseResponse<UserAdWelfareEnergyResponse>

    /**
     * Has a different path from getUserAdWelfareAdTimes, but both decode
     * UserAdWelfareDataResponse.
     */
    @POST("content/app/adWelfare/getUserAdWelfareData")
    suspend fun getUserAdWelfareData(@Body request: @Contextual Any?): BaseResponse<UserAdWelfareDataResponse>

    /**
     * Decodes a Boolean from a string-map body.
     */
    @POST("content/app/adWelfare/getUserDeviceFlowAd")
    suspend fun getUserDeviceFlowAd(@Body request: Map<String, String>): BaseResponse<Boolean>

    /**
     * Takes a string-map body and decodes AdWelfareTimesResultResponse.
     */
    @POST("content/app/adWelfare/getAdWelfareTimesResult")
    suspend fun getAdWelfareTimesResult(@Body request: Map<String, String>): BaseResponse<AdWelfareTimesResultResponse>

    /**
     * Takes a string-map body and decodes AdWelfareShowResponse.
     */
    @POST("content/app/adWelfare/appAdWelfareSetmealShow")
    suspend fun appAdWelfareSetmealShow(@Body request: Map<String, String>): BaseResponse<AdWelfareShowResponse>

    /**
     * Takes a string-map body and decodes AdWelfareSetmealDetailResponse.
     */
    @POST("content/app/adWelfare/appAdWelfareSetmealDetail")
    suspend fun getAppAdWelfareSetmealDetail(@Body request: Map<String, String>): BaseResponse<AdWelfareSetmealDetailResponse>

    /**
     * Has an untyped body and decodes AdWelfareGearListResponse.
     */
    @POST("content/app/adWelfare/getAdWelfareGearList")
    suspend fun getAdWelfareGearList(@Body request: @Contextual Any?): BaseResponse<AdWelfareGearListResponse>

    /**
     * The only body typed Map<String, Int>, so every value must be an Int.
     */
    @POST("content/app/adWelfare/getAdWelfareResult")
    suspend fun getAdWelfareResult(@Body request: Map<String, Int>): BaseResponse<AdWelfareResultResponse>

    /**
     * Takes a typed ExchangeAdWelfareRequest and returns an untyped reply.
     */
    @POST("content/app/adWelfare/exchangeAdWelfare")
    suspend fun exchangeAdWelfare(@Body request: ExchangeAdWelfareRequest): BaseResponse<@Contextual Any>

    /**
     * Decodes ExchangeHistoryResponse, the same model as appAdWelfareSetmealRecord.
     */
    @POST("content/app/adWelfare/getAdWelfareExchangeList")
    suspend fun getAdWelfareExchangeList(@Body request: Map<String, String>): BaseResponse<ExchangeHistoryResponse>

    /**
     * Takes a typed ExchangeAdWelfareSetmealRequest and returns an untyped reply.
     */
    @POST("content/app/adWelfare/exchangeAdWelfareSetmeal")
    suspend fun exchangeAdWelfareSetmeal(@Body request: ExchangeAdWelfareSetmealRequest): BaseResponse<@Contextual Any>

    /**
     * Decodes the same ExchangeHistoryResponse as getAdWelfareExchangeList, from a different path.
     */
    @POST("content/app/adWelfare/appAdWelfareSetmealRecord")
    suspend fun appAdWelfareSetmealRecord(@Body request: Map<String, String>): BaseResponse<ExchangeHistoryResponse>

    /**
     * Sits under icc/app/deviceFlow with the flow calls but decodes SpeedUpInfoResponse.
     */
    @POST("icc/app/deviceFlow/5GhzInfo")
    suspend fun get5GhzInfo(@Body request: Map<String, String>): BaseResponse<SpeedUpInfoResponse>

    // ==================== WebView 模板获取 ====================

    @POST("content/web/con-agreement-config/getAgreementConfig")
    suspend fun getAgreementConfig(@Body request: Map<String, String>): BaseResponse<@Contextual Any>

    /**
     * A GET whose query string is built from the whole map, with each entry becoming one
     * percent-encoded key=value pair. An empty map sends no parameters.
     */
    @GET("aiser/customer-serve/getIMCustomerByCategoryId")
    suspend fun getImCustomerByCategoryId(@QueryMap request: Map<String, String>): BaseResponse<String>

    /**
     * The body defaults to an empty Map<String, Any?>, supplied at the call site.
     */
    @POST("aiser/work-order-record/getWorkOrderRecordList")
    suspend fun getWorkOrderRecordList(@Body body: Map<String, @Contextual Any?> = emptyMap()): BaseResponse<List<WorkOrderRecord>>

    // ==================== 贺卡 ====================

    @POST("aihub/aihub-tool-switch/getAiToolSwitch")
    suspend fun getAiToolSwitch(@Body request: Map<String, String>): BaseResponse<AiToolSwitchResponse>

    /**
     * Has an untyped body and reply.
     */
    @POST("aihub/aihub_greet_card_font/appList")
    suspend fun greetCardFontAppList(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Decodes a List of ImageLibraryGroup from a string-map body.
     */
    @POST("aihub/aihub-image-library-group/getImageLibraryGroup")
    suspend fun getImageLibraryGroup(@Body request: Map<String, String>): BaseResponse<List<ImageLibraryGroup>>

    /**
     * A paged image library call with a typed request but a bare List reply, so no page model
     * comes back.
     */
    @POST("aihub/aihub_image_library/pageImageLibrary")
    suspend fun pageImageLibrary(@Body request: PageImageLibraryRequest): BaseResponse<List<ImageLibraryItem>>

    /**
     * Decodes a List of GreetingCardStyle from a string-map body.
     */
    @POST("aihub/aihub-greeting-card-style/getGreetingCardStyle")
    suspend fun getGreetingCardStyle(@Body request: Map<String, String>): BaseResponse<List<GreetingCardStyle>>

    /**
     * Decodes a List of GreetingCardTemplate from a string-map body.
     */
    @POST("aihub/aihub-greeting-card-template/getGreetingCardTemplate")
    suspend fun getGreetingCardTemplate(@Body request: Map<String, String>): BaseResponse<List<GreetingCardTemplate>>

    /**
     * Decodes a List of GreetingCardTip from a string-map body.
     */
    @POST("aihub/aihub-greeting-card-tips/getGreetingCardTips")
    suspend fun getGreetingCardTips(@Body request: Map<String, String>): BaseResponse<List<GreetingCardTip>>

    /**
     * Decodes a single GreetingCardUserRecord.
     */
    @POST("aihub/aihub-greeting-card-user-record/getGreetingCardUserRecord")
    suspend fun getGreetingCardUserRecord(@Body request: Map<String, String>): BaseResponse<GreetingCardUserRecord>

    /**
     * Returns a bare String from a string-map body.
     */
    @POST("aihub/aihub-greeting-card-user-record/getAIStylePrompt")
    suspend fun getAIStylePrompt(@Body request: Map<String, String>): BaseResponse<String>

    /**
     * Takes a typed request and decodes a GreetingCardUserRecord, the same model as
     * addGreetingCardUserRecordByChoiceness.
     */
    @POST("aihub/aihub-greeting-card-user-record/addGreetingCardUserRecord")
    suspend fun addGreetingCardUserRecord(@Body request: AddGreetingCardUserRecordRequest): BaseResponse<GreetingCardUserRecord>

    /**
     * Has a separate request model from addGreetingCardUserRecord but decodes the same
     * GreetingCardUserRecord.
     */
    @POST("aihub/aihub-greeting-card-user-record/addGreetingCardUserRecordByChoiceness")
    suspend fun addGreetingCardUserRecordByChoiceness(@Body request: AddGreetingCardUserRecordByChoicenessRequest): BaseResponse<GreetingCardUserRecord>

    /**
     * Has an untyped body and reply.
     */
    @POST("aihub/aihub-greeting-card-user-record/addNoPaymentRecord")
    suspend fun addNoPaymentRecord(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Takes a typed update request and returns an untyped reply.
     */
    @POST("aihub/aihub-greeting-card-user-record/updateGreetingCardUserRecord")
    suspend fun updateGreetingCardUserRecord(@Body request: UpdateGreetingCardUserRecordRequest): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply.
     */
    @POST("aihub/aihub-greeting-card-user-record/updateRecordStatus")
    suspend fun updateRecordStatus(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * Takes a typed delete request and returns an untyped reply.
     */
    @POST("aihub/aihub-greeting-card-user-record/deleteGreetingCardUserRecord")
    suspend fun deleteGreetingCardUserRecord(@Body request: DeleteGreetingCardUserRecordRequest): BaseResponse<@Contextual Any>

    /**
     * Has an untyped body and reply.
     */
    @POST("aihub/aihub-greeting-card-user-record/getRecordImageAndText")
    suspend fun getRecordImageAndText(@Body request: @Contextual Any?): BaseResponse<@Contextual Any>

    /**
     * A typed page request decoded as a bare List of GreetingCardUserRecord.
     */
    @POST("aihub/aihub-greeting-card-user-record/pageGreetingCardUserRecord")
    suspend fun pageGreetingCardUserRecord(@Body request: PageGreetingCardUserRecordRequest): BaseResponse<List<GreetingCardUserRecord>>

    /**
     * A typed page request decoded as a bare List of GreetingCardChoiceness.
     */
    @POST("aihub/aihub_greeting_card_choiceness/pageGreetingCardChoicenessNew")
    suspend fun pageGreetingCardChoicenessNew(@Body request: PageGreetingCardChoicenessNewRequest): BaseResponse<List<GreetingCardChoiceness>>

    // ==================== 超级会员 ====================

    @POST("content/app/member/super")
    suspend fun getSuperMemberInfo(@Body request: @Contextual Any?): BaseResponse<SuperMemberInfoResponse>

    /**
     * Decodes a List of SuperMemberBenefitItem from an untyped body.
     */
    @POST("content/app/member/benefits/config")
    suspend fun getSuperMemberBenefitsConfig(@Body request: @Contextual Any?): BaseResponse<List<SuperMemberBenefitItem>>

    /**
     * Decodes a List of SuperMemberMyBenefitItem, a different model from the benefits config list.
     */
    @POST("content/app/member/benefits/list")
    suspend fun getSuperMemberBenefitsList(@Body request: @Contextual Any?): BaseResponse<List<SuperMemberMyBenefitItem>>

    /**
     * Takes a typed SuperMemberBirthdayRequest and returns an untyped reply.
     */
    @POST("content/app/member/birthday")
    suspend fun setSuperMemberBirthday(@Body request: SuperMemberBirthdayRequest): BaseResponse<@Contextual Any>

    /**
     * Decodes a Boolean from a string-map body.
     */
    @POST("content/app/member/benefits/hasUsingFreeReturn")
    suspend fun hasSuperMemberUsingFreeReturn(@Body request: Map<String, String>): BaseResponse<Boolean>

    /**
     * Decodes a List of SuperVipVideoProductItem.
     */
    @POST("content/app/member/benefits/vipVideos")
    suspend fun getSuperMemberVipVideos(@Body request: @Contextual Any?): BaseResponse<List<SuperVipVideoProductItem>>

    /**
     * Decodes SuperMemberBenefitsResponse from an untyped body.
     */
    @POST("content/app/member/super/benefits")
    suspend fun getSuperMemberBenefits(@Body request: @Contextual Any?): BaseResponse<SuperMemberBenefitsResponse>

    /**
     * Takes a typed SuperMemberBenefitUseRequest and returns an untyped reply.
     */
    @POST("content/app/member/benefits/using")
    suspend fun useSuperMemberBenefit(@Body request: SuperMemberBenefitUseRequest): BaseResponse<@Contextual Any>

    /**
     * Takes a typed SuperMemberBenefitClaimRequest and returns an untyped reply.
     */
    @POST("content/app/member/benefits/claim")
    suspend fun claimSuperMemberBenefit(@Body request: SuperMemberBenefitClaimRequest): BaseResponse<@Contextual Any>

    /**
     * Decodes CreateBalanceOrderResponse, the same model as createBalanceOrder.
     */
    @POST("icc/pay/app/order/member/create")
    suspend fun createSuperMemberOrder(@Body request: CreateSuperMemberOrderRequest): BaseResponse<CreateBalanceOrderResponse>

    /**
     * Takes a Map<String, Any?> body and decodes the shared SubmitBalanceOrderResponse.
     */
    @POST("icc/pay/app/order/member/submit")
    suspend fun submitSuperMemberOrder(@Body request: Map<String, @Contextual Any?>): BaseResponse<SubmitBalanceOrderResponse>

    @POST("content/coupon/app/myCouponMaybyUselist")
    suspend fun getCouponMaybeUseList(
        @Query("iccids") iccids: String,
        @Query("isProxyCharging") isProxyCharging: Int,
    ): BaseResponse<List<CouponMaybeUseItem>>

    /**
     * Decodes the same List of CouponMaybeUseItem as getCouponMaybeUseList, but its inputs travel
     * in a Map<String, Any?> body instead of the query.
     */
    @POST("content/coupon/app/availableCouponlist")
    suspend fun getAvailableCouponList(@Body request: Map<String, @Contextual Any?>): BaseResponse<List<CouponMaybeUseItem>>

    /**
     * A GET with orderCode as a query parameter that decodes a List of CouponInfo.
     */
    @GET("content/coupon/app/buyGiveCoupon")
    suspend fun buyGiveCoupon(@Query("orderCode") orderCode: String): BaseResponse<List<CouponInfo>>

    /**
     * Takes a Map<String, Any?> body and decodes ReceiveMarketingCouponResponse.
     */
    @POST("content/coupon/app/receiveMarketingCoupon")
    suspend fun receiveMarketingCoupon(@Body request: Map<String, @Contextual Any?>): BaseResponse<ReceiveMarketingCouponResponse>

    /**
     * Takes a typed GetCouponRequest and returns a bare String.
     */
    @POST("content/coupon/app/getCoupons")
    suspend fun getCoupon(@Body request: GetCouponRequest): BaseResponse<String>

    /**
     * A GET with deviceId as a query parameter that decodes a Boolean.
     */
    @GET("content/conRealNameGift/app/giftCoupon")
    suspend fun giftCoupon(@Query("deviceId") deviceId: String): BaseResponse<Boolean>

    /**
     * deviceImei is nullable, and Retrofit omits a null query parameter, so a null argument sends
     * the request without deviceImei at all.
     */
    @GET("content/couponPacketApp/couponPacket")
    suspend fun couponPacket(@Query("deviceImei") deviceImei: String?): BaseResponse<CouponPacketResponse>

    /**
     * Follows the same nullable deviceImei rule as couponPacket; a null argument drops the
     * parameter from the query.
     */
    @GET("content/couponPacketApp/couponPacketLiveOn")
    suspend fun couponPacketLiveOn(@Query("deviceImei") deviceImei: String?): BaseResponse<@Contextual Any>

    /**
     * Takes a string-map body and returns an untyped reply.
     */
    @POST("content/con-setmeal/getAppSetmealUpgrades")
    suspend fun getAppSetmealUpgrades(@Body request: Map<String, String>): BaseResponse<@Contextual Any>

    // ==================== 续费升级 ====================
    /** 续费升级创建订单 */
    @POST("icc/pay/app/order/upgradesCreate")
    suspend fun upgradesCreate(@Body request: UpgradesCreateRequest): BaseResponse<UpgradesCreateResponse>

    /**
     * Decodes a List of HomeRecommendItem from an untyped body.
     */
    @POST("content/con-setmeal/app/homeRecommend")
    suspend fun homeRecommend(@Body request: @Contextual Any?): BaseResponse<List<HomeRecommendItem>>

    /**
     * Takes the same OrderSubmitRequest and decodes the same OrderSubmitResponse as orderSubmit,
     * on the vip path.
     */
    @POST("icc/pay/app/vip/order/submit")
    suspend fun vipOrderSubmit(@Body request: OrderSubmitRequest): BaseResponse<OrderSubmitResponse>

    // ==================== 附近影院 ====================

    @POST("icc/pay/app/vip/order/createVipAndFlow")
    suspend fun createVipAndFlow(@Body request: Map<String, @Contextual Any?>): BaseResponse<PaymentCreateOrderResponse>

    /** 附近影院-开通VIP */
    @POST("content/gratiaSetmeal/appVipBuy")
    suspend fun appVipBuy(@Body request: Map<String, String>): BaseResponse<PaymentVipBuyResponse>

    /**
     * Decodes SubmitBalanceOrderResponse, matching submitAccelZoneOrder and
     * submitSuperMemberOrder.
     */
    @POST("icc/pay/app/balancerechange/order/submit")
    suspend fun submitBalanceOrder(@Body body: Map<String, @Contextual Any?>): BaseResponse<SubmitBalanceOrderResponse>

    /**
     * Takes a string-map body and decodes DiscountSetmealResponse.
     */
    @POST("content/gratiaSetmeal/app/getDiscountSetmealGroup")
    suspend fun getDiscountSetmealGroup(@Body request: Map<String, String>): BaseResponse<DiscountSetmealResponse>

    // ==================== 免费退换 ====================

    @POST("content/app/freeReturn/enable")
    suspend fun queryEnableCard(@Body request: QueryEnableCardRequest): BaseResponse<FreeReturnCardInfo>

    /**
     * Takes a typed CardRecordRequest and decodes CardRecordResponse.
     */
    @POST("content/app/freeReturn/record")
    suspend fun queryCardRecord(@Body request: CardRecordRequest): BaseResponse<CardRecordResponse>

    /**
     * The body defaults to an empty map supplied at the call site.
     */
    @POST("content/app/freeReturn/queryRule")
    suspend fun queryFreeReturnRule(@Body request: Map<String, String> = emptyMap()): BaseResponse<FreeReturnRuleResponse>

    /**
     * The body defaults to an empty map, and the reply is a List of LogisticsCompany.
     */
    @POST("content/app/freeReturn/comList")
    suspend fun queryComList(@Body request: Map<String, String> = emptyMap()): BaseResponse<List<LogisticsCompany>>

    /**
     * Takes a typed QueryDeliveryRequest and decodes LogisticsDetail.
     */
    @POST("content/app/freeReturn/queryDelivery")
    suspend fun queryDelivery(@Body request: QueryDeliveryRequest): BaseResponse<LogisticsDetail>

    @GET("content/app/freeReturn/businessAddress")
    suspend fun businessAddress(@QueryMap request: Map<String, String> = emptyMap()): BaseResponse<BusinessAddress>

    /**
     * Takes a typed PreChangeNewRequest and decodes PreChangeNewResult.
     */
    @POST("content/app/freeReturn/preChangeNew")
    suspend fun preChangeNew(@Body request: PreChangeNewRequest): BaseResponse<PreChangeNewResult>

    /**
     * changeNewAdd and changeNewUpdate send the same ChangeNewRequest model to different paths.
     */
    @POST("content/app/freeReturn/changeNew")
    suspend fun changeNewAdd(@Body request: ChangeNewRequest): BaseResponse<@Contextual Any>

    /**
     * Uses the same request model as changeNewAdd on the changeNewUpdate path, with an untyped
     * reply.
     */
    @POST("content/app/freeReturn/changeNewUpdate")
    suspend fun changeNewUpdate(@Body request: ChangeNewRequest): BaseResponse<@Contextual Any>

    /**
     * Takes a typed ChangeNewInfoRequest and decodes ExchangeInfo.
     */
    @POST("content/app/freeReturn/changeNewInfo")
    suspend fun changeNewInfo(@Body request: ChangeNewInfoRequest): BaseResponse<ExchangeInfo>

    /**
     * The body defaults to an empty map, and the reply is a List of String.
     */
    @POST("content/app/freeReturn/changeNewRule")
    suspend fun changeNewRule(@Body request: Map<String, String> = emptyMap()): BaseResponse<List<String>>

    /**
     * Decodes the shared PaymentCreateOrderResponse from a typed FreeReturnCreateOrderRequest.
     */
    @POST("icc/pay/app/freeReturn/order/create")
    suspend fun freeReturnCreateOrder(@Body request: FreeReturnCreateOrderRequest): BaseResponse<PaymentCreateOrderResponse>

    /**
     * Uses the shared OrderSubmitRequest and OrderSubmitResponse under the freeReturn order path.
     */
    @POST("icc/pay/app/freeReturn/order/submit")
    suspend fun freeReturnSubmitOrder(@Body request: OrderSubmitRequest): BaseResponse<OrderSubmitResponse>

}
