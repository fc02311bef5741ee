/*
 * Fetches the user's list of purpose items from Api.service, passing no arguments.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PurposeItem

suspend fun getUserPurpose(): BaseResponse<List<PurposeItem>> {
    return Api.service.getUserPurpose()
}
