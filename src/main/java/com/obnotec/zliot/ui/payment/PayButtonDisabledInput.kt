package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.data.model.SetmealDetailRule

/** 支付按钮置灰判定入参 */
data class PayButtonDisabledInput(
    val rule: SetmealDetailRule?,
    val isNonRulesSetmeal: Boolean,
    val comboType: Int? = null,
    /** 是否纳入可购买时段判断 */
    val includeCanBuyTimeWindow: Boolean = true,
)
