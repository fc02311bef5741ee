package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PaymentConfig

/** 获取支付配置信息。 */
suspend fun getPaymentConfig(): BaseResponse<PaymentConfig> = Api.service.getPaymentConfig(emptyMap())
