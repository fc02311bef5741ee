/*
 * Holds an optional full-reduction list and recharge center ID, both nullable and Serializable.
 */
package com.obnotec.zliot.data.model

import java.io.Serializable

data class StoreSetmealGroup(
    val fullReductionList: List<FullReductionItem>? = null,
    val rechargeCenterId: String? = null
): Serializable
