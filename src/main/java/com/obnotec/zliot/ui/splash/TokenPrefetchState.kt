package com.obnotec.zliot.ui.splash

/**
 * Token 预校验状态
 */
sealed class TokenPrefetchState {
    /** 空闲 */
    object Idle : TokenPrefetchState()
    /** 校验中 */
    object Loading : TokenPrefetchState()
    /** 完成 */
    data class Done(val isValid: Boolean) : TokenPrefetchState()
}
