/*
 * Bundles super-VIP set-meal display items under an optional group id and title.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import com.obnotec.zliot.data.model.SuperVipSetmealDisplay

data class SuperVipSetmealGroupUi(
    val groupId: String?,
    val title: String?,
    val items: List<SuperVipSetmealDisplay>,
)
