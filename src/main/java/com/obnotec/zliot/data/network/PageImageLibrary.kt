/*
 * Suspends while the Api service fetches a page of image library items described by the given
 * request.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.ImageLibraryItem
import com.obnotec.zliot.data.model.PageImageLibraryRequest

suspend fun pageImageLibrary(request: PageImageLibraryRequest): BaseResponse<List<ImageLibraryItem>> = Api.service.pageImageLibrary(request)
