package com.obnotec.zliot.data.model

import java.io.Serializable

/**
 * 支付渠道配置。
 */
data class PaymentChannelConfig(
    val type: Int = 1,
    val typeName: String? = null,
    val name: String? = null,
    val premium: Double? = 0.0,
    val content: String? = null,
    val percent: String? = null,
    val networkPriority: String? = null,
    val networkDelay: String? = null,
    val loadingSpeedRate: String? = null,
    val linePrice: Double? = null,
    val contentLabel: String? = null,
    val contentTextOne: String? = null,
    val contentTextTwo: String? = null,
    val contentTextThree: String? = null,
    val purchaseTip: String? = null,
) : Serializable {
    /** 优先取非空白的 contentLabel，否则取非空白的 content。 */
    val displayContentLabel: String?
        get() = contentLabel?.takeIf { it.isNotBlank() } ?: content?.takeIf { it.isNotBlank() }
}
