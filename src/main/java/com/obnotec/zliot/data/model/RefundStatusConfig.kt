/*
 * Maps a refund's numeric returnStatus to a fixed three-step progress track, a tip message and
 * flags saying whether confirm or cancel actions apply. getConfig builds a new config on each call
 * from a when over the status, using the same codes as RefundOrderItem, and each step's state is
 * read through RefundStep's helpers.
 */
package com.obnotec.zliot.data.model

/**
 * 退款状态配置
 */
data class RefundStatusConfig(
    val list: List<RefundStep>,
    val tips: String? = null,
    val confirm: Boolean = false,      // 是否可以确认退款
    val cancel: Boolean = false        // 是否可以取消退款
) {
    companion object {
        fun getConfig(returnStatus: Int): RefundStatusConfig {
            // Every branch returns exactly three steps, but the second label differs by status
            // (已确认, 待确认 or 已取消), so a renderer cannot assume fixed labels.
            return when (returnStatus) {
                6 -> RefundStatusConfig(
                    list = listOf(
                        RefundStep("审核中", 1),
                        RefundStep("已确认", 1),
                        RefundStep("退款中", 0)
                    ),
                    tips = "确认成功，退款金额会在1-3个工作日退回至您的原账户。"
                )
                // Status 9 shows the first step in progress and the rest not started; only cancel
                // is offered.
                9 -> RefundStatusConfig(
                    list = listOf(
                        RefundStep("审核中", 0),
                        RefundStep("待确认", -1),
                        RefundStep("已完成", -1)
                    ),
                    tips = "您的退款已提交到微信/支付宝，待平台审核后可确认退款。",
                    cancel = true
                )
                // Status 10 is the only case where both confirm and cancel are true.
                10 -> RefundStatusConfig(
                    list = listOf(
                        RefundStep("审核中", 1),
                        RefundStep("待确认", 0),
                        RefundStep("已完成", -1)
                    ),
                    tips = "确认后，金额会退回到您的原账户。",
                    confirm = true,
                    cancel = true
                )
                4 -> RefundStatusConfig(
                    list = listOf(
                        RefundStep("审核中", 1),
                        RefundStep("已确认", 1),
                        RefundStep("已完成", 1)
                    ),
                    tips = "退款金额已原路返回到您的账户。"
                )
                // Status 5 marks the final step finished with error = 1 and sets confirm but not
                // cancel.
                5 -> RefundStatusConfig(
                    list = listOf(
                        RefundStep("审核中", 1),
                        RefundStep("已确认", 1),
                        RefundStep("退款失败", 1, error = 1)
                    ),
                    tips = "退款失败，请联系客服。",
                    confirm = true
                )
                // Status 7 yields the same steps and tips as status 4.
                7 -> RefundStatusConfig(
                    list = listOf(
                        RefundStep("审核中", 1),
                        RefundStep("已确认", 1),
                        RefundStep("已完成", 1)
                    ),
                    tips = "退款金额已原路返回到您的账户。"
                )
                // Status 11 gives no tips, so tips stays null.
                11 -> RefundStatusConfig(
                    list = listOf(
                        RefundStep("审核中", 1),
                        RefundStep("已取消", 1),
                        RefundStep("已完成", -1)
                    )
                )
                else -> RefundStatusConfig(
                    list = listOf(
                        RefundStep("审核中", -1),
                        RefundStep("待确认", -1),
                        RefundStep("已完成", -1)
                    )
                )
            }
        }
    }
}
