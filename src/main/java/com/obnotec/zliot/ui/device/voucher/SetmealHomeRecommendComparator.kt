/*
 * Supplies a comparator that sorts setmeal items by homeRecommend in descending order.
 */
package com.obnotec.zliot.ui.device.voucher

import com.obnotec.zliot.data.model.SetmealItem

// Orders setmeals by homeRecommend, highest first.
internal class SetmealHomeRecommendComparator : Comparator<SetmealItem> {
    /**
     * Swapping the arguments reverses natural order, so homeRecommend 5 sorts before 2.
     */
    override fun compare(o1: SetmealItem, o2: SetmealItem): Int =
        compareValues(o2.homeRecommend, o1.homeRecommend)
}
