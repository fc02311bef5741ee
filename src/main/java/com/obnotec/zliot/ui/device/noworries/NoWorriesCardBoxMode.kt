package com.obnotec.zliot.ui.device.noworries

/**
 * 无忧设备卡片列表项在不同交互场景下的按钮与副行展示策略。
 */
enum class NoWorriesCardBoxMode {
    /** 我的无忧列表：可联系客服与换货 */
    MAIN_IDLE,

    /** 我的无忧列表：仅展示换货信息入口 */
    MAIN_EXCHANGE,

    /** 换货记录：按物流信息决定展示换货信息或物流入口 */
    RECORD
}
