/*
 * Provides equality checks for super VIP setmeal groups and goods lists that compare only selected
 * fields, pair by pair in list order. The same items in a different order therefore count as
 * different. JvmName sets the Java-visible class name to SuperVipActivityKt.
 */
@file:JvmName("SuperVipActivityKt")

package com.obnotec.zliot.ui.mycenter.supervip

import com.obnotec.zliot.data.model.SuperVipGoodsItem
import com.obnotec.zliot.data.model.SuperVipSetmealDisplay

/** 两份套餐展示列表是否相同 */
internal fun sameSetmealDisplays(
    a: List<com.obnotec.zliot.ui.mycenter.supervip.SuperVipSetmealGroupUi>,
    b: List<com.obnotec.zliot.ui.mycenter.supervip.SuperVipSetmealGroupUi>,
): Boolean {
    // The sizes are compared first because zip stops at the shorter list and would otherwise
    // ignore extra elements. The nested items get the same size check for the same reason.
    if (a.size != b.size) return false
    return a.zip(b).all { (g1, g2) ->
        g1.groupId == g2.groupId && g1.title == g2.title && g1.items.size == g2.items.size &&
            g1.items.zip(g2.items).all { (d1: SuperVipSetmealDisplay, d2: SuperVipSetmealDisplay) ->
                d1.groupId == d2.groupId && d1.vipPrice == d2.vipPrice && d1.salePrice == d2.salePrice &&
                    d1.item.setmealId == d2.item.setmealId && d1.item.price == d2.item.price &&
                    d1.item.showName == d2.item.showName && d1.item.setmealName == d2.item.setmealName
            }
    }
}

/** 两份商品列表是否相同 */
internal fun sameGoodsList(a: List<SuperVipGoodsItem>, b: List<SuperVipGoodsItem>): Boolean {
    if (a.size != b.size) return false
    // Fields other than these five are not compared, so goods that differ only elsewhere count as
    // the same.
    return a.zip(b).all { (g1, g2) ->
        g1.id == g2.id && g1.goodsName == g2.goodsName && g1.scoreActualPrice == g2.scoreActualPrice &&
            g1.showLinePrice == g2.showLinePrice && g1.goodLogo == g2.goodLogo
    }
}
