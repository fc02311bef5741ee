/*
 * Question result: the session and isOptimize are required, while optimizeQuestion, tarotSpread
 * and answer default to null.
 */
package com.obnotec.zliot.data.model

data class TarotAskQuestionResponse(
    val isOptimize: Boolean,
    val optimizeQuestion: String? = null,
    val tarotSession: TarotSession,
    val tarotSpread: TarotSpread? = null,
    val answer: String? = null
)
