package com.obnotec.zliot.core

/**
 * 事件标签枚举
 */
enum class EventTag(value: Int) {

    // ─── 基础 App 事件 ──────────────────────────────────────
    NoEvent(1),

    // ─── 账号相关 ────────────────────────────────────────────
    EVENT_RELOGIN(1000),//重新登录(一般token失效自动重新登录)
    /**
     * value is a plain constructor parameter, not a property, so a tag's number cannot be read
     * back at runtime.
     */
    EVENT_LOGOUT(1001),//退出登录
    EVENT_AUTO_BACK(1002),//自动回首页
    EVENT_GO_LOGIN(1003),//去登录(一般用于当前界面跳转到登录)
    EVENT_SWITCH_TAB(1004),//切换tab（参数是tab的index）

    EVENT_CERTIFICATION_CHANGED(1005),//身份认证状体发生改变（重新获取用户信息缓存）
    EVENT_USER_PROFILE_UPDATED(1006),//用户信息发生改变
    EVENT_BANK_CARD_CHANGED(1007),//银行卡信息发生变化
    EVENT_DEVICE_BOUND(1008),//设备关关联
    EVENT_DEVICE_UNBOUND(1009)//设备解关联
}
