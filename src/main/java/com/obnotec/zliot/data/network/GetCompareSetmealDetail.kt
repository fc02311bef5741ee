/*
 * Requests the compare setmeal detail, sending the id as a Long when it parses, so "42" goes as
 * 42L, and as the raw string otherwise.
 */
package com.obnotec.zliot.data.network

suspend fun getCompareSetmealDetail(
    storeSetmealDetailId: String
) = Api.service.getCompareSetmealDetail(
        mapOf(
            "id" to (storeSetmealDetailId.toLongOrNull() ?: storeSetmealDetailId)
        )
    )
