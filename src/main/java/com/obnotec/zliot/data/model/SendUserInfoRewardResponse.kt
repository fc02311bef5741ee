package com.obnotec.zliot.data.model

// 发放用户信息奖励接口响应数据模型
data class SendUserInfoRewardResponse(
    val popup: Boolean, // 是否弹窗提示
    val images: List<String>? = null, // 图片链接数组（可能为null）
)
