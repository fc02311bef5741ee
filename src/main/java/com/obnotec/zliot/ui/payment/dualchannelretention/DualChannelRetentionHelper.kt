/*
 * Picks the single and dual channels out of a list of payment configs, checks whether the
 * retention prompt applies, and builds its model. The first config with type 1 counts as single,
 * and the first with any type above 1 counts as dual. Configs with type 0 or below match neither.
 */
package com.obnotec.zliot.ui.payment.dualchannelretention

import com.obnotec.zliot.data.model.PaymentChannelConfig

/**
 * 双通道留存判断：从支付配置列表里拿出 单通道 + 双通道 并构造展示模型。
 */
object DualChannelRetentionHelper {

    fun findSingle(list: List<PaymentChannelConfig>): PaymentChannelConfig? =
        list.firstOrNull { it.type == 1 }

    fun findDual(list: List<PaymentChannelConfig>): PaymentChannelConfig? =
        list.firstOrNull { it.type > 1 }

    fun canShowRetention(list: List<PaymentChannelConfig>): Boolean =
        findSingle(list) != null && findDual(list) != null

    /**
     * @param currentType 用户当前选中的支付类型；[target] 为本次想切换到的通道。
     */
    fun isDualToSingleSwitch(currentType: Int, target: PaymentChannelConfig): Boolean {
        // For example, currentType 2 and target type 1 returns true, while currentType 1 returns
        // false for any target.
        return currentType > 1 && target.type == 1
    }

    /**
     * Returns null exactly when canShowRetention would return false.
     */
    fun buildUiModel(list: List<PaymentChannelConfig>): DualChannelRetentionUiModel? {
        val single = findSingle(list) ?: return null
        val dual = findDual(list) ?: return null
        return DualChannelRetentionUiModel(
            singleChannel = single,
            dualChannel = dual
        )
    }
}
