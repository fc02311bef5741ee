/*
 * Events for the agreement dialog: Open carries a type, a title and optional cached content, and
 * ContentReady carries loaded content for a type.
 */
package com.obnotec.zliot.ui.mycenter.supervip

/**
 * 协议弹窗事件：打开弹窗、协议正文加载完成。
 */
sealed class SuperVipAgreementDialogEvent {
    data class Open(
        val type: Int,
        val title: String,
        val cachedContent: String?
    ) : SuperVipAgreementDialogEvent()

    data class ContentReady(val type: Int, val content: String) : SuperVipAgreementDialogEvent()
}
