/*
 * Drives PaymentHelper.submitPayment through Alipay against the test backend. The backend answers
 * preSubmit, submit and trade-result queries, PayTask returns a preset SDK result, and the outcome
 * is the one line the callback records. answerOrder must run before pay, so the backend holds this
 * test's answers and no requests of an earlier test. pay starts the payment on a new activity,
 * then advances the main looper in 100 ms steps until a callback fires or 15 s pass. The success
 * case also checks what was sent, and the unpaid case counts the polls.
 */
package com.obnotec.zliot.core

import android.app.Activity
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.obnotec.zliot.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** S36: order submit, the Alipay SDK, then trade-result polling decide the outcome. */
@RunWith(RobolectricTestRunner::class)
class PaymentHelperFlowTest {

    /**
     * Each callback appends one line here; pay ends with single(), so a missing or second callback
     * fails the test.
     */
    private val results = mutableListOf<String>()

    private val callback = object : PaymentHelper.PaymentCallback {
        override fun onPaySuccess(orderCode: String, payment: Int) { results += "success $orderCode $payment" }
        override fun onPayFail(orderCode: String, message: String) { results += "fail $orderCode $message" }
        override fun onPayCancel(orderCode: String) { results += "cancel $orderCode" }
    }

    private fun pay(orderCode: String): String {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val options = PaymentHelper.PaymentOptions(
            payType = PaymentHelper.PayType.ALIPAY,
            orderCode = orderCode,
            actuallyMoney = 29.9,
            orderType = 1
        )
        runBlocking { PaymentHelper.submitPayment(activity, options, callback) }
        val deadline = System.currentTimeMillis() + 15_000
        // idleFor advances the looper's clock, so delayed polls run without waiting real time. The
        // short sleep lets network threads deliver their answers.
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            // Polls wait 400 ms between queries on the main looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return results.single()
    }

    private fun answerOrder(tradeStatus: String) {
        // fresh clears earlier answers and requests; answer calls chain on the returned backend.
        TestBackend.fresh()
            .answer("POST", "icc/pay/order/preSubmit", """{"status":0,"msg":"","data":{"payType":"ALIPAY"}}""")
            .answer("POST", "icc/pay/app/order/submit", """{"status":0,"msg":"","data":{"prePayOrderInfo":"app_id=1&biz_content=x"}}""")
            .answer("POST", "pay/app/payment/trade/queryTradeResult", """{"status":0,"msg":"","data":{"tradeStatus":"$tradeStatus"}}""")
    }

    @Test
    fun alipaySuccessConfirmedByServerIsPaid() {
        answerOrder("TRADE_SUCCESS")
        // Set before pay, so the SDK call inside submitPayment gets this result.
        PayTask.setNextResult(
            mapOf(
                "resultStatus" to "9000",
                "result" to """{"alipay_trade_app_pay_response":{"code":"10000","msg":"Success"}}""",
                "memo" to ""
            )
        )
        // The callback reports the order code, then the payment value 1.
        assertEquals("success A100 1", pay("A100"))
        val server = TestBackend.server
        assertEquals("ALIPAY", AppStorageManager.orderPayType)
        assertEquals(true, server.requests("/icc/pay/app/order/submit").single().bodyText().contains("\"orderCode\":\"A100\""))
        // The poll sends the order code and channel in the query string, not in a body.
        assertEquals("orderCode=A100&tradeChannel=ALIPAY", server.requests("/pay/app/payment/trade/queryTradeResult").first().query)
    }

    @Test
    fun cancelledInSdkAndUnpaidOnServerFailsAfterSixQueries() {
        // No SDK result is set here. The server keeps answering WAIT_BUYER_PAY, so polling runs
        // out and onPayFail reports the message "支付失败".
        answerOrder("WAIT_BUYER_PAY")
        assertEquals("fail A200 支付失败", pay("A200"))
        assertEquals(6, TestBackend.server.requests("/pay/app/payment/trade/queryTradeResult").size)
    }
}
