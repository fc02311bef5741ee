/*
 * Describes one popup by record id, integer type, name, image, tips, optional coupons and
 * marketing data; every field has a default, with the type starting at 0.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.PopupCoupon
import com.obnotec.zliot.data.model.PopupMarketing

data class PopupConfig(
    val popupRecordId: String? = null,
    val popupType: Int = 0,
    val popupName: String? = null,
    val imageUrl: String? = null,
    val tips: String? = null,
    val coupons: List<PopupCoupon>? = null,
    val popupMarketing: PopupMarketing? = null,
)
