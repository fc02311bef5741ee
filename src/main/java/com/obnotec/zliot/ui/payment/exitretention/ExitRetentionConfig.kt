package com.obnotec.zliot.ui.payment.exitretention

import com.obnotec.zliot.data.model.SetmealItem

/** 退出挽留弹窗配置 */
data class ExitRetentionConfig(
    /** 是否触发退出挽留 */
    val applicable: Boolean,
    /** 挽留可抵扣金额 */
    val retainDeduct: Double,
    /** 触发时长（秒） */
    val triggerSeconds: Int,
    /** 推荐套餐 */
    val recommendPlans: List<SetmealItem>,
)
