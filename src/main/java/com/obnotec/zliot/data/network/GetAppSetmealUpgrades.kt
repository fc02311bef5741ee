/*
 * Passes the caller's string map to the set-meal upgrades request, whose data comes back untyped
 * as Any.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun ApiService.getAppSetmealUpgrades(request: Map<String, String>): BaseResponse<Any> {
    return getAppSetmealUpgrades(request)
}
