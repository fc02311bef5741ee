package com.obnotec.zliot.data.network

/**
 * 获取图形验证码请求参数
 *
 * 格式：
 * {
 *   "timestamp": 毫秒时间戳
 * }
 */
data class GetCaptchaCodeRequest(
    val timestamp: Long
)
