package com.obnotec.zliot.data.model

/**
 * 积分商品信息实体类 - 积分商城商品列表项
 *
 * 字段说明:
 * - settlement: 结算类型 (1=金额, 2=积分, 3=积分+金额)
 * - showMinPrice: 需要支付的金额部分
 * - showMaxScore: 需要消耗的积分部分
 */
data class ScoreGoodsInfo(
    val id: Long = 0,                              // 商品ID
    val goodsName: String? = null,                 // 商品名称
    val goodLogo: String? = null,                  // 商品Logo
    val settlement: Int = 1,                       // 结算类型: 1=金额, 2=积分, 3=积分+金额
    val showMinPrice: Double = 0.0,                // 需要支付的金额部分 (元)
    val showMaxScore: Int = 0,                     // 需要消耗的积分部分
    val showLinePrice: Double? = null,             // 划线价格 (元)
    val goodsDesc: String? = null,                 // 商品描述
    val salesNum: Int = 0,                         // 销量
    val stock: Int = 0                             // 库存
) {
    /**
     * 格式化价格显示
     *
     * @return 格式化的价格字符串
     *   - settlement=1: "99.0元"
     *   - settlement=2: "100积分"
     *   - settlement=3: "100积分 + 99.0元"
     *   - 其他: 同 settlement=1
     */
    fun getPriceText(): String {
        // Settlement values outside 1..3 fall back to the amount-only text, same as 1.
        return when (settlement) {
            1 -> "${showMinPrice}元"  // 金额结算
            2 -> "${showMaxScore}积分"  // 积分结算
            // Doubles print via toString, so 100 points and 9.9 read "100积分 + 9.9元", never two
            // fixed decimals.
            3 -> "${showMaxScore}积分 + ${showMinPrice}元"  // 积分+金额
            else -> "${showMinPrice}元"
        }
    }
}
