/*
 * Holds an order code that is empty unless one is given.
 */
package com.obnotec.zliot.data.model

data class UpgradeOrderSucc(
    val orderCode: String = ""
)
