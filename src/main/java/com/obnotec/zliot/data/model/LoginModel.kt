/*
 * Null-safe UserData checks, plus interpretation of SMS verification send responses.
 * toSmsVerificationSendOutcome treats status 0 as sent only when the trimmed body passes
 * isSmsVerificationSuccessBody, and any other status fails with the server message.
 */
package com.obnotec.zliot.data.model

private val SMS_VERIFICATION_SUCCESS_BODIES = setOf(
    "发送成功",
    "发送验证码成功",
    "验证码已发送",
    "验证码发送成功"
)

private val SMS_VERIFICATION_ERROR_HINTS = listOf(
    "过多",
    "失败",
    "错误",
    "无效",
    "频繁",
    "限制",
    "超限",
    "稍后再试"
)

fun UserData?.hasPasswordSet(): Boolean = this != null && this.hasPasswordSet()

fun UserData?.isWechatBound(): Boolean = this != null && this.isWechatBound()

fun UserData?.hasPasswdMarker(): Boolean = this != null && this.hasPasswdMarker()

fun String.isSmsVerificationSuccessBody(): Boolean {
    if (isEmpty()) return true
    if (equals("success", ignoreCase = true)) return true
    if (this in SMS_VERIFICATION_SUCCESS_BODIES) return true
    // Error hints are checked before the generic 成功 test, so a body like 发送成功次数过多 is rejected.
    if (SMS_VERIFICATION_ERROR_HINTS.any { contains(it) }) return false
    if (contains("成功")) return true
    return false
}

fun BaseResponse<String>.toSmsVerificationSendOutcome(): SmsVerificationSendOutcome {
    return if (status == 0) {
        val body = (data ?: "").trim()
        if (body.isSmsVerificationSuccessBody()) {
            SmsVerificationSendOutcome.Sent
        } else {
            SmsVerificationSendOutcome.Failed(body)
        }
    } else {
        // A blank or SUCCESS message on a non-zero status is replaced by 发送失败.
        val hint = msg.takeIf { it.isNotBlank() && !it.equals("SUCCESS", ignoreCase = true) }
            ?: "发送失败"
        SmsVerificationSendOutcome.Failed(hint)
    }
}
