package com.obnotec.zliot.data.model

/**
 * 绑定微信响应
 */
data class BindWechatResponse(
    val loginOpenid: String,
    val wechatNickName: String
)
