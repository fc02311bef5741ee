/*
 * Computes prices, discounts and list rows for the two service types 3 and 4, using an
 * AccelerateZoneConfResponse and its duration tiers (AccelerateZoneDetailItem). The combined
 * discount is the percentage in channelDiscountRati, and it applies only when more than one type
 * is selected. A list (original) price is a per-month list price times durationMonths.
 * computeSaleMoney combines originalPriceForSelection with computePayMoney, which in turn calls
 * selectedPackagePrice. enrichTimeList and buildPackageList build display data from the same
 * inputs. Nothing is stored between calls, and most totals are rounded by PriceUtils.mathRound.
 */
package com.obnotec.zliot.ui.device.speedzone

import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.data.model.AccelerateZoneDetailItem
import com.obnotec.zliot.utils.PriceUtils
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object SpeedZonePriceHelper {

    /**
     * Type codes are matched against selectedTypes and SpeedZonePackageUiItem.type, and any other
     * code adds 0 to every price.
     */
    const val TYPE_MULTI_CONN = 3
    const val TYPE_LIVE_ACCEL = 4

    /**
     * One package row; accelerateZoneDetailId and reduction are filled only by the payment branch
     * of buildPackageList.
     */
    data class SpeedZonePackageUiItem(
        val type: Int,
        val select: Boolean,
        val name: String? = null,
        val subname: String? = null,
        val price: Double? = null,
        /** 划线价（支付时为正价单价 × 时长） */
        val linePrice: Double? = null,
        val detailImg: String? = null,
        val tag: String? = null,
        val accelerateZoneDetailId: Long? = null,
        val reduction: Double? = null
    )

    /**
     * After rounding, combPayDiscount3 plus combPayDiscount4 always equals combPayDiscountAll,
     * because the type 4 share is taken as the remainder.
     */
    data class CombPayDiscounts(
        val combPayDiscountAll: Double,
        val combPayDiscount3: Double,
        val combPayDiscount4: Double
    )

    /**
     * The recomputed totals are stored both on the copied detail and as separate fields.
     */
    data class EnrichedAccelerateZoneTimeItem(
        val detail: AccelerateZoneDetailItem,
        val originalPrice: Double,
        val price: Double,
        val avgprice: Double
    )

    /** 通道类型组合综合折扣系数（如 10 → 0.10） */
    fun channelDiscountRatio(conf: AccelerateZoneConfResponse): Double =
        (conf.channelDiscountRati ?: 0.0) / 100.0

    /**
     * Missing tier prices count as 0. Example: multiConnPrice 30, liveAccelPrice 20 and
     * channelDiscountRati 10 give a ratio of 0.1, so all = 5.0, discount3 = 3.0 and discount4 =
     * 2.0.
     */
    fun computeCombPayDiscounts(
        conf: AccelerateZoneConfResponse,
        timeItem: AccelerateZoneDetailItem
    ): CombPayDiscounts {
        val discountRatio = channelDiscountRatio(conf)
        val multiTotal = timeItem.multiConnPrice ?: 0.0
        val liveTotal = timeItem.liveAccelPrice ?: 0.0
        val discountAll = PriceUtils.mathRound((multiTotal + liveTotal) * discountRatio)
        val discount3 = PriceUtils.mathRound(multiTotal * discountRatio)
        return CombPayDiscounts(
            combPayDiscountAll = discountAll,
            combPayDiscount3 = discount3,
            // 类型 4 的优惠取总优惠减去类型 3 的优惠
            combPayDiscount4 = PriceUtils.mathRound(discountAll - discount3)
        )
    }

    /** 已选服务应付（单类选中不折扣，多类选中按综合折扣率） */
    fun computePayMoney(
        timeItem: AccelerateZoneDetailItem?,
        selectedTypes: List<Int>,
        channelDiscountRati: Double?
    ): Double {
        val serviceTotalAmount = timeItem?.let { selectedPackagePrice(it, selectedTypes) } ?: 0.0
        // The test is the size of the list, not the number of distinct types. A list such as [3,
        // 3] gets the discount even though selectedPackagePrice counts type 3 only once. Example:
        // [3, 4] with a total of 50 and a ratio of 10 gives 45.0, while [3] alone pays the full
        // 30.
        val comprehensiveDiscount = if (selectedTypes.size > 1) {
            1.0 - (channelDiscountRati ?: 0.0) / 100.0
        } else {
            1.0
        }
        return PriceUtils.mathRound(serviceTotalAmount * comprehensiveDiscount)
    }

    /** 已选服务优惠金额（原价 − 应付） */
    fun computeSaleMoney(
        timeItem: AccelerateZoneDetailItem?,
        selectedTypes: List<Int>,
        conf: AccelerateZoneConfResponse,
        channelDiscountRati: Double?
    ): Double {
        // originalPriceForSelection sums once per list entry, so a repeated type adds its list
        // price again. A null timeItem gives 0 for both amounts. Example: list price 12 per month
        // for 3 months gives 36; with a payment of 30 the saving is 6.
        val originalAmount = timeItem?.let { originalPriceForSelection(it, selectedTypes, conf) } ?: 0.0
        val payMoney = computePayMoney(timeItem, selectedTypes, channelDiscountRati)
        return PriceUtils.mathRound(originalAmount - payMoney)
    }

    /** 已选服务套餐总价（无综合折扣） */
    fun selectedPackagePrice(
        timeItem: AccelerateZoneDetailItem,
        selectedTypes: List<Int>
    ): Double =
        PriceUtils.mathRound(
            (if (selectedTypes.contains(TYPE_MULTI_CONN)) timeItem.multiConnPrice ?: 0.0 else 0.0) +
                (if (selectedTypes.contains(TYPE_LIVE_ACCEL)) timeItem.liveAccelPrice ?: 0.0 else 0.0)
        )

    /** 已选服务原价（按正价单价 × 时长） */
    fun originalPriceForSelection(
        timeItem: AccelerateZoneDetailItem,
        selectedTypes: List<Int>,
        conf: AccelerateZoneConfResponse
    ): Double {
        // A missing durationMonths makes the original price 0.
        val months = timeItem.durationMonths ?: 0
        return PriceUtils.mathRound(
            selectedTypes.sumOf { type ->
                val listPrice = when (type) {
                    TYPE_MULTI_CONN -> conf.multiConnListPrice ?: 0.0
                    TYPE_LIVE_ACCEL -> conf.liveAccelListPrice ?: 0.0
                    else -> 0.0
                }
                listPrice * months
            }
        )
    }

    /**
     * 按当前勾选类型补全每档时长总原价、应付金额、日均价（2 位小数）。
     */
    fun enrichTimeList(
        timeList: List<AccelerateZoneDetailItem>,
        conf: AccelerateZoneConfResponse,
        selectedTypes: List<Int>
    ): List<EnrichedAccelerateZoneTimeItem> {
        val listPrice3 = conf.multiConnListPrice ?: 0.0
        val listPrice4 = conf.liveAccelListPrice ?: 0.0
        // Looking up a type with no entry in this map gives 0, which matches the else branch in
        // originalPriceForSelection.
        val listPriceByType = mapOf(
            TYPE_MULTI_CONN to listPrice3,
            TYPE_LIVE_ACCEL to listPrice4
        )

        return timeList.map { item ->
            val months = item.durationMonths ?: 0
            val originalPrice = PriceUtils.mathRound(
                selectedTypes.sumOf { type -> (listPriceByType[type] ?: 0.0) * months }
            )
            val price = selectedPackagePrice(item, selectedTypes)
            // The daily price is the sum of the tier's own per-type daily prices; it is not price
            // divided by the duration.
            val dailyPrice = PriceUtils.mathRound(
                (if (selectedTypes.contains(TYPE_MULTI_CONN)) {
                    item.multiConnDailyPrice ?: 0.0
                } else {
                    0.0
                }) + (if (selectedTypes.contains(TYPE_LIVE_ACCEL)) {
                    item.liveAccelDailyPrice ?: 0.0
                } else {
                    0.0
                })
            )

            // The input items are left as they are; each result carries a copy with originalPrice,
            // price and avgprice replaced.
            EnrichedAccelerateZoneTimeItem(
                detail = item.copy(
                    originalPrice = originalPrice,
                    price = price,
                    avgprice = dailyPrice
                ),
                originalPrice = originalPrice,
                price = price,
                avgprice = dailyPrice
            )
        }
    }

    /**
     * 构建套餐列表（3/4）。
     * - 非支付：使用接口价，标签为购买状态
     * - 支付：按选中时长取价格、原价与组合优惠，不默认选中，标签为天数
     */
    fun buildPackageList(
        conf: AccelerateZoneConfResponse,
        selectedTimeId: Long?,
        forPayment: Boolean,
        defaultSelect: Boolean = true
    ): List<SpeedZonePackageUiItem> {
        val timeList = conf.accelerateZoneDetailVOList
        // A null or empty tier list gives an empty result on both branches.
        if (timeList.isNullOrEmpty()) return emptyList()

        // If selectedTimeId is null or matches no tier, the first tier is used.
        val selectedDetail = timeList.find { it.id == selectedTimeId }
            ?: timeList.first()

        // The non-payment branch ignores the selected tier and uses the conf-level prices and
        // purchase status.
        if (!forPayment) {
            // 固定列表（3/4），文案字段使用接口返回
            val items = listOf(
                SpeedZonePackageUiItem(
                    type = TYPE_MULTI_CONN,
                    select = defaultSelect,
                    name = conf.multiConnName,
                    subname = conf.multiConnTitle,
                    price = conf.multiConnPrice,
                    linePrice = conf.multiConnListPrice,
                    detailImg = conf.multiConnImage,
                    tag = packageTagForStatus(conf.hasMultiConn, conf.multiConnExpire)
                ),
                SpeedZonePackageUiItem(
                    type = TYPE_LIVE_ACCEL,
                    select = defaultSelect,
                    name = conf.liveAccelName,
                    subname = conf.liveAccelTitle,
                    price = conf.liveAccelPrice,
                    linePrice = conf.liveAccelListPrice,
                    detailImg = conf.liveAccelImage,
                    tag = packageTagForStatus(conf.hasLiveAccel, conf.liveAccelExpire)
                )
            )
            return items
        }

        // 组合支付折扣（保留 2 位小数）
        val combPayDiscounts = computeCombPayDiscounts(conf, selectedDetail)

        val singlePrice3 = selectedDetail.multiConnPrice
        val singlePrice4 = selectedDetail.liveAccelPrice

        // Example: a list price of 12 and 6 months gives a line price of 72.0.
        val original3 = PriceUtils.mathRound((conf.multiConnListPrice ?: 0.0) * (selectedDetail.durationMonths ?: 0))
        val original4 = PriceUtils.mathRound((conf.liveAccelListPrice ?: 0.0) * (selectedDetail.durationMonths ?: 0))

        // If durationDays is missing, the tag reads "0天".
        val list = listOf(
            SpeedZonePackageUiItem(
                type = TYPE_MULTI_CONN,
                select = false,
                name = conf.multiConnName,
                subname = conf.multiConnTitle,
                price = singlePrice3,
                linePrice = original3,
                detailImg = conf.multiConnImage,
                tag = "${selectedDetail.durationDays ?: 0}天",
                accelerateZoneDetailId = selectedDetail.id,
                reduction = combPayDiscounts.combPayDiscount3
            ),
            SpeedZonePackageUiItem(
                type = TYPE_LIVE_ACCEL,
                select = false,
                name = conf.liveAccelName,
                subname = conf.liveAccelTitle,
                price = singlePrice4,
                linePrice = original4,
                detailImg = conf.liveAccelImage,
                tag = "${selectedDetail.durationDays ?: 0}天",
                accelerateZoneDetailId = selectedDetail.id,
                reduction = combPayDiscounts.combPayDiscount4
            )
        )
        return list
    }

    /**
     * Status 2 shows the formatted expiry date followed by "到期", or "生效中" when there is no
     * timestamp. Status 3 shows "已过期". Any other value, including null, shows "未购买".
     */
    fun packageTagForStatus(status: Int?, expireEpochMs: Long?): String {
        return when (status) {
            2 -> {
                val expireText = expireEpochMs?.let { formatExpireDate(it) }.orEmpty()
                if (expireText.isEmpty()) "生效中" else "$expireText 到期"
            }
            3 -> "已过期"
            else -> "未购买"
        }
    }

    private fun formatExpireDate(epochMs: Long): String {
        // The device's default time zone is used, so the same timestamp can show a different date
        // on devices set to different zones.
        val zoned = Instant.ofEpochMilli(epochMs).atZone(ZoneId.systemDefault())
        return zoned.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    }
}
