/*
 * Response carrying one flag that tells whether an AI tool is enabled.
 */
package com.obnotec.zliot.data.model

data class AiToolSwitchResponse(
    val enabled: Boolean
)
