/*
 * Fixed string codes naming where instructions are displayed, with values running from "1" to "4".
 */
package com.obnotec.zliot.data.model

object InstructionDisplayPosition {
    /** 用户使用说明 */
    const val USER_MANUAL = "1"
    /** 客服 */
    const val CUSTOMER_SERVICE = "2"
    /** 设备绑定 */
    const val DEVICE_BIND = "3"
    /** 实名认证 */
    const val REAL_NAME = "4"
}
