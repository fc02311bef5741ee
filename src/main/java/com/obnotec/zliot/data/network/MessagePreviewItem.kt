/*
 * Holds one message preview's text and time, both possibly absent.
 */
package com.obnotec.zliot.data.network

data class MessagePreviewItem(
    /** 消息内容 */
    val msgContent: String? = null,
    /** 时间 */
    val createtime: String? = null,
)
