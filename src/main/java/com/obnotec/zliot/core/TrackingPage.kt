/*
 * Groups the page and popup codes used for tracking as string constants, in nested objects by
 * module. Being const val, each value is inlined into calling code at compile time. Within most
 * groups the six-digit codes share one leading three-digit prefix, with the exceptions noted
 * below.
 */
package com.obnotec.zliot.core

/**
 * 页面追踪常量
 */
object TrackingPage {
    /**
     * 弹窗提醒页面编码
     */
    object PopupReminder {
        /**
         * All popup codes start with 107, and CERTIFICATION_DIALOG in Certification uses that
         * prefix too.
         */
        const val COUPON_RECEIVE = "107002"   // 券领用通知
        const val PACKAGE_EXPIRE = "107006"     // 设备到期提醒
        const val PACKAGE_INSUFFICIENT = "107007"   // 套餐余额不足提醒
        const val BALANCE_REMIND = "107008"     // 余额提醒
        const val COUPON_REMIND = "107009"      // 优惠券提醒
        const val NEW_USER_COUPON = "107010"            // 新人优惠券
        const val MARKETING = "107013"        // 营销弹窗
    }

    /**
     * 登录模块页面编码
     */
    object Login {
        /**
         * Login spans the 101 and 102 prefixes and also holds 106006 and 106013, which use the
         * prefix of MyCenter.
         */
        const val START_PAGE = "101001"        // 起始页
        const val LOGIN = "102001"            // 登录页
        const val SMS_VERIFICATION = "102002"  // 短信验证页
        const val SET_PASSWORD = "102006"      // 密码设定页
        const val SET_USER_INFO = "102008"     // 完善用户信息页
        const val SET_USER_PURPOSE = "106006"  // 使用目的填写页
        const val SET_USER_PLACE = "106013"    // 使用地点填写页
    }
    
    /**
     * Store模块页面编码
     */
    object Store {
        const val ONLINE_STORE = "105001"    // 在线商城
    }
    
    /**
     * 设备模块页面编码
     */
    object Device {
        const val INDEX = "103001"            // 首页
        const val ADD_DEVICE = "103002"        // 添加设备
        const val MANAGE = "103003"            // 设备管理
        const val VOUCHER_CENTER = "103005"       // 券中心
        const val COUPON_CENTER = "103006"       // 优惠券中心
        const val ORDER_CENTER = "103007"       // 订单中心
        /**
         * Same value as CustomerService.WEB_VIEW, so a recorded 103008 does not show which of the
         * two constants produced it.
         */
        const val CUSTOMER_SERVICE = "103008"          // 客服中心
        const val ABNORMAL_DIAGNOSIS = "103009"   // 故障诊断
        const val DEVICE_LOG = "103010"         // 设备日志
        const val PAYMENT = "103011"            // 支付
        const val DIAGNOSIS_RECORD = "103013"   // 诊断记录
        const val DEVICE_LINK = "103015"        // 设备link
        const val PACKAGE_UPGRADE = "103017"    // 套餐升级
        const val PURCHASE_NOTICE = "103018"    // 购买须知
        const val HIDE_RECHARGE = "103019"    // 隐藏充值
        const val ORDER_DETAILS = "103020"    // 订单详情
        const val CHANGE_CARD = "103022"    // 插卡换设备
        const val CERTIFY = "103023"    // 学生认证页面
        const val STUDENT_SETMEAL = "103024"    // 学生套餐
        const val NEW_USER_BENEFITS = "103025"    // 新用户权益领取页面
        /**
         * Declared last although its value falls between MANAGE and VOUCHER_CENTER. Order within
         * this object has no effect on the values.
         */
        const val MY_PACKAGE = "103004"        // 我的套餐
    }
    
    /**
     * Find模块页面编码
     */
    object Find {
        const val FIND = "104001"    // 发现页
        const val DETAILS = "104002"    // 详情
    }
    
    /**
     * 消息中心模块页面编码
     */
    object Message {
        /**
         * Message codes run from 108001 to 108007 with no gaps.
         */
        const val MESSAGE = "108001"            // 消息页面
        const val SYSTEM_MSG = "108002"              // 系统消息
        const val AGENT_MSG = "108003"    // 代办消息
        const val PROGRESS = "108004"    // 进展
        const val QUESTIONNAIRE = "108005"    // 问卷调查
        const val QUESTIONNAIRE_DETAIL = "108006"    // 问卷调查详情
        const val PUSH_MESSAGE = "108007"    // 推送消息
    }

    /**
     * 客服模块页面编码
     */
    object CustomerService {
        const val WEB_VIEW = "103008"            // webView
        /**
         * A one-character value, unlike every other code here.
         */
        const val BEFORE_LIST = "1"              // 进入列表前
    }

    /**
     * 认证相关页面编码
     */
    object Certification {
        const val CERTIFICATION_DIALOG = "107003"
    }

    /**
     * 个人中心模块页面编码
     */
    object MyCenter {
        /**
         * MyCenter skips 106004, 106006 and 106008. 106006 is Login.SET_USER_PURPOSE.
         */
        const val MY_CENTER = "106001"       // 个人中心
        const val COUPON = "106002"          // 优惠券
        const val SETTINGS = "106003"        // 设置
        const val ABOUT_US = "106005"        // 关于我们
        const val SAFETY_CENTER = "106007"   // 安心中心
        const val CANCEL_ACCOUNT = "106009"  // 注销账号页面
    }
}
