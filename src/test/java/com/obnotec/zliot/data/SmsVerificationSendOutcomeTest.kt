/*
 * Checks how toSmsVerificationSendOutcome turns a BaseResponse into Sent or Failed. With status 0
 * the data text decides, and an error hint in it wins even when the text also says success. With
 * another status the msg is shown. A msg of "SUCCESS" or a blank one is replaced by the fixed
 * fallback "发送失败".
 */
package com.obnotec.zliot.data

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SmsVerificationSendOutcome
import com.obnotec.zliot.data.model.toSmsVerificationSendOutcome
import org.junit.Assert.assertEquals
import org.junit.Test

class SmsVerificationSendOutcomeTest {
    private fun outcome(status: Int, msg: String, data: String?) =
        BaseResponse(status = status, msg = msg, data = data).toSmsVerificationSendOutcome()

    @Test
    fun successStatusReadsTheBody() {
        assertEquals(SmsVerificationSendOutcome.Sent, outcome(0, "SUCCESS", null))
        // Surrounding spaces in data are tolerated, and null data with status 0 also counts as
        // sent.
        assertEquals(SmsVerificationSendOutcome.Sent, outcome(0, "SUCCESS", " 验证码已发送 "))
        assertEquals(SmsVerificationSendOutcome.Sent, outcome(0, "SUCCESS", "短信发送成功"))
        // An error hint wins over a generic "成功".
        assertEquals(SmsVerificationSendOutcome.Failed("成功次数过多"), outcome(0, "SUCCESS", "成功次数过多"))
        assertEquals(SmsVerificationSendOutcome.Failed("请求太频繁"), outcome(0, "SUCCESS", "请求太频繁"))
    }

    @Test
    fun failedStatusShowsMsgOrFallback() {
        assertEquals(SmsVerificationSendOutcome.Failed("手机号格式错误"), outcome(1, "手机号格式错误", null))
        // "SUCCESS" under a failed status is not shown; the fallback replaces it, as it does the
        // blank msg below.
        assertEquals(SmsVerificationSendOutcome.Failed("发送失败"), outcome(1, "SUCCESS", null))
        assertEquals(SmsVerificationSendOutcome.Failed("发送失败"), outcome(1, " ", null))
    }
}
