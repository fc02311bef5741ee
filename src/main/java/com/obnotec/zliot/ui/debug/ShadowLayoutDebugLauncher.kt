/*
 * Exposes a single start entry point whose Context parameter goes unread.
 */
package com.obnotec.zliot.ui.debug

import android.content.Context

/**
 * 调试页入口占位，当前不启动任何界面。
 */
@Suppress("UNUSED_PARAMETER")
object ShadowLayoutDebugLauncher {

    @Suppress("unused")
    fun start(context: Context) {
        // 不启动任何界面。
    }
}
