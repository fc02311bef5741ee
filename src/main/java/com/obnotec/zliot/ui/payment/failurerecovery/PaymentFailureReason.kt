/*
 * Defines five fixed reasons, each pairing a numeric index with default title and subtitle text.
 */
package com.obnotec.zliot.ui.payment.failurerecovery

/**
 * 失败恢复原因选项。
 */
enum class PaymentFailureReason(
    val index: Int,
    val defaultTitle: String,
    val defaultSubtitle: String,
) {
    /**
     * Indexes run 1 to 5 in declaration order.
     */
    TOO_EXPENSIVE(1, "有点贵，想再考虑", "预算超价格，犹豫中"),
    CHANGE_PACKAGE(2, "想换个套餐试试", "选的套餐不太合适"),
    PAY_ISSUE(3, "余额不够/支付遇到问题", "卡里钱不够或支付失败了"),
    INTERRUPTED(4, "临时有事被打断了", "刚才忙着，没来得及付"),
    GUARANTEE(5, "担心不好用、不想买了", "对产品还有顾虑"),
}
