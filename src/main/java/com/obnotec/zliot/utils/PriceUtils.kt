package com.obnotec.zliot.utils

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.round

/**
 * 价格处理工具类
 * 统一管理所有价格表示方法，包括格式化、计算、展示等
 */
object PriceUtils {

    /**
     * 按小数位裁剪并向下取整。
     * @param num 原始数值
     * @param precision 小数位，取值范围 0~5
     * @return 处理后的数值
     */
    @JvmStatic
    fun initNum(num: Double, precision: Int = 2): Double {
        // NaN and infinities become 0.0 instead of propagating.
        if (!num.isFinite()) return 0.0
        val safePrecision = precision.coerceIn(0, 5)
        val zeros = "0".repeat(safePrecision)
        // The factor is 10^precision: precision 2 gives 100.0.
        val factor = ("1" + zeros).toDouble()
        // Rounding the scaled value to 12 significant digits absorbs binary error before flooring.
        // For example, 1.15 * 100 is 114.99999999999999, which would floor to 114. After rounding
        // it gives 115, so the result is 1.15. Negatives floor downward: -1.234 becomes -1.24.
        val scaled = BigDecimal.valueOf(num * factor)
            .round(MathContext(12, RoundingMode.HALF_EVEN))
            .toDouble()
        return floor(scaled) / factor
    }

    /**
     * 舍入到指定小数位（四舍六入五取偶）。
     * @param num 原始数值
     * @param decimals 小数位，取值范围 0~5
     * @return 处理后的数值
     */
    @JvmStatic
    fun mathRound(num: Double, decimals: Int = 2): Double {
        if (!num.isFinite()) return 0.0
        val safeDecimals = decimals.coerceIn(0, 5)
        val m = 10.0.pow(safeDecimals.toDouble())
        // round() breaks ties toward even. 0.125 * 100 = 12.5 rounds to 12, giving 0.12.
        return round(num * m) / m
    }

    /**
     * 格式化价格显示，自动处理小数位数
     * @param price 价格数值
     * @return 格式化后的价格字符串
     */
    fun formatPrice(price: Double): String {
        // Whole values print without decimals, so 3.0 gives "3". Other values keep two decimals
        // with trailing zeros and any bare point stripped, so 2.50 gives "2.5" and 2.999 gives
        // "3".
        return if (price == price.toLong().toDouble()) {
            price.toLong().toString()
        } else {
            String.format("%.2f", price).trimEnd('0').trimEnd('.')
        }
    }

    /**
     * 格式化价格显示，指定小数位数
     * @param price 价格数值
     * @param decimalPlaces 小数位数
     * @return 格式化后的价格字符串
     */
    fun formatPrice(price: Double, decimalPlaces: Int): String {
        return String.format("%.${decimalPlaces}f", price)
    }

    /**
     * 格式化价格显示，带最小值处理
     * @param price 价格数值
     * @param minValue 最小值
     * @return 格式化后的价格字符串
     */
    fun formatPriceWithMinValue(price: Double, minValue: Double = 0.01): String {
        if (!price.isFinite()) return formatPrice(minValue)
        val rounded = BigDecimal.valueOf(price)
            .setScale(2, RoundingMode.HALF_UP)
            .toDouble()
        // Amounts that round to 0.00 show minValue instead: 0.004 shows as "0.01".
        return formatPrice(if (rounded == 0.0) minValue else rounded)
    }

    /**
     * 格式化价格显示，带精确计算
     * @param price 价格数值
     * @return 格式化后的价格字符串
     */
    fun formatPriceWithPrecision(price: Double): String {
        if (!price.isFinite()) return "0"
        return formatPrice(
            BigDecimal.valueOf(price)
                .setScale(1, RoundingMode.HALF_UP)
                .toDouble()
        )
    }

    /**
     * 格式化价格显示，带截断处理
     * @param price 价格数值
     * @return 格式化后的价格字符串
     */
    fun formatAvgUnitPriceForDisplay(price: Double): String {
        if (!price.isFinite()) return "0"
        return formatPrice(
            BigDecimal.valueOf(price)
                .setScale(1, RoundingMode.DOWN)
                .toDouble()
        )
    }

    /**
     * 格式化价格显示，带货币符号
     * @param price 价格数值
     * @return 格式化后的价格字符串（带¥符号）
     */
    fun formatPriceWithSymbol(price: Double): String {
        return "¥${formatPrice(price)}"
    }

    /**
     * 格式化价格显示，带货币符号和最小值处理
     * @param price 价格数值
     * @param minValue 最小值
     * @return 格式化后的价格字符串（带¥符号）
     */
    fun formatPriceWithSymbol(price: Double, minValue: Double): String {
        return "¥${formatPriceWithMinValue(price, minValue)}"
    }

    /**
     * 格式化价格显示，带单位
     * @param price 价格数值
     * @param unit 单位
     * @return 格式化后的价格字符串（带单位）
     */
    fun formatPriceWithUnit(price: Double, unit: String): String {
        return "${formatPrice(price)}${unit}"
    }

    /**
     * 格式化价格显示，带货币符号和单位
     * @param price 价格数值
     * @param unit 单位
     * @return 格式化后的价格字符串（带¥符号和单位）
     */
    fun formatPriceWithSymbolAndUnit(price: Double, unit: String): String {
        return "¥${formatPrice(price)}${unit}"
    }

    /**
     * 格式化折扣显示
     * @param discount 折扣数值
     * @return 格式化后的折扣字符串（带-号）
     */
    fun formatDiscount(discount: Double): String {
        return "-${formatPrice(discount)}"
    }

    /**
     * 格式化折扣显示，带货币符号
     * @param discount 折扣数值
     * @return 格式化后的折扣字符串（带-号和¥符号）
     */
    fun formatDiscountWithSymbol(discount: Double): String {
        return "-¥${formatPrice(discount)}"
    }

    /**
     * 安全的价格计算，处理null、零和负数
     * @param price 价格数值
     * @param defaultValue 默认值
     * @return 安全的价格数值
     */
    fun safePrice(price: Double?, defaultValue: Double = 0.01): Double {
        // Null, zero and negative prices all collapse to defaultValue.
        return if (price == null || price <= 0) defaultValue else price
    }

    /**
     * 验证价格是否有效
     * @param price 价格数值
     * @return 是否有效
     */
    fun isValidPrice(price: Double): Boolean {
        return price > 0
    }

    /**
     * 验证价格是否为零或负数
     * @param price 价格数值
     * @return 是否为零或负数
     */
    fun isZeroOrNegative(price: Double): Boolean {
        return price <= 0
    }
}
