/*
 * Sealed UI state; Nothing-typed Loading and Error fit any UiState<T>.
 */
package com.obnotec.zliot.base

/**
 * 统一 UI 数据状态封装
 */
sealed class UiState<out T> {
    object Loading : UiState<Nothing>()
    data class Success<T>(val data: T) : UiState<T>()
    data class Error(val message: String) : UiState<Nothing>()
}
