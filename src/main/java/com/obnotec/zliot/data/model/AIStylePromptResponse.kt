package com.obnotec.zliot.data.model

/**
 * AI生成风格提示词响应
 */
data class AIStylePromptResponse(
    /** AI 生成的风格提示词 */
    val prompt: String
)
