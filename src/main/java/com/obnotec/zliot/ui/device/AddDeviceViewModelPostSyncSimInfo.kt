/*
 * Asks the server to sync SIM info, sending the ICCID under the key iccidNumber.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

internal suspend fun postSyncSimInfo(iccid: String): BaseResponse<Any> {
    return Api.syncSimInfo(mapOf("iccidNumber" to iccid))
}
