/*
 * Fetches the user's list of place items from Api.service, passing no arguments.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PlaceItem

suspend fun getUserPlace(): BaseResponse<List<PlaceItem>> {
    return Api.service.getUserPlace()
}
