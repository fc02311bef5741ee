/*
 * Pairs a list of FreeReturnRuleItem records with a total; both are nullable.
 */
package com.obnotec.zliot.data.model

data class FreeReturnRuleResponse(
    val records: List<FreeReturnRuleItem>? = null,
    val total: Long? = null
)
