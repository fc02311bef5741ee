/*
 * Checks super member free-return use for one device, running the call on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun hasSuperMemberUsingFreeReturn(deviceId: String) = withContext(Dispatchers.IO) {
    // Sends the id as a one-entry map keyed deviceId.
    Api.service.hasSuperMemberUsingFreeReturn(
        mapOf("deviceId" to deviceId)
    )
}
