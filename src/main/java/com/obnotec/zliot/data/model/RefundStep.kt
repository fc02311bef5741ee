/*
 * Describes one refund progress step; a finish value outside -1, 0 and 1 makes all three state
 * checks false.
 */
package com.obnotec.zliot.data.model

/**
 * 退款步骤
 */
data class RefundStep(
    val label: String,
    val finish: Int,      // -1: 未开始, 0: 进行中, 1: 已完成
    val error: Int = 0    // 1: 失败状态
) {
    fun isFinished(): Boolean = finish == 1
    fun isActive(): Boolean = finish == 0
    fun isPending(): Boolean = finish == -1
    fun hasError(): Boolean = error == 1
}
