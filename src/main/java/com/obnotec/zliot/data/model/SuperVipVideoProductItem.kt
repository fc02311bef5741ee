/*
 * Holds one video product: id, name, purchase price and images, all nullable with null defaults.
 */
package com.obnotec.zliot.data.model

data class SuperVipVideoProductItem(
    val thirdProductId: String? = null,
    val thirdProductName: String? = null,
    val purchasePrice: Double? = null,
    val images: String? = null
)
