/*
 * Holds the request paths the app uses as compile-time string constants in one singleton, each
 * path's leading segment being one of user, iot, icc, pay, content, aihub, tracking, shop or
 * aiser. No value carries a scheme or host, so each must be joined to a base URL before a request
 * can be sent. A few paths begin with a slash and most do not; under standard relative URL
 * resolution a leading slash replaces any path in the base URL, while a bare path is appended to
 * it. Every entry is a const val, so each can serve as an annotation argument or a when branch.
 */
package com.obnotec.zliot.data.network

/**
 * There is one instance, and members are read as ApiUrls.NAME without constructing anything; the
 * object holds nothing but these string constants.
 */
object ApiUrls {
    /**
     * The /user/ entries below write this prefix out in full rather than building on it, so
     * editing this value changes none of them.
     */
    const val API_PREFIX = "/user/"

    // --- 认证模块 ---
    const val LOGIN = "/user/web/app/user/login"
    /**
     * The password, phone and WeChat login paths all sit under /user/web/app/user/, while reading
     * the user and logging out sit under /user/app/user/; the two trees differ only by the web
     * segment.
     */
    const val PHONE_LOGIN = "/user/web/app/user/phoneLogin"
    /**
     * Like every entry that starts with a slash, this one resolves from the root of the host
     * rather than under any path carried by the base URL.
     */
    const val WX_LOGIN = "/user/web/app/user/wxLogin"
    const val GET_USER_INFO = "/user/app/user/appGetUser"
    /**
     * Logging out is under /user/app/user/, like reading the user, and not under the web tree the
     * login calls use.
     */
    const val LOGIN_OUT = "/user/app/user/loginOut"

    // --- 验证码模块 ---
    const val SMS_VERIFICATION = "/user/web/app/user/smsVerification"
    /**
     * Sending a phone code and checking one are two separate paths; nothing in this object links
     * them or fixes an order between them.
     */
    const val SEND_PHONE_CODE = "/user/web/app/user/sendPhoneCode"
    const val CHECK_PHONE_CODE = "/user/web/app/user/checkPhoneCode"

    // --- 用户信息扩展 ---
    const val BIND_WECHAT = "/user/app/user/bindWechat"
    /**
     * Binding and unbinding differ only in the un prefix of the last segment, and both sit under
     * /user/app/user/ without the web segment.
     */
    const val UNBIND_WECHAT = "/user/app/user/unbindWechat"
    const val CANCEL_ACCOUNT = "/user/app/user/cancelAccount"

    // --- 密码模块 ---
    const val SET_USER_PASSWORD = "/user/web/app/user/setUserPassword"
    /**
     * Setting a password uses the /user/web/app/ tree while updating one uses /user/app/, so the
     * two differ in more than their last segment.
     */
    const val UPDATE_USER_PASSWORD = "/user/app/user/updateUserPassword"

    // --- 用户信息更新 ---
    const val UPDATE_USER = "/user/app/user/updateUser"
    /**
     * The existence check sits under /user/web/app/user/, the same tree as the login paths.
     */
    const val CHECK_USER_EXIST = "/user/web/app/user/checkUserExist"
    const val REFRESH_TOKEN = "/user/sms/send"

    // --- 其他 ---
    const val SEND_SMS = "/user/sms/send"
    const val UPDATE_USER_PUSH_INFO = "/user/app/user/updateUserPushInfo"
    const val GET_USER_RANDOM_NICK = "/user/app/user/getUserRandomNick"
    const val GET_CAPTCHA_CODE = "/user/web/app/user/getCaptchaCode"
    /**
     * This is the only entry with an api segment, /user/api/, rather than /user/app/ or
     * /user/web/app/.
     */
    const val UPDATE_VERSION = "/user/api/user-info/updateVersion"
    const val BIND_PHONE = "/user/web/app/user/bindPhone"
    /**
     * Unlike the /user/ entries above, this value has no leading slash, so under relative URL
     * resolution it is appended to any path in the base URL instead of starting from the host
     * root.
     */
    const val GET_USER_HOBBIES = "user/web/user/hobby"

    // --- 埋点 ---
    const val DATA_TRACKING = "tracking/web/tracking/data"
    /**
     * The two tracking entries share tracking/web/tracking/ and differ only in the last segment,
     * data or uuid.
     */
    const val GET_TRACKING_UUID = "tracking/web/tracking/uuid"

    // --- 设备管理 ---
    const val DEVICE_GET_SERIAL_NUMBER = "iot/device/app/getSerialNumber"
    /**
     * Most device entries from here on share iot/device/app/ with no leading slash; the last
     * segment picks the action and must keep its exact case, such as the capital B in
     * unBindDevice, because URL paths are case-sensitive.
     */
    const val DEVICE_APP_ADD = "iot/device/app/add"
    const val DEVICE_APP_UPDATE_NAME = "iot/device/app/updateDeviceName"
    /**
     * Renaming by MAC and renaming the device are separate paths, updateMacName and
     * updateDeviceName, under the same prefix.
     */
    const val DEVICE_APP_UPDATE_MAC_NAME = "iot/device/app/updateMacName"
    const val DEVICE_APP_UNBIND = "iot/device/app/unBindDevice"
    
    // --- 设备检查 ---
    const val DEVICE_CHECK = "iot/device/app/deviceCheck"
    /**
     * The SIM sync, real-name query and re-auth tip paths share icc/app/telcomOperators/, which
     * must be kept character for character.
     */
    const val SYNC_SIM_INFO = "icc/app/telcomOperators/syncSimInfo"
    const val QRY_AUTH_REAL_NAME = "icc/app/telcomOperators/qryAuthRealName"
    /**
     * This path uses iot/deviceproduct/ with no app segment, unlike the device entries around it.
     */
    const val DEVICE_PRODUCT_PAGE = "iot/deviceproduct/page"
    /**
     * Flow paging shares icc/app/deviceFlow/ with the 5Ghz info, effective date, same-flow check,
     * in-use flow and effective package entries.
     */
    const val PAGE_DEVICE_FLOW = "icc/app/deviceFlow/pageDeviceFlow"
    // 分页查询设备列表
    const val DEVICE_APP_PAGE = "iot/device/app/page"
    // 根据IMEI获取设备详情
    const val DEVICE_APP_GET_BY_IMEI = "iot/device/app/getDeviceByImei"
    // 更新设备开关状态
    const val DEVICE_APP_UPDATE_SWITCH_STATUS = "iot/device/app/updateSwitchStatus"
    // 查询交易结果
    const val QUERY_TRADE_RESULT = "pay/app/payment/trade/queryTradeResult"
    /**
     * The path text must be kept exactly as written, queryTrffaicByImei included; renaming the
     * constant leaves the request unchanged, but editing the string changes which endpoint is hit.
     */
    const val DEVICE_APP_QUERY_TRFFAIC_BY_IMEI = "iot/device/app/queryTrffaicByImei"
    /**
     * A Kotlin name cannot begin with a digit, unlike this path segment, 5GhzInfo.
     */
    const val GET_5GHZ_INFO = "icc/app/deviceFlow/5GhzInfo"
    /**
     * Pay channels come from the aihub/aihub-order-app/ tree, not from the pay/ or icc/pay/ trees
     * used by the other payment entries.
     */
    const val PAY_CHANNELS = "aihub/aihub-order-app/aihub-pay-channels"
    const val DEVICE_APP_CMD_RESULT = "iot/device/app/cmdResult"
    /**
     * The three system message entries share iot/app/systemMessage/ and differ only in the last
     * segment; USER_MESSAGE_NUMS later uses the same prefix with a V2 suffix.
     */
    const val USER_NO_READY_MESSAGE_LIST = "iot/app/systemMessage/userNoReadyMessageList"
    const val USER_READY_SURVEY_MESSAGE = "iot/app/systemMessage/userReadySurveyMessage"
    const val USER_OP_SEND_MSG = "iot/app/systemMessage/userOpSendMsg"

    // H5实名认证
    const val REAL_NAME_AUTHENTICATION = "icc/web/realNameAuthentication/h5Auth"

    // 卡校验
    const val DEVICE_SIM_CHECK = "iot/device/app/simCheck"

    // 用户信息奖励弹窗展示检测
    const val GET_USER_INFO_REWARD_POPUP_SHOW = "user/app/user/check/popupShow"

    // 用户信息奖励领取
    const val SEND_USER_INFO_REWARD = "content/app/home/popup/user/reward"
    // 设备关机
    const val DEVICE_APP_POWER_OFF = "iot/device/app/powerOff"
    /**
     * sleep and wifihotset are lower case while powerOff and checkTrafficThreshold use camel case,
     * and each case must be kept as written.
     */
    const val DEVICE_APP_SLEEP = "iot/device/app/sleep"
    const val DEVICE_APP_WIFI_HOTSET = "iot/device/app/wifihotset"
    const val DEVICE_APP_CHECK_TRAFFIC_THRESHOLD = "iot/device/app/checkTrafficThreshold"

    // 获取即将过期的优惠券
    const val GET_EXPIRING_COUPON = "content/coupon/app/getExpiringCoupon"

    // 获取设备配置开关
    const val DEVICE_APP_GET_SWITCH = "iot/device/app/getSwitch"

    // 充值配置
    const val GET_APP_SETMEAL_DETAIL_V2 = "content/con-setmeal/getAPPSetmealDetailV2"

    // 检查套餐升档价格
    const val GET_APP_SETMEAL_UPGRADES = "content/con-setmeal/getAppSetmealUpgrades"

    // 创建流量充值订单
    const val PRE_SUBMIT = "icc/pay/order/preSubmit"
    // 创建套餐订单
    const val ORDER_CREATE = "icc/pay/app/order/create"
    /**
     * Submit is a separate path from create under icc/pay/app/order/; the create and submit pair
     * recurs below for the 5Ghz, member, VIP, balance recharge, accel zone and free return orders.
     */
    const val ORDER_SUBMIT = "icc/pay/app/order/submit"
    /**
     * The upgrade order path sits beside create and submit under the same icc/pay/app/order/
     * prefix.
     */
    const val UPGRADES_CREATE = "icc/pay/app/order/upgradesCreate"
    /**
     * Return-related order paths also include ORDER_HAS_RETURN, ORDER_CANCEL_RETURN and
     * ORDER_CONFIRM_RETURN, all under icc/pay/app/order/.
     */
    const val ORDER_RETURN_LIST = "icc/pay/app/order/return"

    // 查询指定充值id的卡详情
    const val DEVICE_APP_GET_CARD_STATUS = "iot/device/app/getCardStatusByDevice"

    // 回收站
    const val DEVICE_APP_DB_PAGE = "iot/device/app/dbpage"

    // OTA
    const val DEVICE_APP_GET_OTA_UPGRADE = "iot/device/app/getOtaUpgradeByVersion"

    // OTA-升级
    const val DEVICE_APP_OTA_UPGRADE = "iot/device/app/otaUpgrade"

    // 修改wifi信息
    const val DEVICE_APP_MODIFY_WIFI_INFO = "iot/device/app/modifyWifiInfo"

    // 切换wifi信道
    const val DEVICE_APP_SWITCH_WIFI_CHANNEL = "iot/device/app/switchWifiChannel"
    
    // 设备重启
    const val DEVICE_APP_REBOOT = "iot/device/app/reboot"
    
    // 获取产品工作网络模式
    const val DEVICE_APP_GET_SELECT_PRODUCT_MODE = "iot/device/app/getSelectProductMode"
    
    // 获取用户套餐信息
    const val APP_STUDENT_RECHARE_CENTER_ID = "content/con-setmeal/appStudentRechareCenterId"
    
    // 查询绑定关系和实名信息
    const val DEVICE_APP_GET_REAL_NAME_STATUS = "iot/device/app/getRealNameStatus"
    
    // 删除检测记录
    const val DEVICE_DELETE_CHECK = "iot/device/app/deleteCheck"
    
    // 获取检测记录详情
    const val DEVICE_CHECK_DETAIL = "iot/device/app/checkDetail"
    
    // 获取检测记录列表
    const val DEVICE_CHECK_LIST = "iot/device/app/checkList"
    
    // 挂起复机
    const val TO_RESUME_SIM = "iot/device/app/toResumeSim"

    // 切换SIM卡
    const val DEVICE_APP_SWITCH_SIM = "iot/device/app/appSwitchSim"

    // 套餐生效时间
    const val GET_EFFECTIVE_DATE = "icc/app/deviceFlow/getEffectiveDate"

    // 填入对应的产品id判断是否相同
    const val QUERY_HAS_SAME_FLOW = "icc/app/deviceFlow/hasSameFlow"

    // 查询使用中的流量包
    const val QUERY_USING_DEVICE_FLOW = "icc/app/deviceFlow/queryUsingDeviceFlow"
    // 查询设备下某条充值记录ip信息
    const val DEVICE_APP_GET_DEVICE_IP_INFO = "iot/device/app/getDeviceIpInfo"

    // 用户消息数量
    const val USER_MESSAGE_NUMS = "iot/app/systemMessage/userMessageNumsV2"

    // 补贴购
    const val APP_AD_WELFARE_SETMEAL_SHOW = "content/app/adWelfare/appAdWelfareSetmealShow"

    // 补贴专项设置记录
    const val APP_AD_WELFARE_SETMEAL_RECORD = "content/app/adWelfare/appAdWelfareSetmealRecord"

    // 补贴专项设置详情
    const val APP_AD_WELFARE_SETMEAL_DETAIL = "content/app/adWelfare/appAdWelfareSetmealDetail"

    // 检查是否已存在有效套餐
    const val ORDER_CHECK_5GHZ = "icc/pay/app/order/check5GhzOrder"

    // 创建专属流量订单
    const val CREATE_5GHZ_ORDER = "icc/pay/app/order/5Ghz/create"

    // 提交专属流量订单
    const val SUBMIT_5GHZ_ORDER = "icc/pay/app/order/5Ghz/submit"

    // 获取重新实名提示信息
    const val GET_RE_AUTH_TIP_INFO = "icc/app/telcomOperators/getReAuthTipInfo"

    // 判断是否存在退回订单
    const val ORDER_HAS_RETURN = "icc/pay/app/order/hasReturnOrder"

    // 取消签约
    const val SIGN_CANCEL = "content/app/userRenewal/sign/cancel"
    /**
     * The bank card entries share content/app/userRenewal/ with the sign cancel path above, so
     * these renewal calls go to the content tree rather than pay.
     */
    const val BANK_CARD_INFO = "content/app/userRenewal/bankCardInfo"
    const val BIND_BANK_CARD = "content/app/userRenewal/bindBankCard"
    const val CHECK_BANK_CARD = "content/app/userRenewal/checkBankCard"
    /**
     * The bind, check and delete bank card paths differ only in the verb of the last segment.
     */
    const val DELETE_BANK_CARD = "content/app/userRenewal/deleteBankCard"

    // 用户资料上传 OSS 签名获取
    const val GET_OSS_SIGNATURE = "icc/web/realNameAuthentication/getCredit"

    // 用户资料上传 OSS 文件查看地址获取
    const val GET_OSS_FILE_URL = "icc/web/realNameAuthentication/signedUrl"

    // 上架卡
    const val DEVICE_APP_ARUDLIST = "iot/device/app/arudlist"

    // 套餐退回
    const val ORDER_CANCEL_RETURN = "icc/pay/app/order/cancelReturn"

    // 确认退回
    const val ORDER_CONFIRM_RETURN = "icc/pay/app/order/confirmReturn"

    // 套餐详情
    const val GET_APP_SETMEAL_DETAIL = "content/con-setmeal/getAPPSetmealDetail"

    // 订单分页
    const val ORDER_PAGE = "icc/pay/app/order/page"

    // 取消未完成的订单
    const val ORDER_CANCEL = "icc/pay/app/order/cancelOrder"

    // 生效中的流量包
    const val EFFECTIVE_FLOW_PACKAGE = "icc/app/deviceFlow/effective"

    // 续费
    const val CONTINUE_RENEWAL = "icc/pay/app/order/continueRenewal"

    // 物流查询
    const val FREE_RETURN_QUERY_DELIVERY = "content/app/freeReturn/queryDelivery"

    // 换新-获取渠道和规则
    const val FREE_RETURN_PRE_CHANGE_NEW = "content/app/freeReturn/preChangeNew"

    // 换新-规则内容
    const val FREE_RETURN_CHANGE_NEW_RULE = "content/app/freeReturn/changeNewRule"

    // 换新-申请
    const val FREE_RETURN_CHANGE_NEW = "content/app/freeReturn/changeNew"

    // 换新-获取变更数据
    const val FREE_RETURN_CHANGE_NEW_INFO = "content/app/freeReturn/changeNewInfo"

    // 换新-数据更新
    const val FREE_RETURN_CHANGE_NEW_UPDATE = "content/app/freeReturn/changeNewUpdate"

    // 查询免费退机返货授权
    const val FREE_RETURN_ENABLE = "content/app/freeReturn/enable"

    // 查询免费退机返货规则
    const val FREE_RETURN_QUERY_RULE = "content/app/freeReturn/queryRule"

    // 提交免费退机返货信息
    const val FREE_RETURN_ORDER_SUBMIT = "icc/pay/app/freeReturn/order/submit"

    // 创建免费退机返货信息
    const val FREE_RETURN_ORDER_CREATE = "icc/pay/app/freeReturn/order/create"

    // 免费退记录
    const val FREE_RETURN_RECORD = "content/app/freeReturn/record"

    // 换新-物流列表
    const val FREE_RETURN_COM_LIST = "content/app/freeReturn/comList"

    // 协议配置
    const val GET_AGREEMENT_CONFIG = "content/web/con-agreement-config/getAgreementConfig"

    // 退款物流地址
    const val FREE_RETURN_BUSINESS_ADDRESS = "content/app/freeReturn/businessAddress"

    // 充值协议信息
    const val GET_APP_SETMEAL_INFO = "content/con-setmeal-recharge-center/getAppSetmealInfo"

    // 支付配置
    const val PAYMENT_CONFIG = "pay/payment/config/getPaymentConfig"

    // 查询用户余额
    const val QUERY_ACCOUNT_BALANCE = "pay/app/balance/account/queryAccountBalance"
    /**
     * Balance trades are submitted through pay/app/payment/trade/, the same prefix as
     * QUERY_TRADE_RESULT, while the balance recharge orders below go through
     * icc/pay/app/balancerechange/.
     */
    const val SUBMIT_BALANCE_TRADE = "pay/app/payment/trade/submitBalanceTrade"
    /**
     * The balancerechange segment must be kept as written; create, submit and createBalanceAndFlow
     * all hang under it.
     */
    const val CREATE_BALANCE_ORDER = "icc/pay/app/balancerechange/order/create"
    const val SUBMIT_BALANCE_ORDER = "icc/pay/app/balancerechange/order/submit"
    const val CREATE_BALANCE_AND_FLOW = "icc/pay/app/balancerechange/order/createBalanceAndFlow"
    /**
     * The balance package list and detail share content/app/con-balancepackage/ and differ only in
     * the last segment.
     */
    const val GET_BALANCE_LIST = "content/app/con-balancepackage/getAPPBalanceList"
    const val GET_APP_BALANCE_DETAIL = "content/app/con-balancepackage/getAPPBalanceDetail"
    /**
     * The account information path is under icc/app/common/, the prefix it shares with
     * GET_DICTIONARY_BY_TYPE.
     */
    const val GET_USER_ACCOUNT_INFORMATION = "icc/app/common/getUserAccountInformation"

    // 使用说明展示位置
    const val USING_INSTRUCTION_DISPLAY_POSITION = "content/using/instruction/display-position"

    // 用户问卷详情
    const val GET_USER_QUESTION_SURVEY_DETAIL = "user/app/user/getUserQuestionSurveyDetail"

    // 用户通用优惠已使用次数
    const val GET_AD_WELFARE_TIMES_RESULT = "content/app/adWelfare/getAdWelfareTimesResult"

    // 通用优惠开关
    const val GET_GENERAL_CONF = "content/app/adWelfare/getGeneralConf"

    // 获取用户页面显示数据和类型
    const val GET_USER_AD_WELFARE_DATA = "content/app/adWelfare/getUserAdWelfareData"

    // 获取用户通用优惠能量情况
    const val GET_USER_AD_WELFARE_ENERGY = "content/app/adWelfare/getUserAdWelfareEnergy"

    // 获取回收站免费退广告对应档位信息
    const val GET_AD_WELFARE_GEAR_LIST = "content/app/adWelfare/getAdWelfareGearList"

    // 通用优惠和补贴购兑换参数获取
    const val GET_AD_WELFARE_EXCHANGE_LIST = "content/app/adWelfare/getAdWelfareExchangeList"

    // 兑换补贴购
    const val EXCHANGE_AD_WELFARE_SETMEAL = "content/app/adWelfare/exchangeAdWelfareSetmeal"

    // 兑换通用优惠没商品礼品
    const val EXCHANGE_AD_WELFARE = "content/app/adWelfare/exchangeAdWelfare"

    // 通用优惠和补贴购
    const val GET_USER_PRIVILEGE = "content/app/adWelfare/getUserPrivilege"

    // 获取回收免费退广告信息
    const val GET_USER_AD_WELFARE_AD_TIMES = "content/app/adWelfare/getUserAdWelfareAdTimes"

    // 看广告 获取优惠
    const val GET_AD_WELFARE_RESULT = "content/app/adWelfare/getAdWelfareResult"

    // 用户是否能看新手机流量咨询
    const val GET_USER_DEVICE_FLOW_AD = "content/app/adWelfare/getUserDeviceFlowAd"

    // 判断用户是否存在通用优惠开启标识
    const val GET_GENERAL_CHECK_SHOW = "content/app/adWelfare/checkShow"

    // 折叠套餐详情
    const val GET_FOLD_SETMEAL_DETAIL = "content/con-setmeal/getFoldSetmealDetail"

    // 活动充值
    const val GET_APP_ACTIVITY_RECHARGE = "content/con-setmeal/getAppActivityRecharge"

    // app下载地址
    const val GET_APP_DOWNLOAD_CONFIG = "content/web/con-agreement-config/getAppDownloadConfig"

    // 权益说明
    const val SETMEAL_DETAIL_RULE = "content/con-setmeal/getAPPSetmealDetailRule"

    // app购买须知
    const val APP_PURCHASING_NOTICE = "content/con-setmeal/appPurchasingNotice"

    // 根据类型获取字典
    const val GET_DICTIONARY_BY_TYPE = "icc/app/common/getDictionaryByType"
    /**
     * Both dictionary lookups end in getDictionaryByType, one under icc/app/common/ and this one
     * under content/con-setmeal/app/, so only the prefix tells them apart.
     */
    const val GET_CONTENT_DICTIONARY_BY_TYPE = "content/con-setmeal/app/getDictionaryByType"

    // 是否显示入口
    const val GET_TAOBAO_SWITCH = "content/con-firstfill/getTaobaoSwitch"
    /**
     * Connection failure tips come from the device tree iot/device/app/, unlike the content
     * entries around it.
     */
    const val GET_CONNECTION_FAIL_TIP = "iot/device/app/getConnectionFailTip"
    /**
     * The summary path is content/app/member/super and the benefits path nests one level deeper,
     * while the claim, use, list, config and video entries below use content/app/member/benefits/
     * without the super segment.
     */
    const val GET_SUPER_MEMBER_INFO = "content/app/member/super"
    const val GET_SUPER_MEMBER_BENEFITS = "content/app/member/super/benefits"
    /**
     * The custom config path has no app or web segment after icc/, unlike most icc entries.
     */
    const val GET_CUSTOM_CONFIG = "icc/customConfig/getValue"

    const val POST_SUPER_MEMBER_BENEFIT_CLAIM = "content/app/member/benefits/claim"
    const val POST_SUPER_MEMBER_BIRTHDAY = "content/app/member/birthday"
    /**
     * Member order create and submit sit under icc/pay/app/order/member/, one level below the
     * plain order create and submit paths.
     */
    const val CREATE_SUPER_MEMBER_ORDER = "icc/pay/app/order/member/create"
    const val SUBMIT_SUPER_MEMBER_ORDER = "icc/pay/app/order/member/submit"

    const val GET_SUPER_MEMBER_HAS_USING_FREE_RETURN = "content/app/member/benefits/hasUsingFreeReturn"
    const val POST_SUPER_MEMBER_BENEFITS_USE = "content/app/member/benefits/using"
    const val GET_SUPER_MEMBER_BENEFITS_LIST = "content/app/member/benefits/list"
    const val GET_SUPER_MEMBER_BENEFITS_CONFIG = "content/app/member/benefits/config"
    const val GET_SUPER_MEMBER_VIP_VIDEOS ="content/app/member/benefits/vipVideos"
    const val GET_COMPARE_SETMEAL_DETAIL = "content/con-setmeal/getCompareSetmealDetail"
    /**
     * Detail, pro payment, plain payment, package payment and the order page all share
     * aihub/aihub-order-app/, a tree separate from the icc/pay/ order entries.
     */
    const val ORDER_DETAIL = "aihub/aihub-order-app/detail"
    const val ORDER_PAY_PRO = "aihub/aihub-order-app/pay-pro"
    /**
     * The aihub entries mix underscore forms such as aihub_personal_config with hyphen forms such
     * as aihub-order-app, and each entry must keep its own separators.
     */
    const val GET_PERSONAL_CONFIG_LIST = "aihub/aihub_personal_config/getPersonalConfigList"
    /**
     * The combined payment paths sit under icc/pay/combPay/order/app/, where app comes after order
     * rather than before it as in icc/pay/app/order/.
     */
    const val CREATE_COMB_PAY_VA_ORDER = "icc/pay/combPay/order/app/createCombPayVaOrder"
    /**
     * Accel zone create and submit are a pair under the combined payment prefix, while
     * GET_ACCELERATE_ZONE_CONF reads its settings from content/accelerateZone/app/.
     */
    const val CREATE_ACCEL_ZONE_ORDER = "icc/pay/combPay/order/app/createAccelZone"
    const val SUBMIT_ACCEL_ZONE_ORDER = "icc/pay/combPay/order/app/submitAccelZone"
    const val SUBMIT_COMB_PAY_VA_ORDER = "icc/pay/combPay/order/app/submitCombPayVaOrder"
    const val GET_ACCELERATE_ZONE_CONF = "content/accelerateZone/app/getConf"
    const val QUERY_COUPON_CENTER_IMAGE = "content/coupon/app/queryCouponCenterImage"
    /**
     * Advert click counting goes through content/web/con-agreement-config/, as do PAGE_ADVERT,
     * GET_CONTENT_INFO_BY_ID and the app content paging entries.
     */
    const val ADD_ADVERT_CLICK_NUMBER = "content/web/con-agreement-config/addAdvertClickNumber"
    /**
     * Feedback types and effect are under content/web/app/user/feedback/, while paging, flag,
     * status update, rating check and evaluate are under content/app/user/feedback/ without the
     * web segment.
     */
    const val FEEDBACK_EFFECT = "content/web/app/user/feedback/effect"
    /**
     * This entry starts with a slash while the feedback entries around it do not, so the two kinds
     * resolve differently against a base URL that carries a path.
     */
    const val USER_PROFILE = "/user/profile"
    const val FEEDBACK_TYPES = "content/web/app/user/feedback/types"
    /**
     * Receive addresses are paged under user/app/receiveAddress/, with no leading slash, unlike
     * the /user/ entries at the top.
     */
    const val RECEIVE_ADDRESS_PAGE ="user/app/receiveAddress/page"
    const val FEEDBACK_UPDATE_STATUS ="content/app/user/feedback/updateStatus"
    const val FEEDBACK_PAGE ="content/app/user/feedback/page"
    const val FEEDBACK_FLAG = "content/app/user/feedback/flag"
    const val RATING_CHECK = "content/app/user/feedback/check"
    const val RATING_EVALUATE = "content/app/user/feedback/evaluate"
    const val GIFT_COUPON = "content/conRealNameGift/app/giftCoupon"
    /**
     * ORDER_INFO and ORDER_INFO_V2 differ in their last segment, info versus vaOrderinfo, and not
     * through any version marker in the path.
     */
    const val ORDER_INFO = "icc/pay/app/order/info"
    const val DEVICE_APP_RECOVER_FACTORY_SET = "iot/device/app/recovefactoryset"
    /**
     * The manual entries share content/web/app/user/manual/; instruction on its own and
     * instruction/page, effect and detail are four distinct paths, beside hit and home.
     */
    const val USER_MANUAL_INSTRUCTION_PAGE = "content/web/app/user/manual/instruction/page"
    const val USER_MANUAL_INSTRUCTION_EFFECT = "content/web/app/user/manual/instruction/effect"
    const val USER_MANUAL_INSTRUCTION_DETAIL = "content/web/app/user/manual/instruction/detail"
    const val USER_MANUAL_INSTRUCTION = "content/web/app/user/manual/instruction"
    const val USER_MANUAL_HIT = "content/web/app/user/manual/hit"
    const val USER_MANUAL_HOME = "content/web/app/user/manual/home"
    /**
     * Report records are added through the app-add segment, and APP_CONFIG_INFO reads from the
     * same aihub-report-record tree.
     */
    const val ADD_REPORT_RECORD = "aihub/aihub-report-record/app-add"
    /**
     * Popup show, not-remind and marketing click share content/app/home/popup/, the root
     * SEND_USER_INFO_REWARD also uses for its user/reward path.
     */
    const val HOME_POPUP_SHOW = "content/app/home/popup/show"
    const val HOME_POPUP_NOT_REMIND = "content/app/home/popup/notRemind"
    const val HOME_POPUP_MARKETING_CLICK = "content/app/home/popup/marketing/click"
    const val HOME_RECOMMEND = "content/con-setmeal/app/homeRecommend"
    const val PAGE_ADVERT = "content/web/con-agreement-config/pageAdvert"
    const val GET_CON_CONTENT_TYPE_LIST = "content/web/con-agreement-config/getConContentTypeList"
    const val APP_CONFIG_INFO = "aihub/aihub-report-record/app-config-info"
    /**
     * The place and purpose preferences are siblings under user/app/user/preference/.
     */
    const val GET_USER_PLACE = "user/app/user/preference/place"
    const val GET_USER_PURPOSE = "user/app/user/preference/purpose"

    /**
     * The package list and package record list share aihub/aihub-package-app/, while paying for a
     * package goes through the order app path in PACKAGE_PAY.
     */
    const val PACKAGE_APP_LIST = "aihub/aihub-package-app/package-list"
    /**
     * Image library paging uses the underscore form aihub_image_library, while
     * GET_IMAGE_LIBRARY_GROUP uses the hyphen form aihub-image-library-group; both must be kept as
     * written.
     */
    const val PAGE_IMAGE_LIBRARY = "aihub/aihub_image_library/pageImageLibrary"
    const val PACKAGE_PAY = "aihub/aihub-order-app/package-pay"
    const val PACKAGE_RECORD_LIST = "aihub/aihub-package-app/package-record-list"
    const val GREET_CARD_FONT_APP_LIST = "aihub/aihub_greet_card_font/appList"
    const val ORDER_INFO_V2 = "icc/pay/app/order/vaOrderinfo"
    /**
     * The greeting card user record entries share aihub/aihub-greeting-card-user-record/; add,
     * get, page, delete, update, status update, unpaid record, image and text, AI style prompt and
     * add by choiceness differ only in the last segment.
     */
    const val GET_RECORD_IMAGE_AND_TEXT = "aihub/aihub-greeting-card-user-record/getRecordImageAndText"
    const val APP_QUERY_ICON = "content/web/app/icon/appQueryIconV2"
    const val GET_GREETING_CARD_TIPS = "aihub/aihub-greeting-card-tips/getGreetingCardTips"
    const val GET_GREETING_CARD_STYLE = "aihub/aihub-greeting-card-style/getGreetingCardStyle"
    const val GET_IMAGE_LIBRARY_GROUP = "aihub/aihub-image-library-group/getImageLibraryGroup"
    const val GET_TAROT_AUGUR_LIST = "aihub/aihub_tarot_augur/getTarotAugurList"
    const val ADD_GREETING_CARD_USER_RECORD = "aihub/aihub-greeting-card-user-record/addGreetingCardUserRecord"
    const val GET_GREETING_CARD_USER_RECORD = "aihub/aihub-greeting-card-user-record/getGreetingCardUserRecord"
    const val PAGE_GREETING_CARD_USER_RECORD = "aihub/aihub-greeting-card-user-record/pageGreetingCardUserRecord"
    const val DELETE_GREETING_CARD_USER_RECORD = "aihub/aihub-greeting-card-user-record/deleteGreetingCardUserRecord"
    const val UPDATE_GREETING_CARD_USER_RECORD = "aihub/aihub-greeting-card-user-record/updateGreetingCardUserRecord"
    const val UPDATE_RECORD_STATUS = "aihub/aihub-greeting-card-user-record/updateRecordStatus"
    const val ADD_NO_PAYMENT_RECORD = "aihub/aihub-greeting-card-user-record/addNoPaymentRecord"
    /**
     * Choiceness paging uses the underscore form aihub_greeting_card_choiceness, and the trailing
     * New is part of the path.
     */
    const val PAGE_GREETING_CARD_CHOICENESS_NEW = "aihub/aihub_greeting_card_choiceness/pageGreetingCardChoicenessNew"
    const val ORDER_PAY = "aihub/aihub-order-app/pay"
    /**
     * Tarot entries span several trees, among them aihub-tarot for resources and lists,
     * aihub-tarot-session for sessions, aihub-tarot-draw-card for draws, aihub-tarot-spread for
     * spreads, and underscore forms for sign-in, questions and activity records.
     */
    const val TAROT_APP_RESOURCE = "aihub/aihub-tarot/app-resource"
    const val TAROT_APP_SESSION_DETAIL = "aihub/aihub-tarot-session/appSessionDetail"
    const val TAROT_APP_SESSION_MSG_DETAIL = "aihub/aihub-tarot-session/appSessionMsgDetail"
    const val TAROT_APP_DRAW_CARD = "aihub/aihub-tarot-draw-card/app-draw-card"
    /**
     * Asking, confirming and explaining are separate session paths, and nothing in this object
     * fixes the order in which they are called.
     */
    const val TAROT_ASK_QUESTION = "aihub/aihub-tarot-session/askQuestion"
    const val TAROT_CONFIRM_QUESTION = "aihub/aihub-tarot-session/confirmQuestion"
    const val TAROT_EXPLAIN_TAROT = "aihub/aihub-tarot-session/explainTarot"
    const val TAROT_UPDATE_SESSION = "aihub/aihub-tarot-session/updateTarotSession"
    const val TAROT_UPDATE_SESSION_SPREAD = "aihub/aihub-tarot-session/updateSessionSpread"
    /**
     * The sign-in entries live under aihub/aihub_tarot_user_signin/, with underscores, while
     * GET_ACTIVITY_FREE_TIMES uses the aihub_tarot_user_activity_record tree.
     */
    const val SIGN_FINISH_TASK = "aihub/aihub_tarot_user_signin/signFinishTask"
    const val GET_ACTIVITY_FREE_TIMES = "aihub/aihub_tarot_user_activity_record/getActivityFreeTimes"
    const val CHECK_USER_SIGN_IN = "aihub/aihub_tarot_user_signin/checkUserSignIn"
    const val GET_USER_SIGN_IN_DETAIL = "aihub/aihub_tarot_user_signin/getUserSignInDetail"
    const val ACQUIRE_SIGN_IN_AWARD = "aihub/aihub_tarot_user_signin/acquireSignInAward"
    /**
     * The content/gratiaSetmeal/ entries cover VIP setmeal lookup, general lookup, the discount
     * group and VIP buying; only the discount group path adds an app segment before its last part.
     */
    const val APP_FIND_VIP_SETMEAL = "content/gratiaSetmeal/appFindVipSetmeal"
    const val APP_FIND_SETMEAL = "content/gratiaSetmeal/appFind"
    const val GET_DISCOUNT_SETMEAL_GROUP = "content/gratiaSetmeal/app/getDiscountSetmealGroup"
    const val TAROT_DELETE_APP_SESSION = "aihub/aihub-tarot-session/deleteAppTarotSession"
    const val GET_AI_TOOL_SWITCH = "aihub/aihub-tool-switch/getAiToolSwitch"
    const val TAROT_APP_PAGE = "aihub/aihub-tarot-session/app-page"
    const val TAROT_QUESTION_APP_LIST = "aihub/aihub_tarot_question/appList"
    const val TAROT_EXAMPLE_APP_PAGE = "aihub/aihub-tarot-example/app-page"
    /**
     * The today horoscope entries share aihub/aihub-tarot-today-horoscope-app/; most end in
     * hyphenated segments, while getTodayTarotNotice and setTodayTarotNotice use camel case.
     */
    const val TAROT_TODAY_HOROSCOPE_ANSWER = "aihub/aihub-tarot-today-horoscope-app/today-horoscope-answer"
    const val TAROT_TODAY_HOROSCOPE_INFO = "aihub/aihub-tarot-today-horoscope-app/today-horoscope-info"
    const val TODAY_TAROT_NOTICE_CHECK = "aihub/aihub-tarot-today-horoscope-app/today-tarot-notice-check"
    const val GET_TODAY_TAROT_NOTICE = "aihub/aihub-tarot-today-horoscope-app/getTodayTarotNotice"
    const val SET_TODAY_TAROT_NOTICE = "aihub/aihub-tarot-today-horoscope-app/setTodayTarotNotice"
    const val TAROT_APP_LIST = "aihub/aihub-tarot/app-list"
    const val TAROT_SPREAD_APP_LIST = "aihub/aihub-tarot-spread/app-list"
    const val COUPON_APP_CHECK_EXIST = "content/coupon/app/checkExistCoupon" // 是否自动领取优惠券
    const val PAGE_APP_RECOMMEND_CONTENT = "content/web/con-agreement-config/pageAppRecommendContent"
    const val PAGE_APP_CONTENT = "content/web/con-agreement-config/pageAppContent"
    const val CHECK_TAROT_AD = "aihub/aihub-tarot-today-horoscope-app/check-ad"
    const val TAROT_TODAY_HOROSCOPE_CONFIRM = "aihub/aihub-tarot-today-horoscope-app/today-horoscope-confirm"
    const val AD_SUCCESS_CALL_BACK = "aihub/aihub-ad-app/success-call-back"
    /**
     * This path sits under aihub/web/ rather than the app horoscope tree used by
     * TAROT_TODAY_HOROSCOPE_ANSWER, so the two reach different paths despite sharing a last
     * segment.
     */
    const val TODAY_HOROSCOPE_ANSWER_TEST = "aihub/web/today-horoscope-answer"
    /**
     * Paging aihub orders is separate from ORDER_PAGE, which pages orders under
     * icc/pay/app/order/.
     */
    const val AIHUB_ORDER_PAGE = "aihub/aihub-order-app/page"
    const val GET_GREETING_CARD_TEMPLATE = "aihub/aihub-greeting-card-template/getGreetingCardTemplate"
    const val APP_NEW_USER_BENEFITS = "content/con-setmeal/appNewUserBenefits"
    const val HIGH_SPECIFICATION = "content/con-setmeal/app/highSpecification"
    const val GET_CONTENT_INFO_BY_ID = "content/web/con-agreement-config/getContentInfoById"
    const val ADD_GREETING_CARD_USER_RECORD_BY_CHOICENESS = "aihub/aihub-greeting-card-user-record/addGreetingCardUserRecordByChoiceness"
    const val GOODS_APP_DETAIL = "aihub/aihub-goods/app/detail"
    /**
     * Score goods paging is the only entry under the shop/ tree, and its path holds shop twice,
     * exactly as written.
     */
    const val PAGE_SCORE_GOODS = "shop/shop/shop-score-goods/pageByOrder"
    const val AVAILABLE_COUPON_LIST = "content/coupon/app/availableCouponlist"
    const val APP_VIP_BUY = "content/gratiaSetmeal/appVipBuy"
    /**
     * VIP orders have their own create and submit pair under icc/pay/app/vip/order/, apart from
     * the member and plain order trees.
     */
    const val CREATE_VIP_AND_FLOW = "icc/pay/app/vip/order/createVipAndFlow"
    const val VIP_ORDER_SUBMIT = "icc/pay/app/vip/order/submit"
    /**
     * Most coupon entries share content/coupon/app/; the discount list nests one level deeper
     * under discount/, and the coupon packet entries use content/couponPacketApp/ instead.
     */
    const val COUPON_RECEIVE_MARKETING = "content/coupon/app/receiveMarketingCoupon"
    const val COUPON_DISCOUNT_LIST = "content/coupon/app/discount/list"
    const val GET_AI_STYLE_PROMPT = "aihub/aihub-greeting-card-user-record/getAIStylePrompt"
    const val BUY_GIVE_COUPON = "content/coupon/app/buyGiveCoupon"
    const val COUPON_APP_MY_COUPON_LIST = "content/coupon/app/mycouponlist" // 获取我的优惠券列表
    /**
     * The segment myCouponMaybyUselist must keep its exact spelling and capitals.
     */
    const val COUPON_MAYBE_USE_LIST = "content/coupon/app/myCouponMaybyUselist" // 获取我可能会使用的优惠券列表
    const val GET_APP_USER_QUESTION_SURVEY = "user/app/user/getAppUserQuestionSurvey" // 获取用户问题调研
    const val SUBMIT_APP_USER_QUESTION_SURVEY = "user/app/user/submitAppUserQuestionSurvey" // 提交用户问题调研
    const val COUPON_PACKET = "content/couponPacketApp/couponPacket"
    const val COUPON_PACKET_LIVE_ON = "content/couponPacketApp/couponPacketLiveOn"
    const val COUPON_APP_PAGE = "content/coupon/app/page"//优惠券
    /**
     * This value is the same path as GET_EXPIRING_COUPON, so both constants reach one endpoint.
     */
    const val COUPON_APP_GET_EXPIRING = "content/coupon/app/getExpiringCoupon"//获取即将过期的优惠券
    const val COUPON_APP_GET_COUPONS = "content/coupon/app/getCoupons"//获取可领取的优惠券
    /**
     * Device log paging and ISP switching are further iot/device/app/ siblings; logpage is lower
     * case while changeISP keeps its capitals.
     */
    const val DEVICE_APP_LOG_PAGE = "iot/device/app/logpage"//日志分页
    const val DEVICE_APP_CHANGE_ISP = "iot/device/app/changeISP"//运营商切换

    /**
     * Content number counting is the only entry under content/con-content/.
     */
    const val ADD_CONTENT_NUMBER = "content/con-content/addContentNumber"

    /**
     * The two customer service entries are the only ones under the aiser/ tree, one under
     * customer-serve and one under work-order-record.
     */
    const val GET_IM_CUSTOMER_BY_CATEGORY_ID = "aiser/customer-serve/getIMCustomerByCategoryId"
    const val GET_WORK_ORDER_RECORD_LIST = "aiser/work-order-record/getWorkOrderRecordList"

}
