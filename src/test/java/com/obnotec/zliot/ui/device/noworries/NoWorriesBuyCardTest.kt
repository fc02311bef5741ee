/*
 * Drives the no-worries card purchase screen end to end under Robolectric, with a scripted backend
 * and a stubbed Alipay step. The test stubs every endpoint the flow posts to: payment config, rule
 * query, order create, pre-submit, submit and trade-result query. It also queues the PayTask
 * result before any screen opens. It then opens the purchase page through its uni page path and
 * checks that only the rule with status 1 is offered. Finally it taps pay and asserts on the order
 * body, the page closing and the success toast.
 */
package com.obnotec.zliot.ui.device.noworries

import android.view.View
import com.alipay.sdk.app.PayTask
import com.obnotec.zliot.R
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.texts
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitStarted
import com.obnotec.zliot.waitToast
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D33: buying a no-worries card orders the offered rule for the current device and pays with Alipay. */
@RunWith(RobolectricTestRunner::class)
class NoWorriesBuyCardTest {

    @Test
    fun offeredRuleIsOrderedAndPaid() {
        fresh()
        loggedIn()
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(id = "dev-1", imei = "861234567890123", iccid = "8986001"))
        backend.answer("POST", "/pay/payment/config/getPaymentConfig", ok("""{"alipay_payment_switch":"on","wechat_payment_switch":"on"}"""))
        // Two rules come back and only id 8 has status 1, so its price 29.9 must show, 19.9 must
        // not, and ruleId 8 is what the order must carry.
        backend.answer("POST", "/content/app/freeReturn/queryRule", ok("""{"records":[{"id":7,"price":19.9,"remark":"停用卡","status":0},{"id":8,"price":29.9,"remark":"无忧卡","status":1}]}"""))
        backend.answer("POST", "/icc/pay/app/freeReturn/order/create", ok("""{"succ":{"orderCode":"o33"}}"""))
        backend.answer("POST", "/icc/pay/order/preSubmit", ok("""{"payType":"ALIPAY"}"""))
        backend.answer("POST", "/icc/pay/app/freeReturn/order/submit", ok("""{"prePayOrderInfo":"biz=o33"}"""))
        backend.answer("POST", "/pay/app/payment/trade/queryTradeResult", ok("""{"tradeStatus":"TRADE_SUCCESS"}"""))
        // The result is queued before the pay button is tapped, so the Alipay step answers at once
        // with status 9000 instead of waiting on a wallet.
        PayTask.setNextResult(mapOf("resultStatus" to "9000", "result" to "{}", "memo" to ""))
        val home = Robolectric.buildActivity(FragmentHolderActivity::class.java).setup()
        DeviceNavHelper.openUniPagePath(home.get(), "/pages/noWorriesShopping/purchaseCard")
        // The purchase page is a second FragmentHolderActivity, built from the intent that
        // waitStarted picks up after the home activity starts it.
        val page = Robolectric.buildActivity(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java)).setup()
        waitFor("offered rule") { texts(page.get().window.decorView).any { "29.9" in it } }
        assertTrue(texts(page.get().window.decorView).none { "19.9" in it })
        waitSent("/pay/payment/config/getPaymentConfig")

        page.get().findViewById<View>(R.id.btnPay).performClick()
        val created = waitSent("/icc/pay/app/freeReturn/order/create").bodyText()
        // The created body doubles as the assertion message, so a missing fragment prints what was
        // actually sent; all five fields must appear.
        assertTrue(created, listOf("\"ruleId\":8", "\"deviceId\":\"dev-1\"", "\"actuallyMoney\":29.9", "\"payChannel\":1", "\"comboType\":8").all { it in created })
        // The page must finish before the success toast is checked.
        waitFor("page closed") { page.get().isFinishing }
        waitToast("购买成功，优惠券已发放，可在我的券中查看")
        page.destroy()
        home.destroy()
    }
}
