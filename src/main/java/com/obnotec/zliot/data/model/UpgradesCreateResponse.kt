/*
 * Holds an optional succ result that defaults to null, so readers must null-check it.
 */
package com.obnotec.zliot.data.model

data class UpgradesCreateResponse(
    val succ: UpgradeOrderSucc? = null
)
