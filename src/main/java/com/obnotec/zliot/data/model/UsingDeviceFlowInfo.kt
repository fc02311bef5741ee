/*
 * Holds a device's plan name, expiry and two Int feature flags exposed as booleans.
 */
package com.obnotec.zliot.data.model

data class UsingDeviceFlowInfo(
    val id: String? = null,
    val setmealName: String? = null,
    val expireTime: Long? = null,
    val has5Ghz: Int? = null,
    val supportIntelligentChannel: Int? = null
) {
    /**
     * Null or any value but 1 reads as false.
     */
    fun has5GhzEnabled(): Boolean = has5Ghz == 1

    fun hasIntelligentChannel(): Boolean = supportIntelligentChannel == 1
}
