/*
 * Marks a related-setmeal card as selected when its detail id equals the selected id after
 * trimming; a null or blank value on either side never selects.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.data.model.SetmealItem

/**
 * 关联套餐列表选中态：按去除首尾空白后的详情 id 比对卡片是否选中。
 */
internal object PaymentRelatedSetmealSelection {
    fun isCardSelected(item: SetmealItem, selectedDetailId: String?): Boolean {
        val selected = selectedDetailId?.trim()?.takeIf { it.isNotEmpty() } ?: return false
        val detailId = item.id?.trim()?.takeIf { it.isNotEmpty() } ?: return false
        return detailId == selected
    }
}
