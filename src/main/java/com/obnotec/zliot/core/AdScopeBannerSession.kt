/*
 * Keeps an in-memory set of page keys whose bottom banner was dismissed, so it empties when the
 * process ends.
 */
package com.obnotec.zliot.core

/**
 * 底部横幅在本次进程内被用户关闭的页面（如 "find"、"my_center"），关闭后本次启动不再加载。
 */
object AdScopeBannerSession {

    private val dismissed = mutableSetOf<String>()

    fun isDismissed(key: String): Boolean = key in dismissed

    fun markDismissed(key: String) {
        dismissed.add(key)
    }
}
