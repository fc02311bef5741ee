/*
 * Pairs the chosen single and dual configs and derives the label shown for each from them.
 */
package com.obnotec.zliot.ui.payment.dualchannelretention

import com.obnotec.zliot.data.model.PaymentChannelConfig

/**
 * 双通道留存弹窗展示数据。
 */
data class DualChannelRetentionUiModel(
    val singleChannel: PaymentChannelConfig,
    val dualChannel: PaymentChannelConfig
) {
    /**
     * Both names are recomputed on every read. For example, name " " and typeName "A" gives "A".
     */
    val singleName: String get() = displayName(singleChannel, "单通道")
    val dualName: String get() = displayName(dualChannel, "双通道")

    companion object {
        /** 优先取 name，其次 typeName，均为空白时使用 [fallback] */
        fun displayName(config: PaymentChannelConfig, fallback: String): String =
            config.name?.takeIf { it.isNotBlank() }
                ?: config.typeName?.takeIf { it.isNotBlank() }
                ?: fallback
    }
}
