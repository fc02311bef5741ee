/*
 * Suspends on Api.service.feedbackFlag with no arguments and returns its BaseResponse<Boolean> as
 * is.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun feedbackFlag(): BaseResponse<Boolean> = Api.service.feedbackFlag()
