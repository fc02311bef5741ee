/*
 * Holds nine balance amounts as doubles, grouped as plain, freeze and final values, each
 * defaulting to 0.0.
 */
package com.obnotec.zliot.data.model

data class AccountBalance(
    val totalBalance: Double = 0.0,
    val balance: Double = 0.0,
    val free: Double = 0.0,
    val freezeBalance: Double = 0.0,
    val freezeFree: Double = 0.0,
    val freezeTotalBalance: Double = 0.0,
    val finalTotalBalance: Double = 0.0,
    val finalBalance: Double = 0.0,
    val finalFree: Double = 0.0
)
