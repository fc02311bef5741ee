/*
 * One device check entry; name and result default to null, status to zero.
 */
package com.obnotec.zliot.data.model

data class DeviceCheckItem(
    val checkItem: String? = null,          // 检测项名称
    val checkResult: String? = null,        // 检测结果描述
    val checkStatus: Int = 0                // 检测状态 status
)
