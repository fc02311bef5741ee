/*
 * Holds a fixed table of eight benefit entries, each with an id, a drawable icon, a name and a
 * subtitle, and looks entries up by id. The table is private, so callers reach it only through the
 * id lookup or the set of ids.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import com.obnotec.zliot.R

object SuperVipInterestsConfig {

    data class OriginItem(
        val id: Int,
        val iconResId: Int,
        val name: String,
        val subName: String
    )

    private val origins: List<OriginItem> = listOf(
        OriginItem(1, R.drawable.super_vip_icon_1, "5GHz", "提升网速"),
        OriginItem(2, R.drawable.super_vip_icon_2, "智能信道", "提升网络稳定性"),
        OriginItem(3, R.drawable.super_vip_icon_3, "影视会员", "影视会员三选一"),
        OriginItem(4, R.drawable.super_vip_icon_4, "88折特权", "超多88折"),
        OriginItem(5, R.drawable.super_vip_icon_5, "商品优惠券", "超值优惠每月领"),
        OriginItem(6, R.drawable.super_vip_icon_6, "天天领积分", "专享额外积分"),
        OriginItem(7, R.drawable.super_vip_icon_7, "换货权益卡", "免费换货"),
        OriginItem(8, R.drawable.super_vip_icon_8, "生日关怀", "赠送流量")
    )

    /**
     * Four of the eight table ids. Each one matches an entry in origins.
     */
    val vipDisplayIds: Set<Int> = setOf(1, 2, 3, 7)

    /**
     * Scans the table in order. A null id or an id with no entry returns null, for example
     * originById(9).
     */
    fun originById(id: Int?): OriginItem? =
        origins.find { id != null && it.id == id }
}
