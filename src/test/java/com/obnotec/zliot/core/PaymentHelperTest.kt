package com.obnotec.zliot.core

import com.alipay.sdk.app.PayTask
import com.obnotec.zliot.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

/** S36: the native order payment as the payment screens call it. */
@RunWith(RobolectricTestRunner::class)
class PaymentHelperTest {
    @Test
    fun s36_alipayOrderStaysUnpaidWhenCancelledAndIsPaidOnlyWhenTheServerSaysSo() {
        fresh()
        loggedIn()
        backend.answer("POST", "/icc/pay/order/preSubmit", ok("""{"payType":"ALIPAY"}"""))
        backend.answer("POST", "/icc/pay/app/order/submit", ok("""{"prePayOrderInfo":"biz=36"}"""))
        backend.answer("POST", "/pay/app/payment/trade/queryTradeResult", ok("""{"tradeStatus":"WAIT_BUYER_PAY"}"""))
        val activity = Robolectric.buildActivity(FragmentHolderActivity::class.java).setup().get()
        val results = mutableListOf<String>()
        val callback = object : PaymentHelper.PaymentCallback {
            override fun onPaySuccess(orderCode: String, payment: Int) { results += "paid $orderCode" }
            override fun onPayFail(orderCode: String, message: String) { results += "fail $message" }
            override fun onPayCancel(orderCode: String) { results += "cancel $orderCode" }
        }
        val options = PaymentHelper.PaymentOptions(payType = PaymentHelper.PayType.ALIPAY, orderCode = "o36", actuallyMoney = 30.0, orderType = 1)
        runBlocking { PaymentHelper.submitPayment(activity, options, callback) }
        waitFor("cancel") { results.isNotEmpty() }
        assertEquals(listOf("fail 支付失败"), results)
        assertTrue(sent("/pay/app/payment/trade/queryTradeResult").first().query.startsWith("orderCode=o36&tradeChannel="))

        backend.answer("POST", "/pay/app/payment/trade/queryTradeResult", ok("""{"tradeStatus":"TRADE_SUCCESS"}"""))

        PayTask.setNextResult(mapOf("resultStatus" to "9000", "result" to "{}", "memo" to ""))
        runBlocking { PaymentHelper.submitPayment(activity, options, callback) }
        waitFor("paid") { results.size == 2 }
        assertEquals("paid o36", results[1])
    }
}
