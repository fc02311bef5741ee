/*
 * Lists the two entry points a device bind can start from.
 */
package com.obnotec.zliot.ui.device

/** 绑定入口 */
enum class BindSource {
    SCAN,             // 扫码
    MANUAL
}
