/*
 * Fetches instructions for one display position, passing the position string straight to
 * Api.service on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 按展示位置获取说明
 */
suspend fun instructionByDisplayPosition(displayPosition: String) = withContext(Dispatchers.IO) {
    Api.service.instructionByDisplayPosition(displayPosition)
}
