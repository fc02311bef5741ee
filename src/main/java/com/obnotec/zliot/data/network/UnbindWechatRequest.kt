package com.obnotec.zliot.data.network

/**
 * 微信解绑请求（空对象）
 */
class UnbindWechatRequest
