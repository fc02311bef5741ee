/*
 * Fetches the agreement config for one codeType, then caches and publishes the parsed payload, or
 * reports a failure as a toast. The finally block clears agreementLoadJob however the run ends,
 * including on cancellation.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.data.network.Api
import kotlin.coroutines.cancellation.CancellationException

/**
 * 拉取协议配置并写入缓存（协程体）。
 *
 * @param codeType 协议类型。
 * @param model 主 [PaymentViewModel]。
 */
internal class LoadAgreementBlock(
    private val codeType: String,
    private val model: PaymentViewModel
) {
    suspend fun run() {
        try {
            val response = Api.getAgreementConfig(mapOf("codeType" to codeType))
            // A non-zero status shows the server message, or a fallback text if that message is
            // blank.
            if (response.status != 0) {
                model._toastText.value = response.msg.ifBlank { "协议加载失败" }
            } else {
                val payload = model.parseAgreementPayload(codeType, response.data)
                if (payload != null) {
                    model.agreementContentCache[codeType] = payload
                    model._agreementDialogEvent.value = payload
                } else {
                    model._toastText.value = "协议内容暂无更新，请稍后重试"
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it is not shown to the user as a load-failure toast.
            throw e
        } catch (e: Exception) {
            model._toastText.value = e.message?.takeIf { it.isNotBlank() } ?: "协议加载失败"
        } finally {
            model.agreementLoadJob = null
        }
    }
}
