package com.obnotec.zliot.ui.payment

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import com.alipay.sdk.app.PayTask
import com.obnotec.zliot.*
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.databinding.FragmentPaymentBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.mycenter.balance.PaymentSuccessActivity
import com.obnotec.zliot.utils.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The package pay page as the device home opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PaymentPageTest {

    private val plan = SetmealItem(
        id = "101", setmealId = "42", setmealName = "100G 月卡", showName = "100G 月卡", price = 30.0,
        type = 1, comboType = 1, supportAlipay = 1, supportWechat = 1, rechargeCenterId = "9",
    )
    private val rule = """{"id":"101","setmealId":"42","setmealName":"100G 月卡","price":30.0,"supportAlipay":1,"supportWechat":1,"hasBuyRule":false}"""

    /** Opens the pay page the way the device home does and waits until its rule has loaded. */
    private fun openPayPage(): FragmentPaymentBinding {
        fresh()
        TokenManager.setUserInfo(UserData(id = "u1", token = "tk1", phone = "13800000000"))
        // The phone is online: the active network offers internet.
        val cm = app().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        SharedPreferencesUtils.setDeviceImei(app(), "860000000000001")
        SharedPreferencesUtils.setDeviceIccid(app(), "89860000000000000001")
        CurrentOrderManager.orderInfo = plan
        CurrentOrderManager.setmealGroupInfo = SetmealGroupItem(id = "7", conStoreSetmealDetailList = listOf(plan), rechargeCenterId = "9")
        backend.answer("POST", "/content/con-setmeal/getAPPSetmealDetailRule", ok(rule))
        backend.answer("POST", "/pay/payment/config/getPaymentConfig", ok("""{"alipay_payment_switch":"on","wechat_payment_switch":"on"}"""))
        val home = Robolectric.buildActivity(FragmentHolderActivity::class.java).setup().get()
        DeviceNavHelper.toPayment(home, "42")
        val page = Robolectric.buildActivity(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java)).setup().get()
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<PaymentFragment>().single()
        waitFor("pay button") { fragment.binding.llPayButtons.visibility == View.VISIBLE && fragment.binding.btnPayMain.isEnabled }
        return fragment.binding
    }

    @Test
    fun p1p7_openThePlanAndPayWithAlipay() {
        val page = openPayPage()
        val ruleAsked = sent("/content/con-setmeal/getAPPSetmealDetailRule").last().bodyText()
        assertTrue(ruleAsked, ruleAsked.contains("\"deviceImei\":\"860000000000001\"") && ruleAsked.contains("\"setmealId\":42"))
        assertEquals("确认支付", page.btnPayMain.text.toString())
        assertTrue(texts(page.root).contains("100G 月卡"))

        backend.answer("POST", "/icc/pay/app/order/create", ok("""{"orderCode":"o7","actuallyMoney":30.0}"""))
        backend.answer("POST", "/icc/pay/order/preSubmit", ok("""{"payType":"ALIPAY"}"""))
        backend.answer("POST", "/icc/pay/app/order/submit", ok("""{"prePayOrderInfo":"biz=o7"}"""))
        backend.answer("POST", "/pay/app/payment/trade/queryTradeResult", ok("""{"tradeStatus":"TRADE_SUCCESS"}"""))
        PayTask.setNextResult(mapOf("resultStatus" to "9000", "result" to "{}", "memo" to ""))
        page.btnPayMain.performClick()

        val created = waitSent("/icc/pay/app/order/create").bodyText()
        assertTrue(created, created.contains("\"comboId\":42") && created.contains("\"actuallyMoney\":30.0") && created.contains("\"payChannel\":1"))
        val result = waitStarted(PaymentSuccessActivity::class.java)
        assertEquals("orderCode=o7&tradeChannel=ALIPAY", sent("/pay/app/payment/trade/queryTradeResult").first().query)
        assertTrue(result.extras.toString(), result.extras.toString().contains("o7"))
    }
}
