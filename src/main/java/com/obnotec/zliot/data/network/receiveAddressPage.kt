/*
 * Fetches one page of receiving addresses by passing the paging request to the service on the IO
 * dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.ReceiveAddressPageRequest
import com.obnotec.zliot.data.model.ReceiveAddressPageResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 收件地址表（分页） */
suspend fun receiveAddressPage(request: ReceiveAddressPageRequest): BaseResponse<ReceiveAddressPageResponse> = withContext(Dispatchers.IO) {
    // The request object is forwarded unchanged, so the caller sets every paging field.
    Api.service.receiveAddressPage(request)
}
