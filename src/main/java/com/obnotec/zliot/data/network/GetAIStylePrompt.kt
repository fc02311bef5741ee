/*
 * Hands the caller's string map unchanged to Api.service.getAIStylePrompt and returns a
 * BaseResponse of String.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun getAIStylePrompt(request: Map<String, String>): BaseResponse<String> = Api.service.getAIStylePrompt(request)
