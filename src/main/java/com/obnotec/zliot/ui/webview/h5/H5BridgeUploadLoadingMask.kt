package com.obnotec.zliot.ui.webview.h5

import android.content.Context

import com.obnotec.zliot.utils.UniLoadingMaskDialog

/**
 * H5 图片上传：压缩与上传阶段共用同一个 [UniLoadingMaskDialog]，重复 [show] 只更新文案。
 *
 * - 压缩阶段可用 [COMPRESS_MESSAGE]
 * - 上传阶段可用 [DEFAULT_MESSAGE]
 * - 流程结束 [dismiss]
 */
class H5BridgeUploadLoadingMask(
    private val contextProvider: () -> Context?
) {

    private var mask: UniLoadingMaskDialog? = null

    /** 展示或更新上传遮罩文案；空 message 显示 [DEFAULT_MESSAGE] */
    fun show(message: String) {
        // No context: nothing is created or shown.
        val context = contextProvider() ?: return
        // Whitespace-only messages also fall back to DEFAULT_MESSAGE.
        val title = message.trim().ifEmpty { DEFAULT_MESSAGE }
        if (mask == null) {
            mask = UniLoadingMaskDialog(context)
        }
        mask?.show(title)
    }

    fun dismiss() {
        // Keeps the instance, so a later show reuses the same dialog.
        mask?.dismiss()
    }

    companion object {
        const val DEFAULT_MESSAGE = "上传中"
        const val COMPRESS_MESSAGE = "压缩中"
    }
}
