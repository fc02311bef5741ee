package com.obnotec.zliot.ui.device.voucher

import androidx.fragment.app.FragmentActivity
import com.obnotec.zliot.data.model.SetmealItem

/**
 * F04 关联推荐套餐的调试 mock 数据。
 */
object F04RelatedSetmealDebugHelper {

    /**
     * Every mock id and comboGroup built below starts with this prefix, and that prefix is what
     * the two checks test for.
     */
    const val ID_PREFIX = "f04_debug_"

    /**
     * Null, empty and whitespace-only ids are never treated as mock ids.
     */
    fun isDebugMockId(id: String?): Boolean =
        !id.isNullOrBlank() && id.startsWith(ID_PREFIX)

    /**
     * An item counts as mock if either its id or its comboGroup carries the prefix. A null item
     * gives false because both checks receive null.
     */
    fun isDebugMockSetmeal(item: SetmealItem?): Boolean =
        isDebugMockId(item?.id) || isDebugMockId(item?.comboGroup)

    /**
     * Returns the two mock plans paired with the one to treat as recommended. The second element
     * is the same instance as the last list entry.
     */
    fun buildMockPair(): Pair<List<SetmealItem>, SetmealItem> {
        val oneMonth = SetmealItem(
            id = "${ID_PREFIX}setmeal_1m",
            setmealName = "100G*1个月",
            price = 19.9,
            linePrice = 29.9,
            setmealContent = "购买一个月，实际赠送12个月，总共13个月有效期(每30天为1个月)，每个月100G流量，单月价格=总价/17个月",
            marketingContent = "100G*1个月",
            cornerMark = "火热推荐",
            showName = "100G*1个月",
            comboGroup = "${ID_PREFIX}1m"
        )
        val twelveMonths = SetmealItem(
            id = "${ID_PREFIX}setmeal_12m",
            setmealName = "100G*12个月",
            price = 199.9,
            linePrice = 299.9,
            cornerMark = "火热推荐",
            marketingContent = "100G*12个月",
            setmealContent = "购买12个月套餐，流量与有效期以套餐说明为准（F04 Debug mock）",
            showName = "100G*12个月",
            comboGroup = "${ID_PREFIX}12m"
        )
        // In this pair, first is the list of both plans and second is the twelve-month plan.
        return listOf(oneMonth, twelveMonths) to twelveMonths
    }

    fun openPaymentPreview(activity: FragmentActivity) {
    }
}
