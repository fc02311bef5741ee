/*
 * Calls Api's suspend wrappers inside runBlocking against the test backend and checks both
 * directions. One is the method, path, query or JSON body the backend received. The other is the
 * value the wrapper parsed from the canned answer. Each answer is registered before the call that
 * needs it. body() parses the single request sent to a path, so it fails if that path was hit zero
 * times or several times.
 */
package com.obnotec.zliot.data

import com.google.gson.JsonParser
import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.data.model.GetOssFileUrlRequest
import com.obnotec.zliot.data.model.SmsVerificationSendOutcome
import com.obnotec.zliot.data.model.toSmsVerificationSendOutcome
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Api's wrappers reach the backend with ApiService's method, path and body, and read its answer. */
@RunWith(RobolectricTestRunner::class)
class ApiBackendTest {
    /**
     * JUnit builds a new instance per test, so each test starts with a backend holding no answers
     * or requests.
     */
    private val backend = TestBackend.fresh()

    private fun body(path: String) = JsonParser.parseString(backend.requests(path).single().bodyText()).asJsonObject

    @Test
    fun smsCodeIsAskedWithQueryAndItsAnswerRead() = runBlocking {
        backend.answer("GET", "/user/web/app/user/smsVerification", """{"status":0,"msg":"SUCCESS","data":"验证码已发送"}""")
        // The answer's data text is what toSmsVerificationSendOutcome turns into Sent.
        val outcome = Api.smsVerification("13800000000", "login").toSmsVerificationSendOutcome()
        assertEquals(SmsVerificationSendOutcome.Sent, outcome)
        // Both arguments travel in the query string, phone first.
        assertEquals("phone=13800000000&type=login", backend.requests("/user/web/app/user/smsVerification").single().query)
    }

    @Test
    fun plainArgumentsGoAsTheDeclaredBody() = runBlocking {
        // The answer gives status and data as strings, yet the wrapper reads data as the number 1.
        backend.answer("POST", "/iot/device/app/checkTrafficThreshold", """{"status":"0","msg":"","data":"1"}""")
        assertEquals(1, Api.deviceAppCheckTrafficThreshold("860000000000001", 2).data)
        val threshold = body("/iot/device/app/checkTrafficThreshold")
        assertEquals("860000000000001", threshold["deviceImei"].asString)
        // Compared as text, so the argument 2 passes whether the body holds it as a number or a
        // string.
        assertEquals("2", threshold["switchTargetCard"].asString)

        backend.answer("POST", "/icc/pay/app/balancerechange/order/submit", """{"status":0,"msg":"","data":{"payType":"ALIPAY"}}""")
        assertEquals("ALIPAY", Api.submitBalanceOrder("O1", "ALIPAY", 9.9).data!!.payType)
        val order = body("/icc/pay/app/balancerechange/order/submit")
        assertEquals(9.9, order["actuallyMoney"].asDouble, 0.0)
        // supportLianLian is not an argument of submitBalanceOrder; the wrapper adds it to the
        // body itself.
        assertEquals(1, order["supportLianLian"].asInt)
        // A null orderType is left out of the body.
        assertFalse(order.has("orderType"))

        backend.answer("GET", "/content/couponPacketApp/couponPacket", """{"status":0,"msg":"","data":null}""")
        Api.couponPacket(null)
        // A null argument leaves the request with no query string at all.
        assertNull(backend.requests("/content/couponPacketApp/couponPacket").single().query)
    }

    @Test
    fun ossCredentialAndFileUrlComeFromTheirRawAnswers() = runBlocking {
        backend.answer("GET", "/icc/web/realNameAuthentication/getCredit",
            """{"status":0,"policy":"p","signature":"s","accessKeyId":"k","securityToken":"t"}""")
        // The credential fields sit at the top level of the answer with no data wrapper, yet the
        // call still exposes them through data.
        assertEquals("k", Api.getOssSignature().data!!.accessKeyId)
        backend.answer("GET", "/icc/web/realNameAuthentication/signedUrl", """{"status":0,"msg":"","url":"https://oss/a.jpg"}""")
        assertEquals("https://oss/a.jpg", Api.getOssFileUrl(GetOssFileUrlRequest("app/user/image/a.jpg")).data!!.url)
        // The slashes of the object path are percent-encoded in the query.
        assertEquals("dirFileUrl=app%2Fuser%2Fimage%2Fa.jpg", backend.requests("/icc/web/realNameAuthentication/signedUrl").single().query)
    }
}
