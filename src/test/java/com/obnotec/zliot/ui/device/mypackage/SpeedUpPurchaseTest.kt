/*
 * Opens the 5 GHz speed-up page with DeviceNavHelper.toSpeedUp for device flow f9, builds the
 * started activity, and checks the offer text from 5GhzInfo. Paying through the sheet goes through
 * the create, preSubmit and submit endpoints, which all have answers. The create body carries the
 * flow id, the price as actuallyMoney, and payChannel 1. The order code from the create answer
 * reaches the submit request. Only Alipay is switched on in the payment config.
 */
package com.obnotec.zliot.ui.device.mypackage

import android.app.Dialog
import android.view.View
import com.obnotec.zliot.R
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.texts
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.payInSheet
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitStarted
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D25: the 5 GHz speed-up page shows the offer and orders it for the device flow the user came from. */
@RunWith(RobolectricTestRunner::class)
class SpeedUpPurchaseTest {

    @Test
    fun offerIsShownAndPayingCreatesTheOrder() {
        fresh()
        loggedIn()
        backend.answer("POST", "/icc/app/deviceFlow/5GhzInfo", ok("""{"deviceFlowId":"f9","setmealName":"月享套餐","pendingEffectiveValue":3,"currentNetworkMode":1,"price":9.9}"""))
        backend.answer("POST", "/pay/payment/config/getPaymentConfig", ok("""{"alipay_payment_switch":"on","wechat_payment_switch":"off"}"""))
        backend.answer("POST", "/icc/pay/app/order/5Ghz/create", ok("""{"succ":{"orderCode":"o25"}}"""))
        backend.answer("POST", "/icc/pay/order/preSubmit", ok("""{"payType":"ALIPAY"}"""))
        backend.answer("POST", "/icc/pay/app/order/5Ghz/submit", ok("""{"prePayOrderInfo":"biz=o25"}"""))
        val home = Robolectric.buildActivity(FragmentHolderActivity::class.java).setup()
        DeviceNavHelper.toSpeedUp(home.get(), "f9")
        // The page activity has to be built from the started intent, because Robolectric does not
        // launch it.
        val page = Robolectric.buildActivity(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java)).setup()
        val root = page.get().window.decorView
        // "3个月" comes from pendingEffectiveValue 3 and "支付(9.9元)" from price 9.9. "2.4GHz" is the
        // text expected for currentNetworkMode 1.
        waitFor("offer") { texts(root).containsAll(listOf("月享套餐", "3个月", "2.4GHz", "支付(9.9元)")) }
        assertTrue(waitSent("/icc/app/deviceFlow/5GhzInfo").bodyText().contains("f9"))

        payInSheet(root.findViewById(R.id.btn_pay))
        val created = waitSent("/icc/pay/app/order/5Ghz/create").bodyText()
        // With only the Alipay switch on, the create body is expected to carry payChannel 1.
        assertTrue(created, created.contains("\"deviceFlowId\":\"f9\"") && created.contains("\"actuallyMoney\":9.9") && created.contains("\"payChannel\":1"))
        // o25 is the orderCode inside succ in the create answer, so finding it in the submit body
        // shows submit uses the created order.
        assertTrue(waitSent("/icc/pay/app/order/5Ghz/submit").bodyText().contains("o25"))
        page.destroy()
        home.destroy()
    }
}
