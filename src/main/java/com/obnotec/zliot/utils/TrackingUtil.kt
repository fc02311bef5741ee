/*
 * Builds and sends analytics events. Callers choose a code from TrackingCode and a kind from
 * TrackingType, then call trackPageEnter, trackPageLeave, trackClick or one of the two track
 * overloads. Each track call only hands a closure to MyApp.addPendingTracking. That closure runs
 * performTracking, which drops the event when MyApp.trackingId is null and otherwise builds a map
 * of string fields with an optional nested content map. The map is posted through Api.dataTracking
 * on a new IO coroutine, and sendMutex is the only shared state, allowing one such request in
 * flight at a time; failed sends and non-zero statuses are only logged.
 */
package com.obnotec.zliot.utils

import android.content.Context
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 埋点工具类
 * 
 * 功能：
 * - 统一处理埋点上报
 * - 支持页面停留时长统计
 * - 支持自定义扩展参数
 * - 自动串行发送
 */
object TrackingUtil {
    
    /**
     * 埋点类型
     */
    object TrackingType {
        /** 进入页面 */
        const val PAGE_ENTER = 1
        /** 离开页面 */
        const val PAGE_LEAVE = 2
        /** 点击事件 */
        const val CLICK = 3
    }
    
    /**
     * 埋点编号（trackingCode）
     * 按模块分类
     */
    object TrackingCode {
        // ==================== 启动模块 ====================
        /** APP 启动 */
        const val APP_START = 1011010012001L
        
        // ==================== 登录模块 ====================
        /** 登录页面进入 */
        const val LOGIN_PAGE_ENTER = 1021020011001L
        /** 登录页面离开 */
        const val LOGIN_PAGE_LEAVE = 1021020011002L
        /** 微信登录点击 */
        const val LOGIN_WX_CLICK = 1031030011001L
        /** 手机号登录点击 */
        const val LOGIN_PHONE_CLICK = 1031030011002L
        /** 登录按钮点击 */
        const val LOGIN_CLICK = 1021020012003L
        /** 游客登录按钮点击 */
        const val LOGIN_VISITOR_CLICK = 1021020012004L
        /** 登录成功 */
        const val LOGIN_SUCCESS = 1021020012005L
        /** 登录失败 */
        const val LOGIN_FAIL = 1021020012006L
        /** 登录页面卸载 */
        const val LOGIN_PAGE_UNLOAD = 1021020012007L
        /** 登录协议 WEB 端进入 */
        const val LOGIN_PROTOCOL_WEB_ENTER = 1021020091137L
        /** 登录协议 WEB 端离开 */
        const val LOGIN_PROTOCOL_WEB_LEAVE = 1021020091138L
        /** 登录隐私协议 WEB 端进入 */
        const val LOGIN_POLICY_WEB_ENTER = 1021020101139L
        /** 登录隐私协议 WEB 端离开 */
        const val LOGIN_POLICY_WEB_LEAVE = 1021020101140L
        
        // ==================== 注册模块 ====================
        /** 注册成功 */
        const val REGISTER_SUCCESS = 1021020012014L
        /** 注册失败 */
        const val REGISTER_FAIL = 1021020012015L
        
        // ==================== 验证码模块 ====================
        /** 短信验证码提交点击 */
        const val SMS_SUBMIT_CLICK = 1021020012008L
        /** 短信验证码获取点击 */
        const val SMS_GET_CODE_CLICK = 1021020012009L
        /** 短信验证码返回点击 */
        const val SMS_BACK_CLICK = 1021020012010L
        /** 短信验证码成功 */
        const val SMS_SUCCESS = 1021020012011L
        /** 短信验证码失败 */
        const val SMS_FAIL = 1021020012012L
        /** 短信验证码页面卸载 */
        const val SMS_PAGE_UNLOAD = 1021020012013L
        /** 短信登录页面进入 */
        const val SMS_LOGIN_ENTER = 1021020021003L
        /** 短信登录页面离开 */
        const val SMS_LOGIN_LEAVE = 1021020021004L
        /** 忘记密码短信页面进入 */
        const val SMS_FORGET_ENTER = 1021020071131L
        /** 忘记密码短信页面离开 */
        const val SMS_FORGET_LEAVE = 1021020071132L
        
        // ==================== 设备模块 ====================
        /** 设备刷新成功 */
        const val DEVICE_REFRESH_SUCCESS = 1031030012019L
        /** 设备页面进入 */
        const val DEVICE_PAGE_ENTER = 1031030011007L
        /** 设备页面离开 */
        const val DEVICE_PAGE_LEAVE = 1031030011008L
        /** 首页banner点击 */
        const val BANNER_CLICK = 1031030012017L
        /** 充值按钮点击 */
        const val DEVICE_RECHARGE_CLICK = 1031030012026L
        /** 优惠券按钮点击 */
        const val DEVICE_COUPON_CLICK = 1031030012027L
        /** 订单中心按钮点击 */
        const val MYCENTER_ORDER_CENTER_CLICK = 1031030012028L
        /** 我的客服按钮点击 */
        const val DEVICE_SERVICE_CLICK = 1031030012029L
        /** 磁链诊断按钮点击 */
        const val DEVICE_DIAGNOSIS_CLICK = 1031030012030L
        /** 管理套餐按钮点击 */
        const val DEVICE_PACKAGE_CLICK = 1031030012025L
        /** 设备管理点击 */
        const val DEVICE_MANAGE_CLICK = 1031030012024L
        /** 添加设备按钮点击 */
        const val DEVICE_ADD_CLICK = 1031030012020L
        /** 设备管理-添加设备点击 */
        const val DEVICE_MANAGE_ADD_DEVICE = 1031030012021L
        /** 使用说明点击 */
        const val DEVICE_MANUAL_CLICK = 1031030012302L
        /** 添加设备页面进入 */
        const val ADD_DEVICE_PAGE_ENTER = 1031030021009L
        /** 添加设备页面离开 */
        const val ADD_DEVICE_PAGE_LEAVE = 1031030021010L
        /** 添加设备-返回点击 */
        const val ADD_DEVICE_BACK_CLICK = 1031030022031L
        /** 添加设备-扫一扫点击 */
        const val ADD_DEVICE_SCAN_CLICK = 1031030022032L
        /** 添加设备-扫描成功 */
        const val ADD_DEVICE_SUCCESS = 1031030022033L
        /** 添加设备-手动输入点击 */
        const val ADD_DEVICE_MANUAL_INPUT_CLICK = 1031030022351L
        /** 添加设备-提示查看扫码错误比例 */
        const val ADD_DEVICE_SCAN_ERROR_DIALOG = 1031030022352L
        
        // ==================== 位置上报模块 ====================
        /** 位置上报 */
        const val LOCATION_REPORT = 1031030012182L
        
        // ==================== 订单中心模块 ====================
        /** 订单中心页面进入 */
        const val ORDER_CENTER_ENTER = 1031030071019L
        /** 订单中心页面离开 */
        const val ORDER_CENTER_LEAVE = 1031030071020L
        /** 订单中心-返回按钮 */
        const val ORDER_BACK_CLICK = 1031030072057L
        /** 订单中心-余额 Tab */
        const val ORDER_TAB_BALANCE = 1031030072058L
        /** 订单中心-会员 Tab */
        const val ORDER_TAB_MEMBER = 1031030072059L
        /** 订单中心-订单卡片取消按钮 */
        const val ORDER_CANCEL_CLICK = 1031030072060L
        /** 订单中心-订单卡片继续支付 */
        const val ORDER_PAY_CLICK = 1031030072061L
        /** 订单详情页面进入 */
        const val ORDER_DETAILS_ENTER = 1031030201153L
        /** 订单详情页面离开 */
        const val ORDER_DETAILS_LEAVE = 1031030201154L
        
        // ==================== 购买须知模块 ====================
        /** 购买须知进入 */
        const val PURCHASE_NOTICE_ENTER = 1031030181149L
        /** 购买须知离开 */
        const val PURCHASE_NOTICE_LEAVE = 1031030181150L
        /** 立即充值 */
        const val DEVICE_GO_RECHARGE = 1031030012023L
        
        // ==================== 充值代付模块 ====================
        /** 帮我充按钮点击 */
        const val HELP_RECHARGE_CLICK = 1031030012288L
        /** 帮我代付页面进入 */
        const val HELP_RECHARGE_PAGE_ENTER = 1031030261203L
        /** 帮我代付页面离开 */
        const val HELP_RECHARGE_PAGE_LEAVE = 1031030261204L
        
        // ==================== 支付失败模块 ====================
        /** 支付失败页面进入 */
        const val PAYMENT_FAILURE_PAGE_ENTER = 1031030341211L
        /** 支付失败页面离开 */
        const val PAYMENT_FAILURE_PAGE_LEAVE = 1031030341212L

        // ==================== 监护人关联模块 ====================
        /** 监护人关联 Banner */
        const val DEVICE_MANAGE_LINK = 1031030032038L

        // ==================== 套餐提醒模块 ====================
        /** 套餐到期提醒 */
        const val PACKAGE_EXPIRE_REMIND = 1071070062184L
        /** 套餐不足提醒 */
        const val PACKAGE_INSUFFICIENT_REMIND = 1071070072185L
        /** 主动充值提醒 */
        const val BALANCE_REMIND = 1071070082186L

        // ==================== 优惠券发放模块 ====================
        /** 新用户注册优惠券发放 */
        const val NEW_USER_COUPON = 1071070102195L
        /** 优惠券到期提醒 */
        const val COUPON_REMIND = 1071070092187L
        /** 充值提醒页-稍后再说 */
        const val COUPON_REMIND_LATER = 1071070092188L
        /** 系统消息：优惠券领取 */
        const val COUPON_RECEIVE = 1071070022149L
        /** 系统消息：认证提醒 */
        const val CERTIFICATION_IN_APP = 1071070032151L
        /** 认证提醒（浏览器） */
        const val CERTIFICATION_BROWSER = 1071070032150L
        /** 认证提醒：官方小程序 */
        const val CERTIFICATION_MINI_PROGRAM_OFFICIAL = 1071070032177L
        /** 认证提醒：自主小程序 */
        const val CERTIFICATION_MINI_PROGRAM_SELF = 1071070032178L
        /** 营销弹窗消息 */
        const val MARKETING_POPUP = 1071070132198L

        // ==================== 异常诊断模块 ====================
        /** 异常诊断进入 */
        const val ABNORMAL_DIAGNOSIS_ENTER = 1031030091023L
        /** 异常诊断离开 */
        const val ABNORMAL_DIAGNOSIS_LEAVE = 1031030091024L
        /** 返回点击-开始诊断页返回 */
        const val ABNORMAL_DIAGNOSIS_BACK_CLICK_START = 1031030092062L
        /** 验证认证点击 */
        const val ABNORMAL_DIAGNOSIS_AUTHENTICATION_CLICK = 1031030142068L
        /** 充值点击 */
        const val ABNORMAL_DIAGNOSIS_RECHARGE_CLICK = 1031030142069L
        /** 重新上机点击 */
        const val ABNORMAL_DIAGNOSIS_REMACHINE_CLICK = 1031030142067L
        /** 诊断记录点击-开始诊断页诊断记录 */
        const val ABNORMAL_DIAGNOSIS_RECORD_CLICK_START = 1031030092063L
        /** 开始诊断点击 */
        const val ABNORMAL_DIAGNOSIS_START_CLICK = 1031030092064L
        /** 返回点击-诊断结果页返回按钮 */
        const val ABNORMAL_DIAGNOSIS_BACK_CLICK_RESULT = 1031030142065L
        /** 诊断结果页诊断记录点击 */
        const val ABNORMAL_DIAGNOSIS_RECORD_CLICK_RESULT = 1031030142066L
        /** 提速进入 */
        const val SPEED_UP_ENTER = 1031030042335L
        /** 提速支付点击 */
        const val SPEED_UP_PAY_CLICK = 1031030322338L

        // ==================== 诊断记录模块 ====================
        /** 诊断记录进入 */
        const val DIAGNOSIS_RECORD_ENTER = 1031030131031L
        /** 诊断记录离开 */
        const val DIAGNOSIS_RECORD_LEAVE = 1031030131032L

        // ==================== 设备管理模块 ====================
        /** 设备管理页面进入 */
        const val DEVICE_MANAGE_PAGE_ENTER = 1031030031011L
        /** 设备管理页面离开 */
        const val DEVICE_MANAGE_PAGE_LEAVE = 1031030031012L
        /** 设备管理返回点击 */
        const val DEVICE_MANAGE_BACK = 1031030032034L
        /** 设备管理日志点击 */
        const val DEVICE_MANAGE_LOG = 1031030032035L
        /** 设备管理修改名称点击 */
        const val DEVICE_MANAGE_UPDATE_NAME = 1031030032036L
        /** 设备管理 WiFi 确认点击 */
        const val DEVICE_MANAGE_WIFI_CONFIRM = 1031030032037L
        /** 设备管理关机点击 */
        const val DEVICE_MANAGE_POWEROFF = 1031030032039L
        /** 设备管理重启点击 */
        const val DEVICE_MANAGE_RESTART = 1031030032040L
        /** 设备管理恢复出厂设置点击 */
        const val DEVICE_MANAGE_FACTORY_RESET = 1031030032041L
        /** 设备管理解绑点击 */
        const val DEVICE_MANAGE_UNBIND = 1031030032042L
        
        // ==================== 查找模块 ====================
        /** 查找页面进入 */
        const val FIND_PAGE_ENTER = 1041040011035L
        /** 查找页面离开 */
        const val FIND_PAGE_LEAVE = 1041040011036L
        /** 搜索框聚焦 */
        const val FIND_SEARCH_FOCUS = 1041040012072L
        /** 搜索提交 */
        const val FIND_SEARCH_SUBMIT = 1041040012073L
        /** 搜索结果 */
        const val FIND_SEARCH_RESULT = 1041040012074L
        /** 搜索为空 */
        const val FIND_SEARCH_EMPTY = 1041040012075L
        /** 搜索返回 */
        const val FIND_SEARCH_BACK = 1041040012076L
        /** 文章TAB点击 */
        const val FIND_TAB_CLICK = 1041040012077L
        /** 文章点击 */
        const val FIND_ARTICLE_CLICK = 1041040012078L
        /** 阅读文章 */
        const val FIND_ARTICLE_READ = 1041040012079L
        
        // ==================== 个人中心模块 ====================
        /** 个人中心页面进入 */
        const val MYCENTER_ENTER = 1061060011059L
        /** 个人中心页面离开 */
        const val MYCENTER_LEAVE = 1061060011060L
        /** 点击我的优惠券 */
        const val MYCENTER_COUPON_CLICK = 1061060012125L
        /** 属宝益学习计划入口 */
        const val MYCENTER_STUDENT_CLICK = 1031030052286L
        /** 会员福利入口 */
        const val MYCENTER_BENEFIT_CARD_CLICK = 1031030012301L
        /** 智能体工具入口 */
        const val MYCENTER_AI_TOOLS_CLICK = 1031030052287L
        /** 个人中心-我的客服 */
        const val MYCENTER_CUSTOMER_SERVICE_CLICK = 1061060012127L
        /** 个人中心-设置 */
        const val MYCENTER_SETTINGS_CLICK = 1061060012126L
        /** 个人中心-消息 */
        const val MYCENTER_NOTIFICATION_CLICK = 1061060032191L
        /** 个人中心-意见反馈 */
        const val MYCENTER_FEEDBACK_CLICK = 1031030012303L
        /** 个人中心-使用说明 */
        const val MYCENTER_USER_MANUAL_CLICK = 1031030012302L
        
        // ==================== 设置模块 ====================
        /** 设置页面进入 */
        const val SETTINGS_ENTER = 1061060031063L
        /** 设置页面离开 */
        const val SETTINGS_LEAVE = 1061060031064L
        /** 退出登录点击 */
        const val SETTINGS_LOGOUT_CLICK = 1061060032183L
        /** 更改头像点击 */
        const val SETTINGS_AVATAR = 1061060032134L
        /** 昵称修改 */
        const val SETTINGS_NICKNAME = 1061060032135L
        /** 性别修改 */
        const val SETTINGS_GENDER = 1061060032136L
        /** 出生日期修改 */
        const val SETTINGS_BIRTHDAY = 1061060032137L
        /** 地址修改 */
        const val SETTINGS_ADDRESS = 1061060032138L
        /** 行业修改 */
        const val SETTINGS_INDUSTRY = 1061060032139L
        /** 月收入修改 */
        const val SETTINGS_INCOME = 1061060032208L

        // ==================== 个人中心-修改密码 ====================
        /** 修改密码页面进入 */
        const val SMS_UPDATE_ENTER = 1061060121133L
        /** 修改密码页面离开 */
        const val SMS_UPDATE_LEAVE = 1061060121134L

        // ==================== 优惠券模块 ====================
        /** 优惠券Tab点击-可用 */
        const val COUPON_TAB_USABLE = 1061060022130L
        /** 优惠券Tab点击-已用 */
        const val COUPON_TAB_USED = 1061060022131L
        /** 优惠券Tab点击-不可用 */
        const val COUPON_TAB_UNAVAILABLE = 1061060022132L
        /** 争取使用 */
        const val COUPON_USE = 1061060022172L
        /** 优惠券页面进入 */
        const val COUPON_PAGE_ENTER = 1061060021061L
        /** 优惠券页面离开 */
        const val COUPON_PAGE_LEAVE = 1061060021062L
        /** 使用券按钮（代金券使用按钮） */
        const val VOUCHER_CENTER_COUPON_CLICK = 1031030052297L
        /** 优惠券返回点击 */
        const val COUPON_BACK_CLICK = 1061060022129L

        // ==================== 优惠券中心模块 ====================
        /** 优惠券中心页面进入 */
        const val COUPON_CENTER_PAGE_ENTER = 1031030061017L
        /** 优惠券中心页面离开 */
        const val COUPON_CENTER_PAGE_LEAVE = 1031030061018L
        /** 优惠券中心返回按钮 */
        const val COUPON_CENTER_BACK_BUTTON = 1031030062054L
        /** 我的优惠券按钮（优惠券中心进入我的优惠券） */
        const val COUPON_CENTER_MY_COUPON_BUTTON = 1031030062055L
        /** 优惠券中心领取按钮 */
        const val COUPON_CENTER_GET_BUTTON = 1031030062056L
        /** 优惠券中心使用按钮 */
        const val COUPON_CENTER_USE_BUTTON = 1031030062290L
        /** 优惠券中心点击廣告 */
        const val VOUCHER_CENTER_AD_CLICK = 1031030052339L
        /** 代金券页面进入 */
        const val VOUCHER_CENTER_ENTER = 1031030051015L
        /** 代金券页面离开 */
        const val VOUCHER_CENTER_LEAVE = 1031030051016L
        /** 代金券返回点击 */
        const val VOUCHER_CENTER_BACK_CLICK = 1031030052046L
        /** 代金券套餐分组点击 */
        const val VOUCHER_CENTER_SETMEAL_GROUP_CLICK = 1031030052048L

        // ==================== 套餐推荐模块 ====================
        /** 套餐推荐确认点击 */
        const val RECOMMEND_CONFIRM = 1031030052327L
        /** 套餐推荐取消点击 */
        const val RECOMMEND_CANCEL = 1031030052328L
        /** 推荐套餐点击 */
        const val RECOMMEND_COMBO_CLICK = 1031030012333L

        // ==================== 注销账号模块 ====================
        /** 注销账号页面进入 */
        const val CANCEL_ACCOUNT_ENTER = 1061060071071L
        /** 注销账号页面离开 */
        const val CANCEL_ACCOUNT_LEAVE = 1061060071072L
        /** set_password 忘记密码页面进入/离开 */
        const val SET_PASSWORD_FORGET_ENTER = 1021020111161L
        /**
         * Leave counterpart of SET_PASSWORD_FORGET_ENTER, covered by the doc comment above. Leave
         * codes belong with trackPageLeave, which always attaches trackingStayTime.
         */
        const val SET_PASSWORD_FORGET_LEAVE = 1021020111162L
        /** set_password 登录页面进入/离开 */
        const val SET_PASSWORD_LOGIN_ENTER = 1021020061129L
        /**
         * Leave counterpart of SET_PASSWORD_LOGIN_ENTER, meant to be sent through trackPageLeave
         * together with the measured stay time.
         */
        const val SET_PASSWORD_LOGIN_LEAVE = 1021020061130L
        /** set_password 密码修改页面进入/离开 */
        const val SET_PASSWORD_UPDATE_ENTER = 1061060141163L
        /**
         * Leave counterpart of SET_PASSWORD_UPDATE_ENTER, sent through trackPageLeave with its
         * stay time.
         */
        const val SET_PASSWORD_UPDATE_LEAVE = 1061060141164L
        /** set_password 个人中心修改密码页面进入/离开 */
        const val SET_PASSWORD_PWD_UPDATE_ENTER = 1061060081073L
        /**
         * Leave counterpart of SET_PASSWORD_PWD_UPDATE_ENTER, sent through trackPageLeave with its
         * stay time.
         */
        const val SET_PASSWORD_PWD_UPDATE_LEAVE = 1061060081074L

        // ==================== 设置地点模块 ====================
        /** 设置地点页面进入 */
        const val SET_PLACE_ENTER = 1061060131141L
        /** 设置地点页面离开 */
        const val SET_PLACE_LEAVE = 1061060131142L

        // ==================== 设置信息模块 ====================
        /** 设置信息页面进入 */
        const val SET_USER_INFO_ENTER = 1021020081135L
        /** 设置信息页面离开 */
        const val SET_USER_INFO_LEAVE = 1021020081136L
        /** 个人信息填写页面：头像点击 */
        const val SET_USER_INFO_AVATAR = 1061060032134L
        /**
         * Has the same value as SET_USER_INFO_SKIP, SET_PURPOSE_SKIP_CLICK and
         * SET_PLACE_SKIP_CLICK, so events sent with any of them carry an identical trackingCode
         * and can only be told apart by trackingPage or content. Other constants here share values
         * in the same way, for example SET_USER_INFO_AVATAR and SETTINGS_AVATAR, or
         * MYCENTER_USER_MANUAL_CLICK and DEVICE_MANUAL_CLICK.
         */
        const val SET_HOBBIES_SKIP_CLICK = 1061060032133L
        /** 个人信息填写页面：跳过点击 */
        const val SET_USER_INFO_SKIP = 1061060032133L
        /** 个人信息填写页面：昵称点击 */
        const val SET_USER_INFO_NICKNAME = 1061060032135L
        /** 个人信息填写页面：性别点击 */
        const val SET_USER_INFO_GENDER = 1061060032136L
        /** 个人信息填写页面：出生日期点击 */
        const val SET_USER_INFO_BIRTHDAY = 1061060032137L
        /** 个人信息填写页面：地址点击 */
        const val SET_USER_INFO_ADDRESS = 1061060032138L
        /** 个人信息填写页面：行业点击 */
        const val SET_USER_INFO_INDUSTRY = 1061060032139L
        /** 个人信息填写页面：月收入点击 */
        const val SET_USER_INFO_INCOME = 1061060032208L
        /** 个人信息填写页面：下一步点击 */
        const val SET_USER_INFO_NEXT = 1061060032141L

        // ==================== 关于我们页面 ====================
        /** 关于我们页面进入 */
        const val ABOUT_US_ENTER = 1061060051067L
        /** 关于我们页面离开 */
        const val ABOUT_US_LEAVE = 1061060051068L

        // ==================== 个人中心-关于我们（点击记为点击） ====================
        /** 返回按钮 */
        const val ABOUT_US_BACK_CLICK = 1061060052145L
        /** 使用条款与隐私政策条目 */
        const val ABOUT_US_PROTOCOL_CLICK = 1061060052146L
        /** 隐私政策条目 */
        const val ABOUT_US_POLICY_CLICK = 1061060052147L
        /** 检查更新按钮 */
        const val ABOUT_US_CHECK_UPDATE_CLICK = 1061060052148L
        /** 关于我们-使用条款WEB进入 */
        const val ABOUT_US_PROTOCOL_WEB_ENTER = 1061060101077L
        /** 关于我们-使用条款WEB离开 */
        const val ABOUT_US_PROTOCOL_WEB_LEAVE = 1061060101078L
        /** 关于我们-隐私政策WEB进入 */
        const val ABOUT_US_POLICY_WEB_ENTER = 1061060111079L
        /** 关于我们-隐私政策WEB离开 */
        const val ABOUT_US_POLICY_WEB_LEAVE = 1061060111080L

        // ==================== 认证模块 ====================
        /** 认证按钮点击 */
        const val CERTIFY_BUTTON = 1031030012022L
        /** 认证网页进入 */
        const val CERTIFY_WEB_PAGE_ENTER = 1031030231159L
        /** 认证网页离开 */
        const val CERTIFY_WEB_PAGE_LEAVE = 1031030231160L

        // ==================== 设置标签与目的模块 ====================
        /** 设置标签页面进入 */
        const val SET_HOBBIES_ENTER = 1061060151181L
        /** 设置标签页面离开 */
        const val SET_HOBBIES_LEAVE = 1061060151182L
        /** 标签返回 */
        const val SET_HOBBIES_BACK_CLICK = 1061060152210L
        /** 标签其他 */
        const val SET_HOBBIES_OTHER_CLICK = 1061060152211L
        /** 标签完成 */
        const val SET_HOBBIES_CONFIRM_CLICK = 1061060152212L
        /** 设置目的页面进入 */
        const val SET_PURPOSE_ENTER = 1061060061069L
        /** 设置目的页面离开 */
        const val SET_PURPOSE_LEAVE = 1061060061070L
        /** 设置目的返回点击 */
        const val SET_PURPOSE_BACK_CLICK = 1061060062142L
        /** 设置目的其他点击 */
        const val SET_PURPOSE_OTHER_CLICK = 1061060062143L
        /** 设置目的完成点击 */
        const val SET_PURPOSE_CONFIRM_CLICK = 1061060062144L
        /** 设置目的跳过点击 */
        const val SET_PURPOSE_SKIP_CLICK = 1061060032133L
        /**
         * Same value as SET_PURPOSE_SKIP_CLICK just above, so the two produce identical
         * trackingCode strings in the request body.
         */
        const val SET_PLACE_SKIP_CLICK = 1061060032133L
        /**
         * Click codes for the set-place page, whose page codes are SET_PLACE_ENTER and
         * SET_PLACE_LEAVE. Like the other click codes, they are meant for trackClick, which sends
         * TrackingType.CLICK.
         */
        const val SET_PLACE_BACK_CLICK = 1061060132179L
        const val SET_PLACE_OTHER_CLICK = 1061060132180L
        const val SET_PLACE_CONFIRM_CLICK = 1061060132181L

        // ==================== 优惠券中心收起/展开 ====================
        /** 优惠券中心收起-0 */
        const val COUPON_CENTER_COLLAPSE_0 = 1031030062296L
        /** 优惠券中心展开-0 */
        const val COUPON_CENTER_UNFOLD_0 = 1031030062295L
        /** 优惠券中心收起-1 */
        const val COUPON_CENTER_COLLAPSE_1 = 1031030062292L
        /** 优惠券中心展开-1 */
        const val COUPON_CENTER_UNFOLD_1 = 1031030062291L
        /** 优惠券中心收起-2 */
        const val COUPON_CENTER_COLLAPSE_2 = 1031030062294L
        /** 优惠券中心展开-2 */
        const val COUPON_CENTER_UNFOLD_2 = 1031030062293L
    }
    
    /** 全局锁，用于串行发送埋点 */
    private val sendMutex = Mutex()
    
    /** 顶层字段 keys（不放入 content） */
    private val TOP_LEVEL_TRACKING_KEYS = setOf(
        "trackingTime", "trackingCode", "trackingType", "trackingPage",
        "trackingLastPage", "trackingStayTime", "userId", "deviceImei",
        "productMode", "trackingRoundId"
    )

    /**
     * 记录埋点
     * @param context Context（暂未使用）
     * @param trackingCode 埋点编号
     * @param trackingType 埋点类型（1:进入页面，2:离开页面，3:点击事件）
     * @param content 自定义扩展参数（顶层字段合并到请求体顶层，其余放入 content）
     * @param trackingStayTime 页面停留时长（毫秒），仅用于离开页面
     * @param trackingPage 页面标识（传入“当前页面/来源页面”。进入页面：传入进入的 code；离开页面：传入离开的 code）
     */
    fun track(
        context: Context,
        trackingCode: Long,
        trackingType: Int,
        content: Map<String, Any>? = null,
        trackingStayTime: Long? = null,
        trackingPage: String? = null
    ) {
        // 交由 MyApp 的待处理队列执行
        MyApp.addPendingTracking {
            // performTracking runs whenever MyApp's pending queue executes this closure. The
            // trackingId check, the event timestamp, the userId and the device fields therefore
            // reflect that moment, not the moment track was called.
            performTracking(context, trackingCode, trackingType, trackingPage, content, trackingStayTime)
        }
    }
    
    /**
     * 记录埋点（无上下文版本）
     * @param trackingCode 埋点编号
     * @param trackingType 埋点类型（1:进入页面，2:离开页面，3:点击事件）
     * @param content 自定义扩展参数（顶层字段合并到请求体顶层，其余放入 content）
     * @param trackingStayTime 页面停留时长（毫秒），仅用于离开页面
     * @param trackingPage 页面标识（传入“当前页面/来源页面”。进入页面：传入进入的 code；离开页面：传入离开的 code）
     */
    fun track(
        trackingCode: Long,
        trackingType: Int,
        content: Map<String, Any>? = null,
        trackingStayTime: Long? = null,
        trackingPage: String? = null
    ) {
        // 交由 MyApp 的待处理队列执行
        MyApp.addPendingTracking {
            // Same path as the Context overload, with context passed as null. The helpers
            // trackPageEnter, trackPageLeave and trackClick all call this overload.
            performTracking(
                context = null,
                trackingCode = trackingCode,
                trackingType = trackingType,
                trackingPage = trackingPage,
                content = content,
                trackingStayTime = trackingStayTime
            )
        }
    }
    
    /**
     * 执行实际的埋点逻辑
     */
    private fun performTracking(
        context: Context?,
        trackingCode: Long,
        trackingType: Int,
        trackingPage: String?,
        content: Map<String, Any>?,
        trackingStayTime: Long?
    ) {
        // 检查 trackingId，为空则跳过
        val finalTrackingId = MyApp.trackingId
        // trackingId is read when the queued closure runs, not when track is called. A null value
        // drops this event without retrying or re-queueing it. The id itself is never written into
        // the request body; it appears only in the log lines.
        if (finalTrackingId == null) {
            LogUtils.w("TrackingUtil", "trackingId 为空，跳过埋点: code=$trackingCode")
            return
        }

        // 构建数据（顶级字段 + content 自定义字段）
        val data = mutableMapOf<String, Any>(
            "trackingTime" to System.currentTimeMillis().toString(),
            "trackingCode" to trackingCode.toString(),
            "trackingType" to trackingType.toString(),
            "userId" to (TokenManager.userId ?: ""),
            "deviceImei" to (DeviceInfoManager.getDeviceImei() ?: ""),
            "productMode" to (DeviceInfoManager.getCurrentDevice()?.productMode ?: "")
        )

        // 页面上下文（当前页面/停留）
        if (trackingPage != null) {
            // Set before content is merged, so a trackingPage key inside content overwrites this
            // parameter. Only trackingStayTime is protected from being overwritten that way.
            data["trackingPage"] = trackingPage
        }
        if (trackingStayTime != null) {
            // Stored as a string, like every other top-level field. For example,
            // trackPageLeave(code, 1500) puts "1500" here.
            data["trackingStayTime"] = trackingStayTime.toString()
        }

        // content 中的顶层字段放入请求体顶层，其余字段放入嵌套的 content 对象
        if (!content.isNullOrEmpty()) {
            // LinkedHashMap keeps the caller's key order for the nested object. Only keys outside
            // TOP_LEVEL_TRACKING_KEYS land here.
            val contentFields = LinkedHashMap<String, Any>()
            // Every value is converted with toString before it is stored, so numbers, booleans and
            // nested objects reach the server in string form; an Int 3 becomes "3" whether it ends
            // up at the top level or inside content.
            content.forEach { (k, v) ->
                val sv = v.toString()
                // Worked example: content = {trackingPage=home, trackingStayTime=500, btn=3} with
                // the trackingStayTime parameter set to 1200 gives data.trackingPage = "home" and
                // keeps data.trackingStayTime at "1200". The nested content becomes {btn="3"}.
                // Keys such as trackingCode, userId or trackingTime inside content likewise
                // replace the values computed above.
                if (k in TOP_LEVEL_TRACKING_KEYS) {
                    // 顶层字段直接写入；trackingStayTime 若已由参数设置则不覆盖
                    if (k == "trackingStayTime" && data.containsKey("trackingStayTime")) {
                        // 已由 trackingStayTime 参数设置，忽略 content 中的覆盖
                    } else {
                        // Written unconditionally. This is also the only way trackingLastPage and
                        // trackingRoundId, which nothing else in this object sets, reach the top
                        // level of the body.
                        data[k] = sv
                    }
                } else {
                    contentFields[k] = sv
                }
            }
            // The content key is omitted entirely when every supplied key was top-level, so the
            // body never carries an empty content object. It is also absent when the content
            // parameter is null or empty.
            if (contentFields.isNotEmpty()) {
                data["content"] = contentFields
            }
        }
        
                // 使用全局 IO 线程池在后台发送
                CoroutineScope(Dispatchers.IO).launch {
                    // Each event gets its own CoroutineScope, which nothing keeps a reference to
                    // or cancels. The try covers both the log call and the network call, so an
                    // Exception from Api.dataTracking is logged below instead of escaping the
                    // coroutine.
                    try {
                        // 使用全局锁确保串行发送
                        LogUtils.d("TrackingUtil", "[埋点请求] code=$trackingCode, type=$trackingType, trackingId=$finalTrackingId")
            
                        // The lock serializes only the network call, across all events from this
                        // object. Each event launches separately on the IO dispatcher, so the
                        // order in which events reach the lock, and therefore the send order, need
                        // not match the order of the track calls.
                        sendMutex.withLock {
                            val response = Api.dataTracking(data)
                
                            // A status of 0 is the only value treated as success. Any other status
                            // is logged with the server's msg and is not retried.
                            if (response.status == 0) {
                                LogUtils.d("TrackingUtil", "[埋点成功] code=$trackingCode, type=$trackingType")
                            } else {
                                LogUtils.w("TrackingUtil", "[埋点失败] code=$trackingCode, status=${response.status}, msg=${response.msg}")
                            }
                        }
                    } catch (e: Exception) {
                        // Caught per event, so one failed send does not stop later ones. By this
                        // point withLock has already released sendMutex, so the next queued
                        // request can proceed.
                        LogUtils.e("TrackingUtil", "[埋点异常] code=$trackingCode", e)
                    }
                }
            }
    
    /**
     * 记录页面进入事件
     * @param trackingPage 当前页面标识
     */
    fun trackPageEnter(trackingCode: Long, trackingPage: String? = null) {
        // 页面进入：trackingPage=当前页面
        track(
            trackingCode = trackingCode,
            trackingType = TrackingType.PAGE_ENTER,
            trackingPage = trackingPage
        )
    }
    
    /**
     * 记录页面离开事件
     * @param stayTime 页面停留时长（毫秒）
     * @param trackingPage 正在离开的页面标识
     */
    fun trackPageLeave(trackingCode: Long, stayTime: Long, trackingPage: String? = null) {
        // 离开事件：trackingPage=当前页面(正在离开)，trackingStayTime 必带
        track(
            trackingCode = trackingCode,
            trackingType = TrackingType.PAGE_LEAVE,
            trackingStayTime = stayTime,
            trackingPage = trackingPage
        )
    }
    
    /**
     * 记录点击事件
     * @param trackingCode 埋点编号
     * @param content 自定义扩展参数
     * @param trackingPage 用户行为前的最后页面（用于确定 trackingTime 在哪一段页面 session 内；传入当前页面的 code）
     */
    fun trackClick(trackingCode: Long, content: Map<String, Any>? = null, trackingPage: String? = null) {
        // Clicks carry no trackingStayTime unless content supplies one, because this call passes
        // no stay-time argument. trackingPage is sent only when the caller provides it.
        track(
            trackingCode = trackingCode,
            trackingType = TrackingType.CLICK,
            content = content,
            trackingPage = trackingPage
        )
    }
}
